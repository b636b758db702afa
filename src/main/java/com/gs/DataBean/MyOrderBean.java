/*
 * Serializable record of one order: ten String fields plus goodslist, a list of string maps. One
 * constructor sets them all, and the getters and setters then read or replace them.
 */
package com.gs.DataBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of this bean works only if the actual goodslist list and its maps are
 * serializable too, since the field is written along with the object.
 */
public class MyOrderBean implements Serializable{

    private String payment;
    private String shop_id;
    /**
     * status and statusstr are separate fields, and setting one does not update the other.
     */
    private String status;
    /**
     * goodslist holds the caller's own list, because the constructor and setGoodslist store the
     * reference. Later changes made through the original list, or through the one returned by
     * getGoodslist, are seen by this bean.
     */
    private List<Map<String, String>> goodslist;
    private String shijian;
    private String order_id;
    private String statusstr;
    private String order_type;
    private String shop_name;
    private String dept_id;
    private String redpacket;
    public String getPayment() {
        return payment;
    }
    public void setPayment(String payment) {
        this.payment = payment;
    }
    public String getShop_id() {
        return shop_id;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public List<Map<String, String>> getGoodslist() {
        return goodslist;
    }
    public void setGoodslist(List<Map<String, String>> goodslist) {
        this.goodslist = goodslist;
    }
    public String getShijian() {
        return shijian;
    }
    public void setShijian(String shijian) {
        this.shijian = shijian;
    }
    public String getOrder_id() {
        return order_id;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public String getStatusstr() {
        return statusstr;
    }
    public void setStatusstr(String statusstr) {
        this.statusstr = statusstr;
    }
    public String getOrder_type() {
        return order_type;
    }
    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
    public String getShop_name() {
        return shop_name;
    }
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    public String getDept_id() {
        return dept_id;
    }
    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getRedpacket() {
        return redpacket;
    }
    public void setRedpacket(String redpacket) {
        this.redpacket = redpacket;
    }
    /**
     * The goods list parameter is named list but is stored in goodslist, and redpacket comes last,
     * after dept_id. The other parameters are Strings in field order, so swapped text arguments
     * compile unnoticed.
     */
    public MyOrderBean(String payment, String shop_id, String status,
                    List<Map<String, String>> list, String shijian, String order_id,
                    String statusstr, String order_type, String shop_name,
                    String dept_id, String redpacket) {
        super();
        this.payment = payment;
        this.shop_id = shop_id;
        this.status = status;
        this.goodslist = list;
        this.shijian = shijian;
        this.order_id = order_id;
        this.statusstr = statusstr;
        this.order_type = order_type;
        this.shop_name = shop_name;
        this.dept_id = dept_id;
        this.redpacket=redpacket;
    }


}
