/*
 * Holds a member's profile and account summary: identity and contact text, location, grade and
 * growth numbers, e-card and point flags, income and balance figures, and order counts by state.
 * Most values are strings stored as given, so callers must parse counts and money before doing
 * arithmetic. Several getter names differ from their fields, for example getUnpayNum returns
 * toBePaidOrderNum, so match each getter to its setter by field rather than by name. toString
 * prints only four fields.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * 个人数据信息实体
 */
public class PersonData implements Serializable {

	private String username;
	private String avator;
	private String point;
	private String predepoit;
	private String nickname;
	private String mobile;
	private String email;
	private String sex;
	private String birthday;
	/**
	 * level is a string, separate from the int grade, and neither is derived from the other here.
	 */
	private String level;
	private String city;
	private String province;
	private String realName;
	private String address;
	/**
	 * grade and growth are ints that read 0 until set. They are declared together but set and read
	 * separately.
	 */
	private int grade, growth;
	private String regTime;
	private String lastLogin;
	/**
	 * ecardNo has a setter but no getter in this class.
	 */
	private String ecardNo;
	/**
	 * isEcard and isTopoint are ints that default to 0. getEcardState and getIntegralGiveFlag
	 * return them unchanged, with no check that they are 0 or 1.
	 */
	private int isEcard;
	private int isTopoint;
	private String meMoney;
	/**
	 * meMoney, meScore and ecardMoney are kept as text. getTotalCashIncome, getTotalScoreIncome
	 * and getECardBalance return that text without parsing it.
	 */
	private String meScore;
	private String ecardMoney;
	/**
	 * allOrderNum and the three order counts below are strings; null means the value was never
	 * set, not zero.
	 */
	private String allOrderNum;
	private String toBePaidOrderNum;
	private String toBeShippedOrderNum;
	private String deliveredOrderNum;
	private String evaluationOrderNum;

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

	@Override
	public String toString() {
		// Only username, avator, point and predepoit are printed, so order counts, balances and
		// contact details never appear in this output.
		return "PersonData [username=" + username + ", avator=" + avator + ", point=" + point + ", predepoit="
				+ predepoit + "]";
	}

	public void setEcardNo(String ecardNo) {
		this.ecardNo = ecardNo;
	}

	public void setIsEcard(int isEcard) {
		this.isEcard = isEcard;
	}

	/**
	 * The is_ecard value that setIsEcard stored; 1 for an e-card member.
	 */
	public int getEcardState() {
		return isEcard;
	}

	public void setIsTopoint(int isTopoint) {
		this.isTopoint = isTopoint;
	}

	/**
	 * The is_topoint value that setIsTopoint stored; 1 when points may be given away.
	 */
	public int getIntegralGiveFlag() {
		return isTopoint;
	}

	public void setMeMoney(String meMoney) {
		this.meMoney = meMoney;
	}

	/**
	 * The me_money text that setMeMoney stored.
	 */
	public String getTotalCashIncome() {
		return meMoney;
	}

	public void setMeScore(String meScore) {
		this.meScore = meScore;
	}

	/**
	 * The me_score text that setMeScore stored.
	 */
	public String getTotalScoreIncome() {
		return meScore;
	}

	public void setEcardMoney(String ecardMoney) {
		this.ecardMoney = ecardMoney;
	}

	/**
	 * The ecard_money text that setEcardMoney stored.
	 */
	public String getECardBalance() {
		return ecardMoney;
	}

	public void setAllOrderNum(String allOrderNum) {
		this.allOrderNum = allOrderNum;
	}

	public String getAllOrderNum() {
		return allOrderNum;
	}

	public void setToBePaidOrderNum(String toBePaidOrderNum) {
		this.toBePaidOrderNum = toBePaidOrderNum;
	}

	/**
	 * The count that setToBePaidOrderNum stored.
	 */
	public String getUnpayNum() {
		return toBePaidOrderNum;
	}

	public void setToBeShippedOrderNum(String toBeShippedOrderNum) {
		this.toBeShippedOrderNum = toBeShippedOrderNum;
	}

	/**
	 * The count that setToBeShippedOrderNum stored.
	 */
	public String getUndeliverNum() {
		return toBeShippedOrderNum;
	}

	public void setDeliveredOrderNum(String deliveredOrderNum) {
		this.deliveredOrderNum = deliveredOrderNum;
	}

	/**
	 * The count that setDeliveredOrderNum stored.
	 */
	public String getDeliveredNum() {
		return deliveredOrderNum;
	}

	public void setEvaluationOrderNum(String evaluationOrderNum) {
		this.evaluationOrderNum = evaluationOrderNum;
	}

	/**
	 * The count that setEvaluationOrderNum stored.
	 */
	public String getUnevaluateNum() {
		return evaluationOrderNum;
	}

}
