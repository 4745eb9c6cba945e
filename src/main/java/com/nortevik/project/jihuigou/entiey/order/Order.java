/*
 * Holds one order as a summary record: identifiers (ID, OrderCode, Code), express, payment and
 * evaluation details as Strings, a boolean IsShowExpress flag, and the list of Order_item lines.
 * It only stores values; StatusName is set separately rather than derived from Status, and no
 * total is computed from the items, so each field reflects exactly what a caller set.
 */
package com.nortevik.project.jihuigou.entiey.order;

import java.util.ArrayList;

public class Order {

	private String ID;
	private String OrderCode;
	private String Code;
	private String ExpressAmount;
	private String ExpressNum;
	private String PayAmount;
	private String ExpressName;
	private String Status;
	private String StatusName;
	private String CreateTime;
	private String PayStatus;
	private String EvaluationStatus;
	private String PaymentID;
	private String ExpressType;
	private String ContactName;
	private String IsBuy;
	/**
	 * A primitive boolean defaults to false, so the flag reads false until setShowExpress(true) is
	 * called, while the String fields read null until set.
	 */
	private boolean IsShowExpress;
	
	/**
	 * Under JavaBeans naming this is/set pair exposes the property as showExpress, not
	 * IsShowExpress, so code that works through accessors sees that name.
	 */
	public boolean isShowExpress() {
		return IsShowExpress;
	}

	public void setShowExpress(boolean showExpress) {
		IsShowExpress = showExpress;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getExpressAmount() {
		return ExpressAmount;
	}

	public void setExpressAmount(String expressAmount) {
		ExpressAmount = expressAmount;
	}

	public String getExpressNum() {
		return ExpressNum;
	}

	public void setExpressNum(String expressNum) {
		ExpressNum = expressNum;
	}

	public String getPayAmount() {
		return PayAmount;
	}

	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}

	public String getExpressName() {
		return ExpressName;
	}

	public void setExpressName(String expressName) {
		ExpressName = expressName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getStatusName() {
		return StatusName;
	}

	public void setStatusName(String statusName) {
		StatusName = statusName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this order's
	 * lines. Until setOrderItem runs it returns null rather than an empty list.
	 */
	public ArrayList<Order_item> getOrderItem() {
		return OrderItem;
	}

	public void setOrderItem(ArrayList<Order_item> orderItem) {
		OrderItem = orderItem;
	}

	/**
	 * The field is declared after its accessors; Java resolves fields regardless of their position
	 * in the class body, so this placement has no effect.
	 */
	private ArrayList<Order_item> OrderItem;

	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public String getEvaluationStatus() {
		return EvaluationStatus;
	}

	public void setEvaluationStatus(String evaluationStatus) {
		EvaluationStatus = evaluationStatus;
	}

	public String getPaymentID() {
		return PaymentID;
	}

	public void setPaymentID(String paymentID) {
		PaymentID = paymentID;
	}

	public String getExpressType() {
		return ExpressType;
	}

	public void setExpressType(String expressType) {
		ExpressType = expressType;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getIsBuy() {
		return IsBuy;
	}

	public void setIsBuy(String isBuy) {
		IsBuy = isBuy;
	}
	
	
	
}
