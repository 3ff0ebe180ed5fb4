/*
 * Content observer that, on each change notification, reads the newest inbox message and puts its
 * first run of four to eight digits into the given text field. The Handler passed in decides which
 * thread onChange runs on; because the field is changed here, that handler needs the main looper.
 */
package com.system;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听：收到新短信时，取最新一条短信里的数字（验证码）填入输入框
 */
public class SmsContent extends ContentObserver {
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");

	private Activity activity;
	private EditText editText;

	public SmsContent(Handler handler, Activity activity, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = null;
		Cursor cursor = null;
		try {
			// Asks only for the body column, newest first by date, so the first row is the latest
			// message.
			cursor = activity.getContentResolver().query(SMS_INBOX, new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				body = cursor.getString(cursor.getColumnIndex("body"));
			}
		} catch (RuntimeException e) {
			// 没有读短信的权限或没有短信库
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (body == null) {
			return;
		}
		// find returns the first match, and at most eight digits of a longer run: the body "code
		// 1234567890" fills 12345678.
		Matcher m = CODE.matcher(body);
		if (m.find()) {
			editText.setText(m.group());
			// Puts the cursor after the inserted code.
			editText.setSelection(editText.getText().length());
		}
	}
}
