/*
 * Shows a paged list of teaching-research items, fetched over HTTP ten rows per page.
 * Pull-to-refresh resets to page 1, and load-more asks for the next page only while the last page
 * was full. Each response is parsed on the main thread and then posted to mHandler, which replaces
 * the adapter's list on refresh or appends to it on load-more, and then ends the list's loading
 * state. page, loadType and isDataEnough are shared by the listeners, the network callback and the
 * handler, so loadType must be set before each getDatas call.
 */
package com.alvarex.teaching_researching;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教研活动
 */
public class TeachAndResealchActivity extends TitleActivity {
	 MyListView lv;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Request code for PublishActivity. Results with request code 0 are instead read for the
	 * "isUpload" extra.
	 */
	private static final int UPLOAD = 1;
	String address;
	TeachResealchAdapter adapter;
	/**
	 * 获得回复返回码
	 */
	public final int REQUEST_REPLAY_COUNT = 0;
	
	
	/**
	 * 页码
	 */
	private int page = 1;
	/**
	 * 每页显示行数
	 */
	private int rows = 10;
	/**
	 * 加载数据类型
	 */
	private String loadType = "refresh";
	/**
	 * 数据是否足够
	 */
	private boolean isDataEnough = true;
	/**
	 * Replaced by each parsed page; the adapter is first built on this instance.
	 */
	ArrayList<TRData> mList = new ArrayList<TRData>();
	ArrayList<TRData> mList1 = new ArrayList<TRData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("教研活动");
		showForwardView(true, R.drawable.jiaoyanhuodong_pulsh);
		setContentView(R.layout.activi_fragment);
		// Closed when the first response succeeds or fails.
		DialogUtils.showProgressDialog(this);
		
		lv = (MyListView) findViewById(R.id.lv_teach);
		// Runs before init creates the adapter, but its callback arrives later on the main thread,
		// after onCreate has returned.
		getDatas();
		init();
	}
	private void init() {
		lv.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadType = "refresh";
				getDatas();
			}
		});
		lv.setOnLoadListener(new BaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Becomes false once a page returns fewer than rows items.
				if (isDataEnough) {
					loadType = "more";
					getDatas();
				} else {
					Toast.makeText(TeachAndResealchActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					lv.onLoadMoreComplete();
					lv.hideFooter();
				}
			}
		});

		adapter = new TeachResealchAdapter(mList, R.layout.item_jiaoyanhuodong, this,sp);
		lv.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();	
	}

	//加载网络数据
	private void getDatas() {
		// Example: a refresh at page 1 that returns 10 items moves page to 2 for the next
		// load-more. If page 2 then returns 4 items, isDataEnough turns false and page stays at 2.
		address = Urls.jiaowuguanli + Urls.COMMON_PARAMS +"&method="+UrlDecryption.MY("getlist")+"&rows="+rows+"&page="+page;
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				// 加载数据 更新ui界面
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jso = new JSONObject(response);
							// 将JSON数据转成类
							mList = TRData.pressTRata(response);
							// 判断服务器数据是否足够一页
							JSONArray data = jso.getJSONArray("data");
							if (data.length() < rows) {
								isDataEnough = false;
							} else {
								isDataEnough = true;
								page = page + 1;
							}

							// Throws JSONException if the response lacks "page"; control then goes
							// to the catch block, which ends loading without posting to the
							// handler.
							jso.get("page");

						} catch (JSONException e) {
							e.printStackTrace();
							finishLoading();
							return;
						}
						DialogUtils.closeProgressDialog();
						adapter.notifyDataSetChanged();
						// An empty refresh hides the list. It is shown again after a publish.
						if (mList.size() == 0 && loadType.equals("refresh")) {
							lv.setVisibility(View.GONE);
						}
						if(loadType.equals("refresh")){
							Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,mList);
							mHandler.sendMessage(_Msg);
						}else if(loadType.equals("more")){
							Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,mList);
							mHandler.sendMessage(_Msg);
						}
					}

					

				});
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finishLoading();
						Toast.makeText(TeachAndResealchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void finishLoading() {
		DialogUtils.closeProgressDialog();
		if (loadType.equals("refresh")) {
			lv.onRefreshComplete();
		} else {
			lv.onLoadMoreComplete();
		}
	}
	// 异步处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case LOAD_DATA_FINISH:
				if (null != adapter) {
					// Load-more appends the new page to the adapter's existing items.
					adapter.mList.addAll((ArrayList<TRData>) msg.obj);
					adapter.notifyDataSetChanged();
				}
				lv.onLoadMoreComplete();
				break;

			case REFRESH_DATA_FINISH:
				if (null != adapter) {
					// Refresh swaps the adapter's list reference for the new page, dropping the
					// earlier pages.
					adapter.mList = (ArrayList<TRData>) msg.obj;
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		Intent intent = new Intent(this,
				PublishActivity.class);
		// The result comes back in onActivityResult under request code UPLOAD.
		startActivityForResult(intent, UPLOAD);
		
	}
	

	// 处理返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REPLAY_COUNT:

			if (resultCode == RESULT_OK) {
				// With RESULT_OK, data is expected to carry the "isUpload" extra set by the detail
				// screen.
				boolean isUpLoad = data.getBooleanExtra("isUpload", false);
				Log.d("dq", "isUpLoad:"+isUpLoad);
				if (isUpLoad) {
					//更新数据
					updateData1();
				}
			}
			break;
		case UPLOAD:

			// 100 is the result code this screen treats as a finished publish. It makes the list
			// visible again in case an empty refresh hid it.
			if (resultCode == 100) {
				
				lv.setVisibility(View.VISIBLE);
				updateData1();
				
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Resets paging and reloads from page 1, replacing the adapter's items.
	 */
	public void updateData1() {
		page = 1;
		loadType = "refresh";
		getDatas();
		}
	
	public void updateData(){
		adapter.notifyDataSetChanged();
	}
}
