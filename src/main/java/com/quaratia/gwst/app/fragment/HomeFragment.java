/*
 * Builds the home screen: a pull-to-refresh list whose adapter shows a rotating ad banner,
 * category and static-ad tiles, a news strip and two paged hot-selling lists, next to a hidden
 * city picker panel. onActivityCreated wires the views and then calls initDatas, which resets the
 * page counters and sends independent asynchronous requests. Each callback parses a JSON envelope,
 * compares its code field with the success code and pushes the decoded list into the HomeAdapter.
 * The shared state field tells onComplete whether a finished request was a refresh or a page load,
 * and pnum and pnumcp hold the next page of each hot list. Each hot-list page triggers one comment
 * request per product to build average star scores, and news items are replayed to the adapter by
 * a Handler loop that is rebuilt on each news reply and cleared in onDestroyView.
 */
package com.quaratia.gwst.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.seclevel.MoreSLevelActivity;
import com.quaratia.gwst.app.activity.seclevel.SLevelActivity;
import com.quaratia.gwst.app.activity.user.AboutUsActivity;
import com.quaratia.gwst.app.adapter.CateAdapter;
import com.quaratia.gwst.app.adapter.HomeAdapter;
import com.quaratia.gwst.app.adapter.StaticAdAdapter;
import com.quaratia.gwst.app.adapter.location.LocationHotAdapter;
import com.quaratia.gwst.app.bean.AdBean;
import com.quaratia.gwst.app.bean.AreaBean;
import com.quaratia.gwst.app.bean.CateBean;
import com.quaratia.gwst.app.bean.HotSellBean;
import com.quaratia.gwst.app.bean.MsgBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.bean.SellerInfoBean;
import com.quaratia.gwst.app.bean.StaticAdBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private XListView xListView;
	private HomeAdapter mAdapter;
	private LocationHotAdapter mAreaAdapter;
	private List<AreaBean> mAreaData;
	/**
	 * Set to ON_REFRESH or ON_LOAD just before requests are sent, and read by every list callback
	 * when it calls onComplete; being a single field, a new pull overwrites it for replies still
	 * in flight.
	 */
	private int state;
	/**
	 * Stays null until the first successful news reply; setHandle replaces it on every later news
	 * reply.
	 */
	private Handler handler;
	/**
	 * Message codes understood only by the handler built in setHandle.
	 */
	private static final int FLAG_START_AUTO_SCROLL = 0;
	private static final int FLAG_STOP_AUTO_SCROLL = 1;
	private List<MsgBean> mMsgData = new ArrayList<MsgBean>();
	/**
	 * Page number sent by the next LoadHot; 0 makes the next successful reply replace mList_hot,
	 * and each successful reply increments it, so a refresh asks for page 0 and the following
	 * load-more for page 1.
	 */
	private int pnum = 0;
	/**
	 * Same paging counter as pnum, for the LoadHotCp list.
	 */
	private int pnumcp = 0;
	/**
	 * Overwritten by each comment reply in LoadHotStar and only read inside that callback.
	 */
	SellerCommBean mComData;
	SellerCommBean mComDatacp;
	/**
	 * Accumulates every loaded page of the first hot list; the whole list is handed to the adapter
	 * after each page.
	 */
	private List<HotSellBean> mList_hot = new ArrayList<HotSellBean>();
	/**
	 * Product id to average comment score for the first hot list; entries are added or replaced
	 * per id and never removed, so ids from earlier loads stay in it.
	 */
	Map<Integer, Float> map = new HashMap<Integer, Float>();

	/**
	 * Counterparts of mList_hot and map for the LoadHotCp list.
	 */
	private List<HotSellBean> mList_hotcp = new ArrayList<HotSellBean>();
	Map<Integer, Float> mapcp = new HashMap<Integer, Float>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so nothing is attached here; the fragment framework attaches
		// the returned view.
		return inflater.inflate(R.layout.layout_fragment_home, null);
	}

	/**
	 * initView must run first because initDatas and its callbacks use xListView and the adapters
	 * it creates.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {

		final TextView location_tv = (TextView) findViewById(R.id.location_tv);
		// The stored CITY_NAME is shown only when the app's current city id matches the stored
		// CID_KEY; otherwise the label is built from MyApp.areaName.
		if (MyApp.cid.equals(SharedPreferencesUtil.read(mContext, "CID_KEY"))) {
			location_tv.setText(SharedPreferencesUtil.read(mContext, "CITY_NAME"));
		} else {
			location_tv.setText("当前城市：" + MyApp.areaName);
		}

		// The picker image is sized to the full screen width with height width*10/15, a 2:3 ratio;
		// a 1080 px wide screen gives 1080*10/15 = 720 px, multiplying first so integer division
		// does not truncate early.
		final View locatioin_con = findViewById(R.id.locatioin_con);
		View locatioin_v = findViewById(R.id.locatioin_v);
		LinearLayout.LayoutParams para_con = (LinearLayout.LayoutParams) locatioin_v.getLayoutParams();
		para_con.width = ScreenUtil.getScreenWidth(mContext);
		para_con.height = ScreenUtil.getScreenWidth(mContext) * 10 / 15;
		locatioin_v.setLayoutParams(para_con);

		// The left nav button shows the picker panel and a tap anywhere on the panel hides it
		// again.
		findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AnimationUtil.toggleView(locatioin_con, true);
			}
		});
		locatioin_con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil.toggleView(locatioin_con, false);
			}
		});

		findViewById(R.id.location_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getLocationActivity(mContext));
			}
		});

		findViewById(R.id.SearchBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getSearchActivity(mContext));
			}
		});

		// The same list object is shared with LocationHotAdapter; loadArea fills it in place and
		// notifies the adapter, so it must not be reassigned after this point.
		mAreaData = new ArrayList<AreaBean>();
		GridView gridView = (GridView) findViewById(R.id.GridView);
		GridView gridViewcp = (GridView) findViewById(R.id.gridviewcp);

		mAreaAdapter = new LocationHotAdapter(mAreaData, mContext);
		gridView.setAdapter(mAreaAdapter);

		xListView = (XListView) findViewById(R.id.xlistview);
		mAdapter = new HomeAdapter(mContext);
		xListView.setAdapter(mAdapter);
		// Starts enabled; each hot-list reply later switches it according to the server total.
		xListView.setPullLoadEnable(true);

		// A pull resets both page counters so the next replies clear their lists; unlike initDatas
		// it does not reload categories or areas.
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pnum = 0;
				pnumcp = 0;
				loadFocusAd();
				LoadHot();
				LoadHotCp();
				LoadHomeMsg();
			}

			@Override
			public void onLoadMore() {
				// The counters are kept, so each hot list asks for its next page and appends the
				// result.
				state = AppConfig.ON_LOAD;
				LoadHot();
				LoadHotCp();
			}
		});

		mAreaAdapter.setOnLocationHotListener(new LocationHotAdapter.LocationHotListener() {

			@Override
			public void onItem(AreaBean areaBean) {
				LoadCityData(location_tv, locatioin_con, areaBean);
			}

			private void LoadCityData(TextView textView, View con, AreaBean areaBean) {
				final TextView cityName = (TextView) findViewById(R.id.cityName);

				// Choosing the area whose id equals the stored CID_KEY only restores the stored
				// name and MyApp.cid; any other area is persisted under AREAID_KEY and AREA_NAME
				// and copied into MyApp before everything is reloaded.
				if (areaBean.getAreaId().equals(SharedPreferencesUtil.read(mContext, "CID_KEY"))) {
					cityName.setText(SharedPreferencesUtil.read(mContext, "CITY_NAME"));
					MyApp.cid = areaBean.getAreaId();

				} else {
					SharedPreferencesUtil.write(mContext, "AREAID_KEY", areaBean.getAreaId());
					SharedPreferencesUtil.write(mContext, "AREA_NAME", areaBean.getTitle());
					MyApp.areaid = areaBean.getAreaId();
					MyApp.cid = areaBean.getAreaId();
					MyApp.areaName = areaBean.getTitle();
					textView.setText(areaBean.getTitle());
					if (!TextUtil.isEmpty(MyApp.areaName)) {
						cityName.setText(MyApp.areaName);
					}

				}

				// The panel is closed before initDatas resets the counters and reloads every
				// section for the new area.
				AnimationUtil.toggleView(con, false);
				initDatas();
			}
		});

		mAdapter.setOnHomeAdapterLisener(new HomeAdapter.HomeAdapterLisener() {

			@Override
			public void onMsg(String url) {
				System.out.println("---------------" + url);

				startActivity(new Intent(mContext, AboutUsActivity.class).putExtra("LINK", url));

			}

			@Override
			public StaticAdAdapter.StaticAdListener onStaticAd() {
				return new StaticAdAdapter.StaticAdListener() {

					@Override
					public void onItem(StaticAdBean staticAdBean) {

						// Types 7, 8 and 9 are checked independently; 8 needs a non-empty
						// MyApp.uid or sends the user to login, and 9 parses the link as a numeric
						// seller id, which throws NumberFormatException if the link is not a
						// number.
						if (staticAdBean.getType() == 7) {
							loadZhima();
						}

						if (staticAdBean.getType() == 8) {
							if (TextUtil.isEmpty(MyApp.uid)) {
								startActivity(AppIntent.getLoginActivity(mContext));
								return;
							}
							loadSettled();
						}
						if (staticAdBean.getType() == 9) {
							Intent intent = AppIntent.getISellerDetailActivity(mContext);
							intent.putExtra("SID_KEY", Integer.parseInt(staticAdBean.getLink()));
							startActivity(intent);
						}

					}
				};
			}

			@Override
			public CateAdapter.CateListener onCate() {
				return new CateAdapter.CateListener() {

					@Override
					public void onItem(CateBean cateBean, int position) {
						Intent intent;
						// isShow picks the target: 1 opens SLevel with tid and title, 2 opens
						// MoreSLevel with the title only, 3 opens the promotion list, and any
						// other value opens the product list with a 1-based position, so the first
						// tile (position 0) sends 1.
						if (cateBean.getIsShow() == 1) {
							intent = AppIntent.getSLevelActivity(mContext);
							intent.putExtra(SLevelActivity.KEY_TID, cateBean.getTid());
							intent.putExtra(SLevelActivity.KEY_TITLE, cateBean.getTitle());
						} else if (cateBean.getIsShow() == 2) {
							intent = AppIntent.getMoreSLevelActivity(mContext);
							intent.putExtra(MoreSLevelActivity.KEY_TITLE, cateBean.getTitle());
						} else if (cateBean.getIsShow() == 3) {
							intent = AppIntent.getPromotionListActivity(mContext);
							intent.putExtra("KEY_TID", cateBean.getTid());
							intent.putExtra("KEY_TITLE", cateBean.getTitle());
						} else {
							intent = AppIntent.getIProductListActivity(mContext);
							intent.putExtra("KEY_TID", cateBean.getTid());
							intent.putExtra("KEY_TITLE", cateBean.getTitle());
							intent.putExtra("KEY_POSITION", position + 1);
						}
						startActivity(intent);

					}
				};

			}

			@Override
			public void onImgRoll(AdBean adBean) {
				// Banner type 1 opens seller detail by sid, type 2 opens the link in the in-app
				// web screen, and any other type does nothing.
				if (adBean.getType() == 1) {

					Intent in = AppIntent.getISellerDetailActivity(mContext);
					in.putExtra("SID_KEY", adBean.getSid());
					startActivity(in);

				} else if (adBean.getType() == 2) {
					Intent in = AppIntent.getInnerWebActivity(mContext);
					in.putExtra("KEY_URL", adBean.getLink());
					startActivity(in);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The label is refreshed on each resume because the picker or other screens may have
		// changed MyApp.cid or areaName; with differing ids and an empty areaName the label keeps
		// its old text.
		TextView cityName = (TextView) findViewById(R.id.cityName);

		if (MyApp.cid.equals(SharedPreferencesUtil.read(mContext, "CID_KEY"))) {
			cityName.setText(SharedPreferencesUtil.read(mContext, "CITY_NAME"));
		} else {
			if (!TextUtil.isEmpty(MyApp.areaName)) {
				cityName.setText(MyApp.areaName);
			}
		}

	}

	@Override
	public void initDatas() {
		// State 1 marks these loads as a refresh when their callbacks call onComplete. The page
		// counters restart, so a reload for a newly chosen area replaces both lists.
		state = AppConfig.ON_REFRESH;
		pnum = 0;
		pnumcp = 0;
		loadFocusAd();
		LoadHomeMsg();
		LoadHot();
		LoadHotCp();
		loadCate();

		loadArea();
	}

	private void loadFocusAd() {
		AsyncHttpClientUtil.getInstance(mContext).loadAds(1, 0, new DefaultAsyncCallback(getActivity()) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				System.out.println("---------轮播列表--" + res);
				doFocusAdRes(res);
			}
		});

	}

	/**
	 * The data field is itself a JSON string whose items array becomes the banner list; a
	 * non-success code leaves the banner unchanged, and a parse error is only printed.
	 */
	private void doFocusAdRes(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			int code = jsonObject.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				String rootitem = jsonObject.getString("data");
				JSONObject rootitems = new JSONObject(rootitem);
				String items = rootitems.getString("items");
				Type listType = new TypeToken<List<AdBean>>() {
				}.getType();
				Gson gson = new Gson();
				List<AdBean> mData = gson.fromJson(items, listType);
				mAdapter.updateImgRoll(mData);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 分类
	private void loadCate() {
		// One reply carries both the category tiles (columnList) and the static ads (staList).
		AsyncHttpClientUtil.getInstance(mContext).loadCates(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				try {
					System.out.println("---------分类数据--" + res);
					JSONObject jsonObj = new JSONObject(res);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String data = jsonObj.getString("data");
						JSONObject jsonData = new JSONObject(data);
						Type listCate = new TypeToken<List<CateBean>>() {
						}.getType();
						Type listAd = new TypeToken<List<StaticAdBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<CateBean> mCate = gson.fromJson(jsonData.getString("columnList"), listCate);
						List<StaticAdBean> mAd = gson.fromJson(jsonData.getString("staList"), listAd);

						mAdapter.updateCate(mCate);
						mAdapter.updateStaticAd(mAd);

					}
				} catch (JSONException e) {
					Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
				} finally {
					// onComplete runs on every path of this callback and in onFail, so a failed or
					// malformed reply still reports completion with the current state.
					onComplete(xListView, state);

				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				onComplete(xListView, state);
			}
		});
	}

	// 热卖
	private void LoadHot() {
		AsyncHttpClientUtil.getInstance(mContext).LoadHot(pnum + "", new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				try {
					System.out.println("---------热卖--" + res);
					JSONObject jsonObj = new JSONObject(res);
					int code = jsonObj.getInt("code");
					// data is parsed before the code check, so a reply without a data object
					// throws and is swallowed by the empty catch.
					JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
					if (code == AppCode.CODE_SUCCESS) {
						Type listType = new TypeToken<List<HotSellBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<HotSellBean> mData = gson.fromJson(jsonData.getString("items"), listType);
						if (pnum == 0) {
							mList_hot.clear();
						}
						mList_hot.addAll(mData);
						mAdapter.updateHotSell(mList_hot);
						pnum++;
						// Star requests are sent for every product in the whole list, not only the
						// new page, so products from earlier pages are fetched again.
						for (int i = 0; i < mList_hot.size(); i++) {
							LoadHotStar(mList_hot.get(i).getPid());
						}
					}
					// Runs even when the code is not success; paging stays enabled only while
					// fewer items are held than the total, e.g. 20 of 45 keeps it on and 45 of 45
					// turns it off. LoadHotCp sets the same flag, so whichever reply is handled
					// last decides.
					int total = jsonData.getInt("total");
					if (mList_hot.size() < total) {
						xListView.setPullLoadEnable(true);
					} else {
						xListView.setPullLoadEnable(false);
					}

				} catch (JSONException e) {

				} finally {
					onComplete(xListView, state);

				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				onComplete(xListView, state);
			}
		});
	}

	// 热卖星星数（评论平均分）
	private void LoadHotStar(final int pid) {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyProductsComm(pid, "1", 0, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject jsonObj = new JSONObject(res);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String data = jsonObj.getString("data");
						Gson gson = new Gson();
						mComData = gson.fromJson(data, SellerCommBean.class);
						int i = 0;
						float star = 0.0f;
						if (mComData != null) {
							// The average is the sum of the score strings parsed as floats over
							// their count, e.g. scores 5, 4 and 3 give 12/3 = 4.0; a product with
							// no comments gets 0.
							for (SellerCommBean.SellerItemCommBean sb : mComData.getItems()) {
								i++;
								star = star + Float.valueOf(sb.getScore());
							}
						}
						if (i > 0) {
							map.put(pid, star / i);
						} else {
							map.put(pid, 0f);
						}
						// The cast holds because map is created as a HashMap; the whole map is
						// resent after each product's reply.
						mAdapter.updateHotSellStarMap((HashMap<Integer, Float>) map);

					}
				} catch (JSONException e) {

				}
			}
		});
	}

	// 热卖产品
	private void LoadHotCp() {
		// Mirrors LoadHot for the second hot list, using pnumcp, mList_hotcp and mapcp.
		AsyncHttpClientUtil.getInstance(mContext).LoadHotCp(pnumcp + "",
				new DefaultAsyncCallback(mContext) {

					@Override
					public void onSuccess(String res) {
						try {
							System.out.println("---------热卖产品--" + res);
							JSONObject jsonObj = new JSONObject(res);
							int code = jsonObj.getInt("code");
							JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
							if (code == AppCode.CODE_SUCCESS) {
								Type listType = new TypeToken<List<HotSellBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<HotSellBean> mData = gson.fromJson(jsonData.getString("items"), listType);
								if (pnumcp == 0) {
									mList_hotcp.clear();
								}
								mList_hotcp.addAll(mData);
								mAdapter.updateHotCpSell(mList_hotcp);
								pnumcp++;
								for (int i = 0; i < mList_hotcp.size(); i++) {
									LoadHotCPStar(mList_hotcp.get(i).getPid());
								}
							}
							int total = jsonData.getInt("total");
							if (mList_hotcp.size() < total) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}

						} catch (JSONException e) {

						} finally {
							onComplete(xListView, state);

						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						onComplete(xListView, state);
					}
				});
	}

	// 热卖产品星星数（评论平均分）
	private void LoadHotCPStar(final int pid) {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyProductsComm(pid, "1", 0,
				new DefaultAsyncCallback(mContext) {

					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject jsonObj = new JSONObject(res);
							int code = jsonObj.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								String data = jsonObj.getString("data");
								Gson gson = new Gson();
								mComDatacp = gson.fromJson(data, SellerCommBean.class);
								int i = 0;
								float star = 0.0f;
								// Same averaging as LoadHotStar, stored in mapcp for the second
								// list.
								if (mComDatacp != null) {
									for (SellerCommBean.SellerItemCommBean sb : mComDatacp.getItems()) {
										i++;
										star = star + Float.valueOf(sb.getScore());
									}
								}
								if (i > 0) {
									mapcp.put(pid, star / i);
								} else {
									mapcp.put(pid, 0f);
								}
								mAdapter.updateHotSellCPStarMap((HashMap<Integer, Float>) mapcp);

							}
						} catch (JSONException e) {

						}
					}
				});
	}

	private void loadArea() {
		AsyncHttpClientUtil.getInstance(mContext).loadArea(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject jsonObj = new JSONObject(res);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						JSONObject data = jsonObj.getJSONObject("data");
						String items = data.getString("items");
						Type listType = new TypeToken<List<AreaBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<AreaBean> mData = gson.fromJson(items, listType);
						// The shared list is replaced in place so LocationHotAdapter, which holds
						// the same reference, sees the new areas.
						mAreaData.clear();
						mAreaData.addAll(mData);
						mAreaAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 首页资讯
	private void LoadHomeMsg() {
		AsyncHttpClientUtil.getInstance(mContext).LoadHomeMsg(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				// A reply that comes after onDestroyView starts no loop.
				if (getView() == null) {
					return;
				}
				try {
					System.out.println("==========资讯" + res);
					JSONObject jsonObj = new JSONObject(res);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						JSONObject data = jsonObj.getJSONObject("data");
						String items = data.getString("items");
						Type listType = new TypeToken<List<MsgBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<MsgBean> mData = gson.fromJson(items, listType);
						mMsgData.clear();
						mMsgData.addAll(mData);
						// The stop message is queued on the old handler before the field is
						// replaced; when handled it removes that handler's pending delayed start,
						// so only the new handler keeps looping.
						if (handler != null) {
							stopAutoScroll();
						}
						setHandle();
						startAutoScroll();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadSettled() {
		AsyncHttpClientUtil.getInstance(mContext).loadSettled(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject jsonObj = new JSONObject(res);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Intent intent = AppIntent.getAuthenActivity(mContext);
						Bundle mBundle = new Bundle();
						JSONObject dataJson = jsonObj.getJSONObject("data");
						// The whole data object becomes a SellerInfoBean only when it has a phone
						// field; otherwise the authentication screen opens with no extras. A
						// non-success code shows the server's msg instead.
						if (dataJson.has("phone")) {
							String sellerInfo = jsonObj.getString("data");
							SellerInfoBean bean = new Gson().fromJson(sellerInfo, SellerInfoBean.class);
							mBundle.putSerializable("BEAN", bean);
							intent.putExtras(mBundle);
							System.out.println("---------------bean");
						}
						startActivity(intent);
					} else {
						Toast.makeText(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void loadZhima() {
		// Requires MyApp.u to be non-empty; otherwise the login screen opens instead.
		if (TextUtil.isEmpty(MyApp.u)) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		startActivity(AppIntent.getZhimaActivity(mContext));
	}

	// Refreshes the news data every 5 seconds until stopped
	public void setHandle() {
		// The no-argument Handler binds to the looper of the thread that calls setHandle; a start
		// message pushes the current mMsgData to the adapter and reposts itself after 5000 ms, and
		// a stop message removes pending starts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FLAG_START_AUTO_SCROLL:
					mAdapter.updateMsgData(mMsgData);
					sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, 5000);
					break;
				case FLAG_STOP_AUTO_SCROLL:
					removeMessages(FLAG_START_AUTO_SCROLL);
					break;
				}
			}
		};
	}

	public void startAutoScroll() {
		// handler must be non-null, so setHandle has to run before this or stopAutoScroll.
		handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
	}

	public void stopAutoScroll() {
		handler.sendEmptyMessage(FLAG_STOP_AUTO_SCROLL);
	}

	@Override
	public void onDestroyView() {
		if (handler != null) {
			// Clears every pending message before the view goes away, so the loop stops and no
			// news update reaches the adapter afterwards.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

}
