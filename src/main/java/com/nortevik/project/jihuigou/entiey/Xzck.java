/*
 * Holds one record: creation time, Num, ObjCode, ObjType, a Remark and an IsPlus flag. All are
 * strings except the flag.
 */
package com.nortevik.project.jihuigou.entiey;

public class Xzck {
    private String CreateTime;
    /**
     * Num is text, so it reads null rather than 0 when absent.
     */
    private String Num;
    private String ObjCode;
    private String ObjType;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    private String Remark;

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

    /**
     * These bean-style boolean accessors, isPlus and setPlus, map to the IsPlus field, which reads
     * false if never set.
     */
    public boolean isPlus() {
        return IsPlus;
    }

    public void setPlus(boolean plus) {
        IsPlus = plus;
    }

    private boolean IsPlus;

    public String getObjType() {
        return ObjType;
    }

    public void setObjType(String objType) {
        ObjType = objType;
    }
}
