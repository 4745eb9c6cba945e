/*
 * Holds one entry with an order amount, a rebate amount and a creation time, all as raw text;
 * Sell_a keeps a list of these under its record-info list field.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class Sell_b {
	private String OrderAmount;
	private String RebateAmount;
	private String CreateTime;

	public String getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		OrderAmount = orderAmount;
	}

	public String getRebateAmount() {
		return RebateAmount;
	}

	public void setRebateAmount(String rebateAmount) {
		RebateAmount = rebateAmount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
