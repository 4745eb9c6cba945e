package com.nortevik.project.jihuigou.view;

/**
 * One banner page: the image url shown by CycleViewPager.
 */
public class ADInfo {
    /**
     * Null until setUrl is called.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
