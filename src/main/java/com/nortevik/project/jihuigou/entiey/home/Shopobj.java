/*
 * Holds one product listing as twenty-nine String fields, with a getter and setter for each and no
 * other logic. The fields cover names, status flags, images, prices, comment and collection
 * counts, time windows, sale and limit numbers, and preformatted price strings. The class
 * implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field therefore makes previously serialized
 * instances fail to deserialize with InvalidClassException.
 */
package com.nortevik.project.jihuigou.entiey.home;

import java.io.Serializable;

public class Shopobj implements Serializable {
    private String ID;
    private String ProductName;
    private String Description;
    private String Status;
    private String ShowStatus;
    private String SortID;
    private String IsOff;
    private String ImgPath;
    private String SmallImg;
    /**
     * Price and MarkPrice are text, so arithmetic needs parsing first. For money, new
     * BigDecimal("19.90") keeps the exact value and its two decimal places, whereas
     * Double.parseDouble gives the nearest binary value; a null or empty string throws in both
     * cases.
     */
    private String Price;
    private String MarkPrice;
    private String CommentScore;
    private String CommentCount;
    private String CollectionCount;
    private String Keyword;
    /**
     * StartTime, EndTime, PStartTime and PEndTime are four independent strings, and nothing here
     * parses them or checks that a start comes before its end.
     */
    private String StartTime;
    private String EndTime;
    private String PStartTime;
    private String PEndTime;

    /**
     * Like the prices, these counts are strings, and Integer.parseInt throws NumberFormatException
     * on an empty or null value. Callers therefore need a guard before comparing values such as
     * SaleNum and LimitNum.
     */
    private String SaleNum;
    private String WHNum;
    private String LimitStatus;
    private String LimitNum;
    private String ShopFirstCommAmount;
    /**
     * SelectedType, Status, ShowStatus, IsOff and LimitStatus accept any string, and no allowed
     * values are checked here.
     */
    private String SelectedType;

    private String IsAdd;
    /**
     * The *Str fields are stored apart from Price and MarkPrice, so setting Price does not refresh
     * PriceStr. Code that changes a price must set both if both are displayed.
     */
    private String MarkPriceStr;
    private String PriceStr;
    /**
     * MakePriceStr is a separate field from MarkPriceStr, and writing one leaves the other
     * untouched.
     */
    private String MakePriceStr;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(String showStatus) {
        ShowStatus = showStatus;
    }

    public String getSortID() {
        return SortID;
    }

    public void setSortID(String sortID) {
        SortID = sortID;
    }

    public String getIsOff() {
        return IsOff;
    }

    public void setIsOff(String isOff) {
        IsOff = isOff;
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

    public String getCommentScore() {
        return CommentScore;
    }

    public void setCommentScore(String commentScore) {
        CommentScore = commentScore;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        CollectionCount = collectionCount;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getPStartTime() {
        return PStartTime;
    }

    public void setPStartTime(String pStartTime) {
        PStartTime = pStartTime;
    }

    public String getPEndTime() {
        return PEndTime;
    }

    public void setPEndTime(String pEndTime) {
        PEndTime = pEndTime;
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

    public void setWHNum(String wHNum) {
        WHNum = wHNum;
    }

    public String getLimitStatus() {
        return LimitStatus;
    }

    public void setLimitStatus(String limitStatus) {
        LimitStatus = limitStatus;
    }

    public String getLimitNum() {
        return LimitNum;
    }

    public void setLimitNum(String limitNum) {
        LimitNum = limitNum;
    }

    public String getShopFirstCommAmount() {
        return ShopFirstCommAmount;
    }

    public void setShopFirstCommAmount(String shopFirstCommAmount) {
        ShopFirstCommAmount = shopFirstCommAmount;
    }

    public String getSelectedType() {
        return SelectedType;
    }

    public void setSelectedType(String selectedType) {
        SelectedType = selectedType;
    }

    public String getIsAdd() {
        return IsAdd;
    }

    public void setIsAdd(String isAdd) {
        IsAdd = isAdd;
    }

    public String getMarkPriceStr() {
        return MarkPriceStr;
    }

    public void setMarkPriceStr(String markPriceStr) {
        MarkPriceStr = markPriceStr;
    }

    public String getPriceStr() {
        return PriceStr;
    }

    public void setPriceStr(String priceStr) {
        PriceStr = priceStr;
    }

    public String getMakePriceStr() {
        return MakePriceStr;
    }

    public void setMakePriceStr(String makePriceStr) {
        MakePriceStr = makePriceStr;
    }
}
