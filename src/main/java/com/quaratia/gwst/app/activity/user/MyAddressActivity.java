/*
 * Lists the user's saved addresses. It either only shows them or, when started with KEY_ACTION set
 * to ACTION_FOR_RESULT, returns the tapped address under KEY_DATA. Each onResume calls firstLoad,
 * which reloads the list, so changes made on the add or edit screen show up on return. loadData
 * fetches the addresses and doRes replaces mData; the state field tells onComplete and the start
 * delay whether this is the first load or a pull refresh. A delete goes from the adapter listener
 * through a confirmation dialog to delAddress, which removes the row once the server confirms.
 */
package com.quaratia.gwst.app.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.MyAddressAdapter;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址列表页
 * 
 */
public class MyAddressActivity extends BaseActivity {
	public static final String KEY_ACTION = "KEY_ACTION";
	/**
	 * Values for KEY_ACTION; an intent without the extra behaves as ACTION_FOR_CHECK.
	 */
	public static final int ACTION_FOR_CHECK = 0;
	public static final int ACTION_FOR_RESULT = 1;
	public static final String KEY_DATA = "KEY_DATA";

	private XListView xListView;
	/**
	 * Backing list shared with mAdapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<AddrBean> mData;
	private MyAddressAdapter mAdapter;

	// 0首次加载，1下拉刷新
	private int state;
	// 行为； 0用于点击查看，1用于选择
	private int action;

	// 加载框
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		initNav("我的地址");
		initView();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		firstLoad();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);

		// 空布局
		toggleEmptyView(findViewById(R.id.contanierEmpty), false);

		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		// Load-more is off; loadAddrs takes no page argument and each load replaces the whole
		// list.
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<AddrBean>();
		mAdapter = new MyAddressAdapter(this, mData);

		xListView.setAdapter(mAdapter);

		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In ACTION_FOR_CHECK mode a tap does nothing.
				if (action == ACTION_FOR_RESULT) {
					// 点击选择模式下返回结果
					Intent intent = new Intent();
					// Click positions are offset by one from mData, so position 1 selects
					// mData.get(0).
					intent.putExtra(KEY_DATA, mData.get(position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		mAdapter.setOnAddressListener(new MyAddressAdapter.OnAddressListener() {

			@Override
			public void onEdit(AddrBean data) {
				Intent intent = AppIntent.getAddAddressActivity(mContext);
				// Editing opens the add-address screen with the address id under KEY_ID; the list
				// reloads in onResume when the user returns.
				intent.putExtra("KEY_ID", data.getAid());
				startActivity(intent);
			}

			@Override
			public void onDel(int position, AddrBean data) {
				submitDel(position,data.getAid());
			}
		});

		// 添加新地址
		findViewById(R.id.Btn_addNew).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getAddAddressActivity(mContext));
			}
		});
	}

	@Override
	protected void initDatas() {
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_FOR_CHECK);
	}

	/** 首次自动加载 */
	private void firstLoad() {
		state = AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();
		loadData();
	}

	private void loadData() {

		AsyncHttpClientUtil.getInstance(mContext).loadAddrs(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);

				doRes(res);

				// 空布局
				toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void onFail(int error_code, String message) {
				super.onFail(error_code, message);
				// On failure onComplete runs here; on success it runs in the finally block of
				// doRes, so the refresh indicator ends either way.
				onComplete(xListView, state);

				// 空布局
				toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first load waits 1000 ms before the request starts; pull refreshes
				// start at once.
				if (state == AppConfig.ON_FIRST_REFRESH) {
					// 首次加载时延迟1秒
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	// 处理地址列表结果
	private void doRes(String res) {
		// 处理结果
		try {
			JSONObject objRes = new JSONObject(res);
			int code = objRes.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				// 解析
				JSONObject objData = objRes.getJSONObject("data");
				String itemsStr = objData.getString("items");

				Gson gson = new Gson();
				Type listType = new TypeToken<List<AddrBean>>() {
				}.getType();
				List<AddrBean> list = gson.fromJson(itemsStr, listType);

				// The list is replaced, not appended to, so the repeated loads from onResume do
				// not duplicate rows.
				mData.clear();
				mData.addAll(list);

				mAdapter.notifyDataSetChanged();

			} else if (!TextUtils.isEmpty(objRes.getString("msg"))) {
				// Other codes show a toast only when msg is not empty.
				Toast.makeText(mContext, objRes.getString("msg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure shows a toast and keeps the old list.
			Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs after success, an error code or a parse failure alike.
			onComplete(xListView, state);
		}

	}

	private void delAddress(final int position, String id) {
		mLoadingDialog.show();

		AsyncHttpClientUtil.getInstance(mContext).delAddr(id, new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);

				// 处理结果
				try {
					JSONObject objRes = new JSONObject(res);
					int code = objRes.getInt("code");
					// The row is removed only on CODE_SUCCESS. position is the one captured when
					// delete was tapped, so it must still point at the same row of mData.
					if (code == AppCode.CODE_SUCCESS) {
						// 移除
						mData.remove(position);
					}
					mAdapter.notifyDataSetChanged();

					if (!TextUtils.isEmpty(objRes.getString("msg"))) {
						Toast.makeText(MyAddressActivity.this.mContext, objRes.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}


	/**
	 * 提交删除
	 */
	private void submitDel(final int position,final String id) {
		// Nothing is sent unless the user confirms; the cancel button only closes the dialog.
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("您确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delAddress(position, id);
						
					}
				}).setNegativeButton("取消", null).show();
	}
}
