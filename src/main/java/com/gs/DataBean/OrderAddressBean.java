/*
 * Holds one delivery address as text fields that start out null and are filled one by one through
 * setters. Province, city and county names, street detail, recipient, two phone fields and the yb
 * value are kept apart rather than as one address line. Because every field has a setter, a caller
 * can change any part after it is built, and any part that is never set reads back as null.
 */
package com.gs.DataBean;

/**
 * 收货地址 of an order.
 */
public class OrderAddressBean {

	private String addrId;
	private String order_proName;
	private String order_cityName;
	private String order_countryName;
	private String order_CusName;
	private String order_dz;
	private String order_tel;
	private String order_yb;
	private String order_PhoneNum;
	private String defoultAddr;

	public String getAddrId() {
		return addrId;
	}

	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}

	public String getOrder_proName() {
		return order_proName;
	}

	public void setOrder_proName(String order_proName) {
		this.order_proName = order_proName;
	}

	public String getOrder_cityName() {
		return order_cityName;
	}

	public void setOrder_cityName(String order_cityName) {
		this.order_cityName = order_cityName;
	}

	public String getOrder_countryName() {
		return order_countryName;
	}

	public void setOrder_countryName(String order_countryName) {
		this.order_countryName = order_countryName;
	}

	public String getOrder_CusName() {
		return order_CusName;
	}

	public void setOrder_CusName(String order_CusName) {
		this.order_CusName = order_CusName;
	}

	public String getOrder_dz() {
		return order_dz;
	}

	public void setOrder_dz(String order_dz) {
		this.order_dz = order_dz;
	}

	public String getOrder_tel() {
		return order_tel;
	}

	public void setOrder_tel(String order_tel) {
		this.order_tel = order_tel;
	}

	public String getOrder_yb() {
		return order_yb;
	}

	public void setOrder_yb(String order_yb) {
		this.order_yb = order_yb;
	}

	public String getOrder_PhoneNum() {
		return order_PhoneNum;
	}

	public void setOrder_PhoneNum(String order_PhoneNum) {
		this.order_PhoneNum = order_PhoneNum;
	}

	/**
	 * No getter reads defoultAddr back, so this value can only be written through the class.
	 */
	public void setDefoultAddr(String defoultAddr) {
		this.defoultAddr = defoultAddr;
	}
}
