package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * One withdrawal record.
 */
public class TiX {
    private String CreateTime;
    private String Amount;
    private String BankCard;
    private String StatusName;

    public String getCreateTime() {
        return CreateTime;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankCard() {
        return BankCard;
    }

    public String getStatusName() {
        return StatusName;
    }
}
