/*
 * Lists school bus routes for the stored school and opens a route's timetable when one is tapped.
 * The activity is its own HttpCallbackListener and Runnable: getData sends the queryPoints
 * request, onFinish or onError store the body and a success flag in fields, then post this to the
 * UI thread. There run parses the data array into datas and refreshes the list, and the progress
 * dialog opened in onCreate is closed at the end of run on every path.
 */
package com.alvarex.schoolBus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.SchoolBusbean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.meeting.MyBaseAdapter;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBus extends TitleActivity implements HttpCallbackListener,
		Runnable {
	private MyBaseAdapter adapter;
	private MyListView lv;
	/**
	 * Route list handed to the adapter; rows are appended by run and read by the click handler.
	 */
	private List<SchoolBusbean> datas = new ArrayList<SchoolBusbean>();
	private String BaseURL;
	private SharedPreferences sp;
	/**
	 * Response body, or the exception text on failure, passed from the callback to run.
	 */
	private String response;
	private boolean isRequestSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_bus);
		setTitle("校车查询");
		showBackwardView(true, "");
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		DialogUtils.showProgressDialog(this);
		getData();
	}

	private void initView() {
		lv = (MyListView) findViewById(R.id.lv_SchoolBus);
		adapter = new MyBaseAdapter(this, datas);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SchoolBus.this, SchoolBusDetial.class);
				// The list index is position minus one, so tapping position 1 opens the first
				// route; its start and end points become the query for the detail screen.
				intent.putExtra("id",
						datas.get(position - 1).getId());
				intent.putExtra("start",
						datas.get(position - 1).getStartTime());
				intent.putExtra("end", datas.get(position - 1).getEndTime());
				startActivity(intent);

			}
		});

	}

	private void getData() {
		// The school ID falls back to an empty string when none is stored, and each parameter
		// value passes through UrlDecryption.MY.
		BaseURL = Urls.schoolBus
				+ "?"
				+ "method="
				+ UrlDecryption.MY("queryPoints")
				+ "&"
				+ "schoolID="
				+ UrlDecryption.MY(sp.getString("schoolID", ""));
		HttpUtil.sendHttpGET(BaseURL, this);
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
		// On failure nothing is parsed and no message is shown; only the dialog is closed.
		if (isRequestSuccess) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray ja = json.getJSONArray("data");
				// Each element contributes its startPoint and endPoint, appended after whatever
				// datas already holds. A missing key stops the loop with the elements added so far
				// kept and shows the parse-failure toast.
				for (int i = 0; i < ja.length(); i++) {
					SchoolBusbean schoolBusBean = new SchoolBusbean();
					JSONObject joo = ja.getJSONObject(i);
					schoolBusBean.setStartTime(joo.getString("startPoint"));
					schoolBusBean.setEndTime(joo.getString("endPoint"));
					datas.add(schoolBusBean);
				}
				adapter.notifyDataSetChanged();
				// The body is dropped once it has been consumed.
				response = null;
			} catch (JSONException e) {
				System.out.println("JOSN ERROR");
				Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		DialogUtils.closeProgressDialog();
	}

}
