/*
 * Holds one group-buy offer or open group as fifteen text values, all set by the constructor and
 * never changed afterwards. Ten of them can be read through getters, covering the ids, prices,
 * dish name, count, status and picture. The start and end times, buy_count, order_id and timeout
 * are kept without getters. Amounts and counts stay Strings, so readers parse them themselves.
 */
package com.gs.DataBean;

/**
 * 拼团: a group-buy offer or an open group.
 */
public class GroupsBean {

	private String endtime;
	private String id;
	private String dept_id;
	private String group_price;
	private String v_caiming;
	private String n_caijia;
	private String starttime;
	private String buy_count;
	private String count;
	private String status;
	private String picurl;
	private String n_caidanid;
	private String groupid;
	private String order_id;
	private String timeout;

	/**
	 * There are fifteen String parameters in a fixed order, and a swapped pair still compiles, so
	 * callers must match it exactly; for example, endtime comes first and starttime seventh.
	 */
	public GroupsBean(String endtime, String id, String dept_id, String group_price, String v_caiming, String n_caijia, String starttime, String buy_count, String count, String status, String picurl, String n_caidanid, String groupid, String order_id, String timeout) {
		this.endtime = endtime;
		this.id = id;
		this.dept_id = dept_id;
		this.group_price = group_price;
		this.v_caiming = v_caiming;
		this.n_caijia = n_caijia;
		this.starttime = starttime;
		this.buy_count = buy_count;
		this.count = count;
		this.status = status;
		this.picurl = picurl;
		this.n_caidanid = n_caidanid;
		this.groupid = groupid;
		this.order_id = order_id;
		this.timeout = timeout;
	}

	public String getId() {
		return id;
	}

	public String getDept_id() {
		return dept_id;
	}

	public String getGroup_price() {
		return group_price;
	}

	public String getV_caiming() {
		return v_caiming;
	}

	public String getN_caijia() {
		return n_caijia;
	}

	public String getCount() {
		return count;
	}

	public String getStatus() {
		return status;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getN_caidanid() {
		return n_caidanid;
	}

	public String getGroupid() {
		return groupid;
	}
}
