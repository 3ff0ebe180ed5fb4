/*
 * Shows one student's grades for one term, fetched on a background thread. onCreate reads StuId
 * and TermId from the launching intent, starts the worker and sets up a Handler that installs a
 * new grade_adapter on the list view when signalled. The worker builds the studentscore_list URL
 * from the schoolID preference and those two IDs, then parses the reply with searchService_grade.
 * It appends the rows to datas and only then sends the message, so the adapter is built over the
 * filled list. A null reply sends no message and leaves the list without an adapter.
 */
package com.calnofen.student_grade;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;
import com.torteren.course.grademanage.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class Student_Grades extends TitleActivity {
	/**
	 * Both come as intent extras from the selection screen. A missing extra is concatenated into
	 * the URL as the text null.
	 */
	private String StuId;
	private String TermId;
	public SharedPreferences sp;
	private grade_adapter grade_adapter;
	private Handler handler_grade;
	/**
	 * Appended on the worker thread before the handler message is sent, then read by grade_adapter
	 * on the main thread. Nothing in this class clears it.
	 */
	private List<student_grade_bean> datas = new ArrayList<student_grade_bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.showBackwardView(true, "");
		setTitle("查询结果");
		setContentView(R.layout.student_grades);
		// The worker reads schoolID from here. The empty-string default leaves SchoolId blank in
		// the query.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		TermId = getIntent().getStringExtra("TermId");
		Log.i("tag", TermId + "fanhui");
		StuId = getIntent().getStringExtra("StuId");
		Log.i("tag", StuId + "fanhui");
		ListView listview = (ListView) findViewById(R.id.listView);
		runThread();
		// Created on the main thread, so handleMessage runs there and may touch the ListView. The
		// message carries no data; it only signals that datas is ready, and each message builds a
		// fresh adapter.
		handler_grade = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				grade_adapter = new grade_adapter();
				listview.setAdapter(grade_adapter);
				Log.i("tag", "string");
			}
		};

	}

	// -----------------------------子线程----》》》》》》》》》》》》》》》》》》》》》》》》》》》》

	private void runThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Example: schoolID 12, StuId 5 and TermId 3 give
				// studentscore_list.ashx?SchoolId=12&StuId=5&TermId=3 after Urls.waibu.
				String url = Urls.waibu + "studentscore_list.ashx?"
				// 学校ID
						+ "SchoolId=" + sp.getString("schoolID", "")
						// 学生ID Studentid
						+ "&StuId=" + StuId
						// 学期ID
						+ "&TermId=" + TermId;
				Log.i("tagss", url);
				String result = HttpMethod.doGet(url);
				if (result != null) {
					List<student_grade_bean> list = JsonPrase
							.searchService_grade(result);
					Message msg = handler_grade.obtainMessage();
					// handleMessage does not inspect what.
					msg.what = 0x005;
					for (int i = 0; i < list.size(); i++) {
						Log.i("tag", list.size() + "");
						student_grade_bean classbean = list.get(i);
						datas.add(classbean);
					}
					Log.i("tag", datas.size() + "    123");
					handler_grade.sendMessage(msg);

				}
			}
		}).start();

	}

	// --------------------------》》》》》》》》》》》》adpator
	// -----------------------成绩适配器-----------------

	public class grade_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(Student_Grades.this);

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


		public View getView(int position, View convertView, ViewGroup arg2) {
			Log.i("tag",datas.size() + "  12");
			// A recycled row is reused as is; student_grade_list is inflated only when none is
			// passed in. Each TextView is then looked up by id through ViewHolder.get.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.student_grade_list,
						null);
			}
			student_grade_bean gradeorclass = datas.get(position);
			TextView course = ViewHolder.get(convertView, R.id.course);
			TextView grade_rank = ViewHolder.get(convertView, R.id.grade_rank);
			TextView category = ViewHolder.get(convertView, R.id.category);
			TextView grade = ViewHolder.get(convertView, R.id.grade);
			TextView exam_time = ViewHolder.get(convertView, R.id.exam_time);
			course.setText(gradeorclass.getCourseName());
			grade_rank.setText(gradeorclass.getRank());
			category.setText(gradeorclass.getTestCategory());
			grade.setText(gradeorclass.getMark());
			exam_time.setText(gradeorclass.getTestTime());

			return convertView;
		}

	}

}
