/*
 * Lets the user pick a city. loadCity fetches cities grouped by key plus optional hot cities,
 * fills the main list below its header and the hot grid, and feeds one key per group to the letter
 * index. Touching a letter scrolls the main list to that group through getLetterPosition. Typing
 * in the search box swaps the main list for a filtered copy built by search. A tap in any list or
 * in the hot grid ends in chooseCity, which stores the city and reopens the main activity.
 */
package com.quaratia.gwst.app.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.location.LocationHotAdapter;
import com.quaratia.gwst.app.adapter.location.LocationListAdapter;
import com.quaratia.gwst.app.adapter.location.LocationListAdapter2;
import com.quaratia.gwst.app.bean.AreaBean;
import com.quaratia.gwst.app.bean.CityBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.LetterListView;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市: 按字母分组的全部城市、热门城市、字母索引和搜索
 */
public class LocationActivity extends BaseActivity {

	/**
	 * Shown by initDatas and handed to loadCity's callback together with the request.
	 */
	private LoadingDialog mLoadingDialog;

	private ListView mListView;
	private ListView mSearchListView;
	private LetterListView mLetterListView;
	private TextView letterTxt;
	private View emptyView;
	private View hotCon;

	/** 全部城市(按字母分组) */
	private List<CityBean> mCityData;
	private LocationListAdapter mAdapter;
	/** 搜索结果 */
	private List<CityBean> mSearchData;
	private LocationListAdapter2 mSearchAdapter;
	/** 热门城市 */
	private List<AreaBean> mHotData;
	private LocationHotAdapter mHotAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initNav("选择城市");
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);

		mListView = (ListView) findViewById(R.id.listview);
		mSearchListView = (ListView) findViewById(R.id.search_listview);
		mLetterListView = (LetterListView) findViewById(R.id.letterListView);
		letterTxt = (TextView) findViewById(R.id.letter_tv);
		emptyView = findViewById(R.id.contanierEmpty);

		// The header holds the current city label and the hot-city grid, and it scrolls with the
		// main list.
		View header = LayoutInflater.from(mContext).inflate(R.layout.view_location_header, null);
		hotCon = header.findViewById(R.id.hot_con);
		// Falls back to MyApp.city_name when no name is stored; if both are empty the label keeps
		// its layout text.
		String cityName = SharedPreferencesUtil.read(mContext, "CITY_NAME");
		if (TextUtil.isEmpty(cityName)) {
			cityName = MyApp.city_name;
		}
		if (!TextUtil.isEmpty(cityName)) {
			((TextView) header.findViewById(R.id.current_city_tv)).setText(cityName);
		}
		// A non-selectable header shifts every list position by the header count, which
		// getLetterPosition adds back in.
		mListView.addHeaderView(header, null, false);

		// loadCity and search clear and refill these lists and then call notifyDataSetChanged,
		// rather than assigning new lists.
		mCityData = new ArrayList<CityBean>();
		mAdapter = new LocationListAdapter(mContext, mCityData);
		mListView.setAdapter(mAdapter);

		mHotData = new ArrayList<AreaBean>();
		mHotAdapter = new LocationHotAdapter(mHotData, mContext);
		((GridView) header.findViewById(R.id.hot_grid)).setAdapter(mHotAdapter);

		mSearchData = new ArrayList<CityBean>();
		mSearchAdapter = new LocationListAdapter2(mContext, mSearchData);
		mSearchListView.setAdapter(mSearchAdapter);

		// One listener serves taps on the grouped list and, through onHotItem, taps on the hot
		// grid. Both paths end in chooseCity.
		LocationListAdapter.LocationListListener listListener = new LocationListAdapter.LocationListListener() {

			@Override
			public void onItem(AreaBean bean) {
				chooseCity(bean);
			}

			@Override
			public LocationHotAdapter.LocationHotListener onHotItem() {
				return new LocationHotAdapter.LocationHotListener() {

					@Override
					public void onItem(AreaBean bean) {
						chooseCity(bean);
					}
				};
			}
		};
		mAdapter.setOnLocationListListener(listListener);
		// onHotItem builds a new listener on each call; here it is called once.
		mHotAdapter.setOnLocationHotListener(listListener.onHotItem());

		mSearchAdapter.setOnLocationListListener(new LocationListAdapter2.LocationListListener() {

			@Override
			public void onItem(AreaBean bean) {
				chooseCity(bean);
			}
		});

		mLetterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(int touchState, String text) {
				// 1: 手指按在某个字母上, 0: 手指抬起
				if (touchState == 1) {
					letterTxt.setText(text);
					letterTxt.setVisibility(View.VISIBLE);
					// A negative position means no group has this key, and the list stays where it
					// is.
					int position = getLetterPosition(text);
					if (position >= 0) {
						mListView.setSelection(position);
					}
				} else {
					letterTxt.setVisibility(View.GONE);
				}
			}
		});

		((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering runs on every edit, using the trimmed text.
				search(s.toString().trim());
			}
		});
	}

	@Override
	protected void initDatas() {
		mLoadingDialog.show();
		loadCity();
	}

	private void loadCity() {
		AsyncHttpClientUtil.getInstance(mContext).loadCity(new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// On any other code the server message is shown and the current lists stay as
					// they were.
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = json.getJSONObject("data");
						Gson gson = new Gson();
						Type type = new TypeToken<List<CityBean>>() {
						}.getType();
						List<CityBean> items = gson.fromJson(data.getString("items"), type);
						// Clearing before addAll keeps a repeated load from doubling the entries.
						mCityData.clear();
						if (items != null) {
							mCityData.addAll(items);
						}
						mAdapter.notifyDataSetChanged();

						// 热门城市可以没有
						mHotData.clear();
						if (data.has("hotItems")) {
							Type hotType = new TypeToken<List<AreaBean>>() {
							}.getType();
							List<AreaBean> hots = gson.fromJson(data.getString("hotItems"), hotType);
							if (hots != null) {
								mHotData.addAll(hots);
							}
						}
						mHotAdapter.notifyDataSetChanged();
						// The hot section in the header is hidden when the server sent no hot
						// cities.
						hotCon.setVisibility(mHotData.isEmpty() ? View.GONE : View.VISIBLE);

						// Builds one index entry per city group, in mCityData order. A null key
						// becomes an empty entry so the array stays aligned with the groups.
						String[] letters = new String[mCityData.size()];
						for (int i = 0; i < mCityData.size(); i++) {
							String key = mCityData.get(i).getKey();
							letters[i] = key == null ? "" : key;
						}
						mLetterListView.updateData(letters);
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 字母对应分组标题在ListView中的位置; 分组0是"全部城市", 城市分组从1开始
	 */
	private int getLetterPosition(String letter) {
		// Starts after the header rows and, for each section, adds that section's row count plus
		// one title row. Section s is matched against mCityData.get(s - 1), and section 0 is never
		// matched. Example: with 1 header, section 0 of 3 rows and section 1 of 5 rows, section 2
		// starts at 1 + 4 + 6 = 11.
		int position = mListView.getHeaderViewsCount();
		for (int section = 0; section < mAdapter.getSectionCount(); section++) {
			if (section > 0 && letter.equals(mCityData.get(section - 1).getKey())) {
				return position;
			}
			position += mAdapter.getCountForSection(section) + 1;
		}
		// Returned when no section's key equals the letter.
		return -1;
	}

	private void search(String keyword) {
		// An empty keyword restores the full list and the letter bar and hides the search results.
		if (TextUtil.isEmpty(keyword)) {
			mSearchListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mLetterListView.setVisibility(View.VISIBLE);
			return;
		}
		mSearchData.clear();
		for (CityBean city : mCityData) {
			if (city.getList() == null) {
				continue;
			}
			List<AreaBean> found = new ArrayList<AreaBean>();
			for (AreaBean area : city.getList()) {
				// If the keyword equals the group key, ignoring case, every area in the group
				// matches; otherwise only areas whose title contains the keyword match. For
				// example, "b" returns the whole group whose key is "B".
				if (keyword.equalsIgnoreCase(city.getKey())
						|| (area.getTitle() != null && area.getTitle().contains(keyword))) {
					found.add(area);
				}
			}
			if (!found.isEmpty()) {
				// Results go into a new group holding only the matched areas, so mCityData itself
				// is never changed by searching.
				CityBean bean = new CityBean();
				bean.setKey(city.getKey());
				bean.setList(found);
				mSearchData.add(bean);
			}
		}
		mSearchAdapter.notifyDataSetChanged();
		mListView.setVisibility(View.GONE);
		mLetterListView.setVisibility(View.GONE);
		mSearchListView.setVisibility(View.VISIBLE);
		toggleEmptyView(emptyView, mSearchData.isEmpty());
	}

	/**
	 * 保存所选城市, 回到首页
	 */
	private void chooseCity(AreaBean bean) {
		// The cid and name are saved for later launches, and MyApp.cid is set so the in-memory
		// value agrees right away.
		SharedPreferencesUtil.write(mContext, "CID_KEY", bean.getCid());
		SharedPreferencesUtil.write(mContext, "CITY_NAME", bean.getTitle());
		MyApp.cid = bean.getCid();

		// CLEAR_TOP: 从首页进来时关掉旧的首页, 新首页按新城市加载
		Intent intent = AppIntent.getMainActivity(mContext);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Closing the picker keeps Back from returning to it from the reopened main screen.
		finish();
	}
}
