/*
 * Static helpers that show toasts on the application context and manage one shared progress
 * dialog. showProgressDialog first closes any dialog still held, so at most one dialog is
 * referenced at a time.
 */
package com.alvarex.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.alvarex.BaseApplication;

/**
 * 提示框与加载框
 */
public class DialogUtils {
	/**
	 * The dialog currently shown, or null when none is.
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(String text, int duration) {
		Toast.makeText(BaseApplication.CONTEXT, text, duration).show();
	}

	public static void showToast(int resId, int duration) {
		Toast.makeText(BaseApplication.CONTEXT, resId, duration).show();
	}

	public static void showProgressDialog(Context context) {
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so the next show always starts from
			// a fresh instance.
			progressDialog = null;
		}
	}
}
