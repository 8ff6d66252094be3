/*
 * Holds the text for one activity entry: banner, title, id, state, dates and type, along with
 * gender, mobile, score, description and note. Getters exist only for banner, title, id,
 * description, state and start date, so the remaining fields are write-only in this class.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ProfileData implements Serializable {
	/**
	 * All profile fields are strings, so activityState and score need parsing before comparison.
	 */
	private String banner, activityTitle, gender, activityId, mobile, description, note, activityState, score;
	private String activityStartDate;
	/**
	 * activityEndDate and activityTimeStr are stored apart from activityStartDate, and nothing
	 * here keeps them in order or derives one from another.
	 */
	private String activityEndDate;
	private String activityTimeStr;
	/**
	 * activityType is text with no allowed values enforced.
	 */
	private String activityType;

	/**
	 * Unlike the other setters, this returns this, so the activityStartDate can be set inline.
	 */
	public ProfileData setActivityStartDate(String activityStartDate) {
		this.activityStartDate = activityStartDate;
		return this;
	}

	public String getActivityStartDate() {
		return activityStartDate;
	}

	public String getBanner() {
		return banner;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setActivityEndDate(String activityEndDate) {
		this.activityEndDate = activityEndDate;
	}

	public void setActivityTimeStr(String activityTimeStr) {
		this.activityTimeStr = activityTimeStr;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

}
