/*
 * Describes one shopping cart line: a nested ProItemInfo with the product's display values, plus
 * the line's own ID, ProdItemID, Num, AddTime, recommendation, customer and status values, all as
 * Strings. Zf keeps a list of these lines. The class only stores and returns what it is given, so
 * any parsing of Num, flags or times happens in the code that uses it.
 */
package com.nortevik.project.jihuigou.entiey.zf;

public class ShopCartInfo {
    /**
     * The field has the same name as its type. Inside this class the simple name means the field
     * in an expression, while in a declaration it still names the type.
     */
    private ProItemInfo ProItemInfo;

    public ProItemInfo getProItemInfo() {
        return ProItemInfo;
    }

    public void setProItemInfo(ProItemInfo proItemInfo) {
        ProItemInfo = proItemInfo;
    }

    private String ID;
    private String ProdItemID;
    /**
     * Held as text like every other value here, so a count or time must be converted by the caller
     * before it is compared or added.
     */
    private String Num;
    private String AddTime;
    private String RecommendID;
    private String RecommendType;
    private String CustomerID;
    /**
     * IsSelected, CashOnDeliveryStatus and SinceStatus are plain Strings; no set of allowed values
     * is enforced, and any may be null.
     */
    private String IsSelected;
    private String CashOnDeliveryStatus;
    private String SinceStatus;

    public String getID() {
        return ID;
    }

    /**
     * The parameter shadows the field, so this.ID is needed for the assignment to reach the
     * object.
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
