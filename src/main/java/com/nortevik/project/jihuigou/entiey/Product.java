/*
 * Describes one product item: a String ID alongside an int ProductID, an image path, a price,
 * WHNum, and one spec name/value pair. All are exposed through plain getters and setters.
 */
package com.nortevik.project.jihuigou.entiey;

public class Product {
    private String ID;
    /**
     * The only numeric field, so it reads 0 when unset, whereas the String fields read null.
     */
    private int ProductID;
    private String ImgPath;
    /**
     * Price is kept as a String, so comparing or summing prices needs a parse first.
     */
    private String Price;
    private String WHNum;
    private String SpecName1;
    private String SpecValueName1;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getWHNum() {
        return WHNum;
    }

    public void setWHNum(String WHNum) {
        this.WHNum = WHNum;
    }

    public String getSpecName1() {
        return SpecName1;
    }

    public void setSpecName1(String specName1) {
        SpecName1 = specName1;
    }

    public String getSpecValueName1() {
        return SpecValueName1;
    }

    public void setSpecValueName1(String specValueName1) {
        SpecValueName1 = specValueName1;
    }
}
