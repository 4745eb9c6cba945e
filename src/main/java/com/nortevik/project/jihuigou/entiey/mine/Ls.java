/*
 * Carries the same thirteen String amount figures as CustIndex, without SaleSumAmount, plus two
 * String-to-String maps, SevenDay and its S-prefixed counterpart. Setters store what they are
 * given and getters hand it back without conversion, so the class adds no logic of its own.
 */
package com.nortevik.project.jihuigou.entiey.mine;

import java.util.HashMap;

public class Ls {
    /**
     * Each String field reads null until its setter is called, because none has an initializer.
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


    /**
     * Both maps keep whatever entries the caller puts in; nothing here fixes their keys or their
     * count. HashMap iteration order does not follow insertion order, so a consumer that needs
     * ordered entries must sort the keys itself.
     */
    private HashMap<String,String> SevenDay;
    private HashMap<String,String> SSevenDay;

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it are seen by this
     * object and by anyone else holding it; the same holds for the map handed to the setter.
     */
    public HashMap<String, String> getSSevenDay() {
		return SSevenDay;
	}

	/**
	 * this. is needed because the parameter has the same name as the field; without it the field
	 * would stay null.
	 */
	public void setSSevenDay(HashMap<String, String> SSevenDay) {
		this.SSevenDay = SSevenDay;
	}

	/**
	 * Returns null until setSevenDay is called, since the field has no initializer.
	 */
	public HashMap<String, String> getSevenDay() {
        return SevenDay;
    }

    public void setSevenDay(HashMap<String, String> sevenDay) {
        SevenDay = sevenDay;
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
