/*
 * Holds one order-detail record as eight strings, all given to one constructor whose parameter
 * order matches the field order, and then read or replaced through getters and setters. Every
 * value, including the IDs and n_sjfk, is text, so nothing here parses, validates or formats it.
 */
package com.gs.DataBean;

/**
 * 历史订单详情的bean
 */
public class ReturnOrderBean {
    private String n_dcfs;
    private String n_ddztid;
    private String n_sjfk;
    private String n_dingdanid;
    private String n_fastorder;
    private String n_zffsid;
    private String n_cjsj;
    private String n_zcfs;

    public String getN_dcfs() {
        return n_dcfs;
    }

    public void setN_dcfs(String n_dcfs) {
        this.n_dcfs = n_dcfs;
    }

    public String getN_ddztid() {
        return n_ddztid;
    }

    public void setN_ddztid(String n_ddztid) {
        this.n_ddztid = n_ddztid;
    }

    public String getN_sjfk() {
        return n_sjfk;
    }

    public void setN_sjfk(String n_sjfk) {
        this.n_sjfk = n_sjfk;
    }

    public String getN_dingdanid() {
        return n_dingdanid;
    }

    public void setN_dingdanid(String n_dingdanid) {
        this.n_dingdanid = n_dingdanid;
    }

    public String getN_fastorder() {
        return n_fastorder;
    }

    public void setN_fastorder(String n_fastorder) {
        this.n_fastorder = n_fastorder;
    }

    public String getN_zffsid() {
        return n_zffsid;
    }

    public void setN_zffsid(String n_zffsid) {
        this.n_zffsid = n_zffsid;
    }

    public String getN_cjsj() {
        return n_cjsj;
    }

    public void setN_cjsj(String n_cjsj) {
        this.n_cjsj = n_cjsj;
    }

    public String getN_zcfs() {
        return n_zcfs;
    }

    public void setN_zcfs(String n_zcfs) {
        this.n_zcfs = n_zcfs;
    }

    /**
     * Each parameter has its field's exact name, so each assignment needs this to avoid assigning
     * the parameter to itself. There is no no-argument constructor, so every instance needs all
     * eight values up front.
     */
    public ReturnOrderBean(String n_dcfs, String n_ddztid, String n_sjfk,
                           String n_dingdanid, String n_fastorder, String n_zffsid,
                           String n_cjsj, String n_zcfs) {
        this.n_dcfs = n_dcfs;
        this.n_ddztid = n_ddztid;
        this.n_sjfk = n_sjfk;
        this.n_dingdanid = n_dingdanid;
        this.n_fastorder = n_fastorder;
        this.n_zffsid = n_zffsid;
        this.n_cjsj = n_cjsj;
        this.n_zcfs = n_zcfs;
    }


}
