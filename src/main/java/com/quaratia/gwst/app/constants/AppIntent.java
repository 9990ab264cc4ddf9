/*
 * Builds Intent objects for moving between the app's screens, with one static factory per target.
 * Almost every factory takes a Context and returns a new explicit Intent that names one component
 * class and sets no extras, flags or action, so the caller adds any data and then starts it. toTel
 * is the exception: it takes no Context and returns an implicit ACTION_CALL intent for a tel: URI,
 * which the system resolves. Each call builds a fresh Intent, so callers never share or alter one
 * another's intents.
 */
package com.quaratia.gwst.app.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quaratia.gwst.app.activity.AuthenActivity;
import com.quaratia.gwst.app.activity.InnerWebActivity;
import com.quaratia.gwst.app.activity.LocatioinListActivity;
import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.StoreStyleActivity;
import com.quaratia.gwst.app.activity.integrate.EvaluateActivity;
import com.quaratia.gwst.app.activity.integrate.EvaluateDetailActivity;
import com.quaratia.gwst.app.activity.integrate.IPayAgainActivity;
import com.quaratia.gwst.app.activity.integrate.IProductDetailActivity;
import com.quaratia.gwst.app.activity.integrate.IProductListActivity;
import com.quaratia.gwst.app.activity.integrate.ISellerDetailActivity;
import com.quaratia.gwst.app.activity.integrate.OrderDetailActivity;
import com.quaratia.gwst.app.activity.integrate.ShopProductPayActivity;
import com.quaratia.gwst.app.activity.integrate.VideoPlayActivity;
import com.quaratia.gwst.app.activity.location.LocationActivity;
import com.quaratia.gwst.app.activity.pay.BinDingActivity;
import com.quaratia.gwst.app.activity.pay.IntegratePayActivity;
import com.quaratia.gwst.app.activity.promotion.AvailablePromotionActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionListActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionSellerDetailActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionSubmitActivity;
import com.quaratia.gwst.app.activity.score.CartActivity;
import com.quaratia.gwst.app.activity.score.ScoreEvaluateActivity;
import com.quaratia.gwst.app.activity.score.ScoreEvaluateDetailActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductAgainPayActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductDetailActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductListActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductPayActivity;
import com.quaratia.gwst.app.activity.score.ShopCartActivity;
import com.quaratia.gwst.app.activity.search.SearchActivity;
import com.quaratia.gwst.app.activity.search.SearchResultActivity;
import com.quaratia.gwst.app.activity.seclevel.MoreSLevelActivity;
import com.quaratia.gwst.app.activity.seclevel.SLevelActivity;
import com.quaratia.gwst.app.activity.store.ActiveCodeActivity;
import com.quaratia.gwst.app.activity.store.ComManageActivity;
import com.quaratia.gwst.app.activity.store.CouponManageActivity;
import com.quaratia.gwst.app.activity.store.EditPromotionActivity;
import com.quaratia.gwst.app.activity.store.OrderMangerActivity;
import com.quaratia.gwst.app.activity.store.OrderShopDetailActivity;
import com.quaratia.gwst.app.activity.store.QueryCodeActivity;
import com.quaratia.gwst.app.activity.store.ReleaseShopAactivity;
import com.quaratia.gwst.app.activity.store.StoreAccountActivity;
import com.quaratia.gwst.app.activity.store.StoreMainActivity;
import com.quaratia.gwst.app.activity.user.AboutUsActivity;
import com.quaratia.gwst.app.activity.user.AccountActivity;
import com.quaratia.gwst.app.activity.user.AccountBalanceActivity;
import com.quaratia.gwst.app.activity.user.AccountDetailActivity;
import com.quaratia.gwst.app.activity.user.AddAlipayAccountActivity;
import com.quaratia.gwst.app.activity.user.AddBankAccountActivity;
import com.quaratia.gwst.app.activity.user.BankListActivity;
import com.quaratia.gwst.app.activity.user.CollectActivity;
import com.quaratia.gwst.app.activity.user.CommissionWithdrawActivity;
import com.quaratia.gwst.app.activity.user.EarningActivity;
import com.quaratia.gwst.app.activity.user.FeedbackActivity;
import com.quaratia.gwst.app.activity.user.FindPwd1Activity;
import com.quaratia.gwst.app.activity.user.FindPwd2Activity;
import com.quaratia.gwst.app.activity.user.FindPwd3Activity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.activity.user.MyAddressActivity;
import com.quaratia.gwst.app.activity.user.MyBankAccountActivity;
import com.quaratia.gwst.app.activity.user.MyCodeActivity;
import com.quaratia.gwst.app.activity.user.MyExchangeActivity;
import com.quaratia.gwst.app.activity.user.MyExchangeOrderDetailActivity;
import com.quaratia.gwst.app.activity.user.MyMemberActivity;
import com.quaratia.gwst.app.activity.user.MyScoreActivity;
import com.quaratia.gwst.app.activity.user.MyWithdrawActivity;
import com.quaratia.gwst.app.activity.user.MyZuyongActivity;
import com.quaratia.gwst.app.activity.user.RegActivity;
import com.quaratia.gwst.app.activity.user.RegPhoneActivity;
import com.quaratia.gwst.app.activity.user.ShareActivity;
import com.quaratia.gwst.app.activity.user.UpdateAccountActivity;
import com.quaratia.gwst.app.activity.user.UpdatePwdActivity;
import com.quaratia.gwst.app.activity.user.VideoActivity;
import com.quaratia.gwst.app.activity.user.ZhimaActivity;
import com.quaratia.gwst.app.activity.user.address.AddAddressActivity;
import com.quaratia.gwst.app.activity.user.address.EditAddressActivity;
import com.quaratia.gwst.app.map.NGMap;

/**
 * 应用页面直接的跳转
 * 
 */
public class AppIntent {
	
	/**
	 * Intent(Context, Class) reads the package name from the context, so a null context throws
	 * NullPointerException here rather than later at startActivity.
	 */
	public static Intent getMainActivity(Context context) {
		return new Intent(context, MainActivity.class);
	}

	/**
	 * Only the target class is set; any data the web screen needs must be added as extras by the
	 * caller before starting it.
	 */
	public static Intent getInnerWebActivity(Context context) {
		return new Intent(context, InnerWebActivity.class);
	}
	
	/**
	 * Targets LocationActivity from the location package; getLocatioinListActivity further down
	 * targets a different class with a similar name.
	 */
	public static Intent getLocationActivity(Context context) {
		return new Intent(context, LocationActivity.class);
	}
	
	/**
	 * No flags are set, so starting this intent from a non-Activity context, such as the
	 * Application, needs FLAG_ACTIVITY_NEW_TASK added by the caller.
	 */
	public static Intent getLoginActivity(Context context) {
		return new Intent(context, LoginActivity.class);
	}
	
	/**
	 * Each of the three password-recovery steps has its own factory; nothing here links them or
	 * enforces going from step 1 to step 3.
	 */
	public static Intent getFindPwd1Activity(Context context) {
		return new Intent(context, FindPwd1Activity.class);
	}
	
	public static Intent getFindPwd2Activity(Context context) {
		return new Intent(context, FindPwd2Activity.class);
	}
	
	public static Intent getFindPwd3Activity(Context context) {
		return new Intent(context, FindPwd3Activity.class);
	}
	
	public static Intent getAccountActivity(Context context) {
		return new Intent(context, AccountActivity.class);
	}
	
	public static Intent getUpdatePwdActivity(Context context) {
		return new Intent(context, UpdatePwdActivity.class);
	}
	
	public static Intent getUpdateAccountActivity(Context context) {
		return new Intent(context, UpdateAccountActivity.class);
	}

	/**
	 * RegPhoneActivity and RegActivity are separate targets, and the caller chooses which one to
	 * start.
	 */
	public static Intent getRegPhoneActivity(Context context) {
		return new Intent(context, RegPhoneActivity.class);
	}
	
	public static Intent getRegActivity(Context context) {
		return new Intent(context, RegActivity.class);
	}
	
	public static Intent getMyMemberActivity(Context context) {
		return new Intent(context, MyMemberActivity.class);
	}

	public static Intent getMyZuyongActivity(Context context) {
		return new Intent(context, MyZuyongActivity.class);
	}
	
	/**
	 * Targets VideoActivity from the user package, not the integrate package's VideoPlayActivity
	 * returned by getVideoPlayActivity.
	 */
	public static Intent getVideoActivity(Context context) {
		return new Intent(context, VideoActivity.class);
	}
	
	public static Intent getCommissionWithdrawActivity(Context context) {
		return new Intent(context, CommissionWithdrawActivity.class);
	}

	public static Intent getEarningActivity(Context context) {
		return new Intent(context, EarningActivity.class);
	}

	public static Intent getCollectActivity(Context context) {
		return new Intent(context, CollectActivity.class);
	}
	
	public static Intent getFeedbackActivity(Context context) {
		return new Intent(context, FeedbackActivity.class);
	}

	public static Intent getAuthenActivity(Context context) {
		return new Intent(context, AuthenActivity.class);
	}

	/**
	 * The method name keeps the Locatioin spelling of the imported class, and the two must be
	 * renamed together.
	 */
	public static Intent getLocatioinListActivity(Context context) {
		return new Intent(context, LocatioinListActivity.class);
	}

	public static Intent getStoreStyleActivity(Context context) {
		return new Intent(context, StoreStyleActivity.class);
	}

	public static Intent getAboutUsActivity(Context context) {
		return new Intent(context, AboutUsActivity.class);
	}

	/**
	 * The factories from here through getOrderShopDetailActivity all target classes from the store
	 * package.
	 */
	public static Intent getStoreMainActivity(Context context) {
		return new Intent(context, StoreMainActivity.class);
	}
	public static Intent getComManageActivity(Context context) {
		return new Intent(context, ComManageActivity.class);
	}
	/**
	 * The method name keeps the Aactivity spelling of ReleaseShopAactivity, so search for that
	 * spelling when looking for callers.
	 */
	public static Intent getReleaseShopAactivity(Context context) {
		return new Intent(context, ReleaseShopAactivity.class);
	}
	public static Intent getQueryCodeActivity(Context context) {
		return new Intent(context, QueryCodeActivity.class);
	}

	public static Intent getActiveCodeActivity(Context context) {
		return new Intent(context, ActiveCodeActivity.class);
	}

	public static Intent getOrderMangerActivity(Context context) {
		return new Intent(context, OrderMangerActivity.class);
	}
	/**
	 * The store package's order detail screen, distinct from OrderDetailActivity returned by
	 * getOrderDetailActivity.
	 */
	public static Intent getOrderShopDetailActivity(Context context) {
		return new Intent(context, OrderShopDetailActivity.class);
	}

	/**
	 * Search and its result screen are started through separate factories; any query must travel
	 * as an extra that the caller adds.
	 */
	public static Intent getSearchActivity(Context context) {
		return new Intent(context, SearchActivity.class);
	}

	public static Intent getSearchResultActivity(Context context) {
		return new Intent(context, SearchResultActivity.class);
	}

	public static Intent getSLevelActivity(Context context) {
		return new Intent(context, SLevelActivity.class);
	}

	public static Intent getMoreSLevelActivity(Context context) {
		return new Intent(context, MoreSLevelActivity.class);
	}
	/**
	 * 分类
	 * @param context
	 * @return
	 */
	public static Intent getIProductListActivity(Context context) {
		// Any category or filter the list shows must be supplied by the caller as an extra; this
		// factory adds none.
		return new Intent(context, IProductListActivity.class);
	}

	/**
	 * 店铺
	 * @param context
	 * @return
	 */
	public static Intent getISellerDetailActivity(Context context) {
		return new Intent(context, ISellerDetailActivity.class);
	}

	/**
	 * 产品详情
	 * @param context
	 * @return
	 */
	public static Intent getIProductDetailActivity(Context context) {
		// The product is not named here; the caller attaches whatever identifies it before
		// starting the activity.
		return new Intent(context, IProductDetailActivity.class);
	}

	/**
	 * 拨打电话
	 * @param tel 电话号码
	 * @return
	 */
	public static Intent toTel(String tel){
		// The number is concatenated without checks, so a null tel yields the URI tel:null.
		// ACTION_CALL dials at once and needs the CALL_PHONE permission, or startActivity throws
		// SecurityException.
		Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
		return intent;
	}

	/**
	 * 评价详情
	 * @param context
	 * @return
	 */
	public static Intent getEvaluateDetailActivity(Context context) {
		return new Intent(context, EvaluateDetailActivity.class);
	}
	public static Intent getNGMap(Context context) {
		// NGMap comes from the map package rather than an activity package, but it is targeted the
		// same way as the screens above.
		return new Intent(context, NGMap.class);
	}

	/**
	 * 提交订单
	 * @param context
	 * @return
	 */
	public static Intent getIntegratePayActivity(Context context) {
		// Shares the submit-order Javadoc with getShopProductPayActivity below but targets
		// IntegratePayActivity in the pay package, so choose by target class, not by the comment.
		return new Intent(context, IntegratePayActivity.class);
	}

	/**
	 * 提交订单
	 * @param context
	 * @return
	 */
	public static Intent getShopProductPayActivity(Context context) {
		return new Intent(context, ShopProductPayActivity.class);
	}

	/**
	 * 绑定商家
	 * @param context
	 * @return
	 */
	public static Intent getBinDingActivity(Context context) {
		// Targets BinDingActivity in the pay package, and it keeps that capitalization.
		return new Intent(context, BinDingActivity.class);
	}

	/**提现
	 * @param context
	 * @return
	 */
	public static Intent getMyWithdrawActivity(Context context) {
		// The withdraw, bank account, add-account and bank list factories that follow all target
		// classes from the user package.
		return new Intent(context, MyWithdrawActivity.class);
	}

	/**我的银行账户
	 * @param context
	 * @return
	 */
	public static Intent getMyBankAccountActivity(Context context) {
		return new Intent(context, MyBankAccountActivity.class);
	}

	/** 添加银行账号
	 * @param context
	 * @return
	 */
	public static Intent getAddBankAccountActivity(Context context) {
		// Bank and Alipay accounts are added through two different screens, each with its own
		// factory.
		return new Intent(context, AddBankAccountActivity.class);
	}

	/** 添加支付宝账号
	 * @param context
	 * @return
	 */
	public static Intent getAddAlipayAccountActivity(Context context) {
		return new Intent(context, AddAlipayAccountActivity.class);
	}
	
	/**银行列表
	 * @param context
	 * @return
	 */
	public static Intent getBankListActivity(Context context) {
		return new Intent(context, BankListActivity.class);
	}

	/**
	 * 收入
	 */
	public static Intent getStoreAccountActivity(Context context) {
		// The Javadoc labels this income, but the target is the store package's
		// StoreAccountActivity, not the user package's AccountBalanceActivity.
		return new Intent(context, StoreAccountActivity.class);
	}

	/**
	 * 订单详情
	 */
	public static Intent getOrderDetailActivity(Context context) {
		// One of three order detail targets, alongside OrderShopDetailActivity for stores and
		// MyExchangeOrderDetailActivity for exchanges.
		return new Intent(context, OrderDetailActivity.class);
	}

	/** 视频播放 */
	public static Intent getVideoPlayActivity(Context context) {
		return new Intent(context, VideoPlayActivity.class);
	}

	/** 评价 */
	public static Intent getEvaluateActivity(Context context) {
		return new Intent(context, EvaluateActivity.class);
	}

	/**
	 * 订单再次支付
	 * @param context
	 * @return
	 */
	public static Intent getIPayAgainActivity(Context context) {
		// Paying again for a regular order goes here; points-exchange orders use
		// getScoreProductAgainPayActivity instead.
		return new Intent(context, IPayAgainActivity.class);
	}

	/** 我的账户余额 */
	public static Intent getAccountBalanceActivity(Context context) {
		return new Intent(context, AccountBalanceActivity.class);
	}
	
	/** 芝麻信用分 */
	public static Intent getZhimaActivity(Context context) {
		return new Intent(context, ZhimaActivity.class);
	}
	/** 账户明细 */
	public static Intent getAccountDetailActivity(Context context) {
		// Account detail and account balance are separate screens, both in the user package.
		return new Intent(context, AccountDetailActivity.class);
	}

	/** 优惠券管理 */
	public static Intent getCouponManageActivity(Context context) {
		// Coupon management and promotion editing target classes from the store package, while the
		// promotion factories below target the promotion package.
		return new Intent(context, CouponManageActivity.class);
	}

	/** 编辑促销活动 */
	public static Intent getEditPromotionActivity(Context context) {
		return new Intent(context, EditPromotionActivity.class);
	}

	/** 促销活动 */
	public static Intent getPromotionListActivity(Context context) {
		return new Intent(context, PromotionListActivity.class);
	}
	
	/** 商家促销活动详情 */
	public static Intent getPromotionSellerDetailActivity(Context context) {
		// Of the promotion factories, only this one is documented as seller-specific; the list,
		// available and submit screens carry no seller in the intent.
		return new Intent(context, PromotionSellerDetailActivity.class);
	}

	/** 我可用的促销活动 */
	public static Intent getAvailablePromotionActivity(Context context) {
		return new Intent(context, AvailablePromotionActivity.class);
	}

	/** 提交促销活动 */
	public static Intent getPromotionSubmitActivity(Context context) {
		return new Intent(context, PromotionSubmitActivity.class);
	}

	/** 分享我 */
	public static Intent getShareActivity(Context context) {
		return new Intent(context, ShareActivity.class);
	}

	/** 积分兑换商品列表 */
	public static Intent getScoreProductListActivity(Context context) {
		return new Intent(context, ScoreProductListActivity.class);
	}

	/** 积分兑换商品详情 */
	public static Intent getScoreProductDetailActivity(Context context) {
		return new Intent(context, ScoreProductDetailActivity.class);
	}

	/**
	 * The only points-exchange factory without a Javadoc; it targets the score package's pay
	 * screen, which is separate from the re-payment screen further down.
	 */
	public static Intent getScoreProductPayActivity(Context context) {
		return new Intent(context, ScoreProductPayActivity.class);
	}

	/** 积分兑换评价详情 */
	public static Intent getScoreEvaluateDetailActivity(Context context) {
		// Targets the score package's evaluation detail screen, distinct from the integrate
		// package's EvaluateDetailActivity.
		return new Intent(context, ScoreEvaluateDetailActivity.class);
	}
	
	/** 地址列表页面 */
	public static Intent getMyAddressActivity(Context context) {
		// The address list, add address and edit address screens are started separately; any
		// address being edited must be passed by the caller as an extra.
		return new Intent(context, MyAddressActivity.class);
	}
	
	/** 添加地址页面 */
	public static Intent getAddAddressActivity(Context context) {
		return new Intent(context, AddAddressActivity.class);
	}
	
	/** 编辑地址页面 */
	public static Intent getEditAddressActivity(Context context) {
		return new Intent(context, EditAddressActivity.class);
	}
	
	/** 我的积分 */
	public static Intent getMyScoreActivity(Context context) {
		// Points balance and points exchanges are separate screens, both in the user package.
		return new Intent(context, MyScoreActivity.class);
	}

	/** 我的兑换 */
	public static Intent getMyExchangeActivity(Context context) {
		return new Intent(context, MyExchangeActivity.class);
	}

	/** 兑换订单详情 */
	public static Intent getMyExchangeOrderDetailActivity(Context context) {
		return new Intent(context, MyExchangeOrderDetailActivity.class);
	}

	/** 兑换订单，再次支付*/
	public static Intent getScoreProductAgainPayActivity(Context context) {
		return new Intent(context, ScoreProductAgainPayActivity.class);
	}

	/** 积分评价 */
	public static Intent getScoreEvaluateActivity(Context context) {
		// Points evaluation uses its own screen rather than EvaluateActivity from
		// getEvaluateActivity.
		return new Intent(context, ScoreEvaluateActivity.class);
	}

	/** 二维码 */
	public static Intent getMyCodeActivity(Context context) {
		return new Intent(context, MyCodeActivity.class);
	}

	/** 购物车 */
	public static Intent getCartActivity(Context context) {
		// CartActivity and ShopCartActivity are both in the score package; according to its
		// Javadoc, the latter is the cart used within a single merchant.
		return new Intent(context, CartActivity.class);
	}

	/** 购物车，统一商家使用 */
	public static Intent getShopCartActivity(Context context) {
		return new Intent(context, ShopCartActivity.class);
	}

}
