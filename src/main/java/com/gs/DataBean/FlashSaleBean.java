/*
 * Holds one sale entry with start and end times as thirteen String fields, filled by a single
 * constructor and exposed through getters and setters. Prices, counts and both times are all text,
 * so comparing buy_count with count, or start with end, needs parsing by the caller. The class is
 * Serializable with no declared serialVersionUID.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class FlashSaleBean implements Serializable {
	private String id;
	private String v_caiming;
	/**
	 * n_caijia and discount_caijia are separate Strings; nothing here checks that one is lower
	 * than the other or derives one from the other.
	 */
	private String n_caijia;
	private String dept_id;
	private String count;
	private String buy_count;
	private String status;
	private String start;//开始时间
	private String picurl;
	private String n_caidanid;
	private String end;//结束时间
	private String remind;//提醒数量
	private String discount_caijia;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getV_caiming() {
		return v_caiming;
	}

	public void setV_caiming(String v_caiming) {
		this.v_caiming = v_caiming;
	}

	public String getN_caijia() {
		return n_caijia;
	}

	public void setN_caijia(String n_caijia) {
		this.n_caijia = n_caijia;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getN_caidanid() {
		return n_caidanid;
	}

	public void setN_caidanid(String n_caidanid) {
		this.n_caidanid = n_caidanid;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getDiscount_caijia() {
		return discount_caijia;
	}

	public void setDiscount_caijia(String discount_caijia) {
		this.discount_caijia = discount_caijia;
	}

	/**
	 * The arguments follow field order, which places picurl and n_caidanid between start and end
	 * and puts discount_caijia last, far from n_caijia. All are Strings, so a misplaced one
	 * compiles and goes unnoticed.
	 */
	public FlashSaleBean(String id, String v_caiming, String n_caijia,
			String dept_id, String count, String buy_count, String status,
			String start, String picurl, String n_caidanid, String end,
			String remind, String discount_caijia) {
		super();
		this.id = id;
		this.v_caiming = v_caiming;
		this.n_caijia = n_caijia;
		this.dept_id = dept_id;
		this.count = count;
		this.buy_count = buy_count;
		this.status = status;
		this.start = start;
		this.picurl = picurl;
		this.n_caidanid = n_caidanid;
		this.end = end;
		this.remind = remind;
		this.discount_caijia = discount_caijia;
	}


}
