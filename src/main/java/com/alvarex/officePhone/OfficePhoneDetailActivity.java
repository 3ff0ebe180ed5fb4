/*
 * Shows the office phone list for one department, chosen by the "id" intent extra, and opens the
 * dialer when a row is tapped. onCreate attaches an inner adapter that reads the shared datas
 * list, then getDatas sends a GET request with this activity as the callback. onFinish unwraps and
 * parses the reply on the UI thread, appends each department and number to datas, and refreshes
 * the adapter. A network error or an unreadable reply hides the list and shows a message in
 * tv_nodetail instead, and onNoResult sends the same request again.
 */
package com.alvarex.officePhone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.OfficePhoneBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 办公电话
 */
public class OfficePhoneDetailActivity extends TitleActivity implements
		HttpCallbackListener {

	/**
	 * Backing list for MyBaseAdapter; only onFinish adds to it and nothing clears it, so each
	 * successful reply appends its rows after any rows already present.
	 */
	private List<OfficePhoneBean> datas = new ArrayList<OfficePhoneBean>();
	private MyBaseAdapter adapter;
	private MyListView clv;
	private String id;

	private SharedPreferences sp;
	private TextView tv_nodetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		setTitle("");
		showBackwardView(true, null);
		setContentView(R.layout.activity_bankcard);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		tv_nodetail = (TextView) findViewById(R.id.tv_nodetail);
		clv = (MyListView) findViewById(R.id.clv_process);
		adapter = new MyBaseAdapter(this);
		clv.setAdapter(adapter);
		clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// ACTION_DIAL opens the dialer with the number filled in from the tapped entry's
				// Tel value rather than placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ datas.get(pos - 1).getNumber()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		getDatas();
	}
	
	private int[] dra = {R.drawable.oval01,R.drawable.oval02,R.drawable.oval03,R.drawable.oval04};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	public class MyBaseAdapter extends BaseAdapter {

		private Context context;
		LayoutInflater inflater;

		public MyBaseAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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
			return position;
		}

		/**
		 * The item layout is inflated and its two text views are looked up only when no recycled
		 * view is offered; they are cached in a ViewHolder kept as the view's tag, so a recycled
		 * row only rebinds the department and number from datas at the same position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_officephone,
						null);
				// 使用viewHolder
				viewHolder = new ViewHolder();
				viewHolder.dpt = (TextView) convertView
						.findViewById(R.id.tv_item_officephone_dpt);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.tv_item_officephone_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			OfficePhoneBean data = datas.get(position);
			viewHolder.dpt.setText(data.getDpt());
			viewHolder.number.setText(data.getNumber());
			return convertView;
		}

	}

	private static class ViewHolder {
		public TextView dpt;
		public TextView number;
	}

	void getDatas(){
		// Every parameter value except page, rows and jsoncallback passes through
		// UrlDecryption.MY, and the callback name abc must stay in step with the prefix that
		// onFinish cuts off the reply.
		String address = new StringBuilder(Urls.officePhone).append("?method=")//GetDeptInforBySearchCondition 方法名
				.append(UrlDecryption.MY("GetDeptInforBySearchCondition")).append("&")
				.append("SchoolID=").append(UrlDecryption.MY(sp.getString("schoolID", ""))).append("&")
				.append("FatheID=").append(UrlDecryption.MY(id)).append("&")
				.append("page=1").append("&")//当前页
				.append("rows=10").append("&")
				.append("token=").append(UrlDecryption.MY(sp.getString("token", ""))).append("&")
				.append("PlatformType=").append(UrlDecryption.MY("0")).append("&")
				.append("jsoncallback=").append("abc").toString();
		// The dialog opened here is closed by onFinish after parsing or by onError.
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(address, this);
	}
	
	@Override
	protected void onNoResult() {
		super.onNoResult();
		// Sends the same request again, using the current id and the stored school ID and token.
		getDatas();
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Unwraps the callback: for a reply like abc([{...}]) the start is just past
					// "abc(" (its index plus 4) and the end is the last ")", which leaves [{...}].
					// A reply that lacks this shape throws StringIndexOutOfBoundsException or
					// JSONException, and both are caught below.
					String json = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						OfficePhoneBean bd = new OfficePhoneBean();
						bd.setDpt(jsonArray.getJSONObject(i).getString("DeptName"));
						bd.setNumber(jsonArray.getJSONObject(i).getString("Tel"));
						datas.add(bd);						
					}
					// An empty array is not treated as an error; the list is hidden and the
					// no-data message is shown.
					if(jsonArray.length() == 0){
						clv.setVisibility(View.GONE);
						tv_nodetail.setVisibility(View.VISIBLE);
						tv_nodetail.setText("暂无数据，请联系管理员登记部门电话");
					}
					adapter.notifyDataSetChanged();
					showNoResultView(false);
				} catch (JSONException | StringIndexOutOfBoundsException e) {
					showNoResultView(false);
					clv.setVisibility(View.GONE);
					tv_nodetail.setVisibility(View.VISIBLE);
					tv_nodetail.setText("请联系管理员录入二级部门办公电话");
					e.printStackTrace();
				}
				DialogUtils.closeProgressDialog();
			}
		});
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clv.setVisibility(View.GONE);
				tv_nodetail.setVisibility(View.VISIBLE);
				tv_nodetail.setText("暂无数据，请联系管理员登记部门电话");
				DialogUtils.closeProgressDialog();
			}
		});
	}
}
