/*
 * Shows the about screen under a back-enabled title bar, filling the heading from a string
 * resource and the version line with "版本" followed by the version name that VersionUtil reports.
 */
package com.alvarex.aboutapp;

import android.os.Bundle;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.system.VersionUtil;

/**
 * Function：关于我们
 */
public class AboutActivity extends TitleActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "关于");
		setContentView(R.layout.activity_about);
		TextView tv = (TextView)findViewById(R.id.tv_about_version);//版本号
		TextView tv_system = (TextView)findViewById(R.id.tv_about_bigtitle);//集团信息番号
		tv_system.setText(getResources().getString(R.string.about_bigtitle));
		String appName = getResources().getString(R.string.app_name);//应用名
		tv.setText("版本" + VersionUtil.getCurrentVerName());
	}
	
	
}
