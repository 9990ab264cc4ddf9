/*
 * Carries the data for one payment step, split by channel. There is a general obj holding a key,
 * plus separate AliPayObjBean, weChatObjBean and UnionpayObjBean holders. Each holder is an
 * independent field that starts null, and nothing here requires that exactly one of them be
 * filled, so readers must null-check the one they need. The nested classes are plain holders whose
 * field names, underscores included, are mirrored in their getter and setter names.
 */
package com.quaratia.gwst.app.bean;

public class IntegratePayBean {

	/**
	 * Holds only a key string. This class gives it no format or meaning.
	 */
	private ObjBean obj;
	/**
	 * The field alipayObj, the getter getAlipayObj and the type AliPayObjBean differ in case, and
	 * renaming one does not rename the others.
	 */
	private AliPayObjBean alipayObj;
	private weChatObjBean weChatObj;
	private UnionpayObjBean unionpayObj;

	public ObjBean getObj() {
		return obj;
	}

	public void setObj(ObjBean obj) {
		this.obj = obj;
	}

	public AliPayObjBean getAlipayObj() {
		return alipayObj;
	}

	public void setAlipayObj(AliPayObjBean alipayObj) {
		this.alipayObj = alipayObj;
	}

	public weChatObjBean getWeChatObj() {
		return weChatObj;
	}

	public void setWeChatObj(weChatObjBean weChatObj) {
		this.weChatObj = weChatObj;
	}

	public UnionpayObjBean getUnionpayObj() {
		return unionpayObj;
	}

	public void setUnionpayObj(UnionpayObjBean unionpayObj) {
		this.unionpayObj = unionpayObj;
	}

	/**
	 * Static, like every nested holder here, so instances can be built without an
	 * IntegratePayBean.
	 */
	public static class ObjBean {

		private String key;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}

	public static class AliPayObjBean {

		private String partner;
		private String seller_id;
		private String subject;
		private String body;
		/**
		 * total_fee is a String, and no format or range is checked here.
		 */
		private String total_fee;
		private String notify_url;
		private String out_trade_no;
		private String rsa_private;

		public String getPartner() {
			return partner;
		}

		public void setPartner(String partner) {
			this.partner = partner;
		}

		public String getSeller_id() {
			return seller_id;
		}

		public void setSeller_id(String seller_id) {
			this.seller_id = seller_id;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public void setTotal_fee(String total_fee) {
			this.total_fee = total_fee;
		}

		public String getNotify_url() {
			return notify_url;
		}

		public void setNotify_url(String notify_url) {
			this.notify_url = notify_url;
		}

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public void setOut_trade_no(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}

		public String getRsa_private() {
			return rsa_private;
		}

		public void setRsa_private(String rsa_private) {
			this.rsa_private = rsa_private;
		}
	}

	/**
	 * Declared with a lowercase first letter. The field and accessors above use that exact type
	 * name.
	 */
	public static class weChatObjBean {

		private String appid;
		private String partnerid;
		private String prepayid;
		/**
		 * Because package is a Java keyword, no field can carry that bare name, so the value is
		 * held and accessed as packageWeChat.
		 */
		private String packageWeChat;
		private String noncestr;
		/**
		 * The timestamp is held as text, so any numeric use needs parsing.
		 */
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public void setPrepayid(String prepayid) {
			this.prepayid = prepayid;
		}

		public String getPackageWeChat() {
			return packageWeChat;
		}

		public void setPackageWeChat(String packageWeChat) {
			this.packageWeChat = packageWeChat;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public void setNoncestr(String noncestr) {
			this.noncestr = noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}

	public static class UnionpayObjBean {

		/**
		 * The only field. It stays null until setTn is called.
		 */
		private String tn;

		public String getTn() {
			return tn;
		}

		public void setTn(String tn) {
			this.tn = tn;
		}
	}
}
