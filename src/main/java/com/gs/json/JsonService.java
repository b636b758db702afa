package com.gs.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the JSON text of a row list (as the server sends connList) into rows: each value becomes a
 * String (JSON null becomes "null"), a nested array becomes a row list again.
 */
public class JsonService {

	public static List<Map<String, Object>> JsontoListMaps(String json) throws JSONException {
		return toListMaps(new JSONArray(json));
	}

	private static List<Map<String, Object>> toListMaps(JSONArray array) throws JSONException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, Object> row = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.get(key);
				row.put(key, value instanceof JSONArray ? toListMaps((JSONArray) value) : String.valueOf(value));
			}
			rows.add(row);
		}
		return rows;
	}
}
