/*
 * Groups one shop's display texts with three lists, of ProList, BrandList and Banner elements,
 * reached only through plain getters and setters with no logic.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

import java.util.ArrayList;

public class MyStore {
    private String ShopHeadImg;
    private String ShopName;
    private String ShopImg;
    private String AgentTitle;
    private String Description;
    /**
     * The list getters return the held ArrayList itself, and the setters keep the caller's list
     * without copying. Adding to or removing from a list after get or set therefore changes this
     * store's contents. A list never set stays null rather than empty, so check for null before
     * iterating.
     */
    private ArrayList<ProList> ProList;
    private ArrayList<BrandList> BrandList;
    private ArrayList<Banner> Banner;

    public String getShopHeadImg() {
        return ShopHeadImg;
    }

    public void setShopHeadImg(String shopHeadImg) {
        ShopHeadImg = shopHeadImg;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopImg() {
        return ShopImg;
    }

    public void setShopImg(String shopImg) {
        ShopImg = shopImg;
    }

    public String getAgentTitle() {
        return AgentTitle;
    }

    public void setAgentTitle(String agentTitle) {
        AgentTitle = agentTitle;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public ArrayList<ProList> getProList() {
        return ProList;
    }

    public void setProList(ArrayList<ProList> proList) {
        ProList = proList;
    }

    public ArrayList<BrandList> getBrandList() {
        return BrandList;
    }

    public void setBrandList(ArrayList<BrandList> brandList) {
        BrandList = brandList;
    }

    public ArrayList<Banner> getBanner() {
        return Banner;
    }

    public void setBanner(ArrayList<Banner> banner) {
        Banner = banner;
    }
}
