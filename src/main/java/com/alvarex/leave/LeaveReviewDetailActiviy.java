/*
 * Shows one leave request passed in through the intent, loads the requester's schedule for the
 * leave period, and lets the current user audit the request. onCreate fills the header fields,
 * shows a progress dialog and calls getListData. That method's response builds the list of
 * Week_kebao rows, attaches a footer of audit buttons and binds WeekAdapter. Both footer buttons
 * end in getIsReviewData, which sends a result and closes the screen on success. The leave field
 * is set in onCreate and read by every later callback, so it must be set before any request goes
 * out.
 */
package com.alvarex.leave;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class LeaveReviewDetailActiviy extends TitleActivity {
	
	/**
	 * Holds two kinds of row in one flat list: a header row with only the date set, followed by
	 * the course rows for that date. WeekAdapter tells them apart by whether the date is empty.
	 * The list is replaced on each schedule response.
	 */
	public ArrayList<Week_kebao> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_detail_layout);
		// The intent must carry a Leave under "Leave", because later lines use it without a null
		// check.
		leave = (Leave) getIntent().getSerializableExtra("Leave");
		String title=leave.getName();
		showBackwardView(true, "");
		if(!TextUtils.isEmpty(title)){
			setTitle(title);
		}
		
		((TextView)findViewById(R.id.tv_strsign_time)).setText("请假开始时间："+leave.getLeaveTime());
		((TextView)findViewById(R.id.tv_endsign_time)).setText("请假结束时间："+leave.getLeaveEndTime());
		((TextView)findViewById(R.id.tv_jia_type)).setText(leave.getLeaveType());
		((TextView)findViewById(R.id.et_Content)).setText(leave.getLeaveReason());
		
		// The dialog stays up until getListData's callback closes it on success, on a JSON error
		// or on a network error.
		DialogUtils.showProgressDialog(this);
		getListData(leave.getLeaveTime(),leave.getLeaveEndTime(),leave.getTheperson());
	}
	
	private void getListData(String leaveTime, String leaveEndTime, String theperson) {
		// Each run of three spaces in the leave times becomes "*" before sending, so "X   Y" is
		// sent as "X*Y".
		String kaishi = leaveTime.replace("   ", "*");
		String jieshu = leaveEndTime.replace("   ", "*");
		// Asks for the schedule (method getschedule) of the person who took leave, not the
		// logged-in user. Every parameter value is passed through UrlDecryption.MY.
		String address=Urls.AskForLeave+"?schoolId="+UrlDecryption.MY(sp.getString("schoolID", null))+"&token="+
				UrlDecryption.MY(sp.getString("token", null))+"&username="+UrlDecryption.MY(theperson)+"&role="+
				UrlDecryption.MY(sp.getString("role", null))+"&PlatformType="+UrlDecryption.MY("1") + "&method=" + 
				UrlDecryption.MY("getschedule") +
				"&starttime=" + UrlDecryption.MY(kaishi) + "&endtime=" + UrlDecryption.MY(jieshu) ;
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				
				// The work is posted with runOnUiThread because it touches views and the list.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String s=response;
						list=new ArrayList<Week_kebao>();
						try {
							JSONObject jso = new JSONObject(response);
							// The response must be an object with a "datekey" array of {"key":
							// ...} entries, plus one array per key stored under that key's own
							// name. A missing name throws JSONException, and no list or footer is
							// shown.
							JSONArray keys = jso.getJSONArray("datekey");
							List<String> dateList=new ArrayList<String>();
							int leng =keys.length();
							for(int i=0;i<leng;i++){
								dateList.add(((JSONObject) keys.get(i)).getString("key"));
							}
							if(dateList.size()>0)
								DateSort(dateList);
							// Example: sorted keys A and B, where A holds two courses, give the
							// rows [A, course, course, B, ...].
							for(int i=0;i<dateList.size();i++){
								Week_kebao  kebao1=new Week_kebao();//第一个position日期
								String key = dateList.get(i);
								kebao1.setDate(key);
								list.add(kebao1);
								
								JSONArray content = jso.getJSONArray(key);
								int length = content.length();
								for(int j=0;j<length;j++){
									Week_kebao  kebao=new Week_kebao();
									JSONObject js = (JSONObject) content.get(j);
									kebao.setClassname(js.getString("classname"));
									kebao.setCoursename(js.getString("coursename"));
									kebao.setSection(js.getString("section"));
									list.add(kebao);
								}
								
							}
							ListView lv = (ListView)findViewById(R.id.leave_review_lv);
							View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.foot_leave_layout, null);
							Button btnshenghe = (Button) v.findViewById(R.id.leave_shenghe);
							Button btnfansheng = (Button) v.findViewById(R.id.leave_fansheng);
							// Each button is shown only when its flag on the Leave equals "是";
							// otherwise it is removed from the layout.
							if(leave.getCan_back_audit().equals("是")){
								btnfansheng.setVisibility(View.VISIBLE);
							}else {
								btnfansheng.setVisibility(View.GONE);
							}
							if(leave.getCan_audit().equals("是")){
								btnshenghe.setVisibility(View.VISIBLE);
							}else {
								btnshenghe.setVisibility(View.GONE);
							}
							btnshenghe.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showDialog();
								}
							});
							btnfansheng.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// A reverse audit sends a single space as the result.
									getIsReviewData(leave.getId()," ");
								}
							});
							// The footer is added each time a response arrives. onCreate sends the
							// request only once.
							lv.addFooterView(v);
							WeekAdapter adapter = new WeekAdapter();
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							DialogUtils.closeProgressDialog();
						} catch (JSONException e) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									DialogUtils.closeProgressDialog();
								}
							});
							e.printStackTrace();
						}
						
					}
				});
			}
			
			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	/**
	 * Sorts in ascending order by the yyyy-MM-dd value. compare returns 1 only when lhs is
	 * strictly later and -1 otherwise, so two equal dates also give -1.
	 */
	void DateSort(List<String> dateList){
		Collections.sort(dateList,new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
               Date date1 = stringToDate(lhs);
              Date date2 = stringToDate(rhs);
               // 对日期字段进行升序
               if (date1.after(date2)) {
                   return 1;
               }
               return -1;
			}
		});
	}
	
	/**
	 * parse with a ParsePosition does not throw. It returns null when the text does not start with
	 * a yyyy-MM-dd date and ignores any text after the date.
	 */
	public Date stringToDate(String dateString) {
        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateValue = simpleDateFormat.parse(dateString, position);
        return dateValue;
    }
	
	/**
	 * Reads the outer list directly and reports zero rows while it is still null.
	 */
	class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list==null?0:list.size();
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
			Week_kebao k = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_leave_week, null);
			}
			// Course rows fill section, course and class. Header rows put the date in the section
			// view and blank the other two, so a recycled view does not keep old course text.
			if(TextUtils.isEmpty(k.getDate())){
				((TextView)convertView.findViewById(R.id.tv_item_section)).setText(k.getSection());
				((TextView)convertView.findViewById(R.id.tv_item_coursename)).setText(k.getCoursename());
				((TextView)convertView.findViewById(R.id.tv_item_classname)).setText(k.getClassname());
			}
			else
			{
				((TextView)convertView.findViewById(R.id.tv_item_section)).setText(k.getDate());
				((TextView)convertView.findViewById(R.id.tv_item_coursename)).setText("");
				((TextView)convertView.findViewById(R.id.tv_item_classname)).setText("");
			}
			return convertView;
		}

	}
	public Leave leave;
	/**
	 * Sends method audit with the leave Id and result, as the logged-in user ("userName", or "" if
	 * unset). The reply is an array whose first object's returnvalue selects the outcome. "0"
	 * shows success and finishes, "-1" shows failure, and "-2" reports that the higher-level
	 * review has not passed. Any other value shows nothing.
	 */
	public void getIsReviewData(String ID, String result) {
		String address=Urls.AskForLeave+"?schoolId="+UrlDecryption.MY(sp.getString("schoolID", null))+"&token="+
				UrlDecryption.MY(sp.getString("token", null))+"&username="+
				UrlDecryption.MY(sp.getString("userName", "" ))+"&role="+
				UrlDecryption.MY(sp.getString("role", null))+"&PlatformType="+UrlDecryption.MY("1") + "&method=" + 
				UrlDecryption.MY("audit") +"&Id=" + UrlDecryption.MY(ID) +"&result=" + UrlDecryption.MY(result);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						JSONObject jso;
						try {
							 jso = new JSONArray(response).getJSONObject(0);
							if(jso.get("returnvalue").equals("0")){
								Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
								finish();
							}else if(jso.get("returnvalue").equals("-1")){
								Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
							}else if(jso.get("returnvalue").equals("-2")){
								Toast.makeText(getApplicationContext(), "上级审核未通过", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}  
						
					}
				});
			}
			
			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * Kept in a field so the button listeners can dismiss it.
	 */
	private AlertDialog alertDialog;
	 
	private void showDialog() {
		// The dialog is shown before its window content is replaced. A builder-made dialog
		// installs its own layout when first shown, which would overwrite an earlier
		// setContentView.
		alertDialog = new AlertDialog.Builder(LeaveReviewDetailActiviy.this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_shenhe);
		Button bt_upphoto = (Button) window.findViewById(R.id.leave_yes);
		Button bt_upcamera = (Button) window.findViewById(R.id.leave_no);

		// leave_yes sends "通过" (pass) and leave_no sends "不通过" (not pass). Each dismisses the
		// dialog before the request.
		bt_upphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				getIsReviewData(leave.getId(),"通过");

			}
		});

		bt_upcamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				getIsReviewData(leave.getId(),"不通过");
			}
		});
	}
}
