/*
 * Holds one bank-card record as ten String fields, each read and written through its own getter
 * and setter with no checks, defaults or derived values. A new instance has every field null until
 * a setter runs. No method reads another field, so the fields can be set in any order.
 */
package com.nortevik.project.jihuigou.entiey.store_e;

public class BankInfo {

    private String ID;
    private String Remark;
    /**
     * BankID is kept apart from ID, and nothing here ties the two together or checks either for
     * duplicates.
     */
    private String BankID;
    private String BankUserName;
    private String BankCardCode;
    private String BankCardContact;
    private String BankBranch;
    private String BankImgUrl;
    private String BankTypeName;
    /**
     * IsDefault is a String rather than a boolean, so any text or null is accepted, and callers
     * that need the default card must compare the string themselves.
     */
    private String IsDefault;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public String getBankUserName() {
        return BankUserName;
    }

    public void setBankUserName(String bankUserName) {
        BankUserName = bankUserName;
    }

    public String getBankCardCode() {
        return BankCardCode;
    }

    public void setBankCardCode(String bankCardCode) {
        BankCardCode = bankCardCode;
    }

    public String getBankCardContact() {
        return BankCardContact;
    }

    public void setBankCardContact(String bankCardContact) {
        BankCardContact = bankCardContact;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(String bankBranch) {
        BankBranch = bankBranch;
    }

    public String getBankImgUrl() {
        return BankImgUrl;
    }

    public void setBankImgUrl(String bankImgUrl) {
        BankImgUrl = bankImgUrl;
    }

    public String getBankTypeName() {
        return BankTypeName;
    }

    public void setBankTypeName(String bankTypeName) {
        BankTypeName = bankTypeName;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }
}
