/*
 * Stand-in for com.tencent.map.geolocation.TencentPoi of the outside Tencent location SDK:
 * a place near a location fix.
 */
package com.tencent.map.geolocation;

public interface TencentPoi {

    String getName();

    String getAddress();

    double getLatitude();

    double getLongitude();
}
