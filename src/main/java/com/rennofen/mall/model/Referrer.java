/*
 * Describes one referred member: id, name, mobile and avatar, plus the money, score, all and total
 * figures kept as strings.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class Referrer implements Serializable {
	/**
	 * all has a setter but no getter. Like money, it is text.
	 */
	private String all;
	private String memberAvatar;
	private String memberId;
	private String memberMobile;
	private String memberName;
	private String money;
	/**
	 * score and total have no accessor in this class, so they appear only in toString.
	 */
	private String score;
	private String total;

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getMoney() {
		return money;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public String toString() {
		// Labels are snake_case forms of the field names.
		return "Referrer [all=" + all + ", member_avatar=" + memberAvatar + ", member_id=" + memberId
				+ ", member_mobile=" + memberMobile + ", member_name=" + memberName + ", money=" + money + ", score="
				+ score + ", total=" + total + "]";
	}

}
