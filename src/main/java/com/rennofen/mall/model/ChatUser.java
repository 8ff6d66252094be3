/*
 * Holds one chat partner's name, id, avatar, last message, recent flag and recent time as text.
 * isRecent has a setter but no getter, so it can be read only through toString.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ChatUser implements Serializable {
	private String chaterName;
	private String chaterId;
	private String chaterAvatar;
	private String lastMsg;
	private String isRecent;
	/**
	 * Kept as the text given; comparing two times as strings orders them correctly only if both
	 * share one fixed-width format.
	 */
	private String recentTime;

	public String getChaterId() {
		return chaterId;
	}

	public void setChaterId(String chaterId) {
		this.chaterId = chaterId;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getChaterName() {
		return chaterName;
	}

	public void setChaterName(String chaterName) {
		this.chaterName = chaterName;
	}

	public String getChaterAvatar() {
		return chaterAvatar;
	}

	public void setChaterAvatar(String chaterAvatar) {
		this.chaterAvatar = chaterAvatar;
	}

	public String getRecentTime() {
		return recentTime;
	}

	public void setIsRecent(String isRecent) {
		this.isRecent = isRecent;
	}

	public void setRecentTime(String recentTime) {
		this.recentTime = recentTime;
	}

	/**
	 * The label reads Chater, not ChatUser.
	 */
	@Override
	public String toString() {
		return "Chater [chaterId=" + chaterId + ", chaterName=" + chaterName
				+ ", chaterAvatar=" + chaterAvatar + ", lastMsg=" + lastMsg
				+ ", isRecent=" + isRecent + ", recentTime=" + recentTime + "]";
	}

}
