/*
 * Groups one member's chat setup: the member, store and seller names, grade, node chat flag and
 * site URL, and a list of ChatUser entries. Only chaters has a getter; the other fields can be set
 * and seen only through toString.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatList implements Serializable {
	private String memberId;
	private String memberName;
	private String memberAvatar;
	private String sellerName;
	private boolean nodeChat;// node_chat
	private String nodeSiteUrl;// node_site_url
	private String storeName;
	private String gradeId;
	private String storeId;
	/**
	 * setChaters keeps the caller's list itself, not a copy, so later changes to that list show
	 * here and in toString; getChaters returns the same list.
	 */
	private ArrayList<ChatUser> chaters;

	public ArrayList<ChatUser> getChaters() {
		return chaters;
	}

	public void setNodeSiteUrl(String nodeSiteUrl) {
		this.nodeSiteUrl = nodeSiteUrl;
	}

	public void setChaters(ArrayList<ChatUser> chaters) {
		this.chaters = chaters;
	}

	public void setNodeChat(boolean nodeChat) {
		this.nodeChat = nodeChat;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	/**
	 * Appends chaters through ArrayList.toString, which calls ChatUser.toString on each entry, so
	 * the output grows with the list; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "Chatlist [node_chat=" + nodeChat + ", node_site_url="
				+ nodeSiteUrl + ", member_id=" + memberId + ", member_name="
				+ memberName + ", member_avatar=" + memberAvatar
				+ ", store_name=" + storeName + ", grade_id=" + gradeId
				+ ", store_id=" + storeId + ", seller_name=" + sellerName
				+ ", chaters=" + chaters + "]";
	}

}
