/*
 * Stand-in for com.tencent.lbssearch.httpresponse.BaseObject of the outside Tencent geo search SDK:
 * the common part of every answer.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {

    /**
     * This stub carries only message, while the SDK's answer also has a numeric status.
     */
    public String message;
}
