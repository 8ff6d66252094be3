package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * Every count starts at 0. unpaid, unshipped and shipped can be set but have no getters, so they
 * cannot be read back through this class.
 */
public class OrderCount implements Serializable {
	private int unpaid;
	private int unshipped;
	private int shipped;
	private int completed;
	private int cancelled;
	private int refunding;
	private int refunded;
	private int evaluated;
	private int goodPercent;
	private int normalPercent;
	private int badPercent;

	public int getCompleted() {
		return completed;
	}

	public void setUnpaid(int unpaid) {
		this.unpaid = unpaid;
	}

	public int getCancelled() {
		return cancelled;
	}

	public void setUnshipped(int unshipped) {
		this.unshipped = unshipped;
	}

	public int getRefunding() {
		return refunding;
	}

	public void setShipped(int shipped) {
		this.shipped = shipped;
	}

	public int getRefunded() {
		return refunded;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public int getEvaluated() {
		return evaluated;
	}

	public void setCancelled(int cancelled) {
		this.cancelled = cancelled;
	}

	public void setRefunding(int refunding) {
		this.refunding = refunding;
	}

	public void setRefunded(int refunded) {
		this.refunded = refunded;
	}

	public void setEvaluated(int evaluated) {
		this.evaluated = evaluated;
	}

	public void setGoodPercent(int goodPercent) {
		this.goodPercent = goodPercent;
	}

	public void setNormalPercent(int normalPercent) {
		this.normalPercent = normalPercent;
	}

	public void setBadPercent(int badPercent) {
		this.badPercent = badPercent;
	}

}
