/*
 * Shows a paged list of department notices with pull-to-refresh and load-more, plus a detail
 * screen for each notice. getData builds a page URL from baseUrl and hands the reply back on the
 * main thread to onFinish or onError, which store it in fields and run run(). run() strips the
 * JSONP wrapper, parses the data array, then either replaces the list (refresh) or appends to it
 * (more), and ends the matching list-view state. loadType and page are shared state: the value of
 * loadType when a request is made decides how its reply is merged, and page only advances after a
 * full page arrives. Returning from the detail screen with result 101 bumps that notice's read
 * count locally.
 */
package com.alvarex.departmenOnline;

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
import com.alvarex.model.DepartmentOnlineBean;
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

/**
 * 部门在线
 */
public class DepartmentOnlineActivity extends TitleActivity implements
		Runnable, HttpCallbackListener {
	private MyListView listview;
	private MyBaseAdapter adapter;
	private List<DepartmentOnlineBean> datas = new ArrayList<DepartmentOnlineBean>();
	private String baseUrl;
	/**
	 * Holds the raw reply between onFinish/onError and run(), and is replaced there by the
	 * unwrapped JSON.
	 */
	private String response; // 网络访问返回的结果
	private boolean isRequestSuccess; // 网络请求是否成功
	/**
	 * Pages are numbered from 1; a refresh sets this back to 1, and a full page moves it forward.
	 */
	private int page = 1;
	private int rows = 10;
	SharedPreferences sp;
	/**
	 * Either refresh or more; it decides whether run() clears the list and which completion call
	 * the list view gets.
	 */
	private String loadType = "refresh";
	/**
	 * Becomes false once a page comes back with fewer than rows items, after which load-more only
	 * shows a toast.
	 */
	private boolean isDataEnough = true;
	/**
	 * Remembers the tapped notice so onActivityResult can update its read count.
	 */
	private DepartmentOnlineBean clickData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("部门在线");
		showBackwardView(true, "");
		setContentView(R.layout.activity_school_news);
		initParams();
		initView();
		DialogUtils.showProgressDialog(this);
		// The first load is marked more so run() appends to the empty list; page stays 1 because
		// only refresh resets it in getData.
		loadType = "more";
		getData();
	}

	private void initParams() {
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Every parameter except rows and the callback name goes through UrlDecryption.MY;
		// jsoncallback=abc is why replies come wrapped as abc(...). The page number is added per
		// request in getData.
		baseUrl = Urls.DepartmentOnlineURL
				+ "?schoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", ""))
				+ "&method="
				+ UrlDecryption.MY("GetDeptNoteFullInforList")
				+ "&rows="
				+ rows
				+ "&jsoncallback="
				+ "abc"
				+ "&PlatformType="
				+ UrlDecryption.MY("0")
				+ "&token="
				+ UrlDecryption.MY(sp.getString("token", ""))
				+ "&username="
				+ UrlDecryption.MY(sp
						.getString("userName", ""))
				+ "&role="
				+ UrlDecryption.MY(sp
						.getString("role", ""));
	}

	private void initView() {
		this.listview = (MyListView) findViewById(R.id.lv_school_news);
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DepartmentOnlineActivity.this,
						DepartmentOnlineDetailActivity.class);
				// the list has a header row, so positions are shifted by one
				clickData = datas.get(position - 1);
				intent.putExtra("id", clickData.getId());
				startActivityForResult(intent, 101);
			}
		});
		this.listview.setOnRefreshListener(new BaseListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadType = "refresh";
				getData();
			}
		});
		this.listview.setOnLoadListener(new BaseListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (isDataEnough) {
					loadType = "more";
					getData();
				} else {
					DialogUtils.showToast(R.string.finished_to_loaddata, Toast.LENGTH_LONG);
					listview.onLoadMoreComplete();
				}
			}
		});
		this.adapter = new MyBaseAdapter();
		this.listview.setAdapter(adapter);
	}

	private void getData() {
		if (loadType.equals("refresh")) {
			page = 1;
		}
		String url = baseUrl + "&page=" + page;
		// Each reply is handled on the main thread with the load type of its own request.
		final String requestType = loadType;
		HttpUtil.sendHttpGET(url, HttpUtil.onMainThread(new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				// loadType is restored to the value captured when the request started, so a newer
				// refresh or load-more does not change how this reply is merged.
				loadType = requestType;
				DepartmentOnlineActivity.this.onFinish(response);
			}

			@Override
			public void onError(Exception e) {
				loadType = requestType;
				DepartmentOnlineActivity.this.onError(e);
			}
		}));
	}

	@Override
	public void onFinish(String response) {
		// The result is stored in fields because run() reads it; on the main thread
		// runOnUiThread runs it at once.
		this.response = response;
		isRequestSuccess = true;
		runOnUiThread(this);
	}

	@Override
	public void onError(Exception e) {
		response = e.toString();
		isRequestSuccess = false;
		runOnUiThread(this);
	}

	@Override
	public void run() {
		if (isRequestSuccess) {
			try {
				// Keeps only the text between abc( and the last closing bracket:
				// abc({"data":[...]}) becomes {"data":[...]}. A reply without that shape makes
				// substring throw, which is caught below.
				response = response.substring(response.indexOf("abc(") + 4,
						response.lastIndexOf(")"));
				JSONArray ja = new JSONObject(response).getJSONArray("data");
				// With rows at 10, a page of 7 marks the end and leaves page as it is; a page of
				// 10 moves page to the next number.
				if(ja.length() < rows){
					isDataEnough = false;
				}else {
					isDataEnough = true;
					page++;
				}
				// Clearing only after a successful parse keeps the old list visible when a refresh
				// reply fails.
				if (loadType.equals("refresh")) {
					datas.clear();
				}
				for (int i = 0; i < ja.length(); i++) {
					DepartmentOnlineBean schoolNewsBean = new DepartmentOnlineBean();
					JSONObject joo = ja.getJSONObject(i);
					schoolNewsBean.setTitle(joo.getString("NoticeTitle"));
					schoolNewsBean.setTime(joo.getString("PublishTime"));
					schoolNewsBean.setCounts(joo.getString("ReadCount"));
					schoolNewsBean.setId(joo.getString("NoticeID"));
					schoolNewsBean.setDeptName(joo.getString("DeptName"));
					datas.add(schoolNewsBean);
				}
				adapter.notifyDataSetChanged();
				response = null;
			} catch (JSONException | StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
			}
		} else {
			DialogUtils.showToast(R.string.net_error, Toast.LENGTH_LONG);
		}
		// Whatever happened, the list view's own spinner is stopped, chosen by loadType, and the
		// progress dialog is closed.
		if (loadType.equals("refresh")) {
			listview.onRefreshComplete();
		} else {
			listview.onLoadMoreComplete();
		}
		DialogUtils.closeProgressDialog();
	}

	class MyBaseAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(DepartmentOnlineActivity.this);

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
			TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
			TextView time = (TextView) ViewHolder.get(convertView, R.id.time);
			TextView counts = (TextView) ViewHolder.get(convertView, R.id.counts);
			DepartmentOnlineBean news = datas.get(position);
			// A non-empty department name is put in brackets before the title, e.g. [Office]Title;
			// without one the title is shown alone.
			if (news.getDeptName().length() > 0
					&& !news.getDeptName().equals("")) {
				String dp = "[" + news.getDeptName() + "]";
				title.setText(dp + news.getTitle());
			} else {
				title.setText(news.getTitle());
			}
			time.setText(news.getTime());
			counts.setText(news.getCounts() + "人浏览");
			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 101: the request code comes from the item click and the detail screen
		// sets result 101 only after it parsed the notice, so the count moves from, say, 12 to 13
		// just once per successful view.
		if (requestCode == 101 && resultCode == 101) {
			int i = Integer.parseInt(clickData.getCounts());
			i++;
			clickData.setCounts("" + i);
			adapter.notifyDataSetChanged();
		}
	}
}
