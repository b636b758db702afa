/*
 * Groups a title, an Integer image value, a marked string, a counts string and a checkid into one
 * object, set by its constructor and exposed through getters and setters.
 */
package com.gs.DataBean;

public class My_SelfBean {
	private String title;
	/**
	 * This is a boxed Integer rather than an int, so it holds null whenever the constructor or
	 * setter is given null.
	 */
	private Integer imageview;
	private String marked;
	private String counts;
	private String checkid;
	
	public String getCheckid() {
		return checkid;
	}
	public void setCheckid(String checkid) {
		this.checkid = checkid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getImageview() {
		return imageview;
	}
	public void setImageview(Integer imageview) {
		this.imageview = imageview;
	}
	public String getMarked() {
		return marked;
	}
	public void setMarked(String marked) {
		this.marked = marked;
	}
	public String getCounts() {
		return counts;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public My_SelfBean(String title, Integer imageview, String marked,
					   String counts,String checkid) {

		this.title = title;
		this.imageview = imageview;
		this.marked = marked;
		this.counts = counts;
		this.checkid = checkid;
	}
	
}
