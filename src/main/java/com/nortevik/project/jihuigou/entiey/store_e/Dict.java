/*
 * Stores one dictionary entry as thirteen String fields with plain accessors and no logic. Key,
 * Name and Value sit side by side. No method looks anything up by key or checks for duplicate
 * keys.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class Dict {
    private String ID;
    private String Key;
    private String Name;
    private String Value;
    private String Remark;
    private String DictionaryType;
    /**
     * ParentID and ParentIDs are separate fields, so setParentID leaves ParentIDs unchanged and a
     * caller moving an entry must update both.
     */
    private String ParentID;
    private String ParentIDs;
    private String Status;
    private String BIZID;
    /**
     * DataType and SelectItem are free text, and nothing checks that Value fits DataType or is one
     * of the choices in SelectItem.
     */
    private String DataType;
    private String SelectItem;
    private String ImgPath;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDictionaryType() {
        return DictionaryType;
    }

    public void setDictionaryType(String dictionaryType) {
        DictionaryType = dictionaryType;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getParentIDs() {
        return ParentIDs;
    }

    public void setParentIDs(String parentIDs) {
        ParentIDs = parentIDs;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBIZID() {
        return BIZID;
    }

    /**
     * The parameter has the field's name, so "this." is needed to reach the field; without it the
     * line would assign the parameter to itself and leave BIZID unchanged.
     */
    public void setBIZID(String BIZID) {
        this.BIZID = BIZID;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    public String getSelectItem() {
        return SelectItem;
    }

    public void setSelectItem(String selectItem) {
        SelectItem = selectItem;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }
}
