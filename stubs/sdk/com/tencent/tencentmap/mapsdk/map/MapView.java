/*
 * Stand-in for com.tencent.tencentmap.mapsdk.map.MapView of the outside Tencent map SDK (map renderer).
 * Plain: a View that holds its map (centre, zoom, markers) and draws nothing; the lifecycle calls
 * have nothing to do.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final TencentMap map = new TencentMap();
    private final MapController controller = new MapController(map);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public MapController getController() {
        return controller;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
