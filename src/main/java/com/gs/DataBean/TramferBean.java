/*
 * Holds one person money can be sent to, with name, user id, dept_id, phone and picture all fixed
 * at construction. Every value except dept_id has a getter.
 */
package com.gs.DataBean;

/**
 * 转账: a user money can be sent to.
 */
public class TramferBean {

	private String user_name;
	private String user_id;
	private String dept_id;
	private String n_tel;
	private String PICNAME;

	public TramferBean(String user_name, String user_id, String dept_id, String n_tel, String PICNAME) {
		this.user_name = user_name;
		this.user_id = user_id;
		this.dept_id = dept_id;
		this.n_tel = n_tel;
		this.PICNAME = PICNAME;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getN_tel() {
		return n_tel;
	}

	public String getPICNAME() {
		return PICNAME;
	}
}
