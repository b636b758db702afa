/*
 * Holds a food region's id, picture URL and name, fixed at construction. It is Serializable, and
 * all three fields are Strings, so it can be written whole with Java serialization.
 */
package com.gs.DataBean;

import java.io.Serializable;

/**
 * 美食中国: a food region (id, picture, name).
 */
public class GourmetChinaBean implements Serializable {

	private String id;
	private String picurl;
	private String name;

	public GourmetChinaBean(String id, String picurl, String name) {
		this.id = id;
		this.picurl = picurl;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getName() {
		return name;
	}
}
