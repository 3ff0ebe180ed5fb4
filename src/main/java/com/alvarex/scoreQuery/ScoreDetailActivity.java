/*
 * Shows one course's score details for one term. onCreate reads the term and course code that
 * ScoreQueryActivity puts in the Intent, binds the seven text views, then calls getDetaildata.
 * That call must come after the views are bound, because its callback writes into them. The
 * request goes out through HttpUtil.sendHttpGET, and the response is handled on the UI thread,
 * where the JSONP wrapper is stripped and the first record fills the views.
 */
package com.alvarex.scoreQuery;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreDetailActivity extends TitleActivity {
	private TextView Titel,trem,Coursecode,CourseNaeme,credit,Normalscore,Examscore;
	private String Term,Id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("成绩详情");
		// The extra keys "Trem" and "Code" must match the ones ScoreQueryActivity.setListView
		// puts; a missing extra gives null here.
		Term=getIntent().getStringExtra("Trem");
		Id=getIntent().getStringExtra("Code");
		showBackwardView(true, "");
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_scoredetail);
		Titel=(TextView) findViewById(R.id.scoredtail_title);
		trem=(TextView) findViewById(R.id.scoredtail_trem);
		Coursecode=(TextView) findViewById(R.id.scoredtail_classid);
		CourseNaeme=(TextView) findViewById(R.id.scoredtail_classname);
		credit=(TextView) findViewById(R.id.scoredtail_fenshu);
		Normalscore=(TextView) findViewById(R.id.scoredtail_pingjun);
		Examscore=(TextView) findViewById(R.id.scoredtail_end);
		getDetaildata();
	}

	/**
	 * 根据课程编号和学期获取成绩详情
	 */
	private void getDetaildata() {
		DialogUtils.showProgressDialog(this);
		// The base address is the value stored under the preference key "Student_Score.ashx".
		// Every parameter except jsoncallback goes through UrlDecryption.MY, and jsoncallback=abc
		// names the wrapper that the parser strips below.
		String addressURL = sp.getString("Student_Score.ashx","") + "?method="
				+ UrlDecryption.MY("queryfullinfor") + "&username="
				+ UrlDecryption.MY(sp.getString("userId", "")) + "&jsoncallback=" + "abc"
				+ "&token=" + UrlDecryption.MY(sp.getString("token", ""))
				+"&coursecode="+UrlDecryption.MY(Id)
				+"&term="+UrlDecryption.MY(Term);
		HttpUtil.sendHttpGET(addressURL, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				try {
					// Strips the JSONP wrapper: for "abc([{...}])", indexOf gives 0, plus 4 is 4,
					// and lastIndexOf points at the final ")", leaving "[{...}]".
					String jsonData = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
					JSONArray ja = new JSONArray(jsonData);
					// Only the first record is shown. An empty array or a missing key makes
					// org.json throw JSONException, which closes the dialog and shows a message.
					JSONObject jo = (JSONObject) ja.get(0);
					Titel.setText(jo.get("C_name")+"考试成绩");
					trem.setText("学         期："+jo.get("Scoreterm"));
					Coursecode.setText("课程编号："+jo.get("C_code"));
					CourseNaeme.setText("课程名称："+jo.get("C_name"));
					credit.setText("学        分："+jo.get("credit"));
					Normalscore.setText("平时成绩："+jo.get("Normalscore"));
					Examscore.setText("期末成绩："+jo.get("Examscore"));
					DialogUtils.closeProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.closeProgressDialog();
					Toast.makeText(ScoreDetailActivity.this, "获取成绩详情失败", Toast.LENGTH_SHORT).show();
				}
					}});
				DialogUtils.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				// On a network failure only the progress dialog is closed, and the views keep
				// their layout defaults.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
					}
				});
			}
		});
	}
}
