/*
 * Stand-in for com.tencent.mapsdk.raster.model.BitmapDescriptor of the outside Tencent map SDK:
 * a marker icon. Plain: nothing is drawn, so it holds no image.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
