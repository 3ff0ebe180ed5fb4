/*
 * Shows one month of a school term calendar as a table fetched from a server, with month-by-month
 * navigation limited to the term's first and last months. onCreate records today's date, builds
 * the views and requests the current month. Each request goes from getData to HttpUtil, which
 * reports back through onFinish or onError. onFinish parses the wrapped JSON into the shared
 * weeks, days and events fields and the term bounds, then onFinishView rebuilds the whole table
 * from them. The display year and month change before a request is sent, and loadedYear and
 * loadedMonth keep the last month that loaded so onErrorView can roll back to it.
 */
package com.alvarex.schoolCalendar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCalendarActivity extends TitleActivity implements
		HttpCallbackListener {

	private TextView mYearMonth; // 顯示年月
	private TableLayout calendarTable;

	// 讀取當前年月
	private Calendar calendar;
	private int displayYear; // 顯示的年
	private int displayMonth; // 顯示的月
	private int displayDay; // 顯示的日
	/**
	 * Snapshot of the last month that rendered successfully; onErrorView copies it back into
	 * displayYear and displayMonth.
	 */
	private int loadedYear; // 已載入的年
	private int loadedMonth; // 已載入的月
	/**
	 * Start as the device's year and month, then are replaced by the year and month in each server
	 * response and shown in the header.
	 */
	private String curYear;
	private String curMonth;
	/**
	 * Device date taken once in onCreate, as unpadded strings such as "7", and compared by string
	 * equality in checkdata.
	 */
	private String LYEAR; // 當前年
	private String LMONTH; // 當前月
	private String LDATE; // 當前日
	/**
	 * Week labels from the response, one per table row after the header.
	 */
	private String[] weeks;
	/**
	 * Term bounds from the last successful response; they stay null until one arrives, and the
	 * arrow buttons check for that.
	 */
	private String beginYear;
	private String beginMonth;
	private String endYear;
	private String endMonth;

	/**
	 * Scratch references reused for each inflated cell while onFinishView builds the table.
	 */
	private View itemView;
	private TextView itemText;
	private LinearLayout itemLL;
	/**
	 * Weekday column headers, Monday first, matching seven days per row.
	 */
	private String[] nums = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * Month at startup, passed as the month argument of checkdata for every day.
	 */
	private String aMonth;

	private List<Event> events = new ArrayList<Event>();
	private List<Day> days = new ArrayList<Day>();

	private SharedPreferences preferences;

	private ImageButton previa;// 上個月
	private ImageButton next;// 下個月

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("当期校历");
		// preferences must be set before getData, which reads the login values from it.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(SchoolCalendarActivity.this);
		// 初始化当前日期
		calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR) + "";
		LYEAR = curYear;
		displayYear = Integer.parseInt(LYEAR);

		curMonth = (calendar.get(Calendar.MONTH) + 1) + "";
		LMONTH = curMonth;
		displayMonth = Integer.parseInt(LMONTH);
		loadedYear = displayYear;
		loadedMonth = displayMonth;

		LDATE = calendar.get(Calendar.DATE) + "";
		aMonth = curMonth;
		setContentView(R.layout.activity_schoolcalendar);
		// initView has to run before the first request because onFinishView and onErrorView use
		// the views and buttons it looks up.
		initView();
		// The progress dialog is closed by onFinishView or onErrorView.
		DialogUtils.showProgressDialog(SchoolCalendarActivity.this);
		getData(curYear, curMonth);
	}

	private void initView() {
		mYearMonth = (TextView) findViewById(R.id.tvCurrentMonth);
		calendarTable = (TableLayout) findViewById(R.id.tl_calendar);
		previa = (ImageButton) findViewById(R.id.btnPreMonth);
		next = (ImageButton) findViewById(R.id.btnNextMonth);
		// 上个月点击事件
		previa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtils.showProgressDialog(SchoolCalendarActivity.this);
				// Disabling the button stops repeat taps until the load finishes; every early
				// return and both result views enable it again.
				previa.setEnabled(false);
				// Term bounds are unknown until a load succeeds, so the shown month is loaded again.
				if (beginYear == null || beginMonth == null) {
					getData(displayYear + "", displayMonth + "");
					return;
				}
				// Example with the term starting 2023/9: from 2024/1 the month becomes 0, wraps to
				// 2023/12 and loads; from 2023/9 it becomes 8, which is before 9, so it is
				// reverted and a toast is shown.
				displayMonth = displayMonth - 1;
				int sMonth = Integer.parseInt(beginMonth);
				int sYear = Integer.parseInt(beginYear);
				if (displayYear < sYear) {
					displayMonth = displayMonth + 1;
					DialogUtils.showToast("已经是第一周了", Toast.LENGTH_LONG);
					DialogUtils.closeProgressDialog();
					previa.setEnabled(true);
					return;
				}
				if (displayMonth == 0) {
					displayMonth = 12;
					displayYear = displayYear - 1;
				}
				if (displayYear == sYear && displayMonth < sMonth) {
					displayMonth = displayMonth + 1;
					DialogUtils.showToast("已经是第一周了", Toast.LENGTH_LONG);
					DialogUtils.closeProgressDialog();
					previa.setEnabled(true);
					return;
				}

				getData(displayYear + "", displayMonth + "");
			}
		});
		// 下个月点击事件
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtils.showProgressDialog(SchoolCalendarActivity.this);
				next.setEnabled(false);
				// Term bounds are unknown until a load succeeds, so the shown month is loaded again.
				if (endYear == null || endMonth == null) {
					getData(displayYear + "", displayMonth + "");
					return;
				}
				// Example with the term ending 2024/7: from 2023/12 the month becomes 13, wraps to
				// 2024/1 and loads; from 2024/7 it becomes 8, which is past 7, so it is reverted.
				displayMonth = displayMonth + 1;
				int sYear = Integer.parseInt(endYear);
				int sMonth = Integer.parseInt(endMonth);
				if (displayYear > sYear) {
					displayMonth = displayMonth - 1;
					DialogUtils.showToast("已经是最后一周了", Toast.LENGTH_LONG);
					DialogUtils.closeProgressDialog();
					next.setEnabled(true);
					return;
				}
				if (displayMonth > 12) {
					displayMonth = 1;
					displayYear = displayYear + 1;
				}
				if (sYear == displayYear && sMonth < displayMonth) {
					displayMonth = displayMonth - 1;
					DialogUtils.showToast("已经是最后一周了", Toast.LENGTH_LONG);
					DialogUtils.closeProgressDialog();
					next.setEnabled(true);
					return;
				}
				getData(displayYear + "", displayMonth + "");
			}
		});
	}

	private void getData(String year, String month) {
		// Each query value goes through UrlDecryption.MY; jsoncallback=abc is why onFinish expects
		// the JSON wrapped as abc(...).
		String URL = Urls.SchoolCalendarURL + "?method="
				+ UrlDecryption.MY("query_xiaoli") + "&username="
				+ UrlDecryption.MY(preferences.getString("userName", null))
				+ "&role="
				+ UrlDecryption.MY(preferences.getString("role", null))
				+ "&schoolId="
				+ UrlDecryption.MY(preferences.getString("schoolID", null))
				+ "&token="
				+ UrlDecryption.MY(preferences.getString("token", null))
				+ "&year=" + UrlDecryption.MY(year) + "&month="
				+ UrlDecryption.MY(month) + "&jsoncallback=" + "abc";
		HttpUtil.sendHttpGET(URL, this);
	}

	public void onFinish(String response) {
		try {
			// Takes the text between the first "abc(" and the last ")"; with no ")" the end index
			// is -1 and substring throws, which the catch below handles.
			String json = response.substring(response.indexOf("abc(") + "abc(".length(), response.lastIndexOf(")"));
			JSONObject jo = new JSONObject(json);
			curYear = jo.getString("year");
			curMonth = jo.getString("month");
			beginYear = jo.getString("beginYear");
			beginMonth = jo.getString("beginMonth");
			endYear = jo.getString("endYear");
			endMonth = jo.getString("endMonth");
			JSONArray jaWeeks = jo.getJSONArray("weeks");
			weeks = new String[jaWeeks.length()];
			for (int i = 0; i < jaWeeks.length(); i++) {
				JSONObject joWeek = jaWeeks.getJSONObject(i);
				weeks[i] = joWeek.getString("number");
			}
			JSONArray jaDays = jo.getJSONArray("days");
			days.clear();
			for (int i = 0; i < jaDays.length(); i++) {
				JSONObject joDay = jaDays.getJSONObject(i);
				Day day = new Day();
				// A day marked as today gets the code "3" in place of its server color, so it gets
				// the highlight background but not the gray or red text.
				if (checkdata(curYear, aMonth, joDay.getString("number"))) {
					day.setNumber(joDay.getString("number"));
					day.setColor("3");
				} else {
					day.setNumber(joDay.getString("number"));
					day.setColor(joDay.getString("color"));
				}
				days.add(day);
			}
			JSONArray jaEvents = jo.getJSONArray("events");
			events.clear();
			for (int i = 0; i < jaEvents.length(); i++) {
				JSONObject joEvent = jaEvents.getJSONObject(i);
				Event event = new Event();
				event.setTitle(joEvent.getString("Title"));
				event.setBegin(joEvent.getString("Begin"));
				event.setEnd(joEvent.getString("End"));
				events.add(event);
			}
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			onError(e);
			return;
		}
		// Drawing is posted to the UI thread. After a JSONException the error path runs instead.
		runOnUiThread(new Runnable() {
			public void run() {
				onFinishView();
			}
		});
	}

	/**
	 * 判断给定的日期是否为今天
	 * 
	 * @param cyear
	 *            年
	 * @param cmonth
	 *            月
	 * @param cday
	 *            日
	 * @return true为添加背景的当前天，false为不为当前天
	 */
	private boolean checkdata(String cyear, String cmonth, String cday) {
		// True only when day, month and year all match as exact strings, so a padded day such as
		// "07" never matches LDATE "7".
		boolean check = true;
		if (!(cday.equals(LDATE)))
			check = false;
		else if (!(cmonth.equals(displayMonth + "")))
			check = false;
		else if (!(cyear.equals(LYEAR)))
			check = false;
		return check;
	}

	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			public void run() {
				onErrorView();
			}
		});
	}

	private void onFinishView() {
		mYearMonth.setText(curYear + "年" + curMonth + "月");
		calendarTable.removeAllViews();
		TableRow first = new TableRow(SchoolCalendarActivity.this);
		itemView = LayoutInflater.from(SchoolCalendarActivity.this).inflate(
				R.layout.item_calendar, null);
		itemText = (TextView) itemView.findViewById(R.id.tv_item_calendar);
		itemText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		itemText.setHeight((int) getResources().getDimension(
				R.dimen.height_row_weixin));
		itemText.setText("星期\n周\n次");
		first.addView(itemView);
		for (String str : nums) {
			itemView = LayoutInflater.from(SchoolCalendarActivity.this)
					.inflate(R.layout.item_calendar, null);
			itemText = (TextView) itemView.findViewById(R.id.tv_item_calendar);
			itemText.setHeight((int) getResources().getDimension(
					R.dimen.height_row_weixin));
			itemText.setText(str);
			first.addView(itemView);
		}
		calendarTable.addView(first);
		// 按周次逐行显示日期
		int totalRowNumber = weeks.length;
		for (int i = 1; i <= totalRowNumber; i++) {
			// 创建行
			TableRow tr = new TableRow(SchoolCalendarActivity.this);
			// 每行的内容数
			int contentNumberOfRow;
			if (i * 7 > days.size()) {
				contentNumberOfRow = days.size() - (i - 1) * 7;
			} else {
				contentNumberOfRow = 7;
			}
			itemView = LayoutInflater.from(SchoolCalendarActivity.this)
					.inflate(R.layout.item_calendar, null);
			itemText = (TextView) itemView.findViewById(R.id.tv_item_calendar);
			itemText.setText(weeks[i - 1]);
			tr.addView(itemView);
			for (int n = 1; n <= contentNumberOfRow; n++) {
				itemView = LayoutInflater.from(SchoolCalendarActivity.this)
						.inflate(R.layout.item_calendar, null);
				itemText = (TextView) itemView
						.findViewById(R.id.tv_item_calendar);
				itemLL = (LinearLayout) itemView
						.findViewById(R.id.ll_item_calendar);
				Day d = days.get((i - 1) * 7 + (n - 1));// 获取日期
				itemText.setText(d.getNumber());
				// Color codes: "1" gray text, "2" red text, "0" default text, "3" today's
				// background highlight.
				if (d.getColor().equals("1")) {
					itemText.setTextColor(Color.GRAY);
				} else if (d.getColor().equals("0")) {
				} else if (d.getColor().equals("2")) {
					itemText.setTextColor(Color.RED);
				}
				if (d.getColor().equals("3")) {
					itemLL.setBackgroundColor(getResources().getColor(
							R.color.calendar_crent));
				}
				tr.addView(itemView);
			}
			calendarTable.addView(tr);
		}
		// The note row has a one-column label cell, then a content cell spanning the seven weekday
		// columns.
		TableRow note = new TableRow(SchoolCalendarActivity.this);
		itemView = LayoutInflater.from(SchoolCalendarActivity.this).inflate(
				R.layout.item_calendar_note, null);
		note.setBackgroundColor(getResources().getColor(R.color.gray));
		itemText = (TextView) itemView.findViewById(R.id.tv_item_calendar);
		itemText.setText("记\n事");
		itemText.setTextSize(18);
		itemText.setEms(1);
		TableRow.LayoutParams lpnote = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
		lpnote.setMargins(2, 2, 2, 2);
		note.addView(itemView, lpnote);
		itemView = LayoutInflater.from(SchoolCalendarActivity.this).inflate(
				R.layout.item_calendar_note_content, null);
		itemText = (TextView) itemView.findViewById(R.id.tv_item_calendar);
		String dsp = "";
		for (int i = 0; i < events.size(); i++) {
			Event et = events.get(i);
			// Each event becomes one line, begin~end followed directly by the title with no
			// separator.
			dsp += et.getBegin() + "~" + et.getEnd() + et.getTitle() + "\n";
		}
		itemText.setText(dsp);
		itemText.setTextSize(15);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
		lp.span = 7;
		lp.setMargins(2, 2, 2, 2);
		note.addView(itemView, lp);
		calendarTable.addView(note);
		DialogUtils.closeProgressDialog();
		// Only now does the shown month count as loaded, so a later failed request rolls back to
		// it.
		loadedYear = displayYear;
		loadedMonth = displayMonth;
		previa.setEnabled(true);
		next.setEnabled(true);
	}

	private void onErrorView() {
		// Undoes the month change a button made before the failed request, keeping the display
		// fields in step with the table on screen.
		displayYear = loadedYear;
		displayMonth = loadedMonth;
		DialogUtils.closeProgressDialog();
		previa.setEnabled(true);
		next.setEnabled(true);
	}

	/**
	 * Holds one table cell: the day number text and its color code string.
	 */
	private class Day {
		String number;
		String color;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

	}

	/**
	 * Holds one note entry from the response's events array: title, begin and end as strings.
	 */
	private class Event {
		private String Title;
		private String Begin;
		private String End;

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getBegin() {
			return Begin;
		}

		public void setBegin(String begin) {
			Begin = begin;
		}

		public String getEnd() {
			return End;
		}

		public void setEnd(String end) {
			End = end;
		}

	}
}
