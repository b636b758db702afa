// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (empty when none).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final String userId;
	private final Map<String, Object> info;

	PlatformDb(String userId, Map<String, Object> info) {
		this.userId = userId;
		this.info = info == null ? new HashMap<String, Object>() : info;
	}

	public String getUserId() {
		return userId;
	}

	HashMap<String, Object> info() {
		return new HashMap<String, Object>(info);
	}

	public String get(String key) {
		Object value = info.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
