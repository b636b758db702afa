/*
 * Holds one goods line of an order together with the user it belongs to, as plain fields. A single
 * nine-argument constructor fills them, and getters and setters expose them. The class is
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class
 * structure, and any field change breaks older serialized forms.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class DuoRenGoodsBean implements Serializable {
	// "N_ORDERID":10000121,//订单id
	// "V_CAIMING":"【普通商品】x",//v_caiming
	// "N_SPJG":"26.00",//n_spjg
	// "N_SHUL":1.0,//n_shul
	// "V_CAILEINAME":"【普通商品】x",
	// "N_SPID":33

	private String N_ORDERID;// 订单id
	private String V_CAIMING;// 菜品名称
	private String N_SPJG;// 商品价格
	/**
	 * N_SHUL is the only numeric field. The sample sends N_ORDERID and N_SPID as numbers, but they
	 * are kept here as Strings, as is the price "26.00".
	 */
	private float N_SHUL;// 数量
	private	String V_CAILEINAME;// 菜类名称
	private String N_SPID;// 商品id
	private String user_name;// 用户的名字
	private String user_id;// 用户的id
	private String userPicture;// 用户的头像

	public String getN_ORDERID() {
		return N_ORDERID;
	}

	public void setN_ORDERID(String n_ORDERID) {
		N_ORDERID = n_ORDERID;
	}

	public String getV_CAIMING() {
		return V_CAIMING;
	}

	public void setV_CAIMING(String v_CAIMING) {
		V_CAIMING = v_CAIMING;
	}

	public String getN_SPJG() {
		return N_SPJG;
	}

	public void setN_SPJG(String n_SPJG) {
		N_SPJG = n_SPJG;
	}

	public float getN_SHUL() {
		return N_SHUL;
	}

	public void setN_SHUL(float n_SHUL) {
		N_SHUL = n_SHUL;
	}

	public String getV_CAILEINAME() {
		return V_CAILEINAME;
	}

	public void setV_CAILEINAME(String v_CAILEINAME) {
		V_CAILEINAME = v_CAILEINAME;
	}

	public String getN_SPID() {
		return N_SPID;
	}

	public void setN_SPID(String n_SPID) {
		N_SPID = n_SPID;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUserPicture() {
		return userPicture;
	}

	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}

	public DuoRenGoodsBean(String n_ORDERID, String v_CAIMING, String n_SPJG,
			float n_SHUL, String v_CAILEINAME, String n_SPID,
			String user_name, String user_id, String userPicture) {
		super();
		// The parameters differ from the fields only in case, which is what lets these unqualified
		// assignments reach the fields.
		N_ORDERID = n_ORDERID;
		V_CAIMING = v_CAIMING;
		N_SPJG = n_SPJG;
		N_SHUL = n_SHUL;
		V_CAILEINAME = v_CAILEINAME;
		N_SPID = n_SPID;
		this.user_name = user_name;
		this.user_id = user_id;
		this.userPicture = userPicture;
	}

	

}
