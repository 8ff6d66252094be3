/*
 * Stand-in for com.tencent.lbssearch.httpresponse.HttpResponseListener of the outside Tencent geo
 * search SDK: receives the answer of a search.
 */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {

    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String errorResponse, Throwable throwable);
}
