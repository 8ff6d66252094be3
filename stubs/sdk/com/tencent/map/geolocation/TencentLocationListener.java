/*
 * Stand-in for com.tencent.map.geolocation.TencentLocationListener of the outside Tencent location SDK.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    /**
     * Never called by this stub's manager, whereas the SDK reports changes of its cell, Wi-Fi and
     * GPS sources here.
     */
    void onStatusUpdate(String name, int status, String desc);
}
