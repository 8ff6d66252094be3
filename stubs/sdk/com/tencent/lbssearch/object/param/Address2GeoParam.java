/*
 * Stand-in for com.tencent.lbssearch.object.param.Address2GeoParam of the outside Tencent geo search
 * SDK: an address to find the position of, within a region.
 * The getters are read by this stand-in's TencentSearch.
 */
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {

    private String region;
    private String address;

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }
}
