/*
 * Edits one profile field, chosen by the "type" extra, which holds the id of the row that opened
 * this screen. onCreate maps that id to a title and to targetKey, the query parameter name, and
 * shows a text box, a sex radio group or a department spinner. Every submit path builds its GET
 * URL through getParam, which reads targetKey, so the department button and the radio listener set
 * targetKey before calling it. Replies to the update requests come back to this activity's
 * onFinish and onError, which switch to the UI thread before showing results.
 */
package com.alvarex.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.Department;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.MyTextUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于修改用户的各种信息
 *
 */
public class UpdateInfoActivity extends TitleActivity implements RadioGroup.OnCheckedChangeListener, HttpCallbackListener {
	private LinearLayout ll_dpt;
	private int resId;
	private Spinner spinner;
	private Button bt;
	private Button bt_dpt;
	private String strText;
	private EditText et;
	private LinearLayout ll;
	private RadioGroup rg;
	private RadioButton male;
	private RadioButton remale;
	private String id;
	private List<Department> datas = new ArrayList<Department>();
	private List<String> strs = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String[] items;
	private String targetKey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resId is a view id matched against row ids in the switch below; the default 0 matches no
		// case, leaving the title null and targetKey empty.
		resId = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.activity_update_info);
		et = (EditText) findViewById(R.id.et_input_info);
		ll = (LinearLayout) findViewById(R.id.ll_modification_info);
		ll_dpt = (LinearLayout) findViewById(R.id.ll_modification_dpt);
		spinner = (Spinner) findViewById(R.id.spr_slt_dpt);
		rg = (RadioGroup) findViewById(R.id.rg_sex_modification);
		male = (RadioButton) findViewById(R.id.rb_male_modification);
		remale = (RadioButton) findViewById(R.id.rb_female_modification);
		bt = (Button) findViewById(R.id.bt_modification);
		bt_dpt = (Button) findViewById(R.id.bt_submit);
		bt.setOnClickListener(this);
		bt_dpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getParam reads targetKey to name the parameter, so it must be set before the URL
				// is built.
				targetKey = "deptId";
				int i = spinner.getSelectedItemPosition();
				// The spinner reports -1 when nothing is selected, and datas stays empty until
				// getDpt's reply arrives; both cases return without sending.
				if (i < 0 || i >= datas.size()) {
					return;
				}
				Department department = datas.get(i);
				String deptId = department.getDeptID();
				HttpUtil.sendHttpGET(getParam(deptId), UpdateInfoActivity.this);

			}
		});
		String str = null;
		strText = getIntent().getStringExtra("value");
		id = getIntent().getStringExtra("id");
		switch (resId) {
		case R.id.rl_myName:
			str = "修改昵称";
			targetKey = "nickname";
			break;
		case R.id.rl_realName:
			str = "修改姓名";
			targetKey = "usertruename";
			break;
		case R.id.rl_sex:
			targetKey = "sex";
			str = "修改性别";
			ll.setVisibility(View.GONE);
			rg.setVisibility(View.VISIBLE);
			// For the sex row the "value" extra must be present, because equals is called on it
			// directly.
			if (strText.equals("男")) {
				male.setChecked(true);
			} else {
				remale.setChecked(true);
			}
			break;
		case R.id.rl_gerencenter_mobile:
			targetKey = "phonenumber";
			str = "修改手机号";
			break;
		case R.id.rl_college:
			targetKey = "dept";
			str = "修改学院";
			ll.setVisibility(View.GONE);
			ll_dpt.setVisibility(View.VISIBLE);
			// getDpt only starts an asynchronous request; the spinner is filled later, in its
			// callback.
			getDpt();
			break;
		case R.id.rl_userid:
			targetKey = "userid";
			// The "role" value only picks the title here; the request is the same userid update
			// either way.
			if (sp.getString("role", "").equals("student")) {
				str = "修改学号";
			} else {
				str = "修改教工号";
			}
			break;
		}
		showBackwardView(true, str);
		if (!TextUtils.isEmpty(strText)) {
			et.setText(strText);
			MyTextUtil.setCursorToEnd(et);
		}
		// The listener is attached after the initial setChecked above, so preselecting the current
		// sex does not trigger an update request.
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_modification) {
			String val = et.getText().toString().trim();

			// Checks run in order: empty input warns, an unchanged value closes the screen with no
			// request, and the phone rule applies only when targetKey is "phonenumber".
			if (val.equals("")) {
				DialogUtils.showToast("输入不能为空", Toast.LENGTH_SHORT);
			} else if (val.equals(strText)) {
				finish();
			} else if (targetKey.equals("phonenumber") && !ValidationUtils.isMobileNO(val)) {
				DialogUtils.showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
			} else if (targetKey.equals("userid") && val.equals(strText)) {
				DialogUtils.showToast("请输入正确的学号或教工号", Toast.LENGTH_SHORT);
			} else {
				// The progress dialog opened here is closed in onFinish or onError.
				DialogUtils.showProgressDialog(this);
				HttpUtil.sendHttpGET(getParam(val), this);
			}
		}

	}

	/**
	 * 生成 url访问地址的参数
	 */
	String getParam(String val) {
		String url = "";
		if (targetKey.equals("userid")) {
			url = Urls.UserId + Urls.COMMON_PARAMS + "&number=" + UrlDecryption.MY(val) + "&name=" + UrlDecryption.MY(sp.getString("usertruename", ""));
		} else {
			url = Urls.RegisterMessage + Urls.COMMON_PARAMS + "&Id=" + UrlDecryption.MY("" + id) + "&method=" + UrlDecryption.MY("edit") + "&" + targetKey + "=" + UrlDecryption.MY(val);
		}
		return url;
	}

	@Override
	public void onFinish(final String response) {
		// The HTTP callback may run off the main thread, so toasts, finish and dialog handling are
		// posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jObject = new JSONObject(response);
					// returnvalue 0 means success and -1 means number and name do not match; any
					// other value is a failure, and a missing key raises JSONException, which
					// shows the parse-failure toast.
					int value = jObject.getInt("returnvalue");
					if (value == 0) {
						DialogUtils.showToast("修改成功", Toast.LENGTH_SHORT);
						if (targetKey.equals("userid")) {
							// After a successful userid change, the new value is saved under
							// "userId", read back from the text box.
							sp.edit().putString("userId", et.getText().toString().trim()).commit();
						}
						finish();
					} else if(value == -1){
						DialogUtils.showToast("编号和姓名不匹配", Toast.LENGTH_SHORT);
					}else {
						DialogUtils.showToast("修改失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast("解析失败", Toast.LENGTH_SHORT);
				}
				// Runs after every outcome, including a parse error, so the dialog never stays
				// open.
				DialogUtils.closeProgressDialog();
			}
		});
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.showToast("请求失败", Toast.LENGTH_SHORT);
				DialogUtils.closeProgressDialog();
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (strText == "男" && checkedId == R.id.rb_male_modification || strText == "女" && checkedId == R.id.rb_female_modification) {
			DialogUtils.showToast("修改成功", Toast.LENGTH_SHORT);
		} else {
			// A radio change sends the update at once, with no submit button; targetKey is reset
			// to "sex" in case the department path changed it.
			String val = null;
			if (checkedId == R.id.rb_male_modification) {
				val = "男";
			} else {
				val = "女";
			}
			targetKey = "sex";
			HttpUtil.sendHttpGET(getParam(val), this);
		}
	}

	/**
	 * Students query Urls.SltSDepartmentURL with IsTeachingDept set to 0; other roles query
	 * Urls.SltDepartmentURL without it.
	 */
	private void getDpt() {
		String address = null;
		if ("student".equals(sp.getString("role", ""))) {
			address = Urls.SltSDepartmentURL + "?SchoolID=" + UrlDecryption.MY(sp.getString("schoolID", "")) + "&token=" + UrlDecryption.MY(sp.getString("token", "")) + "&method=" + UrlDecryption.MY("GetDeptInforBySearchCondition")
					+ "&IsTeachingDept=" + UrlDecryption.MY("0") + "&PlatformType=" + UrlDecryption.MY("1");
		} else {
			address = Urls.SltDepartmentURL + "?SchoolID=" + UrlDecryption.MY(sp.getString("schoolID", "")) + "&token=" + UrlDecryption.MY(sp.getString("token", "")) + "&method=" + UrlDecryption.MY("GetDeptInforBySearchCondition")
					+ "&PlatformType=" + UrlDecryption.MY("1");
		}

		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// The reply is wrapped in brackets so a comma-separated run of objects
							// parses as an array: "{a},{b}" becomes "[{a},{b}]".
							JSONArray jArray = new JSONArray("[" + response + "]");
							// Clearing first keeps a repeated load from duplicating entries.
							datas.clear();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObj = (JSONObject) jArray.get(i);
								Department department = new Department();
								department.setDeptID(jObj.getString("DeptID"));// 部门ID
								department.setDpid(jObj.getString("dpid"));
								department.setDeptName(jObj.getString("DeptName"));// 部门名称
								department.set_parentId(jObj.getString("_parentId"));// 父级ID
								department.setSchoolID(jObj.getString("SchoolID"));// 学校ID
								department.setSchoolName(jObj.getString("SchoolName"));// 学校名称
								department.setTel(jObj.getString("Tel"));
								datas.add(department);
							}
							datas.size();
							// strs is kept parallel to datas, so spinner position i maps to
							// datas.get(i) in the submit handler.
							strs.clear();
							for (Department dpt : datas) {
								strs.add(dpt.getDeptName());
							}

							adapter = new ArrayAdapter<String>(UpdateInfoActivity.this, android.R.layout.simple_spinner_item, strs);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(adapter);
							spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// The cast relies on simple_spinner_item rows being TextViews.
									TextView tv = (TextView) view;
									tv.setTextColor(getResources().getColor(R.color.common_back));
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							// Preselects the department whose name equals the current value; if
							// none matches, the spinner keeps its default first item.
							for (int i = 0; i < datas.size(); i++) {
								if (datas.get(i).getDeptName().equals(strText)) {
									spinner.setSelection(i, true);
									break;
								}
							}
						} catch (JSONException e) {
							// Any missing key in a department object lands here and shows the
							// no-departments toast.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.closeProgressDialog();
									DialogUtils.showToast("暂无院系信息", Toast.LENGTH_SHORT);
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
						DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
					}
				});

			}
		});
	}
}
