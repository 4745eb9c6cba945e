/*
 * Describes one line of an order, as held in Order's OrderItem list: product ID, name and image
 * path, a quantity, price and CommAmount kept as Strings, a line Status, and two specification
 * slots. Each slot is a triple of value ID, spec name and value name, filled and read
 * independently.
 */
package com.nortevik.project.jihuigou.entiey.order;

public class Order_item {

	private String ProductName;
	private String ImgPath;
	/**
	 * Num and Price are Strings, so a line total needs the caller to parse and multiply them; this
	 * class does no such arithmetic.
	 */
	private String Num;
	/**
	 * The numeric suffix groups the fields: SpecValueID1, SpecName1 and SpecValueName1 form the
	 * first slot, and the fields ending in 2 form the second. Nothing enforces that a slot is
	 * filled completely, so any of the three can be null while the others are set.
	 */
	private String SpecValueID1;
	private String SpecName1;
	private String SpecValueName1;
	private String SpecValueID2;
	private String SpecName2;
	private String SpecValueName2;
	private String ProductID;
	private String Status;
	private String Price;
	private String CommAmount;
	
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getImgPath() {
		return ImgPath;
	}

	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getSpecValueID1() {
		return SpecValueID1;
	}

	public void setSpecValueID1(String specValueID1) {
		SpecValueID1 = specValueID1;
	}

	public String getSpecName1() {
		return SpecName1;
	}

	public void setSpecName1(String specName1) {
		SpecName1 = specName1;
	}

	public String getSpecValueName1() {
		return SpecValueName1;
	}

	public void setSpecValueName1(String specValueName1) {
		SpecValueName1 = specValueName1;
	}

	public String getSpecValueID2() {
		return SpecValueID2;
	}

	public void setSpecValueID2(String specValueID2) {
		SpecValueID2 = specValueID2;
	}

	public String getSpecName2() {
		return SpecName2;
	}

	public void setSpecName2(String specName2) {
		SpecName2 = specName2;
	}

	public String getSpecValueName2() {
		return SpecValueName2;
	}

	public void setSpecValueName2(String specValueName2) {
		SpecValueName2 = specValueName2;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getCommAmount() {
		return CommAmount;
	}

	public void setCommAmount(String commAmount) {
		CommAmount = commAmount;
	}
	
	
}
