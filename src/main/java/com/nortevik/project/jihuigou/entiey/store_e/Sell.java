package com.nortevik.project.jihuigou.entiey.store_e;

import java.util.ArrayList;

/**
 * One page of profit records.
 */
public class Sell {
    private ArrayList<Sell_a> List;

    public ArrayList<Sell_a> getList() {
        return List;
    }
}
