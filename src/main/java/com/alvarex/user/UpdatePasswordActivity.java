/*
 * Changes the user's password. The button handler checks the three fields, then sends the old and
 * new values in a GET request; handleJson reads the reply on the UI thread and either closes the
 * screen or shows an error.
 */
package com.alvarex.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends TitleActivity {
	private EditText oldpw;
	private EditText newpw;
	private EditText renewpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		showBackwardView(true, "修改密码");
		// The fields are assigned below, but before any click can arrive, since clicks are
		// delivered only after onCreate returns.
		findViewById(R.id.bt_changpw_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpassword = oldpw.getText().toString().trim();
				String newpassword = newpw.getText().toString().trim();
				final String renewpassword = renewpw.getText().toString().trim();
				// Order matters: empty fields, then a mismatched confirmation, then a new password
				// equal to the old one, are each rejected before any request.
				if (TextUtils.isEmpty(oldpassword) || TextUtils.isEmpty(newpassword) || TextUtils.isEmpty(renewpassword)) {
					DialogUtils.showToast("输入不能为空", Toast.LENGTH_SHORT);
				} else if (!newpassword.equals(renewpassword)) {
					DialogUtils.showToast("两次输入的新密码不一致", Toast.LENGTH_SHORT);
				} else if (newpassword.equals(oldpassword)) {
					DialogUtils.showToast("新密码不能和原密码相同", Toast.LENGTH_SHORT);
				} else {
					String url = Urls.ChangePasswordURL + Urls.COMMON_PARAMS + "&method=" + UrlDecryption.MY("bymyself") + "&oldpwd=" + UrlDecryption.MY(oldpassword) + "&newpwd=" + UrlDecryption.MY(newpassword);
					HttpUtil.sendHttpGET(url, new HttpCallbackListener() {
						@Override
						public void onFinish(final String response) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									handleJson(response);
								}
							});

						}

						@Override
						public void onError(Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
								}
							});

						}
					});
				}
			}
		});
		oldpw = (EditText) findViewById(R.id.et_old_pw);
		newpw = (EditText) findViewById(R.id.et_new_pw);
		renewpw = (EditText) findViewById(R.id.et_renew_pw);
	}

	/**
	 * 解析json，得到修改结果，若成功则结束此活动，若失败则显示提示信息
	 */
	private void handleJson(String resp) {
		try {
			// The JSON sits between the first "(" and the first ")", so
			// "cb({\"returnvalue\":\"0\"})" yields {"returnvalue":"0"}; with no ")" the end index
			// is -1 and substring throws, which the catch below handles.
			String s = resp.substring(resp.indexOf("(") + 1, resp.indexOf(")"));
			JSONObject jo = new JSONObject(s);
			String str = jo.getString("returnvalue");
			// returnvalue is read as a string; only "0" counts as success.
			if (str.equals("0")) {
				DialogUtils.showToast("修改成功", Toast.LENGTH_SHORT);
				finish();
				//清空本地保存的密码
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(UpdatePasswordActivity.this).edit();
				edit.putBoolean("loginOut", false);
				edit.putString("userName", "");
				edit.putString("userPassword", "");
				edit.commit();
			} else if (str.equals("-1")) {
				DialogUtils.showToast("原密码有误，修改失败", Toast.LENGTH_SHORT);
			} else {
				DialogUtils.showToast("原密码有误，修改失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			DialogUtils.showToast("原密码有误，修改失败", Toast.LENGTH_SHORT);
		}
	}
}
