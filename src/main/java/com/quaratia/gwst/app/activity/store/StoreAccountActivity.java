/*
 * Edits a merchant's store profile: it downloads the current profile into the form, lets the user
 * change the logo, opening times and store type, and posts everything back. onCreate builds the
 * image display options before initView and initDatas, so they exist when LoadInfo's response
 * displays the logo. mImgData and tid carry state between callbacks. mImgData comes from the
 * downloaded logo or a finished upload and is required by the save check. tid is set only when the
 * style picker returns. Picked images pass through onActivityResult to uploadHeadIcon, whose
 * returned logo path replaces mImgData.
 */
package com.quaratia.gwst.app.activity.store;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.store.StoreDateAdapter;
import com.quaratia.gwst.app.bean.EditMyShopBean;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ImageUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.DateDialog;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAccountActivity extends BaseActivity implements View.OnClickListener{
    private LoadingDialog  mLoadingDialog;
    private TextView AuthShop,ShopCode,btn,startTime_txt,endTime_txt,style_txt;
    private EditText ShopName,Persion,Phone,Email,Adress,Consumption,shop_remarks,shop_keywords;
    private ImageView Logo;
    /**
     * mImgData holds the logo's URL or path string, not image bytes; it stays null until LoadInfo
     * finds a logo or an upload succeeds, and loadSaveInfo will not save while it is empty. tid
     * stays null unless the style screen returns a result, and is passed as it is to SaveShopInfo.
     */
    private String mImgData,tid;
    private DisplayImageOptions options;
    /**
     * Two separate dialogs so that each listener writes into its own text view.
     */
    private DateDialog mStartDateDialog,mStopDateDialog;
    /**
     * 相册
     */
    public static final int REQ_ALBUM = 0x02;
    /**
     * 相机
     */
    public static final int REQ_CAMERA = 0x01;
    /**
     * 用户风格
     */
    public static final int REQ_STYLE = 0x04;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);
        initNav("店铺资料");
        // Used for every logo display here. One placeholder drawable covers loading, an empty URI
        // and failure. RGB_565 uses two bytes per pixel instead of ARGB_8888's four. Images are
        // cached in memory and on disk, and RoundedBitmapDisplayer(200, 0) draws with corner
        // radius 200 and zero margin.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_icon_seller)
                .showImageOnLoading(R.drawable.head_icon_seller)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .showImageOnFail(R.drawable.head_icon_seller)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(200, 0))//圆角显示及其弧度
                .build();
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        // Handed to every DefaultAsyncCallback in this class, so it must exist before initDatas
        // starts LoadInfo.
        mLoadingDialog=new LoadingDialog(this);//加载动画
        AuthShop =(TextView)findViewById(R.id.shop_auth);//认证类型
        Logo=(ImageView)findViewById(R.id.shop_logo);//logo图片
        ShopName=(EditText)findViewById(R.id.shop_name);//商家名称
        ShopCode=(TextView)findViewById(R.id.shop_code);
        Persion=(EditText)findViewById(R.id.shop_persion);//联系人
        Phone=(EditText)findViewById(R.id.shop_phone);//联系电话
        Email=(EditText)findViewById(R.id.shop_email);//邮件
        Adress=(EditText)findViewById(R.id.shop_adress);//地址
        btn=(TextView)findViewById(R.id.shop_save);
        style_txt=(TextView)findViewById(R.id.style_txt);
        Consumption=(EditText)findViewById(R.id.shop_consumption);//人均消费
        Logo.setOnClickListener(this);//更改logo
        btn.setOnClickListener(this);//提交信息
         findViewById(R.id.startTime_v).setOnClickListener(this);
         findViewById(R.id.endTime_v).setOnClickListener(this);
        startTime_txt=(TextView)findViewById(R.id.startTime_txt);
        endTime_txt=(TextView)findViewById(R.id.endTime_txt);
        shop_keywords=(EditText)findViewById(R.id.shop_keywords);
        shop_remarks=(EditText)findViewById(R.id.shop_remarks);
        mStartDateDialog = new DateDialog(mContext);
        mStopDateDialog = new DateDialog(mContext);
        // getStoreDateListener returns a new listener on each call; picking an item closes the
        // start dialog and writes the chosen text into startTime_txt, which loadSaveInfo later
        // reads as the start time.
        mStartDateDialog.setOnDateDiaListener(new DateDialog.DateDiaListener(){
            @Override
            public StoreDateAdapter.StoreDateListener getStoreDateListener() {
                return new StoreDateAdapter.StoreDateListener(){
                    @Override
                    public void onItem(String content) {
                        mStartDateDialog.dismiss();
                        startTime_txt.setText(content);
                    }
                };
            }
        });
        // Same pattern for the end time, feeding endTime_txt.
        mStopDateDialog.setOnDateDiaListener(new DateDialog.DateDiaListener(){
            @Override
            public StoreDateAdapter.StoreDateListener getStoreDateListener() {
                return new StoreDateAdapter.StoreDateListener(){
                    @Override
                    public void onItem(String content) {
                        mStopDateDialog.dismiss();
                        endTime_txt.setText(content);
                    }
                };
            }
        });
    }
    @Override
    protected void initDatas() {
        // Called after initView because the response writes into the views found there.
        LoadInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shop_logo://选择logo
                selectLoadImgActions();
                break;
            case R.id.shop_save://提交保存
                loadSaveInfo();
                break;
            case R.id.startTime_v:
                mStartDateDialog.show();
                break;
            case R.id.endTime_v:
                mStopDateDialog.show();
                break;
        }
    }

    /**
     * //保存提交
     */
    private void loadSaveInfo() {
        // The checks run in this order and stop at the first empty value with its own toast, so a
        // blank name and a blank phone show only the name message. mImgData is checked between
        // address and consumption even though it has no text box. Start and end time, keywords and
        // remarks are not checked and may be sent empty.
        String mShopName =ShopName.getText().toString().trim();
        String mPersion =Persion.getText().toString().trim();
        String mPhone =Phone.getText().toString().trim();
        String mEmail =Email.getText().toString().trim();
        String mAdress =Adress.getText().toString().trim();
        String mConsumption =Consumption.getText().toString().trim();
        if (TextUtil.isEmpty(mShopName)){
            Toast.makeText(mContext,"商家名称 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtil.isEmpty(mPersion)){
            Toast.makeText(mContext,"联系人 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtil.isEmpty(mPhone)){
            Toast.makeText(mContext,"联系电话 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtil.isEmpty(mEmail)){
            Toast.makeText(mContext,"邮箱 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtil.isEmpty(mAdress)){
            Toast.makeText(mContext,"地址 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtil.isEmpty(mImgData)){
            Toast.makeText(mContext,"商家LOGO 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtil.isEmpty(mConsumption)){
            Toast.makeText(mContext,"人均消费 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String mTime1 =startTime_txt.getText().toString().trim();
        String mTime2 =endTime_txt.getText().toString().trim();
        String mKeywords =shop_keywords.getText().toString().trim();
        String mRemarks =this.shop_remarks.getText().toString().trim();
        // On a success code the activity closes. Any other code or an unparsable body shows the
        // same retry toast, and a connection failure shows the failure content.
        AsyncHttpClientUtil.getInstance(mContext).SaveShopInfo(mShopName,mPersion,mPhone,mEmail,mAdress,mConsumption,mImgData,mTime1,mTime2,mKeywords,mRemarks,tid,new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    if (jsonObject.getInt("code")==AppCode.CODE_SUCCESS){
                        Toast.makeText(mContext,"保存成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(mContext,"提交失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"提交失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int statusCode, String content) {
                super.onFail(statusCode, content);
                Toast.makeText(mContext,"连接失败 ："+content,Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 下载商铺信息
     */
    private void LoadInfo() {
        AsyncHttpClientUtil.getInstance(mContext).LoadShopInfo(new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    if (jsonObject.getInt("code")==AppCode.CODE_SUCCESS){
                        // The profile sits two levels down, under data and then obj; if either
                        // level is missing, a JSONException is thrown and only logged, and the
                        // form stays empty.
                        JSONObject jsonObject1=jsonObject.getJSONObject("data").getJSONObject("obj");
                        Type objectType = new TypeToken<EditMyShopBean>() {}.getType();
                        EditMyShopBean mEditMyShop = new Gson().fromJson(
                                jsonObject1.toString(), objectType);
                        // A non-null logo is both displayed and copied into mImgData; without one,
                        // mImgData keeps its value, so a store with no logo must upload one before
                        // saving.
                        if (mEditMyShop.getLogo()!=null){
                            ImageLoader.getInstance().displayImage(mEditMyShop.getLogo(),Logo,options);
                            mImgData=mEditMyShop.getLogo();
                        }
                        //认证类型1:个人,2:企业
                        if (mEditMyShop.getAuditType()==1){
                            // Any audit type other than 1 or 2 leaves AuthShop's text as the
                            // layout set it.
                            AuthShop.setText("个人认证");
                        }else if (mEditMyShop.getAuditType()==2){
                            AuthShop.setText("企业认证");
                        }
                        ShopName.setText(mEditMyShop.getTitle());
                        ShopCode.setText(mEditMyShop.getSjcode());
                        Persion.setText(mEditMyShop.getUserName());
                        Phone.setText(mEditMyShop.getPhone());
                        Email.setText(mEditMyShop.getEmail());
                        Adress.setText(mEditMyShop.getAddress());
                        Consumption.setText(mEditMyShop.getAverage());
                        shop_keywords.setText(mEditMyShop.getKeywords());
                        shop_remarks.setText(mEditMyShop.getRemarks());
                        startTime_txt.setText(mEditMyShop.getStartTime());
                        endTime_txt.setText(mEditMyShop.getEndTime());
                        // Only the displayed type is filled from the profile; tid is not set here,
                        // so a save without using the picker sends whatever tid already holds.
                        style_txt.setText(mEditMyShop.getType());
                        // getTypeEdit is a string parsed as an int. The style row gets a click
                        // listener only when it equals 1; for any other number no listener is
                        // attached and the type cannot be changed from this screen.
                        if (Integer.parseInt(mEditMyShop.getTypeEdit())==1){
                            findViewById(R.id.Style_Btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent =AppIntent.getStoreStyleActivity(mContext);
                                    startActivityForResult(intent,REQ_STYLE);
                                }
                            });
                        }

                    }else{
                        Toast.makeText(mContext,"获取用户信息失败 ",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int statusCode, String content) {
                super.onFail(statusCode, content);
                Toast.makeText(mContext,"连接失败 : "+content,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Index 0 opens the camera and any other index (here only 1 exists) opens the gallery; both
     * come back through onActivityResult.
     */
    private void selectLoadImgActions() {
        new AlertDialog.Builder(this)
                .setTitle("选择方式")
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
                        }).show();
    }
    /**
     * REQ_CAMERA and REQ_ALBUM form one if/else chain and REQ_STYLE a separate if; because the
     * three codes differ, only one branch runs per result. Results whose resultCode is not
     * RESULT_OK, such as a cancel, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            // The camera was started without EXTRA_OUTPUT, so the picture arrives as the bitmap in
            // the "data" extra and is uploaded without resizing.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            // 上传头像
            uploadHeadIcon(ImageUtil.bitmapToInputStream(bmp));
        } else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            // The gallery returns a content URI. The full bitmap is read through the
            // ContentResolver and passed to ImageUtil.resizeImage with 720 and 720 before upload.
            // Both read failures end in the same toast, with no upload.
            Uri gallery = data.getData();
            try {
                //头像压缩处理
                Bitmap bmp = ImageUtil.resizeImage(
                        MediaStore.Images.Media.getBitmap(resolver, gallery),720,720);

                // 上传头像
                uploadHeadIcon(ImageUtil.bitmapToInputStream(bmp));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext,"读取图片失败",Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext,"读取图片失败",Toast.LENGTH_SHORT).show();
            }
        }
        // The picker puts a TypeTwoBean under "KEY_DATA". Its title replaces the shown type, and
        // its id, turned into a String by appending "", becomes tid for the next save; for
        // example, id 7 becomes "7".
        if (requestCode==REQ_STYLE&&resultCode==RESULT_OK){
            TypeTwoBean mTypeTowBean =(TypeTwoBean)data.getSerializableExtra("KEY_DATA");
            TextView txt =(TextView)findViewById(R.id.style_txt);
            txt.setText(mTypeTowBean.getTitle());
            tid=mTypeTowBean.getTid()+"";
        }
    }
    /**
     * 从相册中选取图片
     */
    private void loadImgFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_ALBUM);
    }
    /**
     * 通过相机获取图片
     */
    private void loadImgFromCamera() {
        // No output URI is given, which is why onActivityResult reads the bitmap from the intent's
        // extras.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQ_CAMERA);
    }
    /**
     * 上传头像
     */
    private void uploadHeadIcon(InputStream is) {
        // On a success code, data.logo is displayed with the rounded options and stored in
        // mImgData, the value the save check and SaveShopInfo use. Any other code toasts the
        // server's msg, and a parse error shows the retry toast.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).uploadSeller(is, new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")==AppCode.CODE_SUCCESS){
                        JSONObject jsonData =jsonObject.getJSONObject("data");
                        String imgPath =jsonData.getString("logo");
                        ImageLoader.getInstance().displayImage(imgPath,Logo,options);
                        mImgData=imgPath;
                    }else{
                        Toast.makeText(mContext,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"提交失败，请重试",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
