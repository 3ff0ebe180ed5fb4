/*
 * Shows a paged list of school news with a picture carousel on top, loaded page by page from the
 * news service. getData appends the current page number to the fixed query in baseUrl and sends
 * it, and run parses the JSONP reply into datas, which MyBaseAdapter draws. The shared fields
 * loadType, page and isDataEnough drive the paging: pull-to-refresh resets to page 1 and replaces
 * the list, while load-more appends. Tapping a row opens SchoolNewsDetailActivity with that item's
 * ID.
 */
package com.alvarex.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.SchoolNewsBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.home.playImage;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see界面：校园新闻
 */
public class SchoolNewsActivity extends TitleActivity implements Runnable,HttpCallbackListener{
	/**
	 * Backing list for the adapter; on "refresh" it is cleared and refilled, on "more" new rows
	 * are appended.
	 */
	private List<SchoolNewsBean> datas = new ArrayList<SchoolNewsBean>();
	/**
	 * page is the next page to request and only advances after a full page arrives; rows is both
	 * the page size sent to the server and the threshold for "more data available".
	 */
	private int page = 1,rows =10;
	private MyListView listview;
	/**
	 * Decides whether run() replaces or appends rows and which list completion callback to fire;
	 * values used are "refresh" and "more".
	 */
	private String loadType="refresh";
	/**
	 * isDataEnough gates load-more; isRequestSuccess tells run() whether response holds a body or
	 * an error text.
	 */
	private boolean isDataEnough=true,isRequestSuccess;
	private MyBaseAdapter adapter;
	private String baseUrl,response;
	private int clickPosition;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Everything except the page number is fixed here, so a changed schoolID or token in
		// preferences only takes effect when the activity is recreated.
		baseUrl = Urls.SchoolNewsURL+"?SchoolId="+UrlDecryption.MY(sp.getString("schoolID", ""))
				+"&method="+UrlDecryption.MY("GetNewsFullInforList"
				+ "")+"&rows="+rows+"&jsoncallback="
				+"abc"+"&PlatformType="+UrlDecryption.MY("1")+"&token="+UrlDecryption.MY(sp.getString("token", ""));
		
		this.showBackwardView(true, "");
		this.setTitle("校园新闻");
		setContentView(R.layout.activity_school_news);
		String PicNewsAdd =Urls.PICNEWS+Urls.COMMON_PARAMS+"&method="+UrlDecryption.MY("getlist");
		View v_schoolapp = findViewById(R.id.school_news_root);
		new playImage(v_schoolapp, PicNewsAdd, this);
		initView();
		DialogUtils.showProgressDialog(this);
		// The first load runs as "more" so that run() finishes it with onLoadMoreComplete; page is
		// still 1 and datas is empty, so appending gives the same result as a refresh.
		loadType = "more";
		getData();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		listview = (MyListView) findViewById(R.id.lv_school_news);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				Intent intent = new Intent(SchoolNewsActivity.this,
						SchoolNewsDetailActivity.class);
				// position is one greater than the index into datas, so the row at list position 3
				// opens datas.get(2).
				intent.putExtra("id", datas.get(position-1).getId());
				startActivity(intent);
				clickPosition = position-1;
			}
		});
		listview.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadType = "refresh";
				getData();
			}
		});
		listview.setOnLoadListener(new BaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Once a short page has been seen, load-more stops asking the server and just
				// reports that everything is loaded.
				if (isDataEnough) {
					loadType = "more";
					getData();
				} else {
					DialogUtils.showToast(R.string.finished_to_loaddata,
							Toast.LENGTH_SHORT);
					listview.onLoadMoreComplete();
					listview.hideFooter();
				}
			}
		});
		
		adapter = new MyBaseAdapter();
		listview.setAdapter(adapter);
	}

	/*
	 * getData from web
	 */
	private void getData() {
		// Ensures a refresh always starts over at page 1 even if onRefresh was bypassed.
		if (loadType.equals("refresh")) {
			page = 1;
		}

		String url = baseUrl+"&page="+page;
		// The reply comes back through onFinish or onError, both of which hand off to run().
		HttpUtil.sendHttpGET(url, HttpUtil.onMainThread(this));
	}

	@Override
	public void onFinish(String response) {
		// The body is handed to run() through this field. The listener comes through
		// HttpUtil.onMainThread, so the field is set on the UI thread just before run() reads it.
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
		if(isRequestSuccess){
			try {
				// Takes the text after the first "({" up to the last ")" to strip the JSONP
				// callback wrapper.
				response=response.substring(response.indexOf("({")+2, response.lastIndexOf(")"));
				JSONArray ja = new JSONObject(response).getJSONArray("data");
				
				// A short page means the end was reached: with rows = 10, a reply of 10 items
				// moves page from 1 to 2, while 7 items sets isDataEnough to false and leaves page
				// unchanged.
				if (ja.length()<rows) {
					isDataEnough = false;
				}else {
					isDataEnough = true;
					page++;
				}
				if (loadType.equals("refresh")) {
					datas.clear();
				}

				for (int i = 0; i < ja.length(); i++) {
					SchoolNewsBean schoolNewsBean = new SchoolNewsBean();
					JSONObject joo = ja.getJSONObject(i);
					schoolNewsBean.setTitle(joo.getString("title"));
					schoolNewsBean.setTime(joo.getString("PublishDate"));
					schoolNewsBean.setCounts(joo.getString("Publisher"));
					schoolNewsBean.setId(joo.getString("ID"));
					schoolNewsBean.setImagePath(joo.getString("titlepic"));
					datas.add(schoolNewsBean);
				}
				// On a JSON error the list is left as it was, but the footer and dialog below are
				// still reset.
				adapter.notifyDataSetChanged();
				response = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//设置 footer 
		if (loadType.equals("refresh")) {
			listview.onRefreshComplete();
		} else {
			listview.onLoadMoreComplete();
		}
		DialogUtils.closeProgressDialog();
	}
	/*------------------------------------------内部类------------------------------------------------------*/
	class MyBaseAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(SchoolNewsActivity.this);

		public MyBaseAdapter() {
		}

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
				convertView = inflater.inflate(
						R.layout.item_common_news, null);
			}
			TextView  title = ViewHolder.get(convertView, R.id.title);
			TextView  time = ViewHolder.get(convertView, R.id.time);
			TextView  counts = ViewHolder.get(convertView, R.id.counts);
			ImageView imagss= ViewHolder.get(convertView,R.id.comm_imge_new);
			imagss.setVisibility(View.VISIBLE);
			// Rows map one to one onto datas, since getCount returns its size.
			SchoolNewsBean news = datas.get(position);
			title.setText(news.getTitle());
			time.setText(news.getTime());
			counts.setText(news.getCounts());
			// An empty titlepic shows the built-in default icon; any other value is loaded as an
			// image URL.
			if (news.getImagePath().equals("")) {
				imagss.setImageResource(R.drawable.defult_icon);
			}else {
				ImageLoader.getInstance().displayImage(news.getImagePath(), imagss);
			}
			return convertView;
		}

	}

}
