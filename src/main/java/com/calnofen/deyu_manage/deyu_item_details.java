/*
 * Shows one recorded moral-education entry for a student and loads that student's photo. onCreate
 * fills five text views from intent extras, then runThread_bitmap queries the student service on a
 * background thread and posts the photo URL to handler with what 5. On the main thread, that
 * handler creates handle_bitmap and only then calls getcontentPic, whose thread downloads the
 * image into the shared bitmap field and signals handle_bitmap to show it or a placeholder. The
 * fields url, result and bitmap are written by worker threads and read afterwards.
 */
package com.calnofen.deyu_manage;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.net.Urls;
import com.torteren.course.grademanage.HttpMethod;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class deyu_item_details extends TitleActivity {
	private String StudentName;
	private String StudentId;
	private String ClassName;
	private String RecordTime;
	private String MoralEducationName;
	private TextView StN;
	private TextView StI;
	private TextView ClN;
	private TextView RdT;
	private TextView MlEN;
	private BitmapDrawable bitmap;
	private Handler handler, handle_bitmap;
	private String url;
	private String result;

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deyu_item_details);
		// sp is inherited and must be set here before runThread_bitmap reads the school id from
		// it.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		showBackwardView(true, "");

		StudentName = getIntent().getStringExtra("StudentName");
		StudentId = getIntent().getStringExtra("StudentId");
		ClassName = getIntent().getStringExtra("ClassName");
		RecordTime = getIntent().getStringExtra("RecordTime");
		MoralEducationName = getIntent().getStringExtra("MoralEducationName");
		setTitle(StudentName);
		StN = (TextView) findViewById(R.id.deyu_item_name);
		StI = (TextView) findViewById(R.id.deyu_item_stunum);
		ClN = (TextView) findViewById(R.id.deyu_item_classname);
		RdT = (TextView) findViewById(R.id.deyu_item_time);
		MlEN = (TextView) findViewById(R.id.deyu_item_item);
		image = (ImageView) findViewById(R.id.deyu_item_image);
		StN.setText(StudentName);
		StI.setText(StudentId);
		ClN.setText(ClassName);
		RdT.setText(RecordTime);
		MlEN.setText(MoralEducationName);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case 5:
					url = (String) msg.obj;
					handle_bitmap = new Handler() {

						@Override
						public void handleMessage(Message msgs) {
							super.handleMessage(msgs);
							// A null bitmap means the URL was malformed or the download failed, so
							// the placeholder drawable is shown instead.
							if (bitmap != null) {
								image.setImageDrawable(bitmap);
							} else {
								image.setImageDrawable(getResources().getDrawable(R.drawable.plugin_camera_no_pictures));
							}
						}
					};
					getcontentPic(url);
				default:
					break;

				}
			}

		};
		runThread_bitmap(StudentId);
	}

	/**
	 * 查询学生头像
	 * 
	 * @param std_num
	 */
	protected void runThread_bitmap(final String std_num) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				String bitmap = "student_sno.ashx?";
				// With schoolID "7" and student "1001", this requests
				// student_sno.ashx?SchoolId=7&StudentId=1001 under Urls.waibu.
				url = Urls.waibu + bitmap + "SchoolId=" + sp.getString("schoolID", "") + "&" + "StudentId=" + std_num;
				result = HttpMethod.doGet(url);
				if (result != null) {
					List<student_information_Bean> list = JsonPrase.searchService_stu_ifm(result);
					Message msg = handler.obtainMessage();
					msg.what = 5;
					// Only the last student's picture survives the loop. An empty list sends what
					// 1, which the handler ignores, so the image view keeps its layout default; a
					// null response sends nothing at all.
					if (list.size() != 0) {
						for (int i = 0; i < list.size(); i++) {
							student_information_Bean stu_ifm = list.get(i);
							msg.obj = stu_ifm.getStudentPic();
						}
					} else {
						msg.what = 1;
					}
					handler.sendMessage(msg);
				}
			}
		});
		th.start();
	}

	/**
	 * 获取学生头像
	 * 
	 * @param url
	 */
	private void getcontentPic(final String url) {
		new Thread(new Runnable() { // 开辟个线程来执行网络访问动
			@Override
			public void run() {
				Message msgs = handle_bitmap.obtainMessage();
				msgs.what = 1;
				// A malformed URL leaves imgUrl null; openConnection then throws
				// NullPointerException, which is caught below, so icon stays null.
				URL imgUrl = null;
				try {
					imgUrl = new URL(url);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}

				HttpURLConnection hp = null;
				BitmapDrawable icon = null;
				try {
					hp = (HttpURLConnection) imgUrl.openConnection();
					if (hp.getInputStream() != null) {
						icon = new BitmapDrawable(hp.getInputStream());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (hp != null) {
						hp.disconnect();
					}
				}
				// bitmap is assigned before the message is sent, so handle_bitmap reads the new
				// value; the message's what 1 is never checked.
				bitmap = icon;
				handle_bitmap.sendMessage(msgs);
			}
		}).start();
	}
}
