/*
 * Holds one product listing as twenty-nine String fields with plain getters and setters and no
 * computed values. Each setter touches only its own field, so a raw value and its display string,
 * such as Price and PriceStr, agree only if the caller sets both. A new instance has every field
 * null.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class ProList {
    private String ID;
    private String ProductName;
    private String Description;
    /**
     * Status, ShowStatus and IsOff are three independent text flags, and no method combines them
     * into a single state.
     */
    private String Status;
    private String ShowStatus;
    /**
     * SortID is text, so ordering these objects by the raw field puts "10" before "9"; parse it
     * first to get numeric order.
     */
    private String SortID;
    private String IsOff;
    private String ImgPath;
    private String SmallImg;
    private String Price;
    private String MarkPrice;
    /**
     * CommentScore, CommentCount and CollectionCount are stored as given. Nothing recomputes the
     * score from the count or checks that the counts are non-negative.
     */
    private String CommentScore;
    private String CommentCount;
    private String CollectionCount;
    private String Keyword;
    /**
     * StartTime/EndTime and PStartTime/PEndTime are two separate time windows kept as text. No
     * method checks that a start comes before its end or compares either window with the current
     * time.
     */
    private String StartTime;
    private String EndTime;
    private String PStartTime;
    private String PEndTime;
    /**
     * SaleNum and WHNum are independent counts, so raising SaleNum does not lower WHNum here.
     */
    private String SaleNum;
    private String WHNum;
    /**
     * LimitNum is only stored, and this class applies no limit whatever LimitStatus holds.
     */
    private String LimitStatus;
    private String LimitNum;
    private String ShopFirstCommAmount;
    private String SelectedType;
    private String IsAdd;
    /**
     * PriceStr is not formatted from Price. Setting Price to "9.9" leaves PriceStr null or its old
     * text until setPriceStr is called.
     */
    private String PriceStr;
    private String MarkPriceStr;
    /**
     * MakePriceStr is its own field, distinct from MarkPriceStr despite the similar spelling, and
     * neither setter writes the other.
     */
    private String MakePriceStr;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public void setPStartTime(String PStartTime) {
        // The "this." qualifier is needed because the parameter shares the field's name; dropping
        // it turns the line into a self-assignment of the parameter.
        this.PStartTime = PStartTime;
    }

    public String getPEndTime() {
        return PEndTime;
    }

    public void setPEndTime(String PEndTime) {
        this.PEndTime = PEndTime;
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
