/*
 * Shows a grid of sub-categories for the parent Tid passed in the intent, under the title from the
 * same intent. initDatas reads both extras, shows a loading dialog and requests loadTypeTwo with
 * Tid as a string and a fixed 0; the callback refills the grid's list in place. Tapping a cell
 * opens the product list with that cell's tid, a fixed position of 6, the cell's one-based index
 * and a fixed title string.
 */
package com.quaratia.gwst.app.activity.seclevel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.seclevel.SLevelAdapter;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类
 */
public class SLevelActivity extends BaseActivity {
	public static String KEY_TITLE = "KEY_TITLE";
	public static String KEY_TID = "KEY_TID";
	/**
	 * Defaults to 0 when the KEY_TID extra is missing; it is sent to the server as its decimal
	 * string.
	 */
	private int Tid;
	private List<TypeTwoBean> mData;
	private SLevelAdapter mAdapter;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_slevel);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mData = new ArrayList<TypeTwoBean>();
		GridView gridView = (GridView) findViewById(R.id.GridView);
		mAdapter = new SLevelAdapter(mContext, mData);
		gridView.setAdapter(mAdapter);

		mAdapter.setOnSLevelListener(new SLevelAdapter.SLevelListener() {
			@Override
			public void onItem(TypeTwoBean mBean, int position) {
				Intent intent = AppIntent.getIProductListActivity(mContext);
				intent.putExtra("KEY_TID", mBean.getTid());
				// KEY_POSITION is always 6 whichever cell is tapped, while KEY_TWO_POSITION is
				// one-based, so the first cell sends 1.
				intent.putExtra("KEY_POSITION", 6);
				intent.putExtra("KEY_TWO_POSITION",
						position + 1);
				intent.putExtra("KEY_TITLE", "购物");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		Tid = getIntent().getIntExtra(KEY_TID, 0);
		String title = getIntent().getStringExtra(KEY_TITLE);

		initNav(title);
		// Created before loadData because the request callback is constructed with it.
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(
				String.valueOf(Tid), 0,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								// Reading data as a string and parsing it again works both when
								// data is a nested object (getString returns its JSON text) and
								// when it is a string holding JSON.
								JSONObject obj = new JSONObject(
										json.getString("data"));
								String items = obj.getString("items");
								Type type = new TypeToken<List<TypeTwoBean>>() {
								}.getType();
								List<TypeTwoBean> mList = new Gson().fromJson(
										items, type);
								// Clearing first means a reply always replaces the grid rather
								// than adding to it.
								mData.clear();
								mData.addAll(mList);
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mContext,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A parse error is only printed; the grid keeps its earlier contents
							// and no toast is shown.
							e.printStackTrace();
						}
					};

				});
	}

}
