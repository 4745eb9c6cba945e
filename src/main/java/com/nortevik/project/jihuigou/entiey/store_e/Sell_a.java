/*
 * Holds a summary with a total amount, a total rebate amount, two creation-time strings and a list
 * of Sell_b entries, each behind a plain getter and setter. Every value is a String, so any
 * arithmetic on amounts or parsing of times has to happen in the caller.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

import java.util.ArrayList;

public class Sell_a {
	private String TotalAmount;
	private String TotalRebateAmount;
	private String CreateTime;
	private String ShowCreateTime;
	/**
	 * The getter returns the same list object that was set, not a copy, so changes made through it
	 * show up here; it stays null until the setter runs.
	 */
	private ArrayList<Sell_b> CustRebateRecordInfoLsit;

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

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getShowCreateTime() {
		return ShowCreateTime;
	}

	public void setShowCreateTime(String showCreateTime) {
		ShowCreateTime = showCreateTime;
	}

	public ArrayList<Sell_b> getCustRebateRecordInfoLsit() {
		return CustRebateRecordInfoLsit;
	}

	public void setCustRebateRecordInfoLsit(
			ArrayList<Sell_b> custRebateRecordInfoLsit) {
		CustRebateRecordInfoLsit = custRebateRecordInfoLsit;
	}
}
