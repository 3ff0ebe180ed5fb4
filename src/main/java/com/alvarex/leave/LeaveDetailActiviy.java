/*
 * Shows one leave application, received as the "Leave" extra, and lists the timetable entries that
 * fall within its period. onCreate fills the text views from the Leave and calls getListData. That
 * method sends a GET with the applicant and the start and end times, then parses the reply into
 * one flat list of Week_kebao rows. Each date in the reply yields a header row followed by its
 * entries, and WeekAdapter tells the two apart by whether the date is set. Dates are ordered by
 * DateSort, which parses them as yyyy-MM-dd.
 */
package com.alvarex.leave;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.hx.demo.Leave;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDetailActiviy  extends TitleActivity{
	public ArrayList<Week_kebao> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取得跳转传值
		Leave leave=(Leave) this.getIntent().getSerializableExtra("Leave");
		// The request is sent before setContentView. The reply handler looks up leave_review_lv
		// with findViewById when it runs.
		getListData(leave.getLeaveTime(),leave.getLeaveEndTime(), leave.getTheperson());
		String title = leave.getName();
		showBackwardView(true, "");
		setContentView(R.layout.leave_detail_layout);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		((TextView)findViewById(R.id.tv_strsign_time)).setText("请假开始时间："+leave.getLeaveTime());
		((TextView)findViewById(R.id.tv_endsign_time)).setText("请假结束时间："+leave.getLeaveEndTime());
		((TextView)findViewById(R.id.tv_jia_type)).setText(leave.getLeaveType());
		((TextView)findViewById(R.id.et_Content)).setText(leave.getLeaveReason());
	}
	

	private void getListData(String ks,String js,String name) {
		// Each run of three spaces becomes "*" before encoding, so "A   B" is sent as "A*B".
		String kaishi = ks.replace("   ", "*");
		String jieshu = js.replace("   ","*");
		
		// Missing preference values default to null and are passed to UrlDecryption.MY as they
		// are.
		String address = Urls.AskForLeave + "?schoolId="+ UrlDecryption.MY(sp.getString("schoolID",null))
				+ "&token="+ UrlDecryption.MY(sp.getString("token", null))
				+ "&username="+ UrlDecryption.MY(name)
				+ "&role="+ UrlDecryption.MY(sp.getString("role",null))
				+ "&PlatformType="+ UrlDecryption.MY("1")
				+ "&method="+ UrlDecryption.MY("getschedule")
				+ "&starttime=" +UrlDecryption.MY(kaishi)
				+ "&endtime=" +UrlDecryption.MY(jieshu);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				LeaveDetailActiviy.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String s = response;
						
						list = new ArrayList<Week_kebao>();
						try {
							JSONObject jso = new JSONObject(response);
							// Expected reply: "datekey" is an array of objects whose "key" is a
							// date. Each such date is also a top-level property holding an array
							// of entries with classname, coursename and section.
							JSONArray keys = jso.getJSONArray("datekey");
							List<String> dateList = new ArrayList<String>();
							
							int leng = keys.length();
							for (int i = 0; i < leng; i++) {
								dateList.add(((JSONObject) keys.get(i))
										.getString("key"));
							}
							if (dateList.size() > 0) {
								DateSort(dateList);
							}
							for (int i = 0; i < dateList.size(); i++) {
								Week_kebao kebao1 = new Week_kebao();
								String key = dateList.get(i);

								// The header row sets only the date, which marks it as a header
								// for WeekAdapter.
								kebao1.setDate(key);
								list.add(kebao1);

								JSONArray content = jso.getJSONArray(key);
								int length = content.length();
								for (int j = 0; j < length; j++) {
									Week_kebao kebao = new Week_kebao();
									JSONObject js = (JSONObject) content.get(j);
									kebao.setClassname(js.getString("classname"));
									kebao.setCoursename(js.getString("coursename"));
									kebao.setSection(js.getString("section"));
									list.add(kebao);
								}
							}

							DialogUtils.closeProgressDialog();
							ListView lv = (ListView) findViewById(R.id.leave_review_lv);
							WeekAdapter adapter = new WeekAdapter();
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
							LeaveDetailActiviy.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.closeProgressDialog();

								}
							});
						}
					}
				});
			}
			@Override
			public void onError(Exception e) {
			}
		});
	}

	class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while list has not been set.
			return list==null? 0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Week_kebao kebao = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getApplicationContext())
						.inflate(com.alvarex.R.layout.item_leave_week, null);
			}
			// A header shows its date in the section view and blanks the other two views. This
			// matters because a recycled convertView may still hold an entry's text.
			if(TextUtils.isEmpty(kebao.getDate())){
				((TextView)convertView.findViewById(com.alvarex.R.id.tv_item_section)).setText(kebao.getSection());
				((TextView)convertView.findViewById(com.alvarex.R.id.tv_item_coursename)).setText(kebao.getCoursename());
				((TextView)convertView.findViewById(com.alvarex.R.id.tv_item_classname)).setText(kebao.getClassname());
				
			}else{
				((TextView)convertView.findViewById(com.alvarex.R.id.tv_item_section)).setText(kebao.getDate());
				((TextView)convertView.findViewById(com.alvarex.R.id.tv_item_coursename)).setText("");
				((TextView)convertView.findViewById(com.alvarex.R.id.tv_item_classname)).setText("");
			}
			return convertView;
		}
		
	}
	/**
	 * 按日期升序排序
	 */
	void DateSort(List<String> dateList) {
		Collections.sort(dateList, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {

				Date date1 = stringToDate(lhs);
				Date date2 = stringToDate(rhs);
				// Returns 1 only when the left date is strictly later and -1 otherwise, even for
				// equal dates, so the result is never 0.
				if (date1.after(date2)) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * 将字符串转为时间类型
	 * 
	 * @param dateString
	 * @return
	 */
	public Date stringToDate(String dateString) {
		// The ParsePosition form of parse returns null instead of throwing when the text does not
		// match yyyy-MM-dd. A new formatter is built on every call.
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date dateValue = simpleDateFormat.parse(dateString, position);
		return dateValue;
	}
}
