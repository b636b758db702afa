/*
 * Holds one of the user's red packets as seven text values fixed at construction; the order_id has
 * no getter. It is Serializable with only String fields, so it can be written whole with Java
 * serialization.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * 红包: a red packet of the user.
 */
public class RedEnvelopesBean implements Serializable {

	private String id;
	private String title;
	private String start;
	private String endtime;
	private String money;
	private String limit;
	private String order_id;

	public RedEnvelopesBean(String id, String title, String start, String endtime, String money, String limit, String order_id) {
		this.id = id;
		this.title = title;
		this.start = start;
		this.endtime = endtime;
		this.money = money;
		this.limit = limit;
		this.order_id = order_id;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStart() {
		return start;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getMoney() {
		return money;
	}

	public String getLimit() {
		return limit;
	}
}
