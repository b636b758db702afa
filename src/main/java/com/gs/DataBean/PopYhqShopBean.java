/*
 * Holds one record of ten strings, such as IDs, an amount, a department ID, start and end times
 * and a name, all passed to one constructor and exposed through getters and setters. Nothing is
 * parsed, so the numeric-looking and time fields stay as text in whatever format the caller
 * supplied.
 */
package com.gs.DataBean;

public class PopYhqShopBean {
    /**
     * n_yhid is declared above the sample-field block, yet the constructor takes it second, after
     * n_shul.
     */
    private String n_yhid;

    /**
     * n_shul : 0
     * n_yhid : 8442
     * n_yhqje : 10
     * dept_id : 363
     * v_starttime : 2016.08.17
     * n_yhtj : 10.00
     * ylqshul : 0
     * v_endtime : 2016.08.31
     * isHaveYHQ : 1
     * v_yhname : 新用户8
     */
    private String n_shul;
    private String n_yhqje;
    private String dept_id;
    private String v_starttime;
    private String n_yhtj;
    private String ylqshul;
    private String v_endtime;
    /**
     * isHaveYHQ is a string rather than a boolean, so callers compare its text; the sample block
     * above shows 1 as one value.
     */
    private String isHaveYHQ;
    private String v_yhname;

    /**
     * Argument order is n_shul, n_yhid, n_yhqje, dept_id, v_starttime, n_yhtj, ylqshul, v_endtime,
     * isHaveYHQ, v_yhname. All of them are Strings, so swapping two still compiles, and the
     * mistake only shows in the data.
     */
    public PopYhqShopBean(String n_shul, String n_yhid, String n_yhqje, String dept_id, String v_starttime, String n_yhtj, String ylqshul, String v_endtime, String isHaveYHQ, String v_yhname) {
        this.n_shul = n_shul;
        this.n_yhid = n_yhid;
        this.n_yhqje = n_yhqje;
        this.dept_id = dept_id;
        this.v_starttime = v_starttime;
        this.n_yhtj = n_yhtj;
        this.ylqshul = ylqshul;
        this.v_endtime = v_endtime;
        this.isHaveYHQ = isHaveYHQ;
        this.v_yhname = v_yhname;
    }

    public String getN_shul() {
        return n_shul;
    }

    public void setN_shul(String n_shul) {
        this.n_shul = n_shul;
    }

    public String getN_yhid() {
        return n_yhid;
    }

    public void setN_yhid(String n_yhid) {
        this.n_yhid = n_yhid;
    }

    public String getN_yhqje() {
        return n_yhqje;
    }

    public void setN_yhqje(String n_yhqje) {
        this.n_yhqje = n_yhqje;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getV_starttime() {
        return v_starttime;
    }

    public void setV_starttime(String v_starttime) {
        this.v_starttime = v_starttime;
    }

    public String getN_yhtj() {
        return n_yhtj;
    }

    public void setN_yhtj(String n_yhtj) {
        this.n_yhtj = n_yhtj;
    }

    public String getYlqshul() {
        return ylqshul;
    }

    public void setYlqshul(String ylqshul) {
        this.ylqshul = ylqshul;
    }

    public String getV_endtime() {
        return v_endtime;
    }

    public void setV_endtime(String v_endtime) {
        this.v_endtime = v_endtime;
    }

    public String getIsHaveYHQ() {
        return isHaveYHQ;
    }

    public void setIsHaveYHQ(String isHaveYHQ) {
        this.isHaveYHQ = isHaveYHQ;
    }

    public String getV_yhname() {
        return v_yhname;
    }

    public void setV_yhname(String v_yhname) {
        this.v_yhname = v_yhname;
    }
}
