/*
 * Sets up the teacher-log screen's title bar and adds TeacherLogFragment to fl_teacher_log.
 */
package com.alvarex.teacherLog;

import android.os.Bundle;

import com.alvarex.R;
import com.alvarex.TitleActivity;

/**
 * 教师日志页：承载 TeacherLogFragment。标题栏右侧“新增”按钮（button_forward）由碎片接管，
 * 点击后为当前学期新增日志。
 */
public class TeacherLogActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_log);
		setTitle(R.string.home_bottme_tab_teacherLog);
		showBackwardView(true, "");
		showForwardView(true, "新增", false);
		// Only a fresh start adds the fragment; after recreation the restored one is reused, so no
		// duplicate appears.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_teacher_log, new TeacherLogFragment()).commit();
		}
	}
}
