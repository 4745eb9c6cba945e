package com.nortevik.project.jihuigou.entiey.store_e;

import java.util.ArrayList;

/**
 * One after-sale (return) order; Status is "1" or "2" while it still awaits action.
 */
public class Man {
    private String ID;
    private String Code;
    private String StatusName;
    private String CreateTime;
    private String PayAmount;
    private String Status;
    private ArrayList<Man_i> ItemList;

    public String getID() {
        return ID;
    }

    public String getCode() {
        return Code;
    }

    public String getStatusName() {
        return StatusName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public String getStatus() {
        return Status;
    }

    public ArrayList<Man_i> getItemList() {
        return ItemList;
    }
}
