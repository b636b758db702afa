package com.gs.task;

import android.content.Context;

import java.util.Map;

/**
 * Receives the outcome of a CurrencyTask on the main thread. methodName is the server method the
 * task called; connMap also holds the reply while noInfos and the error callbacks run.
 */
public abstract class WebServicesHandler {

	private Context context;
	/** The reply of the task now reporting. */
	protected Map<String, Object> connMap;
	/**
	 * Whether the task hides the progress dialog (ProgressUtil) after successGetInfos. A success
	 * branch that sends the next request at once sets it false, the last one true again.
	 */
	protected boolean isHide = true;

	public WebServicesHandler(Context context) {
		this.context = context;
	}

	/** The reply holds at least one row in connList. */
	public abstract void successGetInfos(Context context, Map<String, Object> connMap, String methodName);

	/** The reply came back without rows. */
	public abstract void noInfos(Context context, String methodName);

	/** The server could not be reached. */
	public abstract void netWorkError(Context context, String methodName);

	/** The server answered with an error status or a reply that is not a JSON object. */
	public abstract void getDataError(Context context, String methodName);
}
