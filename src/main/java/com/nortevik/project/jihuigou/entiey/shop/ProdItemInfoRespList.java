/*
 * Flat, mutable carrier of forty-nine string fields, reached only through paired getters and
 * setters with no logic between them. No field is parsed, checked or derived from another, so
 * numbers and times stay text for the caller to convert, and an ID can disagree with the name
 * stored beside it. Every field starts null except SpecValueName1 and SpecValueName2, which start
 * as empty strings.
 */
package com.nortevik.project.jihuigou.entiey.shop;

public class ProdItemInfoRespList {
    private String ProductID;
    private String ItemName;
    private String ShowType;
    private String ShowStatus;
    private String Status;
    /**
     * SKU and BarCode are stored as separate strings; neither is checked for format or uniqueness.
     */
    private String SKU;
    private String BarCode;
    /**
     * Price, OPrice, CostPrice, MarkPrice, PPrice and WPrice are six independent fields; none is
     * computed from another, so changing one leaves the rest as they were and no ordering among
     * them is enforced.
     */
    private String Price;
    private String OPrice;
    private String CostPrice;
    private String MarkPrice;
    private String PPrice;
    private String WPrice;
    /**
     * Spec is a single free-text field kept apart from the numbered spec slots below; filling
     * those slots does not build or update it.
     */
    private String Spec;
    private String ImgPath;
    private String SortID;
    private String Remark;
    /**
     * ExtAttr and Attr1 to Attr3 are four independent strings with no structure imposed here.
     */
    private String ExtAttr;
    private String Attr1;
    private String Attr2;
    private String Attr3;
    /**
     * WHNum and SaleNum are unrelated here: setting SaleNum does not change WHNum, and either
     * field stores any text as readily as "12".
     */
    private String WHNum;
    private String SaleNum;  //销售数量

    /**
     * Two spec slots each hold an ID, a value ID, a name and a value name, all set separately. A
     * caller that fills only SpecID1 and SpecValueID1 then reads null from getSpecName1 but an
     * empty string from getSpecValueName1, because only the value-name fields have an initialiser.
     */
    private String SpecID1;
    private String SpecID2;
    private String SpecValueID1;
    private String SpecValueID2;
    private String SpecName1;  //规格名称1
    private String SpecName2;  //规格名称2
    /**
     * The initialiser covers only construction; setSpecValueName1(null) still stores null, since
     * the setter does not check its argument.
     */
    private String SpecValueName1 = "";  //规格值名称1
    private String SpecValueName2 = "";  //规格值名称2

    /**
     * PromotionType and PromotionName are free text; no set of allowed values is checked.
     */
    private String PromotionType;

    private String PromotionName;

    /**
     * StartTime/EndTime and PStartTime/PEndTime are two independent pairs; the class neither
     * compares nor orders them, so an end earlier than its start is stored as given, and times are
     * never parsed into a date type.
     */
    private String StartTime;      //开始时间

    private String EndTime;      //结束时间

    private String PStartTime;      //prom开始时间

    private String PEndTime;      //prom结束时间


    private String ProductCode;
    private String ProductName;
    private String MainUnit;
    /**
     * Category and brand IDs sit beside their names without any lookup: setting ProdCateID or
     * BrandID leaves ProdCateName or BrandName as they were, so a stale name survives an ID
     * change.
     */
    private String ProdCateID;
    private String BrandID;
    private String ProdCateName;  //分类名称
    private String BrandName;         //品牌名称
    /**
     * ID and the four fields after it recur with the same names in Ppter and ProdSpecInfoRespList;
     * no shared type links them, so copying between these classes is field by field.
     */
    private String ID;
    private String CreateID;
    private String CreateTime;
    private String CreateName;
    private String CurrentUserId;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getShowType() {
        return ShowType;
    }

    public void setShowType(String showType) {
        ShowType = showType;
    }

    public String getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(String showStatus) {
        ShowStatus = showStatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSKU() {
        return SKU;
    }

    /**
     * Where the parameter has the field's exact name, as here and in the setters for OPrice,
     * PPrice, WPrice, WHNum, PStartTime, PEndTime and ID, this. is what reaches the field; without
     * it the field would stay null.
     */
    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getOPrice() {
        return OPrice;
    }

    public void setOPrice(String OPrice) {
        this.OPrice = OPrice;
    }

    public String getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(String costPrice) {
        CostPrice = costPrice;
    }

    public String getMarkPrice() {
        return MarkPrice;
    }

    public void setMarkPrice(String markPrice) {
        MarkPrice = markPrice;
    }

    public String getPPrice() {
        return PPrice;
    }

    public void setPPrice(String PPrice) {
        this.PPrice = PPrice;
    }

    public String getWPrice() {
        return WPrice;
    }

    public void setWPrice(String WPrice) {
        this.WPrice = WPrice;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getSortID() {
        return SortID;
    }

    public void setSortID(String sortID) {
        SortID = sortID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getExtAttr() {
        return ExtAttr;
    }

    public void setExtAttr(String extAttr) {
        ExtAttr = extAttr;
    }

    public String getAttr1() {
        return Attr1;
    }

    public void setAttr1(String attr1) {
        Attr1 = attr1;
    }

    public String getAttr2() {
        return Attr2;
    }

    public void setAttr2(String attr2) {
        Attr2 = attr2;
    }

    public String getAttr3() {
        return Attr3;
    }

    public void setAttr3(String attr3) {
        Attr3 = attr3;
    }

    public String getWHNum() {
        return WHNum;
    }

    public void setWHNum(String WHNum) {
        this.WHNum = WHNum;
    }

    public String getSaleNum() {
        return SaleNum;
    }

    public void setSaleNum(String saleNum) {
        SaleNum = saleNum;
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

    public String getSpecValueName1() {
        return SpecValueName1;
    }

    /**
     * Replaces the empty-string default; after setSpecValueName1(null) the getter returns null,
     * unlike on a fresh instance.
     */
    public void setSpecValueName1(String specValueName1) {
        SpecValueName1 = specValueName1;
    }

    public String getSpecValueName2() {
        return SpecValueName2;
    }

    public void setSpecValueName2(String specValueName2) {
        SpecValueName2 = specValueName2;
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

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getPStartTime() {
        return PStartTime;
    }

    public void setPStartTime(String PStartTime) {
        this.PStartTime = PStartTime;
    }

    public String getPEndTime() {
        return PEndTime;
    }

    public void setPEndTime(String PEndTime) {
        this.PEndTime = PEndTime;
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

    public String getMainUnit() {
        return MainUnit;
    }

    public void setMainUnit(String mainUnit) {
        MainUnit = mainUnit;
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

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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
}
