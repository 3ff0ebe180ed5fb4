/*
 * Collects feedback text and submits it as query parameters of a GET request, reporting the
 * outcome by toast. onClick checks the input and builds the URL, onFinish moves to the main thread
 * and calls handleData to parse the wrapped reply, and onError shows a request failure.
 */
package com.alvarex.user;

import android.os.Bundle;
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

public class MySuggestionActivity extends TitleActivity implements
		HttpCallbackListener {
	EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "意见反馈");
		setContentView(R.layout.activity_mysuggestion);
		findViewById(R.id.bt_suggestion_commit).setOnClickListener(this);
		content = (EditText) findViewById(R.id.et_suggestion_content);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.bt_suggestion_commit:
			String ctt = content.getText().toString().trim();
			// Input is trimmed first, so text made only of spaces counts as empty and nothing is
			// sent.
			if (TextUtils.isEmpty(ctt)) {
				DialogUtils.showToast("意见不能为空", Toast.LENGTH_SHORT);
			} else {
				// Each value, including the trimmed feedback, is passed through UrlDecryption.MY
				// before being appended.
				String url = Urls.SuggestiongURL + Urls.COMMON_PARAMS
						+ "&method=" + UrlDecryption.MY("add") + "&APPID="
						+ UrlDecryption.MY("02") + "&_content="
						+ UrlDecryption.MY(ctt);
				HttpUtil.sendHttpGET(url, this);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handleData(response);
			}
		});
	}

	private void handleData(String resp) {
		// The reply wraps its JSON in parentheses, so only the text between the first "(" and the
		// first ")" is parsed. For example, cb({"returnvalue":"0"}) gives {"returnvalue":"0"}. A
		// reply with no ")" after that point is reported as a failed submission.
		int start = resp.indexOf("(") + 1;
		int end = resp.indexOf(")");
		if (end < start) {
			DialogUtils.showToast("提交失败", Toast.LENGTH_SHORT);
			return;
		}
		String s = resp.substring(start, end);
		try {
			JSONObject jo = new JSONObject(s);
			// Only a returnvalue of exactly "0" counts as success, and a missing key throws into
			// the failure toast.
			if (jo.getString("returnvalue").equals("0")) {
				DialogUtils.showToast("提交成功", Toast.LENGTH_SHORT);
				// The text is cleared only on success, so after a failure it stays for another
				// try.
				content.setText("");
			} else {
				DialogUtils.showToast("提交失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showToast("提交失败", Toast.LENGTH_SHORT);
		}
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
}
