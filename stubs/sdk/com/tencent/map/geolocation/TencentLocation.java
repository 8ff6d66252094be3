/*
 * Stand-in for com.tencent.map.geolocation.TencentLocation of the outside Tencent location SDK:
 * one location fix.
 */
package com.tencent.map.geolocation;

import java.util.List;

/**
 * This stub has only these getters, while the SDK's location also reports accuracy, time and more.
 */
public interface TencentLocation {

    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    List<TencentPoi> getPoiList();
}
