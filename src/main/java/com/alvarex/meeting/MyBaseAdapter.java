/*
 * Lets one adapter serve lists of four bean types. For each row it picks a layout from the item's
 * class and reuses the recycled row only if that row was built from the same layout. It then fills
 * that layout's TextViews from the bean.
 */
package com.alvarex.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.bean.MeetingBean;
import com.alvarex.bean.SalarySearchBean;
import com.alvarex.bean.SchoolBusbean;
import com.alvarex.bean.TeacherLogBean;

import java.util.List;

/**
 * 会议通知、工资查询、校车线路、教师日志共用的列表适配器：
 * 按数据的类型选用各自的行布局并填入文字。
 */
public class MyBaseAdapter extends BaseAdapter {
	private List<?> datas;
	private LayoutInflater inflater;

	public MyBaseAdapter(Context context, List<?> datas) {
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = datas.get(position);
		int layout = layoutOf(item);
		// 复用的行必须是同一种布局
		if (convertView == null || !Integer.valueOf(layout).equals(convertView.getTag())) {
			convertView = inflater.inflate(layout, parent, false);
			// The int is autoboxed to an Integer here, which matches the Integer.valueOf
			// comparison above.
			convertView.setTag(layout);
		}
		if (item instanceof MeetingBean) {
			MeetingBean bean = (MeetingBean) item;
			setText(convertView, R.id.meeting_title, bean.getTitle());
			setText(convertView, R.id.meeting_time, bean.getTime());
			setText(convertView, R.id.meeting_counts, bean.getCounts() + "人浏览");
		} else if (item instanceof SalarySearchBean) {
			SalarySearchBean bean = (SalarySearchBean) item;
			setText(convertView, R.id.tv_number_item_salary_search, bean.getNumber());
			setText(convertView, R.id.tv_name_item_salary_search, bean.getName());
			setText(convertView, R.id.tv_toatal_item_salary_search, bean.getWage());
		} else if (item instanceof SchoolBusbean) {
			SchoolBusbean bean = (SchoolBusbean) item;
			setText(convertView, R.id.tv_school_bus, bean.getStartTime() + " → " + bean.getEndTime());
		} else if (item instanceof TeacherLogBean) {
			TeacherLogBean bean = (TeacherLogBean) item;
			setText(convertView, R.id.tv_teacher_log_weekNum, bean.getWeek());
			setText(convertView, R.id.tv_teacher_log_day, bean.getDay());
			setText(convertView, R.id.tv_teacher_log_class, bean.getClassName());
			setText(convertView, R.id.tv_teacher_log_content, bean.getContent());
		}
		return convertView;
	}

	private static int layoutOf(Object item) {
		if (item instanceof SalarySearchBean) {
			return R.layout.item_salary_search;
		} else if (item instanceof SchoolBusbean) {
			return R.layout.item_school_bus;
		} else if (item instanceof TeacherLogBean) {
			return R.layout.item_teacher_log;
		}
		// MeetingBean and any class not listed above both get the meeting layout, but only the
		// four known types have their text filled in.
		return R.layout.item_meeting_detials;
	}

	private static void setText(View row, int id, String text) {
		TextView tv = (TextView) row.findViewById(id);
		// An id that is not in the row's layout is skipped, and null text is shown as empty.
		if (tv != null) {
			tv.setText(text == null ? "" : text);
		}
	}
}
