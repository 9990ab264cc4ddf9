/*
 * Shows and edits the signed-in user's profile, filling its fields and avatar from the user stored
 * in shared preferences. Tapping the avatar, or its button, offers the camera or the album. The
 * chosen picture is turned into a stream and uploaded, and the returned URL is stored under
 * HEAD_ICON and displayed. Saving sends the name, email, stored password and the stored user's
 * logo, then replaces MyApp.user and the persisted user with the server's copy and closes.
 * REQ_CAMERA and REQ_ALBUM tie each picker launch to its branch in onActivityResult.
 */
package com.quaratia.gwst.app.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ImageUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户基本信息（上传头像、用户名和邮箱）
 */
public class UpdateAccountActivity extends BaseActivity {

	private LoadingDialog mLoadingDialog;
	private ImageView headIcon;
	private EditText nameEt, emailEt;
	private TextView phoneTxt, inviteCode;
	/**
	 * Snapshot of the stored user, taken once in initDatas, used only to fill the fields.
	 */
	private UserBean mUser;
	/**
	 * Overwritten on every save tap with the logo of the currently stored user.
	 */
	private String logo;
	// 显示图片用的配置
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_account);
		// The default head icon covers empty, loading and failed loads. RGB_565 uses 2 bytes per
		// pixel, half of ARGB_8888, results are cached in memory and on disk, and the displayer
		// rounds corners with radius 200 and margin 0.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_icon)
				.showImageOnLoading(R.drawable.head_icon).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).showImageOnFail(R.drawable.head_icon).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200, 0)).build();
		initNav("基本信息");
		initView();
		// initDatas writes into views that initView looks up, so this order is required; reversed,
		// the field references would still be null.
		initDatas();
	}

	@Override
	protected void initDatas() {
		mUser = SharedPreferencesUtil.getUser(mContext);
		ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getUser(mContext).getLogo(), headIcon, options);
		nameEt.setText(mUser.getUserName());
		phoneTxt.setText(mUser.getCellPhone());
		emailEt.setText(mUser.getEmail());
		inviteCode.setText(mUser.getInviteCode());
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(this);
		headIcon = (ImageView) findViewById(R.id.ImageView_headIcon);
		// The cast assumes the avatar's parent is a LinearLayout. The size is a square one sixth
		// of screen width, for example 1080 / 6 = 180 px each side.
		LinearLayout.LayoutParams llps = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
		llps.width = ScreenUtil.getScreenWidth(mContext) / 6;
		llps.height = llps.width;
		headIcon.setLayoutParams(llps);
		headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLoadImgActions();
			}
		});
		nameEt = (EditText) findViewById(R.id.EditText_userName);
		phoneTxt = (TextView) findViewById(R.id.TextView_phone);
		emailEt = (EditText) findViewById(R.id.EditText_email);
		inviteCode = (TextView) findViewById(R.id.TextView_inviteCode);
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString();
				String email = emailEt.getText().toString();
				// The logo is re-read from the stored UserBean at tap time, not from the HEAD_ICON
				// entry written after an upload.
				logo = SharedPreferencesUtil.getUser(mContext).getLogo();
				collapseSoftInputMethod(nameEt);
				collapseSoftInputMethod(emailEt);
				mLoadingDialog.show();

				// The password is read from the PASSWORD preference entry and sent along with the
				// profile update.
				String password = SharedPreferencesUtil.read(mContext, "PASSWORD");
				saveUser(SharedPreferencesUtil.getUser(mContext).getLoginName(),
						password, name, email, logo);
			}
		});
		findViewById(R.id.Btn_update_headIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLoadImgActions();
			}
		});

	}

	/**
	 * <pre>
	 * 描述：保存用户数据
	 * @param phone
	 * @param password
	 * @param name
	 * @param email
	 * @param logo
	 * </pre>
	 */
	public void saveUser(String phone, String password, String name, String email, String logo) {
		// The request carries name, password, email and logo.
		AsyncHttpClientUtil.getInstance(mContext).saveUser(name, password,  email, logo,new DefaultAsyncCallback(
				mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = jo.getJSONObject("data");
						String obj = data.getString("obj");
						UserBean user = new Gson().fromJson(obj, UserBean.class);
						// On success the server's user replaces both the in-memory and the
						// persisted copy before the screen closes; on failure the screen stays
						// open with the server's msg.
						MyApp.user = user;
						SharedPreferencesUtil.writeUser(mContext,user);
						finish();
					} else {
						Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * <pre>
	 * 描述：上传头像
	 * @param inputStream
	 * </pre>
	 */
	private void uploadHeadIcon(InputStream inputStream) {
		// Shown here and handed to the callback, the same way the other requests in this class do
		// it.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).uploadUser(inputStream, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = jo.getJSONObject("data");
						String logo = data.getString("logo");
						// Only the HEAD_ICON entry is updated here; the stored UserBean keeps its
						// previous logo.
						SharedPreferencesUtil.write(mContext, "HEAD_ICON", logo);
						// 显示上传后的新头像
						ImageLoader.getInstance().displayImage(logo, headIcon, options);

					} else {
						Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
	}

	// 拍照与相册选择的请求码
	public static final int REQ_CAMERA = 1, REQ_ALBUM = 2;

	/**
	 * <pre>
	 * 描述：弹出操作选择框（拍照获取或者从相册选择）
	 * </pre>
	 */
	private void selectLoadImgActions() {
		// Item index 0 means camera and any other index means album, matching the order of the
		// array.
		new AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[] { "使用相机拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					loadImgFromCamera();
				} else {
					loadImgFromAlbum();
				}

			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without an output URI the camera app returns only a small thumbnail bitmap in the "data"
		// extra, and that thumbnail is what gets uploaded.
		if (requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap bitmap = (Bitmap) extras.get("data");
			InputStream in = ImageUtil.bitmapToInputStream(bitmap);
			uploadHeadIcon(in);
		} else if (requestCode == REQ_ALBUM && resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			try {
				// 使用ContentProvider通过URI获取原始图片
				Bitmap temp = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				Bitmap photo = ImageUtil.resizeImage(temp, 720, 720);
				uploadHeadIcon(ImageUtil.bitmapToInputStream(photo));
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				// Both read failures show the same toast, and no upload starts.
				Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {

				e.printStackTrace();
				Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * <pre>
	 * 描述：从相册选择图片
	 * </pre>
	 */
	private void loadImgFromAlbum() {
		// Any app that offers images can answer; the chosen item comes back as a URI in
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQ_ALBUM);

	}

	/**
	 * <pre>
	 * 描述：从相机获取图片
	 * </pre>
	 */
	private void loadImgFromCamera() {
		// No output URI is set, so the result is the thumbnail handled in the REQ_CAMERA branch.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQ_CAMERA);
	}
}
