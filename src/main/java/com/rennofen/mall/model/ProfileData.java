package com.rennofen.mall.model;

import java.io.Serializable;

public class ProfileData implements Serializable {
	/**
	 * All profile fields are strings, so level and score need parsing before comparison.
	 */
	private String nickname, avatar, gender, birthday, mobile, email, remark, level, score;
	private String token;
	private String activityEndDate;
	private String activityTimeStr;
	private String activityType;

	/**
	 * Unlike the other setters, this returns this, so the token can be set inline.
	 */
	public ProfileData setToken(String token) {
		this.token = token;
		return this;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLevel() {
		return level;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLevel(String level) {
		this.level = level;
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
