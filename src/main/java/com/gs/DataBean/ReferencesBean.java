/*
 * Holds one recommendation-list row as seven strings, set by the constructor (which comes before
 * the field declarations) and read or replaced through getters and setters.
 */
package com.gs.DataBean;

//推荐acitivity实体：
//推荐招聘中心的信息列表
public class ReferencesBean {

	/**
	 * Arguments are stored in the order given, with v_tjsj last. None of them is checked, so null
	 * or empty values pass straight through to the getters.
	 */
	public ReferencesBean(String v_recruit_theme, String v_phase,
			String howMuchDay, String user_name, String n_je, String mark,String v_tjsj) {
		super();
		this.v_recruit_theme = v_recruit_theme;
		this.v_phase = v_phase;
		this.howMuchDay = howMuchDay;
		this.user_name = user_name;
		this.n_je = n_je;
		this.mark = mark;
		this.v_tjsj=v_tjsj;
	}

	private String v_recruit_theme;//招聘季题目
	private String v_phase;//最低学历
	private String howMuchDay;//志愿者多少天后加入本企业
	private String user_name;//推荐人姓名
	/**
	 * n_je is an amount stored as text, so summing or sorting rows by it needs parsing first.
	 */
	private String n_je;//推荐金额
	private String mark;//推荐成功或者加入企业 *号说明
	private String v_tjsj;//推荐时间
	

	public String getV_tjsj() {
		return v_tjsj;
	}

	public void setV_tjsj(String v_tjsj) {
		this.v_tjsj = v_tjsj;
	}

	public String getV_recruit_theme() {
		return v_recruit_theme;
	}

	public void setV_recruit_theme(String v_recruit_theme) {
		this.v_recruit_theme = v_recruit_theme;
	}

	public String getV_phase() {
		return v_phase;
	}

	public void setV_phase(String v_phase) {
		this.v_phase = v_phase;
	}

	public String getHowMuchDay() {
		return howMuchDay;
	}

	public void setHowMuchDay(String howMuchDay) {
		this.howMuchDay = howMuchDay;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getN_je() {
		return n_je;
	}

	public void setN_je(String n_je) {
		this.n_je = n_je;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
