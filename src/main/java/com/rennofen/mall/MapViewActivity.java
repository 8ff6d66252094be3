/*
 * Shows one ServiceStation, passed as the "station" extra, on a Tencent map: the station name goes
 * in the header, and a marker with its address is placed at its converted coordinate. The MapView
 * gets every lifecycle call the activity receives. Without the extra, only the empty map and back
 * button are shown.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.model.ServiceStation;
import com.rennofen.mall.util.CoordinateUtil;
import com.rennofen.mall.util.LogUtil;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class MapViewActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private TextView stationNameView;
    private TencentMap tencentMap;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);

        mapView = (MapView) findViewById(R.id.mapview);
        // The map view must receive the saved state in onCreate before it is used.
        mapView.onCreate(savedInstanceState);

        initViews();
        // A missing or unreadable extra yields null, which skips the title and the marker.
        ServiceStation station = (ServiceStation) getIntent().getSerializableExtra("station");
        if (station != null) {
            stationNameView.setText(station.getStationName());
            LogUtil.logDebug("MapViewActivity  onCreate=" + station.toString());

            showStation(station);
        }
    }

    // The map view follows the activity lifecycle
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_backUp:
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        stationNameView = (TextView) findViewById(R.id.textView_stationName);
        backImage = (ImageView) findViewById(R.id.imageView_backUp);
        backImage.setOnClickListener(this);
    }

    private void showStation(ServiceStation station) {
        tencentMap = mapView.getMap();
        tencentMap.setSatelliteEnabled(false);
        // converted coordinate as "lat,lng"
        String converted = CoordinateUtil.transformCoordinate(station.getYPoint(), station.getXPoint());
        String[] latLngString = converted.split(",");
        double stationLati = Double.parseDouble(latLngString[0]);
        double stationLongi = Double.parseDouble(latLngString[1]);
        LatLng stationPosition = new LatLng(stationLati, stationLongi);
        tencentMap.setCenter(stationPosition);
        // A zoom of 20 frames the station closely.
        tencentMap.setZoom(20);
        // The marker is centred on the point, titled with the address, and its info window opens
        // at once.
        tencentMap.addMarker(new MarkerOptions()
                .position(stationPosition)
                .title(station.getStationAddress())
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true)
                ).showInfoWindow();
    }

}
