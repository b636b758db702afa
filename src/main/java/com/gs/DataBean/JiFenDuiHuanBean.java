/*
 * Holds one item bought with points, fixed at construction. Image, points cost, price and name are
 * readable as text, while the id is kept without a getter.
 */
package com.gs.DataBean;

/**
 * 积分兑换: goods or voucher bought with points.
 */
public class JiFenDuiHuanBean {

	private String id;
	private String image;
	private String points;
	private String price;
	private String name;

	public JiFenDuiHuanBean(String id, String image, String points, String price, String name) {
		this.id = id;
		this.image = image;
		this.points = points;
		this.price = price;
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public String getPoints() {
		return points;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}
}
