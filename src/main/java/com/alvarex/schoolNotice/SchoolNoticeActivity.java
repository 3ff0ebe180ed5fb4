/*
 * Shows school notices in a paged list with pull-to-refresh and load-more. onCreate wires up the
 * list and starts the first load; refresh sets type 0 and load-more sets type 1 before loadDatas
 * sends a GET request with this activity as the callback. onFinish and onError run on the UI
 * thread and read type to decide whether to replace or append rows and which list indicator to
 * close, so type must be set before each request. page advances after every parsed response, and
 * isDataEnough stops further load-more requests once a short page arrives.
 */
package com.alvarex.schoolNotice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.model.CommonModel;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.CommonBaseAdapter;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校通知公告
 */
public class SchoolNoticeActivity extends TitleActivity implements HttpCallbackListener {
	
	String TAG = "SchoolNoticeActivity";
	MyListView lv;
	List<CommonModel> datas;
	CommonBaseAdapter adapter;
	/**
	 * Page size sent to the server; a response with fewer items than this marks the last page.
	 */
	int rows = 10;
	/**
	 * Next page to request: loadDatas resets it to 1 for a refresh and onFinish adds one after
	 * each parsed response.
	 */
	int page = 1;
	int type = 0;//0 第一页 1上拉
	/**
	 * Starts true so the first load-more is allowed to send a request.
	 */
	boolean isDataEnough = true;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通知公告");
		showBackwardView(true,"");
		setContentView(R.layout.activity_school_notice);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		lv = (MyListView)findViewById(R.id.cusLV_schoolNotice);
		datas = new ArrayList<CommonModel>();
		adapter = new CommonBaseAdapter(SchoolNoticeActivity.this, datas);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SchoolNoticeActivity.this,SchoolNoticeDetailActivity.class);
				// Subtracts one from the list position to index datas, and keeps that index so
				// onActivityResult updates the same row.
				intent.putExtra("id", datas.get(position-1).getId());
				startActivityForResult(intent, 101);
				clickPosition = position -1;
			}
		});
		lv.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				type = 0;
				loadDatas();
			}
		});
		lv.setOnLoadListener(new BaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				type = 1;
				loadDatas();
			}
		});
		type = 0;
		// The dialog opened here is closed by the first refresh-mode response, by a parse failure
		// or by onError.
		DialogUtils.showProgressDialog(this);
		loadDatas();
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Takes the text after the "({" marker up to the last ")" and reads its data
					// array; index errors from substring are caught below along with JSON errors.
					String result = response.substring(response.indexOf("({")+2, response.lastIndexOf(")"));
					System.out.println(result + "##########################");
					JSONArray ja = new JSONObject(result).getJSONArray("data");
					// With rows = 10, a page of 10 items keeps load-more enabled and a page of 4
					// disables it.
					if(ja.length() >= rows){
						isDataEnough = true;
					}else{
						isDataEnough = false;
					}
					// A refresh replaces the adapter's rows, while a load-more appends to them.
					if(type == 0){
						adapter.mDatas.clear();
						for(int i=0;i<ja.length();i++){
							CommonModel cm = new CommonModel();
							cm.setCounts(ja.getJSONObject(i).getString("ReadCount"));
							cm.setTime(ja.getJSONObject(i).getString("PublishTime"));
							cm.setTitle(ja.getJSONObject(i).getString("NoticeTitle"));
							cm.setId(ja.getJSONObject(i).getString("NoticeID"));
							adapter.mDatas.add(cm);
						}
						DialogUtils.closeProgressDialog();
					}else if(type == 1){
						for(int i=0;i<ja.length();i++){
							CommonModel cm = new CommonModel();
							cm.setCounts(ja.getJSONObject(i).getString("ReadCount"));
							cm.setTime(ja.getJSONObject(i).getString("PublishTime"));
							cm.setTitle(ja.getJSONObject(i).getString("NoticeTitle"));
							cm.setId(ja.getJSONObject(i).getString("NoticeID"));
							adapter.mDatas.add(cm);
						}
					}
					// The first load requests page 1 and leaves page at 2, so the next load-more
					// asks for page 2.
					page++;
					adapter.notifyDataSetChanged();
					if(type == 0){
						lv.onRefreshComplete();
					}else if(type == 1){
						lv.onLoadMoreComplete();
					}
				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
					DialogUtils.closeProgressDialog();
					DialogUtils.showToast("解析失败", 1000);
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
				if(type == 0){
					lv.onRefreshComplete();
				}else if(type == 1){
					lv.onLoadMoreComplete();
				}
				DialogUtils.showToast("加载失败", 1000);
			}
		});
	}
	void loadDatas(){
		// After a short page, a load-more closes its indicator, shows a toast and hides the footer
		// without sending a request; a refresh skips this check and always reloads.
		if(!isDataEnough && type!=0){
			lv.onLoadMoreComplete();
			DialogUtils.showToast("已加载完全部信息", Toast.LENGTH_SHORT);
			lv.hideFooter();
			return;
		}
		// Each parameter value is passed through UrlDecryption.MY before it is added; rows is
		// appended as a plain number.
		String addr = Urls.SchoolNoticeURL+"?"
				+"method="+UrlDecryption.MY("GetNoticeTitlesPaged")
				+"&userName="+UrlDecryption.MY(sp.getString("userName", null))
				+"&role="+UrlDecryption.MY(sp.getString("role",null))
				+"&schoolId="+UrlDecryption.MY(sp.getString("schoolID", null))
				+"&token="+UrlDecryption.MY(sp.getString("token", null))
				+"&PlatformType="+UrlDecryption.MY("1")
				+"&rows="+rows;
		// A refresh restarts from page 1, while a load-more sends the current page value.
		if (type == 0) {
			page = 1;
			String address = addr+"&page="+page;
			HttpUtil.sendHttpGET(address, this);
		} else if (type == 1) {
			String address = addr+"&page="+page;
			HttpUtil.sendHttpGET(address, this);
		}
	}
	private int clickPosition;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns 110 after loading a notice and on back press, so the opened
		// row's read count goes up by one locally without reloading the list.
		if(requestCode == 101 && resultCode == 110){
			// Counts are stored as strings, so the value is parsed, incremented and written back
			// as text.
			int i = Integer.parseInt(datas.get(clickPosition).getCounts());
			i++;
			datas.get(clickPosition).setCounts(""+i);
			adapter.notifyDataSetChanged();
		}
	}
}
