package com.nortevik.project.jihuigou.entiey.store_e;

import java.io.Serializable;

/**
 * Shop owner's account and shop details. Serializable, so it can be passed in an Intent.
 */
public class User implements Serializable {
    private String WeiXin;
    private String Telephone;
    private String RealName;
    private String Mobile;
    private String NickName;
    private String ShopName;
    private String Description;
    private String ShopHeadImg;
    private String ShopImg;
    private String ShopQRPath;
    private String ShopType;
    private String ShopTypeShow;
    private String AgentTitle;

    public String getWeiXin() {
        return WeiXin;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getRealName() {
        return RealName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getShopName() {
        return ShopName;
    }

    public String getDescription() {
        return Description;
    }

    public String getShopHeadImg() {
        return ShopHeadImg;
    }

    public String getShopImg() {
        return ShopImg;
    }

    public String getShopQRPath() {
        return ShopQRPath;
    }

    public String getShopType() {
        return ShopType;
    }

    public String getShopTypeShow() {
        return ShopTypeShow;
    }

    public String getAgentTitle() {
        return AgentTitle;
    }
}
