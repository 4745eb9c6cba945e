package com.nortevik.project.jihuigou.entiey.mine;

/**
 * One coupon. Used and Overdue are "true"/"false"; times are ISO ("2018-01-01T00:00:00").
 */
public class Coupon {
    private String ID;
    private String Title;
    private String UseAmount;
    private String StartTime;
    private String EndTime;
    private String Used;
    private String Overdue;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getUseAmount() {
        return UseAmount;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getUsed() {
        return Used;
    }

    public String getOverdue() {
        return Overdue;
    }
}
