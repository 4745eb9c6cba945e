/*
 * Holds one client shop row as nineteen String fields behind plain getters and setters, with no
 * validation or derived values. Each setter writes only its own field, so related fields stay in
 * step only if the caller sets both. Examples are ShopSetUpTime with ShopSetUpTimeStr, and
 * ShopType with ShopTypeName. Every field is null on a new instance.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class Client {
    private String CreateTime;
    private String ShopName;
    private String ShopType;
    /**
     * OrderAmount and RebateAmount are text, not numbers, so nothing here adds or rounds them. A
     * caller that sums amounts must parse each one and handle null for a field that was never set.
     */
    private String OrderAmount;
    private String Mobile;
    /**
     * Agent and customer IDs each come in a first and a second level, held as four independent
     * fields, and setting one level never fills or clears another.
     */
    private String AgentFirstID;
    private String AgentSecondID;
    private String CustFirstID;
    private String CustSecondID;
    private String RebateAmount;
    /**
     * Products and Brands are single Strings, not lists, so how several entries are packed into
     * the text is left to whoever writes and reads it.
     */
    private String Products;
    private String Brands;
    private String Status;
    private String CustomerID;
    private String ShopSetUpTime;
    /**
     * ShopSetUpTimeStr is not computed from ShopSetUpTime, so after changing the time this string
     * must be set too or the two will disagree.
     */
    private String ShopSetUpTimeStr;
    private String ShopHeadImg;
    private String ShopGrade;
    /**
     * ShopTypeName is likewise independent of ShopType, and setShopType never updates it.
     */
    private String ShopTypeName;

    public String getShopTypeName() {
        return ShopTypeName;
    }

    public void setShopTypeName(String shopTypeName) {
        ShopTypeName = shopTypeName;
    }

    public String getShopSetUpTimeStr() {
        return ShopSetUpTimeStr;
    }

    public void setShopSetUpTimeStr(String shopSetUpTimeStr) {
        ShopSetUpTimeStr = shopSetUpTimeStr;
    }

    public String getShopHeadImg() {
        return ShopHeadImg;
    }

    public void setShopHeadImg(String shopHeadImg) {
        ShopHeadImg = shopHeadImg;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCustFirstID() {
        return CustFirstID;
    }

    public void setCustFirstID(String custFirstID) {
        CustFirstID = custFirstID;
    }

    public String getCustSecondID() {
        return CustSecondID;
    }

    public void setCustSecondID(String custSecondID) {
        CustSecondID = custSecondID;
    }

    public String getAgentFirstID() {
        return AgentFirstID;
    }

    public void setAgentFirstID(String agentFirstID) {
        AgentFirstID = agentFirstID;
    }

    public String getAgentSecondID() {
        return AgentSecondID;
    }

    public void setAgentSecondID(String agentSecondID) {
        AgentSecondID = agentSecondID;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getBrands() {
        return Brands;
    }

    public void setBrands(String brands) {
        Brands = brands;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getRebateAmount() {
        return RebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        RebateAmount = rebateAmount;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getShopSetUpTime() {
        return ShopSetUpTime;
    }

    public void setShopSetUpTime(String shopSetUpTime) {
        ShopSetUpTime = shopSetUpTime;
    }

    public String getShopType() {
        return ShopType;
    }

    public void setShopType(String shopType) {
        ShopType = shopType;
    }

    public String getShopGrade() {
        return ShopGrade;
    }

    public void setShopGrade(String shopGrade) {
        ShopGrade = shopGrade;
    }
}
