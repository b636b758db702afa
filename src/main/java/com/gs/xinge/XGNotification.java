/*
 * Holds one received notification's id, title, content and update time; the class has only
 * setters, so its fields are filled but never read here.
 */
package com.gs.xinge;

/**
 * 信鸽通知记录: one notification as MsgReceiver received it.
 */
public class XGNotification {
	private long msg_id;
	private String title;
	private String content;
	private String update_time;

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
