package com.nortevik.project.jihuigou.entiey;

/**
 * Share data for a product, shop or brand: QR code (base64 image), link, image path relative
 * to the image host, title and description.
 */
public class Sharefx {
    private String QRCode;
    private String Url;
    private String ImgUrl;
    private String Title;
    private String Desc;

    public String getQRCode() {
        return QRCode;
    }

    public String getUrl() {
        return Url;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public String getDesc() {
        return Desc;
    }
}
