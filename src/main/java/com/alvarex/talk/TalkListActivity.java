/*
 * Sets up the Q&A screen's title bar and hosts the list fragment in fl_talklist.
 */
package com.alvarex.talk;

import android.os.Bundle;

import com.alvarex.R;
import com.alvarex.TitleActivity;

/**
 * 应心答疑：标题栏右侧“提问”按钮，内容为答疑列表（YingXinDaYiFragment 接管该按钮）。
 */
public class TalkListActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("应心答疑");
		showForwardView(true, "提问", false);
		setContentView(R.layout.activity_talklist);
		// On recreation the fragment manager restores the fragment by itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_talklist, new YingXinDaYiFragment()).commit();
		}
	}
}
