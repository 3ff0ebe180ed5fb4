/*
 * Lets the user pick a school from a server-supplied list, then optionally a department, and saves
 * the choice in shared preferences before opening login or registration. queryFromServer builds a
 * GET address for one of three query types ("school", "isShow", "department") and sends it through
 * HttpUtil. The callback parses the JSON reply and then refreshes the shared dataList, schoolList,
 * departmentList and currentLevel on the UI thread. A school tap first sends an "isShow" query,
 * whose reply either chains a "department" query or goes straight to registration. currentLevel
 * decides what a list tap or a back press means.
 */
package com.alvarex.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.Department;
import com.alvarex.bean.School;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校和部门的Activity
 *
 */
public class SchoolInfoChoiceActivity extends TitleActivity {
    public static final int IS_SHOW_DEPARTMENT = 0;
    // 列表当前显示的等级
	public static final int LEVEL_SCHOOL = 0;
	public static final int LEVEL_DEPARTMENT = 1;
	/**
	 * Compared with the "choose_school" intent extra; when they match, tapping a school saves it
	 * and opens LoginActivity instead of continuing toward departments.
	 */
	private static final int LEVEL_CHOOLES_SCHOOL = 10101;
	
	/**
	 * Backs the ArrayAdapter and holds either school names or department names. It is cleared and
	 * refilled in place on the UI thread, so the adapter keeps pointing at the same list object.
	 */
	private List<String> dataList = new ArrayList<
			>();
	
	// 所有的学校的列表
	private List<School> schoolList;
	// 所有的学院的列表
	private List<Department> departmentList;
	// 选中的学校
	private School selectedSchool;
	// 选中的学院
	private Department selectedDepartment;
	// 当前的等级
	private int currentLevel;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Value of the "choose_school" extra, 0 when absent; it is only checked against
	 * LEVEL_CHOOLES_SCHOOL.
	 */
	private int school;
	/**
	 * From the "isStudent" extra, default true; it picks the department endpoint and the role that
	 * is stored.
	 */
	private Boolean isStudent;
	private LinearLayout ll_searchBar;
	// 是否显示部门列表
	private boolean isShowDepartmen = false;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs and the inherited sp are the same preferences object, and both names are used for
		// writes below.
		prefs = sp;
		setContentView(R.layout.activity_school_choice);
		this.setTitle("选择学校");
		this.showBackwardView(true,"");
		
		school = getIntent().getIntExtra("choose_school",0);
		isStudent = getIntent().getBooleanExtra("isStudent",true);
		
		// The adapter wraps dataList directly, so changes to dataList appear only after
		// notifyDataSetChanged runs in the query callback.
		adapter = new ArrayAdapter<String>(SchoolInfoChoiceActivity.this, R.layout.item_arrayadapter, R.id.tv_content, dataList);
		listView = (ListView)findViewById(R.id.lv_school_choice);
		listView.setVisibility(View.VISIBLE);
		
		ll_searchBar = (LinearLayout) findViewById(R.id.ll_searchBar);
		
		
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		
		
		// 按输入的学校名称搜索
		final TextView tv_search_shool = (TextView)findViewById(R.id.tv_school_search);
		tv_search_shool.setText("搜索");
		final EditText et_input_schoolNmae = (EditText)findViewById(R.id.et_input_schoolName);
		et_input_schoolNmae.setHintTextColor(Color.BLACK);
		
		tv_search_shool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field sends an empty name parameter, which is the same request as the
				// initial unfiltered load.
				queryFromServer(et_input_schoolNmae.getText().toString(), "school");
			}
		});
		
		// Both lists must exist before the first query, because its UI-thread callback clears and
		// refills schoolList.
		schoolList = new ArrayList<School>();
		departmentList = new ArrayList<Department>();
		
		// 初始查询一次所有学校
		queryFromServer(null, "school");
	}
	

	/**
	 * 从服务器查询学校和学院信息
	 * 
	 * @param param
	 *            查询关键字
	 * @param type
	 *            查询的类型（学校、学院或是否显示学院）
	 */
	private void queryFromServer(String param, final String type) {
		String address = null;
		// Each branch builds the full GET address, and every parameter value is passed through
		// UrlDecryption.MY before it is appended.
		if (type.equals("school")) {
			String strParam = "";
			// Null and empty keywords both become "", so the school list is requested without a
			// name filter.
			if(!TextUtils.isEmpty(param)){
				strParam = param;
			}
			address = Urls.SltSchoolURL+"?name="+UrlDecryption.MY(strParam)+"&method="+UrlDecryption.MY("GetList")+"&PlatformType="+UrlDecryption.MY("1");
			Log.d("学校列表请求参数", address);
		} else if (type.equals("department")) {
			//判断是否是老师，
			if(!isStudent){
				// The department branches read selectedSchool, so they run only after a school tap
				// has set it. Teachers and students use different endpoints, and students also
				// send IsTeachingDept.
				address = Urls.SltDepartmentURL+"?SchoolID="+UrlDecryption.MY(selectedSchool.getSchoolID())
						+"&token="+UrlDecryption.MY(selectedSchool.getToken())+"&method="+UrlDecryption.MY("GetDeptInforBySearchCondition")
						+"&PlatformType="+UrlDecryption.MY("1");
				// The role is committed here, before any reply arrives, so a later department tap
				// does not need to write it.
				sp.edit().putString("role", "teacher").commit();
			}else{
				address = Urls.SltSDepartmentURL+"?SchoolID="+UrlDecryption.MY(selectedSchool.getSchoolID())
						+"&token="+UrlDecryption.MY(selectedSchool.getToken())+"&method="+UrlDecryption.MY("GetDeptInforBySearchCondition")
						+"&PlatformType="+UrlDecryption.MY("1")+"&IsTeachingDept="+UrlDecryption.MY("0");
				sp.edit().putString("role", "student").commit();
			}
			Log.d("学院列表请求参数", address);
		}else if(type.equals("isShow")){
			//判断是否显示部门列表
			address = Urls.IsShowDepartmentURL+"?schoolId="+UrlDecryption.MY(selectedSchool.getSchoolID())
					+"&token="+UrlDecryption.MY(selectedSchool.getToken())+"&PlatformType="+UrlDecryption.MY("1");
			Log.d("判断是否显示学院请求参数", address);
		}
		// Closed again in the success, empty-reply, JSON-error and network-error handlers.
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				try {
					if (! TextUtils.isEmpty(response)) {
						if ("school".equals(type)) {
							// A school reply is an object whose "data" array holds one entry per
							// school. A missing key throws JSONException, which is reported as a
							// parse failure.
							JSONObject jObjs = new JSONObject(response);
							
							JSONArray jArray = jObjs.getJSONArray("data");
							final List<School> schools = new ArrayList<School>();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObj = (JSONObject) jArray.get(i);
								School school = new School();
								school.setSchoolID(jObj.getString("SchoolID"));
								school.setSchoolName(jObj.getString("SchoolName"));
								school.setIP(jObj.getString("IP"));
								school.setPath(jObj.getString("Path"));
								school.setToken(jObj.getString("token"));
								schools.add(school);
								Log.d("学校列表", jObj.getString("SchoolID")
										+ "：：" + jObj.getString("SchoolName")
										+ "::" + jObj.getString("IP") + "::"
										+ jObj.getString("Path"));
							}
							// The lists are swapped on the UI thread because the adapter reads
							// dataList. An empty result keeps the previous currentLevel.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									schoolList.clear();
									schoolList.addAll(schools);
									if (schoolList.size() > 0)
										currentLevel = LEVEL_SCHOOL;
									dataList.clear();
									for (School school : schoolList) {
										dataList.add(school.getSchoolName());
									}
								}
							});
						} else if ("department".equals(type)) {
							// The reply is wrapped in brackets before parsing, so either a single
							// object or a comma-separated run of objects becomes a JSONArray. For
							// example, "{a},{b}" becomes "[{a},{b}]" with two entries.
							JSONArray jArray = new JSONArray("[" + response
									+ "]");
							final List<Department> departments = new ArrayList<Department>();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObj = (JSONObject) jArray.get(i);
								Department department = new Department();
								department.setDeptID(jObj.getString("DeptID"));
								department.setDpid(jObj.getString("dpid"));
								department.setDeptName(jObj.getString("DeptName"));
								department.set_parentId(jObj.getString("_parentId"));
								department.setSchoolID(jObj.getString("SchoolID"));
								department.setSchoolName(jObj.getString("SchoolName"));
								department.setTel(jObj.getString("Tel"));
								departments.add(department);
								Log.d("学院列表", jObj.getString("SchoolID")
										+ "：：" + jObj.getString("SchoolName")
										+ "::" + jObj.getString("DeptName")
										+ "::" + jObj.getString("DeptID") + "::"
										+ jObj.getString("dpid"));
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									departmentList.clear();
									departmentList.addAll(departments);
									// The level moves to LEVEL_DEPARTMENT only when at least one
									// department came back, so after an empty reply taps still act
									// on the school level.
									if (departmentList.size() > 0)
										currentLevel = LEVEL_DEPARTMENT;
									dataList.clear();
									for (Department department : departmentList) {
										dataList.add(department.getDeptName());
									}
								}
							});
						}else if ("isShow".equals(type)) {
							JSONArray jArray = new JSONArray(response);
							// The first element's "returnvalue" decides the flow. "是" chains a
							// department query from the UI thread below. Any other value skips
							// departments: the school is saved with an empty DeptID and the
							// chosen role, and registration starts.
							String returnValue = (String)((JSONObject)jArray.get(0)).get("returnvalue");
							Intent intent;
							if("是".equals(returnValue)){
								isShowDepartmen = true;
							}else{
								intent = new Intent(SchoolInfoChoiceActivity.this, RegisterActivity.class);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("schoolID", selectedSchool.getSchoolID());
								editor.putString("DeptID", "");
								editor.putString("schoolName", selectedSchool.getSchoolName());
								// 存入token
								editor.putString("token", selectedSchool.getToken());
								editor.putBoolean("isSchoolInfoLoaded", true);
								editor.putString("role", isStudent ? "student" : "teacher");
								editor.commit();
								
								startActivity(intent);
							}
						}
						
						// Posted after the list-update runnable, so notifyDataSetChanged sees the
						// refilled dataList. It also runs for "isShow" replies, which change no
						// list.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								adapter.notifyDataSetChanged();
								listView.setSelection(0);
								if ("school".equals(type)) {
									setTitle("选择学校");
									ll_searchBar.setVisibility(View.VISIBLE);
								} else if ("department".equals(type)) {
									setTitle("选择院系");
									ll_searchBar.setVisibility(View.GONE);
								}
								// Consumes the flag set by a "是" reply: the department query
								// starts from the UI thread, and the flag is reset so later
								// refreshes do not repeat it.
								if(isShowDepartmen){
									queryFromServer(null, "department");
									isShowDepartmen = false;
								}
							}
						});
					}else{
						// An empty or null reply changes nothing and only shows a no-records
						// toast.
						SchoolInfoChoiceActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("未搜索到记录", Toast.LENGTH_SHORT);
							}
						});
					}
					
				} catch (JSONException e) {
					// A malformed reply leaves the lists as they were and shows the parse-failure
					// string.
					SchoolInfoChoiceActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
							DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				// On a network failure the lists and level stay unchanged, so the user can tap or
				// search again.
				SchoolInfoChoiceActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						Toast.makeText(SchoolInfoChoiceActivity.this, "网络问题，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	/**
	 * index is a position in dataList, which lines up with schoolList or departmentList because
	 * both are filled in the same order.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			if (currentLevel == LEVEL_SCHOOL) {
				selectedSchool = schoolList.get(index);
				if(school == LEVEL_CHOOLES_SCHOOL){
					
					selectedSchool = schoolList.get(index);
					Intent intent = new Intent(SchoolInfoChoiceActivity.this, LoginActivity.class);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("schoolID", selectedSchool.getSchoolID());
					editor.putString("schoolName", selectedSchool.getSchoolName());
					editor.putString("token", selectedSchool.getToken());
					editor.commit();
					startActivity(intent);
					finish();
				}
				else{	
					// 选择的是学校，先查询是否需要显示学院列表
					queryFromServer(null, "isShow");
				}
			} else if (currentLevel == LEVEL_DEPARTMENT) {
				// Department tap: the department's DeptID is stored together with the selected
				// school's fields, and registration starts without finishing this screen.
				Intent intent = new Intent(SchoolInfoChoiceActivity.this, RegisterActivity.class);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("schoolID", selectedSchool.getSchoolID());
				editor.putString("DeptID", departmentList.get(index).getDeptID());
				editor.putString("schoolName", selectedSchool.getSchoolName());
				// 存入token
				editor.putString("token", selectedSchool.getToken());
				editor.putBoolean("isSchoolInfoLoaded", true);
				editor.commit();
				
				startActivity(intent);
			}

		}
	};


	@Override
	protected void onBackward(View backwardView) {
		// Going back from departments reloads the unfiltered school list, which sets currentLevel
		// back to LEVEL_SCHOOL once a non-empty reply arrives. Any earlier search keyword is
		// dropped.
		if (currentLevel == LEVEL_DEPARTMENT) {
			queryFromServer(null, "school");
		} else if (currentLevel == LEVEL_SCHOOL) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same rule as the title-bar back button.
		if (currentLevel == LEVEL_DEPARTMENT) {
			queryFromServer(null, "school");
		} else if (currentLevel == LEVEL_SCHOOL) {
			finish();
		}
	};

}
