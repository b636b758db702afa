/*
 * Holds four String values, among them a name, set by the constructor; unlike the Serializable
 * beans in this package, it cannot be written to object streams.
 */
package com.gs.DataBean;

public class FenLeiBean {
	private String n_mainid;
	private String v_queryname;// 名称
	private String v_mainname;
	private String CAT_PIC;
	

	public String getN_mainid() {
		return n_mainid;
	}

	public void setN_mainid(String n_mainid) {
		this.n_mainid = n_mainid;
	}

	public String getV_queryname() {
		return v_queryname;
	}

	public void setV_queryname(String v_queryname) {
		this.v_queryname = v_queryname;
	}

	public String getV_mainname() {
		return v_mainname;
	}

	public void setV_mainname(String v_mainname) {
		this.v_mainname = v_mainname;
	}

	public String getCAT_PIC() {
		return CAT_PIC;
	}

	public void setCAT_PIC(String cAT_PIC) {
		CAT_PIC = cAT_PIC;
	}

	

	public FenLeiBean(String n_mainid, String v_queryname, String v_mainname,
			String cAT_PIC) {
		super();
		this.n_mainid = n_mainid;
		this.v_queryname = v_queryname;
		this.v_mainname = v_mainname;
		// CAT_PIC is assigned without this because the parameter cAT_PIC differs from it in case.
		CAT_PIC = cAT_PIC;
	}

	

}
