/*
 * Holds one shipping address record as plain strings: province, city and district names with their
 * codes, the detail address, the receiver's name and phone, and the default-address flag, plus
 * dept_id, n_shid and user_id. It is Serializable, so it can be written with Java serialization.
 * Its only constructor takes every field, so values are set at creation and changed later through
 * the setters.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * 地址的实体类
 *
 */
public class AddressBean implements Serializable{
	private String shengid;//省编码
	private String dept_id;
	private String shiid;//市编码
	private String xian;
	private String n_shid;
	private String user_id;
	private String n_sjhm;//手机号码
	/**
	 * Kept as text; this class neither parses nor checks it, so callers decide which values mean
	 * default.
	 */
	private String n_default;//是否是默认地址
	private String shi;//市名称
	private String v_xxdz;//详细地址
	private String sheng;//省名称
	private String v_shr; //收货人姓名
	private String xianid;//区域编码
	public String getShengid() {
		return shengid;
	}
	public void setShengid(String shengid) {
		this.shengid = shengid;
	}
	public String getDept_id() {
		return dept_id;
	}
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	public String getShiid() {
		return shiid;
	}
	public void setShiid(String shiid) {
		this.shiid = shiid;
	}
	public String getXian() {
		return xian;
	}
	public void setXian(String xian) {
		this.xian = xian;
	}
	public String getN_shid() {
		return n_shid;
	}
	public void setN_shid(String n_shid) {
		this.n_shid = n_shid;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getN_sjhm() {
		return n_sjhm;
	}
	public void setN_sjhm(String n_sjhm) {
		this.n_sjhm = n_sjhm;
	}
	public String getN_default() {
		return n_default;
	}
	public void setN_default(String n_default) {
		this.n_default = n_default;
	}
	public String getShi() {
		return shi;
	}
	public void setShi(String shi) {
		this.shi = shi;
	}
	public String getV_xxdz() {
		return v_xxdz;
	}
	public void setV_xxdz(String v_xxdz) {
		this.v_xxdz = v_xxdz;
	}
	public String getSheng() {
		return sheng;
	}
	public void setSheng(String sheng) {
		this.sheng = sheng;
	}
	public String getV_shr() {
		return v_shr;
	}
	public void setV_shr(String v_shr) {
		this.v_shr = v_shr;
	}
	public String getXianid() {
		return xianid;
	}
	public void setXianid(String xianid) {
		this.xianid = xianid;
	}
	/**
	 * All thirteen arguments are Strings in field declaration order, so swapped arguments still
	 * compile; no value is checked and null is stored as given.
	 */
	public AddressBean(String shengid, String dept_id, String shiid,
						 String xian, String n_shid, String user_id, 
						 String n_sjhm, String n_default, String shi, 
						 String v_xxdz, String sheng,String v_shr, String xianid) {
		super();
		this.shengid = shengid;
		this.dept_id = dept_id;
		this.shiid = shiid;
		this.xian = xian;
		this.n_shid = n_shid;
		this.user_id = user_id;
		this.n_sjhm = n_sjhm;
		this.n_default = n_default;
		this.shi = shi;
		this.v_xxdz = v_xxdz;
		this.sheng = sheng;
		this.v_shr = v_shr;
		this.xianid = xianid;
	}
	
	
}
