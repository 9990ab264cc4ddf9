/*
 * Gathers app-wide constants: string keys, a config file name, the main tab fragment classes, list
 * refresh modes, sort option tables and order display rows for each order state. The sort tables
 * are arrays of {code, label} pairs. The order tables are indexed by the order state value, so a
 * state number picks its row directly. The two order-state getters build a new array on every
 * call, while the static arrays are one shared instance for every reader.
 */
package com.quaratia.gwst.app.constants;

import android.support.v4.app.Fragment;

import com.quaratia.gwst.app.fragment.HomeFragment;
import com.quaratia.gwst.app.fragment.OrderFragment;
import com.quaratia.gwst.app.fragment.SaiShiFragment;
import com.quaratia.gwst.app.fragment.SellerFragment;
import com.quaratia.gwst.app.fragment.UserFragment;

public class AppConfig {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * From here on each key's value is the same text as its constant name, so no two of these keys
	 * share a value.
	 */
	public static final String USER_NAME = "USER_NAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String CID_KEY = "CID_KEY";
	public static final String AREAID_KEY = "AREAID_KEY";
	public static final String LOCATIONID_KEY = "LOCATIONID_KEY";
	public static final String INVITECODE = "INVITECODE";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String AREA_NAME = "AREA_NAME";
	public static final String HEAD_ICON = "HEAD_ICON";
	public static final String EMAIL = "EMAIL";
	public static final String LOGIN_NAME = "LOGIN_NAME";
	public static final String CELL_PHONE = "CELL_PHONE";
	public static final String UID = "UID";
	public static final String U = "U";
	public static final String realUser_name = "realUser_name";
	public static final String realUser_id = "realUser_id";
	public static final String zhimaPoint = "zhimaPoint";


	public static final String isBindingWechat = "isBindingWechat";
	public static final String isBindingWeibo = "isBindingWeibo";
	public static final String isBindingQQ = "isBindingQQ";
	
	public static final String CONFIG_TXT = "niangao.cfg";
	
	/**
	 * 对应App的模块的fragment
	 */
	public static final Class<Fragment>[] MAIN_TAB_FRAGMENTS = new Class[] {
		HomeFragment.class, SaiShiFragment.class, 
		SellerFragment.class, OrderFragment.class, 
		UserFragment.class
	};
	
	/** 首次加载数据 */
	public static final int ON_FIRST_REFRESH = 0;
	/** 下拉刷新 */
	public static final int ON_REFRESH = ON_FIRST_REFRESH + 1;
	/** 上拉加载 */
	public static final int ON_LOAD = ON_REFRESH + 1;
	
	/** 排序 */
	public static final String[][] SORTDATA = { { "1", "销量最多" }, { "2", "好评最多" }, { "3", "离我最近" } };
	/**
	 * Codes here start at 0 for the default order, unlike SORTDATA above, which starts at 1; each
	 * row is {code, label}.
	 */
	public static final String[][] SORTDATAS = { { "0", "默认排序" }, { "1", "销量最高" }, { "2", "价格最高" }, { "3", "价格最低" } };
	/**
	 * Six rows with codes 0 to 5, and the row index equals the code, so STORE_SORTDATA[i][0] is
	 * String.valueOf(i).
	 */
	public static final String[][] STORE_SORTDATA = { { "0", "默认排序" }, { "1", "发布时间" }, { "2", "销量最高" }, { "3", "销量最低" }, { "4", "价格最高" }, { "5", "价格最低" } };
	/**
	 * 全部 0、待付款 1、待发货 2、待收货 3、待评价 4、已完成 5、关闭 6
	 */
	public static Object[][] getOrderGroupState() {

		// Row index is the state in the Javadoc (0 all through 6 closed). Every row is {1,
		// "#00000000", color, color, label}, and only the last two rows use different third and
		// fourth colors.
		Object[][] s = { { 1, "#00000000", "#F2404B", "#F2404B", "全部" }, { 1, "#00000000", "#F2404B", "#F2404B", "待付款" },
				{ 1, "#00000000", "#3B5200", "#3B5200", "待发货" }, { 1, "#00000000", "#305CBE", "#305CBE", "待收货" },
				{ 1, "#00000000", "#F67C39", "#F67C39", "待评价" }, { 1, "#00000000", "#808080", "#797676", "已完成" },
				{ 1, "#00000000", "#808080", "#797676", "关闭" } };

		// The array literal is evaluated on every call, so each caller gets its own array and may
		// change it freely.
		return s;
	}

	public static Object[][] getOrderPointsState() {

		// This table runs to index 8 (refunding and refunded), and rows 0 and 4 are empty. Reading
		// any element of those two rows throws ArrayIndexOutOfBoundsException, so callers need a
		// length check for those states.
		Object[][] s = {
				{}, { 1, "#00000000", "#FF1934", "#FF1934", "待付款" },
				{ 1, "#00000000", "#FC7514", "#FC7514", "待发货" }, { 1, "#00000000", "#EA1300", "#EA1300", "待收货" },
				{}, { 1, "#00000000", "#989898", "#989898", "已完成" }, { 1, "#00000000", "#9A9A9A", "#9A9A9A", "关闭" },
				{ 1, "#00000000", "#CCCCCC", "#CCCCCC", "退款中" }, { 1, "#00000000", "#CCCCCC", "#CCCCCC", "已退款" }
		};

		return s;
	}

	/** 店铺订单状态名称及颜色，按状态值索引 */
	public static final String[][] STORE_ORDERDATA = {
			{},
			{ "待付款", "#F2404B" },
			{ "待发货", "#6E7B50" },
			{ "待收货", "#000000" },
			{ "待评价", "#F67C39" },
			{ "已完成", "#9A9A9A" },
			{ "关闭", "#797676" } };

}
