/*
 * Two-level picker for store types and their categories. Opened without KEY_TID, it lists store
 * types; tapping one starts a second instance for result, passing that type's tid, and the second
 * instance lists that type's categories. Tapping a category returns it under KEY_DATA with
 * RESULT_OK, and the first instance's onActivityResult forwards the same extra to its own caller
 * and finishes. onCreate calls initView before initDatas because initDatas shows mLoadingDialog
 * and loads data into the adapter, and initView creates both.
 */
package com.quaratia.gwst.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.StoreStyleAdapter;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取店铺类型或分类[二级]
 */
public class StoreStyleActivity extends BaseActivity {
	
	/**
	 * Request code for the nested category-level instance; onActivityResult matches it before
	 * forwarding a result.
	 */
	public static final int REQ_STYLE = 0x4;
	public static final String KEY_TID = "KEY_TID";
	public static final String KEY_DATA = "KEY_DATA";
	
	private LoadingDialog mLoadingDialog;
	
	private StoreStyleAdapter mAdapter;
	private List<TypeTwoBean> mData;

	/**
	 * An empty tid marks the store-type level; a set tid marks the category level of that type.
	 */
	private String tid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banklist);
		
		initView();
		initDatas();
	}
	
	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);

		mData = new ArrayList<>();
		mAdapter = new StoreStyleAdapter(mContext, mData);
		
		ListView mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		// 回调
		mAdapter.setOnStoreStyleListener(new StoreStyleAdapter.StoreStyleListener() {
			
			@Override
			public void onItem(TypeTwoBean typeTwoBean) {
				// At the top level a tap opens the categories of the tapped type; at the category
				// level it returns the choice, put on this activity's own intent, to the caller.
				if (TextUtil.isEmpty(tid)) {
					// 店铺类型,跳转到店铺分类
					Intent intent = AppIntent.getStoreStyleActivity(mContext);
					intent.putExtra(KEY_TID, String.valueOf(typeTwoBean.getTid()));
					startActivityForResult(intent, REQ_STYLE);
				} else {
					// 店铺分类,跳转返回
					Intent intent = getIntent();
					intent.putExtra(KEY_DATA, typeTwoBean);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
	}
	
	@Override
	protected void initDatas() {
		
		Intent intent = getIntent();
		tid = intent.getStringExtra(KEY_TID);
		
		mLoadingDialog.show();
		
		// The nav title follows the same level rule: store type with no tid, category otherwise.
		String typeName = TextUtil.isEmpty(tid) ? "店铺类型" : "分类";
		
		loadTypeData();
		
		initNav(typeName);
		
	}
	
	private void loadTypeData() {
		// Passes the loading dialog to the callback together with the tid (empty at the top level)
		// and 0.
		AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(tid, 0, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						// The data field is read as a string and parsed again before items is
						// taken from it.
						object = new JSONObject(object.getString("data"));
						
						String items = object.getString("items");
						
						// An anonymous TypeToken subclass keeps the generic List<TypeTwoBean> type
						// at runtime, so Gson can build the typed list.
						Type type = new TypeToken<List<TypeTwoBean>>() {
						}.getType();
						List<TypeTwoBean> data = new Gson().fromJson(items, type);
						// Refills the same list instance the adapter was built with, so
						// notifyDataSetChanged is enough to refresh the ListView.
						mData.clear();
						mData.addAll(data);
						mAdapter.notifyDataSetChanged();
					} else {
						// On a non-success code the server's msg is shown and the list is left as
						// it was.
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
		if (requestCode == REQ_STYLE) {
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK from the category level is passed up; any other result leaves
				// this list open.
				Intent intent = getIntent();
				intent.putExtra(KEY_DATA, data.getSerializableExtra(KEY_DATA));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
}
