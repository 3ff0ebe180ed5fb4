/*
 * Builds a home screen from three sources: a grid of function cells read from the bundled
 * home.json asset, one static banner page in the sliding play view, and a list of today's
 * reminders and notices fetched over HTTP. onCreateView sets up the views and preferences, fills
 * the grid list and starts the reminder request. onResume adds the banner page. Network responses
 * arrive off the UI thread and are posted back with runOnUiThread, checking getActivity() first
 * because the fragment may have detached. getDatas is a second loader that uses this fragment as
 * its callback and appends server entries to the same list the grid shows.
 */
package com.alvarex.home;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.CalendarActivity;
import com.mivino.DutyManage;
import com.alvarex.R;
import com.alvarex.bannerdetile.BannerDetialeActivity;
import com.alvarex.bean.Home;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.MyTextUtil;
import com.alvarex.net.Urls;
import com.alvarex.nightstudyschedule.NightStuSch;
import com.alvarex.receiver.MyGridViewHolder;
import com.alvarex.schoolNotice.SchoolNoticeDetailActivity;
import com.alvarex.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.view.AbSlidingPlayView;
import com.system.view.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeOfFragment extends Fragment implements HttpCallbackListener {

	private GridView gridView;
	private MyGridAdapter adapter;
	/**
	 * Guards the asset parse so entries are appended to homses only on the first onCreateView of
	 * this instance; the list outlives each view, so parsing again would repeat every cell.
	 */
	private Boolean isFirstIn = true;
	/**
	 * Default shared preferences; the "count" key holds, as a string, the unread number shown on
	 * the seventh grid cell.
	 */
	private SharedPreferences sp;
	/**
	 * Reminder rows (tags 0 to 2) go here and notice rows (tag 3) go in ll_Note; both are cleared
	 * and refilled on each reminder response.
	 */
	private LinearLayout ll_Item;
	private LinearLayout ll_Note;
	/**
	 * Backing list for the grid adapter, in display order; its positions index imgs and drive the
	 * item click handler.
	 */
	private List<Home> homses = new ArrayList<Home>();
	/**
	 * Reassigned by every getView call, so it only holds the holder of the cell currently being
	 * bound.
	 */
	MyGridViewHolder viewHolder;
	private AbSlidingPlayView mSlidingPlayView;
	private View mPlayView;
	/**
	 * Root of the latest inflated layout, used by the reminder callback to find the divider line.
	 */
	View view;
	/**
	 * Id-to-image lookup read by onFinish; entries whose id has no image here are left out of the
	 * grid.
	 */
	HashMap<String, String> map;

	boolean isReadMsg;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_of_home, container, false);
		ll_Item = (LinearLayout) view.findViewById(R.id.ll_item);
		ll_Note = (LinearLayout) view.findViewById(R.id.ll_note);
		// Must be set before the adapter binds, since getView and the click handler both read the
		// stored count.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Starts the reminder request; its callback uses ll_Item, ll_Note and view, which are
		// already assigned above.
		getRemindData();
		mSlidingPlayView = (AbSlidingPlayView) view
				.findViewById(R.id.mAbSlidingPlayView);
		// Cleared so onResume attaches a banner page to the sliding view just inflated rather than
		// keeping the page of a previous view.
		mPlayView = null;
		mSlidingPlayView.setVisibility(View.VISIBLE);

		gridView = (GridView) view.findViewById(R.id.gridView);
		if (isFirstIn) {
			try {
				// Each asset entry needs name, image and id strings; a missing key throws
				// JSONException, which leaves isFirstIn true, so the next view creation parses
				// again.
				String json = MyTextUtil.getJson(getActivity(), "home.json");
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); i++) {
					Home home = new Home();
					JSONObject jso = (JSONObject) ja.get(i);
					home.setGongGeName(jso.getString("name"));
					home.setGongGePicAddreess(jso.getString("image"));
					home.setId(jso.getString("id"));
					homses.add(home);
				}
				isFirstIn = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new MyGridAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening the seventh cell resets the stored count to "0", so getView hides its
				// badge on the next bind.
				if (position == 6) {
					sp.edit().putString("count", "0").commit();
				}
				// The entry id is both the ID extra and the intent action, so the activity
				// registered for that action opens; an id with no matching activity makes
				// startActivity throw ActivityNotFoundException.
				Intent intent = new Intent();
				intent.putExtra("ID", homses.get(position).getId());
				intent.putExtra("TitleName", homses.get(position).getGongGeName());
				intent.setAction(homses.get(position).getId());
				startActivity(intent);
			}
		});
		adapter.notifyDataSetChanged();
		return view;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onResume() {
		// The banner page is added once per fragment view. Without this check, every resume
		// would append another page.
		if (mPlayView == null) {
			mPlayView = LayoutInflater.from(getActivity()).inflate(
					R.layout.play_view_item, null);
			SmartImageView mPlayImage = (SmartImageView) mPlayView
					.findViewById(R.id.mPlayImage);
			mPlayImage.setRatio(2.43f);
			mPlayImage.setImageResource(R.drawable.banner);
			mSlidingPlayView.addView(mPlayView);
			mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
				@Override
				public void onClick(int position) {
					startActivity(new Intent(getActivity(), BannerDetialeActivity.class));
				}
			});
		}
		// Rebinding here refreshes the seventh cell's badge from preferences, which may have
		// changed while the fragment was paused.
		adapter.notifyDataSetChanged();
		super.onResume();
	}


	@SuppressLint("SimpleDateFormat")
	private void getRemindData() {
		// The request carries the current local date in yyyy-MM-dd form; the method name and the
		// date each pass through UrlDecryption.MY before being appended.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		String address = Urls.PersonalCalendar + Urls.COMMON_PARAMS
				+ "&method=" + UrlDecryption.MY("getalllist") + "&datetime="
				+ UrlDecryption.MY(date);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				// The callback may run off the UI thread; with no attached activity there is
				// nothing to post to, so the response is dropped.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@SuppressLint("InflateParams")
					@Override
					public void run() {
						// Checked again because the fragment can detach between posting this task
						// and running it.
						if (getActivity() == null) {
							return;
						}
						try {
							// Rows from an earlier response are removed first, so each response
							// replaces the lists instead of adding to them.
							ll_Item.removeAllViews();
							ll_Note.removeAllViews();
							JSONArray jso = new JSONArray(response);
							int leng = jso.length();
							// This divider is made visible once any tag 0, 1 or 2 reminder
							// arrives.
							View line = view.findViewById(R.id.item_home_line);
							for (int i = 0; i < leng; i++) {
								View child = LayoutInflater.from(getActivity())
										.inflate(R.layout.item_remind, null);
								JSONObject jo = (JSONObject) jso.get(i);
								// Tag 0 rows use the blue style and open CalendarActivity; tags 1
								// and 2 share the red style and open DutyManage and NightStuSch.
								// Tag 3 builds a notice row, and any other tag adds nothing.
								if (jo.getString("tag").equals("0")) {
									line.setVisibility(View.VISIBLE);
									child.findViewById(R.id.item_remind_point)
											.setBackgroundResource(
													R.drawable.dian_4);
									child.findViewById(R.id.item_remind_line)
											.setBackgroundResource(R.color.blue);
									// A span from 00:00 to 23:59 shows the fixed whole-day label
									// in place of the start time; any other span shows starttime.
									if (jo.getString("starttime").equals(
											"00:00")
											&& jo.getString("endtime").equals(
													"23:59")) {
										((TextView) child
												.findViewById(R.id.remind_time_tv))
												.setText("全天");
									} else {
										((TextView) child
												.findViewById(R.id.remind_time_tv))
												.setText(jo.getString(
														"starttime").toString());
									}
									((TextView) child
											.findViewById(R.id.remind_title_tv))
											.setText(jo.getString("remark")
													.toString());
									((TextView) child
											.findViewById(R.id.remind_type_tv))
											.setText(jo.getString("tag")
													.toString());
									// Each reminder row gets a 20dp top margin, converted to
									// pixels for the screen density by CommonUtils.dip2px.
									LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									llParams.setMargins(0, CommonUtils.dip2px(
											getActivity(), 20), 0, 0);
									child.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getActivity()
													.startActivity(
															new Intent(
																	getActivity(),
																	CalendarActivity.class));
										}
									});
									ll_Item.addView(child, llParams);
								} else if (jo.getString("tag").equals("1") ) {
									line.setVisibility(View.VISIBLE);
									child.findViewById(R.id.item_remind_point)
											.setBackgroundResource(
													R.drawable.dian_3);
									child.findViewById(R.id.item_remind_line)
											.setBackgroundResource(R.color.red);
									if (jo.getString("starttime").equals(
											"00:00")
											&& jo.getString("endtime").equals(
													"23:59")) {
										((TextView) child
												.findViewById(R.id.remind_time_tv))
												.setText("全天");
									} else {
										((TextView) child
												.findViewById(R.id.remind_time_tv))
												.setText(jo.getString(
														"starttime").toString());
									}
									((TextView) child
											.findViewById(R.id.remind_title_tv))
											.setText(jo.getString("remark")
													.toString());
									((TextView) child
											.findViewById(R.id.remind_type_tv))
											.setText(jo.getString("tag")
													.toString());
									LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									llParams.setMargins(0, CommonUtils.dip2px(
											getActivity(), 20), 0, 0);
									child.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getActivity()
													.startActivity(
															new Intent(
																	getActivity(),
																	DutyManage.class));
										}
									});
									ll_Item.addView(child, llParams);
								} else if (jo.getString("tag").equals("2")) {
									line.setVisibility(View.VISIBLE);
									child.findViewById(R.id.item_remind_point)
											.setBackgroundResource(
													R.drawable.dian_3);
									child.findViewById(R.id.item_remind_line)
											.setBackgroundResource(R.color.red);
									if (jo.getString("starttime").equals(
											"00:00")
											&& jo.getString("endtime").equals(
													"23:59")) {
										((TextView) child
												.findViewById(R.id.remind_time_tv))
												.setText("全天");
									} else {
										((TextView) child
												.findViewById(R.id.remind_time_tv))
												.setText(jo.getString(
														"starttime").toString());
									}
									((TextView) child
											.findViewById(R.id.remind_title_tv))
											.setText(jo.getString("remark")
													.toString());
									((TextView) child
											.findViewById(R.id.remind_type_tv))
											.setText(jo.getString("tag")
													.toString());
									LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									llParams.setMargins(0, CommonUtils.dip2px(
											getActivity(), 20), 0, 0);
									child.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getActivity()
													.startActivity(
															new Intent(
																	getActivity(),
																	NightStuSch.class));
										}
									});
									ll_Item.addView(child, llParams);
								} else if (jo.getString("tag").equals("3")) {// 通知
									// NoticeID is written into a text view of the row so the click
									// handler can read it back from the clicked view instead of
									// holding on to jo.
									View childNote = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.item_home_note, null);
									((TextView) childNote
											.findViewById(R.id.title_note))
											.setText(jo.getString("NoticeTitle"));
									((TextView) childNote
											.findViewById(R.id.time_note))
											.setText(jo.getString("PublishTime"));
									((TextView) childNote
											.findViewById(R.id.name_note))
											.setText(jo.getString("username"));
									((TextView) childNote
											.findViewById(R.id.liuluan))
											.setText("浏览"
													+ jo.getString("ReadCount")
													+ "人");
									((TextView) childNote
											.findViewById(R.id.id_note))
											.setText(jo.getString("NoticeID"));
									LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// Notice rows sit 3dp apart, closer than the 20dp reminder
									// rows.
									llParams.setMargins(0, CommonUtils.dip2px(
											getActivity(), 3), 0, 0);
									ll_Note.addView(childNote, llParams);
									childNote.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Reading the id from the clicked row's own id_note
											// view makes each row open its own notice.
											String id = ((TextView) v
													.findViewById(R.id.id_note))
													.getText().toString();
											Intent intent = new Intent(
													getActivity(),
													SchoolNoticeDetailActivity.class);
											intent.putExtra("id", id);
											getActivity().startActivity(intent);
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// onCreateView has already created adapter by this point, so it is non-null here.
		adapter.notifyDataSetChanged();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Binds the fragment's homses list to grid cells; every read goes to that shared list, so
	 * changes show after notifyDataSetChanged.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private ImageLoader imageLoader;
		public MyGridAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return homses == null ? 0 : homses.size();
		}

		@Override
		public Home getItem(int position) {
			return homses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id; the click handler looks entries up in homses by
			// position instead.
			return position;
		}

		/**
		 * Indexed by grid position for the first 10 cells, whose order must match the entry order in
		 * homses; later cells show the icon that their entry's image names.
		 */
		private int imgs[] = { R.drawable.xinwendongtai,
				R.drawable.tongzhigonggao, R.drawable.kechengchengji,
				R.drawable.jiaoshikebao, R.drawable.qingjiashenpi,
				R.drawable.deyujiancha, R.drawable.xiaoxiqunfa,
				R.drawable.xueshengdingwei, R.drawable.jiaoyanhuodong,
				R.drawable.shebeibaoxiu };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled: a layout is inflated only when none is offered, and its holder
			// is kept in the view's tag for later binds.
			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.gridview_item,
						parent, false);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.album_image);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.function_name);
				viewHolder.btnUnReadMsg = (Button) convertView
						.findViewById(R.id.btn_unread_msg);
				viewHolder.flMsgRead = (FrameLayout) convertView
						.findViewById(R.id.fl_msg_read);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			if (position == 6) {// 第7个位置显示未读消息数
				// The count is stored as a string: a missing key defaults to "0" and hides the
				// badge, while any other value, e.g. "5", shows that text on the badge.
				if (!"0".equals(sp.getString("count", "0"))) {
					Log.d("dq", "count:"+sp.getString("count", "0"));
					viewHolder.btnUnReadMsg.setVisibility(View.VISIBLE);
					viewHolder.btnUnReadMsg.setText(sp.getString("count", ""));
				} else {
					viewHolder.btnUnReadMsg.setVisibility(View.INVISIBLE);
				}
			} else {
				// A recycled view may come from position 6, so every other cell hides the badge
				// explicitly.
				viewHolder.btnUnReadMsg.setVisibility(View.INVISIBLE);
			}
			Home function = getItem(position);
			imageLoader.displayImage(function.getGongGePicAddreess(), viewHolder.imageView);
			// The length check keeps positions 10 and above from indexing past imgs.
			if (position < imgs.length) viewHolder.imageView.setImageResource(imgs[position]);
			viewHolder.name.setText(function.getGongGeName());
			return convertView;
		}
	}

	/**
	 * Requests grid entries from the server with this fragment as the callback, showing a progress
	 * dialog that onFinish or onError closes.
	 */
	void getDatas() {
		String address = Urls.SudoKu + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("load") + "&appId="
				+ UrlDecryption.MY("01");
		DialogUtils.showProgressDialog(getActivity());
		HttpUtil.sendHttpGET(address, this);
	}

	@Override
	public void onFinish(final String response) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each object needs Id, GongGeName, TemplateName and Rows; a missing key ends
					// the loop, shows the parse-failure toast and keeps the entries already added.
					JSONArray jsonArray = new JSONArray(response);
					Log.e("1111", "***********************");
					for (int i = 0; i < jsonArray.length(); i++) {
						Home homes = new Home();
						homes.setId(jsonArray.getJSONObject(i).getString("Id"));
						homes.setGongGeName(jsonArray.getJSONObject(i)
								.getString("GongGeName"));
						Log.e("ID", homes.getId() + "*******");
						homes.setGongGePicAddreess(map.get(homes.getId()));
						homes.setTemplateName(jsonArray.getJSONObject(i)
								.getString("TemplateName"));
						Log.d("TemplateName", jsonArray.getJSONObject(i)
								.getString("TemplateName"));
						homes.setRows(jsonArray.getJSONObject(i).getString(
								"Rows"));

						// Only entries whose Id has an image in map are kept, appended after
						// anything already in homses.
						if (homes.getGongGePicAddreess() != null) {
							homses.add(homes);
						}
					}
					adapter.notifyDataSetChanged();
					// map is released after one response is applied.
					map = null;
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
				}
				// Outside the try, so the dialog closes after both success and parse failure.
				DialogUtils.closeProgressDialog();
			}
		});
	}

	@Override
	public void onError(Exception e) {
		// With no attached activity there is no UI thread to post to, so the dialog close is
		// skipped.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
			}
		});
	}

}
