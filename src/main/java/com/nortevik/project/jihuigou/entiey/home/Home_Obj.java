/*
 * Bundles the top-level data of one home-page response: category roots, banners, dated product
 * groups, a customer count, a current-time string and an array of time strings, exposed only
 * through getters and setters. Each field shares its name with its element type, and the accessors
 * spell those types out with fully qualified names.
 */
package com.nortevik.project.jihuigou.entiey.home;

import java.io.Serializable;
import java.util.ArrayList;

public class Home_Obj implements Serializable {
    private ArrayList<Cate> Cate;
    private ArrayList<Banner> Banner;
    private String CustCount;
    private String NowTime;
    /**
     * The getter hands back this same array, so writing into it changes the object. Nothing keeps
     * its entries in step with the Time of each ProductData entry.
     */
    private String[] Times;
    private ArrayList<ProductData> ProductData;

    public ArrayList<com.nortevik.project.jihuigou.entiey.home.Cate> getCate() {
        return Cate;
    }

    public void setCate(ArrayList<com.nortevik.project.jihuigou.entiey.home.Cate> cate) {
        Cate = cate;
    }

    public ArrayList<com.nortevik.project.jihuigou.entiey.home.Banner> getBanner() {
        return Banner;
    }

    public void setBanner(ArrayList<com.nortevik.project.jihuigou.entiey.home.Banner> banner) {
        Banner = banner;
    }

    public String getCustCount() {
        return CustCount;
    }


    public void setCustCount(String custCount) {
        CustCount = custCount;
    }


    public String getNowTime() {
        return NowTime;
    }


    public void setNowTime(String nowTime) {
        NowTime = nowTime;
    }


    public String[] getTimes() {
        return Times;
    }


    public void setTimes(String[] times) {
        Times = times;
    }


    public ArrayList<com.nortevik.project.jihuigou.entiey.home.ProductData> getProductData() {
        return ProductData;
    }


    public void setProductData(
            ArrayList<com.nortevik.project.jihuigou.entiey.home.ProductData> productData) {
        ProductData = productData;
    }

}
