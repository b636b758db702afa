/*
 * Carries one record of string, int and float fields as a serializable value object. A single
 * constructor fills it, and per-field getters and setters read and replace values unchanged. The
 * constructor takes fifteen values but sets neither MJ nor YF, so those two keep their starting
 * values until their setters run. Three int constants, 11, 22 and 33, are exposed both as public
 * fields and through static getters that return them.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class SLSJBean implements Serializable{
		/**
		 * Distinct int codes; the static getters further down return these same values, so reading
		 * the field or calling the getter gives the same number.
		 */
		public static final int handler_click = 11;
		public static final int handler_del = 22;
		public static final int handler_pay = 33;
	 
		private String DEPT_ID;
		private String name;
		/**
		 * MJ is not a constructor parameter, so it stays 0 until setMJ is called.
		 */
		private int MJ;
		/**
		 * The constructor never assigns YF, so getYF returns the string "0", not null, until setYF
		 * runs; the value is text, not a number.
		 */
		private String YF = "0";
		private String zfzt_value;
		private String dianhua;
		private float mjyf;
		private float scf;
		private String fid;
		private String sjId;
		private String datatype;
		private int qsjg;
		private String n_zcfs;
		private String n_mainid;
		private String v_dizhi;
		/**
		 * Kept as a String, unlike the boolean isClick in SJSPBean, so getISClick and setISClick
		 * pass through whatever text the caller supplies.
		 */
		private String ISClick;
		private String isHaveVip;
		
		public String getIsHaveVip() {
			return isHaveVip;
		}
		
		public void setIsHaveVip(String isHaveVip) {
			this.isHaveVip = isHaveVip;
		}
		
		public String getV_dizhi() {
			return v_dizhi;
		}
		
		public void setV_dizhi(String v_dizhi) {
			this.v_dizhi = v_dizhi;
		}
		
		public String getN_mainid() {
			return n_mainid;
		}
		
		public void setN_mainid(String n_mainid) {
			this.n_mainid = n_mainid;
		}
		
		public String getN_zcfs() {
			return n_zcfs;
		}
		
		public void setN_zcfs(String n_zcfs) {
			this.n_zcfs = n_zcfs;
		}
		
		public int getQsjg() {
			return qsjg;
		}
		
		public void setQsjg(int qsjg) {
			this.qsjg = qsjg;
		}
		
		public String getDatatype() {
			return datatype;
		}
		
		public void setDatatype(String datatype) {
			this.datatype = datatype;
		}
		
		public String getSjId() {
			return sjId;
		}
		
		public void setSjId(String sjId) {
			this.sjId = sjId;
		}
		
		public String getFid() {
			return fid;
		}
		
		public void setFid(String fid) {
			this.fid = fid;
		}
		
		public float getMjyf() {
			return mjyf;
		}
		
		public void setMjyf(float mjyf) {
			this.mjyf = mjyf;
		}
		
		public float getScf() {
			return scf;
		}
		
		public void setScf(float scf) {
			this.scf = scf;
		}
		
		public String getDianhua() {
			return dianhua;
		}
		
		public void setDianhua(String dianhua) {
			this.dianhua = dianhua;
		}
		
		public String getZfzt_value() {
			return zfzt_value;
		}
		
		public void setZfzt_value(String zfzt_value) {
			this.zfzt_value = zfzt_value;
		}
		
		public String getISClick() {
			return ISClick;
		}
		
		public void setISClick(String iSClick) {
			ISClick = iSClick;
		}
		
		/**
		 * Static, so these three getters can be called without an instance; each returns its
		 * constant unchanged.
		 */
		public static int getHandlerClick() {
			return handler_click;
		}
		
		public static int getHandlerDel() {
			return handler_del;
		}
		
		public static int getHandlerPay() {
			return handler_pay;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public int getMJ() {
			return MJ;
		}
		
		public void setMJ(int mJ) {
			MJ = mJ;
		}
		
		public String getYF() {
			return YF;
		}	
		
		public void setYF(String yF) {
			YF = yF;
		}
		
		public String getDEPT_ID() {
			return DEPT_ID;
		}
		
		public void setDEPT_ID(String dEPT_ID) {
			DEPT_ID = dEPT_ID;
		}
		
		/**
		 * Parameter order differs from field order: name comes before dEPT_ID, and the argument
		 * sjID is stored in the field sjId. Most parameters are Strings, so swapped neighbours of
		 * the same type still compile.
		 */
		public SLSJBean(String name,
						String dEPT_ID,
						String zfzt_value,
						String dianhua,
						float mjyf,
						float scf,
						String fid, 
						String sjID,
						String datatype,
						int qsjg,
						String n_zcfs,
						String n_mainid,
						String v_dizhi,
						String ISClick,String isHaveVip
						) {	
			super();
			this.name = name;
			DEPT_ID = dEPT_ID;
			this.zfzt_value = zfzt_value;
			this.dianhua = dianhua;
			this.mjyf = mjyf;
			this.scf = scf;
			this.fid = fid;
			this.sjId = sjID;
			this.datatype = datatype;
			this.qsjg = qsjg;
			this.n_zcfs = n_zcfs;
			this.n_mainid = n_mainid;
			this.v_dizhi = v_dizhi;
			this.ISClick = ISClick;
			this.isHaveVip = isHaveVip;
			
		}
		
		
}
