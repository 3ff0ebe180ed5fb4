/*
 * Shows one teaching-log entry read-only, lets the user unlock it for editing and save it, or
 * delete it. onCreate builds the form with every input disabled, then getData requests the entry
 * for the "id" extra. The query, save and delete requests all share one callback, and doneMsg
 * tells run() which reply has arrived. When doneMsg is null, the reply is the detail and fills the
 * form; otherwise it is a save or delete result, and its "rslt" value decides between a success
 * toast with finish() and a failure toast. The forward button uses isEdit to switch between
 * unlocking the fields and validating then saving.
 */
package com.alvarex.teacherLog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLogDetial extends TitleActivity implements HttpCallbackListener, Runnable{
	private SharedPreferences sp;
	private String baseUrl;
	private String response, id;
	private EditText et_log_jieci, et_log_class, et_log_content, et_log_jilv, et_log_homework, et_log_dianming;
	private Spinner sp_log_week, sp_log_day;
	private Button delete;
	private TextView tv_forward;
	private String week = "", day, startClass, className, content, discipline, homework, records;
	private String[] weekNum, dayNum;
	/**
	 * false while the form is read-only; the first forward tap sets it true, and the next tap
	 * validates and saves.
	 */
	private boolean isEdit = false;
	/**
	 * Holds the success toast text for a pending save or delete. It must be set before the request
	 * is sent, because run() reads it to tell those replies apart from the detail reply.
	 */
	private String doneMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_log_detial);
		
		showBackwardView(true, "返回");
		showForwardView(true, "操作", false);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		// Runs after initView because run() fills the views that initView looked up.
		getData();
	}

	/**
	 * Copies the form into fields and returns true only if none is empty. Unlike the add screen,
	 * the day spinner value is checked first; week is not checked.
	 */
	private boolean getText() {
		boolean flag = false;
		sp_log_week.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		sp_log_day.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		week = sp_log_week.getSelectedItem().toString().trim();
		day = sp_log_day.getSelectedItem().toString().trim();
		startClass = et_log_jieci.getText().toString().trim();
		className = et_log_class.getText().toString().trim();
		content = et_log_content.getText().toString().trim();
		discipline = et_log_jilv.getText().toString().trim();
		homework = et_log_homework.getText().toString().trim();
		records = et_log_dianming.getText().toString().trim();
		if(day.isEmpty()){
			Toast.makeText(this, "星期不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(startClass.isEmpty()){
			Toast.makeText(this, "节次不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(className.isEmpty()){
			Toast.makeText(this, "班级不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(content.isEmpty()){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(discipline.isEmpty()){
			Toast.makeText(this, "纪律不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(homework.isEmpty()){
			Toast.makeText(this, "作业不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(records.isEmpty()){
			Toast.makeText(this, "点名不能为空", Toast.LENGTH_SHORT).show();
		}
		else{
			flag = true;
		}
		return flag;
	}

	private void initView() {
		weekNum = this.getResources().getStringArray(R.array.spinner_weekNum);
		dayNum = this.getResources().getStringArray(R.array.spinner_DayNum);
		tv_forward = (TextView) findViewById(R.id.button_forward);
		delete = (Button) findViewById(R.id.btn_teacher_log_delete);
		sp_log_week = (Spinner) findViewById(R.id.sp_log_week);
		sp_log_day = (Spinner) findViewById(R.id.sp_log_day);
		et_log_jieci = (EditText) findViewById(R.id.et_log_jieci);
		et_log_class = (EditText) findViewById(R.id.et_log_class);
		et_log_content = (EditText) findViewById(R.id.et_log_content);
		et_log_jilv = (EditText) findViewById(R.id.et_log_jilv);
		et_log_homework = (EditText) findViewById(R.id.et_log_homework);
		et_log_dianming = (EditText) findViewById(R.id.et_log_dianming);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, weekNum);
		sp_log_week.setAdapter(arrayAdapter);
		ArrayAdapter<String> DayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dayNum);
		sp_log_day.setAdapter(DayAdapter);
		// Every input starts disabled until the forward button unlocks editing.
		sp_log_week.setEnabled(false);
		sp_log_day.setEnabled(false);
		et_log_jieci.setEnabled(false);
		et_log_class.setEnabled(false);
		et_log_content.setEnabled(false);
		et_log_homework.setEnabled(false);
		et_log_jilv.setEnabled(false);
		et_log_dianming.setEnabled(false);
		delete.setOnClickListener(this);
	}

	private void getData() {
		// Only the record id identifies the entry to load; the same id is used by delete and save.
		baseUrl = Urls.teacherLog + "?method=" + UrlDecryption.MY("queryDetail") + "&id=" + UrlDecryption.MY(id);
		HttpUtil.sendHttpGET(baseUrl, this);
	}
	
	private void delete(){
		baseUrl = Urls.teacherLog + "?method=" + UrlDecryption.MY("delete") + "&id=" + UrlDecryption.MY(id);
		HttpUtil.sendHttpGET(baseUrl, this);
	}
	
	private void save() {
		System.out.println(week+"**********");
		// Unlike the add request, this sends no schoolID, account or term; the record is addressed
		// by id alone.
		baseUrl = Urls.teacherLog + "?method=" +  UrlDecryption.MY("editrecoard") + "&id=" + UrlDecryption.MY(id) + "&week=" + UrlDecryption.MY(week) +
				"&day=" + UrlDecryption.MY(day) + "&startClass=" +UrlDecryption.MY(startClass) +
				"&className=" + UrlDecryption.MY(className) + "&content=" + UrlDecryption.MY(content) + "&discipline="
				+ UrlDecryption.MY(discipline) + "&homework=" + UrlDecryption.MY(homework) + "&records=" + UrlDecryption.MY(records);
		HttpUtil.sendHttpGET(baseUrl, this);
	}

	@Override
	public void onFinish(String response) {
		this.response = response;
		TeacherLogDetial.this.runOnUiThread(this);
	}

	@Override
	public void onError(Exception e) {
		TeacherLogDetial.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing doneMsg makes the next reply be handled as a detail reply.
				doneMsg = null;
				Toast.makeText(TeacherLogDetial.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_forward:
			if (isEdit == false) {
				sp_log_week.setEnabled(true);
				sp_log_day.setEnabled(true);
				et_log_jieci.setEnabled(true);
				et_log_class.setEnabled(true);
				et_log_content.setEnabled(true);
				et_log_homework.setEnabled(true);
				et_log_jilv.setEnabled(true);
				et_log_dianming.setEnabled(true);
				tv_forward.setText("保存");
				isEdit = true;
			} else {
				// If validation fails, the fields stay enabled and isEdit stays true, so the user
				// can correct them and tap again.
				if(getText()) {
					sp_log_week.setEnabled(false);
					sp_log_day.setEnabled(false);
					et_log_jieci.setEnabled(false);
					et_log_class.setEnabled(false);
					et_log_content.setEnabled(false);
					et_log_homework.setEnabled(false);
					et_log_jilv.setEnabled(false);
					et_log_dianming.setEnabled(false);
					tv_forward.setText("操作");
					isEdit = false;
					// Set before save() so that run() treats the reply as a save result.
					doneMsg = "保存成功";
					save();
				}
			}
			break;
		case R.id.btn_teacher_log_delete:
			// Set before delete() for the same reason as in the save branch.
			doneMsg = "删除成功";
			delete();
			break;
		}
	}

	@Override
	public void run() {
		if (doneMsg != null) {
			// A save or delete reply: "rslt" "1" is success.
			try {
				if (new JSONObject(response).getString("rslt").equals("1")) {
					Toast.makeText(TeacherLogDetial.this, doneMsg, Toast.LENGTH_SHORT).show();
					this.finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached when "rslt" is not "1" or the reply cannot be parsed. doneMsg is reset and
			// the screen stays open.
			doneMsg = null;
			Toast.makeText(TeacherLogDetial.this, "操作失败", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Only the first element of "data" is used; an empty array or a missing key throws
			// JSONException, which is only printed, leaving the form blank.
			JSONObject dataList = json.getJSONArray("data").getJSONObject(0);
			// Spinner positions are found by matching the displayed text. For example, if the
			// reply's week equals weekNum[2], position 2 is selected; if nothing matches, the
			// current selection stays.
			for (int i = 0; i < weekNum.length; i++) {
				if (weekNum[i].equals(dataList.getString("week"))) {
					sp_log_week.setSelection(i);
				}
			}
			for (int i = 0; i < dayNum.length; i++) {
				if (dayNum[i].equals(dataList.getString("day"))) {
					sp_log_day.setSelection(i);
				}
			}
			// Text is set even though the fields are disabled; they become editable only after the
			// forward tap.
			et_log_jieci.setText(dataList.getString("startClass"));
			et_log_class.setText(dataList.getString("className"));
			et_log_content.setText(dataList.getString("content"));
			et_log_homework.setText(dataList.getString("homework"));
			et_log_jilv.setText(dataList.getString("discipline"));
			et_log_dianming.setText(dataList.getString("records"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = this.getCurrentFocus();
			// isHideInput returns true only for a focused EditText, so v is non-null here.
			if (isHideInput(v, event)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Same rule as on the add screen: hide only when an EditText has focus and the touch falls
	 * strictly outside its window bounds.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder binder) {
		if (binder != null) {
			InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmethodmanager.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
