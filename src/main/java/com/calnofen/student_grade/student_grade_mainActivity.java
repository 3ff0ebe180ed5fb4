/*
 * Lets the user pick a class, a student in it and a term, then opens Student_Grades with the
 * chosen StuId and TermId. onCreate starts two background fetches, one for classes and one for
 * terms. Each fills its list field and signals a main-thread Handler that installs a fresh adapter
 * on the matching spinner. Selecting a class stores its ClassId in ID and starts a student fetch
 * whose reply travels in the message and is copied into data_names on the main thread. The
 * selection listeners keep StuId and TermId current, and the query button sends whatever they
 * hold, null before any choice arrives.
 */
package com.calnofen.student_grade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;
import com.torteren.course.grademanage.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class student_grade_mainActivity extends TitleActivity {

	private gradeORclass_adapter baseadapter;
	private Handler handler;
	// 线程解析获得的id
	private String ID;
	/**
	 * Set by the spinner listeners and by the student handler, and read only when the query button
	 * builds its intent.
	 */
	private String StuId;
	private String TermId;
	private String url;
	private String result;// 用来接收 url 返回的数据
	/**
	 * Reassigned on every class selection before RunThread_two starts. A worker that finishes
	 * later obtains its message from whichever handler is current by then.
	 */
	private Handler handler_student_name;
	private Handler handler_term;
	private student_neme_adapter student_name_adapter;
	private term_list_adapter term_list_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.showBackwardView(true, "");
		setTitle("学生成绩");
		setContentView(R.layout.student_grade_main);
		Spinner spinner_gradeORclass = (Spinner) findViewById(R.id.spinner_gradeORclass);
		Spinner student_name = (Spinner) findViewById(R.id.spinner_student_name);
		Spinner term = (Spinner) findViewById(R.id.spinner_term);
		Button button_query = (Button) findViewById(R.id.inquire);
		// 初始数据
		handler = new Handler() {
			// Runs on the main thread once the class list is filled. It also binds a student
			// adapter over data_names, which is usually still empty. Setting a non-empty class
			// adapter selects position 0, which fires onItemSelected below and starts the first
			// student fetch.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				baseadapter = new gradeORclass_adapter();
				spinner_gradeORclass.setAdapter(baseadapter);
				student_name_adapter = new student_neme_adapter();
				student_name.setAdapter(student_name_adapter);
			};
		};
		// 初始运行子线程
		RunThread();

		// 选择班级ID
		spinner_gradeORclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Both branches read the same index, since position 0 takes index 0. With
						// datas empty, ID keeps its earlier value, null before any class was
						// chosen, and RunThread_two still runs with it.
						if (datas.size() > 0) {
							if (position != 0) {
								ID = datas.get(position).getClassId();
							} else {
								ID = datas.get(0).getClassId();
							}
							// The student fetch for this ID starts below, once; its handler replaces
							// this one.
							handler_student_name = new Handler() {
								public void handleMessage(android.os.Message msg_student_name) {
									super.handleMessage(msg_student_name);
									student_name_adapter = new student_neme_adapter();
									student_name.setAdapter(student_name_adapter);
									student_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
											if (data_names.size() > 0) {
												if (position != 0) {
													StuId = data_names.get(position).getStuId();
												} else {
													StuId = data_names.get(0).getStuId();
												}
											}
											StuId = data_names.get(position).getStuId();
										}
										@Override
										public void onNothingSelected(AdapterView<?> parent) {
										}
									});
								}
							};
						}
						handler_student_name = new Handler() {
							public void handleMessage(android.os.Message msg_student_name) {
								super.handleMessage(msg_student_name);
								// Clearing and refilling happen on the main thread, where the
								// adapters read data_names. The cast holds because RunThread_two
								// puts a List of student_name in obj.
								data_names.clear();
								data_names.addAll((List<student_name>) msg_student_name.obj);
								// Example: students with StuId 8 and 9 leave StuId at 8 until
								// another name is picked. An empty class leaves StuId null.
								StuId = data_names.size() > 0 ? data_names.get(0).getStuId() : null;
								student_name_adapter = new student_neme_adapter();
								student_name.setAdapter(student_name_adapter);
								// Replaces the listener set in onCreate. A spinner position maps
								// straight to an index in data_names.
								student_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										StuId = data_names.get(position).getStuId();
									}
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
							}
						};
						// Runs on every class selection, including the automatic first one. Each
						// call is a separate thread and replies may arrive in any order; the last
						// one handled decides data_names.
						RunThread_two(ID);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						ID = datas.get(0).getClassId();
						RunThread_two(ID);
					}
				});
		

		// 选择学生姓名
		student_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Initial student listener, replaced when a student list arrives in
					// handler_student_name.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (data_names.size() > 0) {
							if (position != 0) {
								StuId = data_names.get(position).getStuId();
							} else {
								StuId = data_names.get(0).getStuId();
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 选择学年（学期）
		handler_term = new Handler() {
			// Runs on the main thread after RunThread_term has filled term_list. Binding the
			// adapter selects position 0, so TermId starts at the first term.
			public void handleMessage(android.os.Message terms_lists) {
				super.handleMessage(terms_lists);
				term_list_adapter = new term_list_adapter();
				term.setAdapter(term_list_adapter);
			};
		};

		// handler_term is assigned above because the worker obtains its message from it.
		RunThread_term();

		// 点击 学年
		term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// TermId stays null while term_list is empty, and the query then passes a
						// null TermId.
						if (term_list.size() > 0) {
							if (position != 0) {
								TermId = term_list.get(position).getTermId();
							} else {
								TermId = term_list.get(0).getTermId();
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 查询
		button_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Student_Grades appends both extras straight into its request URL.
				Intent intent = new Intent(student_grade_mainActivity.this,
						Student_Grades.class);
				intent.putExtra("StuId", StuId);
				intent.putExtra("TermId", TermId);
				startActivity(intent);
			}
		});
	}

	// ---子线程

	private void RunThread() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Example: a schoolID of 12, read through sp, gives
				// grade_class_list.ashx?SchoolId=12 after Urls.waibu.
				String url = Urls.waibu + "grade_class_list.ashx?"
				// 学校ID
						+ "SchoolId=" + sp.getString("schoolID", "");
				String result = HttpMethod.doGet(url);
				if (result != null) {
					ArrayList<gradeORclass_Bean> list = JsonPrase
							.searchService(result);
					Message msg = handler.obtainMessage();
					msg.what = 0x005;
					// Classes are appended to datas on this worker thread before sendMessage, so
					// the adapter built in handleMessage sees them all.
					for (int i = 0; i < list.size(); i++) {

						gradeORclass_Bean classbean = list.get(i);
						datas.add(classbean);
					}
					handler.sendMessage(msg);

				}
			}
		}).start();

	}

	// ------------------///////////////////////子线程》》》》》》》》》在点击班级
	// ---》学生姓名》》》》》》》》》》》》》》》》》》》》》》》》》》》》
	private void RunThread_two(final String id) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Example: ClassId 4 with schoolID 12 gives
				// student_list.ashx?SchoolId=12&ClassId=4.
				String url = Urls.waibu + "student_list.ashx?"
				// 学校ID
						+ "SchoolId=" + sp.getString("schoolID", "")
						// ID
						+ "&ClassId=" + id;
				String result = HttpMethod.doGet(url);
				if (result != null) {
					List<student_name> list = JsonPrase
							.searchService_student_name(result);
					Message msg_student_name = handler_student_name
							.obtainMessage();
					// Built on the worker thread and sent with the message. The handler refills
					// data_names on the main thread, then builds a new adapter over it.
					List<student_name> names = new ArrayList<student_name>();
					for (int i = 0; i < list.size(); i++) {

						student_name classbean = list.get(i);
						names.add(classbean);
					}
					msg_student_name.obj = names;
					handler_student_name.sendMessage(msg_student_name);

				}
			}
		}).start();

	}

	// -------------------》》》》》》》》子线程：选择学年（学期）
	private void RunThread_term() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// SchoolId, token and jsoncallback each pass through UrlDecryption.MY before being
				// appended. searchService_Term strips the callback wrapper from the reply.
				String url = Urls.waibu + "term_list.ashx?"
				// 学校ID
						+ "SchoolId="
						+ UrlDecryption.MY(sp.getString("schoolID", ""))
						// token
						+ "&token=" + UrlDecryption.MY("123456")+ "&jsoncallback=" + UrlDecryption.MY("1");
				String result = HttpMethod.doGet(url);
				if (result != null) {
					List<Term> list = JsonPrase.searchService_Term(result);
					Message terms_lists = handler_term.obtainMessage();
					terms_lists.what = 0x005;

					// An empty or failed parse adds nothing but still sends the message, so the
					// term spinner gets an adapter with no rows.
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Term termbean = list.get(i);
							term_list.add(termbean);
						}
					}
					handler_term.sendMessage(terms_lists);
				}

			}
		}).start();
	}

	//------------------》》》》》》》》》》》》》》》》》》》》》》》》》》》》》
	
	public class gradeORclass_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(student_grade_mainActivity.this);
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

		/**
		 * All three adapters share the grade_class_item row and differ only in the list they read
		 * and the text shown: class name, student name or term.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grade_class_item, null);
			}
			gradeORclass_Bean gradeorclass = datas.get(position);
			TextView class_item = ViewHolder.get(convertView, R.id.class_item);
			class_item.setText(gradeorclass.getClassName());
			return convertView;
		}
	}

	public class student_neme_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(student_grade_mainActivity.this);

		@Override
		public int getCount() {
			// Reads data_names at call time, so the row count follows the list's current contents.
			return data_names.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grade_class_item, null);
			}
			student_name gradeorclass = data_names.get(position);
			TextView class_item = ViewHolder.get(convertView, R.id.class_item);
			class_item.setText(gradeorclass.getStudentName());
			return convertView;
		}
	}

	public class term_list_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(student_grade_mainActivity.this);

		@Override
		public int getCount() {
			return term_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grade_class_item, null);
			}
			Term gradeorclass = term_list.get(position);
			TextView class_item = ViewHolder.get(convertView, R.id.class_item);
			class_item.setText(gradeorclass.getTerm());
			return convertView;
		}
	}
	    
	/**
	 * Shared by the activity and its adapters. datas and term_list are filled on worker threads
	 * before each handler message, while data_names is changed only on the main thread inside
	 * handler_student_name.
	 */
	private ArrayList<gradeORclass_Bean> datas = new ArrayList<gradeORclass_Bean>();
	private List<student_name> data_names = new ArrayList<student_name>();
	private List<Term> term_list = new ArrayList<Term>();

}
