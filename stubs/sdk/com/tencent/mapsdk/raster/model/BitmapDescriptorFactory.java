/*
 * Stand-in for com.tencent.mapsdk.raster.model.BitmapDescriptorFactory of the outside Tencent map SDK.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
