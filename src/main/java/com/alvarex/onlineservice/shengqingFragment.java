/*
 * Loads one page of the current role's repair requests from the online-repair endpoint, shows them
 * in a swipe list, and lets the user open or delete each entry. onCreateView inflates the layout
 * and starts getDataList. The HTTP callback parses the JSON on the UI thread into mList and only
 * then calls initView, which builds the adapter over that same list. mList is shared by the
 * adapter, the item-click handler and the right-swipe delete handler, so a position means the same
 * element in all three. A delete goes to the server through deletListItem while the local list is
 * updated at once.
 */
package com.alvarex.onlineservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.hx.demo.onlieServers;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.BaoXiuAdapter;
import com.system.view.SwipeListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shengqingFragment extends Fragment {
	private SwipeListView mSwipeListview;
	private BaoXiuAdapter baoXiusAdapter;
	/**
	 * Recreated in each onCreateView, so a rebuilt view starts from an empty list instead of
	 * appending to earlier rows.
	 */
	private ArrayList<onlieServers> mList = null;
	private View view;
	private SharedPreferences sp;
	/**
	 * Sent as the rows query parameter and overwritten with the server's own rows value after each
	 * successful parse; page is not changed anywhere here, so it stays 1.
	 */
	private String rows="20";
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_lvdelet, null);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mList = new ArrayList<>();

		getDataList();
		
		return view;

	}

	private void getDataList() {

		DialogUtils.showProgressDialog(getActivity());
		// The method and role values pass through UrlDecryption.MY before being appended, while
		// rows and page are appended as they are.
		String singleUR = Urls.ONLINEREPAIR + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getlist") + "&role="
				+ UrlDecryption.MY(sp.getString("role", "")) + "&rows="+rows+"&page="+page;
		HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				// The fragment may be detached by the time the response arrives, and getActivity
				// then returns null, so the dialog is closed and the result dropped.
				final Activity activity = getActivity();
				if (activity == null) {
					DialogUtils.closeProgressDialog();
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							// The cast requires the server to send rows as a JSON string.
							rows=(String) json.get("rows");
							JSONArray ja = (JSONArray) json.get("data");
							int leng = ja.length();
							for (int i = 0; i < leng; i++) {
								onlieServers onlie = new onlieServers();
								JSONObject jo = (JSONObject) ja.get(i);
								onlie.setId(jo.getString("Id"));
								onlie.setGoodname(jo.getString("goodname"));
								onlie.setMaintenanceState(jo
										.getString("MaintenanceState"));
								onlie.setTypeName(jo.getString("TypeName"));
								onlie.setPublishtime(jo
										.getString("publishtime"));
								mList.add(onlie);
							}
							// initView runs only after every row has parsed, so the adapter is
							// never built over a half-read list; a JSONException partway through
							// skips it and leaves the list with no adapter.
							initView();
							DialogUtils.closeProgressDialog();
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

	private void initView() {
		
		mSwipeListview = (SwipeListView) view.findViewById(R.id.lv_delet_sre);
		baoXiusAdapter = new BaoXiuAdapter(getActivity(), mList,
				mSwipeListview.getRightViewWidth());
		mSwipeListview.setAdapter(baoXiusAdapter);
		mSwipeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						RepairDitaile.class);
				// The position indexes mList directly, which matches the adapter because the
				// adapter was given this same list.
				intent.putExtra("id", mList.get(position).getId());
				startActivity(intent);

			}
		});
		baoXiusAdapter
				.setOnRightItemClickListener(new BaoXiuAdapter.onRightItemClickListener() {

					@Override
					public void onRightItemClick(View v, int position) {
						// The id is read before the remove so it still belongs to the tapped
						// entry; the row leaves the list at once, and the server's reply only
						// decides whether a success toast appears.
						deletListItem(mList.get(position).getId());
						mList.remove(position);
						mSwipeListview.deleteItem();
						baoXiusAdapter.notifyDataSetChanged();
					}
				});
	}

	private void deletListItem(String id) {
		DialogUtils.showProgressDialog(getActivity());
		String singleUR = Urls.ONLINEREPAIR + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("delete")+"&Id="+UrlDecryption.MY(id);
		
		HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							// A returnvalue of "0" counts as success; any other value just closes
							// the dialog with no message.
							if (json.get("returnvalue").equals("0")) {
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
				DialogUtils.closeProgressDialog();
			}
		});
	}
}
