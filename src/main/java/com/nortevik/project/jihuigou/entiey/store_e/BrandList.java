/*
 * Carries one brand entry as nine String fields behind plain getter and setter pairs with no
 * checks. Each field starts null and changes only through its own setter.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class BrandList {
    private String ID;
    private String BrandName;
    private String ImgPath;
    private String SmallImg;
    /**
     * IsAdd accepts any text, since no fixed set of values is enforced here.
     */
    private String IsAdd;
    private String AgentID;
    private String Description;
    /**
     * SortID and SaleCount look numeric but are Strings, so sorting by the raw SortID puts "10"
     * before "9". Callers must parse these fields, and parsing one that was never set fails on
     * null.
     */
    private String SortID;
    private String SaleCount;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getSmallImg() {
        return SmallImg;
    }

    public void setSmallImg(String smallImg) {
        SmallImg = smallImg;
    }

    public String getIsAdd() {
        return IsAdd;
    }

    public void setIsAdd(String isAdd) {
        IsAdd = isAdd;
    }

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSortID() {
        return SortID;
    }

    public void setSortID(String sortID) {
        SortID = sortID;
    }

    public String getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(String saleCount) {
        SaleCount = saleCount;
    }
}
