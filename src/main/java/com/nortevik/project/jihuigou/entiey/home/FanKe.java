/*
 * Holds one record as eleven String fields, with a getter and setter for each and no other logic.
 * Unlike the other home entities, it does not implement Serializable, so it cannot be passed as a
 * Serializable extra or serialized inside one of them.
 */
package com.nortevik.project.jihuigou.entiey.home;

public class FanKe {
    private String ID;
    private String ObjID;
    private String CustomerID;
    private String CreateTime;
    private String IP;
    private String ObjType;
    /**
     * Count is text, not an int, so callers must parse it before arithmetic; a null or empty
     * string makes Integer.parseInt throw NumberFormatException.
     */
    private String Count;
    private String NickName;
    private String ImgPath;
    private String Telephone;
    /**
     * CreateTimeStr is stored independently of CreateTime, and setting one never updates the
     * other, so both must be set if both are read.
     */
    private String CreateTimeStr;

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

   
    public String getID() {
        return ID;
    }
    
    public void setID(String iD) {
        ID = iD;
    }

    
    public String getObjID() {
        return ObjID;
    }

    
    public void setObjID(String objID) {
        ObjID = objID;
    }

    
    public String getCustomerID() {
        return CustomerID;
    }

    
    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    
    public String getCreateTime() {
        return CreateTime;
    }

    
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    
    public String getIP() {
        return IP;
    }

    
    public void setIP(String iP) {
        IP = iP;
    }

    
    public String getObjType() {
        return ObjType;
    }

    
    public void setObjType(String objType) {
        ObjType = objType;
    }

    
    public String getCount() {
        return Count;
    }

    
    public void setCount(String count) {
        Count = count;
    }

    
    public String getNickName() {
        return NickName;
    }

    
    public void setNickName(String nickName) {
        NickName = nickName;
    }

    
    public String getImgPath() {
        return ImgPath;
    }

    
    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    
    public String getTelephone() {
        return Telephone;
    }

  
    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
}
