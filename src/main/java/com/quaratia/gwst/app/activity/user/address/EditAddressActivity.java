/*
 * Edits an existing address: the record whose ID arrives under KEY_ID is fetched and fills the
 * form. Gender and default flag are kept in fields and mirrored into their icons. The region IDs
 * come only from the loaded record, as this screen has no region picker. Submit checks the text
 * fields and sends the whole form back, and the screen closes on the server's success code.
 */
package com.quaratia.gwst.app.activity.user.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {

	private EditText nameEt;
	private EditText phoneEt;
	private EditText addrEt;
	private ImageView bImg, gImg, dImg;
	private int gender = 1;
	/**
	 * Kept in step with the dImg icon by both the toggle button and loadData.
	 */
	private boolean isDef;
	private String aid;
	private String cId1;
	private String cId2;
	private String cId3;
	public static final String KEY_ID = "KEY_ID";
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		initNav("修改地址");
		initView();
		initDatas();
	}

	@Override
	protected void initDatas() {
		// Read after initView has run. The submit listener reads aid when clicked, so the order
		// still works. loadData runs even if the extra is missing.
		aid = getIntent().getStringExtra(KEY_ID);
		loadData(aid);
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setMessage("loading...");
		nameEt = (EditText) findViewById(R.id.EditText_name);
		addrEt = (EditText) findViewById(R.id.EditText_addr);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		bImg = (ImageView) findViewById(R.id.ImageView_boy);
		gImg = (ImageView) findViewById(R.id.ImageView_girl);
		dImg = (ImageView) findViewById(R.id.ImageView_def);
		findViewById(R.id.Btn_boy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The boy button sets 1 and the girl button sets 2, and toggleGender
						// repaints both icons from that value.
						gender = 1;
						toggleGender();
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);

					}
				});

		findViewById(R.id.Btn_girl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gender = 2;
						toggleGender();
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);

					}
				});

		findViewById(R.id.Btn_default_addr).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap flips the flag and switches the icon, so two taps restore the
						// original state.
						isDef = !isDef;
						dImg.setImageResource(isDef ? R.drawable.sel
								: R.drawable.unsel);
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);
					}
				});

		findViewById(R.id.Btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = nameEt.getText().toString();
						String addr = addrEt.getText().toString();
						String phone = phoneEt.getText().toString();
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);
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

						// The default flag is sent as 1 when set and 0 otherwise.
						save(aid, name, addr, phone, isDef ? 1 : 0);
					}

				});
	}

	private void save(String aid, String name, String addr, String phone,
			int isDef) {
		AsyncHttpClientUtil.getInstance(mContext).saveAddr(aid, name, phone,
				addr, isDef, cId1, cId2, cId3, gender, new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							// finish() runs before the message is read. A missing "msg" key
							// therefore still closes the screen, with the exception only printed.
							if (object.getInt("code") == AppCode.CODE_SUCCESS) {
								finish();
							}
							// The toast shows on every parsed reply, success or failure.
							Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadData(String aid) {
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
						// These are the only source of the region IDs here. If the load fails they
						// stay null and save sends nulls.
						cId1 = addr.getProvinceId();
						cId2 = addr.getCityId();
						cId3 = addr.getAreaId();
						isDef = addr.getIsDef() == 1;
						dImg.setImageResource(isDef ? R.drawable.sel
								: R.drawable.unsel);
						gender = addr.getGender();
						// Called after gender is set so the icons show the loaded value.
						toggleGender();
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

	/**
	 * Only 1 and 2 mark an icon as selected. A gender of 0 from the server leaves both icons
	 * unselected.
	 */
	private void toggleGender() {
		bImg.setImageResource(gender == 1 ? R.drawable.gender_sel
				: R.drawable.gender_unsel);
		gImg.setImageResource(gender == 2 ? R.drawable.gender_sel
				: R.drawable.gender_unsel);
	}

}
