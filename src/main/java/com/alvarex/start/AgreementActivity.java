/*
 * Shows the user agreement: the text that MyTextUtil.getText returns for "Agreement.txt" fills a
 * TextView, which ScrollingMovementMethod lets scroll on its own.
 */
package com.alvarex.start;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.utils.MyTextUtil;

/**
 * 
 * 用户协议页面
 * 
 *
 */
public class AgreementActivity extends TitleActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.ageement_layout);
		
		((TextView) findViewById(R.id.ageement_tv)).setText(MyTextUtil.getText(this, "Agreement.txt"));
		((TextView) findViewById(R.id.ageement_tv)).setMovementMethod(ScrollingMovementMethod.getInstance()); 
	}
}
