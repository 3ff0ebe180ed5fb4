/*
 * Shows a teacher's log entries for one term, fetched by HTTP GET as page 1 with 10 rows, and lets
 * the user step between terms with two arrows. onCreateView wires the views and sends the first
 * request with an empty term id. onFinish runs on the UI thread: on the first response it fills
 * the term lists and picks index from the entry marked IsDefault, and on every response it appends
 * the rows to datas, the list the adapter shows. Arrow clicks clear datas, request the
 * neighbouring term and move index, and onResume repeats the request for the current term.
 * termIdArray and termArray are parallel by position, and index points into both.
 */
package com.alvarex.teacherLog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.bean.TeacherLogBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.meeting.MyBaseAdapter;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 老师日志界面
 */
public class TeacherLogFragment extends Fragment implements View.OnClickListener,
		HttpCallbackListener {
	private TextView tv_time;
	private ImageView left, right;
	private ArrayList<String> termIdArray = new ArrayList<>();
	private ArrayList<String> termArray = new ArrayList<>();
	private MyListView lv;
	private MyBaseAdapter adapter;
	private List<TeacherLogBean> datas = new ArrayList<>();
	private String BaseUrl;
	private SharedPreferences sp;
	private String termId = "";
	private String defaultTerm = "";
	/**
	 * Stays true until the first response is parsed, so the term lists are filled once and later
	 * responses don't add the terms again.
	 */
	private boolean isFirstIn = true;
	/**
	 * Points at the shown term in termIdArray and termArray; the IsDefault entry sets it, then the
	 * arrows move it by one.
	 */
	private int index;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		getActivity().findViewById(R.id.button_forward).setOnClickListener(this);
		View view = inflater.inflate(R.layout.fragment_teacher_log, container,
				false);
		tv_time = (TextView) view.findViewById(R.id.teacher_log_time);
		left = (ImageView) view.findViewById(R.id.iv_teacher_left);
		right = (ImageView) view.findViewById(R.id.iv_teacher_right);
		lv = (MyListView) view.findViewById(R.id.teacher_log_ListView);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		adapter = new MyBaseAdapter(getActivity(), datas);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), TeacherLogDetial.class);
				// position is reduced by one to index datas, so the first data row is expected at
				// list position 1.
				intent.putExtra("id", datas.get(position-1).getId());
				startActivity(intent);
			}
		});
		// An empty termId leaves out the term parameter, so the server picks the term; that
		// response also brings the term list.
		getLog(termId);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty adapter means no rows were loaded, so no reload is sent; otherwise the current
		// term is fetched again.
		if (!adapter.isEmpty()) {
			datas.clear();
			System.out.println(index + "******************");
			getLog(termIdArray.get(index));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取日志数据
	 * 
	 * @param termId
	 *            为空时获取默认时间段的数据，有值时获取指定时间段的数据
	 */
	private void getLog(String termId) {
		// Each parameter value goes through UrlDecryption.MY; page is 1 here and rows is fixed at
		// 10.
		BaseUrl = Urls.teacherLog + "?method=" + UrlDecryption.MY("query")
				+ "&account=" + UrlDecryption.MY(sp.getString("userName", ""))
				+ "&schoolID=" + UrlDecryption.MY(sp.getString("schoolID", ""))
				+ "&page=" + page + "&rows=" + 10;
		// 根据不同的情况获得不同的url
		if (termId.equals("")) {
			HttpUtil.sendHttpGET(BaseUrl, this);
		} else {
			HttpUtil.sendHttpGET(BaseUrl + "&term="
					+ UrlDecryption.MY(termId), this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_forward:
			Intent intent = new Intent(getActivity(), TeacherLogAdd.class);
			intent.putExtra("id", termIdArray.get(index));
			startActivity(intent);
			break;
		case R.id.iv_teacher_left:
			// Steps back only while an earlier term exists; with index 0 the toast shows instead.
			if (index-1>=0) {
				datas.clear();
				DialogUtils.showProgressDialog(getActivity());
				getLog(termIdArray.get(index-1));
				adapter.notifyDataSetChanged();
				tv_time.setText(termArray.get(index-1));
				index--;
			}else{
				Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_teacher_right:
			// With 3 terms and index 2, 3 > 2, so the toast shows and index stays.
			if (index+1<=termIdArray.size()-1) {
				datas.clear();
				DialogUtils.showProgressDialog(getActivity());
				getLog(termIdArray.get(index+1));
				adapter.notifyDataSetChanged();
				tv_time.setText(termArray.get(index+1));
				index++;
			}else{
				Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinish(final String response) {
		Activity activity = getActivity();
		// The reply can arrive after the fragment is detached; with no activity it is dropped.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取时间数据
					JSONObject jo = new JSONObject(response);
					JSONArray jaTerm = jo.getJSONArray("term");
					if (isFirstIn) {
						for (int i = 0; i < jaTerm.length(); i++) {
							JSONObject joo = jaTerm.getJSONObject(i);
							System.out.println(joo.getString("ID"));
							termArray.add(joo.getString("Term"));
							termIdArray.add(joo.getString("ID"));
							// If several entries have IsDefault "1", the last one sets index and
							// the shown term.
							if (joo.getString("IsDefault").equals("1")) {
								index=i;
								System.out.println(index+"*************");
								defaultTerm = joo.getString("Term");
								tv_time.setText(defaultTerm);
							}
						}
						isFirstIn = false;
					}
					// 获取日志数据
					JSONArray jaData = jo.getJSONArray("rows");
					for (int i = 0; i < jaData.length(); i++) {
						JSONObject joo = jaData.getJSONObject(i);
						TeacherLogBean teacherLogBean = new TeacherLogBean();
						teacherLogBean.setClassName(joo.getString("className"));
						teacherLogBean.setContent(joo.getString("content"));
						teacherLogBean.setWeek(joo.getString("week"));
						teacherLogBean.setDay(joo.getString("day"));
						teacherLogBean.setId(joo.getString("id"));
						datas.add(teacherLogBean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogUtils.closeProgressDialog();
			}
		});
	}

	@Override
	public void onError(Exception e) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
				Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
