/*
 * Holds one shop's red packet as eight text values set by the constructor in its parameter order.
 * Limit, end time, shop id, money and shop name are readable; the id, title and order_id are kept
 * without getters.
 */
package com.gs.DataBean;

/**
 * 店铺红包: a shop's red packet.
 */
public class TemplateBean {

	private String limit;
	private String endtime;
	private String id;
	private String title;
	private String shop_id;
	private String money;
	private String order_id;
	private String shop_name;

	public TemplateBean(String limit, String endtime, String id, String title, String shop_id, String money, String order_id, String shop_name) {
		this.limit = limit;
		this.endtime = endtime;
		this.id = id;
		this.title = title;
		this.shop_id = shop_id;
		this.money = money;
		this.order_id = order_id;
		this.shop_name = shop_name;
	}

	public String getLimit() {
		return limit;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getMoney() {
		return money;
	}

	public String getShop_name() {
		return shop_name;
	}
}
