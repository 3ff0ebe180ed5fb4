/*
 * Shows one recruitment posting, whose id arrives in the "id" extra. getData sends a detail
 * request and shows a progress dialog. onFinish hands the reply to handleJson on the UI thread,
 * which fills the four text views from the first element of the data array. It then sets result
 * 101 so the list screen can increase its view count. Parse or network failures show a toast and
 * the no-result view, and retrying from that view calls getData again.
 */
package com.alvarex.employment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class EmploymentRecruitmentDetailActivity extends TitleActivity implements HttpCallbackListener {
	private LinearLayout ll_container;
	String[] imgs;
	private String bcTitle;
	private String bcContent;
	private TextView tv_theme;
	private TextView tv_content;
	private TextView tv_when;
	private TextView tv_place;
	private SharedPreferences sp;
	private String id;
	private String time;
	private String title;
	private String counts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	}

	private void getData() {
		DialogUtils.showProgressDialog(this);
		// Built from the stored token and user name in default preferences; rows and page are sent
		// with empty values.
		String url= Urls.RecruitmentURL+
				"?method="+UrlDecryption.MY("detail")
				+"&publishinforid="+UrlDecryption.MY(id)
				+"&token="+UrlDecryption.MY(sp.getString("token", null))
				+"&jsoncallback="+ "abc"
				+"&PlatformType="+UrlDecryption.MY("0")
				+"&username="+UrlDecryption.MY(sp.getString("userName", null))
				+ ("&rows=") + "&page=";
		HttpUtil.sendHttpGET(url,this);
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

	private void handleJson(String resp){
		try{
			// Keeps the text between the "abc(" prefix and the last ")". If that ")" lies before
			// the start point, substring throws StringIndexOutOfBoundsException, which is caught
			// below.
			resp=resp.substring(resp.indexOf("abc(")+4,resp.lastIndexOf(")"));
			JSONObject jo=new JSONObject(resp);
			// Only the first element of data is read; an empty array throws JSONException and
			// leads to the failure branch.
			jo = jo.getJSONArray("data").getJSONObject(0);
			tv_theme.setText(jo.getString("PublishTitle"));
			tv_content.setText(jo.getString("PublishContent"));
			tv_when.setText(jo.getString("define1"));
			tv_place.setText(jo.getString("define8"));
			showNoResultView(false);
			// Set only after a successful parse, so the list screen counts a view only when the
			// posting was actually shown.
			setResult(101);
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
	
	@Override
	protected void onNoResult() {
		super.onNoResult();
		// Retrying from the no-result view repeats the whole request, including the progress
		// dialog.
		getData();
	}
	
}
