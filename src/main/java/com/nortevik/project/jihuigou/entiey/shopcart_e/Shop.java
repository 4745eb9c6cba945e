/*
 * Holds a response made of a Data list of Shop_item groups (each holding Shop_item_b entries), an
 * Invalid list of Invalids objects, and two single strings, InvalidIDs and CartCount.
 */
package com.nortevik.project.jihuigou.entiey.shopcart_e;

import com.nortevik.project.jihuigou.entiey.shop.Invalids;

import java.util.ArrayList;

public class Shop {
    /**
     * Data and Invalid start as empty lists, so a fresh object returns an empty list, not null. A
     * setter call with null replaces that, and the getters return the stored list itself.
     */
    private ArrayList<Shop_item> Data=new ArrayList<Shop_item>();
    private String InvalidIDs;
    private String CartCount;
    private ArrayList<com.nortevik.project.jihuigou.entiey.shop.Invalids> Invalid=new ArrayList<com.nortevik.project.jihuigou.entiey.shop.Invalids>();

    public ArrayList<com.nortevik.project.jihuigou.entiey.shop.Invalids> getInvalid() {
        return Invalid;
    }

    public void setInvalid(ArrayList<Invalids> invalid) {
        Invalid = invalid;
    }

    public String getCartCount() {
        return CartCount;
    }

    public void setCartCount(String cartCount) {
        CartCount = cartCount;
    }

    public ArrayList<Shop_item> getData() {
        return Data;
    }

    public void setData(ArrayList<Shop_item> data) {
        Data = data;
    }



    public String getInvalidIDs() {
        return InvalidIDs;
    }

    public void setInvalidIDs(String invalidIDs) {
        InvalidIDs = invalidIDs;
    }

}
