/*
 * Shows the full text of one club notice whose id and title arrive as Intent extras from the list
 * screen. getData shows a progress dialog and sends a GET request for that id. onFinish or onError
 * then switch to the UI thread, fill in the content or show the no-result view, and close the
 * dialog.
 */
package com.alvarex.clubactivities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SheTuanDetailActivity extends TitleActivity implements
		HttpCallbackListener {
	TextView tv_content,title;
	String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are set by SheTuanActivity; the title is shown at once while the content
		// loads.
		id = getIntent().getStringExtra("noticId");
		showBackwardView(true, "");
		setContentView(R.layout.activity_shetuan_detail);
		tv_content = (TextView) findViewById(R.id.tv_shetuan_content);
		title = (TextView) findViewById(R.id.tv_shetuandetail_title);
		title.setText(TextUtil.replaceString(getIntent().getStringExtra("shetuanName")));
		getData();
	}

	void getData() {
		DialogUtils.showProgressDialog(this);
		// The id goes through the same UrlDecryption.MY call as the method name before it is
		// appended.
		String url = Urls.SheTuanURL+
				Urls.COMMON_PARAMS +
				"&method=" + UrlDecryption.MY("GetNoticeDetail") +
				"&id=" + UrlDecryption.MY(id);
		HttpUtil.sendHttpGET(url, this);
	}
	
	@Override
	protected void onNoResult() {
		super.onNoResult();
		getData();
	}
	
	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject(response);
					// A missing NoticeContent key throws JSONException, and the catch block then
					// shows the no-result view.
					tv_content.setText(TextUtil.replaceString(jo.getString("NoticeContent")));
					showNoResultView(false);
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
					showNoResultView(true);
				}
				DialogUtils.closeProgressDialog();
			}
		});
	}
	
	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed request shows the no-result view as well.
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
				DialogUtils.closeProgressDialog();
				showNoResultView(true);
			}
		});
	}
}
