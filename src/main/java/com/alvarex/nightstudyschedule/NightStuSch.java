/*
 * Shows a night-study duty roster for one school week, with a column for each day from Monday to
 * Friday and one row per classroom. The parameterless getData fetches the list of weeks and fills
 * the spinner. It also loads the first week at once, both the roster through getData(start, end)
 * and the header through showTieleView. Picking a week in the spinner runs those same two calls
 * for that week. showTieleView writes the shown dates into biWeek, and showData matches each
 * person's start and end dates against it to decide which day columns get their name. Network
 * callbacks post all view work through runOnUiThread.
 */
package com.alvarex.nightstudyschedule;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.SpecialCalendar;
import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.AbstractSpinerAdapter;
import com.system.view.SpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NightStuSch extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mRootView;
	private TextView mWeekTV;
	private String currentWeeknum;
	private LinearLayout ll_content;
	private LinearLayout Llspinner;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Week entries from the last week-list response, kept in the same order as nameList; the
	 * spinner shows nameList, and a selection is resolved back to an entry here by comparing week
	 * names.
	 */
	private ArrayList<NightStuBean> nigListw; 
	private ArrayList<String> nameList;
	SpecialCalendar spec;
	String[] biWeek;// 所选周周一到周五的日期
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_nightstusch);
		setTitle("自修排班");
		spec = new SpecialCalendar();
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		findViewById(R.id.ll_backward).setOnClickListener(this);
		// Requests the week list with empty date bounds; its response both fills the spinner and
		// triggers loading of the first week's roster and header.
		getData();
		  setupViews();
	}
	  private void setupViews()
	  {
	    mRootView = ((LinearLayout)findViewById(R.id.rootview));
	    mWeekTV = ((TextView)findViewById(R.id.text_title));
	    
	    Llspinner = ((LinearLayout)findViewById(R.id.ll_spinner));
	    Llspinner.setOnClickListener(this);
	    
	    mSpinerPopWindow = new SpinerPopWindow(this);
	    mSpinerPopWindow.refreshData(nameList, 0);
	    mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
			@Override
			public void onItemClick(int pos) {
				  // Selecting a week saves its name under "nightStudyWeek". It then reloads the
				  // roster and header for the first week whose name matches.
				  currentWeeknum = nameList.get(pos);
				  mWeekTV.setText(currentWeeknum);
				  sp.edit().putString("nightStudyWeek", currentWeeknum).commit();

					// Only the first entry with a matching name is loaded, so duplicate week names
					// always resolve to the earliest one.
					int leng = nigListw.size();
					for (int i = 0; i < leng; i++) {
				    	NightStuBean ns = nigListw.get(i);
				    	if(currentWeeknum.equals(ns.getWeekname())){
				    		getData(ns.getStartdatetime(), ns.getEnddatetime());
				    		showTieleView(ns.getStartdatetime(), ns.getEnddatetime());
				    		 break;
				    	}
				    }
			}
	    });
	  }
	/**
	 * Expects a "weeklist" array whose objects each carry weekname, startdatetime and enddatetime;
	 * a JSON error leaves the lists as far as they were built and is only logged.
	 */
	private void getData() {
		String address = Urls.NightStudySchedule + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getlist") + "&startdatetime="
				+ UrlDecryption.MY("") + "&enddatetime="
				+ UrlDecryption.MY("");

		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray weeklist = jsonObject.getJSONArray("weeklist");
					int leng = weeklist.length();
					nigListw = new ArrayList<NightStuBean>();
					nameList = new ArrayList<String>();
				    String str = null;
				    for (int i = 0; i < leng; i++) {
				    	JSONObject jss = weeklist.getJSONObject(i);
				    	str = jss.getString("weekname").toString();
				        // Index 0 is the default week, so its roster and header are requested
				        // while the loop is still collecting the remaining weeks.
				        if(i == 0){
				        String fstime = jss.getString("startdatetime");
			    		String edtime = jss.getString("enddatetime");
				        getData(fstime, edtime);
				        showTieleView(fstime, edtime);
				        }
						NightStuBean nb = new NightStuBean();
						nb.setWeekname(jss.getString("weekname"));
						nb.setStartdatetime(jss.getString("startdatetime"));
						nb.setEnddatetime(jss.getString("enddatetime"));
				    	
				    	nameList.add(str);
				    	nigListw.add(nb);
				    }
					mSpinerPopWindow.refreshData(nameList, 0);	
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				showLoadError();
			}
		});

	}
	 /**
	  * Builds the Monday-to-Friday header labels from the start and end dates, given as
	  * yyyy-MM-dd, and records each label's date in biWeek. Day numbers come from the start day
	  * plus the column offset. If the start and end months differ, days past the end of the start
	  * month roll over to 01, 02 and so on in the end month. Example: start day 30 in a 31-day
	  * month gives 30, 31, then 01, 02, 03 in the next month.
	  */
	 private void showTieleView(final String fstime,final String endtime){
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					String dv;
					int a;
					// 1 is Monday and 7 is Sunday, so a start date on a Saturday or Sunday leaves
					// the loop with nothing to do.
					int week = dayForWeek(fstime);
					int[] res = new int[] { R.id.item_nts_1, R.id.item_nts_2,
							R.id.item_nts_3, R.id.item_nts_4, R.id.item_nts_5 };
					String[] weeks = new String[] { "周一", "周二", "周三", "周四", "周五" };
					// 判断结束日期跟开始日期是否跨月
					int lastDay = 0;
					boolean iskuayue = false;
					int i = 0;
					String[] datas = fstime.split("-");
					String[] edatas = endtime.split("-");
					// Only the month fields are compared; lastDay, the start month's length, is
					// needed only when they differ.
					if (!datas[1].equals(edatas[1])) {
						iskuayue = true;
						Boolean isLeapyear = spec.isLeapYear(Integer.parseInt(datas[0]));
						lastDay = spec.getDaysOfMonth(isLeapyear,Integer.parseInt(datas[1]));
					}
					biWeek = new String[5];
					for (int b = week; b <= 5; b++) {
						if (iskuayue) {
							a = (Integer.parseInt(datas[2]) -1) + b;
							if (a > lastDay) {
								// Counts days into the next month, so the first overflowing column
								// becomes day 1.
								i = i +1;
							}
							dv = (a <= lastDay ? datas[0] : edatas[0]) + "-"
									+ (a <= lastDay ? datas[1] : edatas[1])
									+ "-"
									+ (((a <= lastDay ? a : i) < 10) ? ("0" + (a <= lastDay ? a : i))
											: a <= lastDay ? a : i);
						} else {
							a = (Integer.parseInt(datas[2]) - 1) + b;
							dv = datas[0] + "-"
									+ datas[1]
									+ "-"
									+ ((a < 10) ? ("0" + a)
											: a);
						}
						String d = weeks[b - 1];
						// The weekday name is bold at 1.2x size on the first line, and the date on
						// the second line is shrunk to 0.75x.
						SpannableString sp = new SpannableString(d + "\n" + dv);
						sp.setSpan(new StyleSpan(Typeface.BOLD), 0, d.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new RelativeSizeSpan(1.2f), 0, d.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if(dv != null || dv != ""){
							sp.setSpan(new RelativeSizeSpan(0.75f), d.length(), (d + dv)
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						((TextView) findViewById(res[b - 1])).setText(sp);
						// showData compares person dates against these strings, so they keep the
						// same zero-padded yyyy-MM-dd form.
						biWeek[b -1] = dv;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	 }
	 /**
	  * Fetches the roster for one week range and passes its "data" array to showData; a failed
	  * request shows the load-error toast.
	  */
	 public void getData(String strtime,String endtime) {
			String address = Urls.NightStudySchedule + Urls.COMMON_PARAMS + "&method="
					+ UrlDecryption.MY("getlist") + "&startdatetime="
					+ UrlDecryption.MY(strtime) + "&enddatetime="
					+ UrlDecryption.MY(endtime);

			HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
				@Override
				public void onFinish(final String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray data = jsonObject.getJSONArray("data");
						showData(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					showLoadError();
				}
			});

		}
	 private void showLoadError() {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(NightStuSch.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	 /**
	  * Converts Calendar's DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, to Monday 1 through
	  * Sunday 7. Example: a Monday (2) gives 1 and a Sunday (1) gives 7. An unparsable date
	  * throws.
	  */
	 public int dayForWeek(String pTime) throws Exception {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(pTime));
			int dayForWeek = 0;
			if (c.get(Calendar.DAY_OF_WEEK) == 1) {
				dayForWeek = 7;
			} else {
				dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
			}
			return dayForWeek;
		}

	 /**
	  * Replaces all rows: one inflated row per classroom, labelled "classroomname/studentnumber",
	  * with each person's name written into the day columns their date range covers.
	  */
	 private void showData(final JSONArray data) {
			runOnUiThread(new Runnable() {
				public void run() {
					int leng = data.length();
					View child = null;
					ll_content.removeAllViews();
					for (int i = 0; i < leng; i++) {
						JSONObject js;
						try {
							js = data.getJSONObject(i);
							child = LayoutInflater.from(NightStuSch.this).inflate(R.layout.item_nightss, null);
							TextView item_ntss_make = (TextView) child.findViewById(R.id.item_ntss_make);
							item_ntss_make.setText(js.getString("classroomname")+"/"+js.getString("studentnumber"));
							
							JSONArray jso = js.getJSONArray("personlist");
							    int siz = jso.length();
								for (int j = 0; j < siz; j++) {
								JSONObject jsp = jso.getJSONObject(j);
								String name = jsp.getString("name");
								String str = jsp.getString("startdatetime");
								String end = jsp.getString("enddatetime");
								 str.split("-");
								 end.split("-");
								 int[] res = new int[] { R.id.item_ntss_one, R.id.item_ntss_tow,
											R.id.item_ntss_there, R.id.item_ntss_four, R.id.item_ntss_fife };
                             
							     // isTrue turns on at the column whose date equals the person's
							     // start and turns off after the column equal to their end, so
							     // both ends are inclusive. Example: start = biWeek[1] and end =
							     // biWeek[3] fills columns 1 to 3. A start outside the week writes
							     // nothing. A later person overwrites earlier names in shared
							     // columns.
							     boolean isTrue = false;
								 for (int a = 0; a < biWeek.length; a++) {
									 if(biWeek[a].equals(str)){
										 isTrue = true;
									 }
									 if(isTrue){
										 TextView item = (TextView) child.findViewById(res[a]);
											item.setText(name);
											 if(biWeek[a].equals(end)){
												 isTrue = false;
											 }
									 }
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ll_content.addView(child);
					}
				}
			});
		}
	 private void showSpinWindow() {
			// The popup is sized to the spinner bar's current width before being anchored below
			// it.
			mSpinerPopWindow.setWidth(Llspinner.getWidth());
			mSpinerPopWindow.showAsDropDown(Llspinner);
		}

	  @Override
	  public void onClick(View paramView)
	  {
	    switch (paramView.getId())
	    {
	    case R.id.ll_backward:
	  	finish();
	      break;
	        case R.id.ll_spinner:
				showSpinWindow();
				break;
	    }
	  }
}
