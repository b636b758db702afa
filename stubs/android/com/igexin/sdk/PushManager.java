// Stand-in for the Getui push SDK's PushManager: initialisation is only recorded; pushes reach the app's
// receiver as the broadcasts a test sends (extras "action" 10001 with "payload", 10002 with "clientid").
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private boolean initialized;
	private int heartbeatInterval;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean setHeartbeatInterval(Context context, int interval) {
		heartbeatInterval = interval;
		return true;
	}
}
