/*
 * Mutable record of ten string values plus one nested ProItemInfos, each stored as given by its
 * setter and returned unchanged by its getter. Nothing is parsed or validated, so counts, times
 * and flags stay text, malformed or null values pass straight through, and every field is null
 * until set.
 */
package com.nortevik.project.jihuigou.entiey.shop;

public class Invalids {

    private String ID;
    private String ProdItemID;
    private String Num;
    private String AddTime;
    private String RecommendID;
    private String RecommendType;
    private String CustomerID;
    private String IsSelected;
    private String CashOnDeliveryStatus;
    private String SinceStatus;
    /**
     * Held by reference: the object passed to setProItemInfo is the very one getProItemInfo
     * returns, so changes made through either side show in both.
     */
    private ProItemInfos ProItemInfo;

    public String getID() {
        return ID;
    }

    /**
     * The parameter has the field's exact name, so this. is what routes the value to the field;
     * without it the parameter would be assigned to itself and ID would stay null.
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

    public ProItemInfos getProItemInfo() {
        return ProItemInfo;
    }

    public void setProItemInfo(ProItemInfos proItemInfo) {
        ProItemInfo = proItemInfo;
    }

}
