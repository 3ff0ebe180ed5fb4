/*
 * Builds a ProgressDialog with the given message that outside touches cannot close. The caller
 * shows and dismisses it.
 */
package com.cydera.securitymonitor.utils.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 对话框工具
 */
public class DialogHelp {

	/**
	 * 返回一个未显示的等待对话框（转圈 + 提示文字），由调用方 show/dismiss。
	 */
	public static ProgressDialog getWaitDialog(Activity activity, String message) {
		ProgressDialog waitDialog = new ProgressDialog(activity);
		waitDialog.setMessage(message);
		waitDialog.setCanceledOnTouchOutside(false);
		return waitDialog;
	}
}
