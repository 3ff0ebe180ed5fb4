/*
 * Shows the roll call for one elective class session and lets the teacher mark attendance and
 * upload it. onCreate reads the course title, time slot, period, ID and session date from the
 * launching Intent and normalises the date. onResume then calls getData, which fetches each
 * student's status over HTTP, fills the list and, only for today's session, lets taps toggle
 * status. The forward "提交" button appears only for today's session; it gathers the present
 * students' numbers and sends them through commintData, which closes the screen when the server
 * reports success. Network callbacks return to the UI thread through runOnUiThread before touching
 * views or dialogs.
 */
package com.alvarex.elective;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.DutyBean;
import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: Electivbeanlist, the adapter and the date strings are read by both the network
 * callbacks and the click handlers.
 */
public class ElectiveDetail extends TitleActivity {
	private ListView lv;
	/**
	 * Time holds the session date, normalised to yyyy-MM-dd where possible; id and TimeId are sent
	 * unchanged as query parameters.
	 */
	private String today, title, TimeId, Time, Studentnumbers, Jie, id;
	/**
	 * Stays null until the first getData response is published on the UI thread, which is why
	 * onForward checks it.
	 */
	private ArrayList<Electivbean> Electivbeanlist = null;
	private ArrayList<DutyBean> dutyLists = new ArrayList<DutyBean>();
	private EleAdapter eleadapter;
	private Handler handler;
	private boolean weidao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(this).inflate(
				R.layout.actitity_electiveroll, null);
		root.findViewById(R.id.zuojiantou_iv).setVisibility(View.GONE);
		root.findViewById(R.id.item_ele_title).setVisibility(View.GONE);
		((TextView) root.findViewById(R.id.electiveroll_tv)).setHint("");
		setContentView(root);

		setTitle("学生点名");
		Date date = new Date();
		// The single "d" gives an unpadded day of month; EleAdapter's constructor later overwrites
		// today in padded yyyy-MM-dd form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
		today = sdf.format(date);
		title = getIntent().getStringExtra("title");// 教程名称
		TimeId = getIntent().getStringExtra("TimeID");// 课位置id
		Jie = getIntent().getStringExtra("class");
		// The session date is the mark of the "selectList" element at index "p" (default 0); a
		// missing extra or bad index throws here.
		Time = ((DutyBean) ((ArrayList<Object>) getIntent().getSerializableExtra(
				"selectList")).get(getIntent().getIntExtra("p", 0))).getMark()
				.toString();
		// Drops the first two characters of the mark for the header text only; Time itself keeps
		// them for parsing below.
		String Times = Time.substring(2, Time.length());
		((TextView) findViewById(R.id.electiveroll_tv)).setTextSize(15);
		((TextView) findViewById(R.id.electiveroll_tv)).setText(title + "  "
				+ Times + "第" + Jie + "节");

		id = getIntent().getStringExtra("ID");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Slashes become dashes so the yyyy-MM-dd pattern can parse, and reformatting pads
			// month and day. On a ParseException Time stays unchanged, compare_date then returns
			// 1, and neither the submit button nor tap toggling is enabled.
			Date dt1 = df.parse(Time.replace("/", "-"));
			SimpleDateFormat sddf = new SimpleDateFormat("yyyy-MM-dd");
			Time = sddf.format(dt1).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Submission is offered only when the session date is today.
		if (compare_date(today, Time) == 0) {// 判断当天日期是否与考勤日期相等
			showForwardView(true, "提交", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		// Does nothing until getData has filled Electivbeanlist.
		if (Electivbeanlist == null) {
			return;
		}
		// Builds a comma-joined list of present students, e.g. three students with the first and
		// third "已到" give "n1,n3".
		int leng = Electivbeanlist.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < leng; i++) {
			if (Electivbeanlist.get(i).getAt().equals("已到")) {
				if (sb.length() == 0) {
					sb.append(Electivbeanlist.get(i).getStudentnumber());
				} else {
					sb.append("," + Electivbeanlist.get(i).getStudentnumber());
				}
			}
		}
		Studentnumbers = sb.toString();
		// 保存考勤数据，上传服务器
		if (Studentnumbers.isEmpty()) {
			DialogUtils.showToast("数据不能为空", 100);
			return;
		}
		commintData(Studentnumbers);

	}

	/**
	 * Runs on every onResume, so returning to the screen reloads statuses from the server and
	 * discards unsent taps.
	 */
	private void getData() {
		String getUrl = Urls.chooseCourse + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getsignhistory") + "&Id="
				+ UrlDecryption.MY(id) + "&timeId="
				+ UrlDecryption.MY(TimeId) + "&datetime="
				+ UrlDecryption.MY(Time);
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				try {
					JSONArray selectcourse = new JSONArray(response);
					int leng = selectcourse.length();
					int sas = 0;
					// A local list that shadows the field; it is published to the field only
					// inside the UI-thread Runnable, so onForward never sees a half-filled list.
					final ArrayList<Electivbean> Electivbeanlist = new ArrayList<Electivbean>();
					for (int i = 0; i < leng; i++) {
						Electivbean electivbean = new Electivbean();
						JSONObject jso = (JSONObject) selectcourse.get(i);
						electivbean.setAt(jso.getString("at"));
						electivbean.setClassName(jso.getString("ClassName"));
						electivbean.setName(jso.getString("name"));
						electivbean.setStudentnumber(jso
								.getString("studentnumber"));
						// sas counts absent students so the code can tell when nobody has been
						// marked yet.
						if (jso.getString("at").equals("未到")) {
							sas++;
						}
						Electivbeanlist.add(electivbean);
					}
					// 当天且全部未到时，默认全部标为已到
					if (compare_date(today, Time) == 0
							&& leng == sas) {
						weidao = true;
						int lengs = Electivbeanlist.size();
						for (int i = 0; i < lengs; i++) {
							Electivbeanlist.get(i).setAt("已到");
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ElectiveDetail.this.Electivbeanlist = Electivbeanlist;
							// An empty result sets no adapter, but the progress dialog below still
							// closes.
							if (Electivbeanlist.size() > 0) {
								lv = (ListView) findViewById(R.id.list_contnet);
								eleadapter = new EleAdapter(Electivbeanlist);
								lv.setAdapter(eleadapter);

								if (compare_date(today, Time) == 0) {// 判断当天日期是否与考勤日期相等
									// Toggling is enabled only for today's session. Each tap flips
									// "已到" and "未到" on the shared bean and redraws through the
									// adapter.
									lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											if (Electivbeanlist.get(position)
													.getAt().equals("已到")) {
												Electivbeanlist.get(position)
														.setAt("未到");
												eleadapter.notifyDataSetChanged();
											} else {
												Electivbeanlist.get(position)
														.setAt("已到");
												eleadapter.notifyDataSetChanged();
											}

										}
									});
								}
							}
							DialogUtils.closeProgressDialog();
						}
					});
				} catch (JSONException e) {
					// A malformed response leaves the list as it was and only closes the dialog.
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
						DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
					}
				});
			}
		});

	}

	private void commintData(String Studentnumbers) {
		// Same endpoint and parameters as getData, but with the "sign" method plus the
		// comma-joined student numbers.
		String getUrl = Urls.chooseCourse + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("sign") + "&Id=" + UrlDecryption.MY(id)
				+ "&timeId=" + UrlDecryption.MY(TimeId) + "&datetime="
				+ UrlDecryption.MY(Time) + "&studentnumbers="
				+ UrlDecryption.MY(Studentnumbers);
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog closes before parsing, so it is dismissed whatever the
						// response holds.
						DialogUtils.closeProgressDialog();
						try {
							JSONObject selectcourse = new JSONObject(response);
							// Only a returnvalue of "0" confirms and finishes the activity. Any
							// other value leaves the screen open with no message, and a missing
							// key throws JSONException.
							if (selectcourse.getString("returnvalue").equals(
									"0")) {
								DialogUtils.showToast("数据提交成功", 100);
								finish();
							}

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
				});
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
					}
				});
			}
		});

	}

	// 适配器
	class EleAdapter extends BaseAdapter {

		/**
		 * The same list instance the activity holds, so status changes made by the click listener
		 * show up after notifyDataSetChanged.
		 */
		ArrayList<Electivbean> electivbeanlist;

		public EleAdapter(ArrayList<Electivbean> electivbeanlist) {
			this.electivbeanlist = electivbeanlist;
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Resets the activity's today field to padded yyyy-MM-dd each time an adapter is
			// built.
			today = sdf.format(date);
		}

		@Override
		public int getCount() {
			return electivbeanlist == null ? 0 : electivbeanlist.size();
		}

		@Override
		public Object getItem(int position) {
			return electivbeanlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated only when no recycled view is offered; otherwise the passed
			// convertView is refilled.
			if (convertView == null) {
				convertView = LayoutInflater.from(ElectiveDetail.this).inflate(
						R.layout.elective_activity, null);
			}
			TextView ClassName = ViewHolder.get(convertView, R.id.tv1);
			TextView CourseName = ViewHolder.get(convertView, R.id.tv2);
			TextView Category = ViewHolder.get(convertView, R.id.tv3);
			ImageView iv = ViewHolder.get(convertView, R.id.imageView1);

			Electivbean electivbean = electivbeanlist.get(position);
			ClassName.setText(electivbean.getClassName());
			// The tv2 column shows the student number and tv3 the name, despite the local variable
			// names.
			CourseName.setText(electivbean.getStudentnumber());
			Category.setText(electivbean.getName());
			// Resource 0 clears the check mark for absent students. Any status other than "未到"
			// shows the gou_pre drawable.
			if (electivbean.getAt().equals("未到")) {
				iv.setImageResource(0);
			} else {
				iv.setImageResource(R.drawable.gou_pre);
			}

			return convertView;
		}

	}

	/**
	 * Returns 1 if DATE1 is the later day, -1 if it is the earlier day, and 0 if both are the same
	 * day. Both strings are parsed with "yyyy-MM-dd", so only the calendar day is compared. A date
	 * that doesn't parse counts as another day (1).
	 */
	public static int compare_date(String DATE1, String DATE2) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Left at 0 when neither branch fires, the same-day result that callers here require
		// before enabling submit and toggling.
		int i = 0;
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2");
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			i = 1;
		}
		return i;
	}
}
