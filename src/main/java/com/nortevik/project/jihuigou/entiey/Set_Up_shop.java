/*
 * Groups data for one product listing: a list of ImageInfoList entries, a list of Product items, a
 * name, WHNum, a min/max price pair, and two content strings. The list accessors hand over the
 * stored list reference itself, so edits to a returned list change this object's state.
 */
package com.nortevik.project.jihuigou.entiey;

import com.nortevik.project.jihuigou.entiey.shop.ImageInfoList;

import java.util.List;

public class Set_Up_shop {
    /**
     * The field has the same name as its element type. In type positions the simple name still
     * resolves to the imported class, because Java keeps type and variable names apart.
     */
    private List<ImageInfoList> ImageInfoList;
    private List<Product> ProdItemInfoRespList;
    private String WHNum;
    private String Content;
    /**
     * MinPrice and MaxPrice are independent strings, and nothing here relates one to the other.
     */
    private String MinPrice;
    private String MaxPrice;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String ProductName;
    /**
     * Kept separately from Content. Setting one leaves the other as it was.
     */
    private String APPContent;


    public List<ImageInfoList> getImageInfoList() {
        return ImageInfoList;
    }

    public void setImageInfoList(List<ImageInfoList> imageInfoList) {
        ImageInfoList = imageInfoList;
    }

    public List<Product> getProdItemInfoRespList() {
        return ProdItemInfoRespList;
    }

    public void setProdItemInfoRespList(List<Product> prodItemInfoRespList) {
        ProdItemInfoRespList = prodItemInfoRespList;
    }

    public String getWHNum() {
        return WHNum;
    }

    public void setWHNum(String WHNum) {
        this.WHNum = WHNum;
    }

    public String getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(String minPrice) {
        MinPrice = minPrice;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        MaxPrice = maxPrice;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getAPPContent() {
        return APPContent;
    }

    public void setAPPContent(String APPContent) {
        this.APPContent = APPContent;
    }
}
