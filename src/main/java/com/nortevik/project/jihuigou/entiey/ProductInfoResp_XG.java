/*
 * Holds a product summary: name, ID, small image and WHNum, plus two price strings. It has plain
 * accessors and no logic.
 */
package com.nortevik.project.jihuigou.entiey;

public class ProductInfoResp_XG {
    private String ProductName;
    /**
     * MinPrice and MinMakePriceStr are both Strings. Nothing here converts them or checks their
     * format, and each stays null until set.
     */
    private String MinPrice;
    private String MinMakePriceStr;
    private String WHNum;
    private String ID;
    private String SmallImg;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(String minPrice) {
        MinPrice = minPrice;
    }

    public String getMinMakePriceStr() {
        return MinMakePriceStr;
    }

    public void setMinMakePriceStr(String minMakePriceStr) {
        MinMakePriceStr = minMakePriceStr;
    }

    public String getWHNum() {
        return WHNum;
    }

    public void setWHNum(String WHNum) {
        this.WHNum = WHNum;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSmallImg() {
        return SmallImg;
    }

    public void setSmallImg(String smallImg) {
        SmallImg = smallImg;
    }
}
