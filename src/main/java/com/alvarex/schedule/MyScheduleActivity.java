/*
 * Shows a weekly timetable for the signed-in user or a teacher picked from another screen, loaded
 * through three chained HTTP GET requests. onCreate asks for the week list, pressWeek fills the
 * week picker and asks for the terms, pressTerm keeps the default term and asks for the timetable,
 * and pressData parses it for showView to draw as a 12 by 7 grid of cells. Each request sets the
 * shared type field, and onFinish reads it to route the reply on the UI thread, so only one
 * request should be pending at a time. Week, term and user values live in the default
 * SharedPreferences, and cell ids key the map that onClick reads to open a course's details.
 */
package com.alvarex.schedule;

import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.bean.scheduleBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.CommonUtils;
import com.system.ActivityCollector;
import com.system.adapter.AbstractSpinerAdapter;
import com.system.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the HTTP callback for all three requests and as the click listener for the back
 * button, the week title and every course cell.
 */
public class MyScheduleActivity extends Activity implements HttpCallbackListener,OnClickListener{
	private LinearLayout mRootView;
	private TextView mTView;
	private LinearLayout contetnLin;
	private LinearLayout itemView;
	private LinearLayout backBtn;
	private Button btnCheckTeacher;
	/**
	 * Holds the courses of the latest timetable reply; pressData clears it before each parse, and
	 * showView reads it.
	 */
	private ArrayList<scheduleBean> scheduleBean = new ArrayList<scheduleBean>();
	private ArrayList<String> nameList;
	private SpinerPopWindow mSpinerPopWindow;
	private SharedPreferences sp;
	/**
	 * These three values only tag which request is pending; onFinish switches on them, so they
	 * must stay distinct.
	 */
	private final int weekType = 1;
	private final int termType = 8;
	private final int dataType = 101;
	/**
	 * Set by getWeek, getTerm and getData just before sending, and read when the reply arrives, so
	 * a reply is parsed as the kind of the most recent request.
	 */
	private int type;
	/**
	 * An empty value means the signed-in user, because getData swaps "" for the stored userName;
	 * onActivityResult replaces it with the picked teacher.
	 */
	private String teachername = "";
	private String currentWeeknum;
	private String currentTrem;
	/**
	 * Keys are cell ids as strings, such as "23" for period 2 on day 3; onClick looks the tapped
	 * cell up here.
	 */
	private HashMap<String, scheduleBean> map = new HashMap<String, scheduleBean>();
	private ArrayList<HashMap<String, scheduleBean>> item;
    /**
     * Has 84 entries, one per cell of the 12 by 7 grid, indexed as (period - 1) * 7 + (day - 1);
     * every entry is the same drawable.
     */
    int[] bgcolor ={R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1,R.drawable.kb1,
            R.drawable.kb1};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myschedule);
		// Paired with removeActivity in onDestroy so the collector drops this screen when it
		// closes.
		ActivityCollector.addActivity(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		contetnLin = (LinearLayout) findViewById(R.id.schedule_content);
		backBtn = (LinearLayout) findViewById(R.id.ll_backward);
		btnCheckTeacher = (Button) findViewById(R.id.check_tachert);
		// Shows the stored real name until a teacher is picked, after which onActivityResult shows
		// the picked one.
		btnCheckTeacher.setText(sp.getString("usertruename", ""));
		btnCheckTeacher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tiaoTeacher();
			}
		});
		backBtn.setOnClickListener(this);
		// Starts the chain; the term and the timetable are requested only after the week reply is
		// parsed.
		getWeek();

	}

	private void tiaoTeacher() {
		// onActivityResult checks only the result code 1000, not this request code.
		startActivityForResult(new Intent(this, TeacherNameActivity.class), 1001);
	}

	// 获取当前学期
	private void getTerm() {
		type = termType;
		// jsoncallback=abc makes the reply arrive as abc(...), which the press methods strip
		// before parsing.
		String baseUrl = Urls.term + "?SchoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", "")) + "&token="
				+ UrlDecryption.MY(sp.getString("token", "")) + "&method="
				+ UrlDecryption.MY("GetThirdPartTerm") + "&PlatformType="
				+ UrlDecryption.MY("0")
				+ "&jsoncallback=" + "abc";
		HttpUtil.sendHttpGET(baseUrl, this);

	}
	// 获取当前第几周
		private void getWeek() {
			type = weekType;
			String baseUrl = Urls.weekNumber + "?SchoolId="
					+ UrlDecryption.MY(sp.getString("schoolID", "")) + "&token="
					+ UrlDecryption.MY(sp.getString("token", "")) + "&method="
					+ UrlDecryption.MY("GetThirdPartWeekNumber") + "&PlatformType="
					+ UrlDecryption.MY("0")
					+ "&jsoncallback=" + "abc";
			HttpUtil.sendHttpGET(baseUrl, this);

		}
	//获取课程表数据
	private void getData(String name) {
		// An empty name falls back to the signed-in user's userName preference.
		if (name.equals("")) {
			name = sp.getString("userName", "");
		}
		DialogUtils.showProgressDialog(this);
		// The week comes from the currentWeeknum preference that the week picker saves, with "1"
		// as the default.
		String currentWeeknum = sp.getString("currentWeeknum", "1");
		// currentTrem is set only by pressTerm, so a timetable asked for before the default term
		// is known shows a toast instead, and the progress dialog is closed at once.
		if (TextUtils.isEmpty(currentTrem)) {
			DialogUtils.showToast("请先配置好默认学期", Toast.LENGTH_LONG);
			DialogUtils.closeProgressDialog();
		} else {
			type = dataType;
			String baseUrl = Urls.schedule
					+ "?usrnumber="
					+ UrlDecryption.MY(name)
					+ "&schoolId="
					+ UrlDecryption.MY(sp.getString("schoolID", ""))
					+ "&week="
					+ UrlDecryption.MY(currentWeeknum)
					+ "&term="
					+ UrlDecryption.MY(currentTrem)
					+ "&token="
					+ UrlDecryption.MY(sp.getString("token", ""))
					+ "&method="
					+ UrlDecryption.MY("query_list")
					+ "&jsoncallback="
					+ "abc";
			System.out.println("teacher#############");
			HttpUtil.sendHttpGET(baseUrl, this);
		}
	}

	/**
	 * Builds the same request as getData(String): the week is read from the currentWeeknum
	 * preference and the term from the currentTrem field.
	 */
	private void getData(String name, String week,String trem) {
		if (name.equals("")) {
			name = sp.getString("userName", "");
		}
		DialogUtils.showProgressDialog(this);
		String currentWeeknum = sp.getString("currentWeeknum", "1");
		if (TextUtils.isEmpty(currentTrem)) {
			DialogUtils.showToast("请先配置好默认学期", Toast.LENGTH_LONG);
			DialogUtils.closeProgressDialog();
		} else {
			type = dataType;
			String baseUrl = Urls.schedule
					+ "?usrnumber="
					+ UrlDecryption.MY(name)
					+ "&schoolId="
					+ UrlDecryption.MY(sp.getString("schoolID", ""))
					+ "&week="
					+ UrlDecryption.MY(currentWeeknum)
					+ "&term="
					+ UrlDecryption.MY(currentTrem)
					+ "&token="
					+ UrlDecryption.MY(sp.getString("token", ""))
					+ "&method="
					+ UrlDecryption.MY("query_list")
					+ "&jsoncallback="
					+ "abc";
			System.out.println("teacher#############");
			HttpUtil.sendHttpGET(baseUrl, this);
		}
	}

	// 实例化视图
	private void setupViews() {
		mRootView = (LinearLayout) findViewById(R.id.rootView);
		mTView = (TextView) findViewById(R.id.text_title);
		mTView.setOnClickListener(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		// Loads the week numbers parsed by pressWeek, so nameList must be filled before this runs.
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						// 获取第几周
						currentWeeknum = nameList.get(pos);
						mTView.setText("周次：" + currentWeeknum);
						sp.edit()
								.putString("currentWeeknum", currentWeeknum)
								.commit();
						// Clears the old grid before the new week's data is requested; showView
						// redraws it when the reply arrives.
						contetnLin.removeAllViewsInLayout();
						getData(teachername);
					}
				});
		
	}

	@Override
	public void onFinish( String response) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// type holds the last request sent, so the reply goes to the parser for that
				// request.
				switch (type) {
				case weekType: // 获取第几周
					pressWeek(response);
					break;
				case termType: // 获取默认学期
					pressTerm(response);
					break;
				case dataType: // 获取课程表数据
					pressData(response);
					break;

				default:
					break;
				}
				
			}
		});
		
	}

	private void pressData( String response) {
		scheduleBean.clear();
		try {
			// Students get a bare JSON array, while other roles get an object whose "list" field
			// holds the array.
			if (sp.getString("role", "").equals("student")) { // 解析学生课程
				// Takes the text between "abc(" and the last ")", so abc([...]) becomes [...]; the
				// reply must contain both.
				String json = response.substring(
						response.indexOf("abc(") + 4,
						response.lastIndexOf(")"));
				JSONArray js = new JSONArray(json);
				int leng = js.length();
				// 如果课程表数据为零
				if (leng == 0) {
					DialogUtils.closeProgressDialog();
					DialogUtils.showToast("课表中没有数据", 1000);
					contetnLin.removeAllViews();
				} else {
					for (int i = 0; i < leng; i++) {
						JSONObject jo = (JSONObject) js.get(i);
						scheduleBean schedule = new scheduleBean();
						schedule.setC_Code(jo.getString("C_Code"));
						schedule.setC_name(jo.getString("C_name"));
						schedule.setClassroomnum(jo
								.getString("Classroomnum"));
						schedule.setClassroomnum_bak(jo
								.getString("Classroomnum_bak"));
						schedule.setDaytime(jo.getString("Daytime"));
						schedule.setEndclass(jo.getString("Endclass"));
						schedule.setEndweek(jo.getString("Endweek"));
						schedule.setStartclass(jo.getString("Startclass"));
						schedule.setStartweek(jo.getString("Startweek"));
						schedule.setTeachername(jo.getString("teachername"));
						schedule.setWeekrequest(jo.getString("Weekrequest"));
						scheduleBean.add(schedule);
						// Runs after each added course, so the grid is rebuilt on every pass and
						// the last call draws the full list.
						showView(scheduleBean);
					}
				}
			} else { // 解析老师课程
				String json = response.substring(
						response.indexOf("abc(") + 4,
						response.lastIndexOf(")"));
				JSONObject object = new JSONObject(json);
				JSONArray jsonList = (JSONArray) object.get("list");
				int leng = jsonList.length();
				// 如果课程表数据为零
				if (leng == 0) {
					DialogUtils.closeProgressDialog();
					DialogUtils.showToast("课表中没有数据", 1000);
					contetnLin.removeAllViews();
					// With an empty list the grid is drawn with blank cells, and showView also
					// closes the progress dialog.
					showView(scheduleBean);
				} else {
					for (int i = 0; i < leng; i++) {
						JSONObject jo = (JSONObject) jsonList.get(i);
						scheduleBean schedule = new scheduleBean();
						schedule.setR_name(jo.getString("R_name"));
						schedule.setC_name(jo.getString("C_name"));
						schedule.setDaytime(jo.getString("Daytime"));
						schedule.setEndclass(jo.getString("Endclass"));
						schedule.setEndweek(jo.getString("Endweek"));
						schedule.setStartclass(jo.getString("Startclass"));
						schedule.setStartweek(jo.getString("Startweek"));
						schedule.setTeachername(jo.getString("teachername"));
						schedule.setWeekrequest(jo.getString("Weekrequest"));
						schedule.setEmergeClass(jo.getString("EmergeClass"));
						scheduleBean.add(schedule);
						showView(scheduleBean);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed reply only closes the dialog; the grid keeps whatever it showed before.
			e.printStackTrace();
			DialogUtils.closeProgressDialog();
		}
	}

	private void showView(ArrayList<scheduleBean> bean) {
		// Builds a fresh grid of rows (periods) each holding day cells, then writes each course
		// into its cells.
		contetnLin.removeAllViews();
		int i, j;
		int day = 7;
		int hour = 12;
		for (i = 1; i <= hour; i++) {
			LayoutParams paramsLL = new LayoutParams(
					new LayoutParams(CommonUtils.convertDipOrPx(this, 260),
							CommonUtils.convertDipOrPx(this, 65)));
			// Only periods 1 to 6 are visible; rows 7 to 12 exist but are GONE, so their cells can
			// still be found by id.
			if (i <= 6) {
				itemView = new LinearLayout(this);
			} else {
				itemView = new LinearLayout(this);
				itemView.setVisibility(View.GONE);
			}
			itemView.setBackgroundColor(getResources().getColor(R.color.white));
			// Only row 4 gets 1dp of right padding.
			if (i == 4) {
				itemView.setPadding(0, 0, CommonUtils.convertDipOrPx(this, 1),
						CommonUtils.convertDipOrPx(this, 0));
			}
			contetnLin.addView(itemView, paramsLL);
			itemView.removeAllViewsInLayout();
			for (j = 1; j <= day; j++) {
				TextView tv;
				// Days 6 and 7 have cells, but they are GONE.
				if (j < 6) {
					tv = new TextView(this);
				} else {
					tv = new TextView(this);
					tv.setVisibility(View.GONE);
				}
				LayoutParams params = new LayoutParams(new LayoutParams(
						CommonUtils.dip2px(this, 52), LayoutParams.MATCH_PARENT));
				params.setMargins(0, CommonUtils.convertDipOrPx(this, 1),
						CommonUtils.convertDipOrPx(this, 2), 0);
				tv.setLayoutParams(params); // 设置TextView的布局参数即长宽
				Gravity g = new Gravity();
				tv.setGravity(Gravity.CENTER);// 设置TextView的中文字体在中心位置
				tv.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.black));// 设置TextView的字体颜色
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);// 设置TextView的字体大小
				// Period * 10 + day stays unique because day never exceeds 7; period 3 on day 2
				// gets id 32.
				tv.setId(i * 10 + j);// 为12*7个TextView设置id
				// Period 3, day 2 picks index (3 - 1) * 7 + 2 - 1 = 15.
				tv.setBackgroundResource(bgcolor[(i - 1) * 7 + j - 1]);// 为12*7个TextView设置背景
				itemView.addView(tv);
			}
		}
		int leng = bean.size();
		item = new ArrayList<HashMap<String, scheduleBean>>();
		for (j = 0; j < leng; j++) {
			scheduleBean schedu = bean.get(j);
			// Daytime, Startclass and Endclass must be integer strings, since Integer.parseInt
			// throws NumberFormatException otherwise and pressData catches only JSONException.
			int zhou = Integer.parseInt(schedu.getDaytime());
			int stclass = Integer.parseInt(schedu.getStartclass());
			int endclass = Integer.parseInt(schedu.getEndclass());
			schedu.getStartweek();
			schedu.getEndweek();
			String Classroomnum = schedu.getClassroomnum();
			String TeacherName = schedu.getTeachername();
			String C_name = schedu.getC_name();
			String R_name = schedu.getR_name();
			// A course spanning several periods fills one cell per period, each showing the full
			// course name.
			if (endclass > stclass) {
				for (int b = stclass; b <= endclass; b++) {
					// Daytime 3 with periods 2 to 4 fills cells 23, 33 and 43.
					int Rid = b * 10 + zhou;
					map.put(Rid + "", schedu);
					TextView tv = (TextView) findViewById(Rid);
					if (sp.getString("role", "").equals("student")) {
						if (Classroomnum.equals("")) {
							tv.setText(C_name);
						} else {
							tv.setText(C_name);
						}
					} else {
						if (R_name.equals("")) {
							String str = C_name.substring(0, Math.min(2, C_name.length())) + "\n"
									+ C_name.substring(Math.min(2, C_name.length()), C_name.length());
							tv.setText(C_name);

						} else {
							String str = C_name.substring(0, Math.min(2, C_name.length())) + "\n"
									+ C_name.substring(Math.min(2, C_name.length()), C_name.length());
							tv.setText(C_name);
						}
					}
					findViewById(Rid).setOnClickListener(this);
					// For period 1, zhou - 1 is the same index the general formula gives.
					if (b == 1) {
						tv.setBackgroundResource(bgcolor[zhou - 1]);
					} else
						tv.setBackgroundResource(bgcolor[(b - 1) * 7 + zhou - 1]);
				}
			} else if (endclass == stclass && endclass <= 6) {
				int Rid = endclass * 10 + zhou;
				map.put(Rid + "", schedu);
				TextView tv = (TextView) findViewById(Rid);
				findViewById(Rid).setOnClickListener(this);
				// C_name is split after at most two characters. The first two go on one line and the
				// rest on the next, so "语文课" becomes "语文\n课".
				String text = C_name.substring(0, Math.min(2, C_name.length())) + "\n"
						+ C_name.substring(Math.min(2, C_name.length()), C_name.length());
				tv.setText(text);
				if (endclass == 1) {
					tv.setBackgroundResource(bgcolor[zhou - 1]);
				} else {
					tv.setBackgroundResource(bgcolor[(endclass - 1) * 7 + zhou
							- 1]);
				}
			}
		}
		DialogUtils.closeProgressDialog();
	}

	/**
	 * Reads the term list and keeps the entry whose IsDefault is "是".
	 */
	private void pressTerm(String response) {
		String json = response.substring(response.indexOf("abc(") + 4,
				response.lastIndexOf(")"));
		try {
			JSONArray js = new JSONArray(json);
			int leng = js.length();
			for (int i = 0; i < leng; i++) {
				JSONObject jo = (JSONObject) js.get(i);
				// isTrue lets only the first default term start the timetable request; it is never
				// set back to true, so later term replies do not request again.
				if (jo.getString("IsDefault").equals("是") && isTrue) {
					// Both the field, which getData reads, and the preference, which
					// onActivityResult passes on, are updated.
					currentTrem = jo.getString("Term").toString();
					sp.edit().putString("currentTrem", currentTrem).commit();
					getData(teachername);
					isTrue = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean isTrue = true;

	/**
	 * Builds the week picker list in reply order, then starts the term request.
	 */
	private void pressWeek(String response) {
		String json = response.substring(response.indexOf("abc(") + 4,
				response.lastIndexOf(")"));
		try {
			JSONArray js = new JSONArray(json);
			int leng = js.length();
			nameList = new ArrayList<String>();
			for (int i = 0; i < leng; i++) {
				JSONObject jo = (JSONObject) js.get(i);
				String weekNumber = jo.getString("weeknumber").toString();
				// The first week number is saved under "weeknumber", which onActivityResult later
				// passes to getData.
				if (i == 0) {
					String firstWeekNumber = jo.getString("weeknumber")
							.toString();
					sp.edit().putString("weeknumber", firstWeekNumber).commit();
				}
				nameList.add(weekNumber);
			}
			// setupViews needs nameList, and getTerm must run last because it sets type for the
			// next reply.
			setupViews();
			getTerm();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
				DialogUtils.showToast("网络请求失败", Toast.LENGTH_LONG);
			}
		});

		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backward:
			finish();
			break;
		case R.id.text_title:
			mSpinerPopWindow.showAsDropDown(mTView);
			break;
		default:
			// Any other clicked view is a course cell, since only those get this listener in
			// showView; its bean goes to BaseApplication.shb for the details screen.
			BaseApplication.shb = map.get(v.getId() + "");
			startActivity(new Intent(MyScheduleActivity.this,ditailsSchenulActivity.class));
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 reloads; an empty name keeps the current teacher but still fetches
		// again.
		if(resultCode==1000){
			if(!data.getStringExtra("name").isEmpty())
			{
				teachername=data.getStringExtra("name");
				btnCheckTeacher.setText(data.getStringExtra("username"));
			}
			getData(teachername,sp.getString("weeknumber", ""),sp.getString("currentTrem",""));
		}
	}



}
