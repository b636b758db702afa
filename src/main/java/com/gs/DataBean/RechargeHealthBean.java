/*
 * Holds one recharge item as ten strings, given together to the constructor and read or replaced
 * through getters and setters. It is Serializable so it can be carried through Java serialization.
 * Amounts, prices, IDs and the count are all text, so any arithmetic or comparison needs parsing
 * by the caller.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * 充值Bean类
 *
 */
public class RechargeHealthBean implements Serializable {

	/**
	 * "dept_id":"365",                                //健康菜品所属店摊ID
	 * "n_czje":"10.00",                        //充值时的充值金额
	 * "n_czid":"102",                            //充值信息表主键ID
	 * "n_caidanid":"734128",                    //健康菜品点菜菜单ID
	 * "n_zsje":"10.00",                        //充值时赠送的金额
	 * "v_caiming":"新单品健康充值有效期",                //菜品名称
	 * "count":0,                                //当天点单数
	 * "picurl":"/upload/3435cbecdcc6405a9f121fe801879468.png",                //图片URL地址
	 * "n_caijia":"10"                            //充值时的菜品价格
	 */

	private String v_caiming;
	private String title;//可以当店摊名称使用
	/**
	 * In the sample above this holds a path starting with /upload/ rather than a full address.
	 */
	private String picurl;
	private String n_caijia;
	private String dept_id;
	private String n_czid;
	private String n_czje;
	private String n_zsje;
	private String n_caidanid;
	/**
	 * count is a String here, although the sample block above shows it as the number 0, so that
	 * value has to be turned into text before construction.
	 */
	private String count;

	public String getV_caiming() {
		return v_caiming;
	}

	public void setV_caiming(String v_caiming) {
		this.v_caiming = v_caiming;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getN_caijia() {
		return n_caijia;
	}

	public void setN_caijia(String n_caijia) {
		this.n_caijia = n_caijia;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getN_zsje() {
		return n_zsje;
	}

	public void setN_zsje(String n_zsje) {
		this.n_zsje = n_zsje;
	}

	public String getN_czje() {
		return n_czje;
	}

	public void setN_czje(String n_czje) {
		this.n_czje = n_czje;
	}

	public String getN_czid() {
		return n_czid;
	}

	public void setN_czid(String n_czid) {
		this.n_czid = n_czid;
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

	/**
	 * The parameter order (v_caiming, dept_id, n_caijia, title, count, n_zsje, n_czje, n_czid,
	 * picurl, n_caidanid) differs from the field order. Because all of them are Strings, a swapped
	 * argument compiles silently.
	 */
	public RechargeHealthBean(String v_caiming, String dept_id, String n_caijia, String title, String count, String n_zsje, String n_czje, String n_czid, String picurl, String n_caidanid) {

		this.v_caiming = v_caiming;
		this.dept_id = dept_id;
		this.n_caijia = n_caijia;
		this.title = title;
		this.count = count;
		this.n_zsje = n_zsje;
		this.n_czje = n_czje;
		this.n_czid = n_czid;
		this.picurl = picurl;
		this.n_caidanid = n_caidanid;
	}
}
