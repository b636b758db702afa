/*
 * Plain holder for four menu level strings and an FID; with no constructor, every field starts
 * null until a setter runs.
 */
package com.gs.DataBean;

/**
 * 菜单查询返回的JavaBean
 *
 */
public class CVBean{
	private String four;
	private String first;
	private String seocond;
	private String third;
	private String FID;
	/**
	 * getFore and setFore read and write the field four.
	 */
	public String getFore() {
		return four;
	}
	public void setFore(String four) {
		this.four = four;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getSeocond() {
		return seocond;
	}
	public void setSeocond(String seocond) {
		this.seocond = seocond;
	}
	public String getThird() {
		return third;
	}
	public void setThird(String third) {
		this.third = third;
	}
	public String getFID() {
		return FID;
	}
	public void setFID(String fID) {
		FID = fID;
	}	
	
}
