/*
 * A plain holder with no logic: every field is a String with a matching getter and setter, and
 * each stays null until it is set.
 */
package com.gs.model;

/**
 * One column of a form with its value and how to show it.
 */
public class ItemBean {

	private String cname;
	private String cname_value;
	/**
	 * tblrow, sort and seqid are kept as text, so sorting on them as text puts "10" before "9";
	 * parse them to compare them as numbers.
	 */
	private String tblrow;
	private String sort;
	private String seqid;
	/**
	 * isUpdate and isBold are strings, not booleans, so whatever text arrives is stored unchanged
	 * and callers decide which values mean yes.
	 */
	private String isUpdate;
	private String tblisshowcolunmname;
	private String tbllocation;
	private String columnColor;
	private String leftAttachInfo;
	private String rightAttachInfo;
	private String isBold;
	/**
	 * fontSize is text as well, so a caller that parses it must handle null or a value that is not
	 * a number.
	 */
	private String fontSize;
	private String sw_style;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCname_value() {
		return cname_value;
	}

	public void setCname_value(String cname_value) {
		this.cname_value = cname_value;
	}

	public String getTblrow() {
		return tblrow;
	}

	public void setTblrow(String tblrow) {
		this.tblrow = tblrow;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getTblisshowcolunmname() {
		return tblisshowcolunmname;
	}

	public void setTblisshowcolunmname(String tblisshowcolunmname) {
		this.tblisshowcolunmname = tblisshowcolunmname;
	}

	public String getTbllocation() {
		return tbllocation;
	}

	public void setTbllocation(String tbllocation) {
		this.tbllocation = tbllocation;
	}

	public String getColumnColor() {
		return columnColor;
	}

	public void setColumnColor(String columnColor) {
		this.columnColor = columnColor;
	}

	public String getLeftAttachInfo() {
		return leftAttachInfo;
	}

	public void setLeftAttachInfo(String leftAttachInfo) {
		this.leftAttachInfo = leftAttachInfo;
	}

	public String getRightAttachInfo() {
		return rightAttachInfo;
	}

	public void setRightAttachInfo(String rightAttachInfo) {
		this.rightAttachInfo = rightAttachInfo;
	}

	public String getIsBold() {
		return isBold;
	}

	public void setIsBold(String isBold) {
		this.isBold = isBold;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getSw_style() {
		return sw_style;
	}

	public void setSw_style(String sw_style) {
		this.sw_style = sw_style;
	}
}
