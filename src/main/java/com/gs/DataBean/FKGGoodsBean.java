/*
 * Holds one goods listing as seventeen String fields that mirror the sample record below. The
 * constructor builds them in one go, and the accessors read or change them. Every value stays
 * text, even those the sample shows as numbers, so any arithmetic or comparison needs parsing by
 * the caller. The class is Serializable with no declared serialVersionUID, so adding or removing a
 * field changes the derived id.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class FKGGoodsBean implements Serializable {
	// status":"1","goods_name":"peiputtst","pinpai":"","recommend":"1",
	// "n_sfyx":0,"yujing":0,"kuncun":"20","dept_id":8,"goods_price":12.345500000000000000,"fenlei":3,"market_price":0.00,"goods_id":"38","shoucang":2,"dianji":0,"pinglun":0
	private String status;
	/**
	 * picurl and xiaoliang are not in the sample record above, but the constructor still requires
	 * a value for each, null included.
	 */
	private String picurl;
	private String goods_name;
	private String pinpai;
	private String recommend;
	private String n_sfyx;
	private String yujing;
	/**
	 * The sample quotes kuncun and goods_id but gives dept_id and fenlei as bare numbers; here all
	 * four are Strings alike.
	 */
	private String kuncun;
	private String dept_id;
	/**
	 * The sample gives goods_price as a number with many decimal places, such as
	 * 12.345500000000000000. Holding it as a String keeps every digit until a caller decides how
	 * to parse or round it.
	 */
	private String goods_price;
	private String fenlei;
	private String market_price;
	private String goods_id;
	private String shoucang;
	private String dianji;
	private String pinglun;
	private String xiaoliang;
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getN_sfyx() {
		return n_sfyx;
	}

	public void setN_sfyx(String n_sfyx) {
		this.n_sfyx = n_sfyx;
	}

	public String getYujing() {
		return yujing;
	}

	public void setYujing(String yujing) {
		this.yujing = yujing;
	}

	public String getKuncun() {
		return kuncun;
	}

	public void setKuncun(String kuncun) {
		this.kuncun = kuncun;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getShoucang() {
		return shoucang;
	}

	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}

	public String getDianji() {
		return dianji;
	}

	public void setDianji(String dianji) {
		this.dianji = dianji;
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

	public String getXiaoliang() {
		return xiaoliang;
	}

	public void setXiaoliang(String xiaoliang) {
		this.xiaoliang = xiaoliang;
	}

	/**
	 * Takes all seventeen values in field order. Every parameter is a String, so passing two out
	 * of order, such as goods_price and market_price, compiles and silently stores them in the
	 * wrong fields.
	 */
	public FKGGoodsBean(String status, String picurl, String goods_name,
			String pinpai, String recommend, String n_sfyx, String yujing,
			String kuncun, String dept_id, String goods_price, String fenlei,
			String market_price, String goods_id, String shoucang,
			String dianji, String pinglun, String xiaoliang) {
		super();
		this.status = status;
		this.picurl = picurl;
		this.goods_name = goods_name;
		this.pinpai = pinpai;
		this.recommend = recommend;
		this.n_sfyx = n_sfyx;
		this.yujing = yujing;
		this.kuncun = kuncun;
		this.dept_id = dept_id;
		this.goods_price = goods_price;
		this.fenlei = fenlei;
		this.market_price = market_price;
		this.goods_id = goods_id;
		this.shoucang = shoucang;
		this.dianji = dianji;
		this.pinglun = pinglun;
		this.xiaoliang = xiaoliang;
	}

}
