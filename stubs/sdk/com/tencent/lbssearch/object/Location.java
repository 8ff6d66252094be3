/*
 * Stand-in for com.tencent.lbssearch.object.Location of the outside Tencent geo search SDK:
 * a position.
 */
package com.tencent.lbssearch.object;

public class Location {

    public float lat;
    public float lng;

    public Location lat(float lat) {
        this.lat = lat;
        return this;
    }

    public Location lng(float lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
