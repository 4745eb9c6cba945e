/*
 * Carries four String values for one express entry (ExpressID, ExpressAmount, ExpressTitle and
 * ExpressType) through plain getters and setters, with no parsing or checks.
 */
package com.nortevik.project.jihuigou.entiey.zf;

public class Express {
    /**
     * Every value is text, so an amount stays a String until a caller converts it; null is allowed
     * for all four.
     */
    private String ExpressID;
    private String ExpressAmount;
    private String ExpressTitle;
    private String ExpressType;

    public String getExpressID() {
        return ExpressID;
    }

    /**
     * The parameter differs from the field only in case, so the bare field name needs no this.
     */
    public void setExpressID(String expressID) {
        ExpressID = expressID;
    }

    public String getExpressAmount() {
        return ExpressAmount;
    }

    public void setExpressAmount(String expressAmount) {
        ExpressAmount = expressAmount;
    }

    public String getExpressTitle() {
        return ExpressTitle;
    }

    public void setExpressTitle(String expressTitle) {
        ExpressTitle = expressTitle;
    }

    public String getExpressType() {
        return ExpressType;
    }

    public void setExpressType(String expressType) {
        ExpressType = expressType;
    }
}
