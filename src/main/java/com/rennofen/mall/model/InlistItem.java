/*
 * Holds one entry of four strings (info, money, state and time) with a getter and setter for each,
 * so money stays text and needs parsing before any sum.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class InlistItem implements Serializable {
	private String info;
	private String money;
	private String state;
	private String time;

	public InlistItem() {
		super();
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Prints all four fields, e.g. Inlist [info=Refund, money=5.00, state=1, time=null] when time
	 * was never set.
	 */
	@Override
	public String toString() {
		return "Inlist [info=" + info + ", money=" + money + ", state=" + state + ", time=" + time + "]";
	}

}
