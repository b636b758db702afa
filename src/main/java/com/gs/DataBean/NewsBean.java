/*
 * Holds one news item as six string fields, all set by the constructor and otherwise readable and
 * replaceable through matching getters and setters.
 */
package com.gs.DataBean;

public class NewsBean {
	private String FNAME1;//“通告名称 ”（标题，副标题）
	private String FNAME;//标题
	private String PICNAME;//图片
	private String FID;
	private String data_deptId;
	private String FNAME0;
	
	

	/**
	 * Parameter names like fNAME1 differ in case from fields like FNAME1, so the unqualified
	 * assignments below still reach the fields. data_deptId and FNAME0 share the field's exact
	 * name, so those two need this.
	 */
	public NewsBean(String fNAME1, String fNAME, String pICNAME,
					String fID, String data_deptId, String FNAME0) {
		super();
		FNAME1 = fNAME1;
		FNAME = fNAME;
		PICNAME = pICNAME;
		FID = fID;
		this.data_deptId = data_deptId;
		this.FNAME0 = FNAME0;
	}

	public String getFNAME1() {
		return FNAME1;
	}
	public void setFNAME1(String fNAME1) {
		FNAME1 = fNAME1;
	}
	public String getFNAME() {
		return FNAME;
	}
	public void setFNAME(String fNAME) {
		FNAME = fNAME;
	}
	public String getPICNAME() {
		return PICNAME;
	}
	public void setPICNAME(String pICNAME) {
		PICNAME = pICNAME;
	}
	public String getFID() {
		return FID;
	}
	public void setFID(String fID) {
		FID = fID;
	}
	public String getData_deptId() {
		return data_deptId;
	}
	public void setData_deptId(String data_deptId) {
		this.data_deptId = data_deptId;
	}
	public String getFNAME0() {
		return FNAME0;
	}
	public void setFNAME0(String fNAME0) {
		FNAME0 = fNAME0;
	}
}
