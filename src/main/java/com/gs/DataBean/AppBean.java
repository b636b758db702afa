/*
 * Holds the state of one app download entry: ids, name, size and icon/install paths as strings,
 * and the downloaded amount zcout and total N_MTXZSL as ints. getBai derives the percentage from
 * those two ints instead of returning a stored value.
 */
package com.gs.DataBean;

//App下载管理的JavaBean
public class AppBean{
	/**
	 * The single constructor assigns every field, so these initial values are always replaced at
	 * creation.
	 */
	private String OP_ID = "132";
    private String fid = "";//appid
    private String name = "";//名称
    private String fx = "";
    private String N_SHZTID = null;
    private String bai = "";
    private String daxiao = "";
    private String picpath = "";
    private String N_ANSHID = null;
    private String AZpath = "";
    private int zcout = 0;//下载多少k 也就是进度
    private int N_MTXZSL = 0;//总进度 百分比时要除以 N_MTXZSL进度
    
    private String N_TESTTYPE;
    
    
    
    
	/**
	 * Arguments are stored in the order given; none is checked.
	 */
	public AppBean(String oP_ID, String fid, String name, String fx,
			String n_SHZTID, String bai, String daxiao, String picpath,
			String n_ANSHID, String aZpath, int zcout, int n_MTXZSL,
			String n_TESTTYPE) {
		super();
		OP_ID = oP_ID;
		this.fid = fid;
		this.name = name;
		this.fx = fx;
		N_ANSHID = n_ANSHID;
		this.bai = bai;
		this.daxiao = daxiao;
		this.picpath = picpath;
		N_SHZTID = n_SHZTID;
		AZpath = aZpath;
		this.zcout = zcout;
		N_MTXZSL = n_MTXZSL;
		N_TESTTYPE = n_TESTTYPE;
		
	}
	public String getN_TESTTYPE() {
		return N_TESTTYPE;
	}
	public void setN_TESTTYPE(String n_TESTTYPE) {
		N_TESTTYPE = n_TESTTYPE;
	}
	public String getOP_ID() {
		return OP_ID;
	}
	public void setOP_ID(String oP_ID) {
		OP_ID = oP_ID;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getAZpath() {
		return AZpath;
	}
	public void setAZpath(String aZpath) {
		AZpath = aZpath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFx() {
		return fx;
	}
	public void setFx(String fx) {
		this.fx = fx;
	}
	public String getN_SHZTID() {
		return N_SHZTID;
	}
	public void setN_SHZTID(String n_SHZTID) {
		N_SHZTID = n_SHZTID;
	}
	public String getBai() {
		// Recomputes the percentage on each call and stores it in bai, so a value passed to setBai
		// is overwritten on the next read; a total of 0 gives "0" instead of dividing by zero.
		if(N_MTXZSL == 0){
		    bai="0";
		}else{
			// zcout*100 is computed in int before dividing, so results are truncated: 350 of 1000
			// gives "35", and 999 of 1000 gives "99".
			bai=zcout*100/N_MTXZSL+"";
		}	
		return bai;
	}
	public void setBai(String bai) {
		this.bai = bai;
	}
	public String getDaxiao() {
		return daxiao;
	}
	public void setDaxiao(String daxiao) {
		this.daxiao = daxiao;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getN_ANSHID() {
		return N_ANSHID;
	}
	public void setN_ANSHID(String n_ANSHID) {
		N_ANSHID = n_ANSHID;
	}
	public int getZcout() {
		return zcout;
	}
	public void setZcout(int zcout) {
		this.zcout = zcout;
	}
	public int getN_MTXZSL() {
		return N_MTXZSL;
	}
	public void setN_MTXZSL(int n_MTXZSL) {
		N_MTXZSL = n_MTXZSL;
	}

	
	
	
	
}
