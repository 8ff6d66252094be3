/*
 * Stand-in for com.tencent.mapsdk.raster.model.Marker of the outside Tencent map SDK: a marker on
 * the map, made by TencentMap.addMarker. Plain: showing its info window draws nothing.
 */
package com.tencent.mapsdk.raster.model;

public class Marker {

    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
