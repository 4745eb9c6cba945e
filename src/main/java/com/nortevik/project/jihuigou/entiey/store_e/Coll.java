package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * One college article: image path and title.
 */
public class Coll {
    private String ImgPath;
    private String Title;

    public String getImgPath() {
        return ImgPath;
    }

    public String getTitle() {
        return Title;
    }
}
