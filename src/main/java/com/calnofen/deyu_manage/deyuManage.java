/*
 * Records moral-education checks against students and lists the checks the signed-in user has
 * made, calling the school server from background threads and passing results to main-thread
 * Handlers. onCreate loads the check items into datas and the spinner. A student number goes
 * through confirm, runThread_bitmap and getcontentPic to fill data_stu, stu_sno and the photo, and
 * runthread_submit posts a check for that student. In query mode, submit opens a filter popup:
 * runthread loads the class list, queren turns the chosen names into ids, and runThread_queryself
 * fetches the rows that handler_deyu_show shows. Each Handler field is assigned just before the
 * thread that posts to it starts.
 */
package com.calnofen.deyu_manage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.alvarex.utils.DatePickUtil;
import com.alvarex.utils.ViewHolder;
import com.torteren.course.grademanage.HttpMethod;
import com.alvarex.classcheck.view.PickerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Each worker thread ends by posting a Message to one of the Handler fields, and the views are
 * updated from that result inside the handler's handleMessage on the main thread.
 */
public class deyuManage extends BaseActivity implements OnClickListener {

	// 控件区域
	private Spinner check_item; // 考核项目列表
	private EditText stu_num; // 学号选择框
	private TextView stu_msg; // 学生信息显示框
	private ImageView stu_img; // 图片区域
	private TextView Check_data; // 检查时间
	private TextView checkman; // 检查人
	private Button submit; // 提交Button
	private Button checkself;// 自己检查Button
	private Button queryself;// 查询自己Button
	private ListView list_queryself; // 查询自己登陆的信息的Listview
	private WindowManager.LayoutParams params;

	private ProgressDialog dialog; // 加载数据；

	// 数据
	private String result = null; // 返回的结果集
	/**
	 * Filled by the load started in onCreate. The spinner reads it by position, the check-item
	 * picker lists its names, and queren searches it by name to get MoralEducationId.
	 */
	private List<check_item_Bean> datas = new ArrayList<check_item_Bean>();// 科目数据集合
	private List<shaixuan_item_bean> datas_MoralEducation = new ArrayList<shaixuan_item_bean>();// 内容德育名称数据集合
	private List<shaixuan_item_bean> datas_classname = new ArrayList<shaixuan_item_bean>();// 班级数据集合
	/**
	 * Replaced on each successful student lookup. runthread_submit reads only element 0 and also
	 * requires stu_sno to equal the current input, so editing the number after a lookup blocks
	 * submission until confirm runs again.
	 */
	private List<student_information_Bean> data_stu = new ArrayList<student_information_Bean>();// 学生信息数据集合
	private String stu_sno; // data_stu 对应的学号
	/**
	 * Cleared by queryself and queren. Refilled only in handler_deyu_show from the list a query
	 * thread sends.
	 */
	private List<deyu_item_bean> data_queryself = new ArrayList<deyu_item_bean>();// 查询结果

	// handler集合
	private Handler handler, handler_stu, handler_submit, handler_classsItem, handler_deyu_show, handler_deyu_item;

	// adapter
	private check_item_adapter baseadapter;
	/**
	 * A new adapter is built for each successful query result; the null check elsewhere covers the
	 * time before the first result.
	 */
	private queryself_adapter queryself_adapters;

	private String url; // url地址备用
	SharedPreferences sp; // 获取商店偏好设置
	private String date; // 日期
	/**
	 * Written by the image thread before it posts to handle_bitmap. A null value makes that
	 * handler show the no-picture drawable.
	 */
	private BitmapDrawable bitmap = null; // 配置图片备用
	private Handler handle_bitmap; // 配图Handler

	/**
	 * Starts at 1; checkself sets it to 1 and queryself sets it to 0. submit() branches on it to
	 * either post a check or open the filter popup.
	 */
	private int status = 1;// 判断是否在查询状态下默认为0，在检查状态下为1
	// 查询自己的具体参数
	private String starttime = "";
	private String endtime = "";
	/**
	 * Together with starttime, endtime and classId, these are the query filters read by
	 * runThread_queryself. They are empty for the first query, initPopWindow resets the two ids
	 * each time the popup opens, and queren fills them from the popup.
	 */
	private String MoralEducationId = "";
	private String MoralEducationName = "";
	private String classname = "";
	private String classId = "";
	private String condition = "";
	private TextView endtimetv;
	private TextView starttimetv;

	/**
	 * pop holds the bottom picker created by popwindow, and popupWindow holds the filter panel
	 * created by initPopWindow; each is replaced on every opening.
	 */
	private PopupWindow pop, popupWindow;
	private ListView listview_shaixuan;
	private LayoutInflater inflater;
	private TextView moraleducationnametv;
	private TextView classnametv;
	/********************************************* 数据区域 *******************************************************************/
	private String ID;// 考核项ID编码
	private DatePickUtil dateTimePicKDialog;

	/**
	 * Set in onCreate to 60% of the display height and 80% of its width, and used only to size the
	 * spinner. For example, a 1080 by 1920 display gives width 864, height 1152 and a spinner 854
	 * wide.
	 */
	private int height; // 屏幕的高
	private int width; // 屏幕的宽

	/**
	 * Rebuilt from scratch each time a picker opens, so earlier choices never carry over.
	 */
	List<String> moraleducationnamedata;
	private PickerView choiceStr;
	/**
	 * A second, unattached inflation of the activity layout, separate from the one shown by
	 * setContentView; it is only handed to DatePickUtil.
	 */
	private View parentView;
	private LinearLayout ll_popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deyu_manage_activity);
		parentView = getLayoutInflater().inflate(R.layout.deyu_manage_activity, null);
		// 获取屏幕参数
		WindowManager wm = (WindowManager) this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// The display size is read before scaling, so the factors apply to the full screen and not
		// to the content area.
		width = (int) (width * 0.8);
		height = (int) (height * 0.6);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		findViewById(R.id.deyu_ll_backward).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// check型列表
		check_item = (Spinner) findViewById(R.id.check_item);
		// 根据屏幕大小设置列表尺寸
		ViewGroup.LayoutParams p = check_item.getLayoutParams();
		p.height = height;
		// The spinner's height and width are both overwritten here, replacing whatever the layout
		// declared.
		p.width = width - 10;
		check_item.setLayoutParams(p);
		// Both runThread_check_item (what 5) and runthread (what 1) post here. The code ignores
		// msg.what and rebuilds the spinner adapter over datas each time.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 构建接口
				baseadapter = new check_item_adapter();
				check_item.setAdapter(baseadapter);
			}
		};
		// Started only after handler is assigned, because the thread calls handler.obtainMessage.
		runThread_check_item();
		// This attribute object is kept and changed later to dim the window behind the filter
		// popup and to restore it.
		params = getWindow().getAttributes();
		// 学号区域
		stu_num = (EditText) findViewById(R.id.stu_num);
		stu_num.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the keyboard's search action or to an Enter key; event is null for
				// plain IME actions, hence the null check. Returning false lets default handling
				// continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					confirm();
				}
				return false;
			}
		});
		// 确定按钮
		Button affirm = (Button) findViewById(R.id.affirm);
		// 提交按钮
		submit = (Button) findViewById(R.id.submit);
		// 学生信息显示
		stu_msg = (TextView) findViewById(R.id.stu_message);
		// 学生图像区域
		stu_img = (ImageView) findViewById(R.id.stu_img);
		// 检查时间
		Check_data = (TextView) findViewById(R.id.check_data);
		// 自己检查Button
		checkself = (Button) findViewById(R.id.button_checkself);
		// 查询自己Button
		queryself = (Button) findViewById(R.id.button_queryself);
		// 查询自己结果
		list_queryself = (ListView) findViewById(R.id.list_queryself);
		checkself.setOnClickListener(this);
		queryself.setOnClickListener(this);

		// 获取时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		date = sdf.format(new Date());
		Check_data.setText(date);
		// 检查人区域
		checkman = (TextView) findViewById(R.id.Check_man);
		// Shows null text if no usertruename has been stored.
		checkman.setText(sp.getString("usertruename", null));
		// 检查时间区域
		Check_data = (TextView) findViewById(R.id.Check_date);
		// Check_data now points at the Check_date view, so both the check_data and Check_date
		// views show today's date.
		Check_data.setText(date);
		submit.setOnClickListener(this);

		// 获取map的项目对应的编号
		check_item.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// While datas is empty, ID keeps its previous value, which is null before the
				// first selection. Otherwise both branches read the entry at the selected
				// position.
				if (datas.size() != 0) {
					if (position != 0) {
						ID = datas.get(position).getMoralEducationId();
					} else {
						ID = datas.get(0).getMoralEducationId();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		affirm.setOnClickListener(this);
	}

	// 提交数据
	protected void runthread_submit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg.what starts at 0. A non-200 response leaves it there, and handler_submit
				// then takes its last branch, the same one used for what 1.
				Message msg = handler_submit.obtainMessage();
				// A check is sent only when the input is non-empty, a student has been looked up,
				// and that lookup used exactly the current input.
				if (stu_num.getText().toString().length() > 0 && data_stu.size() != 0 && stu_num.getText().toString().equals(stu_sno)) {
					try {
						// 拼装url地址
						String url = Urls.waibu + "moraleducation.ashx?" + "SchoolId=" + sp.getString("schoolID", "") + "&TeacherId=" + sp.getString("userName", "")
								+ "&Method=Add" + "&MoralEducationId=" + ID + "&ClassId=" + data_stu.get(0).getClassId() + "&StuId="
								+ data_stu.get(0).getStuId() + "&RecordTime=" + date + "&PlatformType=" + UrlDecryption.MY("1");
						// The query carries ID from the spinner, the class and student ids from
						// data_stu element 0, and the date fixed in onCreate.
						HttpGet request = new HttpGet(url);
						// 获取HttpClient对象
						DefaultHttpClient httpClient = new DefaultHttpClient();
						// 获取HttpResponse实例
						HttpResponse httpResp = httpClient.execute(request);
						// 判断是够请求成功
						if (httpResp != null && httpResp.getStatusLine().getStatusCode() == 200) {
							// 读取返回的数据
							EntityUtils.toString(httpResp.getEntity(), "UTF-8");
							// Only a 200 status counts as success; the body read above is
							// discarded without being inspected.
							msg.what = 5;// 成功
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// what 2 makes handler_submit show the network-failure toast.
						msg.what = 2;
					} catch (IOException e) {
						e.printStackTrace();
						msg.what = 2;
					}
				} else {
					// what 1 makes handler_submit ask for a correct student number.
					msg.what = 1;
				}
				handler_submit.sendMessage(msg);
			}
		}).start();
	}

	// 加载图片
	private void getcontentPic(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handle_bitmap.obtainMessage();
				// Always 5. handle_bitmap ignores what and chooses the image only by whether
				// bitmap is null.
				msg.what = 5;
				// 睡眠1000毫秒后开始解析
				try {
					// Waits one second before opening the connection.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A malformed URL leaves imgUrl null. The openConnection call below then throws,
				// the general catch absorbs it, and the no-picture drawable is shown.
				URL imgUrl = null;
				try {
					imgUrl = new URL(url);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				BitmapDrawable icon = null;
				HttpURLConnection hp = null;
				InputStream in = null;
				try {
					hp = (HttpURLConnection) imgUrl.openConnection();
					in = hp.getInputStream();
					if (in != null) {
						// BitmapDrawable decodes the whole stream here, so the stream can be
						// closed right after in the finally block.
						icon = new BitmapDrawable(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (hp != null) {
						hp.disconnect();
					}
				}
				// Assigned before sendMessage so the handler reads the new value. A failed load
				// sets it back to null rather than keeping the last photo.
				bitmap = icon;
				handle_bitmap.sendMessage(msg);
			}
		}).start();

	}

	protected void runThread_bitmap(final String std_num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The school id comes from preferences, and the student number is appended as
				// typed.
				String url = Urls.waibu + "student_sno.ashx?" + "SchoolId=" + sp.getString("schoolID", "") + "&StudentId=" + std_num;
				String result = HttpMethod.doGet(url);
				// A null response posts no message, so the user sees no toast and data_stu keeps
				// its previous contents.
				if (result != null) {
					List<student_information_Bean> list = new ArrayList<student_information_Bean>();
					list = JsonPrase.searchService_stu_ifm(result);
					Message msg = handler_stu.obtainMessage();
					data_stu.clear();
					// stu_sno is recorded only once a response arrives, which ties later
					// submissions to this exact input.
					stu_sno = std_num;
					msg.what = 5;
					if (list.size() != 0) {
						for (int i = 0; i < list.size(); i++) {
							student_information_Bean check_item = list.get(i);// 将学生对象赋值给
							data_stu.add(check_item);// 将信息传递给data_stu集合
							// msg.obj ends up holding the picture of the last student in the list,
							// but confirm's handler reads element 0 of data_stu instead.
							msg.obj = check_item.getStudentPic();
						}
					} else {
						// An empty list sends what 1, which leads to the correct-number toast.
						msg.what = 1;
					}
					handler_stu.sendMessage(msg);
				}
			}
		}).start();
	}

	/*
	 * 获取考核项接口
	 */
	private void runThread_check_item() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// url and result are shared fields that the other worker threads also overwrite.
				url = Urls.waibu + "moraleducation_list.ashx?" + "SchoolId=" + sp.getString("schoolID", "") + "&Category=0";
				result = HttpMethod.doGet(url);
				// A null response posts nothing, and the spinner stays without an adapter.
				if (result != null) {
					List<check_item_Bean> list = new ArrayList<check_item_Bean>();
					list = JsonPrase.searchService(result);
					Message msg = handler.obtainMessage();
					msg.what = 5;
					// Appends without clearing, so each run adds to whatever datas already holds.
					for (int i = 0; i < list.size(); i++) {
						check_item_Bean check_item = list.get(i);// 将考核对象赋值给
						datas.add(check_item);// 将信息传递给datas集合
					}
					handler.sendMessage(msg);// 发送信息
				}
			}
		}).start();
	}

	// 查询自己检查的结果
	private void runThread_queryself() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Every parameter value, including the constant method name, is passed through
				// UrlDecryption.MY before being joined into the query.
				url = Urls.waibu + "moraleducation_query.ashx?" + "schoolId=" + UrlDecryption.MY(sp.getString("schoolID", "")) + "&token="
						+ UrlDecryption.MY(sp.getString("token", "")) + "&username=" + UrlDecryption.MY(sp.getString("userName", "")) + "&role="
						+ UrlDecryption.MY(sp.getString("role", "")) + "&method=" + UrlDecryption.MY("QueryPersonMoralEducation") + "&condition="
						+ UrlDecryption.MY(condition) + "&starttime=" + UrlDecryption.MY(starttime) + "&endtime=" + UrlDecryption.MY(endtime) + "&classId="
						+ UrlDecryption.MY(classId) + "&MoralEducationId=" + UrlDecryption.MY(MoralEducationId);
				result = HttpMethod.doGet(url);
				// A null response posts nothing, so the progress dialog opened by queryself stays
				// up until the back key dismisses it in onBackPressed.
				if (result != null) {
					List<deyu_item_bean> list = new ArrayList<deyu_item_bean>();
					list = JsonPrase.searchService_eququeryself(result);
					// The rows are copied into a new list and sent as msg.obj, so data_queryself
					// itself is changed only on the main thread.
					List<deyu_item_bean> items = new ArrayList<deyu_item_bean>();
					Message msg = handler_deyu_show.obtainMessage();
					msg.what = 5;
					msg.obj = items;
					for (int i = 0; i < list.size(); i++) {
						deyu_item_bean check_item = list.get(i);// 将考核对象赋值给
						items.add(check_item);// 将信息传递给集合
					}
					handler_deyu_show.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The popup ids are wired only in initPopWindow, so those cases fire only while the filter
		// panel is open.
		switch (v.getId()) {
		case R.id.rl_classcheckscreen_starttime:
			dateTimePicKDialog = new DatePickUtil(this, null);
			dateTimePicKDialog.dateTimePicKDialog(starttimetv, parentView);
			break;
		case R.id.rl_classcheckscreen_endtime:
			dateTimePicKDialog = new DatePickUtil(this, null);
			dateTimePicKDialog.dateTimePicKDialog(endtimetv, parentView);
			break;
		case R.id.rl_classcheckscreen_moraleducationname:
			rl_classcheckscreen_moraleducationname();
			break;
		case R.id.button_checkself:
			checkself();
			break;
		case R.id.button_queryself:
			queryself();
			break;
		case R.id.submit:
			submit(v);
			break;
		case R.id.affirm:
			confirm();
			break;
		case R.id.rl_classcheckscreen_classname:
			rl_classcheckscreen_classname();
			break;
		// 点击确定出来查询结果
		case R.id.queren:
			queren();
			break;
		case R.id.quxiao:
			// Dismissing runs the OnDismissListener set in initPopWindow, which restores full
			// window brightness.
			popupWindow.dismiss();// 关闭窗口
			break;
		default:
			break;
		}
	}

	private void rl_classcheckscreen_classname() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_choice_str_shaixuan, null);
		// 设置窗口
		popwindow(view);
		// Class names come from datas_classname, which runthread fills when the filter panel
		// opens; if that load has not finished, the picker gets no data.
		moraleducationnamedata = new ArrayList<String>();
		if (datas_classname.size() > 0) {
			for (int i = 0; i < datas_classname.size(); i++) {
				moraleducationnamedata.add(datas_classname.get(i).getClassName());
			}
			choiceStr.setData(moraleducationnamedata);
			choiceStr.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					classnametv.setText(text);
				}
			});

		}
		// 确定键
		view.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming while the label still reads 全部 picks the middle class, for example
				// index 2 of 5 or index 3 of 6. Any other text is kept as it is.
				if (classnametv.getText().toString().equals("全部")) {
					if (datas_classname.size() > 0) {
						int i = datas_classname.size() / 2;
						classnametv.setText(datas_classname.get(i).getClassName());
					}
				} else {
					classnametv.setText(classnametv.getText().toString() + "");
				}
				pop.dismiss();
			}
		});
		// 取消键
		view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel puts back 全部. Since no class has that name, queren then leaves classId
				// unchanged, which is empty right after the panel opens.
				classnametv.setText("全部");
				pop.dismiss();
			}
		});
	}

	private void rl_classcheckscreen_moraleducationname() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_choice_str_shaixuan, null);
		// 设置窗口
		popwindow(view);
		moraleducationnamedata = new ArrayList<String>();
		// This picker lists names from datas, the onCreate load, not from datas_MoralEducation.
		if (datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				moraleducationnamedata.add(datas.get(i).getMoralEducationName());
			}
			choiceStr.setData(moraleducationnamedata);
			choiceStr.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					moraleducationnametv.setText(text);
				}
			});

		}
		// 确定键
		view.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same rule as the class picker: 全部 becomes the middle entry of datas, and other
				// text is kept.
				if (moraleducationnametv.getText().toString().equals("全部")) {
					if (datas.size() > 0) {
						int i = datas.size() / 2;
						moraleducationnametv.setText(datas.get(i).getMoralEducationName());
					}
				} else {
					moraleducationnametv.setText(moraleducationnametv.getText().toString() + "");
				}
				pop.dismiss();
			}
		});
		// 取消键
		view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 全部 matches no item name, so queren leaves MoralEducationId as it was.
				moraleducationnametv.setText("全部");
				pop.dismiss();
			}
		});

	}

	private void popwindow(View view) {
		// A new PopupWindow replaces pop on every call; the confirm and cancel listeners dismiss
		// whichever one pop currently holds.
		pop = new PopupWindow(this);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The empty background drawable lets outside touches and the back key dismiss a focusable
		// PopupWindow.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.setAnimationStyle(R.style.AnimationFade);
		pop.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.BOTTOM, 0, 0);
		// 初始化控件
		choiceStr = (PickerView) view.findViewById(R.id.pv_choice_str);

	}

	/**
	 * Reads the panel's current texts and maps the names back to ids before querying.
	 */
	private void queren() {
		starttime = starttimetv.getText().toString();
		endtime = endtimetv.getText().toString();
		MoralEducationName = moraleducationnametv.getText().toString();
		classname = classnametv.getText().toString();
		// If several items share a name, the last one wins. No match leaves the previous id.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getMoralEducationName().equals(MoralEducationName)) {
				MoralEducationId = datas.get(i).getMoralEducationId();
			}
		}
		for (int i = 0; i < datas_classname.size(); i++) {
			if (datas_classname.get(i).getClassName().equals(classname)) {
				classId = datas_classname.get(i).getClassId();
			}
		}
		// The list is cleared and redrawn before the thread starts. New rows arrive through
		// handler_deyu_show, which queryself assigned earlier.
		data_queryself.clear();
		runThread_queryself();
		if (queryself_adapters != null) {
			queryself_adapters.notifyDataSetChanged();
		}
		// Dismissing restores the window alpha through the listener.
		popupWindow.dismiss();
	}

	private void confirm() {// 确认学号框设置
		// An empty input shows a toast and starts no lookup.
		if (stu_num.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入学号后再点击确认按钮", Toast.LENGTH_SHORT).show();
		} else {
			// Assigned before runThread_bitmap starts, because that thread posts to it.
			handler_stu = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 5) {// 加载图片
						// Created before getcontentPic starts, because that thread posts to this
						// handler once the image is loaded.
						handle_bitmap = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (bitmap != null) {
									stu_img.setImageDrawable(bitmap);
								} else {
									stu_img.setImageDrawable(getResources().getDrawable(R.drawable.plugin_camera_no_pictures));
								}
							}
						};
						if (data_stu.size() > 0) {
							url = data_stu.get(0).getStudentPic();
							getcontentPic(url);
							// Shows the grade-class and student name from data_stu element 0,
							// joined by a colon.
							stu_msg.setText(data_stu.get(0).getGradeClass() + ":" + data_stu.get(0).getStudentName());
						}
					} else {
						Toast.makeText(deyuManage.this, "请输入正确的学号后重试", Toast.LENGTH_SHORT).show();
					}
				}
			};
			runThread_bitmap(stu_num.getText().toString());
		}
	}

	/*
	 * 提交检查选项和汇总选项事件
	 */
	private void submit(View v) {
		// 执行提交

		if (status == 1) {
			// A fresh handler is made for each press. The same press may still be running its
			// network call when this is replaced, and the result is reported through whatever
			// handler_submit holds when it posts.
			handler_submit = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 5) {
						Toast.makeText(deyuManage.this, "提交成功！", Toast.LENGTH_LONG).show();
					} else if (msg.what == 2) {
						Toast.makeText(deyuManage.this, "网络连接失败，请稍后重试！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(deyuManage.this, "请输入正确的学号后重试！", Toast.LENGTH_LONG).show();
					}
				}
			};
			// Runs even without a looked-up student; the thread itself checks the preconditions
			// and reports what 1.
			runthread_submit();
		} else {
			// 窗口
			initPopWindow(v);
		}
	}

	/**
	 * Builds the filter panel, dims the activity, positions the panel next to the pressed button,
	 * and starts the class/item load.
	 */
	private void initPopWindow(View v) {
		View view = getLayoutInflater().inflate(R.layout.popwindow_bottom, null);
		popupWindow = new PopupWindow(this);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Sets the window alpha to 0.7 while the panel is open; onDismiss sets it back to 1.
		params.alpha = Float.valueOf("0.7");
		getWindow().setAttributes(params);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		// The panel's left edge is placed at the button's right edge. For example, a 120-wide
		// button at (600, 100) places it at x 720, y 100.
		v.getLocationInWindow(location);
		// 参照位置
		popupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
		// 状态
		starttimetv = (TextView) view.findViewById(R.id.textview_classcheckscreen_starttime);
		// Both date fields default to today in yyyy-MM-dd form, the same format used for the check
		// date.
		starttimetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		endtimetv = (TextView) view.findViewById(R.id.textview_classcheckscreen_endtime);
		endtimetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		moraleducationnametv = (TextView) view.findViewById(R.id.tv_classcheckscreen_moraleducationname);
		classnametv = (TextView) view.findViewById(R.id.textview_classcheckscreen_moraleducationname);
		// 点击PopupWindow的使其它地方平复原
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});

		view.findViewById(R.id.queren).setOnClickListener(this);
		view.findViewById(R.id.quxiao).setOnClickListener(this);
		view.findViewById(R.id.rl_classcheckscreen_starttime).setOnClickListener(this);
		view.findViewById(R.id.rl_classcheckscreen_endtime).setOnClickListener(this);
		view.findViewById(R.id.rl_classcheckscreen_moraleducationname).setOnClickListener(this);
		view.findViewById(R.id.rl_classcheckscreen_classname).setOnClickListener(this);
		// 初始化查询地条件
		MoralEducationId = "";
		classId = "";
		// Also reposts to handler, which rebuilds the spinner adapter.
		runthread();// 开始执行
	}

	/**
	 * Loads the class list and the check-item list for the filter popup from one response. Entries
	 * replace the previous contents of datas_classname and datas_MoralEducation.
	 */
	private void runthread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = Urls.waibu + "moraleducation.ashx?" + "SchoolId=" + sp.getString("schoolID", "") + "&token=" + sp.getString("token", "")
						+ "&username=" + sp.getString("userName", "") + "&role=" + sp.getString("role", "") + "&Method=" + "class_moraleducation_search";
				// Shares the url and result fields with the other loaders.
				result = HttpMethod.doGet(url);
				if (result != null) {
					List<shaixuan_item_bean> lists_classname = new ArrayList<shaixuan_item_bean>();
					lists_classname = JsonPrase.class_item(result, "class");
					Message msgs = handler.obtainMessage();
					msgs.what = 1;
					// Both lists are emptied only after a non-null response, so a failed call
					// keeps the previous entries.
					datas_classname.clear();
					datas_MoralEducation.clear();
					for (int i = 0; i < lists_classname.size(); i++) {
						shaixuan_item_bean check_item = lists_classname.get(i);// 将班级对象赋值给
						datas_classname.add(check_item);
					}
					List<shaixuan_item_bean> lists_MoralEducation = new ArrayList<shaixuan_item_bean>();
					lists_MoralEducation = JsonPrase.class_item(result, "MoralEducation");
					msgs.what = 1;
					for (int i = 0; i < lists_MoralEducation.size(); i++) {
						shaixuan_item_bean check_item = lists_MoralEducation.get(i);// 将考核对象赋值给
						datas_MoralEducation.add(check_item);
					}
					// Goes to handler, which ignores what and only rebuilds the spinner adapter.
					handler.sendMessage(msgs);
				}
			}
		}).start();
	}

	/**
	 * Switches to query mode. It restyles the two tabs, turns submit into the filter button, shows
	 * the list, and runs a query with the current filter fields.
	 */
	private void queryself() {
		checkself.setEnabled(true);
		queryself.setEnabled(false);
		queryself.setBackgroundResource(R.drawable.rounded_right_bg);
		queryself.setTextColor(getResources().getColor(R.color.white));
		checkself.setBackgroundResource(R.color.transparentt);
		checkself.setTextColor(getResources().getColor(R.color.red));
		submit.setText("筛选");
		Drawable drawable = getResources().getDrawable(R.drawable.shaixuan_icon);
		// setCompoundDrawables draws using the drawable's bounds, so they must be set here at 32
		// by 32.
		drawable.setBounds(0, 0, 32, 32);
		submit.setCompoundDrawables(null, null, drawable, null);
		submit.setCompoundDrawablePadding(2);
		list_queryself.setVisibility(View.VISIBLE);
		status = 0;
		data_queryself.clear();
		if (queryself_adapters != null) {
			queryself_adapters.notifyDataSetChanged();
		}
		// The dialog stays up until handler_deyu_show runs or the back key dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setTitle(null);
		dialog.setMessage("数据加载中......");
		dialog.show();

		handler_deyu_show = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what != 5) {
					Toast.makeText(deyuManage.this, "暂无数据", Toast.LENGTH_LONG).show();
				} else {
					// Rows are appended to data_queryself, then a new adapter is attached.
					data_queryself.addAll((List<deyu_item_bean>) msg.obj);
					queryself_adapters = new queryself_adapter();
					list_queryself.setAdapter(queryself_adapters);
				}
				dialog.dismiss();
			}
		};
		runThread_queryself();
		// A tapped row opens deyu_item_details with that row's five text fields as extras.
		list_queryself.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(deyuManage.this, deyu_item_details.class);
				intent.putExtra("StudentName", data_queryself.get(position).getStudentName());
				intent.putExtra("StudentId", data_queryself.get(position).getStudentId());
				intent.putExtra("ClassName", data_queryself.get(position).getClassName());
				intent.putExtra("RecordTime", data_queryself.get(position).getRecordTime());
				intent.putExtra("MoralEducationName", data_queryself.get(position).getMoralEducationName());
				startActivity(intent);

			}
		});
	}

	/**
	 * Switches back to check mode. data_queryself is hidden but not cleared.
	 */
	private void checkself() {
		checkself.setBackgroundResource(R.drawable.rounded_left_bg);
		checkself.setTextColor(getResources().getColor(R.color.white));
		checkself.setEnabled(false);
		queryself.setEnabled(true);
		queryself.setBackgroundResource(R.color.transparentt);
		queryself.setTextColor(getResources().getColor(R.color.red));
		submit.setText("提交");
		submit.setCompoundDrawables(null, null, null, null);
		list_queryself.setVisibility(View.GONE);
		// With status 1, the next submit press posts a check again.
		status = 1;
	}

	public class check_item_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(deyuManage.this);

		@Override
		public int getCount() {
			// Backed directly by datas, so its row count follows whatever the loader has appended.
			return datas.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses convertView when Android supplies one, so only new rows are inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.check_item_activity, null);
			}
			check_item_Bean check_item_Bean = datas.get(position);
			// 获取考核项名称
			TextView item_name = ViewHolder.get(convertView, R.id.items);
			item_name.setText(check_item_Bean.getMoralEducationName());
			return convertView;
		}
	}

	public class queryself_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(deyuManage.this);

		@Override
		public int getCount() {
			// Backed directly by data_queryself, so clearing that list and calling
			// notifyDataSetChanged empties the view.
			return data_queryself.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.check_item_queryself, null);
			}
			deyu_item_bean check_item_Bean = data_queryself.get(position);
			TextView check_queryself_date = ViewHolder.get(convertView, R.id.check_queryself_date);
			TextView check_queryself_classId = ViewHolder.get(convertView, R.id.check_queryself_classId);
			TextView check_queryself_name = ViewHolder.get(convertView, R.id.check_queryself_name);
			TextView check_queryself_stuId = ViewHolder.get(convertView, R.id.check_queryself_stuId);
			TextView check_queryself_item = ViewHolder.get(convertView, R.id.check_queryself_item);
			// Drops the first two characters of the record time; a value shorter than two
			// characters throws StringIndexOutOfBoundsException.
			check_queryself_date.setText(check_item_Bean.getRecordTime().substring(2));
			check_queryself_classId.setText(check_item_Bean.getClassName());
			check_queryself_name.setText(check_item_Bean.getStudentName());
			check_queryself_stuId.setText(check_item_Bean.getStudentId());
			check_queryself_item.setText(check_item_Bean.getMoralEducationName());
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open progress dialog, and the next one leaves the
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

}
