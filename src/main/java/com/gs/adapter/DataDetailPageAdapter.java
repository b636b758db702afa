package com.gs.adapter;

import java.util.ArrayList;

/**
 * Picture lists of a detail page: the pictures' names and their addresses, which the detail page
 * hands on to the edit and more-pictures screens. The detail page only reads them.
 */
public class DataDetailPageAdapter {

	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> urls = new ArrayList<String>();

	public ArrayList<String> getString() {
		return names;
	}

	public ArrayList<String> getURL() {
		return urls;
	}
}
