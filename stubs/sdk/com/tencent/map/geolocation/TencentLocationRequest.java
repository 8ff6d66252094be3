/*
 * Stand-in for com.tencent.map.geolocation.TencentLocationRequest of the outside Tencent location
 * SDK: how often fixes are wanted.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    long interval = 10000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    // Every fix of this stand-in carries all its details, whatever the level.
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }
}
