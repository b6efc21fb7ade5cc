// Plain stand-in for the host service Baidu location: a fix with its address parts; the stand-in
// makes none itself, a caller sets them.
package com.baidu.location;

public class BDLocation {

    private String province;
    private String city;
    private String district;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
