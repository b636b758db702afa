/*
 * Holds one cash coupon record as Serializable strings: merchant ids, name, picture and address
 * text, the user id, the won amount, win and expiry times, award and type ids, n_past and the
 * coupon code. Every value is set through the all-fields constructor and can be replaced through
 * setters. Nothing is parsed or validated, so amounts and times stay in whatever text form the
 * caller supplied.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * 现金券的实体类
 *
 */
public class CashTicketBean implements Serializable{
	private String dept_id; // 商家编号
	private String user_name; // 商家名称
	/**
	 * Expiry time is kept as text; this class does not compare it with the current time.
	 */
	private String d_gqsj;  //过期时间
	private String user_id;  //用户编号
	/**
	 * The amount is kept as text; callers must parse it before any sum or comparison, and an empty
	 * or null value is stored without error.
	 */
	private String  n_zjje; // 中奖金额
	private String  d_zjsj; // 中奖时间
	private String  n_awardid; // 中奖纪录ID
	private String  sjname; // 商家地址
	private String  n_past; 
	private String  sjid;  //商家编号
	private String  picname; // 商家图片
	private String  n_zjlxid; // 中奖类型
	private String  quanma; // 券码
	public String getDept_id() {
		return dept_id;
	}
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getD_gqsj() {
		return d_gqsj;
	}
	public void setD_gqsj(String d_gqsj) {
		this.d_gqsj = d_gqsj;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getN_zjje() {
		return n_zjje;
	}
	public void setN_zjje(String n_zjje) {
		this.n_zjje = n_zjje;
	}
	public String getD_zjsj() {
		return d_zjsj;
	}
	public void setD_zjsj(String d_zjsj) {
		this.d_zjsj = d_zjsj;
	}
	public String getN_awardid() {
		return n_awardid;
	}
	public void setN_awardid(String n_awardid) {
		this.n_awardid = n_awardid;
	}
	public String getSjname() {
		return sjname;
	}
	public void setSjname(String sjname) {
		this.sjname = sjname;
	}
	public String getN_past() {
		return n_past;
	}
	public void setN_past(String n_past) {
		this.n_past = n_past;
	}
	public String getSjid() {
		return sjid;
	}
	public void setSjid(String sjid) {
		this.sjid = sjid;
	}
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	public String getN_zjlxid() {
		return n_zjlxid;
	}
	public void setN_zjlxid(String n_zjlxid) {
		this.n_zjlxid = n_zjlxid;
	}
	public String getQuanma() {
		return quanma;
	}
	public void setQuanma(String quanma) {
		this.quanma = quanma;
	}
	/**
	 * Thirteen String parameters in field declaration order; a swapped pair such as d_gqsj and
	 * d_zjsj still compiles, so keep call sites in this order. Nulls are stored unchanged.
	 */
	public CashTicketBean(String dept_id, String user_name, String d_gqsj,
			String user_id, String n_zjje, String d_zjsj, String n_awardid,
			String sjname, String n_past, String sjid, String picname,
			String n_zjlxid, String quanma) {
		super();
		this.dept_id = dept_id;
		this.user_name = user_name;
		this.d_gqsj = d_gqsj;
		this.user_id = user_id;
		this.n_zjje = n_zjje;
		this.d_zjsj = d_zjsj;
		this.n_awardid = n_awardid;
		this.sjname = sjname;
		this.n_past = n_past;
		this.sjid = sjid;
		this.picname = picname;
		this.n_zjlxid = n_zjlxid;
		this.quanma = quanma;
	}
	
	
}
