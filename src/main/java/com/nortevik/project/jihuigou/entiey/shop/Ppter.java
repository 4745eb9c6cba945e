/*
 * Mutable carrier of twenty-three string fields, each with a getter that returns the stored
 * reference and a setter that stores its argument unchecked. No field is derived from another and
 * none is validated, so identifiers, sort keys, statuses and times are all plain text that callers
 * must parse themselves. Every field is null until its setter runs.
 */
package com.nortevik.project.jihuigou.entiey.shop;

public class Ppter {
    private String ProductID;
    private String ProdItemID;
    private String ProdAttrID;
    private String ProdAttrValueID;
    /**
     * Value and PAVValue are separate fields; setting one leaves the other untouched, so a caller
     * that fills only Value reads null from getPAVValue.
     */
    private String Value;
    private String ImgPath;
    /**
     * Kept as text: a caller that orders entries with String.compareTo on this field puts "10"
     * before "9", so numeric order needs parsing first. PASortID behaves the same way.
     */
    private String SortID;
    /**
     * Status, PAStatus, PAShowStatus and PAVStatus are four independent strings; none is updated
     * when another changes.
     */
    private String Status;
    private String ProdAttrName;        //属性名称
    private String ProdCateID;            //产品分类
    private String BrandID;                //产品品牌
    private String PAStatus;            //属性状态
    private String PAImgPath;            //属性图片地址
    private String PASortID;            //属性排序序号
    private String ControlType;            //属性值显示方式
    private String PAShowStatus;        //属性显示
    private String PAVValue;
    private String PAVStatus;
    /**
     * ID and the four fields after it recur with the same names in ProdItemInfoRespList and
     * ProdSpecInfoRespList, but no shared type links them, so copying between these classes must
     * be done field by field.
     */
    private String ID;
    private String CreateID;
    private String CreateTime;
    private String CreateName;
    private String CurrentUserId;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProdItemID() {
        return ProdItemID;
    }

    public void setProdItemID(String prodItemID) {
        ProdItemID = prodItemID;
    }

    public String getProdAttrID() {
        return ProdAttrID;
    }

    public void setProdAttrID(String prodAttrID) {
        ProdAttrID = prodAttrID;
    }

    public String getProdAttrValueID() {
        return ProdAttrValueID;
    }

    public void setProdAttrValueID(String prodAttrValueID) {
        ProdAttrValueID = prodAttrValueID;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getSortID() {
        return SortID;
    }

    public void setSortID(String sortID) {
        SortID = sortID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getProdAttrName() {
        return ProdAttrName;
    }

    public void setProdAttrName(String prodAttrName) {
        ProdAttrName = prodAttrName;
    }

    public String getProdCateID() {
        return ProdCateID;
    }

    public void setProdCateID(String prodCateID) {
        ProdCateID = prodCateID;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getPAStatus() {
        return PAStatus;
    }

    /**
     * The parameter matches the field name exactly, so this. is required here, as in the other PA
     * setters and setID; dropping it would leave the field null.
     */
    public void setPAStatus(String PAStatus) {
        this.PAStatus = PAStatus;
    }

    public String getPAImgPath() {
        return PAImgPath;
    }

    public void setPAImgPath(String PAImgPath) {
        this.PAImgPath = PAImgPath;
    }

    public String getPASortID() {
        return PASortID;
    }

    public void setPASortID(String PASortID) {
        this.PASortID = PASortID;
    }

    public String getControlType() {
        return ControlType;
    }

    public void setControlType(String controlType) {
        ControlType = controlType;
    }

    public String getPAShowStatus() {
        return PAShowStatus;
    }

    public void setPAShowStatus(String PAShowStatus) {
        this.PAShowStatus = PAShowStatus;
    }

    public String getPAVValue() {
        return PAVValue;
    }

    public void setPAVValue(String PAVValue) {
        this.PAVValue = PAVValue;
    }

    public String getPAVStatus() {
        return PAVStatus;
    }

    public void setPAVStatus(String PAVStatus) {
        this.PAVStatus = PAVStatus;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCreateID() {
        return CreateID;
    }

    public void setCreateID(String createID) {
        CreateID = createID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateName() {
        return CreateName;
    }

    public void setCreateName(String createName) {
        CreateName = createName;
    }

    public String getCurrentUserId() {
        return CurrentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        CurrentUserId = currentUserId;
    }
}
