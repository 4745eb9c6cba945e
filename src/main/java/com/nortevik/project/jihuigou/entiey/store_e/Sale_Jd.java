package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * The after-sale order just saved.
 */
public class Sale_Jd {
    private String ID;

    public String getID() {
        return ID;
    }
}
