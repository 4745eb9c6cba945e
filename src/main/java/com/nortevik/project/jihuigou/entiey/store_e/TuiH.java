/*
 * Holds one order-level cashback entry with its date, order code, cashback amount and order
 * amount, plus a list of TuiH_b item rows. All scalar values are Strings with plain accessors.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

import java.util.ArrayList;

public class TuiH {

	/**
	 * Each Chinese note in this class sits on the line after the field it describes, not above it.
	 */
	private String CreateTime;
//	返现日期
	
	private String OrderCode;
//	订单编号
	private String PAmount;
//	返现金额
	private String OrderAmount;
//	订单金额
	private ArrayList<TuiH_b> OrderItemList;
//	子订单
	
	
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getOrderCode() {
		return OrderCode;
	}
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
	public String getPAmount() {
		return PAmount;
	}
	public void setPAmount(String pAmount) {
		PAmount = pAmount;
	}
	public String getOrderAmount() {
		return OrderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		OrderAmount = orderAmount;
	}
	/**
	 * Returns the stored list itself, so edits through it change this object; it is null until
	 * setOrderItemList is called.
	 */
	public ArrayList<TuiH_b> getOrderItemList() {
		return OrderItemList;
	}
	public void setOrderItemList(ArrayList<TuiH_b> orderItemList) {
		OrderItemList = orderItemList;
	}
	
}
