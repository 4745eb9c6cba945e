/*
 * Groups a list of Shopobj products under one Time string, with only getters and setters.
 */
package com.nortevik.project.jihuigou.entiey.home;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductData implements Serializable{
    /**
     * Time is kept as text, and no parsing or format check happens here.
     */
    private String Time;
    /**
     * Shopobj is Serializable, so a non-empty ProList serializes with the rest.
     */
    private ArrayList<Shopobj> ProList;
    public String getTime() {
        return Time;
    }
    public void setTime(String time) {
        Time = time;
    }
    public ArrayList<Shopobj> getProList() {
        return ProList;
    }
    public void setProList(ArrayList<Shopobj> proList) {
        ProList = proList;
    }
}
