/*
 * Groups an AddressInfo, a list of ShopCartInfo lines with their nested ProItemInfo, one Express
 * entry, and amount, count and limit values stored as Strings into a single object. Nothing is
 * computed here: TotalAmount, ShopCartCount and the other values are kept as given and are not
 * checked against the list they describe. CashOnDeliveryStatus and SinceStatus exist both here and
 * on each ShopCartInfo, and nothing here keeps the two levels in step.
 */
package com.nortevik.project.jihuigou.entiey.zf;

import java.util.ArrayList;

public class Zf {
    /**
     * AddressInfo has no import, so the type comes from this package; the field shares its name,
     * and in expressions the simple name means the field.
     */
    private AddressInfo AddressInfo;
    private String TotalAmount;
    private String CouponAmount;
    private String ShopCartCount;
    private String CouponCount;
    private String TotalUseAmount;
    /**
     * MaxUseAmount and MaxUseIntegral sit beside TotalUseAmount and TotaluseIntegral, but nothing
     * here compares a total with its maximum; any such rule belongs to the code that reads them.
     */
    private String MaxUseAmount;
    private String TotaluseIntegral;
    private String MaxUseIntegral;
    private String CashOnDeliveryStatus;
    private String SinceStatus;

    public AddressInfo getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        AddressInfo = addressInfo;
    }

    private ArrayList<ShopCartInfo> ShopCartInfo;

    /**
     * Returns null until a list has been set, so a caller that loops over the lines must check for
     * null first.
     */
    public ArrayList<ShopCartInfo> getShopCartInfo() {
        return ShopCartInfo;
    }

    /**
     * Stores the list it is passed, not a copy, so later changes to that list show through
     * getShopCartInfo; null is accepted.
     */
    public void setShopCartInfo(ArrayList<ShopCartInfo> shopCartInfo) {
        ShopCartInfo = shopCartInfo;
    }

    private Express Express;

    public Express getExpress() {
        return Express;
    }

    public void setExpress(Express express) {
        Express = express;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        CouponAmount = couponAmount;
    }

    public String getShopCartCount() {
        return ShopCartCount;
    }

    public void setShopCartCount(String shopCartCount) {
        ShopCartCount = shopCartCount;
    }

    public String getCouponCount() {
        return CouponCount;
    }

    public void setCouponCount(String couponCount) {
        CouponCount = couponCount;
    }

    public String getTotalUseAmount() {
        return TotalUseAmount;
    }

    public void setTotalUseAmount(String totalUseAmount) {
        TotalUseAmount = totalUseAmount;
    }

    public String getMaxUseAmount() {
        return MaxUseAmount;
    }

    public void setMaxUseAmount(String maxUseAmount) {
        MaxUseAmount = maxUseAmount;
    }

    public String getTotaluseIntegral() {
        return TotaluseIntegral;
    }

    public void setTotaluseIntegral(String totaluseIntegral) {
        TotaluseIntegral = totaluseIntegral;
    }

    public String getMaxUseIntegral() {
        return MaxUseIntegral;
    }

    public void setMaxUseIntegral(String maxUseIntegral) {
        MaxUseIntegral = maxUseIntegral;
    }

    public String getCashOnDeliveryStatus() {
        return CashOnDeliveryStatus;
    }

    public void setCashOnDeliveryStatus(String cashOnDeliveryStatus) {
        CashOnDeliveryStatus = cashOnDeliveryStatus;
    }

    public String getSinceStatus() {
        return SinceStatus;
    }

    public void setSinceStatus(String sinceStatus) {
        SinceStatus = sinceStatus;
    }
}
