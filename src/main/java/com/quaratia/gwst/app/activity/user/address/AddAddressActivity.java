/*
 * Lets the user add a new address or edit an existing one, with the mode picked by whether an ID
 * arrives in the intent under KEY_ID. In edit mode the stored record is fetched first and fills
 * the form. Tapping the region field fetches a city list and opens a picker whose choice sets the
 * three region IDs. Save checks the text fields and sends everything, including the region IDs and
 * gender, to the server. The screen closes when the server answers with the success code.
 */
package com.quaratia.gwst.app.activity.user.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.bean.CityBean;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.CityPickerDialog;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

	private EditText nameEt;
	private EditText phoneEt;
	private EditText addrEt;
	private ImageView bImg, gImg;
	/**
	 * Starts at 1 and only changes when an edited record is loaded, since nothing in this screen
	 * sets it. It is sent to the server as is.
	 */
	private int gender = 1;
	private String aid;
	public static final String KEY_ID = "KEY_ID";
	private LoadingDialog mLoadingDialog;
	/**
	 * cId1..cId3 hold the three region IDs. They stay null until the picker is confirmed or an
	 * edited record is loaded, and save passes them on unchecked.
	 */
	private String cId1;
	private String cId2;
	private String cId3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// Read before initView because initView uses aid to decide whether to fetch the existing
		// record. A missing or empty extra means add mode, with no detail request.
		aid = getIntent().getStringExtra(KEY_ID);
		initNav(TextUtils.isEmpty(aid) ? "增加地址" : "修改地址");
		initView();
		initDatas();
	}

	@Override
	protected void initDatas() {

	}

	private CheckBox cb_default;

	private TextView tv_address;

	private CityPickerDialog mCityDilog;

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setMessage("loading...");
		nameEt = (EditText) findViewById(R.id.EditText_name);
		addrEt = (EditText) findViewById(R.id.EditText_addr);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		bImg = (ImageView) findViewById(R.id.ImageView_boy);
		gImg = (ImageView) findViewById(R.id.ImageView_girl);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is shown before the request and is handed to the callback in
				// LoadCityList.
				mLoadingDialog.show();
				LoadCityList();
			}
		});
		findViewById(R.id.Btn_save).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = nameEt.getText().toString();
						String addr = addrEt.getText().toString();
						String phone = phoneEt.getText().toString();
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);
						// Only the first empty field is reported, checked in the order name,
						// phone, address. Nothing is sent until all three are filled.
						if (TextUtil.isEmpty(name)) {
							Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT)
									.show();
							return;
						} else if (TextUtil.isEmpty(phone)) {
							Toast.makeText(mContext, "请输入电话！", Toast.LENGTH_SHORT)
									.show();
							return;
						} else if (TextUtil.isEmpty(addr)) {
							Toast.makeText(mContext, "请输入地址！", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						mLoadingDialog.show();

						// The checkbox becomes the server's flag: checked gives 1, unchecked gives
						// 0.
						save(name, addr, phone, cb_default.isChecked() ? 1 : 0);

					}

				});

		if (!TextUtils.isEmpty(aid)) {
			loadEditData();
		}
	}

	/**
	 * In add mode aid is null and is passed on like that. The same call serves both adding and
	 * updating.
	 */
	private void save(String name, String addr, String phone, int isDef) {
		AsyncHttpClientUtil.getInstance(mContext).saveAddr(aid, name, phone,
				addr, isDef, cId1, cId2, cId3, gender, new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							// A missing "code" or "msg" key throws JSONException, which is only
							// printed, so the screen stays open with no message. On success
							// finish() runs first, and the message is still shown afterwards.
							if (object.getInt("code") == AppCode.CODE_SUCCESS) {
								finish();
							}
							// Unlike the edit screen, an empty message shows no toast.
							if (!TextUtils.isEmpty(object.getString("msg"))) {
								Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取城市列表
	 */
	private void LoadCityList() {
		AsyncHttpClientUtil.getInstance(mContext).LoadCityList(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					if (object.getInt("code") == AppCode.CODE_SUCCESS) {
						// The list sits under data.items. A TypeToken is needed because Gson
						// cannot see the element type of List<CityBean> at runtime.
						String data = object.getJSONObject("data").getString("items");
						Type listType = new TypeToken<List<CityBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<CityBean> mCityList = gson.fromJson(data, listType);
						// Each tap builds a new dialog from a freshly fetched list. The earlier
						// dialog object is dropped.
						mCityDilog = new CityPickerDialog(mContext, mCityList, 3);
						mCityDilog.show();
						mCityDilog.setCallback(new CityPickerDialog.OnClickCallback() {
							@Override
							public void onSure(String cityNname1, String cityName2, String cityName3, String cityid1, String cityid2, String cityid3) {
								System.out.println("--------" + cityid1 + "------" + cityid2 + "------" + cityid3);
								// The IDs are what save sends, and the label only shows the names
								// run together. For example, names "A", "B" and "C" display as
								// "ABC".
								cId1 = cityid1;
								cId2 = cityid2;
								cId3 = cityid3;
								tv_address.setText(cityNname1 + cityName2 + cityName3);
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

	/**
	 * Only runs in edit mode and fills the form from data.obj. The region label is left unchanged,
	 * though the three IDs are restored.
	 */
	private void loadEditData() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadAddrDetail(aid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					if (object.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = object.getJSONObject("data").getString(
								"obj");
						Gson gson = new Gson();
						AddrBean addr = gson.fromJson(data, AddrBean.class);
						nameEt.setText(addr.getName());
						addrEt.setText(addr.getAddress());
						phoneEt.setText(addr.getPhone());
						gender = addr.getGender();
						// The default flag counts as set only when it equals 1. Any other value
						// clears the box.
						cb_default.setChecked(addr.getIsDef() == 1);
						cId1 = addr.getProvinceId();
						cId2 = addr.getCityId();
						cId3 = addr.getAreaId();
					} else {
						Toast.makeText(mContext,
								object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
