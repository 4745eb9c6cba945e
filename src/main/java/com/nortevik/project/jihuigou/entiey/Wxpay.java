package com.nortevik.project.jihuigou.entiey;

/**
 * WeChat payment parameters for a PayReq. AppId may be overwritten by the caller.
 */
public class Wxpay {
    private String AppId;
    private String PartnerID;
    private String PrepayId;
    private String NonceStr;
    private String TimeStamp;
    private String Signature;

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        this.AppId = appId;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public String getSignature() {
        return Signature;
    }
}
