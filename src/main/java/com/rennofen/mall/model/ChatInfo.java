/*
 * Carries one chat message: ids and type, direction, content, time, unread count, sender avatar
 * and nickname, send status, receiver, linked goods, and status and online ints. Fields are filled
 * one by one through setters. Both setMsgType overloads write the same msgType text field, so the
 * later call wins. Nothing here validates or converts values beyond that int-to-text step.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ChatInfo implements Serializable {

	private String chatId;

	private String msgId;

	private String msgType;

	/**
	 * 聊天记录类型
	 */
	private int fromOrTo;
	/**
	 * 聊天内容
	 */
	private String content;

	/**
	 * 聊天时间
	 */
	private String time;

	/**
	 * 未读消息数
	 */
	private int unreadCount;

	private String extra;

	/**
	 * 发送者头像地址
	 */
	private String avatar;

	/**
	 * 发送者昵称
	 */
	private String nickname;

	/**
	 * 对方的头像
	 */
	private int iconFromResId;

	/**
	 * 对方的头像
	 */
	private String iconFromUrl;
	/**
	 * 发送状态
	 */
	private String sendStatus;
	private String toId;
	private String toName;
	private String goodsId;
	private String goodsInfo;
	/**
	 * status and online have setters but no getter and are not printed, so nothing in this class
	 * reads them.
	 */
	private int status;
	private int online;

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}


	/**
	 * unreadCount has no getter and is not printed; its value stays inside this object.
	 */
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * Accepts any int; no set of allowed values is checked here.
	 */
	public void setFromOrTo(int fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFromOrTo() {
		return fromOrTo;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getChatId() {
		return chatId;
	}


	/**
	 * Prints iconFromResId and iconFromUrl, which no method here sets, so objects filled through
	 * the setters show 0 and null for them. Ids, type, sender, receiver and goods fields are not
	 * printed, and the label reads ChatInfoEntity rather than the class name.
	 */
	@Override
	public String toString() {
		return "ChatInfoEntity [iconFromResId=" + iconFromResId + ", iconFromUrl=" + iconFromUrl + ", content="
				+ content + ", time=" + time + ", fromOrTo=" + fromOrTo + "]";
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getToId() {
		return toId;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getToName() {
		return toName;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	/**
	 * Stores the number as text, so setMsgType(1) reads back as "1".
	 */
	public void setMsgType(int msgType) {
		this.msgType = String.valueOf(msgType);
	}

}
