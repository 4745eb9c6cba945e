package com.nortevik.project.jihuigou.entiey.shop;

/**
 * A supplier's location and return address.
 */
public class Add_diz {
    private String Province;
    private String City;
    private String ReturnName;
    private String ReturnMobile;
    private String ReturnAddress;

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getReturnName() {
        return ReturnName;
    }

    public String getReturnMobile() {
        return ReturnMobile;
    }

    public String getReturnAddress() {
        return ReturnAddress;
    }
}
