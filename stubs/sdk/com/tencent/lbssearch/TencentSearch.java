/*
 * Stand-in for com.tencent.lbssearch.TencentSearch of the outside Tencent geo search SDK.
 * Searches the small table of places in PlaceTable instead of the online service, and answers
 * asynchronously on the main thread:
 * - search: places whose name or address contains the keyword (an empty keyword matches all),
 *   within r metres of a point (nearest first) or in a city, at most page_size of them;
 * - address2geo: the position of the table's place named in the address, else of the city named
 *   in it (its centre), else no result (result null).
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {

    private static final int STATUS_OK = 200;
    private static final int STATUS_BAD_REQUEST = 400;
    private static final double EARTH_RADIUS_METRES = 6371000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void search(final SearchParam param, final HttpResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty keyword matches every place in this stub, whereas the online
                // place search requires a keyword.
                String keyword = param.getKeyword() == null ? "" : param.getKeyword();
                List<PlaceTable.Place> found = new ArrayList<PlaceTable.Place>();
                if (param.getBoundary() instanceof SearchParam.Nearby) {
                    SearchParam.Nearby nearby = (SearchParam.Nearby) param.getBoundary();
                    final Location point = nearby.getPoint();
                    if (point == null) {
                        listener.onFailure(STATUS_BAD_REQUEST, "boundary has no point", null);
                        return;
                    }
                    for (PlaceTable.Place place : PlaceTable.PLACES) {
                        if (matches(place, keyword) && distance(point, place) <= nearby.getRadius()) {
                            found.add(place);
                        }
                    }
                    Collections.sort(found, new Comparator<PlaceTable.Place>() {
                        @Override
                        public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                            return Double.compare(distance(point, a), distance(point, b));
                        }
                    });
                } else if (param.getBoundary() instanceof SearchParam.Region) {
                    String city = ((SearchParam.Region) param.getBoundary()).getCity();
                    if (city == null || city.isEmpty()) {
                        listener.onFailure(STATUS_BAD_REQUEST, "boundary has no city", null);
                        return;
                    }
                    for (PlaceTable.Place place : PlaceTable.PLACES) {
                        if (shortName(place.city).equals(shortName(city)) && matches(place, keyword)) {
                            found.add(place);
                        }
                    }
                } else {
                    listener.onFailure(STATUS_BAD_REQUEST, "no boundary", null);
                    return;
                }

                SearchResultObject result = new SearchResultObject();
                result.message = "query ok";
                result.data = new ArrayList<SearchResultObject.SearchResultData>();
                for (PlaceTable.Place place : found) {
                    if (result.data.size() >= param.getPageSize()) {
                        break;
                    }
                    SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
                    data.title = place.title;
                    data.address = place.address;
                    data.location = location(place);
                    result.data.add(data);
                }
                listener.onSuccess(STATUS_OK, result);
            }
        });
    }

    public void address2geo(final Address2GeoParam param, final HttpResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String address = param.getAddress();
                if (address == null || address.isEmpty()) {
                    listener.onFailure(STATUS_BAD_REQUEST, "no address", null);
                    return;
                }
                String region = param.getRegion();
                PlaceTable.Place found = null;
                for (PlaceTable.Place place : PlaceTable.PLACES) {
                    boolean inRegion = region == null || region.isEmpty()
                            || shortName(place.city).equals(shortName(region));
                    if (inRegion && (address.contains(place.title) || address.contains(place.address))) {
                        found = place;
                        break;
                    }
                }
                if (found == null) {
                    for (PlaceTable.Place city : PlaceTable.CITIES) {
                        if (address.contains(shortName(city.city))) {
                            found = city;
                            break;
                        }
                    }
                }

                Address2GeoResultObject result = new Address2GeoResultObject();
                if (found != null) {
                    result.message = "query ok";
                    result.result = new Address2GeoResultObject.Address2GeoResult();
                    result.result.location = location(found);
                } else {
                    result.message = "no result";
                }
                listener.onSuccess(STATUS_OK, result);
            }
        });
    }

    private static boolean matches(PlaceTable.Place place, String keyword) {
        return place.title.contains(keyword) || place.address.contains(keyword);
    }

    // A city name without its trailing "市".
    private static String shortName(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static Location location(PlaceTable.Place place) {
        return new Location().lat((float) place.lat).lng((float) place.lng);
    }

    // Great-circle distance in metres.
    private static double distance(Location point, PlaceTable.Place place) {
        double lat1 = Math.toRadians(point.lat);
        double lat2 = Math.toRadians(place.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.lng - point.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
