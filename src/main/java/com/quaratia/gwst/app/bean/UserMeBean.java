/*
 * Holds sixteen strings for a user: name and logo, a recommendStr, amount and totalPoints, three
 * member counts, rights text for user and seller, two scale values, two seller flags and two sale
 * values. All fields are plain strings with no derived values. Unlike UserBean, this class is not
 * Serializable, so it cannot go through Java serialization as it stands.
 */
package com.quaratia.gwst.app.bean;

public class UserMeBean {

	private String userName;
	private String logo;
	private String recommendStr;
	private String amount;
	private String totalPoints;
	/**
	 * The three member counts are separate strings, and no total is kept, so a sum such as 3 + 5 +
	 * 2 = 10 needs each one parsed first.
	 */
	private String firstMemberNum;
	private String secondMemberNum;
	private String thirdMemberNum;
	private String userRights;
	private String sellerRights;
	/**
	 * tidianScale and pointsScale are strings; using one as a multiplier, e.g. 100 × 0.5 = 50,
	 * means parsing it and handling null or non-numeric text.
	 */
	private String tidianScale;
	private String pointsScale;
	/**
	 * isSeller and isSellerSp are independent string flags; nothing here makes one imply the
	 * other.
	 */
	private String isSeller;
	private String isSellerSp;
	private String sellerSale;
	private String userSale;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getRecommendStr() {
		return recommendStr;
	}

	public void setRecommendStr(String recommendStr) {
		this.recommendStr = recommendStr;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}

	public String getFirstMemberNum() {
		return firstMemberNum;
	}

	public void setFirstMemberNum(String firstMemberNum) {
		this.firstMemberNum = firstMemberNum;
	}

	public String getSecondMemberNum() {
		return secondMemberNum;
	}

	public void setSecondMemberNum(String secondMemberNum) {
		this.secondMemberNum = secondMemberNum;
	}

	public String getThirdMemberNum() {
		return thirdMemberNum;
	}

	public void setThirdMemberNum(String thirdMemberNum) {
		this.thirdMemberNum = thirdMemberNum;
	}

	public String getUserRights() {
		return userRights;
	}

	public void setUserRights(String userRights) {
		this.userRights = userRights;
	}

	public String getSellerRights() {
		return sellerRights;
	}

	public void setSellerRights(String sellerRights) {
		this.sellerRights = sellerRights;
	}

	public String getTidianScale() {
		return tidianScale;
	}

	public void setTidianScale(String tidianScale) {
		this.tidianScale = tidianScale;
	}

	public String getPointsScale() {
		return pointsScale;
	}

	public void setPointsScale(String pointsScale) {
		this.pointsScale = pointsScale;
	}

	public String getIsSeller() {
		return isSeller;
	}

	public void setIsSeller(String isSeller) {
		this.isSeller = isSeller;
	}

	public String getIsSellerSp() {
		return isSellerSp;
	}

	public void setIsSellerSp(String isSellerSp) {
		this.isSellerSp = isSellerSp;
	}

	public String getSellerSale() {
		return sellerSale;
	}

	public void setSellerSale(String sellerSale) {
		this.sellerSale = sellerSale;
	}

	public String getUserSale() {
		return userSale;
	}

	public void setUserSale(String userSale) {
		this.userSale = userSale;
	}
}
