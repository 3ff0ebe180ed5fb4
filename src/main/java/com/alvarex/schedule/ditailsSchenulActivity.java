/*
 * Shows one schedule entry taken from the shared BaseApplication.shb bean, which must be set
 * before this activity starts: course name, teacher, weekday with class periods, and week range.
 */
package com.alvarex.schedule;

import android.os.Bundle;
import android.widget.TextView;

import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.scheduleBean;

public class ditailsSchenulActivity extends TitleActivity{
 
	scheduleBean shb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		showBackwardView(true, "");
		setContentView(R.layout.activity_ditelschedule);
		shb = BaseApplication.shb;
		((TextView)findViewById(R.id.dc_name_tv)).setText("名    称："+shb.getC_name());
		((TextView)findViewById(R.id.dc_teacher_tv)).setText("老   师 ："+shb.getTeachername());
		// Shows a single period when start and end match, otherwise a range: start 3 and end 4
		// give 3—4, while start 3 and end 3 give just 3.
		String endclass = shb.getStartclass().equals(shb.getEndclass())?"":"—"+shb.getEndclass();
		((TextView)findViewById(R.id.dc_class_tv)).setText("节    次："+"周"+shb.getDaytime()+"  "+shb.getStartclass()+endclass);
		((TextView)findViewById(R.id.dc_trew_tv)).setText("周    数："+shb.getStartweek()+"-"+shb.getEndweek()+"周 ");
		
	}

}
