/*
 * Holds one record of 38 String fields, all filled at once by a single constructor and then read
 * or replaced field by field through plain getters and setters. No value is parsed, checked or
 * converted. Number-like fields such as distance, x_point, y_point and n_waittime therefore stay
 * text, and callers must convert them before any arithmetic or comparison.
 */
package com.gs.DataBean;

/**
 * There is no no-argument constructor and the class does not implement Serializable. An instance
 * can only be built with all 38 values, and it cannot be written with Java object serialization as
 * it stands.
 */
public class LuckDrawBean {
    private String yysj_value;			//预约时间
    /**
     * fname, fname0 and fname1 are three independent fields, and none is derived from the others.
     */
    private String fname;
    private String sjdh;				//手机
    /**
     * Fields named with if or is, such as ifchilddata, ifmyselfdata, islottery and isygq, are
     * Strings. A test on them must compare text, and they accept any value, including null.
     */
    private String ifchilddata;
    private String n_plusminutes;
    private String picname;				//图片
    private String fid;
    /**
     * distance, distance_d and testdistance are stored separately, and none is computed here from
     * x_point and y_point.
     */
    private String distance;
    private String fname0;
    private String n_fastorder;
    private String n_waittime;
    /**
     * The fields ending in _value (yysj_value, scfw_value, scsj_value, scf_value, qsjg_value,
     * mjyf_value, proname_value, zfzt_value, iffp_value) are separate strings with no link between
     * them in this class.
     */
    private String scfw_value;
    private String ifmyselfdata;
    private String distance_d;
    private String n_zcfs;
    private String yename;
    private String op_id;
    private String fname1;
    private String scsj_value;
    private String xename;
    private String islottery;
    private String n_datetype;
    private String isygq;
    private String testdistance;
    /**
     * y_point is declared, and passed to the constructor, before x_point. A caller that lists
     * coordinates in x, y order must swap them here.
     */
    private String y_point;
    private String x_point;
    private String scf_value;
    private String data_deptid;
    /**
     * picture is a field apart from picname, and the two can hold different values.
     */
    private String picture;
    private String qsjg_value;
    private String mjyf_value;
    private String proname_value;
    private String zfzt_value;
    private String iffp_value;
    private String data_mbName;
    /**
     * data_mbid and data_mbName are independent, so changing one through its setter does not
     * update the other.
     */
    private String data_mbid;
    private String pkename;
    private String n_interval;
    /**
     * Getters return the stored reference and setters replace it. No setter validates, trims or
     * defaults its argument, so a null set here stays null.
     */
    public String getYysj_value() {
        return yysj_value;
    }
    public void setYysj_value(String yysj_value) {
        this.yysj_value = yysj_value;
    }
    public String getFname() {
        return fname;
    }
    public void setFname(String fname) {
        this.fname = fname;
    }
    public String getSjdh() {
        return sjdh;
    }
    public void setSjdh(String sjdh) {
        this.sjdh = sjdh;
    }
    public String getIfchilddata() {
        return ifchilddata;
    }
    public void setIfchilddata(String ifchilddata) {
        this.ifchilddata = ifchilddata;
    }
    public String getN_plusminutes() {
        return n_plusminutes;
    }
    public void setN_plusminutes(String n_plusminutes) {
        this.n_plusminutes = n_plusminutes;
    }
    public String getPicname() {
        return picname;
    }
    public void setPicname(String picname) {
        this.picname = picname;
    }
    public String getFid() {
        return fid;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public String getDistance() {
        return distance;
    }
    /**
     * setDistance does not touch distance_d or testdistance, so keep them in step yourself if they
     * must agree.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getFname0() {
        return fname0;
    }
    public void setFname0(String fname0) {
        this.fname0 = fname0;
    }
    public String getN_fastorder() {
        return n_fastorder;
    }
    public void setN_fastorder(String n_fastorder) {
        this.n_fastorder = n_fastorder;
    }
    /**
     * n_waittime, n_plusminutes and n_interval are text, and adding them to a time needs a parse
     * first. A non-numeric string then fails in that parse, not here.
     */
    public String getN_waittime() {
        return n_waittime;
    }
    public void setN_waittime(String n_waittime) {
        this.n_waittime = n_waittime;
    }
    public String getScfw_value() {
        return scfw_value;
    }
    public void setScfw_value(String scfw_value) {
        this.scfw_value = scfw_value;
    }
    public String getIfmyselfdata() {
        return ifmyselfdata;
    }
    public void setIfmyselfdata(String ifmyselfdata) {
        this.ifmyselfdata = ifmyselfdata;
    }
    public String getDistance_d() {
        return distance_d;
    }
    public void setDistance_d(String distance_d) {
        this.distance_d = distance_d;
    }
    public String getN_zcfs() {
        return n_zcfs;
    }
    public void setN_zcfs(String n_zcfs) {
        this.n_zcfs = n_zcfs;
    }
    public String getYename() {
        return yename;
    }
    public void setYename(String yename) {
        this.yename = yename;
    }
    public String getOp_id() {
        return op_id;
    }
    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }
    public String getFname1() {
        return fname1;
    }
    public void setFname1(String fname1) {
        this.fname1 = fname1;
    }
    public String getScsj_value() {
        return scsj_value;
    }
    public void setScsj_value(String scsj_value) {
        this.scsj_value = scsj_value;
    }
    public String getXename() {
        return xename;
    }
    public void setXename(String xename) {
        this.xename = xename;
    }
    public String getIslottery() {
        return islottery;
    }
    public void setIslottery(String islottery) {
        this.islottery = islottery;
    }
    public String getN_datetype() {
        return n_datetype;
    }
    public void setN_datetype(String n_datetype) {
        this.n_datetype = n_datetype;
    }
    public String getIsygq() {
        return isygq;
    }
    public void setIsygq(String isygq) {
        this.isygq = isygq;
    }
    public String getTestdistance() {
        return testdistance;
    }
    public void setTestdistance(String testdistance) {
        this.testdistance = testdistance;
    }
    public String getY_point() {
        return y_point;
    }
    /**
     * Setting y_point does not change x_point, so update both when moving a point.
     */
    public void setY_point(String y_point) {
        this.y_point = y_point;
    }
    public String getX_point() {
        return x_point;
    }
    public void setX_point(String x_point) {
        this.x_point = x_point;
    }
    public String getScf_value() {
        return scf_value;
    }
    public void setScf_value(String scf_value) {
        this.scf_value = scf_value;
    }
    public String getData_deptid() {
        return data_deptid;
    }
    public void setData_deptid(String data_deptid) {
        this.data_deptid = data_deptid;
    }
    public String getPicture() {
        return picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getQsjg_value() {
        return qsjg_value;
    }
    public void setQsjg_value(String qsjg_value) {
        this.qsjg_value = qsjg_value;
    }
    public String getMjyf_value() {
        return mjyf_value;
    }
    public void setMjyf_value(String mjyf_value) {
        this.mjyf_value = mjyf_value;
    }
    public String getProname_value() {
        return proname_value;
    }
    public void setProname_value(String proname_value) {
        this.proname_value = proname_value;
    }
    public String getZfzt_value() {
        return zfzt_value;
    }
    public void setZfzt_value(String zfzt_value) {
        this.zfzt_value = zfzt_value;
    }
    public String getIffp_value() {
        return iffp_value;
    }
    public void setIffp_value(String iffp_value) {
        this.iffp_value = iffp_value;
    }
    public String getData_mbName() {
        return data_mbName;
    }
    public void setData_mbName(String data_mbName) {
        this.data_mbName = data_mbName;
    }
    public String getData_mbid() {
        return data_mbid;
    }
    public void setData_mbid(String data_mbid) {
        this.data_mbid = data_mbid;
    }
    public String getPkename() {
        return pkename;
    }
    public void setPkename(String pkename) {
        this.pkename = pkename;
    }
    public String getN_interval() {
        return n_interval;
    }
    public void setN_interval(String n_interval) {
        this.n_interval = n_interval;
    }
    /**
     * The parameters follow the field declaration order exactly, from yysj_value first to
     * n_interval last, so the 38 arguments must come in that order. All are Strings, so the
     * compiler cannot catch two swapped arguments. For example, passing an x value in the 25th
     * slot stores it in y_point.
     */
    public LuckDrawBean(String yysj_value, String fname, String sjdh,
                    String ifchilddata, String n_plusminutes, String picname,
                    String fid, String distance, String fname0, String n_fastorder,
                    String n_waittime, String scfw_value, String ifmyselfdata,
                    String distance_d, String n_zcfs, String yename, String op_id,
                    String fname1, String scsj_value, String xename,
                    String islottery, String n_datetype, String isygq,
                    String testdistance, String y_point, String x_point,
                    String scf_value, String data_deptid, String picture,
                    String qsjg_value, String mjyf_value, String proname_value,
                    String zfzt_value, String iffp_value, String data_mbName,
                    String data_mbid, String pkename, String n_interval) {
        // super() only runs Object's constructor, and all state comes from the assignments that
        // follow.
        super();
        this.yysj_value = yysj_value;
        this.fname = fname;
        this.sjdh = sjdh;
        this.ifchilddata = ifchilddata;
        this.n_plusminutes = n_plusminutes;
        this.picname = picname;
        this.fid = fid;
        this.distance = distance;
        this.fname0 = fname0;
        this.n_fastorder = n_fastorder;
        this.n_waittime = n_waittime;
        this.scfw_value = scfw_value;
        this.ifmyselfdata = ifmyselfdata;
        this.distance_d = distance_d;
        this.n_zcfs = n_zcfs;
        this.yename = yename;
        this.op_id = op_id;
        this.fname1 = fname1;
        this.scsj_value = scsj_value;
        this.xename = xename;
        this.islottery = islottery;
        this.n_datetype = n_datetype;
        this.isygq = isygq;
        this.testdistance = testdistance;
        this.y_point = y_point;
        this.x_point = x_point;
        this.scf_value = scf_value;
        this.data_deptid = data_deptid;
        this.picture = picture;
        this.qsjg_value = qsjg_value;
        this.mjyf_value = mjyf_value;
        this.proname_value = proname_value;
        this.zfzt_value = zfzt_value;
        this.iffp_value = iffp_value;
        this.data_mbName = data_mbName;
        this.data_mbid = data_mbid;
        this.pkename = pkename;
        // After construction every field holds its own argument, including null where null was
        // passed, and nothing is normalised.
        this.n_interval = n_interval;
    }
}
