/*
 * Holds one goods item as a mutable, serializable value object: display strings (name, YJ, XJ,
 * HYJ, ImgPath, clmc), an id, a float quantity num, an int stock count and a float packbox value.
 * One of two constructors fills it, and after that the getters and setters read or replace single
 * fields with no checks or conversion.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class GoodBean implements Serializable{

    private String name;
    private String YJ;
    private String XJ;
    private String ImgPath;
    /**
     * Static and final, so the value belongs to the class, is shared by every GoodBean and cannot
     * change at run time.
     */
    public static final int handler_send = 666 ;
    /**
     * Both constructors overwrite the starting values of num, id and stocks. Only packbox keeps
     * its 0 default, and only when the shorter constructor is used.
     */
    private float num =0 ;
    private String id = "";
    private int stocks = 0;
    private float packbox = 0;
    private String clmc;
    private String HYJ;

    public GoodBean(String name, String yJ, String xJ, String imgPath, float num, String id,
                    int intstocks,float packbox,String clmc,String hYJ) {
        super();
        this.name = name;
        YJ = yJ;
        XJ = xJ;
        ImgPath = imgPath;
        this.num = num;
        this.id = id;
        this.stocks = intstocks;
        this.clmc = clmc;
        this.packbox = packbox;
        HYJ = hYJ;
    }
    /**
     * The shorter form leaves packbox at 0 and clmc null, since it assigns neither field.
     */
    public GoodBean(String name, String yJ, String xJ, String imgPath, float num, String id,
                    int intstocks,String hYJ) {
        super();
        this.name = name;
        YJ = yJ;
        XJ = xJ;
        ImgPath = imgPath;
        this.num = num;
        this.id = id;
        this.stocks = intstocks;
        HYJ = hYJ;
    }

    public String getHYJ() {
        return HYJ;
    }

    public void setHYJ(String hYJ) {
        HYJ = hYJ;
    }

    public float getPackbox() {
        return packbox;
    }

    public void setPackbox(float packbox) {
        this.packbox = packbox;
    }

    public String getClmc() {
        return clmc;
    }

    public void setClmc(String clmc) {
        this.clmc = clmc;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getYJ() {
        return YJ;
    }
    public void setYJ(String yJ) {
        YJ = yJ;
    }
    public String getXJ() {
        return XJ;
    }
    public void setXJ(String xJ) {
        XJ = xJ;
    }
    public String getImgPath() {
        return ImgPath;
    }
    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }
    public float getNum() {
        return num;
    }
    /**
     * Quantity is a float, so a fractional amount such as 1.5 is kept as given, and no range check
     * is made.
     */
    public void setNum(float f) {
        this.num = f;
    }

    public int getStocks() {
        return stocks;
    }
    public void setStocks(int n_cur_qty) {
        this.stocks = n_cur_qty;
    }

    @Override
    public String toString() {
        return "GoodBean [name=" + name + ", YJ=" + YJ + ", XJ=" + XJ + ", ImgPath=" + ImgPath + ", num=" + num + ", id=" + id + "]";
    }


}
