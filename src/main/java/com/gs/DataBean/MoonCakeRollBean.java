/*
 * Stores one result record as 19 String fields, filled by a single constructor and then read or
 * replaced field by field through getters and setters. No value is parsed or checked, so
 * number-like fields such as n_caijia, n_order and count stay text for callers to convert.
 */
package com.gs.DataBean;

/**
 *         中秋节抽奖返回结果的封装类
 */
public class MoonCakeRollBean {

    /**
     * Fields whose names start with n_ also hold text here, and nothing makes them contain only
     * digits.
     */
    private String n_spid;
    private String n_dingdanid;
    private String n_lqztid;
    private String v_xxdz;
    private String v_shr;
    private String n_caijia;
    private String n_sjhm2;
    /**
     * n_ticketid, n_spid and n_dingdanid are stored independently, and the class keeps no link
     * between them.
     */
    private String n_ticketid;
    private String picname;
    /**
     * d_scsj is a String, not a date type, so any formatting or parsing happens outside this
     * class.
     */
    private String d_scsj;
    private String v_caiming;
    private String v_express;
    private String n_order;
    private String n_ddztid;
    private String user_name;
    /**
     * v_remark and v_express accept any string, including an empty one or null.
     */
    private String v_remark;
    private String n_bs;
    /**
     * count is a String, so raising it means parsing, adding and setting a new string. For
     * example, "2" becomes "3" only through Integer.parseInt followed by String.valueOf.
     */
    private String count;
    private String xiala;
    /**
     * Getters return the stored reference and setters replace it without checks, so a null stays
     * as given.
     */
    public String getN_spid() {
        return n_spid;
    }
    public void setN_spid(String n_spid) {
        this.n_spid = n_spid;
    }
    public String getN_dingdanid() {
        return n_dingdanid;
    }
    public void setN_dingdanid(String n_dingdanid) {
        this.n_dingdanid = n_dingdanid;
    }
    public String getN_lqztid() {
        return n_lqztid;
    }
    public void setN_lqztid(String n_lqztid) {
        this.n_lqztid = n_lqztid;
    }
    public String getV_xxdz() {
        return v_xxdz;
    }
    public void setV_xxdz(String v_xxdz) {
        this.v_xxdz = v_xxdz;
    }
    public String getV_shr() {
        return v_shr;
    }
    public void setV_shr(String v_shr) {
        this.v_shr = v_shr;
    }
    public String getN_caijia() {
        return n_caijia;
    }
    public void setN_caijia(String n_caijia) {
        this.n_caijia = n_caijia;
    }
    public String getN_sjhm2() {
        return n_sjhm2;
    }
    public void setN_sjhm2(String n_sjhm2) {
        this.n_sjhm2 = n_sjhm2;
    }
    public String getN_ticketid() {
        return n_ticketid;
    }
    public void setN_ticketid(String n_ticketid) {
        this.n_ticketid = n_ticketid;
    }
    public String getPicname() {
        return picname;
    }
    public void setPicname(String picname) {
        this.picname = picname;
    }
    public String getD_scsj() {
        return d_scsj;
    }
    public void setD_scsj(String d_scsj) {
        this.d_scsj = d_scsj;
    }
    public String getV_caiming() {
        return v_caiming;
    }
    public void setV_caiming(String v_caiming) {
        this.v_caiming = v_caiming;
    }
    public String getV_express() {
        return v_express;
    }
    public void setV_express(String v_express) {
        this.v_express = v_express;
    }
    public String getN_order() {
        return n_order;
    }
    public void setN_order(String n_order) {
        this.n_order = n_order;
    }
    public String getN_ddztid() {
        return n_ddztid;
    }
    public void setN_ddztid(String n_ddztid) {
        this.n_ddztid = n_ddztid;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getV_remark() {
        return v_remark;
    }
    public void setV_remark(String v_remark) {
        this.v_remark = v_remark;
    }
    public String getN_bs() {
        return n_bs;
    }
    public void setN_bs(String n_bs) {
        this.n_bs = n_bs;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getXiala() {
        return xiala;
    }
    public void setXiala(String xiala) {
        this.xiala = xiala;
    }
    /**
     * The parameters follow declaration order, from n_spid first to xiala last. With 19 Strings in
     * a row, the compiler cannot detect two swapped arguments, such as n_sjhm2 and n_ticketid.
     */
    public MoonCakeRollBean(String n_spid, String n_dingdanid, String n_lqztid,
                    String v_xxdz, String v_shr, String n_caijia, String n_sjhm2,
                    String n_ticketid, String picname, String d_scsj,
                    String v_caiming, String v_express, String n_order,
                    String n_ddztid, String user_name, String v_remark,
                    String n_bs, String count, String xiala) {
        super();
        this.n_spid = n_spid;
        this.n_dingdanid = n_dingdanid;
        this.n_lqztid = n_lqztid;
        this.v_xxdz = v_xxdz;
        this.v_shr = v_shr;
        this.n_caijia = n_caijia;
        this.n_sjhm2 = n_sjhm2;
        this.n_ticketid = n_ticketid;
        this.picname = picname;
        this.d_scsj = d_scsj;
        this.v_caiming = v_caiming;
        this.v_express = v_express;
        this.n_order = n_order;
        this.n_ddztid = n_ddztid;
        this.user_name = user_name;
        this.v_remark = v_remark;
        this.n_bs = n_bs;
        this.count = count;
        // With no no-argument constructor, every instance starts with all 19 values. The class
        // does not implement Serializable.
        this.xiala = xiala;
    }

}
