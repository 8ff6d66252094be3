/*
 * Stand-in for com.tencent.mapsdk.raster.model.MarkerOptions of the outside Tencent map SDK:
 * the settings of a marker to add.
 */
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {

    private LatLng position;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private String title;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
