/*
 * Holds one set of figures for a user or shop view: ID and images, shop name, today's amount and
 * order count, this month's amount, fan, branch and page-view counts, a customer field, a
 * nickname, an IsShop flag and three further counts. Every field is a String with a direct getter
 * and setter, so numbers come back as stored text and each field is null until set.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class User_Cout {
	private String ID ;
	private String ImgPath ;
	private String ShopName ;
	/**
	 * Today's and this month's amounts are separate fields; nothing here derives one from the
	 * other, so ThisMonthAmount does not change when TodayAmount does.
	 */
	private String TodayAmount ;
	private String TodayOrderCount ;
	private String ThisMonthAmount ;
	/**
	 * Counts are text, so callers may see null before the setter runs as well as "0" afterwards,
	 * and must treat the two cases apart.
	 */
	private String FansCount ;
	private String BranchCount ;
	private String PageView ;
	/**
	 * ShopImg is stored apart from ImgPath, and neither falls back to the other when one is null.
	 */
	private String ShopImg ;
	private String Customer ;
	private String NickName ;
	/**
	 * IsShop is only stored; the shop fields above are held whatever its value.
	 */
	private String IsShop ;
	/**
	 * These three counts are independent text fields, and no total across them is kept here.
	 */
	private String DFKCount;
	private String DFHCount;
	private String DSHCount;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getImgPath() {
		return ImgPath;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getTodayAmount() {
		return TodayAmount;
	}
	public void setTodayAmount(String todayAmount) {
		TodayAmount = todayAmount;
	}
	public String getTodayOrderCount() {
		return TodayOrderCount;
	}
	public void setTodayOrderCount(String todayOrderCount) {
		TodayOrderCount = todayOrderCount;
	}
	public String getThisMonthAmount() {
		return ThisMonthAmount;
	}
	public void setThisMonthAmount(String thisMonthAmount) {
		ThisMonthAmount = thisMonthAmount;
	}
	public String getFansCount() {
		return FansCount;
	}
	public void setFansCount(String fansCount) {
		FansCount = fansCount;
	}
	public String getBranchCount() {
		return BranchCount;
	}
	public void setBranchCount(String branchCount) {
		BranchCount = branchCount;
	}
	public String getPageView() {
		return PageView;
	}
	public void setPageView(String pageView) {
		PageView = pageView;
	}
	public String getShopImg() {
		return ShopImg;
	}
	public void setShopImg(String shopImg) {
		ShopImg = shopImg;
	}
	public String getCustomer() {
		return Customer;
	}
	public void setCustomer(String customer) {
		Customer = customer;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getIsShop() {
		return IsShop;
	}
	public void setIsShop(String isShop) {
		IsShop = isShop;
	}
	public String getDFKCount() {
		return DFKCount;
	}
	public void setDFKCount(String dFKCount) {
		DFKCount = dFKCount;
	}
	public String getDFHCount() {
		return DFHCount;
	}
	public void setDFHCount(String dFHCount) {
		DFHCount = dFHCount;
	}
	public String getDSHCount() {
		return DSHCount;
	}
	public void setDSHCount(String dSHCount) {
		DSHCount = dSHCount;
	}
	
}
