package com.gs.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * 聚合数据汇率: the bank's RMB quote for a currency from the Juhe exchange service (an outside
 * service; the key is a placeholder).
 */
public class JuHeShuJu {

	private static final String URL_RMBQUOT = "http://web.juhe.cn:8080/finance/exchange/rmbquot";
	private static final String APPKEY = "JUHE_APP_KEY";

	/**
	 * currency is a name like "美元(USD)", or "0" for RMB. Gives how many RMB buy 100 of it (the
	 * bank conversion price), "100" for RMB. Throws when the service cannot be read or does not
	 * quote the currency.
	 */
	public static String net(String currency) throws Exception {
		if ("0".equals(currency)) {
			return "100";
		}
		String name = currency.split("\\(")[0].trim();
		HttpURLConnection conn = (HttpURLConnection) new URL(URL_RMBQUOT + "?key="
				+ APPKEY).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		String reply;
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			reply = out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
		JSONArray result = new JSONObject(reply).getJSONArray("result");
		for (int i = 0; i < result.length(); i++) {
			JSONObject group = result.getJSONObject(i);
			Iterator<String> keys = group.keys();
			while (keys.hasNext()) {
				JSONObject quote = group.getJSONObject(keys.next());
				if (name.equals(quote.optString("name"))) {
					return quote.getString("bankConversionPri");
				}
			}
		}
		throw new Exception("no quote for " + currency);
	}
}
