/*
 * Builds the day cells of one month for a calendar grid and fetches that month's personal calendar
 * entries from the server. The constructor works out the shown year and month, fills the cell
 * strings and starts the request. The reply is parsed in the HTTP callback. deliver then moves to
 * the main thread to mark covered days in hasNote, refresh the grid and hand the list to the
 * caller's handler. getView reads dayNumber, hasNote, todayPosition and selectPosition, so the
 * note marks appear only after that refresh.
 */
package com.mivino;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行事历月视图的适配器。以当前年月加上 jumpMonth/jumpYear 得到要显示的月份，
 * 格子内容为 "日." 形式（月初前的空格为 "0."）；构造时向服务器取该月的个人行事历，
 * 取到后以 ArrayList&lt;persCalenBean&gt; 作为 msg.obj 发给 handler。
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private SpecialCalendar sc = new SpecialCalendar();
	private int showYear;
	private int showMonth;
	/**
	 * -1 matches no position; it stays -1 unless the shown month is the current one.
	 */
	private int todayPosition = -1;
	private int selectPosition = -1;
	/**
	 * Weekday of the 1st, with 0 for Sunday, which is also the number of blank cells before it.
	 */
	private int dayOfWeek;
	private int daysOfMonth;
	/** 格子内容："日."，空格为 "0." */
	private String[] dayNumber;
	/** 当月有行事历的日期（下标为日） */
	private boolean[] hasNote = new boolean[32];

	public CalendarAdapter(Context context, Resources rs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c, Handler handler) {
		this.context = context;
		this.handler = handler;
		// 月份从 0 起算后加上偏移，再折算成年和月
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		// Example: year_c 2024, month_c 1, jumpMonth -1 gives months = 24288 + 0 - 1 = 24287, so
		// showYear = 2023 and showMonth = 24287 % 12 + 1 = 12.
		showYear = months / 12;
		showMonth = months % 12 + 1;
		dayOfWeek = sc.getWeekdayOfMonth(showYear, showMonth);
		daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showYear), showMonth);
		// Rounds the blanks plus the days up to whole weeks. A month starting on Friday (5) with
		// 31 days gives (5 + 31 + 6) / 7 = 6 rows, which is 42 cells.
		int cells = ((dayOfWeek + daysOfMonth + 6) / 7) * 7;
		dayNumber = new String[cells];
		for (int i = 0; i < cells; i++) {
			// With dayOfWeek 5, cell 5 holds the 1st; cells 0..4 and every cell past the last day
			// become "0." blanks.
			int day = i - dayOfWeek + 1;
			if (day >= 1 && day <= daysOfMonth) {
				dayNumber[i] = day + ".";
				// Today is looked for only when both offsets are zero, because only then is the
				// shown month the current one.
				if (jumpMonth == 0 && jumpYear == 0 && day == day_c) {
					todayPosition = i;
				}
			} else {
				dayNumber[i] = "0.";
			}
		}
		getNotes();
	}

	public int getShowYear() {
		return showYear;
	}

	public int getShowMonth() {
		return showMonth;
	}

	/** 选中某个格子（点击时高亮） */
	public void setSeclection(int position) {
		selectPosition = position;
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		String d = dayNumber[position];
		// Parses the number before the dot. Blanks give 0, which shows empty text and skips the
		// note and selection marks.
		int day = Integer.parseInt(d.substring(0, d.indexOf(".")));
		textView.setText(day == 0 ? "" : String.valueOf(day));
		// Rows start on Sunday, so columns 0 and 6 are Sunday and Saturday.
		textView.setTextColor(position % 7 == 0 || position % 7 == 6 ? Color
				.parseColor("#E53935") : Color.parseColor("#333333"));
		// Reset first, because convertView may be a recycled cell that still shows another day's
		// background.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		if (day > 0 && hasNote[day]) {
			// 有行事历的日期
			convertView.setBackgroundResource(R.drawable.mark);
		}
		// Later backgrounds override earlier ones: the today mark replaces the note mark, and the
		// selection colour covers both.
		if (position == todayPosition) {
			convertView.setBackgroundResource(R.drawable.currentmark);
			textView.setTextColor(Color.WHITE);
		}
		if (position == selectPosition && day > 0) {
			convertView.setBackgroundColor(Color.parseColor("#90CAF9"));
		}
		return convertView;
	}

	/**
	 * 取本月（首日到末日）的个人行事历。回复为 {"data":[{...}]}，也接受顶层数组。
	 */
	private void getNotes() {
		// The range is the whole shown month, for example 2023-12-01 to 2023-12-31; pad keeps
		// month and day at two digits.
		String start = showYear + "-" + pad(showMonth) + "-01";
		String end = showYear + "-" + pad(showMonth) + "-" + pad(daysOfMonth);
		// Each parameter value is passed through UrlDecryption.MY before it is added to the
		// address.
		String address = Urls.PersonalCalendar + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getlist") + "&startdatetime="
				+ UrlDecryption.MY(start) + "&enddatetime="
				+ UrlDecryption.MY(end);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				ArrayList<persCalenBean> list = new ArrayList<persCalenBean>();
				try {
					String body = response.trim();
					// A body that starts with [ is read as the list itself; otherwise the data
					// array of the top-level object is used.
					JSONArray ja = body.startsWith("[") ? new JSONArray(body)
							: new JSONObject(body).getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						persCalenBean bean = new persCalenBean();
						bean.setId(jo.optString("id"));
						bean.setStartdatetime(jo.optString("startdatetime"));
						bean.setEnddatetime(jo.optString("enddatetime"));
						bean.setStarttime(jo.optString("starttime"));
						bean.setTotalday(jo.optString("totalday"));
						bean.setRemark(jo.optString("remark"));
						list.add(bean);
					}
				} catch (JSONException e) {
					// On malformed JSON, the entries parsed before the error are kept and still
					// delivered.
					e.printStackTrace();
				}
				deliver(list);
			}

			@Override
			public void onError(Exception e) {
				// A network failure delivers an empty list, so the handler still gets its one
				// message.
				deliver(new ArrayList<persCalenBean>());
			}
		});
	}

	/** 在主线程标出有记录的日期并把列表交给 handler */
	private void deliver(final ArrayList<persCalenBean> list) {
		// Posting to the main looper keeps the hasNote writes and notifyDataSetChanged on the
		// thread that runs getView.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (persCalenBean bean : list) {
					markDays(bean);
				}
				notifyDataSetChanged();
				// The handler from the constructor must not be null. Since getNotes runs only from
				// the constructor, it gets one message per adapter, with msg.obj set to the list.
				Message msg = handler.obtainMessage();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	/** 把记录覆盖到的本月日期标记出来（日期为 yyyy-M-d） */
	private void markDays(persCalenBean bean) {
		try {
			String[] s = bean.getStartdatetime().split("-");
			String[] e = bean.getEnddatetime().split("-");
			// Year and month are compared as yyyymm numbers; for example, a start of 2023-11-28
			// gives 202311 against a shown 202312.
			int showKey = showYear * 100 + showMonth;
			int sKey = Integer.parseInt(s[0]) * 100 + Integer.parseInt(s[1]);
			int eKey = Integer.parseInt(e[0]) * 100 + Integer.parseInt(e[1]);
			// A record that starts in an earlier month counts from the 1st, and one that ends in a
			// later month runs to the last day. So 2023-11-28 to 2024-01-03 marks all of December
			// 2023.
			int from = sKey < showKey ? 1 : Integer.parseInt(s[2]);
			int to = eKey > showKey ? daysOfMonth : Integer.parseInt(e[2]);
			// Records that lie wholly before or after the shown month mark nothing.
			if (sKey > showKey || eKey < showKey) {
				return;
			}
			for (int d = Math.max(1, from); d <= Math.min(daysOfMonth, to); d++) {
				hasNote[d] = true;
			}
		} catch (Exception ex) {
			// Any bad date, such as a null, a missing part or a non-number, skips only that
			// record.
			ex.printStackTrace();
		}
	}

	private static String pad(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
