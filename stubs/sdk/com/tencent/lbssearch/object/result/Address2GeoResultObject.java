/*
 * Stand-in for com.tencent.lbssearch.object.result.Address2GeoResultObject of the outside Tencent
 * geo search SDK: the position of an address (result is null when the address was not found).
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Address2GeoResultObject extends BaseObject {

    public Address2GeoResult result;

    /**
     * This stub holds only location, while the SDK's result also gives address components and
     * match scores.
     */
    public static class Address2GeoResult {

        public Location location;
    }
}
