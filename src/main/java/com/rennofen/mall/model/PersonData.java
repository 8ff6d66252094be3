package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * 个人数据信息实体
 */
public class PersonData implements Serializable {

	/**
	 * These are strings as received. point and predepoit hold numbers as text and need parsing
	 * before any arithmetic.
	 */
	private String username;
	private String avator;
	private String point;
	private String predepoit;
	private String nickname;
	private String mobile;
	private String email;
	private String sex;
	/**
	 * birthday, regTime and lastLogin are plain strings, with no format enforced here.
	 */
	private String birthday;
	private String level;
	private String city;
	private String province;
	private String realName;
	private String address;
	/**
	 * grade and growth are the only numeric fields. They default to 0 when never set, which cannot
	 * be told apart from a real zero.
	 */
	private int grade, growth;
	private String regTime;
	private String lastLogin;

	public String getRealName() {
		return realName;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrowth(int growth) {
		this.growth = growth;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGrowth() {
		return growth;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getAvator() {
		return avator;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPoint() {
		return point;
	}

	public void setPredepoit(String predepoit) {
		this.predepoit = predepoit;
	}

	public String getPredepoit() {
		return predepoit;
	}

	/**
	 * Only username, avator, point and predepoit are printed. Contact and location fields stay out
	 * of this output.
	 */
	@Override
	public String toString() {
		return "PersonData [username=" + username + ", avator=" + avator + ", point=" + point + ", predepoit="
				+ predepoit + "]";
	}

}
