// Stand-in for the Xinge push SDK's XGPushShowedResult: a notification as shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private final long msgId;
	private final String title, content, customContent;

	XGPushShowedResult(long msgId, String title, String content, String customContent) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
