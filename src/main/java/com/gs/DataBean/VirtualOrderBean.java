/*
 * Holds one serializable record of nine string fields that the constructor sets together and that
 * getters and setters then read or replace one at a time, unchanged. Money, status and ids are
 * kept as text, so any parsing or formatting happens in callers. Unlike TracnsactionBean and
 * SharebountyBean it implements Serializable, and since every field is a String, all of its state
 * takes part in Java serialization.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class VirtualOrderBean implements Serializable{
	
	private String title;// 标题
	private String v_caiming;// 副标题
	private String n_czje;// 金额
	/**
	 * ztstr and shijian are separate fields; the class never copies one into the other.
	 */
	private String ztstr;// 日期
	private String picurl;// 图片
	private String n_ddztid;//订单状态
	private String user_id;
	private String shijian;
	private String n_dingdanid;//订单单号
	
	/**
	 * Parameters follow field declaration order one to one; all nine are Strings, so a swapped
	 * argument still compiles.
	 */
	public VirtualOrderBean(String title, String v_caiming, String n_czje,
			String ztstr, String picurl, String n_ddztid, String user_id,
			String shijian, String n_dingdanid) {
		super();
		this.title = title;
		this.v_caiming = v_caiming;
		this.n_czje = n_czje;
		this.ztstr = ztstr;
		this.picurl = picurl;
		this.n_ddztid = n_ddztid;
		this.user_id = user_id;
		this.shijian = shijian;
		this.n_dingdanid = n_dingdanid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getV_caiming() {
		return v_caiming;
	}

	public void setV_caiming(String v_caiming) {
		this.v_caiming = v_caiming;
	}

	public String getN_czje() {
		return n_czje;
	}

	public void setN_czje(String n_czje) {
		this.n_czje = n_czje;
	}

	public String getZtstr() {
		return ztstr;
	}

	public void setZtstr(String ztstr) {
		this.ztstr = ztstr;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getN_ddztid() {
		return n_ddztid;
	}

	public void setN_ddztid(String n_ddztid) {
		this.n_ddztid = n_ddztid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getN_dingdanid() {
		return n_dingdanid;
	}

	public void setN_dingdanid(String n_dingdanid) {
		this.n_dingdanid = n_dingdanid;
	}

}
