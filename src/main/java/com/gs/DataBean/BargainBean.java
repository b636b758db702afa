/*
 * Holds one row of the bargain list as Strings only, including the price, count and status values,
 * so any arithmetic or comparison on them must parse first. It is Serializable. Its one
 * constructor takes all sixteen values, so a bean always starts fully set, and the setters allow
 * later changes field by field.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * 砍价列表的JavaBean
 *
 */
public class BargainBean implements Serializable {
	private String id;
	private String v_caiming;
	/**
	 * n_caijia, final_price and chajia are stored as text exactly as received; this class never
	 * computes one from another.
	 */
	private String n_caijia;
	private String final_price;
	private String buy_count;
	/**
	 * buy_count and count are text too, so an empty or non-numeric value is kept without error.
	 */
	private String count;
	/**
	 * status, complete, ztstr and success have no fixed set of allowed values here; whatever the
	 * caller passes is stored.
	 */
	private String status;
	private String picurl;
	private String n_caidanid;
	/**
	 * buttonname is stored text only; this bean sets no default when it is null.
	 */
	private String buttonname;
	private String jiange;
	private String complete;
	private String ztstr;
	private String chajia;
	private String groupid;
	private String success;
	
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
	public String getFinal_price() {
		return final_price;
	}
	public void setFinal_price(String final_price) {
		this.final_price = final_price;
	}
	public String getBuy_count() {
		return buy_count;
	}
	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	public String getButtonname() {
		return buttonname;
	}
	public void setButtonname(String buttonname) {
		this.buttonname = buttonname;
	}
	public String getJiange() {
		return jiange;
	}
	public void setJiange(String jiange) {
		this.jiange = jiange;
	}
	public String getComplete() {
		return complete;
	}
	public void setComplete(String complete) {
		this.complete = complete;
	}
	public String getZtstr() {
		return ztstr;
	}
	public void setZtstr(String ztstr) {
		this.ztstr = ztstr;
	}
	public String getChajia() {
		return chajia;
	}
	public void setChajia(String chajia) {
		this.chajia = chajia;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	
	/**
	 * Sixteen String parameters in declaration order; since they all share one type, a misplaced
	 * argument still compiles, so keep call sites in this order. Nulls are stored unchanged.
	 */
	public BargainBean(String id, String v_caiming, String n_caijia,
			String final_price, String buy_count, String count, String status,
			String picurl, String n_caidanid, String buttonname,
			String jiange, String complete, String ztstr, String chajia,
			String groupid, String success) {
		super();
		this.id = id;
		this.v_caiming = v_caiming;
		this.n_caijia = n_caijia;
		this.final_price = final_price;
		this.buy_count = buy_count;
		this.count = count;
		this.status = status;
		this.picurl = picurl;
		this.n_caidanid = n_caidanid;
		this.buttonname = buttonname;
		this.jiange = jiange;
		this.complete = complete;
		this.ztstr = ztstr;
		this.chajia = chajia;
		this.groupid = groupid;
		this.success = success;
	}
}
