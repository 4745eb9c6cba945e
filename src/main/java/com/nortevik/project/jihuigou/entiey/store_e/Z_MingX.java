/*
 * Holds one record of a creation time, a number, an object code and type, and an IsPlus flag, each
 * as a String behind a plain getter and setter.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class Z_MingX {
	private String CreateTime;

	private String Num;

	private String ObjCode;

	/**
	 * Num and IsPlus are independent; nothing here changes Num based on IsPlus or any other field.
	 */
	private String IsPlus;

	private String ObjType;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getObjCode() {
		return ObjCode;
	}

	public void setObjCode(String objCode) {
		ObjCode = objCode;
	}

	public String getIsPlus() {
		return IsPlus;
	}

	public void setIsPlus(String isPlus) {
		IsPlus = isPlus;
	}

	public String getObjType() {
		return ObjType;
	}

	public void setObjType(String objType) {
		ObjType = objType;
	}

}
