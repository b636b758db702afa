/*
 * Carries one goods search result as ten String fields. The constructor sets them all at once, and
 * the getters and setters then read or replace them one at a time.
 */
package com.gs.DataBean;

/**
 * There is no no-argument constructor, so each instance needs all ten values up front. It does not
 * implement Serializable, unlike MainGoodsBean.
 */
public class GoodsSearchBean {
    private String dept_id;
    private String price;
    private String N_CAIDANID;
    /**
     * N_XIAOL and xiaoliang are two separate fields, and setting one leaves the other unchanged.
     */
    private String N_XIAOL;
    private String name;
    private String yuanjia;
    private String n_mainid;
    private String picname;
    private String pingjia;
    private String xiaoliang;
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
    public String getYuanjia() {
        return yuanjia;
    }
    public void setYuanjia(String yuanjia) {
        this.yuanjia = yuanjia;
    }
    public String getN_mainid() {
        return n_mainid;
    }
    public void setN_mainid(String n_mainid) {
        this.n_mainid = n_mainid;
    }
    public String getPicname() {
        return picname;
    }
    public void setPicname(String picname) {
        this.picname = picname;
    }
    public String getPingjia() {
        return pingjia;
    }
    public void setPingjia(String pingjia) {
        this.pingjia = pingjia;
    }
    public String getXiaoliang() {
        return xiaoliang;
    }
    public void setXiaoliang(String xiaoliang) {
        this.xiaoliang = xiaoliang;
    }
    /**
     * The argument order differs from MainGoodsBean: here dept_id comes first and yuanjia sixth.
     * Every parameter is a String, so swapping two values still compiles, and callers must match
     * this exact order.
     */
    public GoodsSearchBean(String dept_id, String price, String n_CAIDANID,
                    String n_XIAOL, String name, String yuanjia, String n_mainid,
                    String picname, String pingjia, String xiaoliang) {
        super();
        this.dept_id = dept_id;
        this.price = price;
        N_CAIDANID = n_CAIDANID;
        N_XIAOL = n_XIAOL;
        this.name = name;
        this.yuanjia = yuanjia;
        this.n_mainid = n_mainid;
        this.picname = picname;
        this.pingjia = pingjia;
        this.xiaoliang = xiaoliang;
    }
}
