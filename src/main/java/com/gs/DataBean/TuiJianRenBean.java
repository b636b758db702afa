/*
 * Keeps three string fields of one record, set by the constructor and read or replaced through
 * plain getters and setters with no checks.
 */
package com.gs.DataBean;

public class TuiJianRenBean {
	
	private String tjr_name;
	private String tjr_job;
	private String tjr_status;
	public String getTjr_name() {
		return tjr_name;
	}
	public void setTjr_name(String tjr_name) {
		this.tjr_name = tjr_name;
	}
	public String getTjr_job() {
		return tjr_job;
	}
	public void setTjr_job(String tjr_job) {
		this.tjr_job = tjr_job;
	}
	public String getTjr_status() {
		return tjr_status;
	}
	public void setTjr_status(String tjr_status) {
		this.tjr_status = tjr_status;
	}
	/**
	 * Arguments map one to one onto the fields in declaration order; there is no no-argument
	 * constructor.
	 */
	public TuiJianRenBean(String tjr_name, String tjr_job, String tjr_status) {
		super();
		this.tjr_name = tjr_name;
		this.tjr_job = tjr_job;
		this.tjr_status = tjr_status;
	}
	
	
}
