/*
 * Pairs a type description with its type ID, both strings given to the constructor and later read
 * or replaced through the getters and setters.
 */
package com.gs.DataBean;

public class NewsXiaoLeiBean {

	private String V_SUBNAME;    //类型描述
	private String N_SUBID;  //类型ID

	public NewsXiaoLeiBean(String V_SUBNAME, String n_SUBID) {
		this.V_SUBNAME = V_SUBNAME;
		N_SUBID = n_SUBID;
	}

	public String getV_SUBNAME() {
		return V_SUBNAME;
	}

	public void setV_SUBNAME(String v_SUBNAME) {
		V_SUBNAME = v_SUBNAME;
	}

	public String getN_SUBID() {
		return N_SUBID;
	}

	public void setN_SUBID(String n_SUBID) {
		N_SUBID = n_SUBID;
	}


}
