// Stand-in for the Xinge push SDK's XGPushTextMessage.
package com.tencent.android.tpush;

/**
 * Has no getters, unlike the SDK class, which offers getTitle, getContent and getCustomContent;
 * only toString shows the values.
 */
public class XGPushTextMessage {
	private final String title, content, customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
