/*
 * Shows two leave lists behind a pair of toggle buttons: the user's own applications in a swipe
 * list whose rows can be deleted, and applications to review in a plain list. The field Type
 * records the active mode ("shengqing" or "shenghe"). It survives recreation through the
 * saved-state bundle, and onResume uses it to choose between getLeaveList and getData. Each loader
 * sends a GET to Urls.Leave and parses the JSON array into Leave objects on the UI thread. It then
 * builds the matching adapter through initView or initReview, and tapping a row opens a detail
 * screen that receives the Leave as the "Leave" extra.
 */
package com.alvarex.leave;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.hx.demo.Leave;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.SwipeAdapter;
import com.system.view.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAndReviewActivity extends BaseActivity {
	private Button myLeave_btn ;
	private Button Review_btn;
	private ListView Lv;
	private LeaveAdapter mAdapter;
	/**
	 * Rows for review mode. This same list instance backs mAdapter, so clearing it or adding to it
	 * shows through the adapter after a notify.
	 */
	private ArrayList<Leave> mLeaveLists;
	private SwipeListView mSwipeListview;
	private Button btn_formward;
	/**
	 * Starts as "" but onCreate always assigns it before onResume reads it.
	 */
	private String Type="";
	private SwipeAdapter swipeadapter;
	/**
	 * Rows for own-application mode. It is replaced by a new list on each load and handed to
	 * swipeadapter, and the positions from both click listeners index into it.
	 */
	private ArrayList<Leave> mLeaveList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_revie);
		// A saved mode wins, so a recreated screen reloads the same list. A first launch defaults
		// to own applications.
		if(savedInstanceState != null){
			Type = savedInstanceState.getString("type");
		}
		else{
			Type="shengqing";
		}
		findViewById(R.id.ll_backward).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeaveAndReviewActivity.this.finish();
				
			}
		});
		
		myLeave_btn = (Button) findViewById(R.id.button_xiaoxi);
		Review_btn = (Button)findViewById(R.id.button_lianxiren);
		
		btn_formward = (Button)findViewById(R.id.button_fromward);
		btn_formward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaveAndReviewActivity.this,AddLeaveActivity.class);
				startActivity(intent);
				
			}
		});
		
		Lv=(ListView) findViewById(R.id.listview_lr);
		mSwipeListview=(SwipeListView) findViewById(R.id.listview_delet);
		mLeaveLists=new ArrayList<Leave>();
		// Switches to own-application mode. It disables this button so repeated taps do nothing,
		// and shows the swipe list and the add button. No reload happens here; the rows come from
		// the last getLeaveList.
		myLeave_btn.findViewById(R.id.button_xiaoxi).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				myLeave_btn.setBackgroundResource(R.drawable.rounded_left_bg);
				myLeave_btn.setTextColor(LeaveAndReviewActivity.this.getResources().getColor(R.color.white));
				myLeave_btn.setEnabled(false);
				Review_btn.setEnabled(true);
				Review_btn.setBackgroundResource(R.color.transparentt);
				Review_btn.setTextColor(LeaveAndReviewActivity.this.getResources().getColor(R.color.red));
				
				mSwipeListview.setVisibility(View.VISIBLE);
				Lv.setVisibility(View.GONE);
				btn_formward.setVisibility(View.VISIBLE);
				Type = "shengqing";
			}
		});
		// Switches to review mode. Unlike the other toggle, it reloads through getData on every
		// tap.
		Review_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myLeave_btn.setEnabled(true);
				Review_btn.setEnabled(false);
				
				Review_btn.setBackgroundResource(R.drawable.rounded_right_bg);
				Review_btn.setTextColor(LeaveAndReviewActivity.this.getResources().getColor(R.color.white));
				
				myLeave_btn.setBackgroundResource(R.color.transparentt);
				myLeave_btn.setTextColor(LeaveAndReviewActivity.this.getResources().getColor(R.color.red));
				
				mSwipeListview.setVisibility(View.GONE);
				Lv.setVisibility(View.VISIBLE);
				btn_formward.setVisibility(View.GONE);
				Type = "shenghe";
				getData();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Type.equals("shengqing")){
			getLeaveList();
		}else{
			getData();
		}
	}

	private void getLeaveList(){
		// Asks for the current user's applications and passes the stored role. Both parameter
		// values go through UrlDecryption.MY before they are appended.
		String singleUR = Urls.Leave + Urls.COMMON_PARAMS 
				+ "&method="+ UrlDecryption.MY("leaveperson")
				+ "&role=" + UrlDecryption.MY(sp.getString("role", ""));
		HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				// Parsing and view updates run inside runOnUiThread because the adapter and the
				// list views are touched here.
				LeaveAndReviewActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							DialogUtils.closeProgressDialog();
							JSONArray ja=new JSONArray(response);
							int leng=ja.length();
							// A fresh list on each load; initView gives this exact instance to the
							// new adapter.
							mLeaveList=new ArrayList<Leave>();
							for(int i=0;i<leng;i++){
									Leave leave=new Leave();
									JSONObject jo=(JSONObject) ja.get(i);
									leave.setId(jo.getString("Id"));
									String leaveEND = jo.getString("LeaveEndTime");
									// A time string is kept only when it is longer than four
									// characters, and then its first two characters are dropped.
									// For example, a 10-character value is stored as its last 8
									// characters, and an empty or short value leaves the field
									// unset.
									if(!leaveEND.isEmpty() && leaveEND.length() > 4)
								    	leave.setLeaveEndTime(leaveEND.substring(2, leaveEND.length()));
									
									String leaveTime = jo.getString("LeaveTime");	
									if(!leaveTime.isEmpty() && leaveTime.length() > 4)
										leave.setLeaveTime(leaveTime.substring(2, leaveTime.length()));
									
								    leave.setLeaveType(jo.getString("LeaveType"));
								    leave.setName(jo.getString("name"));
								    leave.setTeacherID(jo.getString("teacherID"));
								    leave.setTheperson(jo.getString("theperson"));
								    
								    String appdate = jo.getString("ApplicationDate");
								    // Approval is read only when ApplicationDate passes the length
								    // check, whereas getData always reads it.
								    if(!appdate.isEmpty() && appdate.length() > 4){
								    	leave.setApplicationDate(appdate.substring(2, appdate.length()));
								    	leave.setApproval(jo.getString("Approval"));
								    }
								    
								    leave.setLeaveReason(jo.getString("LeaveReason"));
									mLeaveList.add(leave);
								}
								DialogUtils.closeProgressDialog();
								initView();
						} catch (JSONException e) {
							DialogUtils.closeProgressDialog();
							e.printStackTrace();
						}	
					}				
				});
			}
			
			@Override
			public void onError(Exception e) {
				DialogUtils.closeProgressDialog();
			}
		});
	}
	/**
	 * Rebuilds the swipe adapter around mLeaveList after every successful load and hands it the
	 * list view's getRightViewWidth value. The row click and swipe click listeners are attached
	 * again each time.
	 */
	private void initView(){
		mSwipeListview=(SwipeListView) findViewById(R.id.listview_delet);
		mSwipeListview.setVisibility(View.VISIBLE);
		swipeadapter = new SwipeAdapter(LeaveAndReviewActivity.this,mLeaveList,mSwipeListview.getRightViewWidth());
		mSwipeListview.setAdapter(swipeadapter);
		swipeadapter.notifyDataSetChanged();
		mSwipeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LeaveAndReviewActivity.this,LeaveDetailActiviy.class);
				intent.putExtra("Leave", (Serializable) mLeaveList.get(position));
				startActivity(intent);
			}
		});
		swipeadapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
            	// The id must be read before remove shifts the positions. The row is removed
            	// locally at once, without waiting for the server's answer.
            	deletListItem(mLeaveList.get(position).getId());
                mLeaveList.remove(position);
                mSwipeListview.deleteItem();
                swipeadapter.notifyDataSetChanged();
            }
        });
	}
	
	/**
	 * Sends method "delete" with the row id and shows a progress dialog until the reply arrives.
	 * Only a returnvalue equal to "0" produces the success toast. Any other value just closes the
	 * dialog, and a row already removed from the list is not put back.
	 */
	private void deletListItem(String id){
		DialogUtils.showProgressDialog(this);
		String singleUR = Urls.Leave + Urls.COMMON_PARAMS 
				+ "&method=" +UrlDecryption.MY("delete")
				+ "&Id=" + UrlDecryption.MY(id);
		HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				LeaveAndReviewActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							JSONObject js=new JSONObject(response);
							if(js.get("returnvalue").equals("0")){
								DialogUtils.showToast("数据删除成功", Toast.LENGTH_LONG);
							}
							DialogUtils.closeProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("数据解析出错", e.toString());
							DialogUtils.closeProgressDialog();
						}
					}
				});
			}
			
			@Override
			public void onError(Exception e) {
				Log.e("数据解析出错", e.toString());
				LeaveAndReviewActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
					}
				});
			}
		});
	}
	
	/**
	 * Creates a new LeaveAdapter over mLeaveLists on each load and reattaches the row click
	 * listener. A tapped row opens LeaveReviewDetailActiviy with that Leave.
	 */
	private void initReview(){
		mAdapter = new LeaveAdapter (LeaveAndReviewActivity.this, mLeaveLists);
		Lv.setAdapter(mAdapter);
		Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(LeaveAndReviewActivity.this,LeaveReviewDetailActiviy.class);
				i.putExtra("Leave", (Serializable) mLeaveLists.get(position));
				startActivity(i);
			}
		});
	}	
	
	public void getData(){
		// Clearing the shared list and notifying the existing adapter first empties the screen
		// while the request runs, so stale rows are not shown.
		mLeaveLists.clear();
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		// The review request differs from getLeaveList by its method value and sends no role.
		String URL=Urls.Leave + Urls.COMMON_PARAMS + "&method="+ UrlDecryption.MY("_leaveperson");
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(URL, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				LeaveAndReviewActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
						JSONArray js=new JSONArray(response);
						int leng=js.length();
						
						for(int i=0;i<leng;i++){
							JSONObject jo=(JSONObject) js.get(i);
							Leave leave=new Leave();
							 leave.setId(jo.getString("Id"));
							 
							 String leaveEND = jo.getString("LeaveEndTime");
							 if(!leaveEND.isEmpty() && leaveEND.length() > 4)
								    leave.setLeaveEndTime(leaveEND.substring(2, leaveEND.length()));
							 
							 String leaveTime = jo.getString("LeaveTime");	
							 if(!leaveTime.isEmpty() && leaveTime.length() > 4)
								    leave.setLeaveTime(leaveTime.substring(2, leaveTime.length()));
							 
							 leave.setLeaveType(jo.getString("LeaveType"));
							 leave.setName(jo.getString("name"));
							 leave.setTeacherID(jo.getString("teacherID"));
							 leave.setTheperson(jo.getString("theperson"));
							    
				            String appdate = jo.getString("ApplicationDate");
				            if(!appdate.isEmpty() && appdate.length() > 4)
							    leave.setApplicationDate(appdate.substring(2, appdate.length()));
				            leave.setApproval(jo.getString("Approval"));
						    leave.setLeaveReason(jo.getString("LeaveReason"));
						    // Review rows also carry can_back_audit and can_audit, which the
						    // own-application loader does not read.
						    leave.setCan_back_audit(jo.getString("can_back_audit"));
						    leave.setCan_audit(jo.getString("can_audit"));
							mLeaveLists.add(leave);
						}
						initReview();
						mAdapter.notifyDataSetChanged();
						DialogUtils.closeProgressDialog();
						}catch(JSONException e){
							// Rows parsed before the error stay in mLeaveLists, but no new adapter
							// is built.
							DialogUtils.showToast("数据错误！", Toast.LENGTH_LONG);
							DialogUtils.closeProgressDialog();
							e.printStackTrace();
						}
					}
				});			
			}		
			@Override
			public void onError(Exception e) {
				LeaveAndReviewActivity.this.runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
					}
				});
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "type". It is read back both in onCreate and in onRestoreInstanceState.
		outState.putString("type", Type);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Type = savedInstanceState.getString("type");
	}
}
