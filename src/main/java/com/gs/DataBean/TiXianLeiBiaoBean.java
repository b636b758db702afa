/*
 * Holds one serializable record of sixteen string fields. The single constructor sets all of them
 * at once, and matching getters and setters then read or replace them field by field. Every value,
 * including AMOUNT and the time fields, stays a String; the class neither parses, checks nor
 * formats any of them, so null or empty text passes straight through. There is no no-argument
 * constructor, so any code that builds one must supply all sixteen values in constructor order.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class TiXianLeiBiaoBean implements Serializable{
		private String AMOUNT;
		private String PAY_UID;
		private String CARDNO;
		private String shijian;
		private String ztstr;
		private String CARDNAME;
		private String IS_SUCCEED;
		private String CON;
		private String BANKFLOW;
		/**
		 * ADD_TIME and shijian are separate fields; the class keeps no link between them.
		 */
		private String ADD_TIME;
		private String BANK;
		/**
		 * CHECK_TIME and checktime are two separate fields with separate accessors, getCHECK_TIME
		 * and getChecktime; setting one never changes the other.
		 */
		private String CHECK_TIME;
		private String id;
		private String checktime;
		private String ORDERID;
		private String REMARK;
		public String getAMOUNT() {
			return AMOUNT;
		}
		public void setAMOUNT(String aMOUNT) {
			AMOUNT = aMOUNT;
		}
		public String getPAY_UID() {
			return PAY_UID;
		}
		public void setPAY_UID(String pAY_UID) {
			PAY_UID = pAY_UID;
		}
		public String getCARDNO() {
			return CARDNO;
		}
		public void setCARDNO(String cARDNO) {
			CARDNO = cARDNO;
		}
		public String getShijian() {
			return shijian;
		}
		public void setShijian(String shijian) {
			this.shijian = shijian;
		}
		public String getZtstr() {
			return ztstr;
		}
		public void setZtstr(String ztstr) {
			this.ztstr = ztstr;
		}
		public String getCARDNAME() {
			return CARDNAME;
		}
		public void setCARDNAME(String cARDNAME) {
			CARDNAME = cARDNAME;
		}
		public String getIS_SUCCEED() {
			return IS_SUCCEED;
		}
		public void setIS_SUCCEED(String iS_SUCCEED) {
			IS_SUCCEED = iS_SUCCEED;
		}
		public String getCON() {
			return CON;
		}
		public void setCON(String cON) {
			CON = cON;
		}
		public String getBANKFLOW() {
			return BANKFLOW;
		}
		public void setBANKFLOW(String bANKFLOW) {
			BANKFLOW = bANKFLOW;
		}
		public String getADD_TIME() {
			return ADD_TIME;
		}
		public void setADD_TIME(String aDD_TIME) {
			ADD_TIME = aDD_TIME;
		}
		public String getBANK() {
			return BANK;
		}
		public void setBANK(String bANK) {
			BANK = bANK;
		}
		public String getCHECK_TIME() {
			return CHECK_TIME;
		}
		public void setCHECK_TIME(String cHECK_TIME) {
			CHECK_TIME = cHECK_TIME;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getChecktime() {
			return checktime;
		}
		public void setChecktime(String checktime) {
			this.checktime = checktime;
		}
		public String getORDERID() {
			return ORDERID;
		}
		public void setORDERID(String oRDERID) {
			ORDERID = oRDERID;
		}
		public String getREMARK() {
			return REMARK;
		}
		public void setREMARK(String rEMARK) {
			REMARK = rEMARK;
		}
		/**
		 * All sixteen parameters are Strings, so swapping two arguments compiles without error;
		 * the parameter order matches the field declarations above, one to one.
		 */
		public TiXianLeiBiaoBean(String aMOUNT, String pAY_UID, String cARDNO,
				String shijian, String ztstr, String cARDNAME,
				String iS_SUCCEED, String cON, String bANKFLOW, String aDD_TIME,
				String bANK, String cHECK_TIME, String id, String checktime,
				String oRDERID, String rEMARK) {
			super();
			AMOUNT = aMOUNT;
			PAY_UID = pAY_UID;
			CARDNO = cARDNO;
			this.shijian = shijian;
			this.ztstr = ztstr;
			CARDNAME = cARDNAME;
			IS_SUCCEED = iS_SUCCEED;
			CON = cON;
			BANKFLOW = bANKFLOW;
			ADD_TIME = aDD_TIME;
			BANK = bANK;
			CHECK_TIME = cHECK_TIME;
			this.id = id;
			this.checktime = checktime;
			ORDERID = oRDERID;
			REMARK = rEMARK;
		}
		
		
		
}
