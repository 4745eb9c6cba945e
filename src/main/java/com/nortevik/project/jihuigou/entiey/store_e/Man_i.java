/*
 * Holds one record as forty-five String fields. It mixes item values (prices, quantity, several
 * commission amounts) with identifiers such as ReturnOrderID, OrderCode and ProductID, plus
 * payment, customer and product details. Every accessor reads or writes only its own field, so no
 * value is derived from another and nothing is validated. A new instance has every field null.
 * Callers that compute with the prices or amounts must parse the text themselves and handle null
 * for any field that was never set.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class Man_i {

    /**
     * ID, ProdItemID, ReturnOrderID and ProductID are four distinct identifiers, and no link
     * between them is kept or checked here.
     */
    private String ID;
    /**
     * OldPrice, CostPrice and Price are three separate texts. Changing one leaves the others as
     * they were, and nothing checks that any of them is a valid number.
     */
    private String OldPrice;
    private String CostPrice;
    /**
     * PAmount, Integral and BAmount are held apart from Amount and PayAmount, and no rule that
     * these add up to each other is kept by this class.
     */
    private String PAmount;
    private String Integral;
    private String BAmount;
    private String Price;
    /**
     * Amount is not computed from Price and Num. With Price "12.50" and Num "2", Amount stays
     * whatever was last set rather than "25.00" until setAmount is called too.
     */
    private String Num;
    private String Amount;
    private String ProdItemID;
    private String Remark;
    private String Status;
    /**
     * Commissions come as three customer tiers, three agent tiers, plus cost and express amounts.
     * Each is an independent String, so totalling them means parsing all eight and treating any
     * unset one, which is null, explicitly.
     */
    private String CustFirstCommAmount;
    private String CustSecondCommAmount;
    private String CustThirdCommAmount;
    private String AgentFirstCommAmount;
    private String AgentSecondCommAmount;
    private String AgentThirdCommAmount;
    private String CostCommAmount;
    private String ExpressCommAmount;
    private String PayAmount;
    private String ReturnOrderID;
    private String Code;
    private String ROType;
    private String Title;
    private String Expr1;
    /**
     * PayStatus is held apart from Status, and setting either never changes the other.
     */
    private String PayStatus;
    private String CreateTime;
    private String CustomerID;
    private String ReasonType;
    private String PayTime;
    /**
     * OrderCode, OrderCreateTime and OrderPAmount sit beside Code, CreateTime and PAmount under
     * different names. This class treats each pair as unrelated, so each field must be set on its
     * own.
     */
    private String OrderCode;
    private String OrderCreateTime;
    private String PaymentName;
    private String UserName;
    private String NickName;
    private String TerminalID;
    private String OrderPAmount;
    private String ProductName;
    /**
     * Two specification name and value pairs are held as four fields. Nothing links SpecName1 to
     * SpecValueName1 or SpecName2 to SpecValueName2, so each pair must be set together to stay
     * matched.
     */
    private String SpecName1;
    private String SpecName2;
    private String SpecValueName1;
    private String SpecValueName2;
    private String ImgPath;
    private String ProductID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getReturnOrderID() {
        return ReturnOrderID;
    }

    public void setReturnOrderID(String returnOrderID) {
        ReturnOrderID = returnOrderID;
    }

    public String getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(String oldPrice) {
        OldPrice = oldPrice;
    }

    public String getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(String costPrice) {
        CostPrice = costPrice;
    }

    public String getPAmount() {
        return PAmount;
    }

    /**
     * The parameter shadows the field, so "this." is required here; a bare PAmount = PAmount would
     * leave the field unchanged.
     */
    public void setPAmount(String PAmount) {
        this.PAmount = PAmount;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getBAmount() {
        return BAmount;
    }

    public void setBAmount(String BAmount) {
        this.BAmount = BAmount;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getProdItemID() {
        return ProdItemID;
    }

    public void setProdItemID(String prodItemID) {
        ProdItemID = prodItemID;
    }

    public String getCustFirstCommAmount() {
        return CustFirstCommAmount;
    }

    public void setCustFirstCommAmount(String custFirstCommAmount) {
        CustFirstCommAmount = custFirstCommAmount;
    }

    public String getCustSecondCommAmount() {
        return CustSecondCommAmount;
    }

    public void setCustSecondCommAmount(String custSecondCommAmount) {
        CustSecondCommAmount = custSecondCommAmount;
    }

    public String getCustThirdCommAmount() {
        return CustThirdCommAmount;
    }

    public void setCustThirdCommAmount(String custThirdCommAmount) {
        CustThirdCommAmount = custThirdCommAmount;
    }

    public String getAgentFirstCommAmount() {
        return AgentFirstCommAmount;
    }

    public void setAgentFirstCommAmount(String agentFirstCommAmount) {
        AgentFirstCommAmount = agentFirstCommAmount;
    }

    public String getAgentSecondCommAmount() {
        return AgentSecondCommAmount;
    }

    public void setAgentSecondCommAmount(String agentSecondCommAmount) {
        AgentSecondCommAmount = agentSecondCommAmount;
    }

    public String getAgentThirdCommAmount() {
        return AgentThirdCommAmount;
    }

    public void setAgentThirdCommAmount(String agentThirdCommAmount) {
        AgentThirdCommAmount = agentThirdCommAmount;
    }

    public String getCostCommAmount() {
        return CostCommAmount;
    }

    public void setCostCommAmount(String costCommAmount) {
        CostCommAmount = costCommAmount;
    }

    public String getExpressCommAmount() {
        return ExpressCommAmount;
    }

    public void setExpressCommAmount(String expressCommAmount) {
        ExpressCommAmount = expressCommAmount;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getROType() {
        return ROType;
    }

    public void setROType(String ROType) {
        this.ROType = ROType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getExpr1() {
        return Expr1;
    }

    public void setExpr1(String expr1) {
        Expr1 = expr1;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(String payStatus) {
        PayStatus = payStatus;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getReasonType() {
        return ReasonType;
    }

    public void setReasonType(String reasonType) {
        ReasonType = reasonType;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getOrderCreateTime() {
        return OrderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        OrderCreateTime = orderCreateTime;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(String terminalID) {
        TerminalID = terminalID;
    }

    public String getOrderPAmount() {
        return OrderPAmount;
    }

    public void setOrderPAmount(String orderPAmount) {
        OrderPAmount = orderPAmount;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getSpecName1() {
        return SpecName1;
    }

    public void setSpecName1(String specName1) {
        SpecName1 = specName1;
    }

    public String getSpecName2() {
        return SpecName2;
    }

    public void setSpecName2(String specName2) {
        SpecName2 = specName2;
    }

    public String getSpecValueName1() {
        return SpecValueName1;
    }

    public void setSpecValueName1(String specValueName1) {
        SpecValueName1 = specValueName1;
    }

    public String getSpecValueName2() {
        return SpecValueName2;
    }

    public void setSpecValueName2(String specValueName2) {
        SpecValueName2 = specValueName2;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

}
