/*
 * Shows the signed-in user's profile screen: a round avatar taken from the stored user record,
 * buttons to edit details, change the password and log out, and three rows that start binding a
 * third-party account. An avatar change goes through a chooser dialog, a camera or gallery intent,
 * onActivityResult and then uploadHeadIcon, which posts the image and saves the logo URL the
 * server returns. Binding calls ShareSDK authorize with this activity as the listener. The SDK
 * callbacks post messages to mHandler, which reads the platform's stored id, name and icon and
 * passes them to LoadBind. loginType is set in onClick before authorize and read again in the
 * handler, so it links each tap to its result.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ImageUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：账号
 */

public class AccountActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * 照相
     */
    public static final int REQ_CAMERA = 1;
    /**
     * 相册
     */
    public static final int REQ_ALBUM = 2;
    /**
     * Display settings shared by both avatar loads in initDatas and uploadHeadIcon. The head_icon
     * drawable is shown while loading, for an empty URI and on failure. Images are cached in
     * memory and on disk and drawn with a corner radius of 200 and no margin.
     */
    private DisplayImageOptions options;

    private ImageView headIcon;
    private TextView tv_wechat;
    private TextView tv_qq;
    private TextView tv_weibo;
    private LinearLayout ll_wechat;
    private LinearLayout ll_qq;
    private LinearLayout ll_weibo;
    private LoadingDialog mLoadingDialog;
    /**
     * Platform code for the current binding attempt: 1 for QQ, 2 for Wechat and 3 for SinaWeibo.
     * onClick sets it, LoadBind receives it as from, and the value 2 makes the handler read
     * unionid instead of the user id.
     */
    private int loginType;
    /**
     * Id read from the authorized platform's stored data in mHandler and handed to LoadBind.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Must run before onClick calls ShareSDK.getPlatform for any of the three rows.
        ShareSDK.initSDK(mContext);
        initNav("个人资料");
        initView();
        // Built after initView but before onResume, so options is already set when initDatas first
        // loads the avatar.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_icon)
                .showImageOnLoading(R.drawable.head_icon)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .showImageOnFail(R.drawable.head_icon).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(200, 0)).build();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refills the screen on every resume, so edits made in the screens started from here show
        // when the user comes back.
        initDatas();
    }

    @Override
    protected void initView() {
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);

        ll_wechat.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_weibo.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(mContext);
        // One dialog is shared by logout, avatar upload and binding, and it is handed to
        // DefaultAsyncCallback in those requests; being cancelable lets the user back out of a
        // long wait.
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setMessage("loading...");

        headIcon = (ImageView) findViewById(R.id.ImageView_headIcon);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headIcon
                .getLayoutParams();
        // Square avatar one fifth of the screen width: on a screen 1080 pixels wide it is 216 by
        // 216.
        params.width = ScreenUtil.getScreenWidth(mContext) / 5;
        params.height = params.width;
        headIcon.setLayoutParams(params);
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectLoadImgActions();
            }
        });
        findViewById(R.id.tv_upHead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectLoadImgActions();
            }
        });
        findViewById(R.id.Btn_update_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getUpdateAccountActivity(AccountActivity.this);
                startActivity(intent);
            }
        });
        findViewById(R.id.Btn_update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 修改密码
                Intent intent = AppIntent.getUpdatePwdActivity(AccountActivity.this);
                startActivity(intent);
            }
        });
        findViewById(R.id.Btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mLoadingDialog.show();
                logout();
            }
        });
    }

    /**
     * Sends the saved login name and password to the logout request. On success it clears
     * MyApp.uid, MyApp.u and the stored user, returns to the main activity and finishes this one.
     */
    private void logout() {
        String username = SharedPreferencesUtil.read(mContext,"LOGIN_NAME");
        String pwd = SharedPreferencesUtil.read(mContext,"PASSWORD");
        AsyncHttpClientUtil.getInstance(mContext).logout(username,pwd,new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                MyApp.uid = null;
                MyApp.u = null;
                SharedPreferencesUtil.clearUser(mContext);
                Intent intent = AppIntent.getMainActivity(mContext);
                // CLEAR_TOP removes activities stacked above an existing main activity, so Back
                // cannot lead into the account screens after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
       });
    }


    @Override
    protected void initDatas() {
        // The data comes from the user record in shared preferences, not from the server; with no
        // uid the views keep their layout defaults.
        if(MyApp.uid!=null){
            UserBean u = SharedPreferencesUtil.getUser(mContext);
            ImageLoader.getInstance().displayImage(u.getLogo(), headIcon, options);
            System.out.println("----------"+u.toString());
            // A bound platform is stored as the string "1", and any other value, null included,
            // leaves the row enabled for binding. For example, getIsBindingQQ() returning "1"
            // disables ll_qq and shows the already-bound text.
            ll_wechat.setEnabled(!"1".equals(u.getIsBindingWechat()));
            ll_qq.setEnabled(!"1".equals(u.getIsBindingQQ()));
            ll_weibo.setEnabled(!"1".equals(u.getIsBindingWeibo()));
            tv_qq.setText(!"1".equals(u.getIsBindingQQ())?"绑定QQ":"QQ已绑定");
            tv_wechat.setText(!"1".equals(u.getIsBindingWechat())?"绑定微信":"微信已绑定");
            tv_weibo.setText(!"1".equals(u.getIsBindingWeibo())?"绑定微博":"微博已绑定");
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadIcon(InputStream inputStream) {
        // On a success code it takes data.logo from the response, stores it under HEAD_ICON, shows
        // it and calls saveUser with only the logo set. Other codes toast the server's msg, and a
        // response that isn't valid JSON toasts a retry message.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).uploadUser(inputStream, new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                try {
                    JSONObject resObj = new JSONObject(res);
                    if(resObj.getInt("code")==AppCode.CODE_SUCCESS){
                        String logo = resObj.getJSONObject("data").getString("logo");
                        SharedPreferencesUtil.write(mContext, "HEAD_ICON",logo);
                        ImageLoader.getInstance().displayImage(logo, headIcon, options);
                        AsyncHttpClientUtil.getInstance(mContext).saveUser(null,null,null,logo,new DefaultAsyncCallback(mContext));
                    }else{
                        Toast.makeText(mContext,resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 加载头像按钮
     */
    private void selectLoadImgActions() {
        // Item index 0 opens the camera and any other index opens the gallery.
        new AlertDialog.Builder(this).setTitle("选择方式")
                .setItems(new String[] { "使用相机拍照", "从相册选择" },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    loadImgFromCamera();
                                } else {
                                    loadImgFromAlbum();
                                }
                            }
                        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture or pick uploads nothing.
        if (requestCode == REQ_CAMERA
                && resultCode == Activity.RESULT_OK) {
            // The capture intent has no output URI, so the photo arrives as the bitmap in the data
            // extra and is uploaded without resizing.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            uploadHeadIcon(ImageUtil.bitmapToInputStream(bmp));
        } else if (requestCode == REQ_ALBUM
                && resultCode == Activity.RESULT_OK) {
            // 相册
            ContentResolver resolver = getContentResolver();
            Uri originalUri = data.getData();
            // Both read failures show the same toast and skip the upload.
            try {
                Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
                        originalUri);
                // Gallery images can be full size, so they go through ImageUtil.resizeImage with
                // 720 and 720 before they are turned into a stream.
                photo = ImageUtil.resizeImage(photo, 720, 720);
                uploadHeadIcon(ImageUtil.bitmapToInputStream(photo));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "图片读取失败！", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "图片读取失败！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void loadImgFromAlbum() {
        // ACTION_GET_CONTENT with an image type lets a picker app return a content URI, which
        // onActivityResult reads under REQ_ALBUM.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setType("image/*");
        startActivityForResult(getImage, REQ_ALBUM);
    }

    private void loadImgFromCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Handles the three binding rows: each shows the loading dialog, records loginType and starts
     * authorization. initDatas disables rows that are already bound, so taps reach here only for
     * unbound platforms.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_wechat:
                mLoadingDialog.show();
                loginType=2;
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.ll_qq:
                mLoadingDialog.show();
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                loginType=1;
                authorize(qq);
                break;
            case R.id.ll_weibo:
                mLoadingDialog.show();
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                loginType=3;
                sina.SSOSetting(true);
                authorize(sina);
                break;
        }
    }


    /**
     * The listener must be set before authorize so that onComplete, onError or onCancel get the
     * outcome.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.authorize();
    }
    /**
     * Sends the platform code as a string, for example "1" for QQ, with the token to the bind
     * request. On success the data.obj JSON is parsed into a UserBean, copied into the MyApp
     * static fields and saved to shared preferences, and the activity finishes. Any non-empty msg
     * is toasted whatever the code.
     */
    private void LoadBind(String access_token,String uid,final String nickname,final String avatar,final int from) {
        AsyncHttpClientUtil.getInstance(mContext).LoadBind(from+"",access_token, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                try {
                    System.out.println("----------" + res);
                    JSONObject resObj = new JSONObject(res);
                    if (resObj.getInt("code") == AppCode.CODE_SUCCESS) {
                        String userobj = resObj.getJSONObject("data").getString("obj");
                        Gson gson = new Gson();
                        UserBean userObj = gson.fromJson(userobj, UserBean.class);
                        MyApp.uid = userObj.getUid();
                        MyApp.u = userObj.getU();
                        MyApp.zhimapoint = userObj.getZhimapoint();
                        MyApp.realuser_name = userObj.getRealName();
                        MyApp.realuser_id = userObj.getRealID();
                        MyApp.login_name = userObj.getLoginName();
                        SharedPreferencesUtil.writeUser(mContext, userObj);
                        AccountActivity.this.finish();
                    }
                    if(!TextUtils.isEmpty(resObj.getString("msg"))){
                        Toast.makeText(AccountActivity.this, resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the SDK results onto the main thread, where the dialog, the toasts and LoadBind run.
     * what 1 means success, 0 error and -1 cancel, matching onComplete, onError and onCancel.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLoadingDialog.show();//显示登录框
                    // 成功
                    Platform platform= (Platform) msg.obj;
                    // For loginType 2 the id is the unionid entry of the platform's stored data,
                    // and other platforms use getUserId; the same id goes in as both the first and
                    // second LoadBind arguments.
                    if (loginType == 2) {
                        userId = platform.getDb().get("unionid");//微信使用unionid
                    }else{
                        userId = platform.getDb().getUserId();
                    }
                    String userName=platform.getDb().getUserName();//获取用户名字
                    String userIcon=platform.getDb().getUserIcon();//获取用户头像
                    LoadBind(userId,userId,userName,userIcon,loginType);
                    break;
                case 0:
                    // 失败
                    mLoadingDialog.dismiss();
                    Toast.makeText(mContext, "授权失败！", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    // 取消
                    mLoadingDialog.dismiss();
                    Toast.makeText(mContext, "取消授权！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCancel(Platform arg0, int arg1) {
        System.out.println("-----------取消");
        mHandler.sendEmptyMessage(-1);
    }

    @Override
    public void onComplete(Platform platform, int arg1,
                           HashMap<String, Object> hashMap) {
        System.out.println("-----------成功"+platform+"111"+platform.getDb().getUserId()+"昵称"+platform.getDb().getUserName()+"..."+platform.getDb().getUserIcon());
        // 成功
        Message msg = new Message();
        msg.obj = platform;
        msg.what = 1;//标志位
        msg.arg1=loginType;//判断第三方类型
        mHandler.sendMessage(msg);
    }
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        System.out.println("-----------失败");
        mHandler.sendEmptyMessage(0);
    }
}
