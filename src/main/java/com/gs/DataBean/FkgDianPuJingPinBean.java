/*
 * Holds one featured shop as eight text values set once by the constructor. Getters expose the
 * shop id, name, logo, banner and collect count; the owner id, creation time and self-support flag
 * are stored without getters.
 */
package com.gs.DataBean;

/**
 * 精品店铺: a featured shop.
 */
public class FkgDianPuJingPinBean {

	private String shop_id;
	private String user_id;
	private String shop_name;
	private String shop_logo;
	private String shop_banner;
	private String shop_collect;
	private String shop_create_time;
	private String shop_self_support;

	/**
	 * All eight parameters are Strings, so swapping two of them still compiles; call sites must
	 * follow exactly this order.
	 */
	public FkgDianPuJingPinBean(String shop_id, String user_id, String shop_name, String shop_logo, String shop_banner, String shop_collect, String shop_create_time, String shop_self_support) {
		this.shop_id = shop_id;
		this.user_id = user_id;
		this.shop_name = shop_name;
		this.shop_logo = shop_logo;
		this.shop_banner = shop_banner;
		this.shop_collect = shop_collect;
		this.shop_create_time = shop_create_time;
		this.shop_self_support = shop_self_support;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public String getShop_banner() {
		return shop_banner;
	}

	public String getShop_collect() {
		return shop_collect;
	}
}
