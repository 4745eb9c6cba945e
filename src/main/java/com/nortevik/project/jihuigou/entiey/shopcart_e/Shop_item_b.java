/*
 * One entry inside a Shop_item's list, with its own string fields plus a nested Shop_item_c in
 * ProItemInfo. Quantity, selection flag, times and IDs are all stored as text, with no parsing or
 * range checks. Every field starts null.
 */
package com.nortevik.project.jihuigou.entiey.shopcart_e;

public class Shop_item_b {
    private String ID;
    private String ProdItemID;
    /**
     * Num is text, so a caller summing quantities must parse it; Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String Num;
    private String AddTime;
    private String RecommendID;
    private String RecommendType;
    private String CustomerID;
    /**
     * IsSelected is a String, not a boolean, and the class puts no limit on its values, so each
     * caller decides which text it treats as true.
     */
    private String IsSelected;
    private String CashOnDeliveryStatus;
    /**
     * Has no initializer, so getProItemInfo returns null until it is set; check for null before
     * reading its fields.
     */
    private Shop_item_c ProItemInfo;

    private String SinceStatus;


    public Shop_item_c getProItemInfo() {
        return ProItemInfo;
    }

    public void setProItemInfo(Shop_item_c proItemInfo) {
        ProItemInfo = proItemInfo;
    }


    public String getID() {
        return ID;
    }

    /**
     * this.ID is required because the parameter has the same name as the field.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProdItemID() {
        return ProdItemID;
    }

    public void setProdItemID(String prodItemID) {
        ProdItemID = prodItemID;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getRecommendID() {
        return RecommendID;
    }

    public void setRecommendID(String recommendID) {
        RecommendID = recommendID;
    }

    public String getRecommendType() {
        return RecommendType;
    }

    public void setRecommendType(String recommendType) {
        RecommendType = recommendType;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(String isSelected) {
        IsSelected = isSelected;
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
