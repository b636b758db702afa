/*
 * Holds one red packet the platform gives out, as nine text values set by the constructor, each
 * readable through its own getter. Flags and amounts such as istrue, price, limit, eachlimit and
 * giveout all stay Strings, so callers parse the numbers and compare the flags themselves.
 */
package com.gs.DataBean;

/**
 * 平台红包: a red packet the platform gives out.
 */
public class RedPingTaiBean {

	private String id;
	private String endtime;
	private String limit;
	private String istrue;
	private String price;
	private String eachlimit;
	private String giveout;
	private String title;
	private String picurl;

	/**
	 * There are nine String parameters in a fixed order, with limit third and eachlimit sixth;
	 * swapping them would still compile.
	 */
	public RedPingTaiBean(String id, String endtime, String limit, String istrue, String price, String eachlimit, String giveout, String title, String picurl) {
		this.id = id;
		this.endtime = endtime;
		this.limit = limit;
		this.istrue = istrue;
		this.price = price;
		this.eachlimit = eachlimit;
		this.giveout = giveout;
		this.title = title;
		this.picurl = picurl;
	}

	public String getId() {
		return id;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getLimit() {
		return limit;
	}

	public String getIstrue() {
		return istrue;
	}

	public String getPrice() {
		return price;
	}

	public String getEachlimit() {
		return eachlimit;
	}

	public String getGiveout() {
		return giveout;
	}

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}
}
