/*
 * Carries one wallet entry as eight strings filled by a single constructor, and is Serializable so
 * instances can be passed wherever Java serialization is used. Every field is a String, including
 * money and the ID fields, so no numeric checking or conversion happens here; the caller owns the
 * format of each value.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class MyWalletBean implements Serializable{
	private String type; //0-金卖，1-金卖单，2-金卖详情，3-金买单，4-金买详情
	private String money;
	private String title;
	private String CONSUME_RECORD_ID;  //金额ID
	private String ORDER_ID;         //订单ID
	private String shijian;
	private String TRADE_TYPE_ID;       //消费类型ID
	private String RECORD_DESC;      //描述

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCONSUME_RECORD_ID() {
		return CONSUME_RECORD_ID;
	}

	public void setCONSUME_RECORD_ID(String CONSUME_RECORD_ID) {
		this.CONSUME_RECORD_ID = CONSUME_RECORD_ID;
	}

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setORDER_ID(String ORDER_ID) {
		this.ORDER_ID = ORDER_ID;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getTRADE_TYPE_ID() {
		return TRADE_TYPE_ID;
	}

	public void setTRADE_TYPE_ID(String TRADE_TYPE_ID) {
		this.TRADE_TYPE_ID = TRADE_TYPE_ID;
	}

	public String getRECORD_DESC() {
		return RECORD_DESC;
	}

	public void setRECORD_DESC(String RECORD_DESC) {
		this.RECORD_DESC = RECORD_DESC;
	}

	/**
	 * The constructor takes type last even though it is declared first among the fields. Arguments
	 * are stored exactly as given, with no null, empty or format checks, and since all eight are
	 * Strings a swapped pair still compiles.
	 */
	public MyWalletBean(String money, String title, String CONSUME_RECORD_ID,
						String ORDER_ID, String shijian, String TRADE_TYPE_ID,String RECORD_DESC,String type) {

		this.money = money;
		this.title = title;
		this.CONSUME_RECORD_ID = CONSUME_RECORD_ID;
		this.ORDER_ID = ORDER_ID;
		this.shijian = shijian;
		this.TRADE_TYPE_ID = TRADE_TYPE_ID;
		this.RECORD_DESC = RECORD_DESC;
		this.type = type;
	}
}
