package com.gs.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口参数: typed values kept in the order they are put; the same type may repeat. CurrencyTask
 * sends them as a JSON array of {"type": ..., "value": ...}.
 */
public class WebServicesMap {

	private final List<String> types = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void put(String type, Object value) {
		types.add(type);
		values.add(value);
	}

	int size() {
		return types.size();
	}

	String getType(int i) {
		return types.get(i);
	}

	Object getValue(int i) {
		return values.get(i);
	}
}
