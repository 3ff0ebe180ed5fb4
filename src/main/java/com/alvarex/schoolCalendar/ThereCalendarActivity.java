/*
 * Shows a school term calendar one month at a time, with a week-number column, and below it the
 * duty leader and work plan for a chosen week. getData fetches the term from the server and stores
 * each week's content in map. It then builds every month's grid with getCalendar in month order,
 * because weekCounter carries week numbers from one month into the next, and picks the month to
 * show on the UI thread. Tapping a grid cell shows that cell's week, and horizontal flings move
 * jumpMonth through the built months, showing the first numbered week of the new month.
 */
package com.alvarex.schoolCalendar;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.DutyBean;
import com.mivino.DutyPeson;
import com.mivino.SpecialCalendar;
import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 教职工作日历
public class ThereCalendarActivity extends TitleActivity implements GestureDetector.OnGestureListener {

	JSONArray JSData;

	/**
	 * Offset from month_c to the maps key of the month on screen; onFling keeps it between 0 and
	 * maps.size() - 1. Being static it outlives the activity, which is why onCreate resets it.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0
	private static int jumpYear = 0;

	ThereCalendarAdapter adapter;

	TextView monthTV;

	int day_c;
	int startweek;
	int endweek;
	int lastMonthStartWeek;
	int lastWeek;
	int totalWeek;
	/**
	 * Week content keyed by zero-based week index as a string, so week 3 is stored under "2".
	 */
	HashMap<String, CalendarContent> map;
	LinearLayout contentll;

	ArrayList<DutyPeson> dutyps;
	/**
	 * Cells of the month on screen, eight per row: a week header cell followed by seven day cells.
	 */
	ArrayList<DutyBean> dutylist;

	GridView gv;

	/**
	 * Term start month and year parsed from BeginDate; maps keys and the onFling bounds are
	 * measured from month_c.
	 */
	int month_c;
	int year_c;
	/**
	 * Running week number shared by successive getCalendar calls; getData sets it to 0 before
	 * building the first month.
	 */
	int weekCounter;
	String text;

	int backLastWeek;
	boolean isBackward = false;
	int weekIndex;
	int weekIndexes;
	int lastWeeks;

	boolean isUp = false;
	int weekNumber;
	int gridFlag = 0;
	int mFlag = 0;
	ArrayList<DutyBean> datalist = new ArrayList<DutyBean>();
	HashMap<String, ArrayList<DutyBean>> maps = new HashMap<String, ArrayList<DutyBean>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dutymanage);
		setTitle("校历查看");
		showBackwardView(true, null);
		specialCalendar = new SpecialCalendar();

		monthTV = (TextView) findViewById(R.id.tv_month);
		contentll = (LinearLayout) findViewById(R.id.content_duty);
		gv = (GridView) findViewById(R.id.gridview_duty);

		// The touch listener reads gestureDetector only when a touch arrives, so it may be created
		// after this call.
		addGV();
		jumpMonth = 0;
		jumpYear = 0;
		// getData closes this dialog on success, on a JSON error and on a network error.
		DialogUtils.showProgressDialog(this);
		getData();
		gestureDetector = new GestureDetector(this);
	}

	private void addGV() {

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.d("wo de shu chu", dutylist.size() + "");
				// Cells with week "0" lie in rows before the term's first counted week, so they
				// have no content.
				if (!dutylist.get(position).getWeek().equals("0")) {
					String week = dutylist.get(position).getWeek().toString();

					contentll.removeAllViews();
					View convertView = LayoutInflater.from(ThereCalendarActivity.this).inflate(R.layout.item_teacher_calendar, null);
					TextView mTV_oneTitle = (TextView) convertView.findViewById(R.id.one_title);
					mTV_oneTitle.setText("第" + week + "周值周领导");
					TextView mTV_towTitle = (TextView) convertView.findViewById(R.id.tow_title);
					mTV_towTitle.setText("第" + week + "周校工作行事历");
					// Week numbers are one-based while map keys are zero-based, hence the minus
					// one.
					CalendarContent cc = map.get((Integer.parseInt(week) - 1) + "");
					if (cc != null) {
						TextView mTV_calendar = (TextView) convertView.findViewById(R.id.tv_item_calendar);
						mTV_calendar.setText(cc.getLeader());
						TextView mTV_content = (TextView) convertView.findViewById(R.id.tv_item_content);
						mTV_content.setText(cc.getContent());
						contentll.addView(convertView);
					} else {
						DialogUtils.showToast("超出范围，没有数据", Toast.LENGTH_SHORT);
					}
				} else {
					DialogUtils.showToast("超出范围，没有数据", Toast.LENGTH_SHORT);
				}
			}
		});
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwarding lets flings over the grid change month; since onDown returns false,
				// the grid still handles the press, so item clicks keep working.
				return ThereCalendarActivity.this.gestureDetector.onTouchEvent(event);
			}
		});
	}

	private void getData() {

		String url = Urls.ThereCalendar + Urls.COMMON_PARAMS + "&method=" + UrlDecryption.MY("getall");
		HttpUtil.sendHttpGET(url, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				// View changes below are posted with runOnUiThread, since this callback is not run
				// as UI work.
				try {
					map = new HashMap<String, CalendarContent>();
					JSONObject js = new JSONObject(response);
					startweek = Integer.parseInt(js.getString("startweek"));
					endweek = Integer.parseInt(js.getString("endweek"));
					// The response holds one entry per week under keys "1" to endweek, each a JSON
					// object encoded as a string; entry i+1 is stored under key i.
					for (int i = 0; i < endweek; i++) {
						CalendarContent cc = new CalendarContent();
						JSONObject jsonObject = new JSONObject(js.getString((i + 1) + ""));
						cc.setContent(jsonObject.getString("content"));
						cc.setLeader(jsonObject.getString("leader"));
						map.put(i + "", cc);
					}
					String BeginDate = js.getString("BeginDate");
					// BeginDate is taken as year/month/day followed by a space; only the part
					// before the space is split.
					String BeginDate2 = BeginDate.substring(0, BeginDate.indexOf(" "));

					String[] str = BeginDate2.split("/");
					year_c = Integer.parseInt(str[0]);
					month_c = Integer.parseInt(str[1]);
					day_c = Integer.parseInt(str[2]);
					boolean flag = true;
					weekCounter = 0;
					int pointMonth = 1;
					int pointDay = 1;
					// At most endweek / 3 - startweek + 1 months are built, e.g. endweek 20 and
					// startweek 1 allow 6. getCalendar lowers monthLimit to monthCounter once
					// weekCounter reaches endweek, which ends the loop after that month.
					monthLimit = endweek / 3;
					monthCounter = startweek;
					while (monthCounter <= monthLimit) {

						// The first month counts weeks from the term's begin day; later months
						// count every row from day 1.
						if (flag) {

							pointMonth = month_c;
							pointDay = day_c;
							flag = false;
						} else {

							pointMonth++;
							pointDay = 1;
						}

						// Month numbers past 12 roll into later years, e.g. year_c Y and
						// pointMonth 14 build year Y + 1, month 2.
						ArrayList<DutyBean> cals = getCalendar(year_c + (pointMonth - 1) / 12, (pointMonth - 1) % 12 + 1, pointDay);
						// Months are keyed by month number counted on from year_c's January (13 is the next January).
						maps.put(String.valueOf(pointMonth), cals);

						monthCounter++;
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Date today = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
							String dangqianri = sdf.format(today);
							String dqy = dangqianri.split("-")[0];
							String dqm = dangqianri.split("-")[1];
							String dqd = dangqianri.split("-")[2];

							int yq = year_c;
							int mh = month_c;
							int dayoftoday = 0;

							int y_c = Integer.parseInt(dqy);
							int m_c = Integer.parseInt(dqm);
							int d_c = Integer.parseInt(dqd);

							// Today's month, counted on from year_c's January, is shown only strictly
							// inside the built month range. jumpMonth is then offset so flings continue
							// from it. Otherwise the start month is shown, located by the start day.
							int mu = (y_c - yq) * 12 + m_c;
							// Example: month_c 9 with four built months (keys 9 to 12) shows today
							// only for mu 10 or 11, leaving jumpMonth at 1 or 2.
							if (mu > mh && mu < mh + maps.size() - 1) {
								monthTV.setText(monthString[m_c - 1]);
								dutylist = maps.get(mu + "");
								// The week of today's day cell picks which week's content fills
								// the panel below the grid.
								dayoftoday = Integer.parseInt(getdangqianmonthday(dutylist, d_c));
								jumpMonth = mu - month_c;
							} else {
								monthTV.setText(monthString[month_c - 1]);
								dutylist = maps.get(month_c + "");
								dayoftoday = Integer.parseInt(getdangqianmonthday(dutylist, day_c));
							}
							adapter = new ThereCalendarAdapter(ThereCalendarActivity.this, dutylist);
							gv.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							View convertView = LayoutInflater.from(ThereCalendarActivity.this).inflate(R.layout.item_teacher_calendar, null);
							TextView mTV_oneTitle = (TextView) convertView.findViewById(R.id.one_title);
							mTV_oneTitle.setText("第" + dayoftoday + "周值周领导");
							TextView mTV_towTitle = (TextView) convertView.findViewById(R.id.tow_title);
							mTV_towTitle.setText("第" + dayoftoday + "周校工作行事历");
							CalendarContent cc = map.get((dayoftoday - 1) + "");
							TextView mTV_calendar = (TextView) convertView.findViewById(R.id.tv_item_calendar);
							mTV_calendar.setText(cc.getLeader());
							TextView mTV_content = (TextView) convertView.findViewById(R.id.tv_item_content);
							mTV_content.setText(cc.getContent());
							contentll.addView(convertView);
							DialogUtils.closeProgressDialog();
						}
					});
				} catch (JSONException e) {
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
					}
				});
			}
		});

	}

	/**
	 * Returns the week string of the first cell whose data equals the given day number. Header
	 * cells hold "" or text ending in 周, so only day cells can match. Returns "" when no cell
	 * matches.
	 */
	private String getdangqianmonthday(ArrayList<DutyBean> dutyBeans, int day) {
		String result = "";
		String currentDay = day + "";
		int size = dutyBeans.size();
		for (int i = 0; i < size; i++) {

			if (dutyBeans.get(i).getData().equals(currentDay)) {
				result = dutyBeans.get(i).getWeek();
				break;
			}
		}
		return result;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean flag = false;
		// A left swipe of more than 120 pixels moves to the next month; jumpMonth is incremented
		// first and rolled back if it leaves the built range.
		if (e1.getX() - e2.getX() > 120) {

			jumpMonth++;

			// Keys run from month_c to month_c + maps.size() - 1, so a valid offset is below
			// maps.size().
			if (jumpMonth < maps.size()) {
				String text = "";
				dutylist = maps.get((month_c + jumpMonth) + "");

				// Months past December (13, 14...) wrap to their names.
				text = monthString[(month_c + jumpMonth - 1) % 12];
				monthTV.setText(text);
				// Re-registers the click and touch listeners on the same grid before the new
				// adapter is set.
				addGV();
				adapter = new ThereCalendarAdapter(ThereCalendarActivity.this, dutylist);
				gv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// 每行 8 格，首格为周次；跳过没有周次的行
				int w = 0;
				// Leading rows of the term's first month have blank headers; w counts them to
				// reach the first numbered row.
				for (int i = 0; i < dutylist.size(); i++) {
					if (dutylist.get(i * 8).getData().equals("")) {
						w++;
						continue;
					} else {
						break;
					}
				}

				String d = dutylist.get(w * 8).getData();
				// A header holds the week number plus the one-character suffix 周, so dropping the
				// last character gives the number, e.g. "5周" becomes 5.
				int gd = Integer.parseInt(d.substring(0, d.length() - 1));

				contentll.removeAllViews();
				View convertView = LayoutInflater.from(ThereCalendarActivity.this).inflate(R.layout.item_teacher_calendar, null);
				TextView mTV_oneTitle = (TextView) convertView.findViewById(R.id.one_title);
				mTV_oneTitle.setText("第" + gd + "周值周领导");
				TextView mTV_towTitle = (TextView) convertView.findViewById(R.id.tow_title);
				mTV_towTitle.setText("第" + gd + "周校工作行事历");
				CalendarContent cc = map.get((gd - 1) + "");
				if (cc != null) {
					TextView mTV_calendar = (TextView) convertView.findViewById(R.id.tv_item_calendar);
					mTV_calendar.setText(cc.getLeader());
					TextView mTV_content = (TextView) convertView.findViewById(R.id.tv_item_content);
					mTV_content.setText(cc.getContent());
					contentll.addView(convertView);
				} else {
					DialogUtils.showToast("超出范围，没有数据", Toast.LENGTH_SHORT);
				}
			} else {
				jumpMonth--;
				DialogUtils.showToast("超出范围，没有数据", Toast.LENGTH_SHORT);
			}
			flag = true;
		} else if (e1.getX() - e2.getX() < -120) {
			jumpMonth--;
			// Equivalent to jumpMonth >= 0, since month_c is the earliest built month.
			if ((month_c + jumpMonth) >= month_c) {

				String text = "";
				dutylist = maps.get((month_c + jumpMonth) + "");
				text = monthString[(month_c + jumpMonth - 1) % 12];
				monthTV.setText(text);

				addGV();
				adapter = new ThereCalendarAdapter(ThereCalendarActivity.this, dutylist);
				gv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				int w = 0;
				for (int i = 0; i < dutylist.size(); i++) {
					if (dutylist.get(i * 8).getData().equals("")) {
						w++;
						continue;
					} else {
						break;
					}
				}
				String d = dutylist.get(w * 8).getData();
				int gd = Integer.parseInt(d.substring(0, d.length() - 1));

				contentll.removeAllViews();
				View convertView = LayoutInflater.from(ThereCalendarActivity.this).inflate(R.layout.item_teacher_calendar, null);
				TextView mTV_oneTitle = (TextView) convertView.findViewById(R.id.one_title);
				mTV_oneTitle.setText("第" + gd + "周值周领导");
				TextView mTV_towTitle = (TextView) convertView.findViewById(R.id.tow_title);
				mTV_towTitle.setText("第" + gd + "周校工作行事历");
				CalendarContent cc = map.get((gd - 1) + "");
				if (cc != null) {
					TextView mTV_calendar = (TextView) convertView.findViewById(R.id.tv_item_calendar);
					mTV_calendar.setText(cc.getLeader());
					TextView mTV_content = (TextView) convertView.findViewById(R.id.tv_item_content);
					mTV_content.setText(cc.getContent());
					contentll.addView(convertView);
				} else {
					DialogUtils.showToast("超出范围，没有数据", Toast.LENGTH_SHORT);
				}

			} else {
				jumpMonth++;
				DialogUtils.showToast("超出范围，没有数据", Toast.LENGTH_SHORT);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Loop position in getData, compared with monthLimit before each getCalendar call.
	 */
	int monthCounter = 0;

	/**
	 * Builds one month as rows of eight cells: a week header, then seven days padded with blanks
	 * to whole weeks. A row gets the next week number when its last day is on or after day;
	 * otherwise its header is blank and it keeps the current weekCounter, which is 0 before the
	 * term's first week.
	 */
	public ArrayList<DutyBean> getCalendar(int year, int month, int day) {
		ArrayList<DutyBean> alist = new ArrayList<DutyBean>();
		ArrayList<DutyBean> list = new ArrayList<DutyBean>();
		isLeapyear = specialCalendar.isLeapYear(year); // 是否为闰年
		daysOfMonth = specialCalendar.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		int dayOfWeek = specialCalendar.getWeekdayOfMonth(year, month); // 某月第一天为星期几

		for (int i = 0; i < dayOfWeek; i++) {
			DutyBean dutyBean = new DutyBean();
			dutyBean.setData("");
			alist.add(dutyBean);
		}

		for (int i = 0; i < daysOfMonth; i++) {
			DutyBean dutyBean = new DutyBean();
			dutyBean.setData(new StringBuilder(String.valueOf(i + 1)).toString());
			alist.add(dutyBean);
		}

		// Pads the last row to seven cells so the lookahead at j + 6 below stays inside the list.
		int index = alist.size() % 7;
		if (alist.size() % 7 == 0) {
			System.out.print("完成");
		} else {
			for (int i = index; i < 7; i++) {
				DutyBean dutyBean = new DutyBean();
				dutyBean.setData("");
				alist.add(dutyBean);
			}
		}
		// 每行开头插入一格周次
		for (int j = 0; j < alist.size(); j++) {

			// Example: three leading blanks, 30 days and day 15 give 35 cells. Rows ending on 4
			// and 11 get blank headers with week 0; rows ending on 18 and 25 and the last row,
			// whose last day is 30, become weeks 1, 2 and 3.
			if (j % 7 == 0) {
				if (j == 0) {

					if (Integer.parseInt(alist.get(6).getData()) >= day) {

						weekCounter++;
						DutyBean dutyBean = new DutyBean();
						dutyBean.setData(new StringBuilder(String.valueOf(weekCounter)).append("周").toString());
						dutyBean.setWeek(new StringBuilder(String.valueOf(weekCounter)).toString());
						list.add(dutyBean);
					} else {

						DutyBean dutyBean = new DutyBean();
						dutyBean.setData("");
						dutyBean.setWeek(new StringBuilder(String.valueOf(weekCounter)).toString());
						list.add(dutyBean);
					}

				} else {

					if (alist.get(j + 6).getData().equals("")) {

						// The last row ends in padding, so the scan steps back to its last real
						// day; the row's first cell is always a day, so the scan stops by g = 0.
						int g = 5;
						while (alist.get(j + g).getData().equals("")) {
							g--;
						}
						if (Integer.parseInt(alist.get(j + g).getData()) >= day) {

							weekCounter++;
							DutyBean dutyBean = new DutyBean();
							dutyBean.setData(new StringBuilder(String.valueOf(weekCounter)).append("周").toString());
							dutyBean.setWeek(new StringBuilder(String.valueOf(weekCounter)).toString());
							list.add(dutyBean);
						}

					} else if (Integer.parseInt(alist.get(j + 6).getData()) >= day) {

						weekCounter++;
						DutyBean dutyBean = new DutyBean();
						dutyBean.setData(new StringBuilder(String.valueOf(weekCounter)).append("周").toString());
						dutyBean.setWeek(new StringBuilder(String.valueOf(weekCounter)).toString());
						list.add(dutyBean);
					} else {

						DutyBean dutyBean = new DutyBean();
						dutyBean.setData("");
						dutyBean.setWeek(new StringBuilder(String.valueOf(weekCounter)).toString());
						list.add(dutyBean);
					}
				}
			}
			// Every original cell, blanks included, takes its row's week, so a tap anywhere in a
			// row resolves to that week.
			DutyBean dutyBean = alist.get(j);
			dutyBean.setWeek(new StringBuilder(String.valueOf(weekCounter)).toString());
			list.add(dutyBean);
		}
		// When the next month does not start at a row start, its first row continues this month's
		// last week. The counter steps back one, and that row's header increments it to the same
		// number again. In the example above, week 3 drops to 2, and the next month's first row is
		// week 3 again.
		int num = specialCalendar.getWeekdayOfMonth(year, month + 1);
		if (num != 0)
			weekCounter--;
		// Checked after the step-back, so reaching endweek here marks this month as the last one
		// getData builds.
		if (weekCounter >= endweek) {

			monthLimit = monthCounter;
		}
		return list;
	}

	private SpecialCalendar specialCalendar = null;
	private int daysOfMonth = 0; // 某一月份的天数
	private boolean isLeapyear = false; // 是否为闰年
	int monthLimit = 0;

	/**
	 * Month names indexed 0 to 11; callers reduce month numbers past 12 with % 12.
	 */
	String monthString[] = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	ArrayList<String> WeekList = new ArrayList<String>();

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Flings that start outside the grid reach onFling through this path.
		return this.gestureDetector.onTouchEvent(event);
	}

	private GestureDetector gestureDetector = null;

	/**
	 * Only onFling acts on gestures; the other callbacks report the event as unhandled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	ArrayList<DutyBean> dutyList1 = new ArrayList<DutyBean>();

}
