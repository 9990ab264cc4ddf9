/*
 * Wraps one shared asynchronous HTTP client and turns each method call into one request to a
 * remote shop API, plus two calls to a separate video host. Callers get the object through
 * getInstance, which creates the static client with a persistent cookie store on first use, and
 * then call a request method with a callback. Most request methods fill a RequestParams with fixed
 * keys, argument values and session values read from MyApp statics or SharedPreferencesUtil, then
 * hand it to get or post. These calls return at once, and the response reaches the caller only
 * through the callback. Most endpoint names are appended to one shared API prefix.
 */
package com.quaratia.gwst.app.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpClientUtil {

	/**
	 * Static, so every wrapper and every request shares one client and the cookie store attached
	 * in the constructor. Cookies the server sets on one response go out with later requests, and
	 * PersistentCookieStore keeps them across app restarts.
	 */
	private static AsyncHttpClient client;

	private static AsyncHttpClientUtil instance;
	/**
	 * Context used by cancelRequests and by every SharedPreferencesUtil read below. It is assigned
	 * only when the constructor also creates the client, so it stays the context of the first
	 * caller to getInstance.
	 */
	private Context mContext;

	/**
	 * Lazy singleton. A new wrapper is built only when none exists or the static client is
	 * missing. Otherwise the first wrapper is returned and the context argument is ignored, so
	 * later callers keep working with the first caller's context.
	 */
	public static AsyncHttpClientUtil getInstance(Context context) {

		if (instance == null || client == null) {

			instance = new AsyncHttpClientUtil(context);

		}

		return instance;

	}

	/**
	 * Does work only on first construction: it creates the client, attaches a cookie store built
	 * from the given context, and records that context for later preference reads.
	 */
	private AsyncHttpClientUtil(Context context) {

		if (client == null) {

			client = new AsyncHttpClient();

			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			client.setCookieStore(myCookieStore);

			mContext = context;

		}

	}

	/**
	 * Passes the stored context and true to the client's cancel call; with true, requests already
	 * in progress may be interrupted, not just queued ones.
	 */
	public void cancelRequests() {

		client.cancelRequests(mContext, true);

	}

	/**
	 * 版本更新
	 * 
	 * @param ver
	 * @param handler
	 */
	public void checkVersion(String ver, DefaultAsyncCallback handler) {
		// type is always the constant 2 here. String.valueOf on a null ver sends the literal text
		// null instead of dropping the key, so callers should pass a real version string.
		String methodName = "baseData_checkVer";

		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(2));
		params.put("ver", String.valueOf(ver));// 客户端版本
		System.out.println("-----------检查版本更新--" + params);

		// GET, so the library URL-encodes the parameters into the query string of the version
		// endpoint; the request runs asynchronously and the result arrives in handler.
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	
	/**
	 * 获取验证码
	 * @param type
	 * @param mobile
	 * @param chkCode
	 */
	public void sendSMS(int type ,String mobile,String chkCode, DefaultAsyncCallback handler) {
		String methodName = "sms_send";

		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("type", String.valueOf(type));// 0验证吗 1注册
		// chkCode is attached only when type is 1; with any other type the argument is ignored.
		// For example, sendSMS(0, m, "abcd", h) sends only mobile and type=0.
		if(type==1){
			params.put("chkCode", chkCode);// 图片验证码
		}
	

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	/**
	 * Sends a parameterless GET to the check-code endpoint. Unlike the other methods it takes an
	 * ImgCodeAsyncCallback, so the response is handled by that callback type.
	 */
	public void  ImgCode(ImgCodeAsyncCallback handler) {
		String methodName = "baseData_checkCode";

		client.get("http://app.shop-api.example/api/" + methodName,  handler);

	}
	
	/**
	 * 注册
	 * @param handler
	 */
	public void reg(String loginName,String password,String userName,String inpcode,String inviteCode,String ThreeType,String openid, DefaultAsyncCallback handler) {
		// Registration goes out as a POST. machineType is the constant 2, also used by login and
		// ThirdLogin, and token is whatever MyApp.TOKEN holds at call time.
		String methodName = "user_reg";

		RequestParams params = new RequestParams();
		params.put("loginName", loginName);//手机号
		params.put("password", password);//密码
		params.put("inpcode", inpcode);//验证码
		params.put("userName", userName);//用户名
		params.put("inviteCode", inviteCode);//邀请码
		params.put("machineType","2");
		// ThreeType and openid are put no matter what they contain, so an empty string still goes
		// out as an empty value under type and openid.
		params.put("type", ThreeType);
		params.put("openid", openid);
		params.put("token", MyApp.TOKEN);

		client.post("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	
	/**
	 * POST with the credentials, machineType 2 and the current MyApp.TOKEN. Any cookies in the
	 * response are kept in the shared persistent store and sent with later calls.
	 */
	public void login(String loginName,String password, DefaultAsyncCallback handler) {
		String methodName = "user_login";

		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("machineType", String.valueOf(2));
		params.put("token", MyApp.TOKEN);

		client.post("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	/**
	 * 芝麻认证
	 * 
	 */
	public void zhima(String idNumber, String realName, DefaultAsyncCallback handler) {
		// GET that adds MyApp.uid, machineType 2 and MyApp.TOKEN to the two identity arguments.
		String methodName = "user_zhima";

		RequestParams params = new RequestParams();
		params.put("loginName", idNumber);
		params.put("password", realName);
		params.put("uid", MyApp.uid);
		params.put("machineType", String.valueOf(2));
		params.put("token", MyApp.TOKEN);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}

	/**
	 * 芝麻认证回调
	 * 
	 */
	public void shiming(String realName, String realUserId,String transactionId,String bizNo, DefaultAsyncCallback handler) {
		// Passes the four identifiers straight through under snake_case keys, unlike the camelCase
		// keys most endpoints here use, and adds the current uid, machineType 2 and token.
		String methodName = "user_shiming";

		RequestParams params = new RequestParams();
		params.put("realuser_name", realName);
		params.put("realuser_id", realUserId);
		params.put("transaction_id", transactionId);
		params.put("biz_no", bizNo);
		params.put("uid", MyApp.uid);
		params.put("machineType", String.valueOf(2));
		params.put("token", MyApp.TOKEN);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	
	/**
	 * 第三方登录
	 * 
	 */
	public void ThirdLogin(int type,String openid, DefaultAsyncCallback handler) {
		// type is turned into text with String.valueOf, so 1 becomes "1". The whole parameter set,
		// openid and token included, is printed to standard output before the POST.
		String methodName = "user_login3";

		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));
		params.put("openid", openid);
		params.put("machineType", "2");
		params.put("token", MyApp.TOKEN);

		System.out.println("---------第三方登录par："+params);
		client.post("http://app.shop-api.example/api/" + methodName, params, handler);
		
	}

	
	
	

	/**
	 * 关于我们
	 * 
	 * @param handler
	 */
	public void loadAboutUs(DefaultAsyncCallback handler) {
		// No RequestParams: the two-argument get sends a bare GET with no query string.
		String methodName = "baseData_aboutus";

		client.get("http://app.shop-api.example/api/" + methodName, handler);

	}
	
	/**
	 * Targets the separate video host. Its path already carries its own prefix, so only the host
	 * is prepended. pageSize is fixed at 30, and MyApp.user must be non-null, because getPassword
	 * is called on it before anything is sent.
	 */
	public void getVideo(int index,DefaultAsyncCallback handler) {
		String methodName="/api/user/getvideo";
	
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		params.put("pageSize", String.valueOf(30));
		params.put("user_name", MyApp.login_name);
		params.put("user_title",MyApp.user.getPassword());
		client.get("http://edu.video-api.example" + methodName, params, handler);

	}
	/**
	 * Same host and keys as getVideo, but user_name and user_title come from the arguments instead
	 * of MyApp.
	 */
	public void insertVideo(String username,String pwd,DefaultAsyncCallback handler) {
		String methodName="/api/user/testapp";
		RequestParams params = new RequestParams();
		
		params.put("user_name", username);
		params.put("user_title", pwd);
		client.get("http://edu.video-api.example" + methodName, params, handler);
	}

	/**
	 * 交易规则
	 * 
	 * @param handler
	 */
	public void loadDeal(DefaultAsyncCallback handler) {
		// Bare GET with no parameters, like loadAboutUs.
		String methodName = "baseData_deal";

		client.get("http://app.shop-api.example/api/" + methodName, handler);

	}

	/**
	 * 意见反馈
	 * 
	 */
	public void feedback(String content, DefaultAsyncCallback handler) {
		// uid comes from MyApp.uid, and content travels in the query string of a GET, so long
		// feedback makes a long URL.
		String methodName = "baseData_feedback";
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("content", content);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	
	
	
	/**
	 * 找回密码
	 * 
	 */
	public void findPwd(String loginName, String password,String mcode, String chkcode,
			DefaultAsyncCallback handler) {
		// Sends the new password with two codes: mcode as given, and chkcode under the key
		// inpcode, the same key reg and changeUser use.
		String methodName = "user_retrievePwd";

		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);//新密码
		params.put("mcode", mcode);//手机验证码
		params.put("inpcode", chkcode); //图片验证码
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	/**
	 * 退出登录
	 * @param handler
	 */
	public void logout( String loginName,String password,  DefaultAsyncCallback handler) {
		// Only sends loginName and password. It does not clear the local cookie store or any MyApp
		// statics, so callers reset session state themselves.
		String methodName = "user_logout";

		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}

	/**
	 * 修改个人头像
	 * 
	 */
	public void uploadUser( InputStream isfile,
			DefaultAsyncCallback handler) {
		// Multipart POST. The stream is attached under head with a generated file name. loginName
		// is read from the user held by SharedPreferencesUtil, so a user must already be stored
		// there or getLoginName fails before sending.
		String methodName = "user_head";

		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("loginName",
				SharedPreferencesUtil.getUser(mContext)
						.getLoginName());
		

		// 上传头像
		params.put("head", isfile, MyApp.uid + System.currentTimeMillis() + ".jpg");

		client.post("http://app.shop-api.example/api/" + methodName, params, handler);

	}

	
	/**
	 * Same payload as uploadUser, including the generated file name and the stored loginName, but
	 * posted to the shop head endpoint.
	 */
	public void uploadSeller( InputStream isfile,
			DefaultAsyncCallback handler) {
		String methodName = "shop_head";

		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("loginName", SharedPreferencesUtil.getUser(mContext).getLoginName());
		

		// 上传头像
		params.put("head", isfile, MyApp.uid + System.currentTimeMillis() + ".jpg");

		client.post("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	/**
	 * 修改个人信息
	 * 
	 */
	public void saveUser(String nickName, String phone, String email,
			String logo, DefaultAsyncCallback handler) {
		// POST keyed by MyApp.u. logo is a plain string value, not a stream, so no multipart part
		// is attached here.
		String methodName = "user_save";

		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("userName", nickName);
		params.put("email", email);
		params.put("logo", logo);

		client.post("http://app.shop-api.example/api/" + methodName, params, handler);

	}

	

	
	/**
	 * 修改密码
	 */

	public void changeUser(String newPassword, String password,String newpayPassword, String paypassword,String loginname,String inpcode,
			DefaultAsyncCallback handler) {
		// Both password pairs and the code go in one POST. Each key is put whatever its content,
		// so an unchanged pair sends whatever strings the caller passes, empty ones included.
		String methodName = "user_changePwd";

		RequestParams params = new RequestParams();

		params.put("u", MyApp.u);
		params.put("newpassword", newPassword);
		params.put("repassword", password);
		params.put("newPayPassword", newpayPassword);
		params.put("rePayPassword", paypassword);
		params.put("loginName", loginname);
		params.put("inpcode", inpcode);
		client.post("http://app.shop-api.example/api/" + methodName, params, handler);

	}

	
	public void loadAds(int type, int cid,
			DefaultAsyncCallback handler) {
		// type goes under adType as text, and cid is read from MyApp.cid at call time.
		String methodName = "baseData_advert";

		RequestParams params = new RequestParams();
		params.put("adType", String.valueOf(type));
		params.put("cid", MyApp.cid);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	
	/**
	 * 分类
	 * @param handler
	 */
	public void loadCates( DefaultAsyncCallback handler) {
		// The only parameter is MyApp.cid, read when the call is made.
		String methodName = "baseData_column";

		RequestParams params = new RequestParams();

		params.put("cid", MyApp.cid);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	

	
	
	/**
	 * 热门推荐
	 * @param index
	 * @param handler
	 */
	public void LoadHot(String index, DefaultAsyncCallback handler) {
		// pageIndex passes through as the caller's string without conversion, so the caller owns
		// the paging counter and where it starts.
		String methodName = "baseData_hot";
		
		RequestParams params = new RequestParams();

		params.put("cid", MyApp.cid);
		params.put("pageIndex", index);
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	/**
	 * 限时抢购
	 * @param index
	 * @param handler
	 */
	public void LoadHotCp(String index, DefaultAsyncCallback handler) {
		// Same parameters as LoadHot but a different endpoint: MyApp.cid plus the caller's page
		// string.
		String methodName = "baseData_hotcp";
		
		RequestParams params = new RequestParams();
		
		params.put("cid", MyApp.cid);
		params.put("pageIndex", index);
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	
	
	/**
	 * 区域
	 * 
	 * @param handler
	 */
	public void loadArea(DefaultAsyncCallback handler) {
		// Same endpoint as loadArea2. This variant reads cid from MyApp.cid, and loadArea2 takes
		// it as an argument.
		String methodName = "baseData_area";

		RequestParams params = new RequestParams();
		
		params.put("cid", MyApp.cid);
		
		client.get("http://app.shop-api.example/api/" + methodName,params, handler);

	}
	
	/**
	 * 区域
	 * 
	 * @param handler
	 */
	public void loadArea2(String cid,DefaultAsyncCallback handler) {
		// Sends the given cid unchanged under cid.
		String methodName = "baseData_area";

		RequestParams params = new RequestParams();
		
		params.put("cid", cid);
		
		client.get("http://app.shop-api.example/api/" + methodName,params, handler);

	}
	


	


	/**
	 *入驻条款 
	 * @param handler
	 */
	public void loadSettled(DefaultAsyncCallback handler) {
		// uid from MyApp.uid is the only parameter.
		String methodName = "shop_settled";

		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	
	
	/**
	 * 城市
	 * 
	 * @param handler
	 */
	public void loadCity(DefaultAsyncCallback handler) {
		// Bare GET with no parameters.
		String methodName = "baseData_city";

		client.get("http://app.shop-api.example/api/" + methodName, handler);

	}
	/**
	 * 定位城市匹配
	 * 
	 * @param handler
	 */
	public void loadlocationCity(DefaultAsyncCallback handler) {
		// longAlt is longitude then latitude joined by a comma; for example 120.1 and 30.2 give
		// "120.1,30.2". loadBuySeller, promotionSellerList and LoadSaveAuth use the same format.
		String methodName = "baseData_location";
		RequestParams params = new RequestParams();
		
		params.put("longAlt", MyApp.Longitude + "," + MyApp.Latitude);
		params.put("cityName", MyApp.city_name);
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
		
	}
	
	/**
	 * 热门搜索
	 * 
	 * @param handler
	 */
	public void HotSearch(DefaultAsyncCallback handler) {
		// Bare GET with no parameters.
		String methodName = "baseData_hotSearch";

		client.get("http://app.shop-api.example/api/" + methodName, handler);

	}
	
	/**
	 * 搜索
	 * 
	 * @param index
	 * @param handler
	 */
	public void Search(String keywords, int index, DefaultAsyncCallback handler) {
		// keywords are URL-encoded by the library into the GET query. index is converted with
		// String.valueOf, and MyApp.cid is added at call time.
		String methodName = "baseData_search";

		RequestParams params = new RequestParams();
		params.put("keywords", keywords);
		params.put("pageIndex", String.valueOf(index));
		params.put("cid", MyApp.cid);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	/**
	 * 根据首页二级分类
	 * @param tid
	 * @param isAll
	 * @param handler
	 */
	public void loadTypeTwo(String tid, int isAll, DefaultAsyncCallback handler) {
		// isAll is an int turned into text, so 1 sends isAll=1. cid comes from MyApp.cid.
		String methodName = "baseData_typeTwo";

		RequestParams params = new RequestParams();
		params.put("tid", tid);
		params.put("isAll", String.valueOf(isAll));
		params.put("cid", MyApp.cid);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}



	/**
	 * 订单排序
	 * 
	 * @param queryType
	 * @param handler
	 */
	public void loadQueryOrderDic(int queryType, DefaultAsyncCallback handler) {
		// queryType is converted from int to text and sent with MyApp.u.
		String methodName = "shop_queryOrderDic";

		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("queryType", String.valueOf(queryType));

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}

	/**
	 * 选项检索
	 * 
	 * @param optionId
	 * @param handler
	 */
	public void loadOptionDic(int optionId, DefaultAsyncCallback handler) {
		// optionId is sent under queryType, the same key loadQueryOrderDic uses, but to a
		// different endpoint.
		String methodName = "shop_queryOptionDic";

		RequestParams params = new RequestParams();
		params.put("queryType", String.valueOf(optionId));
		params.put("u", MyApp.u);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);

	}
	

	

	/**
	 * 卖家列表
	 * 
	 * @param tid
	 * @param orderBy
	 * @param index
	 */
	public void loadBuySeller(int tid, String orderBy,
			int index, DefaultAsyncCallback handler) {
		// tid and the page index are converted to text, cid is read from MyApp.cid, and orderBy
		// goes out unchanged under sort.
		String methodName = "buySeller_list";
		RequestParams params = new RequestParams();
		params.put("tid", String.valueOf(tid));
		params.put("cid", String.valueOf(MyApp.cid));
		params.put("sort", orderBy);
		params.put("pageIndex", String.valueOf(index));
		// orderBy must parse as an int. "3" also adds the current longAlt, any other number leaves
		// it out, and a null or non-numeric value throws NumberFormatException before any request
		// is made.
		if (Integer.parseInt(orderBy) == 3) {
			params.put("longAlt", MyApp.Longitude + "," + MyApp.Latitude);
		}

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	

	/***
	 * 新增收藏
	 * 
	 * @param type
	 * @param typeId
	 * @param handler
	 */
	public void addCollect(String type, int typeId, DefaultAsyncCallback handler) {
		// typeId is converted to text and sent under itemId, together with the given type and
		// MyApp.uid.
		String methodName = "collect_coll";
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("uid", MyApp.uid);
		params.put("itemId", String.valueOf(typeId));
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	
	/**
	 * 删除收藏
	 * 
	 */
	public void delCollect(String ids, DefaultAsyncCallback handler) {
		// ids is sent as a single value, so several ids must already be joined into one string by
		// the caller.
		String methodName = "collect_del";
		RequestParams params = new RequestParams();
		
		params.put("uid", MyApp.uid);
		params.put("ids", ids);
		
		client.get("http://app.shop-api.example/api/" + methodName,params, handler);
	}
	
	
	/**
	 * 收藏列表
	 * @param index
	 * @param handler
	 */
	public void LoadCollectList(int index, DefaultAsyncCallback handler) {
		// type is fixed to "2" here, so this call only ever requests that one kind of collection.
		String methodName = "collect_list";
		RequestParams params = new RequestParams();
		params.put("type", "2");
		params.put("uid", MyApp.uid);
		params.put("pageIndex", String.valueOf(index));
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}


	/**
	 * 商品评论记录
	 * 
	 * @param productId
	 * @param flag
	 * @param pageIndex
	 * @param handler
	 */
	public void loadBuyProductsComm(int productId, String flag,
			int pageIndex, DefaultAsyncCallback handler) {
		String methodName = "buyProduct_comm";
		RequestParams params = new RequestParams();
		params.put("pid", String.valueOf(productId));
		// flag is added only when TextUtil.isEmpty reports it non-empty. Otherwise the key is
		// absent rather than blank.
		if (!TextUtil.isEmpty(flag))
			params.put("flag", flag);// 0=全部，1=好评，2=中评，3=差评，4=有图
		params.put("pageIndex", String.valueOf(pageIndex));

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	/**
	 * 商品详细页
	 * 
	 * @param productId
	 * @param handler
	 */
	public void loadBuyProductView(int productId, DefaultAsyncCallback handler) {
		// The product id is converted to text and sent under pid, together with MyApp.uid.
		String methodName = "buyProduct_view";
		RequestParams params = new RequestParams();
		params.put("pid", String.valueOf(productId));
		params.put("uid", MyApp.uid);

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	/***
	 * 卖家详情
	 * @param sid
	 * @param handler
	 */
	public void loadBuySellerView(int sid,DefaultAsyncCallback handler){
		// The seller id is converted to text and sent under sid, together with MyApp.uid.
		String methodName = "buySeller_view";
		RequestParams params = new RequestParams();
		
		params.put("sid", String.valueOf(sid));
		params.put("uid", MyApp.uid);
		client.get("http://app.shop-api.example/api/"+methodName,params,handler);
	}
	
	
	
	/**
	 * 商家评论
	 * @param sid
	 * @param flag
	 * @param index
	 * @param handler
	 */
	public void loadBuySellserComm(int sid,String flag,int index,DefaultAsyncCallback handler){
		String methodName="buySeller_comm";
		RequestParams params =new RequestParams();
		params.put("sid", String.valueOf(sid));
		// Same optional-flag rule as loadBuyProductsComm: an empty flag leaves the key out
		// entirely.
		if(!TextUtil.isEmpty(flag)){
			params.put("flag", flag);
		}
		params.put("pageIndex", String.valueOf(index));
		client.get("http://app.shop-api.example/api/"+methodName,params,handler);
	}
	
	
	/**
	 * 绑定
	 * @param code
	 * @param handler
	 */
	public void binDing(String code,String cellPhone,DefaultAsyncCallback handler){
		// Sends the code, the cellPhone and MyApp.u in one GET.
		String methodName="baseData_binding";
		RequestParams params=new RequestParams();
		params.put("inpcode", code);
		params.put("mcode", code);
		params.put("cellPhone", cellPhone);
		params.put("u", MyApp.u);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	
	/**
	 * 优惠券
	 * @param status
	 * @param index
	 * @param handler
	 */
	public void myCoupon( int status, int index,DefaultAsyncCallback handler){
		// status is sent under type and the page under pageIndex. Unlike most list calls here,
		// this one is a POST.
		String methodName="coupons_mylist";
		RequestParams params = new  RequestParams();
		
		params.put("u", MyApp.u);
		params.put("type", String.valueOf(status));
		params.put("pageIndex", String.valueOf(index));
		
		client.post("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	/**
	 * 优惠券使用
	 * @param price
	 * @param sids
	 * @param handler
	 */
	public void usableCoupon(String price,String sids,DefaultAsyncCallback handler){
		// POST where sids is sent under the singular key sid and price passes through as text.
		String methodName="coupons_usable";
		RequestParams params = new  RequestParams();
		
		params.put("u", MyApp.u);
		params.put("price", price);
		params.put("sid", sids);
		
		client.post("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	
	
	/**
	 * 购买提交
	 * @param productId
	 * @param num
	 * @param amount
	 * @param payType
	 * @param payStatus
	 * @param name
	 * @param phone
	 * @param adress
	 * @param handler
	 */
	public void loadBuyOrderSubmit(int productId, int num,
			int amount, int payType, int payStatus, String name, String phone,
			String adress,String str,boolean isMianpei, DefaultAsyncCallback handler){
		String methodName = "buyOrder_submit";
		RequestParams params=new RequestParams();
		// u is read from the stored user through SharedPreferencesUtil.getUser, not from MyApp.u.
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("num", String.valueOf(num));
		params.put("pid", String.valueOf(productId));
		// amount is a coupon id with -1 meaning no coupon. With -1 the couponsId key is left out,
		// and any other value, 0 included, is sent.
		if(amount!=-1)
		params.put("couponsId", String.valueOf(amount));
		params.put("type", String.valueOf(payStatus));
		// payStatus is always sent as type, and payType is added only when payStatus is 0, 5, 7 or
		// 9. For example, payStatus 5 with payType 2 sends type=5 and payType=2, while payStatus 1
		// sends type=1 alone.
		if(payStatus==5||payStatus==7||payStatus==9||payStatus==0){
			params.put("payType", String.valueOf(payType));
		}
	
		params.put("name", name);
		params.put("phone", phone);
		params.put("address", adress);
		params.put("specsId", str);
		// mianpeiflg is always present, as the text true or false.
		if(isMianpei){
			params.put("mianpeiflg","true");
		}else{
			params.put("mianpeiflg", "false");
		}
	
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
		
	}
	
	/**
	 * 支付申请
	 * @param payStatus
	 * @param key
	 * @param payType
	 * @param handler
	 */
	public void loadICallBack(int payStatus,String key,int payType, DefaultAsyncCallback handler){
		// u comes from the stored user. payStatus is sent under the key type and payType under the
		// key status, and key is forwarded unchanged.
		String methodName = "buyOrder_pay";
		RequestParams params=new RequestParams();
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("type", String.valueOf(payStatus));
		params.put("key", key);
		params.put("status", String.valueOf(payType));
		
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	/**
	 * 获取猫币余额
	 * @param handler
	 */
	public void loadDatManey(DefaultAsyncCallback handler){
		// Same endpoint as loadNewMoney, but u is read from the stored user instead of MyApp.u.
		String methodName = "baseData_money";
		RequestParams params=new RequestParams();
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		
		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	
	/***
	 * 全部品类
	 * @param handler
	 */
	public void loadAllType(DefaultAsyncCallback handler){
		// Bare GET with no parameters.
		String methodName="baseData_allType";
		client.get("http://app.shop-api.example/api/" + methodName, handler);
	}


	/**
	 * 我的团购
	 * 
	 * @param handler
	 */
	public void orderGroup(int index,int status, DefaultAsyncCallback handler) {
		// Page and status ints are converted to text and sent with MyApp.u.
		String method = "buyOrder_list";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		params.put("status", String.valueOf(status));// 0待支付，1已支付
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}

	/**
	 * 我的租用
	 * 
	 * @param handler
	 */
	public void zuyongGroup(int index, DefaultAsyncCallback handler) {
		// pageSize is fixed at 30, the same size getVideo uses.
		String method = "buyOrder_zuyonglist";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		params.put("pageSize", String.valueOf(30));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}

	/**
	 * 我的
	 * 
	 * @param handler
	 */
	public void UserMe(DefaultAsyncCallback handler) {
		// Prints the parameters to standard output before the GET.
		String method = "user_me";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		System.out.println("-------------"+params);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}

	/**
	 * 我的店铺
	 * 
	 * @param handler
	 */
	public void loadShop(DefaultAsyncCallback handler) {
		// Sends only MyApp.u.
		String methodName = "shop_me";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}


	/**
	 * 商品管理
	 * 
	 * @param pageIndex
	 * @param cateId
	 * @param orderBy
	 * @param search
	 */
	public void loadShopProductList(int pageIndex,
			String cateId, String orderBy, JSONArray search, DefaultAsyncCallback handler) {
		String methodName = "shop_productList";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("cateId", cateId);
		params.put("orderby", orderBy);
		
		// Each search element must be an object with key and value, and each becomes one extra
		// parameter; {"key":"title","value":"lamp"} adds a parameter named title with value lamp.
		// An element missing a field, or not an object, raises JSONException, which is printed and
		// only that element is skipped. A null search throws NullPointerException, so pass an
		// empty JSONArray for no filters.
		for (int i = 0; i < search.length(); i++) {
			JSONObject jo2;
			try {
				jo2 = search.getJSONObject(i);
				String key = jo2.getString("key");
				Object value = jo2.get("value");
				params.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		client.get("http://app.shop-api.example/api/"+methodName,params,  handler);
				
	}

	/**
	 * 删除商品
	 * 
	 * @param jsonArray
	 * @param handler
	 */
	public void loadDelete(String jsonArray,
			DefaultAsyncCallback handler) {
		// type is fixed to "1". productIds carries the jsonArray string as is and is not parsed
		// here.
		String methodName = "shop_deleteProduct";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("type", "1");
		params.put("productIds", jsonArray);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
				
	}

	/**
	 * The ids string is sent unparsed under productIds, and the status int is converted to text.
	 */
	public void loadPutaWay(String jsonArray, int status,
			DefaultAsyncCallback handler) {
		String method = "shop_putaway";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("status", String.valueOf(status));// 1是上架 0是下架
		params.put("productIds", jsonArray);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}

	/**
	 * 用户二维码
	 * 
	 * @param handler
	 */
	public void UserQRCode(DefaultAsyncCallback handler) {
		// Sends only MyApp.u.
		String method = "user_QRCode";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}

	
	/**
	 * 三级分销
	 * @param type
	 * @param pageIndex
	 * @param handler
	 */
	public void memberList(int type, int pageIndex,
			DefaultAsyncCallback handler) {
		// uid from MyApp.uid; the level and page ints are converted to text.
		String methodName = "user_memberList";
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("levelType", String.valueOf(type));// 获取类型，1获取一级会员，2获取二级会员，3获取三级会员
		params.put("pageIndex", String.valueOf(pageIndex));
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}

	/**
	 * 佣金查询
	 * 
	 * @param handler
	 */
	public void commisionLoad( DefaultAsyncCallback handler) {
		// Sends only MyApp.u.
		String methodName = "user_commision";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}

	
	/**
	 * 佣金明细
	 * 
	 * @param index
	 * @param handler
	 */
	public void commissionInfo(int index, DefaultAsyncCallback handler) {
		// MyApp.u plus the page index as text.
		String methodName = "user_commisionList";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}

	/**
	 * 账号管理
	 * @param handler
	 */
	public void bindBank(DefaultAsyncCallback handler){
		// Sends only MyApp.u.
		String methodName = "cash_bindBank";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	

	/**
	 * 删除银行账户
	 * @param bindId
	 * @param handler
	 */
	public void bindDel(String bindId,DefaultAsyncCallback handler){
		// bindId passes through unchanged with MyApp.u.
		String methodName ="cash_bindDel";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("bindId", bindId);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	/**
	 * 获取银行账户
	 * @param handler
	 */
	public void loadBindList(DefaultAsyncCallback handler){
		// Sends only MyApp.u, to the bindList endpoint.
		String methodName ="cash_bindList";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	
	
	
	/**
	 * 银行列表
	 * @param handler
	 */
	public void LoadBankList(DefaultAsyncCallback handler){
		// Bare GET with no parameters.
		String methodName ="cash_bankList";
		client.get("http://app.shop-api.example/api/"+methodName, handler);
	}
	
	/**
	 * 添加账号
	 * @param bankName
	 * @param bindAccount
	 * @param bindName
	 * @param brannchName
	 * @param adress
	 * @param handler
	 */
	public void bindSubmit(String bankName,String bindAccount,String bindName,String brannchName,String adress,DefaultAsyncCallback handler){
		// brannchName is sent under bankSubbranchName. The other arguments keep their own names as
		// keys, and all values travel in the GET query.
		String methodName = "cash_bindSubmit";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("bankName", bankName);
		params.put("bindAccount", bindAccount);
		params.put("bindName", bindName);
		params.put("bankSubbranchName", brannchName);
		params.put("adress", adress);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	
	/**
	 * 零佣金提现记录
	 * @param pageIndex
	 * @param type 0提现记录
	 * @param handler
	 */
	public void withdrawInfo(int pageIndex,int type , DefaultAsyncCallback handler) {
		// Prints the parameters before sending; the page and type ints are converted to text.
		String methodName = "cash_list";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("type", String.valueOf(type));
		System.out.println("-----"+params);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}

	/**
	 * 零佣金提现
	 * 
	 * @param handler
	 */
	public void loadIncome( DefaultAsyncCallback handler) {
		// Sends only MyApp.u.
		String methodName = "user_income";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}

	/**
	 * 上传
	 * @param isfile
	 * @param handler
	 */
	public void loadupload(InputStream isfile,DefaultAsyncCallback handler){
		// Posts the stream under head to the upload endpoint with no other fields. LoadUpFile uses
		// the same endpoint and adds index.
		String methodName = "baseData_upload";
		
		RequestParams params = new RequestParams();

		// 上传头像
		params.put("head", isfile, MyApp.uid + System.currentTimeMillis() + ".jpg");
		client.post("http://app.shop-api.example/api/" + methodName, params, handler);
	}

	/**
	 * 图片上传
	 * 
	 * @param inputStream
	 */
	public void LoadUpFile(String index,InputStream inputStream, DefaultAsyncCallback handler) {
		// index is sent as a plain field next to the file part, and the file name follows the
		// uid-plus-time rule used by uploadUser.
		String methodName = "baseData_upload";
		RequestParams params = new RequestParams();
		params.put("index", index);
		params.put("head", inputStream, MyApp.uid + System.currentTimeMillis() + ".jpg");
		System.out.println("---------上传图片"+params);
		client.post("http://app.shop-api.example/api/" + methodName, params, handler);
	}

	/**
	 * 保存商品
	 * 
	 * @param productId
	 * @param imgs
	 */
	public void loadSaveProduct(int productId, String imgs,String imgs2,
			String title, String yajin, String zuqi, String yuqifei,
			int tid, String scale, String userfulTime,
			String buyNumOrder, String buyNumPerson, String desc, String specsIds, String names,
			String stocks, String price, DefaultAsyncCallback handler) {
		String method = "shop_saveProduct";

		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// productId is sent only when it is above 0; 0 or any negative value leaves the key out.
		if (productId > 0) {
			params.put("productId", String.valueOf(productId));
		}
		// tid is converted to text and sent under currentTid, not tid.
		params.put("currentTid", String.valueOf(tid));
		params.put("imgs", imgs);
		params.put("imgs2", imgs2);
		params.put("title", title);
		params.put("scale", scale);//租用比例
		params.put("yajin", yajin);
		params.put("userfulTime", userfulTime);//有效使用时间
		
		params.put("buyNumOrder", buyNumOrder);//团购满足单数
		params.put("buyNumPerson", buyNumPerson);//团购满足人数
		
		params.put("desc", desc);//描述

		params.put("specsIds", specsIds);//第一组规格
				
		params.put("names", names);//第二组规格
		params.put("stocks", stocks);//库存
		
		params.put("zuqi", zuqi);
		params.put("price", price);
		params.put("yuqifei", yuqifei);
		// Every field, desc and both image lists included, goes into the GET query string, so a
		// long description makes a long URL.
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 保存商品页面
	 * 
	 * @param handler
	 */
	public void LoadParam(DefaultAsyncCallback handler) {
		// Bare GET with no parameters.
		String method = "baseData_param";
		client.get("http://app.shop-api.example/api/" + method, handler);
	}

	
	/**
	 * 商品编辑页面
	 * 
	 * @param productId
	 * @param handler
	 */
	public void loadEdit(int productId, DefaultAsyncCallback handler) {
		// MyApp.u plus the product id as text.
		String method = "shop_editProduct";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("productId", String.valueOf(productId));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 查询消费码
	 * 
	 * @param code
	 * @param handler
	 */
	public void LoadConsumerQuery(String code,
			DefaultAsyncCallback handler) {
		// code is sent under disCode with MyApp.u.
		String method = "shop_consumerQuery";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("disCode", code);
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 激活消费码
	 * 
	 * @param disCodes
	 * @param handler
	 */
	public void loadActiveCode(String disCodes, DefaultAsyncCallback handler) {
		// disCodes passes through unchanged with MyApp.u.
		String method = "shop_activate";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("disCodes", disCodes);
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 订单列表
	 * 
	 * @param index
	 * @param status
	 * @param search
	 * @param handler
	 */
	public void loadOrderList(int status, int index,
			JSONArray search, DefaultAsyncCallback handler) {
		String method = "shop_orderList";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("status", String.valueOf(status));
		// Adds the caller's search pairs with the same key/value rule and per-element
		// JSONException skipping as loadShopProductList. A null search throws before sending, and
		// pageIndex is put after the loop.
		for (int i = 0; i < search.length(); i++) {
			JSONObject jo2;
			try {
				jo2 = search.getJSONObject(i);
				String key = jo2.getString("key");
				Object value = jo2.get("value");
				params.put(key, value);
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		params.put("pageIndex", String.valueOf(index));
		
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	
	/**
	 * 订单列表
	 * 
	 * @param u
	 * @param status
	 * @param index
	 * @param handler
	 */
	public void loadOrderList(String u, int status, int index, DefaultAsyncCallback handler) {
		// Overload that takes u from the argument instead of MyApp.u and sends no search filters.
		String method = "shop_orderList";
		RequestParams params = new RequestParams();
		params.put("u", u);
		params.put("status", String.valueOf(status));
		params.put("pageIndex", String.valueOf(index));
		client.get("http://app.shop-api.example/api/" + method, params, handler);

	}

	/**
	 * 编辑店铺信息
	 * 
	 * @param handler
	 */
	public void LoadShopInfo( DefaultAsyncCallback handler) {
		String method = "shop_editShop";
		RequestParams params = new RequestParams();
		// u is read from stored preferences under key U at call time, not from MyApp.u.
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 保存店铺信息
	 * 
	 * @param shopName
	 * @param shopOwner
	 * @param phone
	 * @param email
	 * @param adress
	 * @param describe
	 * @param surl
	 * @param startTime
	 * @param endTime
	 * @param handler
	 */
	public void SaveShopInfo(String shopName, String shopOwner,
			String phone, String email, String adress, String describe,
			String surl, String startTime, String endTime, String search, String service, String tid,
			DefaultAsyncCallback handler) {
		String method = "shop_saveShop";
		RequestParams params = new RequestParams();
		// u comes from preferences under key U. Several arguments map to other keys: describe goes
		// under average, surl under logo, search under keywords and service under remarks.
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		params.put("title", shopName);
		params.put("userName", shopOwner);
		params.put("phone", phone);
		params.put("email", email);
		params.put("address", adress);
		params.put("average", describe);
		params.put("logo", surl);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("keywords", search);
		params.put("remarks", service);
		params.put("tid", tid);
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	
	/**
	 * 订单详情
	 * 
	 * @param oid
	 * @param handler
	 */
	public void loadOrderDetail(int oid, DefaultAsyncCallback handler) {
		// Endpoint shop_orderView. LoadOrderDetail, which differs only in the case of its name,
		// calls buyOrder_view instead.
		String method = "shop_orderView";
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		params.put("oid", String.valueOf(oid));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}
	
	

	/**
	 * 认证保存
	 * 
	 * @param uid
	 * @param realName
	 * @param adress
	 * @param phone
	 * @param companyName
	 * @param companyAdress
	 * @param provinceId
	 * @param cityId
	 * @param areaId
	 * @param tid
	 * @param idNo
	 * @param idFrontImg
	 * @param idBackImg
	 * @param licenceImg
	 * @param warrantImg
	 * @param handler
	 */
	public void LoadSaveAuth(String uid, String realName,
			String adress, String phone, String companyName,
			String companyAdress, String provinceId,String cityId,String areaId,
			String tid,String idNo,String idFrontImg,String idBackImg,String licenceImg, 
			String warrantImg,
			DefaultAsyncCallback handler) {
		String method = "shop_saveAuth";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("userName", realName);
		params.put("adress", adress);
		params.put("phone", phone);
		// companyName and companyAdress are added only when non-empty, so callers can pass empty
		// strings for fields that do not apply.
		if (!TextUtil.isEmpty(companyName)) {
			params.put("companyName", companyName);
		}
		if (!TextUtil.isEmpty(companyAdress)) {
			params.put("companyAdress", companyAdress);
		}
		params.put("tid", tid);
		// longAlt is taken from MyApp at call time, not from the arguments, using the
		// longitude,latitude format.
		params.put("longAlt", MyApp.Longitude + "," + MyApp.Latitude);//例如：中间用，连接，左边为经度，右边为纬度
		params.put("idNo", idNo);
		params.put("idFrontImg", idFrontImg);//不能为空
		params.put("idBackImg", idBackImg);//不能为空
		// Empty if-branches mean licenceImg is added only when non-empty; warrantImg below follows
		// the same rule.
		if(TextUtil.isEmpty(licenceImg)){
		}else{
			params.put("licenceImg", licenceImg);
		}
		params.put("provinceId", provinceId);//不能为空
		params.put("cityId", cityId);//不能为空
		params.put("areaId", areaId);//不能为空
		if(TextUtil.isEmpty(warrantImg)){	
		}else{
			params.put("warrantImg", warrantImg);//个体户为空
		}
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 购买订单详情
	 * 
	 * @param oid
	 * @param handler
	 */
	public void LoadOrderDetail(int oid, DefaultAsyncCallback handler) {
		// u from preferences key U; oid is converted to text. This calls the buyOrder_view
		// endpoint.
		String method = "buyOrder_view";
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		params.put("oid", String.valueOf(oid));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}

	/**
	 * 团购关闭
	 * 
	 * @param oid
	 * @param handler
	 */
	public void closeOrderGroup(int oid, DefaultAsyncCallback handler) {
		// u from preferences key U; oid is converted to text.
		String method = "buyOrder_close";
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		params.put("oid", String.valueOf(oid));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}


	/** 团购订单删除
	 * 
	 * @param oid
	 * @param handler
	 */
	public void deleteOrder(int oid,DefaultAsyncCallback handler){
		// Same parameters as closeOrderGroup, but sent to the delete endpoint.
		String method ="buyOrder_del";
		RequestParams params=new RequestParams();
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		params.put("oid", String.valueOf(oid));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}
	
	/**
	 * 订单关闭订单
	 * 
	 * @param oid
	 * @param handler
	 */
	public void closeSellOrder(int oid, DefaultAsyncCallback handler) {
		// Same parameters as closeOrderGroup, but sent to the seller-side delete endpoint.
		String method = "buyOrder_sellerDel";
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(mContext, "U"));
		params.put("oid", String.valueOf(oid));
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}
	
	
	
	/**
	 * 评论
	 * @param content
	 * @param score
	 * @param oid
	 * @param handler
	 */
	public void EvaluateGroup(String content,String score, String oid,DefaultAsyncCallback handler){
		// content and score pass through as given; oid is already a string here.
		String method ="buyOrder_comm";
		RequestParams params=new RequestParams();
		params.put("content", content);
		params.put("score", score);
		params.put("oid", oid);
		params.put("u", MyApp.u);
		client.get("http://app.shop-api.example/api/" + method, params, handler);
		
	}
	
	
	
	/**
	 * 再次支付
	 * @param payStatus
	 * @param payType
	 * @param orderId
	 * @param handler
	 */
	public void loadBuyOrderAgainSubmit(String orderId, int payStatus,
			int payType, DefaultAsyncCallback handler){
		String method ="buyOrder_againPay";
		RequestParams params = new RequestParams();
		// u is read from the stored user; orderId is sent unchanged under oid.
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("oid", orderId);
		params.put("type", String.valueOf(payType));
		if(payType==5||payType==7||payType==9||payType==0){
			params.put("payType", String.valueOf(payStatus));
		}
	
		client.get("http://app.shop-api.example/api/" + method, params, handler);
		
	}
	
	
	/**
	 * 提现申请
	 * @param amount
	 * @param bindId
	 * @param type
	 * @param loginName
	 * @param inpcode
	 * @param handler
	 */
	public void cashSubmit(String amount,String bindId,int type,String loginName,String inpcode,
			DefaultAsyncCallback handler){
		String method="cash_submit";
		RequestParams params=new RequestParams();
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("cashPoints",amount);
		// A null bindId falls back to the value stored under BindId. An empty string is not null,
		// so it is sent as is.
		if(bindId==null){
			params.put("bindId", SharedPreferencesUtil.read(mContext, "BindId"));
		}else{
			params.put("bindId", bindId);
		}
		params.put("type", String.valueOf(type));
		params.put("loginName", loginName);
		params.put("inpcode", inpcode);
		// Prints the full parameter set to standard output before the GET.
		System.out.println("--------"+params);
		
		client.get("http://app.shop-api.example/api/"+method,params, handler);
	}

	/**
	 * 零佣金收益明细
	 * 
	 * @param index
	 * @param handler
	 */
	public void earningInfo( int index, DefaultAsyncCallback handler) {
		// MyApp.u plus the page index as text.
		String method = "user_incomeList";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}
	

	/**
	 * 余额
	 * @param handler
	 */
	public void loadNewMoney(DefaultAsyncCallback handler){
		// Same endpoint as loadDatManey, but u comes from MyApp.u. The parameters are printed
		// first.
		String method = "baseData_money";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		System.out.println("---------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 余额提现记录
	 * @param index
	 * @param handler
	 */
	public void balanceList(int index,DefaultAsyncCallback handler){
		// MyApp.u plus the page index as text.
		String method ="user_balanceList";
	
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * 提现记录详情
	 * @param pageIndex
	 * @param handler
	 */
	public void BalanceDetail(int pageIndex,DefaultAsyncCallback handler){
		// MyApp.u plus the page index as text.
		String method ="user_checkoutList";
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(pageIndex));
		
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 推广列表
	 * @param index
	 * @param handler
	 */
	public void loadPromotionList(int index,DefaultAsyncCallback handler){
		// MyApp.u plus the page index as text.
		String method ="promotion_list";
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(index));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 编辑推广页面
	 * @param promotionId
	 * @param handler
	 */
	public void editPromotion(String promotionId ,DefaultAsyncCallback handler){
		// promotionId passes through unchanged with MyApp.u.
		String method ="promotion_editPromotion";
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("promotionId", promotionId);
		
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * 保存推广
	 * @param promotionId
	 * @param handler
	 */
	public void savePromotion(String start,String end,String startdate,String enddate,String num,String limit,String enterMin,String discount,
			int type,String promotionId, String day, DefaultAsyncCallback handler){
		// Argument names differ from keys: num goes under commisionPercent, limit under fullPrice,
		// enterMin under minusPrice, discount under discountPercent and day under isAllDay.
		String method ="promotion_savePromotion";
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("promotionId",promotionId);
		params.put("startTime", start);
		params.put("endTime", end);
		params.put("startDate", startdate);
		params.put("endDate", enddate);
		params.put("commisionPercent", num);
		params.put("fullPrice", limit);
		params.put("minusPrice", enterMin);
		params.put("discountPercent", discount);
		params.put("type", String.valueOf(type));
		params.put("isAllDay", day);
		
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	
	/**
	 * 删除推广
	 * @param promotionIds
	 * @param handler
	 */
	public void deletePromotion(String promotionIds ,DefaultAsyncCallback handler){
		// promotionIds is sent as one string, so several ids must already be joined by the caller.
		String method ="promotion_deletePromotion";
		RequestParams params = new RequestParams();
		
		params.put("u", MyApp.u);
		params.put("promotionIds", promotionIds);
		
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	
	/**
	 * 
	 * @param tid
	 * @param orderBy
	 * @param index
	 */
	public void promotionSellerList(int tid, String orderBy,
			int index, DefaultAsyncCallback handler) {
		String methodName = "promotion_sellerList";
		RequestParams params = new RequestParams();
		params.put("tid", String.valueOf(tid));
		params.put("cid", String.valueOf(MyApp.cid));
		params.put("sort", orderBy);
		params.put("pageIndex", String.valueOf(index));
		// Same orderBy rule as loadBuySeller: it must parse as an int, "3" adds longAlt, and
		// non-numeric text throws NumberFormatException before sending.
		if (Integer.parseInt(orderBy) == 3) {
			params.put("longAlt", MyApp.Longitude + "," + MyApp.Latitude);
		}

		client.get("http://app.shop-api.example/api/" + methodName, params, handler);
	}
	
	
	/**
	 * 推广商家详情
	 * @param sid
	 * @param handler
	 */
	public void promotionSellerView(int sid,DefaultAsyncCallback handler){
		// The seller id is converted to text and sent with MyApp.uid.
		String method="promotion_sellerView";
		RequestParams params = new RequestParams();
		params.put("sid", String.valueOf(sid));//参数1，必填，商家ID
		params.put("uid",MyApp.uid);//参数2，非必填，用户ID，用于查询收藏状态
		
		client.get("http://app.shop-api.example/api/" + method, params, handler);
	}
	
	
	/**
	 * Sends only sid, with no user identity parameter.
	 */
	public void promotionPay(int sid,DefaultAsyncCallback handler){
		String method="promotion_pay";
		RequestParams params=new RequestParams();
		params.put("sid", String.valueOf(sid));
		client.get("http://app.shop-api.example/api/"+method,params,handler);
	}
	
	
	/**
	 * 购买推广可用推广
	 * @param price
	 * @param sid
	 * @param handler
	 */
	public void  availablePromotion(String price,int sid,DefaultAsyncCallback handler){
		// price is sent under amount and sid is converted to text.
		String method="promotion_availablePromotion";
		RequestParams params=new RequestParams();
		params.put("sid", String.valueOf(sid));
		params.put("amount", price);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
		
	}
	
	
	/**
	 * 购买提交
	 * @param promotionId 优惠券Id（没有优惠券则填-1）
	 * @param uid
	 * @param price
	 * @param totalPrice 实际支付猫币
	 * @param payType
	 * @param payStatus
	 * @param handler
	 */
	public void loadPromotionSubmit(String promotionId,int uid,String price,String totalPrice,int payType,int payStatus,DefaultAsyncCallback handler){
		// payType and payStatus go under payType and type. Unlike loadBuyOrderSubmit, payType is
		// always sent here.
		String method="promotion_submit";
		RequestParams params=new RequestParams();
		params.put("u", MyApp.u);
		params.put("promotionId", promotionId);
		params.put("amount", price);
		params.put("sid", String.valueOf(uid));
		params.put("totalPrice", totalPrice);
		params.put("payType", String.valueOf(payType));
		params.put("type", String.valueOf(payStatus));
		client.get("http://app.shop-api.example/api/"+method,params,handler);
	}
	
	/**
	 * 推广二级分类
	 * @param tid
	 * @param isAll
	 * @param handler
	 */
	public void loadPromotionTypeTwo(String tid, int isAll,DefaultAsyncCallback handler){
		// Same parameters as loadTypeTwo, including MyApp.cid, but a different endpoint.
		String methodName="promotion_type";
		RequestParams params=new RequestParams();
		  params.put("tid",tid);
		  params.put("isAll", String.valueOf(isAll));
		  params.put("cid", MyApp.cid);
		
		 client.get("http://app.shop-api.example/api/"+methodName, params, handler);
		
	}
	
	/**
	 * 条款
	 * @param type
	 * @param handler
	 */
	public void LoadTerms(int type,DefaultAsyncCallback handler){
		// type is converted to text and is the only parameter.
		String method="baseData_protocol";
		RequestParams params=new RequestParams();
		params.put("type", String.valueOf(type));//1用户注册协议，2入驻协议，3经营协议
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 分享好友
	 * @param handler
	 */
	public void LoadShareFriend(DefaultAsyncCallback handler){
		// uid from MyApp.uid is the only parameter.
		String method="baseData_invitation";
		RequestParams params=new RequestParams();
		params.put("uid", MyApp.uid);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 积分商品二级分类
	 * @param tid
	 * @param isAll
	 * @param handler
	 */
	public void loadScoreTypeTwo(String tid, int isAll,DefaultAsyncCallback handler){
		// Unlike loadTypeTwo, no cid is sent.
		String method="storeProduct_labelList";
		RequestParams params=new RequestParams();
		params.put("tid", tid);
		params.put("isAll", String.valueOf(isAll));//是否含请选择
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 积分商品一级分类
	 * @param isAll
	 * @param handler
	 */
	public void loadScoreTypeOne(int isAll,DefaultAsyncCallback handler){
		// isAll is the only parameter.
		String method="storeProduct_typeList";
		RequestParams params=new RequestParams();
		params.put("isAll", String.valueOf(isAll));//是否含请选择
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * 积分商品列表
	 * @param tid
	 * @param orderBy
	 * @param pageIndex
	 * @param isAll
	 * @param handler
	 */
	public void loadScoreProduct(int tid,String orderBy,int pageIndex,String isAll,DefaultAsyncCallback handler){
		// Here isAll is a string passed through unchanged, while loadScoreTypeOne and
		// loadScoreTypeTwo take it as an int.
		String methodName="storeProduct_list2";
		RequestParams params=new RequestParams();
		params.put("tid", String.valueOf(tid));
		params.put("sort", orderBy);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("isAll", isAll);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
		
	}
	
	
	/**
	 * 积分商品详情
	 * @param pid
	 * @param handler
	 */
	public void loadScoreProductView(String pid,DefaultAsyncCallback handler){
		// pid passes through unchanged as the only parameter.
		String method ="storeProduct_view";
		RequestParams params=new RequestParams();
		params.put("pid",pid);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
		
	}
	
	/**
	 * 积分商品评论
	 * @param pid
	 * @param flag
	 * @param index
	 * @param handler
	 */
	public void loadScoreProductsComm(String pid,String flag,int index,DefaultAsyncCallback handler){
		String method="storeOrder_commList";
		RequestParams params = new RequestParams();
		params.put("pid", pid);
		// flag is always put here, unlike the empty-check in loadBuyProductsComm, so an empty flag
		// is sent as an empty value.
		params.put("flag", flag);
		params.put("pageIndex", String.valueOf(index));
		client.get("http://app.shop-api.example/api/"+method, params, handler);
		
	}
	
	
	/**
	 * 组合积分商品预览订单
	 * 参数1，必填，用户id
	 * 参数2，必填，购物车Id，KV列表，键为购物车Id，值为购买数量，如：{382128:1,382169:3}（以json格式传输）
	 * @param pitems
	 * @param handler
	 */
	public void loadSubmitCart(String pitems,DefaultAsyncCallback handler){
		// pitems is forwarded as an already serialized string with MyApp.uid and is not validated
		// here.
		String method ="storeOrder_submitCart";
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("pitems", pitems);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	//购物车
	public void loadBuyShopCart(String pitems,DefaultAsyncCallback handler){
		// Same parameters as loadSubmitCart, but sent to the buy-order cart endpoint.
		String method ="buyOrder_submitShopCart";
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("pitems", pitems);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	
	
	/**
	 * 地址管理
	 * @param handler
	 */
	public void loadAddrs(DefaultAsyncCallback handler){
		// Sends only MyApp.u.
		String method="address_list";
		RequestParams params=new RequestParams();
		params.put("u", MyApp.u);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * Sends both MyApp.u and MyApp.uid. The isDefault and gender ints are converted to text, and
	 * the parameters are printed before sending.
	 */
	public void saveAddr(String aid,String name,String phone,String adress,int isDefault,String provinceId,String cityId,String areaId, int gender,DefaultAsyncCallback handler){
		String methodName="address_save";
		RequestParams params =new RequestParams();
		params.put("u", MyApp.u);
		params.put("uid", MyApp.uid);
		params.put("aid", aid);
		params.put("name", name);
		params.put("phone", phone);
		params.put("address", adress);
		params.put("provinceId", provinceId);
		params.put("areaId", areaId);
		params.put("cityId", cityId);
		params.put("isDef",String.valueOf(isDefault));
		params.put("gender", String.valueOf(gender));
		
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
		
	}
	
	
	
	/**
	 * 地址详情
	 * @param aid
	 * @param handler
	 */
	public void loadAddrDetail(String aid,DefaultAsyncCallback handler){
		// aid passes through with MyApp.u.
		String methodName="address_edit";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("aid", aid);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	/**
	 * 删除地址
	 * @param aid
	 * @param handler
	 */
	public void delAddr(String aid,DefaultAsyncCallback handler){
		// Same parameters as loadAddrDetail, sent to the delete endpoint.
		String methodName="address_del";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("aid", aid);
		
		client.get("http://app.shop-api.example/api/"+methodName, params, handler);
	}
	
	/**
	 * 提交订单
	 * @param aid
	 * @param pitems
	 * @param status
	 * @param typ
	 * @param points
	 */
	public void submitOrderScore(String aid,String pitems,int status,int typ,Double points,DefaultAsyncCallback handler){
		// status is sent under payType and typ under type. points goes through String.valueOf on a
		// Double, so 12.5 becomes "12.5", 3.0 becomes "3.0" and null becomes "null".
		String method ="storeOrder_submit";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("aid", aid);
		params.put("pitems", pitems);
		params.put("payType", String.valueOf(status));
		params.put("type", String.valueOf(typ));
		params.put("points", String.valueOf(points));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * Same payload and Double conversion as submitOrderScore, but sent to the shop-cart endpoint.
	 */
	public void submitOrderShopCart(String aid,String pitems,int status,int typ,Double points,DefaultAsyncCallback handler){
		String method ="buyOrder_shopCartsubmit";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("aid", aid);
		params.put("pitems", pitems);
		params.put("payType", String.valueOf(status));
		params.put("type", String.valueOf(typ));
		params.put("points", String.valueOf(points));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	
	/**
	 * 积分记录
	 * @param pageIndex
	 * @param type 0、兑换记录，1、交易记录
	 * @param handler
	 */
	public void LoadPointsList(int pageIndex,int type,DefaultAsyncCallback handler){
		// Page and type ints are converted to text and sent with MyApp.u.
		String method="points_list";
		RequestParams params = new RequestParams();
		  params.put("u", MyApp.u);
		  params.put("pageIndex", String.valueOf(pageIndex));
		  params.put("type", String.valueOf(type));
	
		  client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 积分订单列表
	 * @param pageIndex
	 * @param handler
	 */
	public void orderListPoints(int pageIndex,DefaultAsyncCallback handler){
		// MyApp.u plus the page index as text.
		String method="storeOrder_list";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(pageIndex));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
		
	}
	
	/**
	 * 积分订单详情
	 * @param oid
	 * @param handler
	 */
	public void LoadOrderPointsDetail(String oid,DefaultAsyncCallback handler){
		// oid passes through unchanged with MyApp.u.
		String method ="storeOrder_view";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 订单关闭
	 * @param oid
	 * @param handler
	 */
	public void closeOrderPoints(String oid,DefaultAsyncCallback handler){
		// oid passes through unchanged with MyApp.u, to the close endpoint.
		String method="storeOrder_close";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 确认收货
	 * @param oid
	 * @param handler
	 */
	public void LoadConfirmPoints(String oid,DefaultAsyncCallback handler){
		// oid passes through unchanged with MyApp.u, to the confirm endpoint.
		String method="storeOrder_confirm";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * 订单评论
	 * @param content
	 * @param point
	 * @param orderId
	 * @param handler
	 */
	public void EvaluatePoints(String content,String point,String orderId,DefaultAsyncCallback handler){
		// point is sent under score, and orderId under oid.
		String method ="storeOrder_comm";
		RequestParams params=new RequestParams();
		params.put("content", content);
		params.put("score",point);
		params.put("oid", orderId);
		params.put("u", MyApp.u);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
		
	}
	
	/**
	 * 积分订单再次支付
	 * @param orderId
	 * @param payType
	 * @param payMoney
	 * @param points
	 * @param handler
	 */
	public void submitAgainOrderScore(String orderId,int payType,int payMoney,String points,DefaultAsyncCallback handler){
		// payMoney is converted to text and sent under type; points already arrives as a string.
		String method="storeOrder_againPay";
		RequestParams params = new RequestParams();
		params.put("points", points);
		params.put("payType", String.valueOf(payType));
		params.put("type", String.valueOf(payMoney));
		params.put("oid", orderId);
		params.put("u", MyApp.u);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
		
	}
	
	
	/**
	 * 支付申请
	 * @param type
	 * @param payType
	 * @param status
	 * @param handler
	 */
	public void loadScoreCallBack(int type,String payType,int status,DefaultAsyncCallback handler){
		// u is read from the stored user. The payType string is sent under key and the status int
		// under status.
		String method="storeOrder_pay";
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("type", String.valueOf(type));
		params.put("key", payType);
		params.put("status", String.valueOf(status));
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * Bare GET with no parameters.
	 */
	public void LoadCityList(DefaultAsyncCallback handler){
		String method="city_list3";
		
		client.get("http://app.shop-api.example/api/"+method, handler);
	}
	
	
	/**
	 * 下点单
	 * @param phone
	 * @param payPassword
	 * @param prodcutName
	 * @param num
	 * @param price
	 * @param remarks
	 * @param payType
	 * @param type
	 * @param imgs
	 * @param handler
	 */
	public void LoadSubmitOrder(String phone,String payPassword,String prodcutName,String num,String price,String remarks,String payType,String type,String imgs,DefaultAsyncCallback handler){
		String method="downOrder_submit";
		RequestParams params =new RequestParams();
		// u is read from the stored user. prodcutName is sent under productName, and the other
		// strings pass through unchanged.
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("phone", phone);
		params.put("payPassword", payPassword);
		params.put("productName", prodcutName);
		params.put("num", num);
		params.put("price", price);
		params.put("remarks", remarks);
		params.put("payType", payType);
		params.put("type", type);
		params.put("imgs", imgs);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	/**
	 * 获取订单列表
	 * @param type 0付款订单，1账户流水
	 * @param pageIndex
	 * @param handler
	 */
	public void LoadOrderList(String type,String pageIndex,DefaultAsyncCallback handler){
		// Endpoint downOrder_list, not the shop_orderList endpoint used by loadOrderList. u comes
		// from the stored user.
		String method ="downOrder_list";
		RequestParams params =new RequestParams();
		params.put("u", SharedPreferencesUtil.getUser(mContext).getU());
		params.put("type", type);
		params.put("pageIndex",pageIndex);
		
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * Same endpoint as LoadOrderList, but with type fixed to "1" and u taken from the argument.
	 */
	public void LoadLineList(String u,String pageIndex,DefaultAsyncCallback handler){
		String method ="downOrder_list";
		RequestParams params =new RequestParams();
		params.put("u", u);
		params.put("type", "1");
		params.put("pageIndex",pageIndex);
		System.out.println("-------------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * type and oid pass through with MyApp.u, and the parameters are printed first.
	 */
	public void LoadUnderOrderDetail(String type,String oid,DefaultAsyncCallback handler){
		String method ="downOrder_view";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("type", type);
		params.put("oid", oid);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * type and pageIndex are strings passed through with MyApp.u.
	 */
	public void LoadPointList(String type,String pageIndex,DefaultAsyncCallback handler){
		String method ="user_rightsDetailList";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("type", type);
		params.put("pageIndex", pageIndex);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	
	/**
	 * points is a string passed through with MyApp.u.
	 */
	public void LoadExchange(String points,DefaultAsyncCallback handler){
		String method ="points_exchange";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("points", points);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * express is sent under expressName and expressNum unchanged.
	 */
	public void LoadConfirm(String oid,String express,String expressNum,DefaultAsyncCallback handler){
		String method ="buyOrder_confirmGoods";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		params.put("expressName", express);
		params.put("expressNum",expressNum);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	/**
	 * Sends oid and MyApp.u to the confirmPay endpoint.
	 */
	public void LoadConfirmGet(String oid,DefaultAsyncCallback handler){
		String method ="buyOrder_confirmPay";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * Sends oid and MyApp.u, and prints the parameters first.
	 */
	public void YajinShenqing(String oid,DefaultAsyncCallback handler){
		String method ="buyOrder_yajinShenqing";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * type is sent under payType and money passes through as given.
	 */
	public void LoadRechargeSubmit(String money,String type,DefaultAsyncCallback handler){
		String method ="recharge_submit";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("money", money);
		params.put("payType",type);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * payType is sent under type; key and status pass through unchanged.
	 */
	public void LoadRechargePay(String key,String payType,String status,DefaultAsyncCallback handler){
		String method ="recharge_pay";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("key", key);//key	必填	交易结果异步通知参数key
		params.put("type", payType);
		params.put("status",status);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * type and openid pass through with MyApp.u.
	 */
	public void LoadBind(String type,String openid,DefaultAsyncCallback handler){
		String method ="user_binding3";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("type", type);
		params.put("openid",openid);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	
	/**
	 * pid, specsId and num pass through as strings with MyApp.u.
	 */
	public void LoadBuyCart(String pid,String specsId,String num,DefaultAsyncCallback handler){
		String method ="buyOrder_submitCart";
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pid", pid);
		params.put("specsId",specsId);
		params.put("num", num);
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	
	/**
	 * Sends only loginName, with no session identity.
	 */
	public void LoadUserName(String loginName,DefaultAsyncCallback handler){
		String method ="user_getUserName";
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
	
		System.out.println("----------"+params);
		client.get("http://app.shop-api.example/api/"+method, params, handler);
	}
	

	/**
	 * Bare GET with no parameters.
	 */
	public void LoadHomeMsg(DefaultAsyncCallback handler){
		String method="baseData_news";
		client.get("http://app.shop-api.example/api/"+method, handler);
	}
	
	
	
}
