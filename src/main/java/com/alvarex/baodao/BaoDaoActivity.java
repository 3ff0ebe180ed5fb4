/*
 * Fetches a JSON list of flows from the registration-process endpoint, shows them as numbered
 * rows, and opens the detail screen for a tapped row. onCreate wires the adapter and click
 * handler, then getDatas shows a progress dialog and sends a GET with this activity as the
 * callback. onFinish or onError then posts its work to the main thread. The datas list is read by
 * MyBaseAdapter and rewritten only in onFinish. Each result path closes the progress dialog and
 * sets the no-result view.
 */
package com.alvarex.baodao;

import android.content.Context;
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
import com.alvarex.bean.BaoDao;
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

public class BaoDaoActivity extends TitleActivity implements HttpCallbackListener {

	private MyListView clv;
	private List<BaoDao> datas = new ArrayList<>();
	private SharedPreferences sp;
	private MyBaseAdapter adapter;
	/**
	 * Four row badge backgrounds; getView cycles through them by position modulo 4.
	 */
	private int[] dra = new int[] { R.drawable.oval01, R.drawable.oval02, R.drawable.oval03, R.drawable.oval04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("报到流程");
		showBackwardView(true, null);
		setContentView(R.layout.activity_bankcard);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		clv = (MyListView) findViewById(R.id.clv_process);
		adapter = new MyBaseAdapter(this);
		clv.setAdapter(adapter);
		clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent i = new Intent(BaoDaoActivity.this,BaoDaoDetailActivity.class);
				// The click position is reduced by one before indexing datas, so a click at
				// position 1 opens datas.get(0); the row's FlowID travels as an int extra that
				// BaoDaoDetailActivity reads back.
				i.putExtra("FlowID", datas.get(position-1).getId());
				startActivity(i);
			}
		});
		getDatas();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	/**
	 * Builds the request from the endpoint, the shared parameters and the method name passed
	 * through UrlDecryption.MY, then shows the progress dialog before sending so it covers the
	 * whole request.
	 */
	void getDatas() {
		String address = Urls.RegistrationProcessURL + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY ("querylist");
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(address, this);
	}

	@Override
	protected void onNoResult() {
		super.onNoResult();
		// Retrying repeats the whole request. onFinish clears datas before adding the new rows.
		getDatas();
	}

	@Override
	public void onFinish(final String response) {
		// Posted to the main thread because it changes views and the list the adapter reads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray jsonArray = new JSONArray(response);
					datas.clear();
					// Each element needs an integer FlowID and a string FlowName; a missing or
					// mistyped key throws JSONException and control goes to the catch block.
					for (int i = 0; i < jsonArray.length(); i++) {
						BaoDao bd = new BaoDao();
						bd.setId(jsonArray.getJSONObject(i).getInt("FlowID"));
						bd.setName(jsonArray.getJSONObject(i).getString("FlowName"));
						datas.add(bd);
					}
					// An empty array still counts as success: the list is emptied and the
					// no-result view is hidden.
					adapter.notifyDataSetChanged();
					showNoResultView(false);
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
					showNoResultView(true);
				}
				// Placed after the try and catch so the dialog from getDatas closes whether
				// parsing worked or not.
				DialogUtils.closeProgressDialog();
			}
		});
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_LONG);
				DialogUtils.closeProgressDialog();
				showNoResultView(true);
			}
		});
	}

	/**
	 * Adapter over the outer datas list; its count follows datas.size(), so notifyDataSetChanged
	 * must follow any change to datas.
	 */
	public class MyBaseAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;

		public MyBaseAdapter(Context c) {
			this.context = c;
			inflater = LayoutInflater.from(c);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated once and its two TextViews cached in a ViewHolder tag; a
			// recycled row reuses the tag and skips the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_baodao, null);
				viewHolder = new ViewHolder();
				viewHolder.id = (TextView) convertView.findViewById(R.id.baodao_id);
				viewHolder.name = (TextView) convertView.findViewById(R.id.baodao_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Badge background repeats every four rows and the label is 1-based: position 5 gets
			// dra[1] and shows 6.
			viewHolder.id.setBackgroundResource(dra[position%4]);
			viewHolder.id.setText(""+(position+1));
			viewHolder.name.setText(datas.get(position).getName());
			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView id;
		public TextView name;
	}
}
