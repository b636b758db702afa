/*
 * Holds one record of six fields, five strings and a float money value, filled by a single
 * constructor and read or replaced through per-field getters and setters with no checks. It does
 * not implement Serializable, unlike SJSPBean and SLSJBean. It has no no-argument constructor, so
 * every instance needs all six values up front.
 */
package com.gs.DataBean;

public class SharebountyBean {

	private String n_sjfk; // 收入金额
	/**
	 * money is a float while n_sjfk is a String, so arithmetic across the two needs a parse first.
	 */
	private float money; // 分享红包金额
	private String user_name; // 分享人昵称
	private String n_ddztid; // 订单状态
	/**
	 * shijian is the only field without an inline label; it is stored as given, with no parsing.
	 */
	private String shijian;
	private String n_dingdanid; // 订单单号
	
	public String getN_sjfk() {
		return n_sjfk;
	}
	public void setN_sjfk(String n_sjfk) {
		this.n_sjfk = n_sjfk;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getN_ddztid() {
		return n_ddztid;
	}
	public void setN_ddztid(String n_ddztid) {
		this.n_ddztid = n_ddztid;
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
	

	public SharebountyBean(String n_sjfk, float money, String user_name,
			String n_ddztid, String shijian, String n_dingdanid) {
		super();
		this.n_sjfk = n_sjfk;
		this.money = money;
		this.user_name = user_name;
		this.n_ddztid = n_ddztid;
		this.shijian = shijian;
		this.n_dingdanid = n_dingdanid;
	}
	
	
}
