/*
 * Groups Shop_item_b entries under one AgentID and Title.
 */
package com.nortevik.project.jihuigou.entiey.shopcart_e;

import java.util.ArrayList;

public class Shop_item {
    private String AgentID;
    private String Title;
    /**
     * Starts empty, so getList returns null only after setList(null). Adding to the returned list
     * changes this object, since no copy is made.
     */
    private ArrayList<Shop_item_b> List=new ArrayList<Shop_item_b>();

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<Shop_item_b> getList() {
        return List;
    }

    public void setList(ArrayList<Shop_item_b> list) {
        List = list;
    }
}
