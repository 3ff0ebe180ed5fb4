/*
 * Builds the cell list for a calendar GridView in which each row is one week-label cell followed
 * by seven day cells. The eight-argument constructor turns a start year and month plus a month or
 * year jump into a target month and writes that month's name into the given TextView. It then
 * calls getAllData, which runs getCalendar for each month from the target up to leng. getCalendar
 * appends each month's rows to datalist, carries the running week count in weeks from month to
 * month, and stores datalist under the month number in mapList. getView renders each cell's text
 * in gray.
 */
package com.alvarex.schoolCalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivino.DutyBean;
import com.mivino.SpecialCalendar;
import com.alvarex.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日历gridview中的每一个item显示的textview
 */
public class ThereCalendarAdapter extends BaseAdapter {
	private Context context;
	// 判断是否是闰年
	private boolean isLeapyear = false;
	// 某月的天数
	private int daysOfMonth = 0;
	private SpecialCalendar sc = null;
	 public static int startzhou = 0;
	 /**
	  * Set to the end week by the constructor, then overwritten by getCalendar with the week count
	  * reached at the end of each month, before any mid-week step back.
	  */
	 public static int endzhou = 0;
	 /**
	  * True when the month last built by getCalendar is followed by a month that does not start at
	  * index 0, meaning its final row shares a week with that next month.
	  */
	 public static boolean buzaixingqiri = false;
	ArrayList<DutyBean> datalist = new ArrayList<DutyBean>();
	/**
	 * Maps a month number, as a string, to a cell list; getCalendar always puts the same datalist
	 * object, so every key refers to one list holding the rows of all months built so far.
	 */
	HashMap<String, ArrayList<DutyBean>> mapList = new HashMap<String, ArrayList<DutyBean>>();
	int a = 0;

	/**
	 * Month currently being built by the getAllData loop; getCalendar uses it as the map key and
	 * as the new value of leng.
	 */
	private int monthIndex;
	private int leng;//总月份
	/**
	 * Running week number, kept across months so labels keep counting; stepped back by one when a
	 * month ends mid-week so the shared week is not counted twice.
	 */
	private int weeks = 0;//周次
	private int month_c;//定位的月份数
	private int endWeek;

	public ThereCalendarAdapter(Context mcontext, ArrayList<DutyBean> mdatalist) {
		this.datalist = mdatalist;
		context = mcontext;
	}
	/**
	 * 根据绝对月份数，和时间计算出显示那个一个周次
	 * @param monthNum
	 * @param year
	 * @param day
	 */
	private void getAllData(int monthNum,int year,int day) {
		monthIndex = monthNum;
		// Builds the target month and each later month up to leng. Example: target month 9 builds
		// months 9, 10, 11 and 12 unless the end week is reached first.
		for (; monthIndex <= leng; monthIndex++) {
			if(monthIndex == monthNum){
			}
			getCalendar(year, monthIndex, day);
		}
		
		// Switches datalist to the list stored under the start month when that key was built;
		// since every key holds the same list, the rows shown are the same either way.
		if (mapList != null && mapList.get(month_c + "") != null && mapList.get(month_c + "").size() > 0) {
			//定位的时间
			datalist = mapList.get(month_c + "");
		}
		setMapList(mapList);
	}
	public ThereCalendarAdapter(Context mcontext, int month) {
		// Looks up the list stored under month_c plus the given month in this instance's map;
		// getCount reports a null list as zero items.
		int monthth = month_c + month;
		datalist = mapList.get(monthth + "");
		context = mcontext;
	}
	/**
	 * 设置月份即是具体哪一周的周次，
	 * 
	 * @param context
	 * @param jumpMonthCount
	 *            当前日期偏移量
	 * @param jumpYearCount
	 *            点击左右又换当前年份偏移量
	 * @param typeStartTimeYear
	 *            数据上的当前年份
	 * @param typeStartTimeMonth
	 *            数据上的当前月份并将周次计算出来
	 * @param typeCurrenTimeday
	 *            实际的当前的日期
	 * @param yearTv
	 *            显示年月的那个控件
	 */
	public ThereCalendarAdapter(Context context, int jumpMonthCount,
			int jumpYearCount, int typeStartTimeYear, int typeStartTimeMonth,
			int typeCurrenTimeday, TextView yearTv, int endweek) {
		// 由于调用了这个方法说明根据点击左右按钮而 周次或年份跳转，因此直接修改年月信息即可。就用而无需根据哪个天起始日期计算周次。
		month_c = typeStartTimeMonth;
		// leng caps the month loop in getAllData at index 12; getCalendar can lower it to the
		// current month once the week count reaches the end week passed in, which ends the loop
		// after that month.
		leng = 12;
		endzhou = endweek;
		endWeek = endweek;
		sc = new SpecialCalendar();
		this.context = context;
		int stepYear = typeStartTimeYear + jumpYearCount;
		int stepMonth = typeStartTimeMonth + jumpMonthCount;
		int stepday = typeCurrenTimeday;
		// Folds the month offset into a year and a month from 1 to 12. From month 3, a jump of 9
		// gives 12, which stays in the start year as month 12, while a jump of 10 gives 13, which
		// becomes month 1 of the next year.
		if (stepMonth > 0){
			// 往下一个月滑动
			if (stepMonth % 12 == 0) {
				stepYear = typeStartTimeYear + stepMonth / 12 - 1;
				stepMonth = 12;
				yearTv.setText(monthString[(stepMonth <= 12 ? stepMonth - 1 : 0)]);
			} else {
				stepYear = typeStartTimeYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
				yearTv.setText(monthString[(stepMonth <= 12 ? stepMonth - 1 : 0)]);
			}
		}else{
			// 往上一个月滑动
			stepYear = typeStartTimeYear - 1 + stepMonth / 12;
			// Java division and remainder truncate toward zero. From month 3, a jump of -16 gives
			// -13, so the year drops by two (-1 plus -13 / 12 = -1) and the month becomes -13 % 12
			// + 12 = 11; a total of 0 gives month 12 of the previous year.
			stepMonth = stepMonth % 12 + 12;// 得到偏移量前的初始
			int yz = stepMonth % 12;// 得到偏移量前的初始前的月份
			// Index stepMonth - 1 maps months 1 to 12 onto the month-name array.
			yearTv.setText(monthString[(stepMonth >= 0 ? (stepMonth - 1) : 0)]);
		}
		getAllData(stepMonth,stepYear,stepday);
	}
	public HashMap<String, ArrayList<DutyBean>> getMapList() {
		return mapList;
	}

	public void setMapList(HashMap<String, ArrayList<DutyBean>> mapList) {
		this.mapList = mapList;
	}

	String[] monthString = new String[] { "一月", "二月", "三月", "四月", "五月","六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	/**
	 * 
	 * @param year
	 * @param month
	 * @param day1
	 */
	public void getCalendar(int year, int month, int day1) {
		ArrayList<DutyBean> dutyList = new ArrayList<DutyBean>();
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		// Used as the count of blank cells placed before day 1.
		int week = sc.getWeekdayOfMonth(year, month);
			for (int i = 0; i < week; i++) {//补齐开始最前面一周的
				DutyBean daty = new DutyBean();
				daty.setData("");
				dutyList.add(daty);// 加入集合
			}
			for (int j = 0; j < daysOfMonth; j++) { // 加入日历的正数部分
				DutyBean daty = new DutyBean();
				daty.setData("" + (j + 1));
				dutyList.add(daty);
			}
			if (dutyList.size() % 7 == 0) { // 如果最后一周刚好是完整的
				// 好极了，结束了
				System.out.print("完成");
			} else {// 如果最后一周不完整，补齐最后一周的
				// Pads the last row to seven cells: 33 cells leave a remainder of 5, so two blanks
				// are added, giving 35.
				int yu = dutyList.size() % 7;
				for (int i = yu; i < 7; i++) {
					DutyBean daty = new DutyBean();
					daty.setData("");
					dutyList.add(daty);
				}
			}
			// Before each group of seven day cells, one label cell is added to datalist. It gets a
			// week number when the row's first day plus 6 reaches day1, and is blank otherwise.
			// Example with day1 = 10 and three leading blanks: row one starts with day 1 and 1 + 6
			// = 7 < 10, so its label is blank; row two starts with day 5 and 5 + 6 = 11, so it
			// gets the next number.
			for (int i = 0; i < dutyList.size(); i++) {

				if (i % 7 == 0) {
					DutyBean daty = new DutyBean();
					if (i == 0) {
						// The first row can begin with blank cells that would not parse, so it
						// reads the cell at index max(week, 1) instead of index 0.
						if (Integer.parseInt((dutyList.get(Math.max(week, 1))).getData()) + 6 >= day1) {
							weeks++;
							// Numbers below 10 get a leading zero, so labels run 01周 to 09周 and
							// then 10周.
							if (weeks < 10) {
								daty.setData("0" + weeks + "周");
							} else {
								daty.setData(weeks + "周");
							}
							datalist.add(daty);
						} else {
							DutyBean daty1 = new DutyBean();
							daty1.setData("");
							datalist.add(daty1);
						}
					} else if (Integer.parseInt((dutyList.get(i)).getData()) + 6 >= day1) {
						weeks++;
						if (weeks < 10) {
							daty.setData("0" + weeks + "周");
						} else {
							daty.setData(weeks + "周");
						}
						datalist.add(daty);
					} else {
						DutyBean daty1 = new DutyBean();
						daty1.setData("");
						datalist.add(daty1);
					}
				}
				DutyBean daty = dutyList.get(i);
				datalist.add(daty);
			}
			if(weeks >= endWeek){
				leng = monthIndex;	
			}
			//这个是上一个给的值
			endzhou = weeks;
			//这个值就是给判断当前月有特殊情况
			int weeknext = sc.getWeekdayOfMonth(year, month+1);//下一个月第一个周几；
	        // When the next month does not start at index 0, this month's last row continues into
	        // it. weeks therefore steps back one, and the next month's first numbered row repeats
	        // that number: a last row labelled 05 leaves weeks at 4, so the next label is 05
	        // again.
	        if(weeknext != 0){//如果又一个已0为结束减一周；
	        	weeks--;
	        	buzaixingqiri=true;
	        }else{
	        	buzaixingqiri = false;
	        }
		String key = monthIndex + "";
		mapList.put(key, datalist);
	}

	@Override
	public int getCount() {
		// A null list, as the two-argument constructor can leave, counts as zero cells.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DutyBean duty = datalist.get(position);
		if (convertView == null) {
			// Inflates calendar_item only when no recycled view is passed in; a reused view just
			// has its text and color reset below.
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		String d = duty.getData();
		textView.setText(d);
		textView.setTextColor(Color.GRAY);
		return convertView;
	}
}
