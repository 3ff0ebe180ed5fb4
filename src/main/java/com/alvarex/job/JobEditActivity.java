/*
 * Form for assigning homework, either new or reopened from a draft. The subject comes back from
 * SetSubjectActivity and the class is picked from a list fetched from the server and filtered by
 * that subject. The two dates come from date pickers, and the pictures are held in the shared
 * Bimp.tempSelectBitmap list. collect turns the form into a Prade, which saveDraft writes to DB
 * and onForward checks and uploads with the pictures on a worker thread. Every way out of the
 * screen starts JobListActivity and finishes this one.
 */
package com.alvarex.job;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.adapter.JobInfoImageGridViewAdapter;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.job.util.DB;
import com.alvarex.job.util.GsonUtil;
import com.alvarex.job.util.Image;
import com.alvarex.job.util.Prade;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.UploadUtil;
import com.alvarex.net.Urls;
import com.photo.utile.Bimp;
import com.photo.utile.ImageItem;
import com.system.photo.show.AlbumActivity;
import com.system.view.NoScrollGridView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 布置作业：选科目、班级、布置日期和上交日期，填写内容、从相册添加图片后发布；也可以先存成本地草稿。
 * 打开方式（见 JobListActivity）：新建时 "Id"="jump"；编辑草稿时带 "prade"（草稿内容）和 "Id"（草稿的 _id）。
 * 离开本页时回到作业列表，因为列表打开本页后已关闭。
 */
public class JobEditActivity extends TitleActivity {
	/**
	 * One pattern is used to write today's date, to format picked dates and to parse text in
	 * pickDate, so each of these can read what the others wrote.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private TextView subjectTv, classTv, dateTv, handTimeTv;
	private EditText contentEt;
	private NoScrollGridView imageGrid;

	/**
	 * Drafts table; a null draftId makes saveDraft insert a new row, and a non-null one overwrites
	 * that row.
	 */
	private DB db;
	/** 正在编辑的草稿 _id；新建作业时为 null */
	private String draftId;
	/**
	 * An empty string, never null, means nothing is chosen; chooseClass and onForward test these
	 * values with TextUtils.isEmpty.
	 */
	private String courseId = "", courseName = "";
	private String classId = "", className = "";
	/** 当前科目可选的班级（来自 subjectclassInformation） */
	private List<Prade> classes = new ArrayList<Prade>();
	/** 班级列表是否已成功取到 */
	private boolean classesLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobedit);
		setTitle("布置作业");
		showBackwardView(true, "");
		showForwardView(true, "发布", false);
		db = new DB(this);

		subjectTv = (TextView) findViewById(R.id.tv_jobedit_subject);
		classTv = (TextView) findViewById(R.id.tv_jobedit_class);
		dateTv = (TextView) findViewById(R.id.tv_jobedit_date);
		handTimeTv = (TextView) findViewById(R.id.tv_jobedit_handtime);
		contentEt = (EditText) findViewById(R.id.et_jobedit_content);
		imageGrid = (NoScrollGridView) findViewById(R.id.gv_jobedit_image);

		findViewById(R.id.rl_jobedit_subjecttv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(JobEditActivity.this, SetSubjectActivity.class),
						SetSubjectActivity.REQUEST_SUBJECT);
			}
		});
		findViewById(R.id.rl_jobedit_classtv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseClass();
			}
		});
		findViewById(R.id.rl_jobedit_datetv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(dateTv);
			}
		});
		findViewById(R.id.rl_jobedit_handtimetv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(handTimeTv);
			}
		});
		findViewById(R.id.tv_jobedit_addimage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JobEditActivity.this, AlbumActivity.class));
			}
		});
		findViewById(R.id.btn_jobedit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDraft();
			}
		});

		// 选中的图片放在 Bimp.tempSelectBitmap（相册页也往这里加），每次进入本页从草稿的图片重新开始
		if (savedInstanceState == null) {
			// This runs only on a fresh start, so a selection that survives recreation is kept
			// rather than wiped.
			Bimp.tempSelectBitmap.clear();
		}
		// The assign date defaults to today, and showDraft replaces it only with a non-empty draft
		// date.
		dateTv.setText(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date()));
		Prade draft = (Prade) getIntent().getSerializableExtra("prade");
		if (draft != null) {
			// draftId is read only when a draft comes in; a new job leaves it null, so a save
			// inserts a new row.
			draftId = getIntent().getStringExtra("Id");
			showDraft(draft);
		}
		loadClasses();
	}

	private void showDraft(Prade draft) {
		// valueOf turns null draft fields into "", which keeps the empty-means-unset rule.
		courseId = valueOf(draft.getCourseID());
		courseName = valueOf(draft.getCourseName());
		classId = valueOf(draft.getClassId());
		className = valueOf(draft.getClassName());
		subjectTv.setText(courseName);
		classTv.setText(className);
		if (!TextUtils.isEmpty(draft.getJobDate())) {
			dateTv.setText(draft.getJobDate());
		}
		handTimeTv.setText(valueOf(draft.getSubmissionTime()));
		contentEt.setText(valueOf(draft.getDescriptions()));
		// The draft's pictures are loaded only into an empty list, so a list that survived
		// recreation is not filled twice.
		if (draft.getPic() != null && Bimp.tempSelectBitmap.isEmpty()) {
			for (Image image : draft.getPic()) {
				ImageItem item = new ImageItem();
				item.setImagePath(image.getUrl());
				Bimp.tempSelectBitmap.add(item);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The grid is rebuilt on every resume, so pictures added while another screen was on top
		// show up here.
		imageGrid.setAdapter(new JobInfoImageGridViewAdapter(pictures("file://"), this,
				getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels));
	}

	/** 选中的图片（本地路径加上前缀） */
	private List<Image> pictures(String prefix) {
		List<Image> images = new ArrayList<Image>();
		for (ImageItem item : Bimp.tempSelectBitmap) {
			Image image = new Image();
			image.setUrl(prefix + item.getImagePath());
			images.add(image);
		}
		return images;
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	/** 取老师所教的科目和班级，供选择班级时使用 */
	private void loadClasses() {
		String url = Urls.JobManager + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("subjectclassInformation");
		HttpUtil.sendHttpGET(url, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					final List<Prade> all = GsonUtil.getClassInfo(response);
					// Both fields are set together on the UI thread, which is the thread where
					// chooseClass reads them.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							classes = all;
							classesLoaded = true;
						}
					});
				} catch (Exception e) {
					// A parse failure leaves classesLoaded false, so the next chooseClass call
					// fetches the list again.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	private void chooseClass() {
		if (TextUtils.isEmpty(courseId)) {
			DialogUtils.showToast("请先选择科目", Toast.LENGTH_SHORT);
			return;
		}
		if (!classesLoaded) {
			DialogUtils.showToast("班级信息获取中，请稍后再试", Toast.LENGTH_SHORT);
			// This starts a new fetch, and the user has to tap again once it finishes.
			loadClasses();
			return;
		}
		final List<Prade> ofCourse = new ArrayList<Prade>();
		// Only classes of the chosen subject are kept; for example, rows with CourseID "3" and "5"
		// and a courseId of "3" leave just the first row.
		for (Prade p : classes) {
			if (courseId.equals(p.getCourseID())) {
				ofCourse.add(p);
			}
		}
		if (ofCourse.isEmpty()) {
			DialogUtils.showToast("该科目下没有班级", Toast.LENGTH_SHORT);
			return;
		}
		String[] names = new String[ofCourse.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ofCourse.get(i).getClassName();
		}
		new AlertDialog.Builder(this).setTitle("选择班级")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes ofCourse, because names was built from it in the same
						// order.
						classId = ofCourse.get(which).getClassId();
						className = ofCourse.get(which).getClassName();
						classTv.setText(className);
					}
				}).show();
	}

	private void pickDate(final TextView target) {
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		Calendar c = Calendar.getInstance();
		try {
			// An empty or unparseable field makes parse throw, which leaves the picker opening on
			// today.
			c.setTime(format.parse(target.getText().toString()));
		} catch (Exception e) {
			// 没有日期时从今天开始选
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// The month from DatePicker is zero-based, the same as Calendar.set expects, so it
				// is passed through unchanged.
				picked.set(year, month, day);
				target.setText(format.format(picked.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SetSubjectActivity 返回键也会带回一个空科目，这时保留原来的选择
		if (resultCode == SetSubjectActivity.REQUEST_SUBJECT && data != null) {
			Prade picked = (Prade) data.getSerializableExtra("pradeInfo");
			if (picked != null && !TextUtils.isEmpty(picked.getCourseID())) {
				// A class belongs to one subject, so choosing a different subject clears it;
				// picking the same subject again keeps it.
				if (!picked.getCourseID().equals(courseId)) {
					classId = "";
					className = "";
					classTv.setText("");
				}
				courseId = picked.getCourseID();
				courseName = picked.getCourseName();
				subjectTv.setText(courseName);
			}
		}
	}

	/**
	 * Both saving a draft and publishing use this snapshot of the form, and its pictures are raw
	 * paths with no prefix.
	 */
	private Prade collect() {
		Prade prade = new Prade();
		prade.setCourseID(courseId);
		prade.setCourseName(courseName);
		prade.setClassId(classId);
		prade.setClassName(className);
		prade.setJobDate(dateTv.getText().toString());
		prade.setSubmissionTime(handTimeTv.getText().toString());
		prade.setDescriptions(contentEt.getText().toString().trim());
		prade.setName(sp.getString("usertruename", ""));
		prade.setPic(pictures(""));
		return prade;
	}

	private void saveDraft() {
		try {
			// On the first save of a new job draftId is still null, so saving twice from the same
			// screen inserts two rows; IOException is caught below.
			db.saveDraft(collect(), draftId);
			DialogUtils.showToast("已保存到草稿", Toast.LENGTH_SHORT);
			// The screen returns to the list only after the draft is saved; on failure it stays
			// open.
			backToList();
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showToast("草稿保存失败", Toast.LENGTH_SHORT);
		}
	}

	/** 发布作业 */
	@Override
	protected void onForward(View forwardView) {
		final Prade prade = collect();
		// The checks run in the order subject, class, hand-in date, then content, and the first
		// one that is missing stops the publish; the assign date is not checked because it always
		// has a default.
		if (TextUtils.isEmpty(prade.getCourseID())) {
			DialogUtils.showToast("请选择科目", Toast.LENGTH_SHORT);
			return;
		} else if (TextUtils.isEmpty(prade.getClassId())) {
			DialogUtils.showToast("请选择班级", Toast.LENGTH_SHORT);
			return;
		} else if (TextUtils.isEmpty(prade.getSubmissionTime())) {
			DialogUtils.showToast("请选择上交日期", Toast.LENGTH_SHORT);
			return;
		} else if (TextUtils.isEmpty(prade.getDescriptions())) {
			DialogUtils.showToast("作业内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// Every value, including the method name, goes through UrlDecryption.MY before it is sent.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolId", UrlDecryption.MY(sp.getString("schoolID", "")));
		map.put("username", UrlDecryption.MY(sp.getString("userName", "")));
		map.put("role", UrlDecryption.MY(sp.getString("role", "")));
		map.put("token", UrlDecryption.MY(sp.getString("token", "")));
		map.put("method", UrlDecryption.MY("PutHomeWork"));
		map.put("CourseID", UrlDecryption.MY(prade.getCourseID()));
		map.put("ClassId", UrlDecryption.MY(prade.getClassId()));
		map.put("JobDate", UrlDecryption.MY(prade.getJobDate()));
		map.put("SubmissionTime", UrlDecryption.MY(prade.getSubmissionTime()));
		map.put("Descriptions", UrlDecryption.MY(prade.getDescriptions()));
		DialogUtils.showProgressDialog(this);
		// 与报修、提问一样连同图片以表单上传的方式发布（Urls.PutHomeWork 即上传接口）
		new Thread(new Runnable() {
			public void run() {
				// The upload blocks, so it runs off the main thread and sends the shared picture
				// list as it stands.
				final String response = UploadUtil.getInstance().toUploadFiles(
						Bimp.tempSelectBitmap, Urls.PutHomeWork, map);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						boolean ok = false;
						try {
							// Only a returnvalue of the string "0" counts as success; any reply
							// that cannot be parsed as JSON leaves ok false.
							ok = "0".equals(new JSONObject(response).getString("returnvalue"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ok) {
							// 发布成功后，本地草稿就不再需要了
							if (draftId != null) {
								db.deleteDraft(draftId);
							}
							// The list is cleared so the next screen that uses it starts empty.
							Bimp.tempSelectBitmap.clear();
							DialogUtils.showToast("作业发布成功", Toast.LENGTH_SHORT);
							backToList();
						} else {
							DialogUtils.showToast("作业发布失败", Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onBackward(View backwardView) {
		// The title-bar back button and the system back key both reopen the list instead of just
		// closing this screen.
		backToList();
	}

	@Override
	public void onBackPressed() {
		backToList();
	}

	private void backToList() {
		startActivity(new Intent(this, JobListActivity.class));
		// finish removes this screen, so it does not stay under the new list.
		finish();
	}
}
