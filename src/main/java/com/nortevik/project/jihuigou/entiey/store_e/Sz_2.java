/*
 * Holds the layout settings for one image record: an image path, an optional title with its own
 * settings and position, an optional logo with size and position, a QR code position and size, and
 * type, status, sort order, category and creator fields. Each member is a private String with a
 * matching getter and setter and no other logic. Coordinates, sizes and flags therefore arrive as
 * unparsed text, and nothing here checks their range, format or presence.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class Sz_2 {
	
	private String ID ;
	private String ObjType ;
	private String ImgPath;
	/**
	 * IsTitle is not tied to the title fields below; they are stored and returned whether or not
	 * it is set.
	 */
	private String IsTitle ;
	private String TitleFimaly ;
	private String TitleSize ;
	private String TitleColor ;
	/**
	 * Positions are text, so any consumer must parse them; a value such as "12.5" or an empty
	 * string passes through unchanged.
	 */
	private String TitleX ;
	private String TitleY ;
	/**
	 * IsLogo, like IsTitle, is only stored; the logo size and position fields are kept whatever
	 * its value.
	 */
	private String IsLogo ;
	private String LogoWidth ;
	private String LogoHeight ;
	private String LogoX ;
	private String LogoY ;
	private String QrCodeX ;
	private String QrCodeY ;
	/**
	 * One QrCodeWH value stands where the logo uses separate LogoWidth and LogoHeight fields.
	 */
	private String QrCodeWH ;
	private String Status ;
	/**
	 * SortID is text, so ordering by it as a string would put "10" before "9"; parse it first if
	 * numeric order is wanted.
	 */
	private String SortID ;
	private String CreateID ;
	private String CreateName ;
	private String CreateTime ;
	private String CateID ;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getObjType() {
		return ObjType;
	}
	public void setObjType(String objType) {
		ObjType = objType;
	}
	public String getImgPath() {
		return ImgPath;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}
	public String getIsTitle() {
		return IsTitle;
	}
	public void setIsTitle(String isTitle) {
		IsTitle = isTitle;
	}
	public String getTitleFimaly() {
		return TitleFimaly;
	}
	public void setTitleFimaly(String titleFimaly) {
		TitleFimaly = titleFimaly;
	}
	public String getTitleSize() {
		return TitleSize;
	}
	public void setTitleSize(String titleSize) {
		TitleSize = titleSize;
	}
	public String getTitleColor() {
		return TitleColor;
	}
	public void setTitleColor(String titleColor) {
		TitleColor = titleColor;
	}
	public String getTitleX() {
		return TitleX;
	}
	public void setTitleX(String titleX) {
		TitleX = titleX;
	}
	public String getTitleY() {
		return TitleY;
	}
	public void setTitleY(String titleY) {
		TitleY = titleY;
	}
	public String getIsLogo() {
		return IsLogo;
	}
	public void setIsLogo(String isLogo) {
		IsLogo = isLogo;
	}
	public String getLogoWidth() {
		return LogoWidth;
	}
	public void setLogoWidth(String logoWidth) {
		LogoWidth = logoWidth;
	}
	public String getLogoHeight() {
		return LogoHeight;
	}
	public void setLogoHeight(String logoHeight) {
		LogoHeight = logoHeight;
	}
	public String getLogoX() {
		return LogoX;
	}
	public void setLogoX(String logoX) {
		LogoX = logoX;
	}
	public String getLogoY() {
		return LogoY;
	}
	public void setLogoY(String logoY) {
		LogoY = logoY;
	}
	public String getQrCodeX() {
		return QrCodeX;
	}
	public void setQrCodeX(String qrCodeX) {
		QrCodeX = qrCodeX;
	}
	public String getQrCodeY() {
		return QrCodeY;
	}
	public void setQrCodeY(String qrCodeY) {
		QrCodeY = qrCodeY;
	}
	public String getQrCodeWH() {
		return QrCodeWH;
	}
	public void setQrCodeWH(String qrCodeWH) {
		QrCodeWH = qrCodeWH;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getSortID() {
		return SortID;
	}
	public void setSortID(String sortID) {
		SortID = sortID;
	}
	public String getCreateID() {
		return CreateID;
	}
	public void setCreateID(String createID) {
		CreateID = createID;
	}
	public String getCreateName() {
		return CreateName;
	}
	public void setCreateName(String createName) {
		CreateName = createName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCateID() {
		return CateID;
	}
	public void setCateID(String cateID) {
		CateID = cateID;
	}

}
