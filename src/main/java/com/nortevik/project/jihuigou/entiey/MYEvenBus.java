/*
 * Carries a tagged message between parts of the app. Every constructor sets tag; which of the
 * other fields hold values depends on the constructor used. Fields a constructor leaves out keep
 * Java defaults: null for references, false for booleans and 0 for sum. Getters return whatever
 * was stored, with no checks.
 */
package com.nortevik.project.jihuigou.entiey;

import com.nortevik.project.jihuigou.entiey.home.Home_Obj;

public class MYEvenBus {
    private String tag;
    private String msg;
    private int sum;
    /**
     * getBytes and setBytes pass this array reference through unchanged, so later writes to the
     * array by any holder show through this object.
     */
    private byte[] bytes;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * directly as well as through getCates and setCates.
     */
    Home_Obj cates;
    private String Status;
    private boolean html;
    private String CouponItemID;
    private boolean is_kd;

    /**
     * Among the constructors, only the (tag, msg, html, is_kd) one sets this value; otherwise it
     * stays false until setIs_kd is called.
     */
    public boolean is_kd() {
        return is_kd;
    }

    public void setIs_kd(boolean is_kd) {
        this.is_kd = is_kd;
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public String getCouponItemID() {
        return CouponItemID;
    }

    public void setCouponItemID(String couponItemID) {
        CouponItemID = couponItemID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public Home_Obj getCates() {
        return cates;
    }

    public void setCates(Home_Obj cates) {
        this.cates = cates;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    /**
     * Base form: Status, CouponItemID, bytes and cates stay null, html and is_kd stay false, and
     * sum stays 0.
     */
    public MYEvenBus(String tag, String msg) {
        this.msg = msg;
        this.tag = tag;
    }


    public MYEvenBus(String tag, String msg, String Status) {
        this.msg = msg;
        this.tag = tag;
        this.Status = Status;
    }
    /**
     * The compiler picks this overload or the Status one from the third argument's type. For
     * example, (tag, msg, true) lands here and leaves Status null.
     */
    public MYEvenBus(String tag, String msg, boolean html) {
        this.msg = msg;
        this.tag = tag;
        this.html = html;
    }
    public MYEvenBus(String tag, String msg, boolean html,boolean is_kd ) {
        this.msg = msg;
        this.tag = tag;
        this.html=html;
        this.is_kd=is_kd;
    }

    public MYEvenBus(String tag, String msg, String Status, String CouponItemID) {
        this.msg = msg;
        this.tag = tag;
        this.Status = Status;
        this.CouponItemID = CouponItemID;
    }

    public MYEvenBus(String tag, byte[] bytes) {
        this.bytes = bytes;
        this.tag = tag;
    }

    public MYEvenBus(String tag, Home_Obj cates) {
        this.cates = cates;
        this.tag = tag;
    }

    /**
     * Here msg stays null, so getMsg on an event built with an int payload returns null.
     */
    public MYEvenBus(String tag, int sum) {
        this.sum = sum;
        this.tag = tag;
    }
}
