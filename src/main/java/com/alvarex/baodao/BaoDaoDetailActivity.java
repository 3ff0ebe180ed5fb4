/*
 * Shows one flow's name and note, selected by the FlowID int extra in the launching intent.
 * onCreate reads the id and finds the two TextViews before getData shows a progress dialog and
 * sends a GET. That order matters because onFinish writes to title and content. onFinish or
 * onError then posts its work to the main thread, and both close the dialog and set the no-result
 * view.
 */
package com.alvarex.baodao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.MyTextUtil;
import com.alvarex.net.Urls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoDaoDetailActivity extends TitleActivity implements HttpCallbackListener {
	TextView title;
	TextView content;
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, null);
		setContentView(R.layout.activity_baodaodetail);
		// Bundle.getInt returns 0 when the FlowID key is absent, and that 0 is then sent in the
		// request.
		id = getIntent().getExtras().getInt("FlowID");

		initView();
		getData();
	}

	void initView() {
		title = (TextView) findViewById(R.id.baodao_detail_name);
		content = (TextView) findViewById(R.id.baodao_detail_content);
	}

	@Override
	protected void onNoResult() {
		super.onNoResult();
		getData();
	}

	void getData() {
		DialogUtils.showProgressDialog(BaoDaoDetailActivity.this);
		String address = Urls.RegistrationProcessURL + Urls.COMMON_PARAMS;
		// The int is turned into text before UrlDecryption.MY; for id 7 the argument is "7".
		address += ("&FlowID=" + UrlDecryption.MY ("" + id));
		address += ("&method=" + UrlDecryption.MY("querydetail"));
		HttpUtil.sendHttpGET(address, BaoDaoDetailActivity.this);
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject;
				try {
					// Only the first element of the response array is used; an empty array throws
					// JSONException and shows the no-result view.
					jsonObject = new JSONArray(response).getJSONObject(0);
					// view_line is revealed only once a response has parsed.
					findViewById(R.id.view_line).setVisibility(View.VISIBLE);
					title.setText(jsonObject.getString("FlowName"));
					content.setText(MyTextUtil.replaceSpecialString(jsonObject.getString("FlowNote")));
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
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
				showNoResultView(true);
				DialogUtils.closeProgressDialog();
			}
		});

	}
}
