/*
 * Lets a user fill in a new teaching-log entry and submit it to the server. onCreate reads the
 * "id" extra and builds the form. Tapping the forward title button runs getData, which copies the
 * spinners and text fields into fields and validates them; sendData then builds a GET URL and
 * hands it to HttpUtil with this activity as the callback. onFinish stores the reply and posts
 * this activity's run onto the UI thread, where the JSON "rslt" value decides between closing the
 * screen and showing a failure toast. A touch outside the focused EditText hides the soft
 * keyboard.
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

public class TeacherLogAdd extends TitleActivity implements HttpCallbackListener, Runnable{
	private SharedPreferences sp;
	private String baseUrl;
	private String response, id;
	private EditText et_log_jieci, et_log_class, et_log_content, et_log_jilv, et_log_homework, et_log_dianming;
	private Spinner sp_log_week, sp_log_day;
	private Button delete;
	private String[] weekNum, dayNum;
	private String week, day, startClass, className, content, discipline, homework, records;
	private TextView tv_forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_log_detial);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		Intent it = getIntent();
		// The "id" extra is sent as the term parameter in sendData.
		id = it.getStringExtra("id");
		showBackwardView(true, "返回");
		showForwardView(true, "提交", false);
		initView();
	}
	
	private void initView()
	{
		weekNum = this.getResources().getStringArray(R.array.spinner_weekNum);
		dayNum = this.getResources().getStringArray(R.array.spinner_DayNum);
		sp_log_day = (Spinner) findViewById(R.id.sp_log_day);
		delete = (Button) findViewById(R.id.btn_teacher_log_delete);
		// The detail screen uses this same layout; a new entry has nothing to delete, so the
		// delete button is removed from the layout flow.
		delete.setVisibility(View.GONE);
		sp_log_week = (Spinner) findViewById(R.id.sp_log_week);
		et_log_jieci = (EditText) findViewById(R.id.et_log_jieci);
		et_log_class = (EditText) findViewById(R.id.et_log_class);
		et_log_content = (EditText) findViewById(R.id.et_log_content);
		et_log_jilv = (EditText) findViewById(R.id.et_log_jilv);
		et_log_homework = (EditText) findViewById(R.id.et_log_homework);
		et_log_dianming = (EditText) findViewById(R.id.et_log_dianming);
		// Clicks on this field reach onClick, which acts only on the forward button, so they
		// trigger nothing here.
		et_log_jilv.setOnClickListener(this);
		tv_forward = (TextView) findViewById(R.id.button_forward);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				 android.R.layout.simple_spinner_item, weekNum);
		sp_log_week.setAdapter(arrayAdapter);
		ArrayAdapter<String> DayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dayNum);
		sp_log_day.setAdapter(DayAdapter);
	}
	
	private boolean getData()
	{
		// flag stays false unless every check below passes.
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
		// The checks run in form order and stop at the first empty field, so one tap shows at most
		// one toast; the two spinner values are not checked.
		if(startClass.isEmpty()){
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
	
	protected void sendData(String week, String day, String startClass, String className, String content, String discipline, String homework, String records) {
		// Every value, including the fixed method name and the schoolID and userName read from
		// preferences (empty string if absent), passes through UrlDecryption.MY before it is
		// appended; the parameter names and their order are fixed here.
		baseUrl = Urls.teacherLog+"?method="+UrlDecryption.MY("save")+"&schoolID="+UrlDecryption.MY(sp.getString("schoolID", ""))+
				"&account="+UrlDecryption.MY(sp.getString("userName", ""))+"&term="+UrlDecryption.MY(id)+"&week="+UrlDecryption.MY(week)+"&day="+UrlDecryption.MY(day)+"&startClass="+
				UrlDecryption.MY(startClass)+"&className="+UrlDecryption.MY(className)+"&content="+UrlDecryption.MY(content)+"&discipline="+UrlDecryption.MY(discipline)
				+"&homework="+UrlDecryption.MY(homework)+"&records="+UrlDecryption.MY(records);
		// The reply comes back through onFinish or onError, not as a return value.
		HttpUtil.sendHttpGET(baseUrl, this);
	}


	@Override
	public void onFinish(String response) {
		// The reply is kept in a field because run() takes no arguments and reads it later on the
		// UI thread.
		this.response = response;
		// Toasts and finish() touch the UI, so they are posted to the UI thread rather than run
		// from the network callback.
		TeacherLogAdd.this.runOnUiThread(this);
	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		TeacherLogAdd.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TeacherLogAdd.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_forward:
			// getData leaves the validated values in fields, which are then passed through here.
			if(getData()){
				sendData(week, day, startClass, className, content, discipline, homework, records);
			}
			break;
		}
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject(response);
			// Only "rslt" equal to "1" counts as success; a reply that is not JSON or lacks "rslt"
			// throws JSONException, which is only printed, so the user sees no toast.
			if (json.getString("rslt").equals("1")) {
				Toast.makeText(TeacherLogAdd.this, "成功保存", Toast.LENGTH_SHORT).show();
				this.finish();
			}
			else {
				Toast.makeText(TeacherLogAdd.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) { 
		// Only the initial down event is checked, so the rest of a gesture does not repeat the
		// check.
		if(event.getAction()==MotionEvent.ACTION_DOWN){  
			View v = this.getCurrentFocus(); 
			// isHideInput returns true only when an EditText has focus, so v is non-null here.
			if (isHideInput(v, event)) {  
				HideSoftInput(v.getWindowToken()); 
			}  
		}
		// The event is always passed on, so hiding the keyboard does not swallow the touch.
		return super.dispatchTouchEvent(event);
	}

	
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * bounds. Those bounds come from getLocationInWindow; for example, left 100 and width 200 give
	 * right 300, so a touch at x 150 keeps the keyboard and one at x 350 hides it. The comparisons
	 * are strict, so a touch exactly on an edge counts as outside.
	 */
	private boolean isHideInput(View v, MotionEvent ev) { 
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 }; 
			v.getLocationInWindow(l); 
			int left = l[0]; 
			int top = l[1]; 
			int bottom = top + v.getHeight(); 
			int right = left + v.getWidth(); 
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) { 
				return false; 
			} else { 
				return true; 
			}  
		} 
		return false; 
	} 

	private void HideSoftInput(IBinder binder) { 
		// With no window token there is nothing to hide the keyboard from, so the call is skipped.
		if (binder != null) {
			InputMethodManager inputmethodmanager = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputmethodmanager.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS); 
		} 
	}

}
