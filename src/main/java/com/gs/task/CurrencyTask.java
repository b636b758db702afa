package com.gs.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.gs.json.JsonService;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fkg.client.side.activity.MapApps;

/**
 * 通用联网任务: POSTs the form fields methodName and params (a JSON array of the parameters in
 * order, each {"type": ..., "value": ...}) to MapApps.URL2 and turns the JSON object of the reply
 * into connMap: arrays become row lists (List<Map<String, Object>>, values as String), other values
 * String. The outcome goes to the WebServicesHandler on the main thread: rows in connList ->
 * successGetInfos, no rows -> noInfos, server not reached -> netWorkError, error status or bad
 * reply -> getDataError. Then the progress dialog is hidden (after a success only when the
 * handler's isHide is set). With a Handler, those two errors also send it the what-code (default
 * 100) with obj = connMap, so the screen can offer to load again.
 */
public class CurrencyTask extends AsyncTask<Void, Void, Map<String, Object>> {

	// currencyMessage.arg1 after getInfos
	private static final int SUCCESS = 100000;
	private static final int NETWORK_ERROR = 100001;
	private static final int DATA_ERROR = 100002;

	private static final int DEFAULT_TIMEOUT = 30000;
	private static final int DEFAULT_WHAT = 100;

	protected Context context;
	protected Map<String, Object> currencyMap = new HashMap<String, Object>();
	protected Message currencyMessage = new Message();

	private String methodName;
	private WebServicesMap servicesParameters;
	private WebServicesHandler webServicesHandler;
	private int timeout = DEFAULT_TIMEOUT;
	private Handler handler;
	private int what = DEFAULT_WHAT;

	public CurrencyTask(String methodName, WebServicesMap servicesParameters,
			WebServicesHandler webServicesHandler, Context context) {
		this.methodName = methodName;
		this.servicesParameters = servicesParameters;
		this.webServicesHandler = webServicesHandler;
		this.context = context;
	}

	public CurrencyTask(String methodName, WebServicesMap servicesParameters,
			WebServicesHandler webServicesHandler, Context context, int timeout) {
		this(methodName, servicesParameters, webServicesHandler, context);
		this.timeout = timeout;
	}

	public CurrencyTask(String methodName, WebServicesMap servicesParameters,
			WebServicesHandler webServicesHandler, Context context, Handler handler) {
		this(methodName, servicesParameters, webServicesHandler, context);
		this.handler = handler;
	}

	public CurrencyTask(String methodName, WebServicesMap servicesParameters,
			WebServicesHandler webServicesHandler, Context context, Handler handler, int what) {
		this(methodName, servicesParameters, webServicesHandler, context, handler);
		this.what = what;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		return getInfos(null, -1);
	}

	/**
	 * Calls the server and fills currencyMap with the reply. url null means MapApps.URL2, a
	 * negative timeout the task's own. currencyMessage.arg1 tells the outcome.
	 */
	protected Map<String, Object> getInfos(String url, int timeout) {
		currencyMap.put("methodName", methodName);
		String reply;
		HttpURLConnection conn = null;
		try {
			JSONArray params = new JSONArray();
			for (int i = 0; i < servicesParameters.size(); i++) {
				JSONObject param = new JSONObject();
				param.put("type", servicesParameters.getType(i));
				Object value = servicesParameters.getValue(i);
				param.put("value", value == null ? JSONObject.NULL : value);
				params.put(param);
			}
			String body = "methodName=" + URLEncoder.encode(methodName, "UTF-8")
					+ "&params=" + URLEncoder.encode(params.toString(), "UTF-8");
			int t = timeout < 0 ? this.timeout : timeout;
			conn = (HttpURLConnection) new URL(url == null ? MapApps.URL2 : url).openConnection();
			conn.setConnectTimeout(t);
			conn.setReadTimeout(t);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				currencyMessage.arg1 = DATA_ERROR;
				return currencyMap;
			}
			reply = read(conn.getInputStream());
		} catch (IOException e) {
			currencyMessage.arg1 = NETWORK_ERROR;
			return currencyMap;
		} catch (JSONException e) {
			currencyMessage.arg1 = DATA_ERROR;
			return currencyMap;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			JSONObject object = new JSONObject(reply);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.get(key);
				currencyMap.put(key, value instanceof JSONArray
						? JsonService.JsontoListMaps(value.toString()) : String.valueOf(value));
			}
			currencyMessage.arg1 = SUCCESS;
		} catch (JSONException e) {
			currencyMessage.arg1 = DATA_ERROR;
		}
		return currencyMap;
	}

	/** The map a subclass returns when there is no network: reported as netWorkError. */
	protected Map<String, Object> createDefaultMap() {
		currencyMessage.arg1 = NETWORK_ERROR;
		currencyMap.put("methodName", methodName);
		return currencyMap;
	}

	protected boolean getNetConnectStatus() {
		return GetNetWork.getDecideNetwork(context);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		webServicesHandler.connMap = result;
		if (currencyMessage.arg1 == NETWORK_ERROR || currencyMessage.arg1 == DATA_ERROR) {
			if (currencyMessage.arg1 == NETWORK_ERROR) {
				webServicesHandler.netWorkError(context, methodName);
			} else {
				webServicesHandler.getDataError(context, methodName);
			}
			ProgressUtil.hide();
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(what, result));
			}
			return;
		}
		Object connList = result.get("connList");
		if (connList instanceof List && !((List<?>) connList).isEmpty()) {
			webServicesHandler.successGetInfos(context, result, methodName);
			if (webServicesHandler.isHide) {
				ProgressUtil.hide();
			}
		} else {
			webServicesHandler.noInfos(context, methodName);
			ProgressUtil.hide();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
