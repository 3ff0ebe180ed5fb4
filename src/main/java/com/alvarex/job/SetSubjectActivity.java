/*
 * Shows the signed-in user's subjects in a list and returns the one tapped to the activity that
 * opened this screen. onCreate reads user details from the "userinfo" preferences, wires the list
 * and back-area listeners, then requests the subjects over HTTP. The response callback parses
 * courses into the list field, builds adapter rows in the same order, and hands them to the
 * handler, which fills the ListView. Both exits finish with result code REQUEST_SUBJECT and a
 * Prade under "pradeInfo": either the chosen course, or an empty name and ID when leaving through
 * the back area.
 */
package com.alvarex.job;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.job.util.ClassName;
import com.alvarex.job.util.Prade;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetSubjectActivity extends TitleActivity implements AdapterView.OnItemClickListener {
	/**
	 * Passed to setResult as the result code, not a request code, in both exit paths, so the
	 * opener sees 1234 as resultCode whichever way this screen closes.
	 */
	public static final int REQUEST_SUBJECT=1234;

	private ListView subListView;
	
	SharedPreferences sp;
	String schoolId, username, token, role;
	String method;
	Prade prade;
	/**
	 * Stays null until the first response parses; it is then replaced by a fresh list, and
	 * ListView row positions match its indices.
	 */
	List<Prade> list=null;

	/**
	 * Created without a Looper argument, so it is tied to the thread that builds the activity; the
	 * HTTP callback posts parsed rows here so the adapter is set on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
			// Only the "CourseName" key is shown, in textview_joblist_date of each row; the
			// "CourseId" entry of each map is not bound to any view.
			SimpleAdapter adapter = new SimpleAdapter(SetSubjectActivity.this, data,
					R.layout.item_joblist_list, new String[] { "CourseName" },
					new int[] { R.id.textview_joblist_date });
			subListView.setAdapter(adapter);
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_setsubject);
		setTitle("选择科目");	
		showBackwardView(true,null);
		initView();
		// Runs after initView because the response handler writes into subListView, which initView
		// looks up.
		getSubjectByMyInfo();
	}
	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		this.finish();
	}
	private void initView() {
		// Mode 0 is MODE_PRIVATE; any missing key yields null rather than an exception.
		sp = this.getSharedPreferences("userinfo", 0);
		schoolId = sp.getString("schoolId", null);
		username = sp.getString("username", null);
		token = sp.getString("token", null);
		role=sp.getString("role", null); 
		subListView=(ListView) findViewById(R.id.listview_jobfind_setsubject);
		subListView.setOnItemClickListener(this);
	// Leaving through the back area still delivers a "pradeInfo" extra, marked by an empty course
	// name and ID instead of a chosen course.
	findViewById(R.id.ll_backward).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			prade = new Prade();
			prade.setCourseName("");
			prade.setCourseID("");
			bundle.putSerializable("pradeInfo", prade);
			intent.putExtras(bundle);
			SetSubjectActivity.this.setResult(REQUEST_SUBJECT,intent);
			SetSubjectActivity.this.finish();
			
		}
	});
	}
	private void getSubjectByMyInfo() {
		// The method name passes through UrlDecryption.MY before being appended to the JobManager
		// base address and the common parameters.
		String getUrl = Urls.JobManager+ Urls.COMMON_PARAMS +"&method="+ UrlDecryption.MY("subjectclassInformation");
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					// The dialog is closed before parsing, so a malformed response that throws
					// below still leaves no dialog open.
					DialogUtils.closeProgressDialog();
					JSONArray jsonArray = new JSONArray(response);
					list= new ArrayList<Prade>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// 第二级
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						 
						Prade jobManager = new Prade();
						String courseID = jsonObject.getString("CourseID");
						String courseName = jsonObject.getString("CourseName");
						// getString returns the JSON text of ClassList whether it arrives as a
						// nested array or as a string holding one, and that text is reparsed
						// below; a missing key throws and sends the whole response to the catch
						// block.
						String classList = jsonObject.getString("ClassList");
						
						jobManager.setCourseID(courseID);
						jobManager.setCourseName(courseName);
					
						// 第三级
						JSONArray listArray = new JSONArray(classList);
						List<ClassName> ClassList = new ArrayList<ClassName>();
						for (int j = 0; j < listArray.length(); j++) {
							ClassName cl = new ClassName();
							JSONObject listObject = (JSONObject) listArray.get(j);
							
							String classId = listObject.getString("ClassId");
							String className = listObject.getString("ClassName");
							cl.setClassID(classId);
							cl.setClassName(className);
							
							ClassList.add(cl);
							// Each pass sets the same growing list, so the course ends up with all
							// its classes; setClassList is never called for a course whose
							// ClassList is empty.
							jobManager.setClassList(ClassList);	
						}
						list.add(jobManager);
					}
					// Example: courses Math then Art give rows 0 and 1, which match list.get(0)
					// and list.get(1) in onItemClick.
					List<Map<String, Object>> data = getrAdapterData(list);

					Message msg = handler.obtainMessage();
					msg.obj = data;
					handler.sendMessage(msg);
					
				} catch (Exception e) {
					// Any parse error ends here; list keeps the entries added before the failure,
					// but no adapter is set, so the list shows nothing.
					e.printStackTrace();
					SetSubjectActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showToast("数据加载失败，请稍后再试",Toast.LENGTH_LONG);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				// Network failures arrive here; closing the dialog and the toast both run on the
				// UI thread.
				SetSubjectActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试",Toast.LENGTH_LONG);
					}
				});
			}

		});
	}

	/**
	 * Builds one map per course, in list order, so adapter positions index list directly; an empty
	 * list gives an adapter with no rows.
	 */
	private List<Map<String, Object>> getrAdapterData(List<Prade> list2) {
		List<Map<String,Object>> data=new ArrayList<Map<String, Object>>();;
		for(int i=0;i<list2.size();i++){
			Map<String,Object> map=new HashMap<String, Object>();	
			Prade jobManager = list2.get(i);
			map.put("CourseName", jobManager.getCourseName());
			map.put("CourseId", jobManager.getCourseID());
			data.add(map);
		}	
		return data;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		 
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		prade = new Prade();
		// Only the course name and ID are copied into the result, not the class list.
		prade.setCourseName(list.get(position).getCourseName());
		prade.setCourseID(list.get(position).getCourseID());

		bundle.putSerializable("pradeInfo", prade);
		intent.putExtras(bundle);
		this.setResult(REQUEST_SUBJECT,intent);
		this.finish();		
	}

}
