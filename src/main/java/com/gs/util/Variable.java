package com.gs.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量. imageMap records each downloaded image by its address: the Bitmap, or "nopic" when the
 * download failed.
 */
public class Variable {

	public static Map<String, Object> imageMap = new HashMap<String, Object>();
}
