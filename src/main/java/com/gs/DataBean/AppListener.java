package com.gs.DataBean;

/**
 * Callback used to show a prompt dialog for the given operation code.
 */
public interface AppListener {
	
	/**
	 * 提示框回调
	 * @param op_id 操作码
	 */
	public void onShowDialog(String op_id);
	
	
}
