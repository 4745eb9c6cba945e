/*
 * Holds one product's detail record as plain mutable fields, with one getter and one setter per
 * field and no logic of its own. Every scalar value is kept as a String, including prices, counts,
 * statuses, IDs and the creation time. Any arithmetic or comparison therefore needs the caller to
 * parse the text first and to handle null. Nested collections (PopList, Ppter,
 * ProdItemInfoRespList, File, ProdSpecInfoRespList) are held as ArrayList references. No field has
 * an initializer and there is no constructor, so every getter returns null until its setter has
 * been called.
 */
package com.nortevik.project.jihuigou.entiey.shop;

import com.nortevik.project.jihuigou.entiey.PopList;
import com.nortevik.project.jihuigou.entiey.home.File;

import java.util.ArrayList;

/**
 * 商品详情实体
 */


public class Shop_dete {
    /**
     * Declared with the fully qualified name, but it is the same PopList type imported above; the
     * getter and setter use the short name for it.
     */
    private ArrayList<com.nortevik.project.jihuigou.entiey.PopList> ProdOfProdInfoRespList;

    private String CateIDA;
    private String BrandName;

    private ArrayList<Ppter> ProdOfProdAttrInfoRespList;

    private String ProductName;
    private String ShowStatus;
    private String Status;
    private String APPContent;
    private String ProdCateID;
    private String SearchProdCateIDs;
    private String BrandID;
    /**
     * Price, MarkPrice, MaxPrice and MinPrice are independent strings. Nothing here keeps MinPrice
     * at or below MaxPrice, or Price between them, so a caller that needs that order must check it
     * itself.
     */
    private String Price;
    private String MarkPrice;
    private String ImgPath;
    private String SortID;
    /**
     * SaleNum and WHNum are text as well. A value such as "12" must be parsed before counting, and
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String SaleNum;
    private String WHNum;
    /**
     * The three commission amounts are separate strings; the class never sums them or relates them
     * to Price.
     */
    private String AgentFirstCommAmount;
    private String ShopFirstCommAmount;
    private String ShopSecondCommAmount;
    /**
     * The field and its element type share the identifier ProdItemInfoRespList. In the getter's
     * return type the name means the class, and in the return statement it means this field, so
     * renaming one does not rename the other.
     */
    private ArrayList<ProdItemInfoRespList> ProdItemInfoRespList;
    /**
     * File here is the project's home.File class imported above, not java.io.File.
     */
    private ArrayList<com.nortevik.project.jihuigou.entiey.home.File> ImageInfoList;
    /**
     * Same shared identifier as ProdItemInfoRespList: the element type and the field are both
     * named ProdSpecInfoRespList.
     */
    private ArrayList<ProdSpecInfoRespList> ProdSpecInfoRespList;
    private String ShopCartCount;
    private String MaxPrice;
    private String MinPrice;
    private String SmallImg;
    /**
     * These three price strings sit alongside MaxPrice and MinPrice, but none is derived from
     * another; each holds only what its setter stored.
     */
    private String MakePriceStr;
    private String MinMakePriceStr;
    private String MaxMakePriceStr;
    private String SupplierID;
    private String ID;
    private String CreateID;
    /**
     * CreateTime is stored as given, with no date parsing or format check.
     */
    private String CreateTime;
    private String CreateName;
    private String CurrentUserId;

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object's list.
     */
    public ArrayList<PopList> getProdOfProdInfoRespList() {
        return ProdOfProdInfoRespList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here; passing null
     * makes the getter return null again.
     */
    public void setProdOfProdInfoRespList(ArrayList<PopList> prodOfProdInfoRespList) {
        ProdOfProdInfoRespList = prodOfProdInfoRespList;
    }

    public String getCateIDA() {
        return CateIDA;
    }

    public void setCateIDA(String cateIDA) {
        CateIDA = cateIDA;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public ArrayList<Ppter> getProdOfProdAttrInfoRespList() {
        return ProdOfProdAttrInfoRespList;
    }

    public void setProdOfProdAttrInfoRespList(ArrayList<Ppter> prodOfProdAttrInfoRespList) {
        ProdOfProdAttrInfoRespList = prodOfProdAttrInfoRespList;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(String showStatus) {
        ShowStatus = showStatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAPPContent() {
        return APPContent;
    }

    public void setAPPContent(String APPContent) {
        // this. is needed because the parameter has the same name as the field. Without it the
        // assignment would set the parameter to itself and leave the field unchanged.
        this.APPContent = APPContent;
    }

    public String getProdCateID() {
        return ProdCateID;
    }

    public void setProdCateID(String prodCateID) {
        ProdCateID = prodCateID;
    }

    public String getSearchProdCateIDs() {
        return SearchProdCateIDs;
    }

    public void setSearchProdCateIDs(String searchProdCateIDs) {
        SearchProdCateIDs = searchProdCateIDs;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMarkPrice() {
        return MarkPrice;
    }

    public void setMarkPrice(String markPrice) {
        MarkPrice = markPrice;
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

    public String getSaleNum() {
        return SaleNum;
    }

    public void setSaleNum(String saleNum) {
        SaleNum = saleNum;
    }

    public String getWHNum() {
        return WHNum;
    }

    public void setWHNum(String WHNum) {
        this.WHNum = WHNum;
    }

    public String getAgentFirstCommAmount() {
        return AgentFirstCommAmount;
    }

    public void setAgentFirstCommAmount(String agentFirstCommAmount) {
        AgentFirstCommAmount = agentFirstCommAmount;
    }

    public String getShopFirstCommAmount() {
        return ShopFirstCommAmount;
    }

    public void setShopFirstCommAmount(String shopFirstCommAmount) {
        ShopFirstCommAmount = shopFirstCommAmount;
    }

    public String getShopSecondCommAmount() {
        return ShopSecondCommAmount;
    }

    public void setShopSecondCommAmount(String shopSecondCommAmount) {
        ShopSecondCommAmount = shopSecondCommAmount;
    }

    public ArrayList<ProdItemInfoRespList> getProdItemInfoRespList() {
        return ProdItemInfoRespList;
    }

    public void setProdItemInfoRespList(ArrayList<ProdItemInfoRespList> prodItemInfoRespList) {
        ProdItemInfoRespList = prodItemInfoRespList;
    }

    /**
     * Like the other list getters, this hands back the stored reference, or null if
     * setImageInfoList was never called.
     */
    public ArrayList<File> getImageInfoList() {
        return ImageInfoList;
    }

    public void setImageInfoList(ArrayList<File> imageInfoList) {
        ImageInfoList = imageInfoList;
    }

    public ArrayList<ProdSpecInfoRespList> getProdSpecInfoRespList() {
        return ProdSpecInfoRespList;
    }

    public void setProdSpecInfoRespList(ArrayList<ProdSpecInfoRespList> prodSpecInfoRespList) {
        ProdSpecInfoRespList = prodSpecInfoRespList;
    }

    public String getShopCartCount() {
        return ShopCartCount;
    }

    public void setShopCartCount(String shopCartCount) {
        ShopCartCount = shopCartCount;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        MaxPrice = maxPrice;
    }

    public String getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(String minPrice) {
        MinPrice = minPrice;
    }

    public String getSmallImg() {
        return SmallImg;
    }

    public void setSmallImg(String smallImg) {
        SmallImg = smallImg;
    }

    public String getMakePriceStr() {
        return MakePriceStr;
    }

    public void setMakePriceStr(String makePriceStr) {
        MakePriceStr = makePriceStr;
    }

    public String getMinMakePriceStr() {
        return MinMakePriceStr;
    }

    public void setMinMakePriceStr(String minMakePriceStr) {
        MinMakePriceStr = minMakePriceStr;
    }

    public String getMaxMakePriceStr() {
        return MaxMakePriceStr;
    }

    public void setMaxMakePriceStr(String maxMakePriceStr) {
        MaxMakePriceStr = maxMakePriceStr;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // The parameter shadows the field, so this.ID is what makes the assignment reach the
        // field.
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
