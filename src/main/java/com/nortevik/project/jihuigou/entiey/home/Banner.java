package com.nortevik.project.jihuigou.entiey.home;

import java.io.Serializable;

/**
 * One home banner image, path relative to the image host.
 */
public class Banner implements Serializable {
    private String ImgPath;

    public String getImgPath() {
        return ImgPath;
    }
}
