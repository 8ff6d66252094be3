/*
 * Stand-in for com.tencent.tencentmap.mapsdk.map.TencentMap of the outside Tencent map SDK.
 * Plain: holds the map state (satellite mode, centre, zoom, markers); nothing is drawn.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private boolean satelliteEnabled;
    private LatLng center;
    private int zoom;

    TencentMap() {
    }

    public void setSatelliteEnabled(boolean satelliteEnabled) {
        this.satelliteEnabled = satelliteEnabled;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }
}
