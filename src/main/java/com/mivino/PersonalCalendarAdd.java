/*
 * Runs a form for adding a personal calendar entry. The start and end rows open date-time dialogs,
 * and a switch fills a whole-day range and locks those rows. The forward button checks the input
 * and sends a GET request, returning to CalendarActivity when the server reports success. The
 * isStart flag links the row clicks to showDatepicker. The exitTime field links a successful send
 * to the next tap, which is throttled.
 */
package com.mivino;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.DateTimePickUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCalendarAdd extends TitleActivity {

	private EditText  et_personlcaend_content;
	private TextView tvkaishiTime;
	private TextView tvjieshuTime;
	private Calendar calendar;
	/**
	 * Set by each row's click listener just before showDatepicker, which reads it to pick the
	 * TextView the dialog writes to.
	 */
	private boolean isStart;
	private View root;
	/**
	 * Sent as the totalday parameter. Both branches of the switch listener reassign it.
	 */
	private String isopen="";
	/**
	 * Starting at 0 lets the first tap pass the 3-second check. It is updated only after a request
	 * goes out, so failed validation never starts the wait.
	 */
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		showForwardView(true, "", false);
		showBackwardView(true, null);
		setContentView(R.layout.personalcalendaradd_activity);

		calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March comes back as 2 and becomes 3. The value is not
		// padded to two digits.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		Switch opem= (Switch) findViewById(R.id.sw_cheng);
		
	     et_personlcaend_content= (EditText) findViewById(R.id.et_personlcaend_content);
		tvkaishiTime = (TextView) findViewById(R.id.tv_kaishi);
		tvjieshuTime = (TextView) findViewById(R.id.tv_jieshu);
		isopen = "";
		TextView tvtime = (TextView) findViewById(R.id.tv_month);

		tvtime.setText(new StringBuilder().append(year).append("")
				.append(month).append("").append(day).append("").toString());

		findViewById(R.id.ll_kaishi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isStart = true;
						showDatepicker();
					}
				});
		findViewById(R.id.ll_jieshu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isStart = false;
						showDatepicker();
					}
				});

		opem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					Toast.makeText(getApplicationContext(),"",Toast.LENGTH_LONG).show();
					// Formats the calendar captured in onCreate, so the whole-day range uses the
					// day the screen opened, not the day the switch is toggled.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					String dateTime=sdf.format(calendar.getTime());
					// The date and time are separated by spaces, which onForward splits on. 00:00
					// through 23:59 spans the whole day.
					tvkaishiTime.setText(new StringBuilder().append(dateTime).append("   ").append("00:00").toString());
					tvjieshuTime.setText(new StringBuilder().append(dateTime).append("   ").append("23:59").toString());
					isopen ="";
					// Disabling both rows stops the date dialog from overwriting the fixed
					// whole-day range.
					findViewById(R.id.ll_kaishi).setClickable(false);
					findViewById(R.id.ll_jieshu).setClickable(false);
				}
				else{
					// Clearing both times means a submit will fail the empty-time check until new
					// times are picked.
					tvkaishiTime.setText("");
					tvjieshuTime.setText("");
					isopen ="";
					findViewById(R.id.ll_kaishi).setClickable(true);
					findViewById(R.id.ll_jieshu).setClickable(true);
				}	
			}
		});
	}
	
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		// Back opens CalendarActivity and finishes, instead of only popping this screen.
		Intent ip=new Intent(this,CalendarActivity.class);
		startActivity(ip);
		finish();
	}

	private void showDatepicker() {// 日历选择
		DateTimePickUtil dateTime = new DateTimePickUtil(this, null);
		root = findViewById(R.id.pc_rootview);
		// The pc_rootview view must be a LinearLayout, or this cast throws.
		LinearLayout roots = (LinearLayout) root;
		if (isStart) {
			dateTime.dateTimePicKDialog(tvkaishiTime, roots);
		} else {
			dateTime.dateTimePicKDialog(tvjieshuTime, roots);
		}

	}

	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		// A submit goes ahead only if more than 3000 ms have passed since the last sent request.
		if ((System.currentTimeMillis() - exitTime) > 3000) {
		String jieshu=(String) tvjieshuTime.getText();
		String kaishi=(String) tvkaishiTime.getText();
		
		String mLeirong= et_personlcaend_content.getText().toString();
		// When only the end is empty, the start text compares greater than "", so the ordering
		// branch below reports it.
		if (jieshu.isEmpty() && kaishi.isEmpty()) {
			Toast t=Toast.makeText(this, "开始或结束时间不能为空",Toast.LENGTH_LONG);
			t.show();
		}
		else if(kaishi.isEmpty()){
			Toast t=Toast.makeText(this, "开始时间不能为空",Toast.LENGTH_LONG);
			t.show();
		}
		else if(kaishi.compareTo(jieshu)>0){
			Toast t=Toast.makeText(this, "开始时间应该小于结束时间",Toast.LENGTH_LONG);
			t.show();
		}
		else if(mLeirong.isEmpty()){
			Toast t=Toast.makeText(this, "内容不能为空",Toast.LENGTH_LONG);
			t.show();
		}
	
		else {
			
			DialogUtils.showProgressDialog(PersonalCalendarAdd.this);// 加载进度动画
			
			// date and time are separated by one or more spaces
			String[] jieshus=jieshu.split("\\s+");
			String[] kaishis=kaishi.split("\\s+");
			String jieshuDate=jieshus[0];
			String kaishiDate=kaishis[0];
			// Every value, including the method name, goes through UrlDecryption.MY before it is
			// appended. The date parts and time parts are sent as separate parameters.
			String uStr = Urls.PersonalCalendar + Urls.COMMON_PARAMS
					+ "&method=" + UrlDecryption.MY("add")
					+ "&startdatetime=" + UrlDecryption.MY(kaishiDate)
					+ "&enddatetime=" + UrlDecryption.MY(jieshuDate)
					+"&starttime=" + UrlDecryption.MY(kaishis[1])
					+"&endtime=" + UrlDecryption.MY(jieshus[1])
					+"&totalday="+ UrlDecryption.MY(isopen)
					+ "&remark=" + UrlDecryption.MY(mLeirong);
			commintData(uStr);
			// The timestamp is set at dispatch, so a failed response still blocks retries for 3
			// seconds.
			exitTime = System.currentTimeMillis();			
		}
		}else {
			Toast.makeText(getApplicationContext(), "你按的速度太快了！", Toast.LENGTH_SHORT).show();;
		}
	}

	private void commintData(String uStr) {
		HttpUtil.sendHttpGET(uStr, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				// UI work in the callback is posted with runOnUiThread, so it runs on the main
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							String val = json.getString("returnvalue");
							// Only a returnvalue of "0" counts as saved. The form then returns to
							// CalendarActivity, and any other value shows a save-failed toast.
							if (val.equals("0")) {
								DialogUtils.closeProgressDialog();
								Intent ip = new Intent(PersonalCalendarAdd.this, CalendarActivity.class);
								startActivity(ip);
								finish();
							} else {
								DialogUtils.closeProgressDialog();
								Toast.makeText(PersonalCalendarAdd.this, "保存失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtils.closeProgressDialog();
						}
					}
				});

			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						// On a transport error only the progress dialog closes, and the user gets
						// no message.
						DialogUtils.closeProgressDialog();
					}
				});

			}

		});
	}
}
