/*
 * Runs the screen for filing a leave application. The user picks a leave type from a popup list,
 * start and end times from a date-time picker, a reason, and a person returned by SelectActivity,
 * then submits everything with an HTTP GET. Once both times have been picked, the Handler checks
 * them against today's date and fetches a schedule for that range. The schedule is flattened into
 * `list` as date header rows, each followed by its entry rows, and shown through the inner
 * LeaveAdapter. Network callbacks switch back to the UI thread with runOnUiThread before they
 * touch views, toasts or the progress dialog.
 */
package com.alvarex.leave;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.DateTimePickUtil;
import com.system.adapter.AbstractSpinerAdapter;
import com.system.view.SpinerPopWindow;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLeaveActivity extends TitleActivity {
	private TextView liyou, person, tvkaishiTime, tvjieshuTime, sptype;
	private String[] jiaqitype_arr;
	private String persionId, jiatype;
	/**
	 * Request code for starting SelectActivity; onActivityResult does not check it, so any
	 * returned Intent carrying a non-empty "name" extra updates the person.
	 */
	private int SELECT_REQUEST_CODE = 1010;
	/**
	 * Each flag is set once the handler gets a message whose arg1 is that TextView's id, and
	 * neither is ever reset. After both are true, every later pick re-runs the validation and the
	 * schedule fetch.
	 */
	private boolean startPicked = false;
	private boolean endPicked = false;
	private SpinerPopWindow mSpinerPopWindow;
	LinearLayout ll_jiatype;
	private ArrayList<String> nameList;
	/**
	 * Flattened schedule rows, replaced on each schedule response and read directly by the inner
	 * LeaveAdapter.
	 */
	ArrayList<Week_kebao> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "提交", false);
		setTitle("添加申请");
		jiaqitype_arr = getResources().getStringArray(R.array.jiaqitype);
		setContentView(R.layout.leave_review);

		ll_jiatype = (LinearLayout) findViewById(R.id.ll_jiatype);
		sptype = (TextView) findViewById(R.id.tv_jia_type);
		// This placeholder doubles as the "no type chosen" sentinel checked in SaveData, so the
		// two strings must stay identical.
		sptype.setText("选择类型");
		tvkaishiTime = (TextView) findViewById(R.id.tv_kaishi_time);
		tvjieshuTime = (TextView) findViewById(R.id.tv_jieshu_time);
		int leng = jiaqitype_arr.length;
		nameList = new ArrayList<>();
		for (int i = 0; i < leng; i++) {
			nameList.add(jiaqitype_arr[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(AddLeaveActivity.this);

		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				// Only the TextView text is read when submitting; jiatype itself is not sent.
				jiatype = nameList.get(pos);
				sptype.setText(jiatype);
			}
		});
		initView();
	}

	/**
	 * Set by the start or end row's click just before showDatepicker, which reads it to decide
	 * which TextView the picker fills.
	 */
	private boolean isStart;

	private void initView() {
		liyou = (TextView) findViewById(R.id.et_Content);
		person = (TextView) findViewById(R.id.tv_person);
		findViewById(R.id.ll_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddLeaveActivity.this, SelectActivity.class), SELECT_REQUEST_CODE);
			}
		});
		jiaqitype_arr = getResources().getStringArray(R.array.jiaqitype);

		findViewById(R.id.ll_strsign_time).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isStart = true;
						showDatepicker();
					}
				});
		findViewById(R.id.ll_endsign_time).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isStart = false;
						showDatepicker();
					}
				});
		findViewById(R.id.ll_jiatype).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resized on every show so the dropdown matches the type row's current
						// width.
						mSpinerPopWindow.setWidth(ll_jiatype.getWidth());
						mSpinerPopWindow.showAsDropDown(ll_jiatype);
					}
				});
	}

	/**
	 * 提交请假申请
	 */
	private void SaveData() {
		// Checks run in order (start time, end time, reason, type); the first one that fails shows
		// a toast and returns without sending anything.
		if (TextUtils.isEmpty(tvkaishiTime.getText())) {
			DialogUtils.showToast("请假开始时间不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(tvjieshuTime.getText())) {
			DialogUtils.showToast("请假结束时间不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(liyou.getText())) {
			DialogUtils.showToast("请假事由不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (sptype.getText().equals("选择类型")) {
			DialogUtils.showToast("请假类型不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String shiyou = liyou.getText().toString().trim();
		String sptypes = sptype.getText().toString().trim();
		// Time, type, person and method values pass through UrlDecryption.MY, while the free-text
		// reason is percent-encoded with Uri.encode.
		String URL = Urls.Leave
				+ Urls.COMMON_PARAMS
				+ "&leavetime="
				+ UrlDecryption.MY(tvkaishiTime.getText().toString())
				+ "&leaveendtime="
				+ UrlDecryption.MY(tvjieshuTime.getText().toString())
				+ "&leavetype="
				+ UrlDecryption.MY(sptypes) + "&content=" + Uri.encode(shiyou)
				+ "&persionId=" + UrlDecryption.MY(persionId)
				+ "&method=" + UrlDecryption.MY("add");
		// Each path through both callbacks below closes this dialog, including unknown return
		// codes and JSON errors.
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(URL, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The reply is a JSON array whose first object carries "returnvalue":
							// "0" means success, "-1" failure, and "-2" or "-3" missing approval
							// setup. Any other code closes the dialog with no message.
							JSONArray jsonArray = new JSONArray(response);
							JSONObject jo = (JSONObject) jsonArray.get(0);
							if (jo.getString("returnvalue").equals("0")) {
								Toast.makeText(getApplicationContext(), "成功",
										Toast.LENGTH_SHORT).show();
								// The screen closes only on success, so on any failure the filled
								// form stays for correction.
								finish();
							} else if (jo.getString("returnvalue").equals("-1")) {
								Toast.makeText(getApplicationContext(), "失败",
										Toast.LENGTH_SHORT).show();
							} else if (jo.getString("returnvalue").equals("-2")) {
								Toast.makeText(getApplicationContext(),
										"没有设置审核级别或者审核级别下面没有设置审核人",
										Toast.LENGTH_SHORT).show();
							} else if (jo.getString("returnvalue").equals("-3")) {
								Toast.makeText(getApplicationContext(),
										"没有设置请假流程", Toast.LENGTH_SHORT).show();
							}
							DialogUtils.closeProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtils.closeProgressDialog();
							Toast.makeText(getApplicationContext(), "失败",
									Toast.LENGTH_SHORT).show();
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
						Toast.makeText(getApplicationContext(), "失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The name and persionId are taken only when a non-empty name came back; the code assumes
		// getExtras() is non-null whenever data is present.
		if (data != null && !data.getExtras().getString("name").equals("")) {
			person.setText(data.getExtras().getString("name"));
			persionId = data.getExtras().getString("persionId");
		}
	}

	/**
	 * Time of the last accepted submit tap. It is updated even when SaveData stops at a validation
	 * toast, so a tap at t=0 submits, one at t=2500 ms only shows "already pressed", and one at
	 * t=3100 ms submits again.
	 */
	long exitTime = 0;

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		if (System.currentTimeMillis() - exitTime > 3000) {

			SaveData();
			exitTime = System.currentTimeMillis();
		} else {
			Toast.makeText(getApplicationContext(), "你已经按过了",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * This handler is handed to the picker in showDatepicker and expects arg1 to hold the id of
	 * the TextView that was just filled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == R.id.tv_kaishi_time) {
				startPicked = true;
			}
			if (msg.arg1 == R.id.tv_jieshu_time) {
				endPicked = true;
			}
			if (startPicked && endPicked && (TextUtils.isEmpty(tvkaishiTime.getText())
					|| TextUtils.isEmpty(tvjieshuTime.getText()))) {
				Toast.makeText(AddLeaveActivity.this, "开始时间或结束时间不能为空", Toast.LENGTH_LONG)
						.show();
			} else {
				if (startPicked && endPicked) {
					String ks = (String) tvkaishiTime.getText();
					String js = (String) tvjieshuTime.getText();
					// Each time text is split on a space: part 0 is the day, compared as a
					// "yyyy-MM-dd" string, and part 1 is the 上午 or 下午 half-day marker.
					String[] strtata = ks.split(" ");
					String[] endtat = js.split(" ");
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String currentDate = sdf.format(date);
					// The string comparison orders days correctly only while both sides are
					// zero-padded "yyyy-MM-dd". A start before today is rejected first, then an
					// end before today, then the two days are compared with each other.
					if (currentDate.compareTo(strtata[0]) > 0) {
						Toast.makeText(AddLeaveActivity.this, "开始时间不能小于当前时间", Toast.LENGTH_LONG).show();
					} else if (currentDate.compareTo(endtat[0]) > 0) {
						Toast.makeText(AddLeaveActivity.this, "结束时间不能小于当前时间", Toast.LENGTH_LONG).show();
					} else if (strtata[0].compareTo(endtat[0]) < 0) {
						DialogUtils.showProgressDialog(AddLeaveActivity.this);
						getListData(ks, js);
					} else if (strtata[0].compareTo(endtat[0]) == 0) {
						// On the same day, only an afternoon start with a morning end is rejected;
						// any other half-day pair goes on to the schedule fetch.
						if (strtata[1].equals("下午") && endtat[1].equals("上午")) {
							Toast.makeText(AddLeaveActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_LONG)
									.show();
						} else {
							DialogUtils.showProgressDialog(AddLeaveActivity.this);
							getListData(ks, js);
						}
					} else {
						Toast.makeText(AddLeaveActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}

		// Spaces in both times become "*" before encoding. The reply is a JSON object with a
		// "datekey" array of {"key"} objects, plus one array of entries under each key.
		private void getListData(String ks, String js) {
			String kaishi = ks.replace(" ", "*");
			String jieshu = js.replace(" ", "*");
			String address = Urls.AskForLeave
					+ Urls.COMMON_PARAMS
					+ "&method="
					+ UrlDecryption.MY("getschedule")
					+ "&starttime="
					+ UrlDecryption.MY(kaishi)
					+ "&endtime="
					+ UrlDecryption.MY(jieshu);
			HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
				@Override
				public void onFinish(final String response) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A fresh list per response keeps rows from an earlier range from
							// piling up.
							list = new ArrayList<Week_kebao>();
							try {
								JSONObject jso = new JSONObject(response);
								JSONArray keys = jso.getJSONArray("datekey");
								List<String> dateList = new ArrayList<String>();
								int i, leng = keys.length();
								for (i = 0; i < leng; i++) {
									dateList.add(((JSONObject) keys.get(i))
											.getString("key"));
								}
								// The keys are sorted so the date headers appear in ascending
								// order.
								if (dateList.size() > 0) {
									DateSort(dateList);
								}
								for (i = 0; i < dateList.size(); i++) {
									// A header row carries only its date; the adapter uses a
									// non-empty date to tell headers apart from entries.
									Week_kebao kebao1 = new Week_kebao();
									String key = dateList.get(i);
									kebao1.setDate(key);
									list.add(kebao1);
									// A key listed in "datekey" but missing from the object throws
									// JSONException, which closes the dialog without setting a new
									// adapter.
									JSONArray content = jso.getJSONArray(key);
									int j, length = content.length();
									for (j = 0; j < length; j++) {
										Week_kebao kebao = new Week_kebao();
										JSONObject js = (JSONObject) content.get(j);
										kebao.setClassname(js
												.getString("classname"));
										kebao.setCoursename(js
												.getString("coursename"));
										kebao.setSection(js.getString("section"));
										list.add(kebao);
									}
								}
								DialogUtils.closeProgressDialog();
								ListView lv = (ListView) findViewById(R.id.leave_review_lv);
								// Each response gets a new adapter, which reads the `list` field
								// just assigned above.
								LeaveAdapter adapter = new LeaveAdapter();
								lv.setAdapter(adapter);
								adapter.notifyDataSetChanged();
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
							Toast.makeText(AddLeaveActivity.this, "失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	};

	private void showDatepicker() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		formatter.format(curDate);
		// The handler is passed in so the picker can report which TextView it filled; isStart
		// chooses the target.
		DateTimePickUtil util = new DateTimePickUtil(this, null);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_employment_registration);
		if (isStart) {
			util.dateTimePicKDialog(tvkaishiTime, rootView, handler, true);
		} else {
			util.dateTimePicKDialog(tvjieshuTime, rootView, handler, true);
		}
	}

	/**
	 * Sorts ascending by parsed date: the comparator returns 1 only when lhs is strictly later,
	 * otherwise -1.
	 */
	void DateSort(List<String> dateList) {
		Collections.sort(dateList, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				Date date1 = stringToDate(lhs);
				Date date2 = stringToDate(rhs);
				if (date1.after(date2)) {
					return 1;
				}
				return -1;
			}
		});
	}

	/**
	 * 将字符串转位日期类型
	 */
	public Date stringToDate(String dateString) {
		// The ParsePosition overload of parse returns null instead of throwing on bad input, and
		// text after the date, such as a time, is ignored.
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dateValue = simpleDateFormat.parse(dateString, position);
		return dateValue;
	}

	/**
	 * Within this activity, the name LeaveAdapter refers to this inner class, not the
	 * package-level adapter of Leave records.
	 */
	class LeaveAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Week_kebao kebao = list.get(position);
			// Recycled rows keep no holder, so the three lookups below run on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_leave_week, null);
			}
			// Rows with an empty date are schedule entries. Header rows put the date in the
			// section view and clear the other two, because a recycled view may still show an
			// entry's text.
			if (TextUtils.isEmpty(kebao.getDate())) {
				((TextView) convertView.findViewById(R.id.tv_item_section))
						.setText(kebao.getSection());
				((TextView) convertView.findViewById(R.id.tv_item_coursename))
						.setText(kebao.getCoursename());
				((TextView) convertView.findViewById(R.id.tv_item_classname))
						.setText(kebao.getClassname());
			} else {
				((TextView) convertView.findViewById(R.id.tv_item_section))
						.setText(kebao.getDate());
				((TextView) convertView.findViewById(R.id.tv_item_coursename))
						.setText("");
				((TextView) convertView.findViewById(R.id.tv_item_classname))
						.setText("");
			}
			return convertView;
		}
	}
}
