/*
 * Holds one item row of a TuiH order. It carries product identity, category and brand, up to two
 * specification name and value pairs, price and quantity figures, return fields, promotion
 * references, a status, eight amounts ending in CommAmount and point and experience grants. It is
 * a plain bean: every field is a String, and each getter or setter only reads or writes its own
 * field. No totals, links between fields or formats are kept by the class itself.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class TuiH_b {


	/**
	 * As in TuiH, each Chinese note is placed below the field it labels, so read every field
	 * together with the comment line that follows it; ROType is the only field in this first block
	 * with no note of its own.
	 */
	private String SKU;
//	商品SKU
	private String BarCode;
//	条形码
	private String ProductCode;
//	商品编码
	private String ProductName;
//	商品名称
	private String ImgPath;
//	图片路径
	private String ProdCateID;
//	类别
	private String BrandID;
//	品牌ID
	private String ProdCateName;
//	类别名称
	private String BrandName;
//	品牌名称
	private String SpecID1;
//	规格1 ID
	private String SpecID2;
//	规格2 ID
	private String SpecName1;
//	规格1名称
	private String SpecName2;
//	规格2名称
	private String SpecValueID1;
//	规格1值ID
	private String SpecValueID2;
//	规格2值ID
	private String SpecValueName1;
//	规格1值
	private String SpecValueName2;
//	规格2值
	private String ProductID;
//	产品ID
	private String ProdType;
//	商品类型
	private String ProdItemID;
//	商品项ID
	private String OrderID;
//	订单主表ID
	private String Price;
//	单价
	private String Num;
//	数量
	private String Amount;
//	总金额
	private String Remark;
//	备注
	private String OldPrice;
//	市场价
	private String ROType;
	/**
	 * The note below ReturnNum uses the same quantity label as Num, so the two differ only by
	 * name; nothing in this class compares ReturnNum with Num.
	 */
	private String ReturnNum;
//	数量
	private String CostPrice;
//	成本价
	private String PromotionType;
//	活动类型
	private String PromotionName;
//	活动名称
	private String PromotionID;
//	促销活动ID
	private String PromotionItemID;
//	促销活动商品ID
	private String Status;
//	状态
	private String CustFirstCommAmount;
//	用户一级返现
	private String CustSecondCommAmount;
//	用户二级返现
	private String CustThirdCommAmount;
//	用户三级返现
	private String AgentFirstCommAmount;
//	经销商一级返现
	private String AgentSecondCommAmount;
//	经销商二级返现
	private String AgentThirdCommAmount;
//	经销商三级返现
	private String CostCommAmount;
//	成本返现
	private String ExpressCommAmount;
//	快递返现
	private String PointNum;
//	赠送积分
	private String EXPNum;
//	赠送经验
	
	
	
	public String getSKU() {
		return SKU;
	}
	public void setSKU(String sKU) {
		SKU = sKU;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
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
	public String getProdCateID() {
		return ProdCateID;
	}
	public void setProdCateID(String prodCateID) {
		ProdCateID = prodCateID;
	}
	public String getBrandID() {
		return BrandID;
	}
	public void setBrandID(String brandID) {
		BrandID = brandID;
	}
	public String getProdCateName() {
		return ProdCateName;
	}
	public void setProdCateName(String prodCateName) {
		ProdCateName = prodCateName;
	}
	public String getBrandName() {
		return BrandName;
	}
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}
	public String getSpecID1() {
		return SpecID1;
	}
	public void setSpecID1(String specID1) {
		SpecID1 = specID1;
	}
	public String getSpecID2() {
		return SpecID2;
	}
	public void setSpecID2(String specID2) {
		SpecID2 = specID2;
	}
	public String getSpecName1() {
		return SpecName1;
	}
	public void setSpecName1(String specName1) {
		SpecName1 = specName1;
	}
	public String getSpecName2() {
		return SpecName2;
	}
	public void setSpecName2(String specName2) {
		SpecName2 = specName2;
	}
	public String getSpecValueID1() {
		return SpecValueID1;
	}
	public void setSpecValueID1(String specValueID1) {
		SpecValueID1 = specValueID1;
	}
	public String getSpecValueID2() {
		return SpecValueID2;
	}
	public void setSpecValueID2(String specValueID2) {
		SpecValueID2 = specValueID2;
	}
	public String getSpecValueName1() {
		return SpecValueName1;
	}
	public void setSpecValueName1(String specValueName1) {
		SpecValueName1 = specValueName1;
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
	public String getProdType() {
		return ProdType;
	}
	public void setProdType(String prodType) {
		ProdType = prodType;
	}
	public String getProdItemID() {
		return ProdItemID;
	}
	public void setProdItemID(String prodItemID) {
		ProdItemID = prodItemID;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	/**
	 * Num, Price and Amount are set independently: setting Price to "12.50" and Num to "2" leaves
	 * Amount as it was rather than making it "25.00", so whoever fills the row must keep them
	 * consistent.
	 */
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getOldPrice() {
		return OldPrice;
	}
	public void setOldPrice(String oldPrice) {
		OldPrice = oldPrice;
	}
	/**
	 * ROType holds text whose allowed values are not checked here, and it stays null until set.
	 */
	public String getROType() {
		return ROType;
	}
	public void setROType(String rOType) {
		ROType = rOType;
	}
	public String getReturnNum() {
		return ReturnNum;
	}
	public void setReturnNum(String returnNum) {
		ReturnNum = returnNum;
	}
	public String getCostPrice() {
		return CostPrice;
	}
	public void setCostPrice(String costPrice) {
		CostPrice = costPrice;
	}
	public String getPromotionType() {
		return PromotionType;
	}
	public void setPromotionType(String promotionType) {
		PromotionType = promotionType;
	}
	public String getPromotionName() {
		return PromotionName;
	}
	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}
	public String getPromotionID() {
		return PromotionID;
	}
	public void setPromotionID(String promotionID) {
		PromotionID = promotionID;
	}
	public String getPromotionItemID() {
		return PromotionItemID;
	}
	public void setPromotionItemID(String promotionItemID) {
		PromotionItemID = promotionItemID;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCustFirstCommAmount() {
		return CustFirstCommAmount;
	}
	public void setCustFirstCommAmount(String custFirstCommAmount) {
		CustFirstCommAmount = custFirstCommAmount;
	}
	public String getCustSecondCommAmount() {
		return CustSecondCommAmount;
	}
	public void setCustSecondCommAmount(String custSecondCommAmount) {
		CustSecondCommAmount = custSecondCommAmount;
	}
	public String getCustThirdCommAmount() {
		return CustThirdCommAmount;
	}
	public void setCustThirdCommAmount(String custThirdCommAmount) {
		CustThirdCommAmount = custThirdCommAmount;
	}
	public String getAgentFirstCommAmount() {
		return AgentFirstCommAmount;
	}
	public void setAgentFirstCommAmount(String agentFirstCommAmount) {
		AgentFirstCommAmount = agentFirstCommAmount;
	}
	public String getAgentSecondCommAmount() {
		return AgentSecondCommAmount;
	}
	public void setAgentSecondCommAmount(String agentSecondCommAmount) {
		AgentSecondCommAmount = agentSecondCommAmount;
	}
	public String getAgentThirdCommAmount() {
		return AgentThirdCommAmount;
	}
	public void setAgentThirdCommAmount(String agentThirdCommAmount) {
		AgentThirdCommAmount = agentThirdCommAmount;
	}
	/**
	 * CostCommAmount and ExpressCommAmount sit beside the level amounts but are independent
	 * fields; no method here combines any of the eight amounts.
	 */
	public String getCostCommAmount() {
		return CostCommAmount;
	}
	public void setCostCommAmount(String costCommAmount) {
		CostCommAmount = costCommAmount;
	}
	public String getExpressCommAmount() {
		return ExpressCommAmount;
	}
	public void setExpressCommAmount(String expressCommAmount) {
		ExpressCommAmount = expressCommAmount;
	}
	/**
	 * PointNum and EXPNum are counts held as text, so a blank or non-numeric value reaches callers
	 * unchanged.
	 */
	public String getPointNum() {
		return PointNum;
	}
	public void setPointNum(String pointNum) {
		PointNum = pointNum;
	}
	public String getEXPNum() {
		return EXPNum;
	}
	public void setEXPNum(String eXPNum) {
		EXPNum = eXPNum;
	}
	/**
	 * These accessors for ID and the creator and user fields come before those fields are declared
	 * at the end of the class; Java allows this because field order does not matter to methods.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCreateID() {
		return CreateID;
	}
	public void setCreateID(String createID) {
		CreateID = createID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCreateName() {
		return CreateName;
	}
	public void setCreateName(String createName) {
		CreateName = createName;
	}
	public String getCurrentUserId() {
		return CurrentUserId;
	}
	public void setCurrentUserId(String currentUserId) {
		CurrentUserId = currentUserId;
	}
	/**
	 * The note below ID marks it as the item row's own ID, separate from OrderID, which points at
	 * the parent order.
	 */
	private String ID;
//	子订单ID
	private String CreateID;
	/**
	 * This CreateTime belongs to the item row and is separate from the CreateTime in TuiH; setting
	 * one never changes the other.
	 */
	private String CreateTime;
	private String CreateName;
	/**
	 * CurrentUserId is plain text with no link to CreateID in this class.
	 */
	private String CurrentUserId;
	
}
