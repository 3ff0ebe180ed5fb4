/*
 * Shows the suggestions posted to one department, with paged loading, posting a new suggestion and
 * liking an entry. The department id and title come from the dept and deptName extras. getData,
 * sendContext and dianZan each build a GET URL on Urls.Suggest with a method value (query, save,
 * plusAgree), then parse the abc(...) JSONP reply on the UI thread. All three share datas, which
 * suggesAdapter renders. page and isDataEnough carry paging state between successive getData
 * calls, which the list's load-more listener triggers.
 */
package com.alvarex.suggestions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.SuggestItemBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionsDetailActivity extends TitleActivity {
	private MyListView listView;
	/**
	 * Shared by the requests and the adapter: getData appends pages, sendContext appends a local
	 * copy of a posted suggestion, and dianZan changes an agree count in place.
	 */
	private ArrayList<SuggestItemBean> datas;
	private suggesAdapter adapter;
	private String mDept, mDeptName;
	private TextView mCommintBtn;
	private EditText fabiao;
	String suggest;
	/**
	 * page is the next page to request and rows the page size; page advances only when a full page
	 * arrives.
	 */
	private int page = 1, rows = 10;
	private String loadType = "refresh";
	/**
	 * Becomes false once a reply brings fewer than rows items; onLoadMore then stops requesting.
	 */
	private boolean isDataEnough = true;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// datas is created before setListView so the adapter has a list to count from the start.
		datas = new ArrayList<SuggestItemBean>();
		showBackwardView(true, "");
		mDept = getIntent().getStringExtra("dept");
		setTitle(getIntent().getStringExtra("deptName"));
		setContentView(R.layout.activity_suggesdetail);
		setListView();
		mCommintBtn = (TextView) findViewById(R.id.tv_send_commint);
		fabiao = (EditText) findViewById(R.id.et_input_comment);
		mCommintBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only non-empty input is sent; TextUtils.isEmpty checks length only, so
				// whitespace-only text still passes.
				if (TextUtils.isEmpty(fabiao.getText())) {
					DialogUtils.showToast("发表不能为空", Toast.LENGTH_SHORT);
				} else {
					sendContext();
				}
			}
		});
		// The progress dialog shown here is closed by the getData callbacks.
		DialogUtils.showProgressDialog(this);
		getData();
	}

	private void setListView() {
		listView = (MyListView) findViewById(R.id.lv_suggers);
		listView.setOnLoadListener(new BaseListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Example: page 1 returned 10 rows, so isDataEnough is true and page is 2, and
				// scrolling to the end requests page 2. If that returns 4 rows, the next scroll
				// takes the else branch, disables load-more and shows the finished message.
				if (isDataEnough) {
					loadType = "more";
					getData();
				} else {
					listView.setCanLoadMore(false);
					DialogUtils.showToast(R.string.finished_to_loaddata,
							android.widget.Toast.LENGTH_LONG);
					// Every load-more event ends with onLoadMoreComplete, here as on the request
					// paths.
					listView.onLoadMoreComplete();
				}
			}
		});
		adapter = new suggesAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void getData() {
		// Unlike the other values, page and rows are appended as plain numbers without passing
		// through UrlDecryption.MY.
		String url = new StringBuilder(String.valueOf(Urls.Suggest)).append("?schoolID=")
				.append(UrlDecryption.MY(sp.getString("schoolID", "")))
				.append("&method=").append(UrlDecryption.MY("query"))
				.append("&dept=").append(UrlDecryption.MY(mDept))
				.append("&page=").append(page).append("&rows=").append(rows)
				.append("&jsoncallback=").append("abc").toString();
		HttpUtil.sendHttpGET(url, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String str = response.substring(
									response.indexOf("abc(") + 4,
									response.lastIndexOf(")"));
							// The paged reply is an object whose rows array holds the entries.
							JSONObject jo = new JSONObject(str);
							JSONArray row = (JSONArray) jo.get("rows");
							// Example with rows = 10: 10 entries move page from 1 to 2. 7 entries
							// leave page at 1 and mark the data as exhausted.
							if (row.length() < rows) {
								isDataEnough = false;
							} else {
								isDataEnough = true;
								page++;
							}
							for (int i = 0; i < row.length(); i++) {
								SuggestItemBean Suggestions = new SuggestItemBean();
								JSONObject item = (JSONObject) row.get(i);
								// Each field is read with get and joined with "" so non-string
								// JSON values become their text form. agree is parsed to an int,
								// and a non-numeric value throws into the catch below.
								Suggestions.setAddTime(item.get("addTime") + "");
								Suggestions.setAddTimeActual(item
										.get("addTimeActual") + "");
								Suggestions.setAgree(Integer.parseInt(String
										.valueOf(item.get("agree"))));
								Suggestions.setId(item.get("id") + "");
								Suggestions.setName(item.get("name") + "");
								Suggestions.setRownumber(item.get("rownumber")
										+ "");
								Suggestions.setSuggestion(item
										.get("suggestion") + "");
								// Entries are appended after those from earlier pages.
								datas.add(Suggestions);
							}
							adapter.notifyDataSetChanged();
							listView.onLoadMoreComplete();
							DialogUtils.closeProgressDialog();
						} catch (Exception e) {
							DialogUtils.closeProgressDialog();
							e.printStackTrace();
						}

					}
				});
				DialogUtils.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.onLoadMoreComplete();
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("加载失败",
								android.widget.Toast.LENGTH_LONG);
					}
				});
			}
		});
	}

	private void sendContext() {
		// Sends the text currently in the input box, with the role and userName values going in as
		// status and account.
		String url = new StringBuilder(String.valueOf(Urls.Suggest)).append("?")
				.append("schoolID=")
				.append(UrlDecryption.MY(sp.getString("schoolID", "")))
				.append("&method=").append(UrlDecryption.MY("save"))
				.append("&deptid=").append(UrlDecryption.MY(mDept))
				.append("&status=")
				.append(UrlDecryption.MY(sp.getString("role", "")))
				.append("&account=")
				.append(UrlDecryption.MY(sp.getString("userName", "")))
				.append("&suggestion=")
				.append(UrlDecryption.MY((fabiao.getText()) + ""))
				.append("&jsoncallback=").append("abc").toString();

		HttpUtil.sendHttpGET(url, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String str = response.substring(
									response.indexOf("abc(") + 4,
									response.lastIndexOf(")"));
							JSONObject jo = new JSONObject(str);
							// rslt equal to the string "1" means saved; any other value shows the
							// failure toast.
							if (jo.get("rslt").equals("1")) {
								// On success the new entry is added locally rather than reloading
								// the list. It carries the usertruename value, zero likes and the
								// current time as hour:minute, e.g. 14:30.
								SuggestItemBean Suggestions = new SuggestItemBean();
								Suggestions.setAgree(0);
								Suggestions.setName(sp.getString("usertruename",
										""));
								Suggestions.setSuggestion(fabiao.getText() + "");
								Calendar c = Calendar.getInstance();
								int hour = c.get(Calendar.HOUR_OF_DAY);
								int minute = c.get(Calendar.MINUTE);
								Suggestions.setAddTime(hour + ":" + minute);
								datas.add(Suggestions);
								// The input is cleared only after its text has been copied into
								// the new entry above.
								fabiao.setText("");
								adapter.notifyDataSetChanged();
								DialogUtils.showToast("提交成功",
										android.widget.Toast.LENGTH_LONG);
							} else {
								DialogUtils.showToast("提交失败",
										android.widget.Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							DialogUtils.closeProgressDialog();
							e.printStackTrace();
						}
					}
				});
				DialogUtils.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.showToast("提交失败",
								android.widget.Toast.LENGTH_LONG);
					}
				});
			}
		});
	}

	class suggesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SuggestItemBean suggest = datas.get(position);
			// Rows are recycled: a reused view keeps its HoldViwe in its tag, so only new views
			// inflate item_suggestdetail and look up their child views.
			HoldViwe holdView;
			if (convertView != null) {
				holdView = (HoldViwe) convertView.getTag();
			} else {
				holdView = new HoldViwe();
				convertView = LayoutInflater
						.from(SuggestionsDetailActivity.this.getApplicationContext())
						.inflate(R.layout.item_suggestdetail, null);

				holdView.TitleTV = (TextView) convertView
						.findViewById(R.id.sugges_title);
				holdView.TimeTV = (TextView) convertView
						.findViewById(R.id.sugges_time);
				holdView.CountsTV = (TextView) convertView
						.findViewById(R.id.sugges_count);
				holdView.ZanTV = (TextView) convertView
						.findViewById(R.id.tv_dianzan);
				holdView.ZanBTN = (LinearLayout) convertView
						.findViewById(R.id.dianzan);
				convertView.setTag(holdView);
			}
			holdView.TitleTV.setText(suggest.getName());
			holdView.TimeTV.setText(suggest.getAddTime());
			holdView.CountsTV.setText(suggest.getSuggestion());
			holdView.ZanTV.setText("赞(" + suggest.getAgree() + ")");

			// The listener is replaced on every bind, so a recycled row likes the entry at its
			// current position.
			holdView.ZanBTN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String a = datas.get(position).getId();
					dianZan(a, position);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the child views of one row so that recycled rows skip the findViewById lookups.
	 */
	class HoldViwe {
		TextView TitleTV, TimeTV, CountsTV, ZanTV;
		LinearLayout ZanBTN;

	}

	/**
	 * Sends plusAgree for one entry's id. On success the agree count at postion is raised by one
	 * locally instead of reloading the list.
	 */
	private void dianZan(String id, final int postion) {
		String url = new StringBuilder(String.valueOf(Urls.Suggest)).append("?")
				.append("schoolID=")
				.append(UrlDecryption.MY(sp.getString("schoolID", "")))
				.append("&method=").append(UrlDecryption.MY("plusAgree"))
				.append("&id=").append(UrlDecryption.MY(id)).append("&status=")
				.append(UrlDecryption.MY(sp.getString("role", "")))
				.append("&account=")
				.append(UrlDecryption.MY(sp.getString("userName", "")))
				.append("&jsoncallback=").append("abc").toString();

		HttpUtil.sendHttpGET(url, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String str = response.substring(
									response.indexOf("abc(") + 4,
									response.lastIndexOf(")"));
							JSONObject jo = new JSONObject(str);
							// rslt "1" is a new like, "0" a failure, and any other value is
							// treated as already liked. For example, an entry showing 赞(3) shows
							// 赞(4) after a "1".
							if (jo.get("rslt").equals("1")) {
								DialogUtils.showToast("点赞成功",
										android.widget.Toast.LENGTH_LONG);
								int a = datas.get(postion).getAgree();
								a = a + 1;
								datas.get(postion).setAgree(a);
								adapter.notifyDataSetChanged();
							} else if (jo.get("rslt").equals("0")) {
								DialogUtils.showToast("点赞失败",
										android.widget.Toast.LENGTH_LONG);
							} else {
								DialogUtils.showToast("您已赞过",
										android.widget.Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							DialogUtils.closeProgressDialog();
							e.printStackTrace();
						}
					}
				});
				DialogUtils.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}
}
