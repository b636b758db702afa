/*
 * Holds one menu preview entry: a name, op_id, tablname and mapname, all strings set through the
 * constructor or setters.
 */
package com.gs.DataBean;

/**
 * 菜单首页预览的JavaBean
 *
 */
public class CVPreviewBean {
	private String op_id;
	private String tablname;
	private String name;	
	private String mapname;
	
	/**
	 * name comes first in the argument list, unlike the field order, so calls must pass name,
	 * op_id, tablname, mapname.
	 */
	public CVPreviewBean(String name, String op_id,String tablname,String mapname) {
		super();
		this.op_id = op_id;
		this.tablname = tablname;
		this.name = name;
		this.mapname = mapname;
	}
	public String getOp_id() {
		return op_id;
	}
	public void setOp_id(String op_id) {
		this.op_id = op_id;
	}
	public String getTablname() {
		return tablname;
	}
	public void setTablname(String tablname) {
		this.tablname = tablname;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}	
	public String getMapname() {
		return mapname;
	}
	public void setMapname(String mapname) {
		this.mapname = mapname;
	}
	
}
