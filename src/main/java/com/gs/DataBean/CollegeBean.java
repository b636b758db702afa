/*
 * Holds one school record as three Strings that the constructor sets together and the setters can
 * change later; the name is read back with getCollegseName and written with setCollegeName.
 */
package com.gs.DataBean;

/**
 * 学校的基本信息类
 */
public class CollegeBean {
	private String collegeBeanid;// 编号
	private String collegeName;// 名称
	private String picPath;//图片路径

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getCollegeBeanid() {
		return collegeBeanid;
	}

	public void setCollegeBeanid(String collegeBeanid) {
		this.collegeBeanid = collegeBeanid;
	}

	public String getCollegseName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}

	


	/**
	 * This is the only constructor, so every instance needs all three values up front, and nulls
	 * pass through unchecked.
	 */
	public CollegeBean(String collegeBeanid, String collegeName,
			String picPath) {
		super();
		this.collegeBeanid = collegeBeanid;
		this.collegeName = collegeName;
		this.picPath = picPath;
	}

	
}
