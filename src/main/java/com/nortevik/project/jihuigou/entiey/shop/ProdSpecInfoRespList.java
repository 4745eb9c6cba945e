/*
 * Mutable carrier of seventeen string fields plus a list of ProdSpecValueInfoRespList objects, so
 * one instance can travel with its related value entries attached. Getters and setters pass values
 * through unchanged and nothing is validated; every field, the list included, starts null, since
 * the class never creates a list itself.
 */
package com.nortevik.project.jihuigou.entiey.shop;

import java.util.ArrayList;

public class ProdSpecInfoRespList {

    private String ProdSpecName;
    private String ProdCateID;
    private String Status;
    private String ImgPath;
    private String SortID;
    /**
     * ParentID and ParentIDs are two independent strings; the class neither derives one from the
     * other nor checks that they agree.
     */
    private String ParentID;
    private String ParentIDs;

    private String ProductID;
    private String ControlType;
    private String ShowStatus;
    private String Remark;
    private String ProdCateName;

    private String ID;
    private String CreateID;
    private String CreateTime;
    private String CreateName;
    private String CurrentUserId;
    /**
     * The field shares its name with its element type. In the generic argument the name denotes
     * the class, while as a plain expression inside this class it denotes the field, because Java
     * resolves an ambiguous simple name to a variable before a type.
     */
    private ArrayList<ProdSpecValueInfoRespList> ProdSpecValueInfoRespList;

    /**
     * Returns the stored list itself, or null before any set; adding to or removing from the
     * result changes what this instance holds.
     */
    public ArrayList<ProdSpecValueInfoRespList> getProdSpecValueInfoRespList() {
        return ProdSpecValueInfoRespList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show here; passing
     * null clears the field.
     */
    public void setProdSpecValueInfoRespList(ArrayList<ProdSpecValueInfoRespList> prodSpecValueInfoRespList) {
        ProdSpecValueInfoRespList = prodSpecValueInfoRespList;
    }

    public String getProdSpecName() {
        return ProdSpecName;
    }

    public void setProdSpecName(String prodSpecName) {
        ProdSpecName = prodSpecName;
    }

    public String getProdCateID() {
        return ProdCateID;
    }

    public void setProdCateID(String prodCateID) {
        ProdCateID = prodCateID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getParentIDs() {
        return ParentIDs;
    }

    public void setParentIDs(String parentIDs) {
        ParentIDs = parentIDs;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getControlType() {
        return ControlType;
    }

    public void setControlType(String controlType) {
        ControlType = controlType;
    }

    public String getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(String showStatus) {
        ShowStatus = showStatus;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getProdCateName() {
        return ProdCateName;
    }

    public void setProdCateName(String prodCateName) {
        ProdCateName = prodCateName;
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
