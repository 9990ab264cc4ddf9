/*
 * Collects a name, an account, an optional branch, an optional bank chosen in BankListActivity and
 * an optional city, then sends them through bindSubmit. The bank choice comes back in
 * onActivityResult under REQ_BANK and is stored in bankName. The city picker is filled from a
 * server city list, and its choice is stored in address, which bindSubmit sends with the form.
 * Only the name and the account are required. When no bank has been chosen, the Alipay label is
 * sent as the bank name. On a success code the screen closes, and the server's msg is toasted in
 * every parsed reply.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.BankListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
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

/**
 * 添加支付宝账户
 */
public class AddAlipayAccountActivity extends BaseActivity {

	/**
	 * Request code for the bank picker, matched in onActivityResult.
	 */
	public static final int REQ_BANK = 0;

	/**
	 * Set only from the bank picker result and null until then, which the submit handler treats as
	 * empty.
	 */
	private String bankName;

	private LoadingDialog mLoadingDialog;

	private EditText et_name;

	private EditText et_account;
	private EditText et_bank_branch;
	private TextView bank_name;
	private TextView tv_city;
	private String bankId;

	private CityPickerDialog mCityDilog;
	/**
	 * Null until a city is confirmed in the picker; bindSubmit sends it as it stands.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alipayaccount);
		initNav("添加支付宝账号");
		initView();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		et_name = (EditText) findViewById(R.id.EditText_item_name);
		et_account = (EditText) findViewById(R.id.EditText_item_account);
		et_bank_branch = (EditText) findViewById(R.id.et_bank_branch);
		bank_name = (TextView) findViewById(R.id.TextView_bank_name);
		tv_city = (TextView) findViewById(R.id.tv_city);
		findViewById(R.id.ll_selectBank).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = AppIntent.getBankListActivity(mContext);
						// The chosen bank comes back through onActivityResult with this request
						// code.
						startActivityForResult(intent, REQ_BANK);
					}
				});
		findViewById(R.id.ll_city).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The city list is fetched again on every tap, and a new picker dialog is built
				// from each reply.
				LoadCityList();
			}
		});
		findViewById(R.id.Btn_Sub).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bank chosen in onActivityResult, or the Alipay label when none was chosen.
				String bankName = TextUtil.isEmpty(AddAlipayAccountActivity.this.bankName) ? "支付宝"
						: AddAlipayAccountActivity.this.bankName;
				// The branch is neither trimmed nor checked, so an empty string can be submitted.
				String bankBranch = et_bank_branch.getText().toString();
				String realName = et_name.getText().toString().trim();
				String bankAccount = et_account.getText().toString().trim();
				if (TextUtil.isEmpty(realName)) {
					Toast.makeText(mContext, "请输入姓名！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (TextUtil.isEmpty(bankAccount)) {
					Toast.makeText(mContext, "请输入支付宝账号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				bindSubmit(realName, bankAccount, bankName, bankBranch);
			}
		});
	}

	/**
	 * Shows the loading dialog and hands it to DefaultAsyncCallback with the request. The
	 * arguments reach the server call in a different order from this method's parameters: bank,
	 * account, name, branch, address.
	 */
	protected void bindSubmit(String realName, final String bankAccount,
			String bankName, String bankBranch) {
		mLoadingDialog.show();
		AsyncHttpClientUtil
				.getInstance(mContext)
				.bindSubmit(bankName, bankAccount, realName, bankBranch,address,
						new DefaultAsyncCallback(mContext, mLoadingDialog) {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// finish() does not end this method, so the toast below still
									// shows after success. Success and failure messages both come
									// from the server's msg.
									if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
										finish();
									}
									Toast.makeText(
											mContext,
											jsonObject
													.getString("msg"),
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	@Override
	protected void initDatas() {


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled picker are ignored, so backing out keeps the earlier
		// bank choice.
		if (requestCode == REQ_BANK && resultCode == RESULT_OK) {
			// The extra key is the string constant under which BankListActivity stores the chosen
			// BankListBean.
			BankListBean bean = (BankListBean) data
					.getSerializableExtra(BankListActivity.REQ_BANK);
			bankName = bean.getBankName();
			bankId = bean.getBankId();
			bank_name.setText(bankName);
		}
	}

	private void LoadCityList() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadCityList(
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
								// items is taken from data as raw JSON text. The TypeToken is then
								// needed to give Gson the erased List<CityBean> element type.
								String item = jsonObject.getJSONObject(
										"data").getString(
										"items");
								Type type = new TypeToken<List<CityBean>>() {
								}.getType();
								List<CityBean> list = new Gson().fromJson(item,
										type);
								mCityDilog = new CityPickerDialog(mContext,
										list, 2);
								mCityDilog.show();
								mCityDilog
										.setCallback(new CityPickerDialog.OnClickCallback() {

											@Override
											public void onSure(String province, String city, String county,
													String provinceId, String cityId, String countyId) {
												// Province and city are joined with no separator
												// ("A" and "B" give "AB"); the county and all IDs
												// are dropped.
												address = province + city;
												tv_city.setText(address);
											}

											@Override
											public void onCancel() {
												// Only cancel dismisses the dialog here; onSure does
												// not dismiss it in this callback.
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
