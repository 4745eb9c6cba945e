package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * One message (article); APPContent is its HTML.
 */
public class New {
    private String Title;
    private String Description;
    private String CreateTimeDiftime;
    private String ClickNum;
    private String APPContent;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getCreateTimeDiftime() {
        return CreateTimeDiftime;
    }

    public String getClickNum() {
        return ClickNum;
    }

    public String getAPPContent() {
        return APPContent;
    }
}
