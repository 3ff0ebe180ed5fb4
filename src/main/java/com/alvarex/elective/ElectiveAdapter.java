/*
 * Builds week-by-week calendar rows for a list view and places schedule entries into their day
 * cells. A flat DutyBean list holds eight entries per row: a week header followed by seven day
 * cells. The list is either passed in or built by getCaledarNumber, which lays out consecutive
 * months from a start date. getView reads its row's eight entries, clears the seven slot views,
 * and then fills the slots selected by each Selecttime's week value, so every row shows the same
 * slots. Tapping a filled slot whose day is today or earlier starts ElectiveDetail with the list,
 * the tapped index and the ids.
 */
package com.alvarex.elective;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivino.DutyBean;
import com.mivino.SpecialCalendar;
import com.alvarex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ElectiveAdapter extends BaseAdapter {
	private Context context;
	/**
	 * isLeapyear and daysOfMonth are scratch values that getCaledarNumber overwrites on each call.
	 */
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的天数
	private int weeks;
	private int totalWeeks;
	private SpecialCalendar sc = null;
	/**
	 * getCaledarNumber only prepends leading days while this is true, and it ends a call over a
	 * non-empty list with it false, so a second call adds no leading days.
	 */
	boolean firstMonth = true;
	/**
	 * Each entry's week value picks a column, from "1" to "7", and its start class becomes that
	 * slot's text in every row.
	 */
	private List<Selecttime> selecttimeList;
	private String ID;
	private String choose;
	/**
	 * Holds eight entries per row: a header whose data is "N周" and whose mark ends in "月", then
	 * seven day cells whose marks are dates in the form year/month/day.
	 */
	private ArrayList<DutyBean> dutyLists;// 日历列表
	/**
	 * Holds the current date as yyyy-MM-dd, captured once in the second constructor; the first
	 * constructor leaves it unset.
	 */
	private String today;
	
	/**
	 * sc must be assigned before getCaledarNumber runs, because that method reads it; ID, choose
	 * and today stay unset on this path.
	 */
	public ElectiveAdapter(Context context,int year,int month,int day,int TotalWeeks,List<Selecttime> selecttimeList){
		this.context = context;
		this.totalWeeks = TotalWeeks;
		sc = new SpecialCalendar();
		this.selecttimeList = selecttimeList;
		dutyLists = getCaledarNumber(TotalWeeks,year, month,day);
	}
	/**
	 * The given list is used as is and must already follow the eight-entries-per-row layout; sc
	 * stays null, so getCaledarNumber cannot be used on an instance built here.
	 */
	public ElectiveAdapter(Context context,ArrayList<DutyBean> list,int TotalWeeks,List<Selecttime> selecttimeList,String titles,String id){
		this.context = context;
		dutyLists = list;
		this.totalWeeks = TotalWeeks;
		this.selecttimeList=selecttimeList;
		this.choose=titles;
		this.ID=id;
		
		Date date=new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.today=sdf.format(date);
	}

/**
 * Both strings are parsed as yyyy-MM-dd, and the method returns 1 when the first date is later, -1
 * when it is earlier, and 0 when they are equal.
 */
public static int compare_date(String DATE1, String DATE2) {
	    
	        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	        try {
	            Date dt1 = df.parse(DATE1);
	            Date dt2 = df.parse(DATE2);
	            if (dt1.getTime() > dt2.getTime()) {
	                System.out.println("dt1 在dt2");
	                return 1;
	            } else if (dt1.getTime() < dt2.getTime()) {
	                System.out.println("dt1在dt2后");
	                return -1;
	            } else {
	                return 0;
	            }
	        } catch (Exception exception) {
	            exception.printStackTrace();
	        }
	        return 0;
	    }

	@Override
	public int getCount() {
		return totalWeeks;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		final DutyBean duty = dutyLists.get(position*8);
		// p is the index of this row's header; day column k, from 1 to 7, is at p + k, and that
		// index is what the click handlers read and send.
		final int p = position*8;
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.item_electivero_content, null);
		}
		int lng = dutyLists.size();
		for(int i=0; i<8; i++) {
			// An index exactly one past the end repeats the last entry; for example, with size 47,
			// position 5 and i 7 the index 47 becomes 46. An index further past the end is not
			// adjusted.
			DutyBean dutys = dutyLists.get(position*8+i==lng? lng-1 : position*8+i);
			// The header entry supplies both the month label (its mark) and the week label (its
			// data).
			if(i==0){
				((TextView) convertView.findViewById(R.id.month_tv_item)).setText(dutys.getMark());
				((TextView) convertView.findViewById(R.id.week_tv_item)).setText(dutys.getData());
			}
			if(i==1){
				((TextView) convertView.findViewById(R.id.weekzore_tv_item)).setText(dutys.getData());
			}
			if(i==2){
				((TextView) convertView.findViewById(R.id.weekone_tv_item)).setText(dutys.getData());
			}
			if(i==3){
				((TextView) convertView.findViewById(R.id.weektow_tv_item)).setText(dutys.getData());
			}
			if(i==4){
				((TextView) convertView.findViewById(R.id.weekthere_tv_item)).setText(dutys.getData());
			}
			if(i==5){
				((TextView) convertView.findViewById(R.id.weekfore_tv_item)).setText(dutys.getData());
			}
			if(i==6){
				((TextView) convertView.findViewById(R.id.weekfifv_tv_item)).setText(dutys.getData());
			}
			if(i==7){
				((TextView) convertView.findViewById(R.id.weeksix_tv_item)).setText(dutys.getData());
			}
		}

		int leng = selecttimeList.size();
		// Because convertView may be recycled from another row, the slots are cleared first;
		// otherwise that row's text and listeners would stay on slots that no Selecttime fills
		// here.
		initView(convertView);
		if(selecttimeList.size()>0){
			for(int i=0;i<leng;i++){
				// St is final so the listener can capture it; when two entries share the same week
				// value, the later one overwrites the slot's text and listener.
				final Selecttime St=selecttimeList.get(i);
				if(St.getWeek().equals("1")){
					((TextView)convertView.findViewById(R.id.conentone_tv_item)).setText("第"+St.getStartClass().toString()+"节");
					((TextView)convertView.findViewById(R.id.conentone_tv_item)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						// The check runs at tap time; the cell mark "2024/3/8" becomes "2024-3-8",
						// and with today 2024-03-10 the result is 1, so the detail opens, while a
						// mark of 2024/3/12 gives -1 and nothing happens.
						if(compare_date(today,dutyLists.get(p+1).getMark().toString().replace("/", "-"))>=0)
							{
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								// The whole ArrayList travels as a Serializable extra, and "p"
								// tells the receiver which entry in it was tapped.
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+1);
								intent.putExtra("title", choose);
								context.startActivity(intent);
							}
						}
					});
				}
				if(St.getWeek().equals("2")){
					((TextView)convertView.findViewById(R.id.conenttow_tv_item)).setText("第"+St.getStartClass().toString()+"节");
					((TextView)convertView.findViewById(R.id.conenttow_tv_item)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(compare_date(today,dutyLists.get(p+2).getMark().toString().replace("/", "-"))>=0)
							{
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("title", choose);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+2);
								context.startActivity(intent);
							}
						}
					});	
				}
				if(St.getWeek().equals("3")){
					((TextView)convertView.findViewById(R.id.conentthere_tv_item)).setText("第"+St.getStartClass().toString()+"节");
					((TextView)convertView.findViewById(R.id.conentthere_tv_item)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(compare_date(today,dutyLists.get(p+3).getMark().toString().replace("/", "-"))>=0)
							{
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("title", choose);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+3);
								context.startActivity(intent);
							}
						}
					});	
				}
				if(St.getWeek().equals("4")){
					((TextView)convertView.findViewById(R.id.conentfore_tv_item)).setText("第"+St.getStartClass().toString()+"节");
					((TextView)convertView.findViewById(R.id.conentfore_tv_item)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(compare_date(today,dutyLists.get(p+4).getMark().toString().replace("/", "-"))>=0)
							{
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("title", choose);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+4);
								context.startActivity(intent);
							}
						}
					});	
				}
				if(St.getWeek().equals("5")){
					((TextView)convertView.findViewById(R.id.conentfif_tv_item)).setText("第"+St.getStartClass().toString()+"节");
					((TextView)convertView.findViewById(R.id.conentfif_tv_item)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(compare_date(today,dutyLists.get(p+5).getMark().toString().replace("/", "-"))>=0)
							{
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("title", choose);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+5);
								context.startActivity(intent);
							}
						}
					});	
				}
				if(St.getWeek().equals("6")){
					((TextView)convertView.findViewById(R.id.conentsix_tv_item)).setText("第"+St.getStartClass().toString()+"节");
						// Unlike the other six slots, this one compares dates when the row is
						// bound, and attaches a listener only if the day is already reached;
						// otherwise the slot keeps the null listener set by initView.
						if(compare_date(today,dutyLists.get(p+6).getMark().toString().replace("/", "-"))>=0)
						{
							((TextView)convertView.findViewById(R.id.conentsix_tv_item)).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("title", choose);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+6);
								context.startActivity(intent);
								}
							});	
						}
				}
				// Week value "7" maps to the slot view conentzore and to the last day column at p
				// + 7.
				if(St.getWeek().equals("7")){
					((TextView)convertView.findViewById(R.id.conentzore_tv_item)).setText("第"+St.getStartClass().toString()+"节");
					((TextView)convertView.findViewById(R.id.conentzore_tv_item)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(compare_date(today,dutyLists.get(p+7).getMark().toString().replace("/", "-"))>=0)
							{
								Intent intent = new Intent(context,ElectiveDetail.class);
								intent.putExtra("ID", ID);
								intent.putExtra("TimeID", St.getID());
								intent.putExtra("selectList", dutyLists);
								intent.putExtra("title", choose);
								intent.putExtra("class", St.getStartClass());
								intent.putExtra("p", p+7);
								context.startActivity(intent);
							}
						}
					});	
				}
			}
		}
		return convertView;
	}
	/**
	 * Clears the text and the click listeners of all seven slots of a recycled row.
	 */
	private void initView(View convertView)
	{
		 ((TextView)convertView.findViewById(R.id.conentone_tv_item)).setText("");
		 ((TextView)convertView.findViewById(R.id.conenttow_tv_item)).setText("");
		 ((TextView)convertView.findViewById(R.id.conentthere_tv_item)).setText("");
		 ((TextView)convertView.findViewById(R.id.conentfore_tv_item)).setText("");
		 ((TextView)convertView.findViewById(R.id.conentfif_tv_item)).setText("");
		 ((TextView)convertView.findViewById(R.id.conentsix_tv_item)).setText("");
		 ((TextView)convertView.findViewById(R.id.conentzore_tv_item)).setText("");
		 convertView.findViewById(R.id.conentone_tv_item).setOnClickListener(null);
		 convertView.findViewById(R.id.conenttow_tv_item).setOnClickListener(null);
		 convertView.findViewById(R.id.conentthere_tv_item).setOnClickListener(null);
		 convertView.findViewById(R.id.conentfore_tv_item).setOnClickListener(null);
		 convertView.findViewById(R.id.conentfif_tv_item).setOnClickListener(null);
		 convertView.findViewById(R.id.conentsix_tv_item).setOnClickListener(null);
		 convertView.findViewById(R.id.conentzore_tv_item).setOnClickListener(null);
	}
	/**
	 * Builds the flat row list in two passes: first a plain run of day cells covering several
	 * months, then a regrouping into seven-day rows, each preceded by a week header, stopping
	 * after TotalWeeks weeks.
	 */
	public ArrayList<DutyBean> getCaledarNumber(int TotalWeeks,int year,int month,int day) {
		
		ArrayList<DutyBean> dutyList = new ArrayList<DutyBean>();
		ArrayList<DutyBean> dutyLists = new ArrayList<DutyBean>();
		int week = 0;
		int months = month;
		// week2 is used as the number of previous-month days placed before day 1 of the start
		// month.
		int week2 = sc.getWeekdayOfMonth(year, months);
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		int lastMonthDays = sc.getDaysOfMonth(isLeapyear, months - 1); // 上个月天数
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, months); // 获得当前月份的天数
	
		// One month is added per pass, so TotalWeeks 20 gives 20 / 3 = 6 months, with integer
		// division.
		for (int j=0; j<TotalWeeks/3; j++) {
			if (firstMonth) {
				firstMonth = false;
				for (int i = 0; i < week2; i++) {
					// Fills the days of the first week that fall before the 1st. For example, with
					// lastMonthDays 31 and week2 3 this gives 29, 30, 31. The mark uses the
					// previous month.
					final int day2 = (lastMonthDays - (week2 - i) + 1);
					DutyBean duty = new DutyBean();
					duty.setData(day2 + "");
					// For January the previous month is taken as 12 of year - 1.
					duty.setMark((months == 1 ? year - 1 : year) + "/" + (months == 1 ? 12 : months - 1) + "/" + day2);
					dutyList.add(duty);
				}
			}
			// The length is looked up again for each month using that month's own year, unlike the
			// value computed before the loop, which used the start year.
			daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(year), months); // 获得当前月份的天数
			for (int i = 0; i < daysOfMonth; i++) {
				DutyBean duty = new DutyBean();
				int day2 = (i + 1);
				duty.setData(day2 + "");
				duty.setMark(year + "/" + (months) + "/" + day2);
				dutyList.add(duty);
			}
			// Moving past December wraps to month 1 of the next year.
			months++;
			if (months > 12) {
				months = 1;
				year++;
			}
		}
		// The start month's length is restored here for the row-splitting pass below.
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
		//设置是否首位
		firstMonth=true;
		for (int i = 0; i < dutyList.size(); i++) {
			if (i > daysOfMonth + week2)
				firstMonth = false;
			if ((i) % 7 == 0) {
				// Because firstMonth is set false at the end of every pass, only i == 0 sees it
				// true; every later row boundary takes the else branch and starts a new week
				// unconditionally.
				if(firstMonth)
				{
					
					// Row 0 becomes week 1 only if its seventh day number is at least day. For
					// example, with week2 3 the seventh entry is day 4, so day 2 starts week 1 in
					// row 0, while day 10 skips row 0 and makes row 1, at i = 7, week 1.
					if (i == 0)
					{
						//周判断是否取周
						if (Integer.parseInt(dutyList.get(6).getData())>=day) {
							week += 1;
							DutyBean duty = new DutyBean();
							duty.setData((week) + "周");
							duty.setWeek(week+"");
							duty.setMark((dutyList.get(6).getMark())+"月");
							dutyLists.add(duty);
						}
					}
					else 
					{
						//周判断是否取周
						if (Integer.parseInt(dutyList.get(i+1).getData())>=day) {
							week += 1;
							if(week<=TotalWeeks)
							{
								DutyBean duty = new DutyBean();
								duty.setData((week) + "周");
								duty.setWeek(week+"");
								duty.setMark((dutyList.get(i+1).getMark())+"月");
								dutyLists.add(duty);
							}
						}
					}
				}
				else{
					// Headers stop once week passes TotalWeeks, although week keeps counting.
					week += 1;
					if(week<=TotalWeeks)
					{
						DutyBean duty = new DutyBean();
						duty.setData((week) + "周");
						duty.setWeek(week+"");
						duty.setMark((dutyList.get(i+1).getMark())+"月");
						dutyLists.add(duty);
					}
				}
			
			}
				// Day cells are kept only inside a counted week, so days before week 1 and after
				// week TotalWeeks are dropped.
				if(week>0&&week<=TotalWeeks)
				{
					DutyBean duty=new DutyBean();
					// The entry from the first pass is modified in place and takes the mark of the
					// entry after it; the new DutyBean created just above is discarded.
					duty=dutyList.get(i);
					duty.setMark(dutyList.get(i+1).getMark());
					dutyLists.add(duty);
				}
				months++;
				firstMonth = false;
		}
		int leng=dutyLists.size();

		for(int i=0;i<leng;i++)
		{
			// Every entry's data, both week labels and day numbers, is logged in order for
			// inspection.
			Log.d("所有的数据",dutyLists.get(i).getData());
		}
		return dutyLists;
	}
	
}
