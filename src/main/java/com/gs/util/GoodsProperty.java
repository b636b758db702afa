package com.gs.util;

/**
 * 商品属性: one "^^" field of a goods info text, with comma parts
 * "name:value,row,sort,thick,textColor,displayClumName,,textSize,code" (part 6 is not read here,
 * part 8 is the type code read by the screens themselves).
 */
public class GoodsProperty {

	private String nameValue;
	private float row;
	private float sort;
	private float thick;
	private String textColor;
	private float displayClumName;
	private float textSize;

	public GoodsProperty(String info) {
		String[] parts = info.split(",");
		nameValue = parts[0];
		row = toFloat(parts, 1);
		sort = toFloat(parts, 2);
		thick = toFloat(parts, 3);
		textColor = parts.length > 4 ? parts[4].trim() : null;
		displayClumName = toFloat(parts, 5);
		textSize = toFloat(parts, 7);
	}

	/** A missing, empty or non-numeric part counts as 0. */
	private static float toFloat(String[] parts, int index) {
		if (parts.length <= index) {
			return 0;
		}
		try {
			return Float.parseFloat(parts[index].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getNameValue() {
		return nameValue;
	}

	public float getRow() {
		return row;
	}

	public float getSort() {
		return sort;
	}

	public float getThick() {
		return thick;
	}

	public String getTextColor() {
		return textColor;
	}

	public float getDisplayClumName() {
		return displayClumName;
	}

	public float getTextSize() {
		return textSize;
	}
}
