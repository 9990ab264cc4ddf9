/*
 * Collects a merchant's application: personal and company text fields, a province/city/area from a
 * picker, a store type from another activity, and up to four document images. Each image is picked
 * from the album or camera, uploaded immediately, and stored as the URL the server returns. The
 * type field remembers which image slot started the pick so the upload response lands in the right
 * place. Submit checks required fields in a fixed order and posts everything through loadSave. A
 * SellerInfoBean passed as "BEAN" prefills the form and the stored ids, so the applicant can
 * resubmit without choosing everything again.
 */
package com.quaratia.gwst.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.AreaBean;
import com.quaratia.gwst.app.bean.SellerInfoBean;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.bean.CityBean;
import com.quaratia.gwst.app.util.ImageChangeUtils;
import com.quaratia.gwst.app.util.ImageUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.ClearEditText;
import com.quaratia.gwst.app.widget.dialog.CityPickerDialog;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenActivity extends BaseActivity{
	/**
	 * Request codes that onActivityResult uses to tell apart results from the camera, the album,
	 * location selection and store-type selection.
	 */
	public static final int REQ_CAMERA = 0x01;
	public static final int REQ_ALBUM = 0x02;
	public static final int REQ_LOCATION = 0x03;
	public static final int REQ_STYLE = 0x04;
	
	private TextView location_txt;
	/**
	 * Image slot for the pending pick: 1 ID front, 2 ID back, 3 licence, 4 img_book. A click sets
	 * it, and it is read only when the upload response arrives, so a second pick before then
	 * redirects the first result.
	 */
	private int type;
	private ImageView front_icon, verso_icon, business_icon, img_book;
	/**
	 * The area ids come from the city picker or the prefill bean; tid comes from the store-type
	 * result or the bean.
	 */
	private String areaId, tid, provinceId, cityId;
	/**
	 * These hold server URLs returned by uploadImg, not local file paths; bookImg is the only one
	 * submit does not require.
	 */
	private String idFrontImg, idBackImg, licenceImg, bookImg;
	
	private CityPickerDialog mCityDilog;
	private LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_authen);
		initNav("填写申请资料");
		initView();
		// initDatas creates mLoadingDialog after the listeners are attached; the listeners use it
		// only when clicked.
		initDatas();
	}

	@Override
	protected void initView() {
		location_txt = (TextView) findViewById(R.id.location_txt);
		final ClearEditText name_input = (ClearEditText) findViewById(R.id.name_input);
		final ClearEditText id_input = (ClearEditText) findViewById(R.id.id_input);
		final ClearEditText phone_input = (ClearEditText) findViewById(R.id.phone_input);
		final ClearEditText address_input = (ClearEditText) findViewById(R.id.address_input);
		final ClearEditText rate_name_input = (ClearEditText) findViewById(R.id.rate_name_input);
		final ClearEditText rate_address_input = (ClearEditText) findViewById(R.id.rate_address_input);
		final ClearEditText identity_input = (ClearEditText) findViewById(R.id.identity_input);
		
		front_icon = (ImageView) findViewById(R.id.front_icon);
		verso_icon = (ImageView) findViewById(R.id.verso_icon);
		business_icon = (ImageView) findViewById(R.id.business_icon);
		img_book = (ImageView) findViewById(R.id.img_book);
		
		// Each image view records its slot in type before opening the source chooser.
		front_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 1;
				selectLoadImgActions();
			}
		});
		
		verso_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 2;
				selectLoadImgActions();
			}
		});
		
		business_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 3;
				selectLoadImgActions();
			}
		});
		
		img_book.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 4;
				selectLoadImgActions();
			}
		});
		
		findViewById(R.id.location_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadCityList();
				
			}
		});
		
		findViewById(R.id.Style_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen store type comes back through onActivityResult under REQ_STYLE.
				startActivityForResult(AppIntent.getStoreStyleActivity(mContext), REQ_STYLE);
			}
		});
		
		final View chooseBtn = findViewById(R.id.chooseBtn);
		TextView agree_txt = (TextView) findViewById(R.id.agree_txt);
		agree_txt.setText(Html.fromHtml("同意<font color='#F00101'>《示例商城用户协议》</font>"));
		// The agreement toggle starts selected; submit is refused once it is deselected.
		chooseBtn.setSelected(true);
		findViewById(R.id.agree_txt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadTerms();
			}
		});
		
		chooseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseBtn.setSelected(!chooseBtn.isSelected());
			}
		});
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inputs are trimmed, so whitespace-only entries count as empty; rateName and
				// rateAddress are never validated and are sent even when blank.
				String name = name_input.getText().toString().trim();
				String id = id_input.getText().toString().trim();
				String phone = phone_input.getText().toString().trim();
				String address = address_input.getText().toString().trim();
				String rateName = rate_name_input.getText().toString().trim();
				String rateAddress = rate_address_input.getText().toString().trim();
				String identityNo = identity_input.getText().toString().trim();
				
				// Checks stop at the first failure, which gets a single toast. For example, with
				// both id and name blank, only the id message appears.
				if (TextUtil.isEmpty(id)) {
					Toast.makeText(mContext, "请填写用户id", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(name)) {
					Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请填写电话", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(address)) {
					Toast.makeText(mContext, "请填写地址", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Only areaId is checked here; provinceId and cityId are sent as they stand.
				if (TextUtil.isEmpty(areaId)) {
					Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(tid)) {
					Toast.makeText(mContext, "请选择店铺类型", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(identityNo)) {
					Toast.makeText(mContext, "请填写身份证号", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(idFrontImg)) {
					Toast.makeText(mContext, "请选择身份证正面照", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(idBackImg)) {
					Toast.makeText(mContext, "请选择身份证反面照", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtil.isEmpty(licenceImg)) {
					Toast.makeText(mContext, "请上传营业执照", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!chooseBtn.isSelected()) {
					Toast.makeText(mContext, "请同意服务协议", Toast.LENGTH_SHORT).show();
					return;
				}
				
				loadSave(id, name, address, phone, rateName, rateAddress, areaId, tid, identityNo, idFrontImg, idBackImg, licenceImg, bookImg);
			}
		});
		
		TextView style_txt = (TextView) findViewById(R.id.style_txt);
		
		// Prefill also copies the image URLs and ids into fields, so an unchanged resubmission
		// passes the checks above.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			SellerInfoBean bean = (SellerInfoBean) bundle.get("BEAN");
			name_input.setText(bean.getUserName());
			phone_input.setText(bean.getPhone());
			address_input.setText(bean.getAdress());
			rate_name_input.setText(bean.getCompanyName());
			rate_address_input.setText(bean.getCompanyAdress());
			// Province, city and area names are joined with no separator.
			location_txt.setText(bean.getProvinceName() + bean.getCityName() + bean.getAreaName());
			identity_input.setText(bean.getIdNo());
			style_txt.setText(bean.getTname());
			
			ImageLoader.getInstance().displayImage(bean.getIdFrontImg(), front_icon);
			ImageLoader.getInstance().displayImage(bean.getIdBackImg(), verso_icon);
			ImageLoader.getInstance().displayImage(bean.getLicenceImg(), business_icon);
			// The warrant image is shown only when present; the other three URLs are displayed as
			// given.
			if (!TextUtils.isEmpty(bean.getWarrantImg())) {
				ImageLoader.getInstance().displayImage(bean.getWarrantImg(), img_book);
			}
			
			idFrontImg = bean.getIdFrontImg();
			idBackImg = bean.getIdBackImg();
			licenceImg = bean.getLicenceImg();
			bookImg = bean.getWarrantImg();
			tid = bean.getTid();
			areaId = bean.getAreaId();
			provinceId = bean.getProvinceId();
			cityId = bean.getCityId();
		}
		
	}
	
	/**
	 * Requests the agreement (argument 2) and, on success, opens the returned link in the in-app
	 * web activity under "KEY_URL"; other codes toast the server message.
	 */
	private void LoadTerms(){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadTerms(2, new DefaultAsyncCallback(mContext,mLoadingDialog){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String url = json.getJSONObject("data").getString("link");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_URL", url);
						startActivity(intent);
					}else {
						Toast.makeText(mContext,json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		mLoadingDialog = new LoadingDialog(mContext);
	}
	
	/**
	 * The areaId and tid parameters shadow the fields, while provinceId and cityId are read from
	 * the fields directly.
	 */
	private void loadSave(String id, String name, String address, String phone, String rateName, String rateAddress, 
			String areaId, String tid, String identityNo, String idFrontImg, String idBackImg, String licenceImg, String warrantImg){
		AsyncHttpClientUtil.getInstance(mContext).LoadSaveAuth(id, name, address, phone, rateName, rateAddress, 
				provinceId, cityId, areaId, tid, identityNo, idFrontImg, idBackImg, licenceImg, warrantImg, new DefaultAsyncCallback(mContext,mLoadingDialog){
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							System.out.println("-------------"+result);
							JSONObject json = new JSONObject(result);
							int code = json.getInt("code");
							// The activity finishes only on success, and the server's message is
							// toasted on every parsed response.
							if (code == AppCode.CODE_SUCCESS) {
								finish();
							}
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		
		});
	}
    
    /**
     * Item 0 opens the album; any other choice opens the camera.
     */
    private void selectLoadImgActions(){
    	new AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[]{"相册","拍照"}, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    loadImgFromAlbum();
                }else{
                    loadImgFromCamera();
                }
            }
        }).show();
    }
	
	@SuppressLint("InlinedApi")
    private void loadImgFromAlbum(){
    	Intent albumIntent = new Intent();
    	// The intent action chosen here matches the path-resolution branch in onActivityResult:
    	// GET_CONTENT below KitKat, OPEN_DOCUMENT from KitKat on.
    	if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
    	    albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
    	}else{
    	albumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    	}
    	albumIntent.setType("image/*"); 
    	startActivityForResult(albumIntent, REQ_ALBUM);
    }
    
    private void loadImgFromCamera(){
    	// No output URI is given, so the camera returns only a small bitmap in the "data" extra.
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	startActivityForResult(intent, REQ_CAMERA);
    }
	
	/**
	 * Shows the loading dialog and uploads the stream. On success, the URL from data.url is stored
	 * and displayed for the slot in type; a type outside 1–4 changes nothing.
	 */
	private void uploadImg(InputStream is){
		mLoadingDialog.setMessage("上传中...");
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(this).loadupload(is, new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code==AppCode.CODE_SUCCESS) {
                        String img = json.getJSONObject("data").getString("url");
                        
                		switch (type) {
						case 1:
							idFrontImg = img;
							ImageLoader.getInstance().displayImage(img, front_icon);
							break;
						case 2:
							idBackImg = img;
							ImageLoader.getInstance().displayImage(img, verso_icon);
							break;
						case 3:
							licenceImg = img;
							ImageLoader.getInstance().displayImage(img, business_icon);
							break;
							
						case 4:
							bookImg = img;
							ImageLoader.getInstance().displayImage(img, img_book);
							break;
						}
                        
                    }else {
                        Toast.makeText(mContext,json.getString("msg"), Toast.LENGTH_SHORT).show();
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
		if (requestCode==REQ_CAMERA&&resultCode==RESULT_OK) {
			// The camera thumbnail is uploaded as is, without the compress-and-resize step the
			// album path uses.
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			InputStream is = ImageUtil.bitmapToInputStream(bm);
			uploadImg(is);
		}
		if (requestCode==REQ_ALBUM&&resultCode==RESULT_OK) {
			String imgPath;
            Uri uri = data.getData();
            // Below KitKat, the file path is read from the MediaStore DATA column; newer versions
            // resolve the URI through ImageChangeUtils.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
                String[] strs = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri,strs , null, null, null);
                int index =	cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imgPath = cursor.getString(index);
                cursor.close();
            	
            }else {
                imgPath = ImageChangeUtils.getInstance().getPath(this, uri);
            }
            // The album image is compressed from its file, passed through resizeImage with 720 by
            // 720, and then uploaded.
            Bitmap bitmap = ImageUtil.compressImageFromFile(imgPath);
            bitmap = ImageUtil.resizeImage(bitmap,720, 720);
            uploadImg(ImageUtil.bitmapToInputStream(bitmap));
		}
		
		// Sets only areaId and the label here; provinceId and cityId are not changed by this
		// branch.
		if (requestCode==REQ_LOCATION&&resultCode==RESULT_OK) {
			AreaBean bean = (AreaBean) data.getSerializableExtra("KEY_LOCATION");
			location_txt.setText(bean.getTitle());
			areaId = bean.getAreaId();
		}
		
		if (requestCode==REQ_STYLE&&resultCode==RESULT_OK) {
			TypeTwoBean bean = (TypeTwoBean) data.getSerializableExtra("KEY_DATA");
			TextView style_txt = (TextView) findViewById(R.id.style_txt);
			style_txt.setText(bean.getTitle());
			// The numeric tid from the bean is stored as a String for the request.
			tid = String.valueOf(bean.getTid());
		}
	}
	
	/**
	 * Fetches the city list, parses data.items into CityBean objects with Gson, and opens a
	 * picker. Confirming stores all three ids and the combined label; a non-success code opens
	 * nothing.
	 */
	private void LoadCityList(){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadCityList(new DefaultAsyncCallback(mContext, mLoadingDialog){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String data = json.getJSONObject("data").getString("items");
						Type cityLisyType = new TypeToken<List<CityBean>>(){}.getType();
						Gson gson = new Gson();
						List<CityBean> cityList = gson.fromJson(data, cityLisyType);
						
						// A new picker is built on every load, replacing the previous mCityDilog.
						mCityDilog = new CityPickerDialog(mContext, cityList, 3);
						mCityDilog.show();
						mCityDilog.setCallback(new CityPickerDialog.OnClickCallback() {
							
							@Override
							public void onSure(String p, String c, String a, String pId, String cId, String aId) {
								System.out.println("--------"+pId+"------"+cId+"------"+aId);
								provinceId = pId;
								cityId = cId;
								areaId = aId;
								location_txt.setText(p+c+a);
							}
							
							@Override
							public void onCancel() {
								mCityDilog.dismiss();
							}
						});
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
}
