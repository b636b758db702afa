/*
 * Serializable holder for one goods entry as seven String fields. The constructor sets them
 * together, and the getters and setters then read or replace them one at a time.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * There is no no-argument constructor, so every instance is created with all seven values.
 */
public class MainGoodsBean implements Serializable{
    private String yuanjia;
    private String dept_id;
    private String price;
    private String picname;
    /**
     * N_CAIDANID and N_XIAOL keep upper-case field names while their parameters are lower-case.
     * Because the names differ, the bare assignments in the setters and constructor still reach
     * the fields.
     */
    private String N_CAIDANID;
    private String N_XIAOL;
    private String name;

    public String getYuanjia() {
        return yuanjia;
    }

    public void setYuanjia(String yuanjia) {
        this.yuanjia = yuanjia;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getN_CAIDANID() {
        return N_CAIDANID;
    }

    public void setN_CAIDANID(String n_CAIDANID) {
        N_CAIDANID = n_CAIDANID;
    }

    public String getN_XIAOL() {
        return N_XIAOL;
    }

    public void setN_XIAOL(String n_XIAOL) {
        N_XIAOL = n_XIAOL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * The order is yuanjia, dept_id, price, picname, N_CAIDANID, N_XIAOL, name. All are Strings,
     * so a swapped pair compiles and lands in the wrong field.
     */
    public MainGoodsBean(String yuanjia, String dept_id, String price,
                    String picname, String n_CAIDANID, String n_XIAOL, String name) {
        super();
        this.yuanjia = yuanjia;
        this.dept_id = dept_id;
        this.price = price;
        this.picname = picname;
        N_CAIDANID = n_CAIDANID;
        N_XIAOL = n_XIAOL;
        this.name = name;
    }

}
