/*
 * Holds order payment data: order identifiers, an Authorize value, the customer ID, a delivery
 * address split into province, city and zone, contact name and mobile, and four amounts. It is a
 * plain bean with a getter and setter per field. No logic ties the amounts to each other.
 */
package com.nortevik.project.jihuigou.entiey;

public class Pay {
    private String OrderID;
    private String OrderCode;
    private String Authorize;
    private String CustomerID;
    private String Address;
    private String Province;
    private String City;
    private String CityZone;
    private String ContactName;
    /**
     * CouponAmount is stored as text while Price, BPrice and Amount are doubles, so any sum that
     * combines them needs a parse first.
     */
    private String CouponAmount;

    public String getAuthorize() {
        return Authorize;
    }

    public void setAuthorize(String authorize) {
        Authorize = authorize;
    }

    public String getContactName() {
        return ContactName;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        CouponAmount = couponAmount;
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

    private String Mobile;

    /**
     * These are binary floating point. Values such as 0.1 are not exact, so adding or comparing
     * amounts can show small rounding differences.
     */
    private double Price;
    private double BPrice;
    private double Amount;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getBPrice() {
        return BPrice;
    }

    /**
     * The parameter shares the field's name, so this. is required here. The other setters assign
     * their capitalised fields directly.
     */
    public void setBPrice(double BPrice) {
        this.BPrice = BPrice;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }
}
