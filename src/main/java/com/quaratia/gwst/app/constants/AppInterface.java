/*
 * Holds the request URLs of the app as public static final String constants, with no methods and
 * no mutable state. Every constant except APP_SERVER, APP_SERVER_ADDR, InsertVideo and GetVideo is
 * built by appending a path to APP_SERVER_ADDR, so the host and the "/api" prefix are set in one
 * place. Each path follows a module_action pattern, and the part before the underscore (baseData,
 * user, shop, buyOrder, storeOrder, cash, promotion and others) groups related endpoints. Several
 * constants have near-identical names but point at different paths, so pick them by value, not by
 * name.
 */
package com.quaratia.gwst.app.constants;

/**
 * @description 接口地址
 */
public class AppInterface {

    /**
     * Base host for every derived URL below. Changing it moves all of them, except InsertVideo and
     * GetVideo, which are full literals. These are constant expressions, so Java copies their
     * values into each class that reads them at compile time, and every class that uses them must
     * be recompiled after a change, not just this one.
     */
    public static final String APP_SERVER = "http://app.shop-api.example";

	/**
	 * Adds the "/api" segment once. Each endpoint then appends "/" plus its module_action path. No
	 * trailing slash here, or every URL would get a double slash.
	 */
	public static final String APP_SERVER_ADDR = APP_SERVER + "/api";
    /**
     * Worked example: APP_SERVER + "/api" + "/baseData_param" gives the host followed by
     * "/api/baseData_param".
     */
    public static final String LoadParam = APP_SERVER_ADDR + "/baseData_param";
    /**
     * Shares the buyOrder_ prefix with LoadConfirm but ends in confirmPay, not confirmGoods. The
     * two are distinct endpoints despite the similar names.
     */
    public static final String LoadConfirmGet = APP_SERVER_ADDR + "/buyOrder_confirmPay";


    public static final String LoadHot = APP_SERVER_ADDR + "/baseData_hot";
    public static final String LoadHotCp = APP_SERVER_ADDR + "/baseData_hotcp";
    /**
     * Holds the same string as DatManey, since both end in "/baseData_money". Editing one does not
     * change the other.
     */
    public static final String LoadNewMoney = APP_SERVER_ADDR + "/baseData_money";
    public static final String Login = APP_SERVER_ADDR + "/user_login";
    public static final String ImgCode = APP_SERVER_ADDR + "/baseData_checkCode";
    /**
     * Differs from Login only by the trailing "3" in the path.
     */
    public static final String ThirdLogin = APP_SERVER_ADDR + "/user_login3";
    public static final String LoadCates = APP_SERVER_ADDR + "/baseData_column";
    public static final String LoadTerms = APP_SERVER_ADDR + "/baseData_protocol";
    public static final String Reg = APP_SERVER_ADDR + "/user_reg";
    public static final String SendSMS = APP_SERVER_ADDR + "/sms_send";
    public static final String LoadUserName = APP_SERVER_ADDR + "/user_getUserName";
    public static final String LoadAds = APP_SERVER_ADDR + "/baseData_advert";
    public static final String LoadHomeMsg = APP_SERVER_ADDR + "/baseData_news";
    public static final String Search = APP_SERVER_ADDR + "/baseData_search";
    public static final String HotSearch = APP_SERVER_ADDR + "/baseData_hotSearch";
    public static final String LoadShareFriend = APP_SERVER_ADDR + "/baseData_invitation";
    public static final String LoadBind = APP_SERVER_ADDR + "/user_binding3";
    public static final String locationCity = APP_SERVER_ADDR + "/baseData_location";

    /**
     * Uses the city_ module, unlike loadCity, which uses baseData_city.
     */
    public static final String LoadCityList = APP_SERVER_ADDR + "/city_list3";
    public static final String LoadShopInfo = APP_SERVER_ADDR + "/shop_editShop";
    public static final String LoadAboutUs = APP_SERVER_ADDR + "/baseData_aboutus";
    public static final String SaveShopInfo = APP_SERVER_ADDR + "/shop_saveShop";
    public static final String UpdateUser = APP_SERVER_ADDR + "/user_head";
    public static final String UpdateSeller = APP_SERVER_ADDR + "/shop_head";
    /**
     * Lower-case loadOrderList ("/shop_orderList") and upper-case LoadOrderList
     * ("/downOrder_list") are separate constants. Java names are case-sensitive, so a one-letter
     * slip calls the other endpoint.
     */
    public static final String loadOrderList = APP_SERVER_ADDR + "/shop_orderList";
    public static final String loadDelete = APP_SERVER_ADDR + "/shop_deleteProduct";
    public static final String loadEdit = APP_SERVER_ADDR + "/shop_editProduct";
    public static final String loadPutaWay = APP_SERVER_ADDR + "/shop_putaway";
    public static final String CheckVersion = APP_SERVER_ADDR + "/baseData_checkVer";
    public static final String loadQueryOrderDic = APP_SERVER_ADDR + "/shop_queryOrderDic";
    public static final String loadupload = APP_SERVER_ADDR + "/baseData_upload";
    public static final String loadSaveProduct = APP_SERVER_ADDR + "/shop_saveProduct";
    public static final String loadOptionDic = APP_SERVER_ADDR + "/shop_queryOptionDic";
    public static final String loadTypeTwo = APP_SERVER_ADDR + "/baseData_typeTwo";
    public static final String loadShopProductList = APP_SERVER_ADDR + "/shop_productList";
    public static final String LoadConsumerQuery = APP_SERVER_ADDR + "/shop_consumerQuery";
    public static final String LoadSaveAuth = APP_SERVER_ADDR + "/shop_saveAuth";
    /**
     * Three order-detail URLs exist and are easy to confuse: this one is shop_orderView,
     * OrderDetail is buyOrder_view, and LoadUnderOrderDetail is downOrder_view.
     */
    public static final String LoadOrderDetail = APP_SERVER_ADDR + "/shop_orderView";
    public static final String loadShop = APP_SERVER_ADDR + "/shop_me";
    public static final String loadActiveCode = APP_SERVER_ADDR + "/shop_activate";
    public static final String loadSettled = APP_SERVER_ADDR + "/shop_settled";
    //用户首页
    public static final String UserMe = APP_SERVER_ADDR + "/user_me";
    public static final String Logout = APP_SERVER_ADDR + "/user_logout";
    public static final String UserQRCode = APP_SERVER_ADDR + "/user_QRCode";
    public static final String MemberList = APP_SERVER_ADDR + "/user_memberList";
    //个人
    public static final String loadIncome = APP_SERVER_ADDR + "/user_income";
    public static final String ChangePwd = APP_SERVER_ADDR + "/user_changePwd";
    public static final String FindPwd = APP_SERVER_ADDR + "/user_retrievePwd";
    public static final String SaveUser = APP_SERVER_ADDR + "/user_save";
    /**
     * Same value as LoadNewMoney.
     */
    public static final String DatManey = APP_SERVER_ADDR + "/baseData_money";

    public static final String loadCity = APP_SERVER_ADDR + "/baseData_city";
    public static final String loadArea = APP_SERVER_ADDR + "/baseData_area";
    public static final String Feedback = APP_SERVER_ADDR + "/baseData_feedback";
    //交易
    public static final String LoadRechargeSubmit = APP_SERVER_ADDR + "/recharge_submit";
    public static final String LoadRechargePay = APP_SERVER_ADDR + "/recharge_pay";
    public static final String LoadDeal = APP_SERVER_ADDR + "/baseData_deal";
    public static final String LoadExchange = APP_SERVER_ADDR + "/points_exchange";
    public static final String Zhima = APP_SERVER_ADDR + "/user_zhima";
    public static final String ShiMing = APP_SERVER_ADDR + "/user_shiming";
    /**
     * Full literal on a second host, not built from APP_SERVER. It also uses a slash-separated
     * path rather than the module_action form.
     */
    public static final String InsertVideo = "http://edu.video-api.example/api/user/testapp";
    public static final String GetVideo = "http://edu.video-api.example/api/user/getvideo";
    /**
     * Upper-case counterpart of loadOrderList, under the downOrder_ module.
     */
    public static final String LoadOrderList = APP_SERVER_ADDR + "/downOrder_list";
    public static final String LoadSubmitOrder = APP_SERVER_ADDR + "/downOrder_submit";
    public static final String LoadUnderOrderDetail = APP_SERVER_ADDR + "/downOrder_view";
    /**
     * Cart submission is split across three modules: buyOrder_submitCart here,
     * buyOrder_submitShopCart in LoadBuyShopCart, and storeOrder_submitCart in LoadSubmitCart.
     */
    public static final String LoadBuyCart = APP_SERVER_ADDR + "/buyOrder_submitCart";
    public static final String LoadConfirm = APP_SERVER_ADDR + "/buyOrder_confirmGoods";
    public static final String MyCoupon = APP_SERVER_ADDR + "/coupons_mylist";
    public static final String LoadPointList = APP_SERVER_ADDR + "/user_rightsDetailList";
    //购物车
    public static final String LoadSubmitCart = APP_SERVER_ADDR + "/storeOrder_submitCart";
    //购物车 店铺
    public static final String LoadBuyShopCart = APP_SERVER_ADDR + "/buyOrder_submitShopCart";
    //店铺团购结算
    public static final String submitOrderShopCart = APP_SERVER_ADDR + "/buyOrder_shopCartsubmit";
    //店铺团购支付回调
    public static final String IOrderCallBack = APP_SERVER_ADDR + "/buyOrder_pay";
    /**
     * Pay path for the storeOrder_ module. It parallels IOrderCallBack, which is buyOrder_pay.
     */
    public static final String LoadScoreCallBack = APP_SERVER_ADDR + "/storeOrder_pay";
    public static final String OrderGroup = APP_SERVER_ADDR + "/buyOrder_list";
    public static final String LoadCollectList = APP_SERVER_ADDR + "/collect_list";
    public static final String loadDelCollect = APP_SERVER_ADDR + "/collect_del";
    public static final String loadCollect = APP_SERVER_ADDR + "/collect_coll";
    public static final String EvaluateGroup = APP_SERVER_ADDR + "/buyOrder_comm";
    public static final String LoadConfirmPoints = APP_SERVER_ADDR + "/storeOrder_confirm";
    /**
     * First submission for storeOrder_. A repeat payment goes to SubmitAgainOrderScore
     * (storeOrder_againPay) instead.
     */
    public static final String SubmitOrderScore = APP_SERVER_ADDR + "/storeOrder_submit";
    //积分商城再次支付
    public static final String SubmitAgainOrderScore = APP_SERVER_ADDR + "/storeOrder_againPay";
    /**
     * Closes a buyOrder_ order. The storeOrder_ equivalent is CloseOrderPoints.
     */
    public static final String CloseOrderGroup = APP_SERVER_ADDR + "/buyOrder_close";
    public static final String DeletePromotion = APP_SERVER_ADDR + "/promotion_deletePromotion";
    /**
     * Address endpoints are spread across this file: DelAddr here, and LoadAddrs, EditAddr and
     * SaveAddr further down. All share the address_ module.
     */
    public static final String DelAddr = APP_SERVER_ADDR + "/address_del";
    //优惠券
    public static final String usableCoupon = APP_SERVER_ADDR + "/coupons_usable";
    //购买押金
    public static final String YajinShenqing = APP_SERVER_ADDR + "/buyOrder_yajinShenqing";
    /**
     * The storeOrder_ detail path, distinct from the buyOrder_view used by OrderDetail.
     */
    public static final String LoadOrderPointsDetail = APP_SERVER_ADDR + "/storeOrder_view";
    public static final String LoadAddrs = APP_SERVER_ADDR + "/address_list";
    public static final String EditAddr = APP_SERVER_ADDR + "/address_edit";
    public static final String SaveAddr = APP_SERVER_ADDR + "/address_save";
    public static final String LoadPointsList = APP_SERVER_ADDR + "/points_list";
    public static final String OrderListPoints = APP_SERVER_ADDR + "/storeOrder_list";
    public static final String CommisionLoad = APP_SERVER_ADDR + "/user_commision";
    public static final String CloseOrderPoints = APP_SERVER_ADDR + "/storeOrder_close";
    public static final String EvaluatePoints = APP_SERVER_ADDR + "/storeOrder_comm";
    /**
     * Start of the promotion_ group. LoadPromotionTypeTwo uses promotion_type, not the
     * baseData_typeTwo path held by loadTypeTwo.
     */
    public static final String LoadPromotionTypeTwo = APP_SERVER_ADDR + "/promotion_type";
    public static final String LoadPromotionSubmit = APP_SERVER_ADDR + "/promotion_submit";
    public static final String EditPromotion = APP_SERVER_ADDR + "/promotion_editPromotion";
    public static final String LoadPromotionList = APP_SERVER_ADDR + "/promotion_list";
    public static final String SavePromotion = APP_SERVER_ADDR + "/promotion_savePromotion";
    public static final String AvailablePromotion = APP_SERVER_ADDR + "/promotion_availablePromotion";
    public static final String loadAllType = APP_SERVER_ADDR + "/baseData_allType";
    /**
     * Read paths for storeOrder_ comments and the storeProduct_ view.
     */
    public static final String LoadScoreProductsComm = APP_SERVER_ADDR + "/storeOrder_commList";
    public static final String LoadScoreProductView = APP_SERVER_ADDR + "/storeProduct_view";
    //积分商场
    public static final String LoadScoreProduct = APP_SERVER_ADDR + "/storeProduct_list2";
    /**
     * storeProduct_ listing paths. LoadScoreProduct above ends in "list2", and these two use
     * typeList and labelList.
     */
    public static final String LoadScoreTypeOne = APP_SERVER_ADDR + "/storeProduct_typeList";
    public static final String LoadScoreTypeTwo = APP_SERVER_ADDR + "/storeProduct_labelList";
    //我的
    public static final String CommissionInfo = APP_SERVER_ADDR + "/user_commisionList";
    public static final String EarningInfo = APP_SERVER_ADDR + "/user_incomeList";
    /**
     * Start of the cash_ group: listing, binding, bank list, unbinding and submission.
     */
    public static final String WithdrawInfo = APP_SERVER_ADDR + "/cash_list";
    public static final String BindList = APP_SERVER_ADDR + "/cash_bindList";
    public static final String BindSubmit = APP_SERVER_ADDR + "/cash_bindSubmit";
    public static final String BindBank = APP_SERVER_ADDR + "/cash_bindBank";
    public static final String BankList = APP_SERVER_ADDR + "/cash_bankList";
    public static final String BindDel = APP_SERVER_ADDR + "/cash_bindDel";
    public static final String CashSubmit = APP_SERVER_ADDR + "/cash_submit";
    /**
     * Back on the user_ module, with balance and checkout lists.
     */
    public static final String BalanceList = APP_SERVER_ADDR + "/user_balanceList";
    public static final String BalanceDetail = APP_SERVER_ADDR + "/user_checkoutList";
    //代营销商家列表
    public static final String PromotionSellerList = APP_SERVER_ADDR + "/promotion_sellerList";
    /**
     * Promotion seller view and pay, following PromotionSellerList.
     */
    public static final String PromotionSellerView = APP_SERVER_ADDR + "/promotion_sellerView";
    public static final String PromotionPay = APP_SERVER_ADDR + "/promotion_pay";
    //撮合
    public static final String BuyOrderSubmit = APP_SERVER_ADDR + "/buyOrder_submit";
    /**
     * buyOrder_ repeat payment, the counterpart of SubmitAgainOrderScore for storeOrder_.
     */
    public static final String BuyOrderAgainSubmit = APP_SERVER_ADDR + "/buyOrder_againPay";
    /**
     * buyProduct_ and buySeller_ paths: comment and view for products, and comment, list and view
     * for sellers.
     */
    public static final String BuyProductComm = APP_SERVER_ADDR + "/buyProduct_comm";
    public static final String BuyProductView = APP_SERVER_ADDR + "/buyProduct_view";
    public static final String BuySellerComm = APP_SERVER_ADDR + "/buySeller_comm";
    public static final String BuySellerList = APP_SERVER_ADDR + "/buySeller_list";
    public static final String BuySellerView = APP_SERVER_ADDR + "/buySeller_view";
    public static final String ZuyongGroup = APP_SERVER_ADDR + "/buyOrder_zuyonglist";
    //销售方删除订单
    public static final String closeSellOrder = APP_SERVER_ADDR + "/buyOrder_sellerDel";
    /**
     * Differs from closeSellOrder (buyOrder_sellerDel) only in the action part of the path.
     */
    public static final String deleteOrder = APP_SERVER_ADDR + "/buyOrder_del";
    //用户订单详情
    public static final String OrderDetail = APP_SERVER_ADDR + "/buyOrder_view";
    /**
     * baseData_binding is a different path from LoadBind, which is user_binding3.
     */
    public static final String BinDing = APP_SERVER_ADDR + "/baseData_binding";

}
