package com.rennofen.mall.util;

import android.content.Context;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.SearchParam;

public class LocationSearcher {
    private HttpResponseListener listener;
    private TencentSearch search;

    public LocationSearcher(Context context, HttpResponseListener listener) {
        this.search = new TencentSearch(context);
        this.listener = listener;
    }

    public void searchNearby(float latitude, float longitude, String keyword, int radius) {
        Location location = new Location().lat(latitude).lng(longitude);
        SearchParam.Nearby nearby = new SearchParam.Nearby().point(location);
        nearby.r(radius);
        SearchParam searchParam = new SearchParam().keyword(keyword).boundary(nearby);
        search.search(searchParam, listener);
    }

    public void geocode(String region) {
        Address2GeoParam address2GeoParam = new Address2GeoParam().region(region).address(region);
        search.address2geo(address2GeoParam, listener);
    }

    public void searchPoi(String boundaryPoi, String keyWord) {
        SearchParam.Region boundaryRegion = new SearchParam.Region().poi(boundaryPoi);
        SearchParam searchParam = new SearchParam().keyword(keyWord).boundary(boundaryRegion).page_size(20);
        search.search(searchParam, listener);
    }
}
