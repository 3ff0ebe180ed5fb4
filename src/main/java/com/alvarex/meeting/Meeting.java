/*
 * Shows a paged list of meeting notices from the server and opens the detail screen for a tapped
 * one. initView wires the item click, pull-to-refresh and load-more gestures to getData. getData
 * builds a GET URL from page, rows and the user values in default shared preferences. The reply
 * comes back on the UI thread, and run() parses it into datas and stops the indicator that matches
 * loadType. page, loadType and isDataEnough are shared by all of these, and loadType must be set
 * before getData because run() reads it to decide whether to clear or append. When the detail
 * screen returns result 110, the tapped notice's read count goes up locally.
 */
package com.alvarex.meeting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.MeetingBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议通知页面
 */
public class Meeting extends TitleActivity implements HttpCallbackListener,Runnable{

	private MyListView lv;
	private MyBaseAdapter adapter;
	/**
	 * The adapter is built over this same list, so changes made here show once
	 * notifyDataSetChanged is called.
	 */
	private List<MeetingBean> datas=new ArrayList<MeetingBean>();
	/**
	 * Next page to ask for, starting at 1. run() raises it only after a full page arrives, and a
	 * refresh sets it back to 1.
	 */
	private int page=1;
	/**
	 * Page size sent as rows. A reply with fewer items than this marks the end of the data.
	 */
	private int rows=10;
	private SharedPreferences sp;
	private String baseUrl;
	/**
	 * Either "refresh" or "more". run() reads it to choose between replacing and appending, and to
	 * pick which list indicator to stop.
	 */
	private String loadType="refresh";
	private boolean isDataEnough=true;
	private String response;
	private boolean isRequestSuccess;
	/**
	 * Index into datas of the notice last opened, read when the detail screen returns.
	 */
	private int clickPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		showBackwardView(true, "");
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		setTitle("会议通知");
		initView();
		DialogUtils.showProgressDialog(this);
		// The first load is made as "more" while page is still 1, so it appends to the empty list
		// and ends with the load-more indicator.
		loadType="more";
		getData();
	}
	/**
	 * 控件初始化
	 */
	private void initView() {
		lv=(MyListView) findViewById(R.id.lv_meeting);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(Meeting.this,MeetingDetials.class);
				// The list position runs one ahead of datas, so position 1 maps to datas index 0.
				intent.putExtra("id", datas.get(position-1).getId());
				startActivityForResult(intent, 110);
				clickPosition=position-1;
			}
		});
		lv.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page=1;
				loadType="refresh";
				getData();
			}
		});
		lv.setOnLoadListener(new BaseListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if(isDataEnough){
					loadType="more";
					getData();
				}else{
					DialogUtils.showToast(R.string.finished_to_loaddata, Toast.LENGTH_LONG);
					lv.onLoadMoreComplete();
				}
				
			}
		});
		adapter=new MyBaseAdapter(this,datas);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 异步获取服务器的数据
	 */
	private void getData(){
		if(loadType.equals("refresh")){
			// A refresh always asks for page 1, whatever page holds.
			page=1;
		}
		// Every parameter value except rows, page and the callback name goes through
		// UrlDecryption.MY. Stored values that are absent are sent as empty strings.
		baseUrl=Urls.meeting+"?method="+UrlDecryption.MY("GetNoticeMeetingFullInforList")+"&rows="+rows+"&page="+page+"&username="+UrlDecryption.MY(sp.getString("userName",""))+"&role="+UrlDecryption.MY(sp.getString("role",""))+"&schoolId="+UrlDecryption.MY(sp.getString("schoolID",""))+"&jsoncallback="+"abc"+"&PlatformType="+UrlDecryption.MY("1")+"&token="+UrlDecryption.MY(sp.getString("token",""));
		HttpUtil.sendHttpGET(baseUrl, HttpUtil.onMainThread(this));
	}
	@Override
	public void onFinish(String response) {
		// getData passes this listener through HttpUtil.onMainThread, so this runs on the UI
		// thread. The result is parked in fields and handled in run() right away.
		this.response=response;
		isRequestSuccess=true;
		runOnUiThread(this);
	}
	@Override
	public void onError(Exception e) {
		// The exception text replaces response, but run() parses only when isRequestSuccess is
		// true.
		response=e.toString();
		isRequestSuccess=false;
		runOnUiThread(this);
	}
	@Override
	public void run() {
		if(isRequestSuccess){
			JSONObject jo;
			try {
				// Keeps the text from two characters after the first '(' up to the last ')'. A
				// reply where these do not frame valid text throws and is caught below, leaving
				// the list as it was.
				response=response.substring(response.indexOf("(")+2, response.lastIndexOf(")"));
				jo = new JSONObject(response);
				JSONArray ja=jo.getJSONArray("data");
				// With rows = 10, a reply of 10 items moves page to 2 for the next load-more. A
				// reply of 7 leaves page alone and stops further loading.
				if(ja.length()<rows){
					isDataEnough=false;
				}else {
					isDataEnough=true;
					page++;
				}
				// The clear comes after "data" has parsed, so a refresh whose reply fails to parse
				// keeps the old items.
				if(loadType.equals("refresh")){
					datas.clear();
				}
				for(int i=0;i<ja.length();i++){
					MeetingBean meetingBean=new MeetingBean();
					JSONObject jo1=ja.getJSONObject(i);
					meetingBean.setTitle(jo1.getString("meetingtitle"));
					meetingBean.setTime(jo1.getString("meetingtime"));
					meetingBean.setId(jo1.getString("ID"));
					meetingBean.setCounts(jo1.getString("ReadCount"));
					datas.add(meetingBean);
				}
				adapter.notifyDataSetChanged();
				response=null;
			} catch (JSONException | StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not the request succeeded, so the list indicator and the progress dialog
		// always end.
		if(loadType.equals("refresh")){
			lv.onRefreshComplete();
		}else{
			lv.onLoadMoreComplete();
		}
		DialogUtils.closeProgressDialog();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MeetingDetials sets result 110 only after its details parse, so only then does the read
		// count go up.
		if(requestCode==110&&resultCode==110){
			// ReadCount is held as text: for example "7" is parsed, becomes 8 and is stored back
			// as "8".
			int i=Integer.parseInt(datas.get(clickPosition).getCounts());
			i++;
			datas.get(clickPosition).setCounts(i+"");
			adapter.notifyDataSetChanged();
		}
	}
}
