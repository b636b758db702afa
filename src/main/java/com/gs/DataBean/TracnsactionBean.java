/*
 * Stores one record as eight string fields, set together by the constructor and read or replaced
 * individually through getters and setters that do no conversion or checks. Amounts and ids are
 * kept as text, so callers parse them. The class does not implement Serializable.
 */
package com.gs.DataBean;

public class TracnsactionBean {
	private String user_name;// 姓名
	private String v_tjsjlx;// 状态
	private String v_rjmc;// 公寓名称
	private String v_tjsj;//支付日期
	private String n_zffsid;//支付值
	private String n_je;//订单金额
	private String n_ddztid;//订单状态
	/**
	 * n_id is the only field without a label; it is set only by the last constructor argument or
	 * by setN_id.
	 */
	private String n_id;
	
	/**
	 * user_name is the first parameter but is assigned after most of the others; the order of
	 * assignment has no effect, since each value goes to its own field. All eight are Strings, so
	 * only position ties an argument to its field.
	 */
	public TracnsactionBean(String user_name, String v_tjsjlx, String v_rjmc,
			String v_tjsj, String n_zffsid, String n_je, String n_ddztid,
			String n_id) {
		super();
		this.v_tjsjlx = v_tjsjlx;
		this.v_rjmc = v_rjmc;
		this.v_tjsj = v_tjsj;
		this.n_zffsid = n_zffsid;
		this.n_je = n_je;
		this.n_ddztid = n_ddztid;
		this.user_name = user_name;
		this.n_id = n_id;
	}
	
	public String getV_tjsjlx() {
		return v_tjsjlx;
	}
	public void setV_tjsjlx(String v_tjsjlx) {
		this.v_tjsjlx = v_tjsjlx;
	}
	public String getV_rjmc() {
		return v_rjmc;
	}
	public void setV_rjmc(String v_rjmc) {
		this.v_rjmc = v_rjmc;
	}
	public String getV_tjsj() {
		return v_tjsj;
	}
	public void setV_tjsj(String v_tjsj) {
		this.v_tjsj = v_tjsj;
	}
	public String getN_zffsid() {
		return n_zffsid;
	}
	public void setN_zffsid(String n_zffsid) {
		this.n_zffsid = n_zffsid;
	}
	public String getN_je() {
		return n_je;
	}
	public void setN_je(String n_je) {
		this.n_je = n_je;
	}
	public String getN_ddztid() {
		return n_ddztid;
	}
	public void setN_ddztid(String n_ddztid) {
		this.n_ddztid = n_ddztid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getN_id() {
		return n_id;
	}
	public void setN_id(String n_id) {
		this.n_id = n_id;
	}
}
