/*
 * Holds one recruitment listing as seventeen string fields and is Serializable so it can travel
 * through Java serialization. The sixteen-argument constructor fills every field except
 * V_INTERVIEW, which only setV_INTERVIEW assigns, so that field stays null until then. A few
 * getters come before the constructor and the rest after the field block, but each field has
 * exactly one getter and one setter.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class ResumeBean implements Serializable {

	
	
	public String getV_AGERANGE() {
		return V_AGERANGE;
	}

	public void setV_AGERANGE(String v_AGERANGE) {
		V_AGERANGE = v_AGERANGE;
	}

	public String getV_SITENAME() {
		return V_SITENAME;
	}

	public void setV_SITENAME(String v_SITENAME) {
		V_SITENAME = v_SITENAME;
	}

	public String getJoinHowMuchDay() {
		return joinHowMuchDay;
	}

	public void setJoinHowMuchDay(String joinHowMuchDay) {
		this.joinHowMuchDay = joinHowMuchDay;
	}

	public String getN_PHASEID() {
		return N_PHASEID;
	}

	public void setN_PHASEID(String n_PHASEID) {
		N_PHASEID = n_PHASEID;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Parameters that match a field name exactly (v_company, data_deptId, n_companyid, PKENAME,
	 * N_PHASEID, distance, joinHowMuchDay, V_AGERANGE, V_SITENAME) need this, while case-shifted
	 * names like n_SHIID reach the field unqualified. All sixteen are Strings, so ordering
	 * mistakes still compile.
	 */
	public ResumeBean(String n_SHIID, String n_WAGEID, String pICNAME,
					  String fID, String d_RELEASE, String v_company,
					  String v_RECRUIT_THEME, String n_EDUCATIONID,
					  String data_deptId,String n_companyid,String PKENAME
			,String N_PHASEID,String distance,String joinHowMuchDay,String V_AGERANGE,
					  String  V_SITENAME
) {
		super();
		N_SHIID = n_SHIID;
		N_WAGEID = n_WAGEID;
		PICNAME = pICNAME;
		FID = fID;
		D_RELEASE = d_RELEASE;
		this.v_company = v_company;
		V_RECRUIT_THEME = v_RECRUIT_THEME;
		N_EDUCATIONID = n_EDUCATIONID;
		this.data_deptId = data_deptId;
		this.n_companyid=n_companyid;
		this.PKENAME=PKENAME;
		this.N_PHASEID=N_PHASEID;
		this.distance=distance;
		this.joinHowMuchDay=joinHowMuchDay;
		this.V_AGERANGE=V_AGERANGE;
		this.V_SITENAME=V_SITENAME;
	}

	private String N_SHIID;//招聘主题ID
	private String N_WAGEID;
	private String PICNAME;
	private String FID;
	private String D_RELEASE;
	private String v_company;//公司名称
	private String V_RECRUIT_THEME;
	private String N_EDUCATIONID;//最低学历ID
	private String data_deptId;
	private String n_companyid;//公司ID
	private String PKENAME;//最低学历
	private String N_PHASEID;
    /**
     * The constructor leaves this null and only the setter below gives it a value, so readers must
     * allow for null.
     */
    private String V_INTERVIEW;//招聘主题关键字
    /**
     * distance is text, so ordering listings by distance needs parsing, and an empty or
     * non-numeric value is stored unchanged.
     */
    private String distance;//距离
	private String joinHowMuchDay;//志愿者多少天后加入本企业
	private String V_AGERANGE;//年龄范围
	private String V_SITENAME;
	public String getN_SHIID() {
		return N_SHIID;
	}
	public void setN_SHIID(String n_SHIID) {
		N_SHIID = n_SHIID;
	}
	public String getN_WAGEID() {
		return N_WAGEID;
	}
	public void setN_WAGEID(String n_WAGEID) {
		N_WAGEID = n_WAGEID;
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
	public String getD_RELEASE() {
		return D_RELEASE;
	}
	public void setD_RELEASE(String d_RELEASE) {
		D_RELEASE = d_RELEASE;
	}
	public String getV_company() {
		return v_company;
	}
	public void setV_company(String v_company) {
		this.v_company = v_company;
	}
	public String getV_RECRUIT_THEME() {
		return V_RECRUIT_THEME;
	}
	public void setV_RECRUIT_THEME(String v_RECRUIT_THEME) {
		V_RECRUIT_THEME = v_RECRUIT_THEME;
	}
	public String getN_EDUCATIONID() {
		return N_EDUCATIONID;
	}
	public void setN_EDUCATIONID(String n_EDUCATIONID) {
		N_EDUCATIONID = n_EDUCATIONID;
	}
	public String getData_deptId() {
		return data_deptId;
	}
	public void setData_deptId(String data_deptId) {
		this.data_deptId = data_deptId;
	}

	public String getN_companyid() {
		return n_companyid;
	}

	public void setN_companyid(String n_companyid) {
		this.n_companyid = n_companyid;
	}

	public String getPKENAME() {
		return PKENAME;
	}

	/**
	 * The parameter pKENAME differs in case from the field PKENAME, so the unqualified assignment
	 * writes the field.
	 */
	public void setPKENAME(String pKENAME) {
		PKENAME = pKENAME;
	}

    public String getV_INTERVIEW() {
        return V_INTERVIEW;
    }

    public void setV_INTERVIEW(String v_INTERVIEW) {
        V_INTERVIEW = v_INTERVIEW;
    }
}
