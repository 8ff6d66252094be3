/*
 * One return reason: an id, its text, a sort key and an update time, which toString reads as epoch
 * milliseconds.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.sql.Date;

public class ReturnReason implements Serializable {
   private String reasonId;
   private String reasonInfo;
   private String sort;
   private long updateTime;
public String getReasonId() {
	return reasonId;
}
public void setUpdateTime(long updateTime) {
	this.updateTime = updateTime;
}
public void setReasonId(String reason_id) {
	this.reasonId = reason_id;
}
public String getReasonInfo() {
	return reasonInfo;
}
public void setReasonInfo(String reason_info) {
	this.reasonInfo = reason_info;
}
public void setSort(String sort) {
	this.sort = sort;
}
@Override
public String toString() {
	// java.sql.Date prints only yyyy-mm-dd in the default time zone, so the time of day is
	// dropped. An updateTime of 0 prints as 1970-01-01 or 1969-12-31, depending on the zone.
	return "reason_id="+reasonId+",reason_info="+reasonInfo+",sort="+sort+",update_time="+new Date(updateTime);
}
   
}
