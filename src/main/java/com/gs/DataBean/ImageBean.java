/*
 * Pairs a name with its list of picture URLs. The list is stored as passed, not copied, so later
 * changes the caller makes to it show through getPicUrls.
 */
package com.gs.DataBean;

import java.util.ArrayList;

/**
 * A named group of pictures.
 */
public class ImageBean {

	private String name;
	private ArrayList<String> picUrls;

	public ImageBean(String name, ArrayList<String> picUrls) {
		this.name = name;
		this.picUrls = picUrls;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getPicUrls() {
		return picUrls;
	}
}
