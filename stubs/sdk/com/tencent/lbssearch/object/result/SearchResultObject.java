/*
 * Stand-in for com.tencent.lbssearch.object.result.SearchResultObject of the outside Tencent geo
 * search SDK: the places found by a search.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {

    public List<SearchResultData> data;

    /**
     * This stub carries only title, address and location, while the SDK's entry also has fields
     * such as id, tel and category.
     */
    public static class SearchResultData {

        public String title;
        public String address;
        public Location location;
    }
}
