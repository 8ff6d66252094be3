/*
 * Stand-in for com.tencent.map.geolocation.TencentLocationManager of the outside Tencent location
 * SDK (the location device). Plain: this host has no positioning, so the device reports one fixed
 * position of its own (in Beijing, near Tian'anmen) with two places nearby. Each registered
 * listener gets a fix on the main thread at once and again every request interval until removed.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {

    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    // The fixed position is given in the one coordinate system of this stand-in, whatever is asked.
    public void setCoordinateType(int coordinateType) {
    }

    // 0: accepted.
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(new FixedLocation(), TencentLocation.ERROR_OK, "OK");
                if (updates.get(listener) == this && request.interval > 0) {
                    handler.postDelayed(this, request.interval);
                }
            }
        };
        updates.put(listener, update);
        // Fixes always arrive on the main thread in this stub, whichever thread registered. The
        // SDK delivers them on the looper of the calling thread.
        handler.post(update);
        // Always 0 in this stub, whereas the SDK returns nonzero codes when the device or the key
        // setup prevents positioning.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    private static class FixedLocation implements TencentLocation {

        @Override
        public double getLatitude() {
            return 39.908823;
        }

        @Override
        public double getLongitude() {
            return 116.397470;
        }

        @Override
        public String getProvince() {
            return "北京市";
        }

        @Override
        public String getCity() {
            return "北京市";
        }

        @Override
        public String getDistrict() {
            return "东城区";
        }

        @Override
        public String getTown() {
            return "东华门街道";
        }

        @Override
        public String getVillage() {
            return "";
        }

        @Override
        public String getStreet() {
            return "东长安街";
        }

        @Override
        public List<TencentPoi> getPoiList() {
            List<TencentPoi> pois = new ArrayList<TencentPoi>();
            pois.add(new FixedPoi("天安门", "北京市东城区东长安街", 39.908823, 116.397470));
            pois.add(new FixedPoi("劳动人民文化宫", "北京市东城区天安门东侧", 39.909700, 116.400900));
            return pois;
        }
    }

    private static class FixedPoi implements TencentPoi {

        private final String name;
        private final String address;
        private final double latitude;
        private final double longitude;

        FixedPoi(String name, String address, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }
}
