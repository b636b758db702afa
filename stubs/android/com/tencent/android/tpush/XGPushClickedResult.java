// Stand-in for the Xinge push SDK's XGPushClickedResult: a notification the user opened.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final long msgId;
	private final String title, content, customContent;

	XGPushClickedResult(long msgId, String title, String content, String customContent) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
