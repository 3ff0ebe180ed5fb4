/*
 * Lets the user search teachers by name and pick one, returning the choice to the caller as an
 * activity result. The search button and the first load both call initData, which builds a GET
 * query from stored session values, each passed through UrlDecryption.MY, and sends it with
 * HttpUtil. The response is parsed on the UI thread into the shared jso array, and Leng is updated
 * so the inner adapter's row count matches. A row tap reads the teacher object at that position
 * and finishes with result code 1000.
 */
package com.alvarex.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNameActivity extends TitleActivity {
	/**
	 * Teacher objects from the last successful response; null until then, so every read relies on
	 * Leng having been raised first.
	 */
	JSONArray jso;
	/**
	 * Row count reported by the adapter; it stays 0 until a response parses, which keeps getView
	 * from touching a null jso.
	 */
	private int Leng = 0;
	TtachreAdapater adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_choice);
		setTitle("选择老师");
		showBackwardView(true, "");
		final TextView tv_search_shool = (TextView) findViewById(R.id.tv_school_search);
		tv_search_shool.setText("搜索");
		final EditText et_input_schoolNmae = (EditText) findViewById(R.id.et_input_schoolName);
		et_input_schoolNmae.setHint("请输入教师名称");
		tv_search_shool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs a new search with the typed text, then hides the soft keyboard using the
				// focused view's window.
				initData(et_input_schoolNmae.getText().toString());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//软件盘隐藏
			}
		});
		// First load with a single space as the name filter. The HTTP callback posts its work back
		// to the UI thread, so adapter is already assigned below by the time the result is
		// applied.
		initData(" ");
		ListView ls = (ListView) findViewById(R.id.lv_school_choice);
		ls.setVisibility(View.VISIBLE);
		adapter = new TtachreAdapater();
		ls.setAdapter(adapter);
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = "";
				String username = "";
				try {
					// The teacher's account goes into the name extra and the display name into the
					// username extra; if either key is missing, the catch leaves an empty string
					// for it and the result is still sent.
					JSONObject jsa = (JSONObject) jso.get(position);
					name = (String) jsa.get("account");
					username = (String) jsa.get("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(TeacherNameActivity.this,
						MyScheduleActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("username", username);
				// Result code 1000 carries the chosen teacher back to the activity that started
				// this one.
				setResult(1000, intent);
				finish();
			}
		});
	}

	private void initData(final String name) {
		String address = Urls.TeacherList + "?schoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
				+ UrlDecryption.MY(sp.getString("token", null)) + "&username="
				+ UrlDecryption.MY(sp.getString("userName", null)) + "&role="
				+ UrlDecryption.MY(sp.getString("role", null)) + "&method="
				+ UrlDecryption.MY("teacherlist") + "&name="
				+ UrlDecryption.MY(name);
		DialogUtils.showProgressDialog(TeacherNameActivity.this);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				final String finalresponse = response;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// An empty body only closes the dialog, leaving the list shown before
							// in place.
							if (!TextUtils.isEmpty(finalresponse)) {
								jso = new JSONArray(finalresponse);
								// Leng must be set before notifyDataSetChanged, because getCount
								// reads it to decide how many rows getView is asked for.
								Leng = jso.length();
								DialogUtils.closeProgressDialog();
								adapter.notifyDataSetChanged();
							} else {
								DialogUtils.closeProgressDialog();
							}
						} catch (JSONException e) {
							// A body that is not a JSON array ends here; jso and Leng keep their
							// earlier values.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									DialogUtils.closeProgressDialog();
									DialogUtils.showToast(
											R.string.analysis_fail,
											Toast.LENGTH_SHORT);
								}
							});
						}
					}
				});
			}

			@Override
			public void onError(Exception e) {
				DialogUtils.closeProgressDialog();
				Toast.makeText(TeacherNameActivity.this, "网络问题，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	class TtachreAdapater extends BaseAdapter {
		@Override
		public int getCount() {
			return Leng;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the JSON object, and every id below is 0;
			// the click handler reads jso directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				JSONObject jsa = jso.getJSONObject(position);
				// Reuses a recycled row view when one is passed in, inflating a new one only
				// otherwise.
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_arrayadapter, null);
				}
				((TextView) convertView.findViewById(R.id.tv_content))
						.setText(jsa.getString("name").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

}
