/*
 * Shows the timetable for one bus route whose start and end points arrive as intent extras from
 * the route list. Like the list screen, it acts as its own HttpCallbackListener and Runnable:
 * getData sends a queryTimetable request, the callbacks store the response and post this to the UI
 * thread, and run fills either the weekday or the weekend text views.
 */
package com.alvarex.schoolBus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBusDetial extends TitleActivity implements HttpCallbackListener, Runnable{
	private SharedPreferences sp;
	/**
	 * Route values read from the intent in onCreate; start and end must be set before getData
	 * builds the query.
	 */
	private String id,start,end;
	private TextView tv_weekend,tv_weekendTime,tv_weekday,tv_weekdayTime;
	private String baseUrl;
	private boolean isRequestSuccess;
	private String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_bus_detial);
		id = getIntent().getStringExtra("id");
		start = getIntent().getStringExtra("start");
		end = getIntent().getStringExtra("end");
		showBackwardView(true,"");
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		getData();
	}
	private void initView() {
		tv_weekend = (TextView) findViewById(R.id.tv_weekend);
		tv_weekendTime = (TextView) findViewById(R.id.tv_weekend_time);
		tv_weekday = (TextView) findViewById(R.id.tv_weekday);
		tv_weekdayTime = (TextView) findViewById(R.id.tv_weekday_time);
	}
	private void getData() {
		baseUrl = Urls.schoolBus+"?"+"method="+UrlDecryption.MY("queryTimetable")+
				"&"+"schoolID="+UrlDecryption.MY(sp.getString("schoolID", ""))+
				"&"+"startPoint="+UrlDecryption.MY(start)+
				"&"+"endPoint="+UrlDecryption.MY(end);
		HttpUtil.sendHttpGET(baseUrl,this);
		
	}
	@Override
	public void onFinish(String response) {
		this.response = response;
		isRequestSuccess = true;
		runOnUiThread(this);
	}

	@Override
	public void onError(Exception e) {
		response = e.toString();
		isRequestSuccess = false;
		runOnUiThread(this);
	}

	@Override
	public void run() {
		try {
			// Parses response whichever callback posted it; after onError it holds exception text,
			// which is not a JSON object, so the catch leaves the views unchanged.
			JSONObject json = new JSONObject(response);
			JSONArray ja = json.getJSONArray("data");//校车时刻表
			// Only the first timetable entry is shown.
			JSONObject joo = ja.getJSONObject(0);
			// A weekType of Monday-to-Friday fills the weekday time and clears both weekend views;
			// any other value fills the weekend time and clears both weekday views.
			if (joo.getString("weekType").equals("周一到周五")) {
				String message = joo.getString("timeTable");
				// Only the weekday text goes through TextUtil.replaceString; the weekend text is
				// shown as received.
				message = TextUtil.replaceString(message);
				tv_weekdayTime.setText(message);
				tv_weekendTime.setText("");
				tv_weekend.setText("");
			} else {
				tv_weekendTime.setText(joo.getString("timeTable"));
				tv_weekdayTime.setText("");
				tv_weekday.setText("");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
