package com.nortevik.project.jihuigou.entiey.zf;

/**
 * The delivery address of an order being confirmed.
 */
public class AddressInfo {
    private String ContactName;
    private String Mobile;
    private String Province;
    private String City;
    private String CityZone;
    private String AddressDetail;

    public String getContactName() {
        return ContactName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getCityZone() {
        return CityZone;
    }

    public String getAddressDetail() {
        return AddressDetail;
    }
}
