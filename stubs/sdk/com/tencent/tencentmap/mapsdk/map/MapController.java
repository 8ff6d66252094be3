/*
 * Stand-in for com.tencent.tencentmap.mapsdk.map.MapController of the outside Tencent map SDK:
 * sets the zoom of its MapView's map.
 */
package com.tencent.tencentmap.mapsdk.map;

public class MapController {

    private final TencentMap map;

    MapController(TencentMap map) {
        this.map = map;
    }

    public void setZoom(int zoom) {
        map.setZoom(zoom);
    }
}
