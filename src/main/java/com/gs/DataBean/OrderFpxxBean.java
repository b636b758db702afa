/*
 * Holds one entry of six string fields plus a checked flag, and uses the default no-argument
 * constructor because none is declared. Every string field starts as the empty string and the flag
 * starts as false, so the getters return non-null values until a setter is passed null.
 */
package com.gs.DataBean;

public class OrderFpxxBean {
    private String n_fpiaoid = "";
    private String v_fplxname = "";
    private String v_fpttname = "";
    private String v_fpnrname = "";
    private String v_dwmc = "";
    /**
     * The getter is named isChecked and the setter setChecked, which follows the JavaBeans boolean
     * pattern for a property called checked.
     */
    private boolean isChecked = false;
    private String v_fpsh = "";

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getN_fpiaoid() {
        return n_fpiaoid;
    }

    public void setN_fpiaoid(String n_fpiaoid) {
        this.n_fpiaoid = n_fpiaoid;
    }

    public String getV_fplxname() {
        return v_fplxname;
    }

    public void setV_fplxname(String v_fplxname) {
        this.v_fplxname = v_fplxname;
    }

    public String getV_fpttname() {
        return v_fpttname;
    }

    public void setV_fpttname(String v_fpttname) {
        this.v_fpttname = v_fpttname;
    }

    public String getV_fpnrname() {
        return v_fpnrname;
    }

    public void setV_fpnrname(String v_fpnrname) {
        this.v_fpnrname = v_fpnrname;
    }

    public String getV_dwmc() {
        return v_dwmc;
    }

    public void setV_dwmc(String v_dwmc) {
        this.v_dwmc = v_dwmc;
    }

    public String getV_fpsh() {
        return v_fpsh;
    }

    public void setV_fpsh(String v_fpsh) {
        this.v_fpsh = v_fpsh;
    }

    /**
     * The returned text leaves out v_fpsh, so two beans that differ only in that field print the
     * same.
     */
    @Override
    public String toString() {
        return "OrderFpxxBean [n_fpiaoid=" + n_fpiaoid + ", v_fplxname="
                + v_fplxname + ", v_fpttname=" + v_fpttname + ", v_fpnrname="
                + v_fpnrname + ", v_dwmc=" + v_dwmc + ", isChecked="
                + isChecked + "]";
    }
}
