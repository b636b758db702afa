/*
 * Carries five text values for one item through a single all-argument constructor plus getters and
 * setters, and is Serializable without a declared serialVersionUID.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class FKGDaiJingQuanBean implements Serializable {
	private String limit;
	private String templateid;
	/**
	 * Kept as a String rather than a boolean, so callers test it by comparing text.
	 */
	private String isOwner;
	private String time;
	private String price;

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public String getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The arguments are positional and all Strings, so a swapped pair compiles without warning.
	 */
	public FKGDaiJingQuanBean(String limit, String templateid, String isOwner,
			String time, String price) {
		super();
		this.limit = limit;
		this.templateid = templateid;
		this.isOwner = isOwner;
		this.time = time;
		this.price = price;
	}


}
