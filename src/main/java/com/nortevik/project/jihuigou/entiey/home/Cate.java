/*
 * Models one node of a category tree, where Cates holds child nodes of the same type and each node
 * can also carry File and Brand lists next to its string fields. Getters return the stored list
 * itself rather than a copy, so any change a caller makes to a returned list shows up in the node.
 */
package com.nortevik.project.jihuigou.entiey.home;

import java.io.Serializable;
import java.util.ArrayList;

public class Cate implements Serializable {
    private String ID;
    private String ProdCateCode;
    private String ProdCateName;
    private String ParentID;
    private String ParentIDs;
    private String ImgPath;
    private String SmallImg;
    /**
     * ProductNum is kept as text, so a caller that needs the number must parse it and handle null
     * or non-numeric values.
     */
    private String ProductNum;
    /**
     * This list may be null or empty for a leaf, so code that walks the tree recursively needs a
     * null check before each descent.
     */
    private ArrayList<Cate> Cates;
    /**
     * The element type is the File class from this package, because nothing here imports
     * java.io.File.
     */
    private ArrayList<File> File;
    /**
     * Brand is Parcelable and Serializable, so a Cate with brands can be serialized too.
     */
    private ArrayList<Brand> Brand;

    public ArrayList<File> getFile() {
        return File;
    }

    public void setFile(ArrayList<File> file) {
        File = file;
    }

    public ArrayList<Brand> getBrand() {
        return Brand;
    }

    public void setBrand(ArrayList<Brand> brand) {
        Brand = brand;
    }

    public ArrayList<Cate> getCates() {
        return Cates;
    }

    public void setCates(ArrayList<Cate> cates) {
        Cates = cates;
    }

    public String getID() {
        return ID;
    }


    public void setID(String iD) {
        ID = iD;
    }


    public String getProdCateCode() {
        return ProdCateCode;
    }


    public void setProdCateCode(String prodCateCode) {
        ProdCateCode = prodCateCode;
    }


    public String getProdCateName() {
        return ProdCateName;
    }


    public void setProdCateName(String prodCateName) {
        ProdCateName = prodCateName;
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


    public String getProductNum() {
        return ProductNum;
    }


    public void setProductNum(String productNum) {
        ProductNum = productNum;
    }

}
