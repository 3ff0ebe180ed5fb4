/*
 * Shows a week-by-week term calendar for a chosen elective course. getFirstData loads the course
 * choices and the term calendar. getCaledarNumber turns the term start and week count into a flat
 * list of week headers and day cells, and a Handler gives that list to an ElectiveAdapter on the
 * main thread. Confirming a course in the popup picker looks up its SelectID in map and calls
 * getData, which loads the course's time slots, orders them by weekday and rebuilds the adapter.
 * getData relies on dutyLists and totoweeks having been set by the first load.
 */
package com.alvarex.elective;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.DutyBean;
import com.mivino.SpecialCalendar;
import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.classcheck.view.PickerView;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.AddPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectiveRoll extends TitleActivity {
	/**
	 * Picker labels in server order; each label is also a key of map.
	 */
	private List<String> datas = new ArrayList<String>();
	/**
	 * Maps a picker label to its SelectID; if two courses give the same label, the later ID wins
	 * while datas keeps both labels.
	 */
	private HashMap<String,String> map = new HashMap<String,String>();
	/**
	 * Inflated only to serve as the anchor view for the picker popup; it is not the view set as
	 * content.
	 */
	private View root;
	private TextView choose; 
	private ElectiveAdapter adapter;
	private ListView lv;
	/**
	 * ID is the confirmed course's SelectID and title its label; both are passed into each adapter
	 * built.
	 */
	private String ID = "",title="";
	private List<Selecttime> selecttimeList = new ArrayList<Selecttime>();
	private List<ContentListB> list=null;
	public ArrayList<DutyBean> dutyLists = new ArrayList<DutyBean>();
	/**
	 * Created as a field while the activity is constructed, so it runs on the main thread;
	 * msg.arg1 carries the term's week count from getFirstData.
	 */
	Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	totoweeks = msg.arg1;
        	adapter = new ElectiveAdapter(ElectiveRoll.this,dutyLists,totoweeks,selecttimeList,title,ID);
			lv.setAdapter(adapter);
			int leng = dutyLists.size();
			// today is formatted yyyy-MM-d, so index 1 is the zero-padded month; parseInt turns
			// "03" into 3 to match header marks like "3月".
			String month =  today.split("-")[1];
			for(int i=0;i<leng;i++){
				if(dutyLists.get(i).getMark().equals((Integer.parseInt(month) + "月"))){
					// Only week headers have marks of the form N月, and each counted week adds a
					// header followed by its seven day cells, so i/8 gives the week's position;
					// the last matching header wins.
					lv.setSelection((i/8) * 45);
				}
			}
			adapter.notifyDataSetChanged();
        };
    };
	int totoweeks;
	String today;
	/** 学期开始日期 */
	private int year_c;
	private int month_c;
	private int day_c;
	private int weeks;
	/** 每个月的总天数 */
	private int daysOfMonth = 0;
	/** 是否是闰年 */
	private boolean isLeapyear = false;
	private SpecialCalendar sc = null;
	private String TotalWeeks;
	private String BeginDate;
	boolean firstMonth = true,firstMonth1=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选课点名");
		root = LayoutInflater.from(this).inflate(
				R.layout.actitity_electiveroll, null);
		setContentView(R.layout.actitity_electiveroll);
		choose = (TextView) findViewById(R.id.electiveroll_tv);
		lv = (ListView) findViewById(R.id.list_contnet);
		Date date= new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
        today = sdf.format(date);
		sc = new SpecialCalendar();
		findViewById(R.id.ll_eleceroll_as).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The picker opens only once getFirstData has filled datas; before that, or after
            	// an empty reply, a toast is shown instead.
            	if(datas.size()>0){
            		createPopuwindow();
            	}else{
            		DialogUtils.showToast("没有数据！", 100);
            	}
            }
        });
		getFirstData();
	}

	/**
	 * Each open preselects the middle label, index size/2 (2 for 5 labels), into title and the
	 * text view.
	 */
	private void createPopuwindow() {
		final AddPopWindow popuwindow = new AddPopWindow(this);
		popuwindow.showPickerPopupWindow(root);
		PickerView pk = (PickerView)AddPopWindow.conentView.findViewById(R.id.pv_choice_str);
		pk.setData(datas);
		int leng = datas.size();
		for(int i=0;i<leng;i++){
			if(i==leng/2){
				title=datas.get(i);
				choose.setText(datas.get(i));
			}
		}
		pk.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            	// An empty selection falls back to the same middle label.
            	if(text.isEmpty()){
            		int leng = datas.size();
            		for(int i=0;i<leng;i++){
        				if(i==leng/2){
        					title=datas.get(i);
        					choose.setText(datas.get(i));
        				}
        			}
            	}else{
            		title=text;
                	choose.setText(text);
            	}
            }
        });

		AddPopWindow.conentView.findViewById(R.id.tv_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popuwindow.showPickerPopupWindow(v);
						// The ID is looked up by the displayed text, so a cleared field finds
						// nothing unless it matches a label, and then no request is sent.
						ID=map.get(choose.getText().toString());
						if(ID!=null){
							getData();
						}
					}
				});
		AddPopWindow.conentView.findViewById(R.id.tv_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						choose.setText("");
					choose.setHint("请选择课程、班级、地点");
						popuwindow.showPickerPopupWindow(v);
					}
				});


	}
	/**
	 * Requests the course list and the academic calendar; the progress dialog opened here is
	 * closed on success, on a JSONException and on a network error.
	 */
	void getFirstData() {
		String getUrl = Urls.chooseCourse + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("teacherscreenpage");
		DialogUtils.showProgressDialog(ElectiveRoll.this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					JSONArray selectcourse = jo.getJSONArray("selectcourse");
					JSONArray academiccalendar = jo
							.getJSONArray("academiccalendar");
					int leng = selectcourse.length();
					for (int i = 0; i < leng; i++) {
						JSONObject selectcourseob = (JSONObject) selectcourse
								.get(i);
						// Labels join course name, class and place with " - "; the same string is
						// the map key, so picker text can be turned back into a SelectID.
						String selector = selectcourseob.getString("CourseName") + " - " + 
										 selectcourseob.getString("TempClass") + " - " + 
										 selectcourseob.getString("CoursePlace");
						datas.add(selector);
						map.put(selector, selectcourseob.getString("SelectID"));
					}
					
					if (academiccalendar.length() > 0) {
						JSONObject j = (JSONObject) academiccalendar.get(0);
						BeginDate = j.getString("BeginDate");
						TotalWeeks = j.getString("TotalWeeks");
						// BeginDate is cut at its first space and split on slashes, expecting a
						// year/month/day part before that space.
						String[] data = BeginDate.substring(0,BeginDate.indexOf(" ")).split("/");
						year_c = Integer.parseInt(data[0]);
						month_c = Integer.parseInt(data[1]);
						day_c = Integer.parseInt(data[2]);
						// An empty TotalWeeks leaves the calendar unbuilt and the handler is never
						// messaged, so the list stays without an adapter.
						if(!TotalWeeks.isEmpty()){
							int totoweeks = Integer.parseInt(TotalWeeks);
							dutyLists = getCaledarNumber(totoweeks,year_c,month_c,day_c);
							// The list is built on the callback's thread and reaches the view only
							// through the handler.
							Message mesg = new Message();
							mesg.arg1 = totoweeks;
	  						handler.sendMessage(mesg);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
						}
					});
				} catch (org.json.JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
						}
					});
				}
			}
			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试",Toast.LENGTH_LONG);
					}
				});

			}
		});
	}

	/**
	 * Loads the chosen course's time slots into selecttimeList, clearing old ones first, then
	 * rebuilds the adapter on the main thread with the calendar from the first load and the slots
	 * ordered by weekday.
	 */
	void getData() {
		String getUrl = Urls.chooseCourse + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("teachersignlist") + "&Id="
				+ UrlDecryption.MY(ID);
		DialogUtils.showProgressDialog(ElectiveRoll.this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					JSONArray selectcourse = jo.getJSONArray("selectcourse");
					JSONArray selecttime = jo.getJSONArray("selecttime");
					int leng = selecttime.length();
					selecttimeList.clear();
					for (int i = 0; i < leng; i++) {
						Selecttime selectitem = new Selecttime();
						JSONObject jos = (JSONObject)selecttime.get(i);
						// Values are read with get().toString(), so numeric JSON fields are
						// accepted as text.
						selectitem.setID(jos.get("ID").toString());
						selectitem.setStartClass(jos.get("StartClass").toString());
						selectitem.setTime(jos.get("time").toString());
						selectitem.setWeek(jos.get("week").toString());
						selecttimeList.add(selectitem);
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter = new ElectiveAdapter(ElectiveRoll.this,dutyLists,totoweeks,getfileList(selecttimeList),title,ID);
							lv.setAdapter(adapter);
							int leng = dutyLists.size();
							String month =  today.split("-")[1];
							for(int i=0;i<leng;i++){
								if(dutyLists.get(i).getMark().equals((Integer.parseInt(month) + "月"))){
									lv.setSelection((i/8) * 45);
								}
							}
							adapter.notifyDataSetChanged();
							DialogUtils.closeProgressDialog();
						}
						// Orders slots by week value "1" to "7", keeping server order within a
						// day; a slot with any other week value, such as "0", is dropped.
						private List<Selecttime> getfileList(List<Selecttime> selecttimeList) {
							List<Selecttime> selecttimeLists= new ArrayList<Selecttime>();
							int leng = selecttimeList.size();
							for(int i=1;i<=7;i++){
								for(int j=0;j<leng;j++){
									Selecttime St = selecttimeList.get(j);
									if(St.getWeek().equals(i+""))
									selecttimeLists.add(St);
								}
							}
							return selecttimeLists;
						}
						
					});
				} catch (org.json.JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
						}
					});
				}
			}
			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试",Toast.LENGTH_LONG);
					}
				});
			}
		});
	}
	/**
	 * Works in two passes. First it builds a flat list of day cells covering TotalWeeks/3 months
	 * from the start month (20 weeks gives 6 months). Then it walks that list in rows of seven,
	 * putting a numbered week header before each counted row and keeping only cells inside counted
	 * weeks.
	 */
	public ArrayList<DutyBean> getCaledarNumber(int TotalWeeks, int year, int month,int day2) {
		int weeks = 0;
		ArrayList<DutyBean> dutyList = new ArrayList<DutyBean>();
		ArrayList<DutyBean> dutyLists = new ArrayList<DutyBean>();
			int months = month;
			// week is used as the number of leading cells before day 1 of the start month.
			int week = sc.getWeekdayOfMonth(year, months);
			isLeapyear = sc.isLeapYear(year); // 是否为闰年
			int lastMonthDays = sc.getDaysOfMonth(isLeapyear, months - 1); // 上个月的总天数
			daysOfMonth = sc.getDaysOfMonth(isLeapyear, months);
			for (int m=0;m< TotalWeeks/3; m++) {
				// firstMonth is a field, so the previous month's tail is added only on the first
				// call to this method.
				if (firstMonth) {
					firstMonth = false;
					for (int i = 0; i < week; i++) {
						// With week 3 and lastMonthDays 31, this gives days 29, 30 and 31 of the month before.
						int day = lastMonthDays - (week - i) + 1;
						DutyBean daty = new DutyBean();
						daty.setData(day + "");
						daty.setMark((months == 1 ? year - 1 : year) + "/" + (months == 1 ? 12 : months - 1) + "/" + day);
						dutyList.add(daty);
					}
				}
				daysOfMonth = sc.getDaysOfMonth(isLeapyear, months);
				// Day cells carry their day number as data and year/month/day as mark.
				for (int j = 0; j < daysOfMonth; j++) {
					DutyBean daty = new DutyBean();
					int day = j + 1;
					daty.setData(day + "");
					daty.setMark(year + "/" + months + "/" + day);
					dutyList.add(daty);
				}
				months++;
				// Crossing December moves to January of the next year and recomputes the leap-year
				// flag for it.
				if (months > 12) {
					months = 1;
					year++;
					isLeapyear = sc.isLeapYear(year);
				}
			}
			// Resets to the start month's length, which the row test below uses to find where the
			// first month ends.
			daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
			for (int i = 0; i < dutyList.size(); i++) {
				// Once a row's tested day (entry i+1) lies past the first month's days plus the
				// leading offset, weeks are counted unconditionally. firstMonth1 is a field and
				// stays false afterwards.
				if (i >= daysOfMonth + week - 1) {
					
					firstMonth1 = false;
				}
				// i%7==0 marks the first cell of each seven-cell row; headers are added only
				// there.
				if (i % 7 == 0) {
					if (firstMonth1) {
						if (i == 0) {
							// For the first row the seventh cell is tested: with week 3 and a
							// start day of 4, cell 6 holds day 4, so week 1 begins here; with a
							// start day of 10 it does not.
							if (Integer.parseInt(dutyList.get(6).getData()) >= day2) {
								weeks++;
								DutyBean daty = new DutyBean();
								daty.setData(weeks+"周");
								daty.setWeek(weeks+"");
								String[] avb = dutyList.get(6).getMark().split("/");
								// Header marks keep only the month, such as "3月", which is what
								// the scroll code in the handler and getData matches.
								daty.setMark(avb[1]+"月");
								dutyLists.add(daty);
							}

						} else {
							// Later first-month rows test their second cell: continuing the start
							// day 10 example, row i=7 tests day 6 and is skipped, and row i=14
							// tests cell 15, day 13, and becomes week 1.
							if (Integer.parseInt(dutyList.get(i + 1).getData()) >= day2) {
								weeks++;
								// The cell list usually spans more weeks than TotalWeeks, so
								// headers stop once the count passes it.
								if(weeks<=TotalWeeks){
									DutyBean daty = new DutyBean();
									daty.setData(weeks+"周");
									daty.setWeek(weeks+"");
									String[] avb = dutyList.get(i+1).getMark().split("/");
									daty.setMark(avb[1]+"月");
									dutyLists.add(daty);
								}
							}
						}
					} else {
						weeks++;
						if(weeks<=TotalWeeks){
							DutyBean daty = new DutyBean();
							daty.setData(weeks+"周");
							daty.setWeek(weeks+"");
							String[] avb = dutyList.get(i+1).getMark().split("/");
							daty.setMark(avb[1]+"月");
							dutyLists.add(daty);
						}
					}
				}
				// Cells are kept only after the first week has started and while the count stays
				// within TotalWeeks, so cells before the start day are dropped.
				if (weeks > 0) {
					if(weeks<=TotalWeeks){
						DutyBean d = new DutyBean();
						// The bean from dutyList is reused, not copied, so its week and mark
						// change in place; its mark becomes the following cell's mark.
						d=dutyList.get(i);
						d.setWeek(weeks+"");
						d.setMark(dutyList.get(i+1).getMark());
						dutyLists.add(d);
					}
				}
				months++;
				firstMonth = false;
			}
			// Logs each kept entry's data under a fixed tag.
			int leng = dutyLists.size();
			for(int i=0;i<leng;i++){
				Log.d("所有的数据", dutyLists.get(i).getData());
			}
		return dutyLists;
	}
}
