/*
 * Groups five string fields of one record, set together by the constructor and then read or
 * replaced one at a time through getters and setters. Every value, N_FX included, is kept as a
 * String, so callers parse any number themselves; no field is checked or derived.
 */
package com.gs.DataBean;

public class ShouYiBean {
	private String recordType;// 记录类型
	private String V_RJMC;// 楼栋名称
	private String N_FX;// 粉丝数量
	private String V_TJSJ;// 推荐时间
	private String status;// 订单状态
	
	/**
	 * Argument names are lower-camel forms of the field names: v_RJMC goes to V_RJMC, n_FX to N_FX
	 * and v_TJSJ to V_TJSJ.
	 */
	public ShouYiBean(String recordType, String v_RJMC, String n_FX,
			String v_TJSJ, String status) {
		super();
		this.recordType = recordType;
		V_RJMC = v_RJMC;
		N_FX = n_FX;
		V_TJSJ = v_TJSJ;
		this.status = status;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getV_RJMC() {
		return V_RJMC;
	}
	public void setV_RJMC(String v_RJMC) {
		V_RJMC = v_RJMC;
	}
	public String getN_FX() {
		return N_FX;
	}
	public void setN_FX(String n_FX) {
		N_FX = n_FX;
	}
	public String getV_TJSJ() {
		return V_TJSJ;
	}
	public void setV_TJSJ(String v_TJSJ) {
		V_TJSJ = v_TJSJ;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
