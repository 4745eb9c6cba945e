/*
 * Holds a set of amount figures as a mutable bean: today, this week, this month and last month
 * figures, plus Amount, NotAmount and SumAmount, each with an S-prefixed counterpart, and a
 * SaleSumAmount. Every value is a String, so nothing here parses, adds or checks the figures;
 * callers set fields one by one and read them back unchanged.
 */
package com.nortevik.project.jihuigou.entiey.mine;

public class CustIndex {
	
    /**
     * All fields start out null and stay null until their setter runs. A getter can therefore
     * return null for any figure the caller never filled, and arithmetic or formatting on a value
     * needs a null check and a parse first.
     */
    private String Amount;
    private String ToDayAmount;
    private String ThisWeekAmount;
    private String ThisMonthAmount;
    private String LastMonthAmount;
    private String NotAmount;
    private String SumAmount;
    private String SToDayAmount;
    private String SThisWeekAmount;
    private String SThisMonthAmount;
    private String SLastMonthAmount;
    private String SNotAmount;
    private String SSumAmount;
    private String SaleSumAmount;

    

    /**
     * JavaBeans accessor naming exposes this property as saleSumAmount, with a lowercase first
     * letter, although the field itself starts with an uppercase S.
     */
    public String getSaleSumAmount() {
		return SaleSumAmount;
	}

	public void setSaleSumAmount(String saleSumAmount) {
		SaleSumAmount = saleSumAmount;
	}

	public String getNotAmount() {
		return NotAmount;
	}

	public void setNotAmount(String notAmount) {
		NotAmount = notAmount;
	}

    

    public String getSumAmount() {
		return SumAmount;
	}

	public void setSumAmount(String sumAmount) {
		SumAmount = sumAmount;
	}

	public String getSNotAmount() {
		return SNotAmount;
	}

	/**
	 * The parameter has exactly the same name as the field, so this. is required; a bare
	 * SNotAmount = SNotAmount would only reassign the parameter and leave the field null. The
	 * unprefixed setters avoid this because their parameter name differs from the field in case.
	 */
	public void setSNotAmount(String SNotAmount) {
		this.SNotAmount = SNotAmount;
	}

	public String getSSumAmount() {
		return SSumAmount;
	}

	public void setSSumAmount(String SSumAmount) {
		this.SSumAmount = SSumAmount;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getToDayAmount() {
		return ToDayAmount;
	}

	public void setToDayAmount(String toDayAmount) {
		ToDayAmount = toDayAmount;
	}

	public String getThisWeekAmount() {
		return ThisWeekAmount;
	}

	public void setThisWeekAmount(String thisWeekAmount) {
		ThisWeekAmount = thisWeekAmount;
	}

	public String getThisMonthAmount() {
		return ThisMonthAmount;
	}

	public void setThisMonthAmount(String thisMonthAmount) {
		ThisMonthAmount = thisMonthAmount;
	}

	public String getLastMonthAmount() {
		return LastMonthAmount;
	}

	public void setLastMonthAmount(String lastMonthAmount) {
		LastMonthAmount = lastMonthAmount;
	}

	public String getSToDayAmount() {
		return SToDayAmount;
	}

	public void setSToDayAmount(String SToDayAmount) {
		this.SToDayAmount = SToDayAmount;
	}

	public String getSThisWeekAmount() {
		return SThisWeekAmount;
	}

	public void setSThisWeekAmount(String SThisWeekAmount) {
		this.SThisWeekAmount = SThisWeekAmount;
	}

	public String getSThisMonthAmount() {
		return SThisMonthAmount;
	}

	public void setSThisMonthAmount(String SThisMonthAmount) {
		this.SThisMonthAmount = SThisMonthAmount;
	}

	public String getSLastMonthAmount() {
		return SLastMonthAmount;
	}

	public void setSLastMonthAmount(String SLastMonthAmount) {
		this.SLastMonthAmount = SLastMonthAmount;
	}
    
    
}
