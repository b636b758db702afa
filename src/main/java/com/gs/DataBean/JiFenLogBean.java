/*
 * Holds one points record fixed at construction. The description, points and date are readable,
 * while the id and sum are kept without getters.
 */
package com.gs.DataBean;

/**
 * 积分记录: one points record.
 */
public class JiFenLogBean {

	private String id;
	private String sum;
	private String desc;
	private String points;
	private String date;

	public JiFenLogBean(String id, String sum, String desc, String points, String date) {
		this.id = id;
		this.sum = sum;
		this.desc = desc;
		this.points = points;
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public String getPoints() {
		return points;
	}

	public String getDate() {
		return date;
	}
}
