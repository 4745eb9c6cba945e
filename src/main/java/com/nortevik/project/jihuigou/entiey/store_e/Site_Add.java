package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * One delivery address; IsDefault is "1" for the default address.
 */
public class Site_Add {
    private String ID;
    private String ContactName;
    private String Mobile;
    private String AddressDetail;
    private String Province;
    private String City;
    private String CityZone;
    private String IsDefault;

    public String getID() {
        return ID;
    }

    public String getContactName() {
        return ContactName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getAddressDetail() {
        return AddressDetail;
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

    public String getIsDefault() {
        return IsDefault;
    }
}
