package com.nortevik.project.jihuigou.entiey.fins;

/**
 * One customer of the shop. CraeteTime is spelt as the key the server sends.
 */
public class Fan {
    private String ImgPath;
    private String Mobile;
    private String NickName;
    private String CraeteTime;

    public String getImgPath() {
        return ImgPath;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getCraeteTime() {
        return CraeteTime;
    }
}
