/*
 * Stand-in for com.tencent.mapsdk.raster.model.LatLng of the outside Tencent map SDK: a position.
 */
package com.tencent.mapsdk.raster.model;

public class LatLng {

    private final double latitude;
    private final double longitude;

    /**
     * This stub has no getters, unlike the SDK's LatLng with getLatitude and getLongitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
