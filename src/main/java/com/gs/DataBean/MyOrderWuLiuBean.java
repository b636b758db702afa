package com.gs.DataBean;

/**
 * 物流: one step of a parcel's way (status, day, hour:minute).
 */
public class MyOrderWuLiuBean {

	private String status;
	private String time;
	private String time2;

	public MyOrderWuLiuBean(String status, String time, String time2) {
		this.status = status;
		this.time = time;
		this.time2 = time2;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public String getTime2() {
		return time2;
	}
}
