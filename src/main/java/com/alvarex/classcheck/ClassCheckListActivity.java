/*
 * Shows class inspection records in a list and lets the user filter them through a popup panel.
 * onCreate queries today's records through getListInfo. The filter panel collects a start date, an
 * end date, a moral education item and a class, turns the chosen names into ids, and queries
 * again. Each of the three network methods parses its JSON reply into ClassCheck objects and posts
 * the result to the shared handler, whose arg1 code decides whether the list adapter or the picker
 * is refilled. Each picker popup reassigns the shared pop, choiceStr and txt fields when it opens,
 * so the handler fills whichever picker was opened last.
 */
package com.alvarex.classcheck;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.classcheck.bean.ClassCheck;
import com.alvarex.classcheck.view.PickerView;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.DatePickUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级检查管理
 */
public class ClassCheckListActivity extends MyTitleActivity {

	/**
	 * Filter panel, rebuilt every time the forward button is tapped; onResume dismisses it.
	 */
	PopupWindow popupWindow;
	/**
	 * Replaced by each reply of the three network requests, so it holds whichever reply was parsed
	 * most recently.
	 */
	List<ClassCheck> list;
	private ListView deyuListView;
	SimpleAdapter adapter;
	private View parentView;
	// 下拉选框PopupWindow
	private PopupWindow pop;
	private LinearLayout ll_popup;
	private PickerView choiceStr;

	/**
	 * Set by handler cases 2 and 3; the filter confirm button searches these lists to turn a
	 * displayed name into an id, and they stay null until the matching picker has loaded once.
	 */
	List<ClassCheck> moraleducationdata, classdata;
	List<String> moraleducationnamedata, classnamedata;
	/**
	 * Written both by the picker callbacks and by the parsing loops in getClassList and
	 * getMoralEducationList.
	 */
	String ClassName, MoralEducationName;

	TextView moraleducationnametv, classtv;
	TextView starttimetv, endtimetv;

	/**
	 * Scratch object reused by the two picker parsers; getListInfo declares its own local of the
	 * same name.
	 */
	ClassCheck classcheck;

	/**
	 * Filled with today's date in onCreate and overwritten from the panel's date views when the
	 * filter is confirmed.
	 */
	String starttime = "";
	String endtime = "";
	/**
	 * An empty id is what the confirm handler stores when "全部" (all) is shown, and it is sent to
	 * the server as the filter value.
	 */
	String MoralEducationId = "", ClassId = "";

	private static final int REQUEST_CLASSCHECK = 2;

	/**
	 * Stays null until the picker reports a selection after its popup opens; the picker confirm
	 * buttons treat null as "the user never scrolled".
	 */
	String txt = null;

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper and
	 * may touch views; the network callbacks hand their results over through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 selects the payload: 1 is list rows for the adapter, 2 is moral education
			// items, 3 is classes.
			switch (msg.arg1) {
			case 1:
				List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
				// The from-keys and view ids pair up by position, so RecordTime goes to the
				// record-time text view, and so on; the keys must match those built in
				// getAdapterDat.
				adapter = new SimpleAdapter(
						ClassCheckListActivity.this, data,
						R.layout.item_classcheck_list, new String[] {
								"RecordTime", "ClassName",
								"MoralEducationName", "RecordCount" }, new int[] {
								R.id.textview_classcheck_recordtime,
								R.id.textview_classcheck_classname,
								R.id.textview_classcheck_moraleducationname,
								R.id.textview_classcheck_recordcount });
				deyuListView.setAdapter(adapter);
				break;
			case 2:
				// Keeps the full objects for the name-to-id lookup and gives the picker only the
				// names, in the same order.
				moraleducationdata = (List<ClassCheck>) msg.obj;
				moraleducationnamedata = new ArrayList<String>();
				for (int i = 0; i < moraleducationdata.size(); i++) {
					moraleducationnamedata.add(moraleducationdata.get(i)
							.getMoralEducationName());
				}
				choiceStr.setData(moraleducationnamedata);
				break;
			case 3:
				// Same as case 2 but for classes; the picker opened last receives the names.
				classdata = (List<ClassCheck>) msg.obj;
				classnamedata = new ArrayList<String>();
				for (int i = 0; i < classdata.size(); i++) {
					classnamedata.add(classdata.get(i).getClassName());
				}
				choiceStr.setData(classnamedata);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_classcheck,
				null);
		setContentView(parentView);

		deyuListView = (ListView) findViewById(R.id.listview_classcheck);

		// 显示当前日期
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Start and end are both today, so the first load covers a single day, formatted as a
		// four-digit year, month and day joined by hyphens.
		starttime = sdf.format(new Date());
		endtime = sdf.format(new Date());

		// First query runs with both filter ids empty.
		getListInfo(starttime, endtime, MoralEducationId, ClassId);

		findViewById(R.id.ll_backward).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 弹出筛选框按钮
		findViewById(R.id.button_forward).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						View view1 = ClassCheckListActivity.this
								.getLayoutInflater().inflate(
										R.layout.activity_classcheckscreen,
										null);
						// Full-height, focusable popup that also closes on an outside touch; a new
						// instance is made on every tap.
						popupWindow = new PopupWindow(
								ClassCheckListActivity.this);
						popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
						popupWindow.setHeight(LayoutParams.FILL_PARENT);
						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
						popupWindow.setContentView(view1);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setAnimationStyle(R.style.AnimationFade_popu);
						// The panel's x position is the button's left edge plus twice its width,
						// so a button at x 600 and 80 wide puts the panel at 760, level with the
						// button's top.
						int[] location = new int[2];
						v.getLocationInWindow(location);
						Log.d("location[0]", location[0] + "");
						Log.d("location[0]", (location[0] + v.getWidth() * 2)
								+ "");
						popupWindow.showAtLocation(
								(View) findViewById(R.id.drawer_layout), Gravity.NO_GRAVITY,
								location[0] + v.getWidth() * 2, location[1]);

						// 设置显示默认值
						starttimetv = (TextView) view1
								.findViewById(R.id.textview_classcheckscreen_starttime);
						// The panel's defaults are reset on every opening (today and "全部"),
						// whatever the previous filter was.
						starttimetv.setText(sdf.format(new Date()));
						endtimetv = (TextView) view1
								.findViewById(R.id.textview_classcheckscreen_endtime);
						endtimetv.setText(sdf.format(new Date()));

						moraleducationnametv = (TextView) view1
								.findViewById(R.id.textview_classcheckscreen_moraleducationname);
						moraleducationnametv.setText("全部");
						classtv = (TextView) view1
								.findViewById(R.id.textview_classcheckscreen_class);
						classtv.setText("全部");

						// 确认按钮
						view1.findViewById(R.id.queren).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The dates are taken from the panel's text views, which
										// the date pickers below are given.
										starttime = starttimetv.getText()
												.toString();
										endtime = endtimetv.getText()
												.toString();
										String moraleducationName = moraleducationnametv
												.getText().toString();
										if (moraleducationName.equals("全部")) {
											MoralEducationId = "";
										} else {
											// There is no break, so if two items share a name the
											// last match's id wins; if no item matches,
											// MoralEducationId keeps its earlier value.
											for (int i = 0; i < moraleducationdata
													.size(); i++) {
												if (moraleducationdata.get(i)
														.getMoralEducationName()
														.equals(moraleducationName)) {
													MoralEducationId = moraleducationdata
															.get(i)
															.getMoralEducationId();
												}
											}
										}
										Log.d("moraleducationdata.get(i)",
												MoralEducationId);
										String className = classtv.getText()
												.toString();
										if (className.equals("全部")) {
											ClassId = "";
										} else {
											// Same name-to-id scan for classes: with entries A(id
											// 1) and B(id 2) and "B" shown, ClassId becomes 2.
											for (int i = 0; i < classdata
													.size(); i++) {
												if (classdata.get(i)
														.getClassName()
														.equals(className)) {
													Log.d(
															"ClassName",
															classdata.get(i)
																	.getClassName()
																	+ "++++"
																	+ className);
													ClassId = classdata.get(i)
															.getClassId();
												}
											}
										}
										Log.d("info", starttime + "+++"
												+ endtime + "+++"
												+ MoralEducationId + "+++"
												+ ClassId);
										// The resolved ids are kept in the fields, so the next
										// panel opening starts from them until confirm recomputes
										// them.
										getListInfo(starttime, endtime,
												MoralEducationId, ClassId);
										popupWindow.dismiss();
									}
								});
						// 取消选择
						view1.findViewById(R.id.quxiao).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Cancel queries with every parameter empty; it does not
										// reset the starttime, endtime or id fields.
										getListInfo("", "", "", "");
										popupWindow.dismiss();
									}
								});

						// 日期选择框
						view1.findViewById(R.id.rl_classcheckscreen_starttime)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// starttimetv and parentView are passed to DatePickUtil;
										// the confirm handler later reads whatever text
										// starttimetv holds.
										DatePickUtil dateTimePicKDialog = new DatePickUtil(
												ClassCheckListActivity.this,
												null);
										dateTimePicKDialog.dateTimePicKDialog(
												starttimetv, parentView);
									}
								});
						view1.findViewById(R.id.rl_classcheckscreen_endtime)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										DatePickUtil dateTimePicKDialog = new DatePickUtil(
												ClassCheckListActivity.this,
												null);
										dateTimePicKDialog.dateTimePicKDialog(
												endtimetv, parentView);
									}
								});
						// 弹出德育活动选择框
						view1.findViewById(
								R.id.rl_classcheckscreen_moraleducationname)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// A fresh bottom popup is built on each tap and
												// stored in the shared pop field, replacing any
												// earlier reference.
												pop = new PopupWindow(
														ClassCheckListActivity.this);
												View view = LayoutInflater
														.from(ClassCheckListActivity.this)
														.inflate(
																R.layout.item_choice_str,
																null);
												ll_popup = (LinearLayout) view
														.findViewById(R.id.ll_popup);
												pop.setWidth(LayoutParams.MATCH_PARENT);
												pop.setHeight(LayoutParams.WRAP_CONTENT);
												pop.setBackgroundDrawable(new BitmapDrawable());
												pop.setFocusable(true);
												pop.setOutsideTouchable(true);
												pop.setContentView(view);
												pop.setAnimationStyle(R.style.AnimationFade);
												pop.showAtLocation(
														(View) findViewById(R.id.drawer_layout),
														Gravity.BOTTOM, 0, 0);

												choiceStr = (PickerView) view
														.findViewById(R.id.pv_choice_str);
												// txt is cleared before loading so that a selection
												// made in an earlier picker does not count as a
												// choice here.
												txt = null;
												// The picker is empty until the reply arrives and
												// handler case 2 calls setData on this choiceStr.
												getMoralEducationList();
												choiceStr
														.setOnSelectListener(new PickerView.onSelectListener() {

															@Override
															public void onSelect(
																	String text) {
																txt = text;
																MoralEducationName = text;
																moraleducationnametv
																		.setText(text);
															}
														});

												view.findViewById(
														R.id.tv_confirm)
														.setOnClickListener(
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		// 未滑动
																		if (txt == null) {
																			// When the picker was not moved, the entry at index
																			// size/2 is taken as the choice, e.g. five names
																			// give index 2; only that index matches in the loop.
																			for (int i = 0; i < moraleducationnamedata
																					.size(); i++) {
																				if (i == moraleducationdata
																						.size() / 2) {
																					MoralEducationName = moraleducationnamedata
																							.get(i);
																					moraleducationnametv
																							.setText(MoralEducationName);
																				}
																			}
																		}
																		pop.dismiss();
																	}
																});
												view.findViewById(R.id.tv_cancle)
														.setOnClickListener(
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		// Cancel sets the label back to "全部", which the
																		// filter confirm maps to an empty MoralEducationId.
																		moraleducationnametv
																				.setText("全部");
																		pop.dismiss();
																	}
																});

											}
										});

						// 弹出班级选择框
						view1.findViewById(R.id.rl_classcheckscreen_class)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										pop = new PopupWindow(
												ClassCheckListActivity.this);
										View view = LayoutInflater
												.from(ClassCheckListActivity.this)
												.inflate(R.layout.item_choice_str,
														null);
										ll_popup = (LinearLayout) view
												.findViewById(R.id.ll_popup);
										pop.setWidth(LayoutParams.MATCH_PARENT);
										pop.setHeight(LayoutParams.WRAP_CONTENT);
										pop.setBackgroundDrawable(new BitmapDrawable());
										pop.setFocusable(true);
										pop.setOutsideTouchable(true);
										pop.setContentView(view);
										pop.setAnimationStyle(R.style.AnimationFade);
										pop.showAtLocation(
												(View) findViewById(R.id.drawer_layout),
												Gravity.BOTTOM, 0, 0);

										choiceStr = (PickerView) view
												.findViewById(R.id.pv_choice_str);
										txt = null;
										getClassList();
										choiceStr
												.setOnSelectListener(new PickerView.onSelectListener() {

													@Override
													public void onSelect(
															String text) {
														txt = text;
														classtv.setText(text);
													}
												});

										view.findViewById(R.id.tv_confirm)
												.setOnClickListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																// 没有滑动
																if (txt == null && classnamedata != null) {
																	// Also skipped when classnamedata is null, that is,
																	// when the class reply has not been handled yet; the
																	// middle entry is chosen as in the moral education
																	// picker.
																	for (int i = 0; i < classnamedata
																			.size(); i++) {
																		if (i == classnamedata
																				.size() / 2) {
																			ClassName = classnamedata
																					.get(i);
																			classtv.setText(ClassName);
																		}
																	}
																}
																pop.dismiss();
															}
														});
										view.findViewById(R.id.tv_cancle)
												.setOnClickListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																// Resets the label to "全部", so the filter confirm
																// clears ClassId.
																classtv.setText("全部");
																pop.dismiss();
															}
														});
									}
								});
					}
				});
	}

	private void getClassList() {
		// Uses the same endpoint and method as getMoralEducationList and reads the "class" key of
		// the reply instead of "moraleducation".
		String getUrl = Urls.MoralEducation + "?SchoolId="
				+ sp.getString("schoolID", null) + "&token="
				+ sp.getString("token", null) + "&username="
				+ sp.getString("username", null) + "&role="
				+ sp.getString("role", null)
				+ "&Method=class_moraleducation_search";
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				try {
					// The dialog is closed before parsing, so a parse failure caught below does
					// not leave it on screen.
					DialogUtils.closeProgressDialog();
					JSONObject jsonObject = new JSONObject(response);
					String jsonStr = jsonObject.getString("class");
					// Compares the raw text with "[]"; an empty array posts no message, so the
					// picker keeps whatever data it showed before.
					if (!jsonStr.equals("[]")) {
						list = new ArrayList<ClassCheck>();
						String ClassList = jsonObject.getString("class");
						JSONArray listArray = new JSONArray(ClassList);
						for (int j = 0; j < listArray.length(); j++) {
							JSONObject listObject = (JSONObject) listArray
									.get(j);
							// The loop writes the shared ClassId and ClassName fields, so
							// afterwards they hold the last entry's values until the filter
							// confirm sets ClassId again.
							ClassId = listObject.getString("ClassId");
							ClassName = listObject.getString("ClassName");
							classcheck = new ClassCheck();
							classcheck.setClassId(ClassId);
							classcheck.setClassName(ClassName);
							list.add(classcheck);
						}

						Message msg = handler.obtainMessage();
						msg.arg1 = 3;
						msg.obj = list;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
				// Switches to the UI thread so the dialog and toast can be shown from the failure
				// callback.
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

	/**
	 * 访问网络，获取德育列表
	 */
	private void getMoralEducationList() {
		String getUrl = Urls.MoralEducation + "?SchoolId="
				+ sp.getString("schoolID", null) + "&token="
				+ sp.getString("token", null) + "&username="
				+ sp.getString("username", null) + "&role="
				+ sp.getString("role", null)
				+ "&Method=class_moraleducation_search";
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				try {
					DialogUtils.closeProgressDialog();
					JSONObject jsonObject = new JSONObject(response);
					String jsonStr = jsonObject.getString("moraleducation");
					list = new ArrayList<ClassCheck>();
					if (!jsonStr.equals("[]")) {
						String MoralEducationList = jsonObject
								.getString("moraleducation");
						JSONArray listArray = new JSONArray(
								MoralEducationList);
						for (int j = 0; j < listArray.length(); j++) {
							JSONObject listObject = (JSONObject) listArray
									.get(j);
							// These assignments overwrite the shared fields, leaving the last
							// entry's id and name in them after the loop.
							MoralEducationId = listObject
									.getString("MoralEducationId");
							MoralEducationName = listObject
									.getString("MoralEducationName");
							classcheck = new ClassCheck();
							classcheck.setMoralEducationId(MoralEducationId);
							classcheck.setMoralEducationName(MoralEducationName);
							list.add(classcheck);
						}
					}
					// This message is sent even when the array is "[]". In that case list is
					// empty.
					Message msg = handler.obtainMessage();
					msg.arg1 = 2;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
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

	/**
	 * The parameters shadow the fields of the same names, so the cancel button can query with
	 * empty values without changing the fields.
	 */
	private void getListInfo(String starttime, String endtime,
			String MoralEducationId, String ClassId) {
		// Each value, including the method name, goes through UrlDecryption.MY before being
		// appended to the ClassCheck URL and its common parameters.
		String getUrl = Urls.ClassCheck + Urls.COMMON_PARAMS
				+ "&method=" + UrlDecryption.MY("teacher_query") + "&starttime="
				+ UrlDecryption.MY(starttime) + "&endtime=" + UrlDecryption.MY(endtime)
				+ "&classId=" + UrlDecryption.MY(ClassId) + "&MoralEducationId="
				+ UrlDecryption.MY(MoralEducationId);
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					DialogUtils.closeProgressDialog();
					// A null response only closes the dialog; the list keeps its previous adapter.
					if (response != null) {
						// The reply must be a top-level array whose items each have the four keys;
						// a missing key throws JSONException, which is caught below, and no
						// message is sent.
						JSONArray jsonArray = new JSONArray(response);
						list = new ArrayList<ClassCheck>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String MoralEducationName = jsonObject
									.getString("MoralEducationName");
							String ClassName = jsonObject
									.getString("ClassName");
							String RecordCount = jsonObject
									.getString("RecordCount");
							String RecordTime = jsonObject
									.getString("RecordTime");
							ClassCheck classcheck = new ClassCheck();
							classcheck
									.setMoralEducationName(MoralEducationName);
							classcheck.setClassName(ClassName);
							classcheck.setRecordCount(RecordCount);
							classcheck.setRecordTime(RecordTime);
							list.add(classcheck);
						}
						// Converts the parsed records into maps here, so the handler only has to
						// build the adapter.
						List<Map<String, Object>> data = getAdapterDat(list);
						Message msg = handler.obtainMessage();
						msg.arg1 = 1;
						msg.obj = data;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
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

	/**
	 * 将查询到的列表信息添加到adapter中
	 * 
	 * @param list
	 */
	private List<Map<String, Object>> getAdapterDat(List<ClassCheck> list) {
		// Builds one map per record in list order, e.g. three records give three rows keyed by the
		// names the handler's SimpleAdapter reads.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			ClassCheck info = list.get(i);
			map.put("MoralEducationName", info.getMoralEducationName());
			map.put("ClassName", info.getClassName());
			map.put("RecordCount", info.getRecordCount());
			map.put("RecordTime", info.getRecordTime());
			data.add(map);
		}
		return data;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both popups are dismissed on resume only when both have been created at least once.
		if (pop != null && popupWindow != null) {
			pop.dismiss();
			popupWindow.dismiss();
		}
	}

}
