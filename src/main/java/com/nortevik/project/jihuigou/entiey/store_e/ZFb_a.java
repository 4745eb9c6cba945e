/*
 * Holds a current-month count, an unlocked amount, a bank-binding flag and a BankInfo object, each
 * read and written directly by its getter and setter.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class ZFb_a {

	private String CurrentMonthCount;
	private String UnlockedAmount;

	/**
	 * The field shares its type's name; in expressions here BankInfo means the field, and
	 * getBankInfo returns the stored object itself.
	 */
	private BankInfo BankInfo;
	
	/**
	 * IsBindBank is set separately from BankInfo, so the two can disagree.
	 */
	private String IsBindBank;
	
	public String getCurrentMonthCount() {
		return CurrentMonthCount;
	}
	public void setCurrentMonthCount(String currentMonthCount) {
		CurrentMonthCount = currentMonthCount;
	}
	public String getUnlockedAmount() {
		return UnlockedAmount;
	}
	public void setUnlockedAmount(String unlockedAmount) {
		UnlockedAmount = unlockedAmount;
	}
	public String getIsBindBank() {
		return IsBindBank;
	}
	public void setIsBindBank(String isBindBank) {
		IsBindBank = isBindBank;
	}
	public BankInfo getBankInfo() {
		return BankInfo;
	}
	public void setBankInfo(BankInfo bankInfo) {
		BankInfo = bankInfo;
	}

	
}
