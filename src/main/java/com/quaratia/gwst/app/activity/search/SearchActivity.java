/*
 * Lets the user choose a search keyword from a hot-keyword grid, a history list or a text field,
 * and sends every choice through AddDB. AddDB rejects empty input, opens SearchResultActivity with
 * the keyword, then records it through SearchHandler. SearchHistoryAdapter reads from that same
 * handler, so calling notifyDataSetChanged after an add or a clear is what redraws the history
 * list. Hot keywords are fetched once at creation by laodHotSearch, which parses the reply into
 * the list shared with HotSearchAdapter. initView must run before initDatas, because the request
 * callback uses the dialog, list and adapter that initView creates.
 */
package com.quaratia.gwst.app.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.search.HotSearchAdapter;
import com.quaratia.gwst.app.adapter.search.SearchHistoryAdapter;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.database.SearchHandler;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.abslistview.NoScrollGridView;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	/**
	 * Backing list shared with mHotSearchAdapter; it is refilled in place (clear plus addAll) so
	 * the adapter keeps holding the same reference.
	 */
	private List<String> mHotSearchData;
	private HotSearchAdapter mHotSearchAdapter;
	/**
	 * Used both here and inside SearchHistoryAdapter, so changes made through it show up in the
	 * history list once the adapter is notified.
	 */
	private SearchHandler mSearchHandler;
	private SearchHistoryAdapter mSearchHiAdapter;
	/**
	 * Created and shown in initView, then handed to the DefaultAsyncCallback of the hot-search
	 * request.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_search);
		// Order matters: the request started by initDatas has a callback that writes to
		// mHotSearchData and mHotSearchAdapter, which only exist after initView.
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		// Must be assigned before SearchHistoryAdapter is constructed below, since that adapter
		// receives this handler.
		mSearchHandler = DBManager.getInstance(mContext).getSearchHandler();
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		mHotSearchData = new ArrayList<String>();
		NoScrollGridView HotSearch = (NoScrollGridView) findViewById(R.id.HotSearch);
		mHotSearchAdapter = new HotSearchAdapter(mHotSearchData, mContext);
		HotSearch.setAdapter(mHotSearchAdapter);

		ListView HistoryList = (ListView) findViewById(R.id.HistoryList);
		mSearchHiAdapter = new SearchHistoryAdapter(mSearchHandler, mContext);
		HistoryList.setAdapter(mSearchHiAdapter);
		mSearchHiAdapter.notifyDataSetChanged();

		mHotSearchAdapter
				.setOnHotSearchLisListener(new HotSearchAdapter.HotSearchLisListener() {
					@Override
					public void onClick(String KeyWords) {
						AddDB(KeyWords);
					}
				});
		mSearchHiAdapter
				.setOnSearchHistoryListener(new SearchHistoryAdapter.SearchHistoryListener() {

					@Override
					public void onClick(String KeyWords) {
						AddDB(KeyWords);
					}
				});

		// Declared final so the anonymous click listeners below can read it.
		final EditText keyEdit = (EditText) findViewById(R.id.keyEdit);

		findViewById(R.id.submitBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String KeyWords = keyEdit.getText().toString().trim();
						// The field is emptied before AddDB runs, so it is cleared whether or not
						// AddDB accepts the keyword.
						keyEdit.setText(null);
						AddDB(KeyWords);
					}
				});

		findViewById(R.id.clearBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes all stored history through the handler; the notify that follows
						// makes the list redraw from the now empty store.
						mSearchHandler.DelAll();
						mSearchHiAdapter.notifyDataSetChanged();
					}
				});

		findViewById(R.id.Nav_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// This view repeats the submit button's behaviour: read and trim the field, clear it, pass
		// the text to AddDB.
		findViewById(R.id.ll_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String KeyWords = keyEdit.getText().toString().trim();
						keyEdit.setText(null);
						AddDB(KeyWords);
					}
				});
	}

	@Override
	protected void initDatas() {
		laodHotSearch();
	}

	/**
	 * Single entry point for all four ways of searching. Input that TextUtil.isEmpty rejects (for
	 * example a field of spaces, trimmed to "") shows a short toast and returns with nothing
	 * stored and no navigation. Otherwise the result screen is started first, and the keyword is
	 * then stored and the history list refreshed.
	 */
	private void AddDB(String KeyWords) {
		if (TextUtil.isEmpty(KeyWords)) {
			Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = AppIntent.getSearchResultActivity(mContext);
		intent.putExtra(SearchResultActivity.KEYWORDS, KeyWords);
		startActivity(intent);

		mSearchHandler.AddSearchHistory(KeyWords);
		mSearchHiAdapter.notifyDataSetChanged();
	}

	private void laodHotSearch() {
		AsyncHttpClientUtil.getInstance(mContext).HotSearch(
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							// Expected reply: a code field, and a data object whose keywords field
							// holds a JSON array as text; on any other code the server's msg is
							// shown in a toast.
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								JSONObject data = obj.getJSONObject("data");
								String KeyWords = data.getString("keywords");
								// The anonymous TypeToken subclass captures the generic type
								// List<String>, which a plain class literal cannot express because
								// of erasure.
								Type type = new TypeToken<List<String>>() {
								}.getType();
								List<String> mList = new Gson().fromJson(
										KeyWords, type);
								// Replaces the old keywords rather than appending, so a repeated
								// load never duplicates entries.
								mHotSearchData.clear();
								mHotSearchData.addAll(mList);
								mHotSearchAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A missing or mistyped field only prints the stack trace; the grid
							// keeps its previous contents and no message is shown.
							e.printStackTrace();
						}
					};
				});
	}
}
