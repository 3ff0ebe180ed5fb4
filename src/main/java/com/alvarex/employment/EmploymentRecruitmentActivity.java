/*
 * Shows a paged list of recruitment postings fetched over HTTP, with pull-to-refresh, load-more
 * and a view counter on each row. setData builds each page URL from baseUrl and the current page.
 * The HTTP callbacks store the reply in response and isRequestSuccess, then post run to the UI
 * thread. run parses the data array into RecruitmentBean rows and, depending on loadType, either
 * replaces or extends datas. Tapping a row opens the detail screen with request code 101, and a
 * result of 101 increments that row's count locally.
 */
package com.alvarex.employment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.model.RecruitmentBean;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmploymentRecruitmentActivity extends TitleActivity implements Runnable, HttpCallbackListener {

    /**
     * Next page to request, starting at 1; run advances it only when a full page of rows arrives,
     * and a refresh resets it to 1.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Either "refresh" or "more"; it decides whether run clears datas before adding rows, and
     * which list completion call ends the loading indicator.
     */
    private String loadType = "refresh";
    /**
     * Cleared when a reply holds fewer than rows items; while it is false, load-more shows a toast
     * instead of sending a request.
     */
    private boolean isDataEnough = true;
    private MyListView listview;
    private MyBaseAdapter adapter;
	private SharedPreferences sp;
	private String baseUrl;
	private String response;
	/**
	 * The row last tapped, kept so onActivityResult can update its count after the detail screen
	 * returns.
	 */
	private RecruitmentBean sltData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, null);
		setTitle("招聘信息");
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The fixed query part shared by every page request, built once from the stored school id,
		// token and user name. The page number is appended later in setData.
		baseUrl=Urls.RecruitmentURL+"?SchoolId="+UrlDecryption.MY(sp.getString("schoolID", null))+"&method="+
				UrlDecryption.MY("main")+"&rows="+rows+"&jsoncallback="+"abc"+"&PlatformType="+UrlDecryption.MY("1")
				+"&token="+UrlDecryption.MY(sp.getString("token", null))+"&username="+UrlDecryption.MY(sp.getString("userName", null));
		setContentView(R.layout.activity_employmentrecruitment);
		setView();
		DialogUtils.showProgressDialog(this);
		// The first load uses "more" while page is still 1, so rows are appended to the empty list
		// and the load-more completion is called instead of the refresh one.
		loadType = "more";
		setData();

	}

	private void setView() {
		listview = (MyListView) findViewById(R.id.lv_school_news);
		//设置下拉刷新
		listview.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadType = "refresh";
				setData();
			}
		});
		//设置加载更多
		listview.setOnLoadListener(new BaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (isDataEnough) {
					loadType = "more";
					setData();
				} else {
					DialogUtils.showToast(R.string.finished_to_loaddata, Toast.LENGTH_LONG);
					listview.onLoadMoreComplete();
				}
			}
		});
		adapter = new MyBaseAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click position is treated as one ahead of the data index, so position 1 maps
				// to datas.get(0).
				sltData = datas.get(position - 1);
				Intent intent = new Intent(EmploymentRecruitmentActivity.this,
						EmploymentRecruitmentDetailActivity.class);
				intent.putExtra("id", datas.get(position - 1).getId());
				// Request code 101 is matched in onActivityResult.
				startActivityForResult(intent, 101);
			}
		});
	}

	private void setData() {
		// A refresh always fetches page 1, however far load-more has gone.
		if (loadType.equals("refresh"))
		{
			page = 1;
		}
		String url=baseUrl+"&page=" + page;
		HttpUtil.sendHttpGET(url,HttpUtil.onMainThread(this));
	}

	@Override
	public void onFinish(String response) {
		// The reply and the success flag reach run only through these fields.
		this.response=response;
		isRequestSuccess=true;
		runOnUiThread(this);
	}

	@Override
	public void onError(Exception e) {
		response = e.toString();
		isRequestSuccess=false;
		runOnUiThread(this);
	}

	@Override
	public void run() {
		if(isRequestSuccess){
			try {
				// Cuts the reply down to the text between the "({" marker and the last ")" before
				// parsing.
				response=response.substring(response.indexOf("({") + 2, response.lastIndexOf(")"));
				JSONObject jo=new JSONObject(response);
				JSONArray ja = jo.getJSONArray("data");
				List<RecruitmentBean> parsed = new ArrayList<RecruitmentBean>();
				for (int i = 0; i < ja.length(); i++) {
					RecruitmentBean schoolNewsBean = new RecruitmentBean();
					JSONObject joo = ja.getJSONObject(i);
					schoolNewsBean.setTitle(joo.getString("PublishTitle"));
					schoolNewsBean.setTime(joo.getString("define1"));
					schoolNewsBean.setCounts(joo.getString("num"));
					schoolNewsBean.setId(joo.getString("JobPublishID"));
					parsed.add(schoolNewsBean);
				}
				// A short page means there is nothing more to load. With rows at 10, a reply of 7
				// items turns load-more off and leaves page unchanged. A reply of 10 items keeps
				// load-more on and moves page from 1 to 2.
				if (ja.length() < rows)
					isDataEnough = false;
				else
				{
					isDataEnough = true;
					page++;
				}
				// Clearing happens only after the whole array has parsed, so a refresh that fails
				// to parse leaves the previous rows on screen.
				if (loadType.equals("refresh"))
					datas.clear();
				datas.addAll(parsed);
				adapter.notifyDataSetChanged();
				response=null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached after the success branch as well as on failure, so the refresh or load-more
		// indicator and the progress dialog are closed either way.
		if (loadType.equals("refresh"))
			listview.onRefreshComplete();
		else
			listview.onLoadMoreComplete();
		DialogUtils.closeProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 101:
				// The detail screen sets 101 only after it has shown a posting. The count is then
				// increased locally without refetching, so "5" becomes "6".
				if (resultCode == 101) {
					int newCounts=Integer.parseInt(sltData.getCounts());
					newCounts++;
					sltData.setCounts(""+newCounts);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * Binds each RecruitmentBean in datas to an item_common row showing its title, time and view
	 * count, with child views fetched through ViewHolder.get.
	 */
	class MyBaseAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(EmploymentRecruitmentActivity.this);

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_common, null);
			}
			TextView title = ViewHolder.get(convertView, R.id.title);
			TextView time = ViewHolder.get(convertView, R.id.time);
			TextView counts = ViewHolder.get(convertView, R.id.counts);
			RecruitmentBean news = datas.get(position);
			title.setText(news.getTitle());
			time.setText(news.getTime());
			counts.setText(news.getCounts() + "人浏览");
			return convertView;
		}
	}

	private List<RecruitmentBean> datas = new ArrayList<RecruitmentBean>();
	private boolean isRequestSuccess;
}
