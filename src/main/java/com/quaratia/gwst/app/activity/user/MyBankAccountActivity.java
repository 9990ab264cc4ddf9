/*
 * Shows the user's bound payout accounts in a swipe-to-delete list, fetching them from the server
 * on every resume and on pull-to-refresh. loadData requests the bind list, and doRes replaces the
 * whole list with the parsed items and ends the refresh indicator. A swipe reveals a delete item
 * that first asks for confirmation in submitDel, then delBind calls the server and removes the row
 * when the server reports success. When started with KEY_ACTION equal to ACTION_FOR_RESULT,
 * tapping a row returns that account under KEY_DATA, stores its bind id under "BindId" in shared
 * preferences, and finishes.
 */
package com.quaratia.gwst.app.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.MyBankAccountAdapter;
import com.quaratia.gwst.app.bean.BindListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenu;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenuCreator;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenuItem;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenuListView;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的支付宝账号<br>
 */
public class MyBankAccountActivity extends BaseActivity
{
	/**
	 * Callers pass this under KEY_ACTION to turn a row tap into picking an account and returning
	 * it as the result.
	 */
	public static final int ACTION_FOR_RESULT = 1;

	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String KEY_DATA = "KEY_DATA";
	private SwipeMenuListView mListView;
	private List<BindListBean> mData;
	private MyBankAccountAdapter mAdapter;
	private LoadingDialog mLoadingDialog;

	/**
	 * Read in initDatas with a default of 0, so without the extra a row tap does nothing.
	 */
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bankaccount);
		initNav("我的支付宝账号");
		initView();
		initDatas();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume means an account added in the add-account screen shows up on
		// return.
		firstLoad();
	}

	/**
	 * Refresh mode of the current request, handed to onComplete so the list view ends the matching
	 * indicator; the first load and pull refresh both write this one field.
	 */
	private int state;

	@Override
	protected void initView()
	{
		mLoadingDialog = new LoadingDialog(mContext);
		mListView = (SwipeMenuListView) findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(true);
		// Load more stays off because the whole list arrives in one request, which is also why
		// onLoadMore is empty.
		mListView.setPullLoadEnable(false);

		mData = new ArrayList<BindListBean>();
		mAdapter = new MyBankAccountAdapter(this, mData);
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore()
			{
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// create delete item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(ScreenUtil.getPixel(mContext, 100));
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				// The swiped row's position indexes mData directly and is captured now, so delBind
				// later removes whatever sits at that index.
				submitDel(position, mData.get(position).getBindId());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (action == ACTION_FOR_RESULT)
				{
					Intent data = new Intent();
					// The row id, cast to int, is used as the index into mData, so this relies on
					// the adapter's item id matching the data index.
					data.putExtra(KEY_DATA, mData.get((int) id));
					setResult(RESULT_OK, data);
					// Persists the chosen bind id so it can be read back later under the key
					// "BindId".
					SharedPreferencesUtil.write(mContext, "BindId",
							mData.get((int) id).getBindId());
					MyBankAccountActivity.this.finish();
				}
			}
		});

		findViewById(R.id.Btn_addNew).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(AppIntent
								.getAddAlipayAccountActivity(mContext));
					}
				});
	}

	@Override
	protected void initDatas()
	{
		action = getIntent().getIntExtra(KEY_ACTION, 0);
	}

	private void firstLoad()
	{
		state = AppConfig.ON_FIRST_REFRESH;
		// Puts the list into its refreshing state before the request is sent.
		mListView.fisrtRefresh();
		loadData();
	}

	private void loadData()
	{
		AsyncHttpClientUtil.getInstance(mContext).loadBindList(
				new DefaultAsyncCallback(mContext)
				{
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						// doRes ends the refresh indicator itself, so only the failure path calls
						// onComplete directly.
						doRes(content);

						MyBankAccountActivity.this.toggleEmptyView(
								findViewById(R.id.contanierEmpty),
								mData.isEmpty());
					}

					@Override
					public void onFail(int code, String strMsg)
					{
						super.onFail(code, strMsg);
						MyBankAccountActivity.this.onComplete(mListView, state);
						MyBankAccountActivity.this.toggleEmptyView(
								findViewById(R.id.contanierEmpty),
								mData.isEmpty());
					}

					@Override
					public void sendStartMessage()
					{
						super.sendStartMessage();
						// Only a first load pauses the calling thread for 1000 ms at request
						// start; pull refreshes go straight on.
						if (state == AppConfig.ON_FIRST_REFRESH)
						{
							try
							{
								Thread.sleep(1000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void doRes(String content)
	{
		try
		{
			JSONObject object = new JSONObject(content);
			// Any other code leaves the current list untouched, though the finally block still
			// ends the refresh.
			if (object.getInt("code") == AppCode.CODE_SUCCESS)
			{
				JSONObject dataObject = object.getJSONObject("data");
				String json_items = dataObject.getString("items");

				Type type = new TypeToken<List<BindListBean>>()
				{
				}.getType();
				List<BindListBean> temps = new Gson().fromJson(json_items, type);

				// Replaces rather than appends, since each response carries the complete list.
				mData.clear();
				mData.addAll(temps);
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on success, on a non-success code and on a JSONException alike, so the refresh
			// indicator never stays spinning after a response.
			onComplete(mListView, state);
		}
	}

	private void delBind(final int position, final String id)
	{
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).bindDel(id,
				new DefaultAsyncCallback(mContext, mLoadingDialog)
				{
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						try
						{
							JSONObject object = new JSONObject(content);
							if (object.getInt("code") == AppCode.CODE_SUCCESS)
							{
								// The row is dropped only on a success code, but the adapter is
								// still refreshed and the server's msg is toasted either way.
								mData.remove(position);
							}

							mAdapter.notifyDataSetChanged();
							Toast.makeText(mContext, object.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	private void submitDel(final int index, final String id)
	{
		// The cancel button has no listener, so it only closes the dialog and nothing is deleted.
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						delBind(index, id);
					}
				}).setNegativeButton("取消", null).show();
	}

}
