package com.nortevik.project.jihuigou.entiey.shop;

/**
 * One value of a product spec; ID is numeric.
 */
public class ProdSpecValueInfoRespList {
    private String ID;
    private String Value;

    public String getID() {
        return ID;
    }

    public String getValue() {
        return Value;
    }
}
