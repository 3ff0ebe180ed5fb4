/*
 * Builds a title-less dialog with a progress spinner and text that outside touches cannot close.
 * getInstance creates a new dialog on every call, and withStartProgress can hide the spinner.
 */
package com.cydera.securitymonitor.widget.NiftyDialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.alvarex.R;

/**
 * 「数据加载中」对话框：居中的转圈和文字，返回键可关闭。
 */
public class DataLoadingDialog extends Dialog {
	private ProgressBar progressBar;

	private DataLoadingDialog(Context context) {
		super(context);
		// The window feature has to be requested before setContentView, otherwise Android rejects
		// it at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dataloading_progress_layout);
		setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) findViewById(R.id.loading);
	}

	public static DataLoadingDialog getInstance(Context context) {
		return new DataLoadingDialog(context);
	}

	/** 是否显示转圈 */
	public DataLoadingDialog withStartProgress(boolean start) {
		// GONE also removes the spinner's space, so the text moves into its place.
		progressBar.setVisibility(start ? View.VISIBLE : View.GONE);
		return this;
	}
}
