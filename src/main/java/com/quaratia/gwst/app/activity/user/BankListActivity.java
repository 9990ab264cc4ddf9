/*
 * Loads the bank list from the server and returns the tapped bank to the calling screen. initDatas
 * fills mData once, and the adapter shares that list. A tap marks the row selected, puts that
 * BankListBean into the launching Intent under REQ_BANK and finishes with RESULT_OK. The
 * add-account screens read it back in onActivityResult.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.BankListAdapter;
import com.quaratia.gwst.app.bean.BankListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity {

	/**
	 * An Intent extra key, not a request code, despite the shared name with the add-account
	 * screens.
	 */
	public static final String REQ_BANK = "REQ_BANK";
	private ListView listView;
	private BankListAdapter mAdapter;
	private List<BankListBean> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banklist);
		initNav("选择银行卡");
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listview);
		mData = new ArrayList<BankListBean>();
		mAdapter = new BankListAdapter(mContext, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as an index into mData, which holds only while the adapter's
				// ids equal list positions; negative ids are ignored.
				int index = (int) id;
				if (index < 0)
					return;
				mAdapter.setSelIndex(index);
				mAdapter.notifyDataSetChanged();

				// The launching Intent is reused as the result, so its own extras travel back
				// alongside the chosen bank.
				Intent data=getIntent();
				data.putExtra(REQ_BANK, mData.get(index));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).LoadBankList(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
								String item = jsonObject.getJSONObject(
										"data").getString(
										"items");
								Type type = new TypeToken<List<BankListBean>>() {
								}.getType();
								List<BankListBean> list = new Gson().fromJson(
										item, type);
								// A null list is skipped. addAll appends without clearing, which
								// fits because initDatas runs once, from onCreate.
								if (list != null) {
									mData.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
