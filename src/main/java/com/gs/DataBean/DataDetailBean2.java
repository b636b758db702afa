/*
 * Carries one detail row of a shop or service as text fields, with one getter per field and no
 * constructor or setter. Every getter therefore returns null unless the private fields are written
 * from outside these methods. Values that look numeric, such as distances, coordinates and wait
 * times, stay Strings, so readers parse them themselves. The field names match the keys AsyTask
 * reads from a row map, which takes Y_POINT as latitude and X_POINT as longitude.
 */
package com.gs.DataBean;

/**
 * A detail row (the keys of a getDataList_souBao row).
 */
public class DataDetailBean2 {

	private String yysj_value;
	/**
	 * AsyTask uses the part of the same key after the marker "商家名称:", up to the next "#", as the
	 * shop name on a map marker.
	 */
	private String FNAME;
	private String sjdh_value;
	private String ifchildData;
	/**
	 * AsyTask splits the same key on "###" and shows only the first picture.
	 */
	private String PICNAME;
	private String FID;
	private String FNAME0;
	private String distance;
	private String scfw_value;
	private String ifMyselfData;
	private String distance_d;
	private String YENAME;
	/**
	 * AsyTask hands OP_ID and FID on with the marker for method code 10005.
	 */
	private String OP_ID;
	private String FNAME2;
	private String FNAME1;
	private String scsj_value;
	private String XENAME;
	private String testDistance;
	private String scf_value;
	private String Y_POINT;
	private String X_POINT;
	private String data_deptId;
	private String qsjg_value;
	private String mjyf_value;
	private String zfzt_value;
	private String iffp_value;
	private String data_mbNAME;
	private String data_mbid;
	private String PKENAME;
	private String n_plusminutes;
	private String N_WAITTIME;
	private String isYHQ;

	public String getYysj_value() {
		return yysj_value;
	}

	public String getFNAME() {
		return FNAME;
	}

	public String getSjdh_value() {
		return sjdh_value;
	}

	public String getIfchildData() {
		return ifchildData;
	}

	public String getPICNAME() {
		return PICNAME;
	}

	public String getFID() {
		return FID;
	}

	public String getFNAME0() {
		return FNAME0;
	}

	public String getDistance() {
		return distance;
	}

	public String getScfw_value() {
		return scfw_value;
	}

	public String getIfMyselfData() {
		return ifMyselfData;
	}

	public String getDistance_d() {
		return distance_d;
	}

	public String getYENAME() {
		return YENAME;
	}

	public String getOP_ID() {
		return OP_ID;
	}

	public String getFNAME2() {
		return FNAME2;
	}

	public String getFNAME1() {
		return FNAME1;
	}

	public String getScsj_value() {
		return scsj_value;
	}

	public String getXENAME() {
		return XENAME;
	}

	public String getTestDistance() {
		return testDistance;
	}

	public String getScf_value() {
		return scf_value;
	}

	public String getY_POINT() {
		return Y_POINT;
	}

	public String getX_POINT() {
		return X_POINT;
	}

	public String getData_deptId() {
		return data_deptId;
	}

	public String getQsjg_value() {
		return qsjg_value;
	}

	public String getMjyf_value() {
		return mjyf_value;
	}

	public String getZfzt_value() {
		return zfzt_value;
	}

	public String getIffp_value() {
		return iffp_value;
	}

	public String getData_mbNAME() {
		return data_mbNAME;
	}

	public String getData_mbid() {
		return data_mbid;
	}

	public String getPKENAME() {
		return PKENAME;
	}

	public String getN_plusminutes() {
		return n_plusminutes;
	}

	public String getN_WAITTIME() {
		return N_WAITTIME;
	}

	public String getIsYHQ() {
		return isYHQ;
	}
}
