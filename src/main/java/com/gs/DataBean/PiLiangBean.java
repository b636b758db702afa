/*
 * Bundles one item line as five strings (an ID, a count, a dish name, a type and a second count),
 * all set by the constructor.
 */
package com.gs.DataBean;

public class PiLiangBean {
	private String spid;//预定的2014  购物的4008
	private String count;//数量
	private String v_caiming;//菜名称
	private String type;//点菜[0是预定  1是现点]
	/**
	 * countnew is kept apart from count, and neither is parsed or compared here, so the two may
	 * hold different values.
	 */
	private String countnew;//点菜
	
	
	
	public String getSpid() {
		return spid;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getV_caiming() {
		return v_caiming;
	}
	public void setV_caiming(String v_caiming) {
		this.v_caiming = v_caiming;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getCountnew() {
		return countnew;
	}
	public void setCountnew(String countnew) {
		this.countnew = countnew;
	}
	public PiLiangBean(String spid, String count, String v_caiming,
			String type,String countnew) {
		super();
		this.spid = spid;
		this.count = count;
		this.v_caiming = v_caiming;
		this.type = type;
		this.countnew = countnew;
	}
	
	
}
