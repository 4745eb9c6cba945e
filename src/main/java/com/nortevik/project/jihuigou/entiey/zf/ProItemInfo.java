/*
 * Holds one product item's display values as Strings: its ID, image, title, price, two spec name
 * and value pairs, MarkeingName and WHNum. Each setter stores its argument as given and each
 * getter returns it, with no conversion, defaults or checks. ShopCartInfo nests one of these for
 * each cart line, so the product's text shows beside that line's own values.
 */
package com.nortevik.project.jihuigou.entiey.zf;

public class ProItemInfo {
    private String ProductID;
    private String    ProdImg;
    private String ProdTitle;
    /**
     * The price is kept as text, so a caller must parse it before any arithmetic; a null or
     * non-numeric value fails there, not here.
     */
    private String ProdPrice;
    /**
     * SpecName1 goes with SpecValueName1 and SpecName2 with SpecValueName2; nothing here keeps a
     * pair filled together, so either half may be null.
     */
    private String SpecName1;
    private String SpecName2;
    private String SpecValueName1;
    private String SpecValueName2;
    private String MarkeingName;
    private String  WHNum;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProdImg() {
        return ProdImg;
    }

    public void setProdImg(String prodImg) {
        ProdImg = prodImg;
    }

    public String getProdTitle() {
        return ProdTitle;
    }

    public void setProdTitle(String prodTitle) {
        ProdTitle = prodTitle;
    }

    public String getProdPrice() {
        return ProdPrice;
    }

    public void setProdPrice(String prodPrice) {
        ProdPrice = prodPrice;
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

    public String getMarkeingName() {
        return MarkeingName;
    }

    public void setMarkeingName(String markeingName) {
        MarkeingName = markeingName;
    }

    public String getWHNum() {
        return WHNum;
    }

    /**
     * Unlike the other setters, the parameter has the field's own name, so this. is required; a
     * bare assignment would only set the parameter to itself.
     */
    public void setWHNum(String WHNum) {
        this.WHNum = WHNum;
    }
}
