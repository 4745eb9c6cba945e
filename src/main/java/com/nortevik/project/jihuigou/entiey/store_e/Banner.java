package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * One banner image of a shop, path relative to the image host.
 */
public class Banner {
    private String ImgPath;

    public String getImgPath() {
        return ImgPath;
    }
}
