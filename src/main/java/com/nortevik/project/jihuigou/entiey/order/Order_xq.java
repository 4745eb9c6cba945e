/*
 * Holds the detailed view of a single order: identifiers, status, creation and pay times, several
 * amount figures, payment and express details, and a delivery contact split into province, city,
 * city zone and street address plus a mobile number. Unlike Order it has no item list and no
 * StatusName. All values are Strings except the two booleans IsShowExpress and IsShowService, and
 * nothing here parses, checks or relates the stored values.
 */
package com.nortevik.project.jihuigou.entiey.order;

public class Order_xq {

	private String Code;
	private String Status;
	private String ExpressName;
	private String OrderCode;
	private String CreateTime;
	/**
	 * PAmount, BAmount, CouponAmount, ExpressAmount, PayAmount and OrderAmount are stored
	 * separately. No method here checks that they add up, so the code that fills this object
	 * decides how they relate.
	 */
	private String PAmount;
	private String BAmount;
	private String PayTime;
	private String CouponAmount;
	private String PaymentName;
	private String ExpressNum;
	private String ExpressAmount;
	private String PayAmount;

	private String OrderAmount;
	/**
	 * The address comes in four separate fields. A display string must join Province, City,
	 * CityZone and Address outside this class, and any of them may be null if never set.
	 */
	private String Address;
	private String Province;
	private String City;
	private String CityZone;
	private String Mobile;
	private String ContactName;
	private String ID;
	/**
	 * Both flags are primitive booleans, so they read false until set. Their accessors follow the
	 * is/set pattern, which JavaBeans tooling reports as showExpress and showService rather than
	 * the field names.
	 */
	private boolean IsShowExpress;
	private boolean IsShowService;
	
	public boolean isShowExpress() {
		return IsShowExpress;
	}

	public void setShowExpress(boolean showExpress) {
		IsShowExpress = showExpress;
	}

	public boolean isShowService() {
		return IsShowService;
	}

	public void setShowService(boolean showService) {
		IsShowService = showService;
	}

	public String getCouponAmount() {
		return CouponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		CouponAmount = couponAmount;
	}

	public String getExpressName() {
		return ExpressName;
	}

	public void setExpressName(String expressName) {
		ExpressName = expressName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getPaymentName() {
		return PaymentName;
	}

	public void setPaymentName(String paymentName) {
		PaymentName = paymentName;
	}

	public String getExpressNum() {
		return ExpressNum;
	}

	public void setExpressNum(String expressNum) {
		ExpressNum = expressNum;
	}

	public String getExpressAmount() {
		return ExpressAmount;
	}

	public void setExpressAmount(String expressAmount) {
		ExpressAmount = expressAmount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getPAmount() {
		return PAmount;
	}

	public void setPAmount(String pAmount) {
		PAmount = pAmount;
	}

	public String getBAmount() {
		return BAmount;
	}

	public void setBAmount(String bAmount) {
		BAmount = bAmount;
	}

	public String getPayAmount() {
		return PayAmount;
	}

	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getCityZone() {
		return CityZone;
	}

	public void setCityZone(String cityZone) {
		CityZone = cityZone;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		OrderAmount = orderAmount;
	}

	public String getID() {
		return ID;
	}

	/**
	 * this. is required since the parameter is also named ID; without it the field would keep its
	 * null value.
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

}
