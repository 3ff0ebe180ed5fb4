/*
 * Loads a duty schedule from the server and renders it as a grid of month blocks, marking the days
 * that fall inside any duty range. getData parses the response into month and day ranges in
 * dutyps, then on the UI thread calls getweek once for each month from the start month to the end
 * month. Each call appends that month's cells to the shared dutyList1, so call order sets block
 * order. A block is a header row of eight cells followed by rows of one blank cell plus seven day
 * cells, and the finished list goes to a DutyAdapter.
 */
package com.mivino;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DutyManage extends TitleActivity {
	GridView gv;
	TextView mMonthTV;
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	private int lastDaysOfMonth = 0;
	ArrayList<DutyBean> datalist = new ArrayList<DutyBean>();
	private boolean isLeapyear = false;
	private boolean isfirst = false;
	private boolean isweek = false;
	private SpecialCalendar sc = null;
	private String startdatetime;
	private String enddatetime;
	private String totalweek;
	JSONArray JSData;
	ArrayList<DutyPeson> dutyps;
	private int monthTotal;
	private int total;
	int weeks = 0;
	/**
	 * Accumulates the cells of every month block; getweek only appends to it, and the adapter is
	 * built from it.
	 */
	ArrayList<DutyBean> dutyList1 = new ArrayList<DutyBean>();
	boolean isnewMonth = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dutymanage);
		setTitle("教师值日");
		showBackwardView(true, null);
		gv = (GridView) findViewById(R.id.gridview_duty);
		sc = new SpecialCalendar();
		mMonthTV = (TextView) findViewById(R.id.tv_month);
		mMonthTV.setText("月份");
		getData();
	}
	// 获取数据
	private void getData() {

		String address = Urls.TwentyFourHour + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getlist");
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					JSONObject jso = new JSONObject(response);
					startdatetime = jso.getString("startdatetime");
					enddatetime = jso.getString("enddatetime");
					totalweek = jso.getString("totalweek");
					JSData = jso.getJSONArray("data");
					dutyps = new ArrayList<DutyPeson>();
					for (int i = 0; i < JSData.length(); i++) {
						DutyPeson dp = new DutyPeson();
						JSONObject jso1 = JSData.getJSONObject(i);
						String str = jso1.getString("starttime");
						String end = jso1.getString("endtime");
						// 当月末
						String[] s = str.split("-"); // 读取起始月
						String[] e = end.split("-"); // 读取结束月
						// A range whose start and end months differ is split in two: the start
						// month from its start day to 31, and the end month from 0 to its end day.
						// Only month and day are kept, and s[2] and e[2] must be bare day numbers
						// or parseInt throws.
						if (!s[1].equals(e[1])) {
							dp.setMonth(Integer.parseInt(s[1]));
							dp.setEndTime(31);
							dp.setStartTime(Integer.parseInt(s[2]));
							dutyps.add(dp);
							// 当月初
							DutyPeson dp1 = new DutyPeson();
							dp1.setMonth(Integer.parseInt(e[1]));
							dp1.setEndTime(Integer.parseInt(e[2]));
							dp1.setStartTime(0);
							dutyps.add(dp1);
						} else {
							dp.setMonth(Integer.parseInt(s[1]));
							dp.setEndTime(Integer.parseInt(e[2]));
							dp.setStartTime(Integer.parseInt(s[2]));
							dutyps.add(dp);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String startdate = startdatetime.split("-")[1];
							String enddate = enddatetime.split("-")[1];
							int a, b;
							if (startdatetime.split("-")[1].equals(enddatetime
									.split("-")[1])) {
								a = Integer.parseInt(enddate);
								b = Integer.parseInt(startdate);
								// monthTotal is set only when the whole period lies in one month,
								// giving 1; otherwise it keeps its earlier value, which starts at
								// 0.
								monthTotal = a - b + 1;
							} else {
								a = Integer.parseInt(enddate);
								b = Integer.parseInt(startdate);
							}
							int year = Integer.parseInt(startdatetime.split("-")[0]);
							int day = Integer.parseInt(startdatetime.split("-")[2]);
							int month = Integer.parseInt(startdate);
							// With totalweek 4 and monthTotal 1, total is 4 * 8 + 1 * 8 = 40.
							total = Integer.parseInt(totalweek) * 8 + monthTotal * 8;
							// Renders each month from the start month to the end month; months
							// past December (13...) fall in the following years.
							a += 12 * (Integer.parseInt(enddatetime.split("-")[0]) - year);
							for (; b <= a; b++) {
								// isfirst becomes true at the first month after the start month
								// and stays true.
								if (month != b) {
									isfirst = true;
								}
								// For start month 11 and end month 2 of the next year, a becomes
								// 14 and b runs from 11 to 14; b = 13 gives year + 1 and month 1,
								// and b = 14 gives month 2.
								getweek(year + (b - 1) / 12, (b - 1) % 12 + 1, day, isfirst);
							}
							DutyAdapter dutyAdapter = new DutyAdapter(
									dutyList1, DutyManage.this);
							gv.setAdapter(dutyAdapter);
							dutyAdapter.notifyDataSetChanged();
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DutyManage.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	public ArrayList<DutyBean> getweek(int year, int month, int day2,
			boolean tag) {
		ArrayList<DutyBean> dutyList = new ArrayList<DutyBean>();
		ArrayList<DutyPeson> Crentdutyps = new ArrayList<DutyPeson>();
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数

		// Ranges are selected by month number only, so the year passed in does not affect which
		// ranges match.
		int leng = dutyps.size();
		for (int c = 0; c < leng; c++) {

			if (month == dutyps.get(c).getMonth()) {
				DutyPeson dp = new DutyPeson();
				dp = dutyps.get(c);
				Crentdutyps.add(dp);
			}
		}

		// Adds as many blank leading cells as sc.getWeekdayOfMonth returns for this month.
		int week = sc.getWeekdayOfMonth(year, month);
		for (int i = 0; i < week; i++) {
			DutyBean daty1 = new DutyBean();
			daty1.setData("");
			dutyList.add(daty1);
		}

		for (int j = 0; j < daysOfMonth; j++) {
			DutyBean daty2 = new DutyBean();
			int day = j + 1;
			for (int b = 0; b < Crentdutyps.size(); b++) {
				DutyPeson dp = Crentdutyps.get(b);
				// Every day inside any matching range gets the same mark, the value stored in sp
				// under usertruename; days outside all ranges get no mark.
				if (day >= dp.getStartTime() && day <= dp.getEndTime()) {
					daty2.setMark(sp.getString("usertruename", ""));
				}
			}
			daty2.setData(day + "");
			dutyList.add(daty2);

		}

		// Pads the last week to seven cells: 3 leading blanks plus 30 days make 33, 33 % 7 = 5, so
		// two blanks are added to reach 35.
		if (dutyList.size() % 7 == 0) {
			System.out.print("完成");
		} else {
			int yu = dutyList.size() % 7;
			for (int i = yu; i < 7; i++) {
				DutyBean daty3 = new DutyBean();
				daty3.setData("");
				dutyList.add(daty3);
			}
		}

		// A header row of eight cells with the month label first, matching the width of the day
		// rows below.
		for (int n = 0; n < 8; n++) {
			DutyBean daty = new DutyBean();
			if (n == 0) {
				daty.setData(month + "月");
				dutyList1.add(daty);
			} else {
				daty.setData("");
				dutyList1.add(daty);
			}

		}
		// Each group of seven cells gets one blank cell in front, turning 35 cells into five rows
		// of eight, and weeks grows by one per row.
		for (int c = 0; c < dutyList.size(); c++) {
			if (c % 7 == 0) { // 当c是7的倍数加入星期数
				DutyBean daty5 = new DutyBean();
				weeks++;
				daty5.setData("");
				dutyList1.add(daty5);
			}
			DutyBean daty6 = dutyList.get(c);
			dutyList1.add(daty6);
		}

		// weeks is reduced by one when sc reports a nonzero weekday for the following month.
		int weeknext = sc.getWeekdayOfMonth(year, month + 1);
		if (weeknext != 0) {
			weeks--;
		}
		// Returns the shared list; getData ignores the return value and uses dutyList1 directly.
		return dutyList1;
	}
}
