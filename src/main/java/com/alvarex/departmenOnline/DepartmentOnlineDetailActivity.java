/*
 * Loads one department notice by the id passed in the intent and shows its title, content and
 * publish time. getData opens a progress dialog and sends a GET; the reply arrives through
 * onFinish or onError, which move to the UI thread before touching views. A successful parse sets
 * result 101 for the calling list, and a failed parse or request shows the no-result view, from
 * which onNoResult asks again.
 */
package com.alvarex.departmenOnline;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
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

/**
 * 部门在线详情
 */
public class DepartmentOnlineDetailActivity extends TitleActivity implements
		HttpCallbackListener {
	private SharedPreferences sp;
	private LinearLayout ll_container;
	private TextView tv_theme;
	private TextView tv_content;
	private TextView tv_when;
	private TextView tv_place;
	private TextView tv_placeTitle;
	private String id;
	private String time;// 发布时间
	private String bcTitle;// 通知标题
	private String bcContent;// 通知内容
	private String counts;
	String[] imgs;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id comes from the list screen, which puts the tapped notice's id under the key id.
		id = getIntent().getStringExtra("id");
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		showBackwardView(true, "");
		setContentView(R.layout.activity_employment_recruitment_detail);
		initView();
		getData();
	}

	private void initView() {
		tv_theme = (TextView) findViewById(R.id.theme);
		tv_content = (TextView) findViewById(R.id.content);
		tv_when = (TextView) findViewById(R.id.when);
		tv_place = (TextView) findViewById(R.id.place);
		tv_placeTitle = (TextView) findViewById(R.id.place_title);
		// The layout has place fields that notices do not use, so the value and its title are
		// hidden.
		tv_place.setVisibility(View.GONE);
		tv_placeTitle.setVisibility(View.GONE);
	}

	private void getData() {
		DialogUtils.showProgressDialog(this);
		// Asks for the notice matching NoticeID, with page 1 and 10 rows; like the list request,
		// jsoncallback=abc wraps the reply in abc(...).
		String url = Urls.DepartmentOnlineURL
				+ "?method="
				+ UrlDecryption.MY("GetDeptNoteInforBySearchCondition")
				+ "&page="
				+ "1"
				+ "&rows="
				+ "10"
				+ "&username="
				+ UrlDecryption.MY(sp
						.getString("userName", ""))
				+ "&role="
				+ UrlDecryption.MY(sp
						.getString("role", ""))
				+ "&NoticeID="
				+ UrlDecryption.MY(id)
				+ "&schoolId="
				+ UrlDecryption.MY(sp
						.getString("schoolID", null))
				+ "&token="
				+ UrlDecryption.MY(sp.getString("token", null))
				+ "&jsoncallback=" + "abc" + "&PlatformType="
				+ UrlDecryption.MY("0");
		HttpUtil.sendHttpGET(url, this);
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handleJson(response);
				DialogUtils.closeProgressDialog();
			}
		});
	}

	private void handleJson(String resp) {
		try {
			// Removes the abc( ... ) wrapper, then only the first element of the data array is
			// shown.
			String s = resp.substring(resp.indexOf("abc(") + 4,
					resp.lastIndexOf(")"));
			JSONObject j = new JSONObject(s).getJSONArray("data").getJSONObject(
					0);
			tv_theme.setText(j.getString("NoticeTitle"));
			tv_content.setText(j.getString("NoticeContent"));
			tv_when.setText((counts = j.getString("PublishTime")));
			// Result 101 is set only once the notice is shown, which tells
			// DepartmentOnlineActivity to raise its read count.
			setResult(101);
			showNoResultView(false);
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
			showNoResultView(true);
		}
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
				DialogUtils.showToast(R.string.net_error, Toast.LENGTH_SHORT);
				showNoResultView(true);
			}
		});
	}

	/**
	 * After the base class's handling, the same request is sent again, so the no-result view
	 * doubles as a retry.
	 */
	@Override
	protected void onNoResult() {
		super.onNoResult();
		getData();
	}
}
