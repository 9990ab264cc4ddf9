/*
 * Form for publishing a new product or editing an existing one. initDatas reads the edit flag and
 * product id from the intent; in edit mode loadEdit fetches the product and showProduct fills the
 * fields, the category id, the spec ids and both image lists. Images chosen from the gallery are
 * scaled, uploaded, and the returned URLs are appended to mImgs (product pictures) or mImgs2
 * (detail pictures). The category comes back from the style picker. submit checks the required
 * fields, sends everything with each image list joined by commas, and on success returns RESULT_OK
 * and closes.
 */
package com.quaratia.gwst.app.activity.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.activity.StoreStyleActivity;
import com.quaratia.gwst.app.adapter.store.ReleasePicAdapter;
import com.quaratia.gwst.app.bean.EditProductBean;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ImageUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布商品; EDIT_KEY 为 true 时按 PRODUCTID_KEY 编辑已有商品
 */
public class ReleaseShopAactivity extends BaseActivity {

	public static final String EDIT_KEY = "EDIT_KEY";
	public static final String PRODUCTID_KEY = "PRODUCTID_KEY";

	/** 商品图片 */
	public static final int REQ_ALBUM = 0x01;
	/** 详情图片 */
	public static final int REQ_ALBUM2 = 0x02;
	/**
	 * Request code for the category picker. It differs from both album codes so onActivityResult
	 * can tell the three results apart.
	 */
	public static final int REQ_STYLE = 0x04;

	private LoadingDialog mLoadingDialog;

	private boolean isEdit;
	/**
	 * Defaults to 0 when the intent has no id, and it is sent only in edit mode.
	 */
	private int productId;
	/**
	 * Category id; 0 means none chosen yet, and submit refuses any value of 0 or less.
	 */
	private int tid;
	/**
	 * Keeps its initial value unless an edited product supplies non-null spec ids; submit sends it
	 * unchanged.
	 */
	private String specsIds = "";

	/**
	 * URLs of uploaded product pictures, in the order their uploads finished; submit needs at
	 * least one.
	 */
	private List<String> mImgs;
	/**
	 * URLs of uploaded detail pictures; submit sends them but does not require any.
	 */
	private List<String> mImgs2;
	private ReleasePicAdapter mPicAdapter;
	private ReleasePicAdapter mPicAdapter2;

	private EditText titleEdit;
	private TextView styleTxt;
	private EditText priceEdit;
	private EditText yajinEdit;
	private EditText zuqiEdit;
	private EditText yuqifeiEdit;
	private EditText scaleEdit;
	private EditText userfulTimeEdit;
	private EditText buyNumOrderEdit;
	private EditText buyNumPersonEdit;
	private EditText namesEdit;
	private EditText stocksEdit;
	private EditText descEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_shop);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);

		titleEdit = (EditText) findViewById(R.id.title_edit);
		styleTxt = (TextView) findViewById(R.id.style_txt);
		priceEdit = (EditText) findViewById(R.id.price_edit);
		yajinEdit = (EditText) findViewById(R.id.yajin_edit);
		zuqiEdit = (EditText) findViewById(R.id.zuqi_edit);
		yuqifeiEdit = (EditText) findViewById(R.id.yuqifei_edit);
		scaleEdit = (EditText) findViewById(R.id.scale_edit);
		userfulTimeEdit = (EditText) findViewById(R.id.userfulTime_edit);
		buyNumOrderEdit = (EditText) findViewById(R.id.buyNumOrder_edit);
		buyNumPersonEdit = (EditText) findViewById(R.id.buyNumPerson_edit);
		namesEdit = (EditText) findViewById(R.id.names_edit);
		stocksEdit = (EditText) findViewById(R.id.stocks_edit);
		descEdit = (EditText) findViewById(R.id.desc_edit);

		mImgs = new ArrayList<String>();
		mPicAdapter = new ReleasePicAdapter(mContext, mImgs);
		((GridView) findViewById(R.id.pic_grid)).setAdapter(mPicAdapter);
		mPicAdapter.setOnReleasePicListener(new ReleasePicAdapter.ReleasePicListener() {

			@Override
			public void onItem(String item) {
				// remove(Object) drops only the first equal URL, so with a duplicate URL one copy
				// goes per tap.
				mImgs.remove(item);
				mPicAdapter.notifyDataSetChanged();
			}
		});

		mImgs2 = new ArrayList<String>();
		mPicAdapter2 = new ReleasePicAdapter(mContext, mImgs2);
		((GridView) findViewById(R.id.pic_grid2)).setAdapter(mPicAdapter2);
		mPicAdapter2.setOnReleasePicListener(new ReleasePicAdapter.ReleasePicListener() {

			@Override
			public void onItem(String item) {
				mImgs2.remove(item);
				mPicAdapter2.notifyDataSetChanged();
			}
		});

		findViewById(R.id.add_pic_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadImgFromAlbum(REQ_ALBUM);
			}
		});
		findViewById(R.id.add_pic_btn2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadImgFromAlbum(REQ_ALBUM2);
			}
		});

		findViewById(R.id.style_con).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen category comes back to onActivityResult under REQ_STYLE.
				startActivityForResult(AppIntent.getStoreStyleActivity(mContext), REQ_STYLE);
			}
		});

		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		isEdit = intent.getBooleanExtra(EDIT_KEY, false);
		// Defaults to 0 when the intent carries no id.
		productId = intent.getIntExtra(PRODUCTID_KEY, 0);

		if (isEdit) {
			initNav("编辑商品");
			((TextView) findViewById(R.id.submitBtn)).setText("保存");
			mLoadingDialog.show();
			// The dialog is given to loadEdit's callback along with the request.
			loadEdit();
		} else {
			initNav("发布商品");
		}
	}

	private void loadEdit() {
		AsyncHttpClientUtil.getInstance(mContext).loadEdit(productId, new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						EditProductBean bean = new Gson().fromJson(json.getString("data"), EditProductBean.class);
						showProduct(bean);
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showProduct(EditProductBean bean) {
		tid = bean.getTid();
		// The null check keeps specsIds a non-null string for submit.
		if (bean.getSpecsIds() != null) {
			specsIds = bean.getSpecsIds();
		}
		styleTxt.setText(bean.getTypeName());
		titleEdit.setText(bean.getTitle());
		priceEdit.setText(bean.getPrice());
		yajinEdit.setText(bean.getYajin());
		zuqiEdit.setText(bean.getZuqi());
		yuqifeiEdit.setText(bean.getYuqifei());
		scaleEdit.setText(bean.getScale());
		userfulTimeEdit.setText(bean.getUserfulTime());
		buyNumOrderEdit.setText(bean.getBuyNumOrder());
		buyNumPersonEdit.setText(bean.getBuyNumPerson());
		namesEdit.setText(bean.getNames());
		stocksEdit.setText(bean.getStocks());
		descEdit.setText(bean.getDesc());

		// Clearing first makes a reload replace the pictures instead of appending to them.
		mImgs.clear();
		mImgs.addAll(split(bean.getImgs()));
		mPicAdapter.notifyDataSetChanged();
		mImgs2.clear();
		mImgs2.addAll(split(bean.getImgs2()));
		mPicAdapter2.notifyDataSetChanged();
	}

	/**
	 * Splits a comma-separated list, trims each part and drops blank parts; null or empty input
	 * gives an empty list. Example: "a, ,b " gives [a, b].
	 */
	private List<String> split(String str) {
		List<String> list = new ArrayList<String>();
		if (!TextUtil.isEmpty(str)) {
			for (String s : str.split(",")) {
				if (!TextUtil.isEmpty(s.trim())) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	private String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	private void submit() {
		String title = text(titleEdit);
		String price = text(priceEdit);
		// Checks run in a fixed order: pictures, title, category, price. The first failure shows
		// its toast and stops the submit; the other fields are sent trimmed, even when empty.
		if (mImgs.isEmpty()) {
			Toast.makeText(mContext, "请添加商品图片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtil.isEmpty(title)) {
			Toast.makeText(mContext, "请输入商品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tid <= 0) {
			Toast.makeText(mContext, "请选择商品分类", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtil.isEmpty(price)) {
			Toast.makeText(mContext, "请输入价格", Toast.LENGTH_SHORT).show();
			return;
		}

		mLoadingDialog.setMessage("提交中...");
		mLoadingDialog.show();
		// Passing 0 when not editing means a new product never carries an id, even if the intent
		// held one.
		AsyncHttpClientUtil.getInstance(mContext).loadSaveProduct(isEdit ? productId : 0,
				TextUtils.join(",", mImgs), TextUtils.join(",", mImgs2), title, text(yajinEdit),
				text(zuqiEdit), text(yuqifeiEdit), tid, text(scaleEdit), text(userfulTimeEdit),
				text(buyNumOrderEdit), text(buyNumPersonEdit), text(descEdit), specsIds,
				text(namesEdit), text(stocksEdit), price, new DefaultAsyncCallback(mContext, mLoadingDialog) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The message is shown whatever the code; optString avoids an
							// exception when msg is missing.
							Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								// Reports success to the activity that started this one for a
								// result.
								setResult(RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 从相册中选取图片
	 */
	private void loadImgFromAlbum(int requestCode) {
		// ACTION_GET_CONTENT with an image MIME type lets any image picker answer, and the chosen
		// content Uri comes back in data.getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The list and adapter passed in decide which grid gets the uploaded URL, so one upload path
	 * serves both picture sets.
	 */
	private void uploadImg(InputStream is, final List<String> imgs, final ReleasePicAdapter adapter) {
		mLoadingDialog.setMessage("上传中...");
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadupload(is, new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						// URLs are appended as uploads finish, so two uploads in flight may be
						// stored out of the order they were picked.
						imgs.add(json.getJSONObject("data").getString("url"));
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQ_ALBUM || requestCode == REQ_ALBUM2) {
			try {
				// The picked image is decoded in full, passed to ImageUtil.resizeImage with 720 by
				// 720, then turned into a stream for upload.
				Bitmap bmp = ImageUtil.resizeImage(
						MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 720, 720);
				if (requestCode == REQ_ALBUM) {
					uploadImg(ImageUtil.bitmapToInputStream(bmp), mImgs, mPicAdapter);
				} else {
					uploadImg(ImageUtil.bitmapToInputStream(bmp), mImgs2, mPicAdapter2);
				}
			} catch (IOException e) {
				// A Uri that cannot be read ends here with a toast, and nothing is uploaded.
				e.printStackTrace();
				Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == REQ_STYLE) {
			// A missing bean leaves the previous category and its label unchanged.
			TypeTwoBean bean = (TypeTwoBean) data.getSerializableExtra(StoreStyleActivity.KEY_DATA);
			if (bean != null) {
				tid = bean.getTid();
				styleTxt.setText(bean.getTitle());
			}
		}
	}
}
