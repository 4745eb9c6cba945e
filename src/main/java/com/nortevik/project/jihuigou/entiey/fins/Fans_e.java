/*
 * Holds one page of a listing: total amounts and count, paging and sorting parameters, an ExtAttr
 * string, and the ArrayList of Fan entries. Counts and amounts are all Strings, so paging math
 * needs them parsed first. For example, TotalCount "45" with PageSize "20" gives a ceiling of
 * 45/20 = 3 pages.
 */
package com.nortevik.project.jihuigou.entiey.fins;

import java.util.ArrayList;

public class Fans_e {
    private String TotalAmount;
    private String TotalRebateAmount;
    private String TotalCount;
    private String PageSize;
    private String PageIndex;
    private String SortField;
    /**
     * SortField and SortDir are stored exactly as given. No check limits them to particular
     * values.
     */
    private String SortDir;
    private String ExtAttr;
    /**
     * getList returns this same ArrayList instance, so additions made by callers appear here. It
     * is null until setList runs.
     */
    private ArrayList<Fan> List;

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTotalRebateAmount() {
        return TotalRebateAmount;
    }

    public void setTotalRebateAmount(String totalRebateAmount) {
        TotalRebateAmount = totalRebateAmount;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getSortField() {
        return SortField;
    }

    public void setSortField(String sortField) {
        SortField = sortField;
    }

    public String getSortDir() {
        return SortDir;
    }

    public void setSortDir(String sortDir) {
        SortDir = sortDir;
    }

    public String getExtAttr() {
        return ExtAttr;
    }

    public void setExtAttr(String extAttr) {
        ExtAttr = extAttr;
    }

    public ArrayList<Fan> getList() {
        return List;
    }

    public void setList(ArrayList<Fan> list) {
        List = list;
    }
}
