/*
 * Binds a list of course beans to list rows for ChoiceCourseActivity, filling seven text fields
 * per row and opening CourseSeeActivity for the tapped course. Each new row is inflated once and
 * its child views are kept in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. The list is kept by reference, so rows reflect whatever that list holds when the owner
 * asks for a redraw.
 */
package com.alvarex.course_choosing.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.course_choosing.ChoiceCourseActivity;
import com.alvarex.course_choosing.CourseSeeActivity;
import com.alvarex.course_choosing.bean.CourseBean;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

	private ChoiceCourseActivity mAct;
	private List<CourseBean> mCourseList;
	private LayoutInflater mInflater;

	public CourseAdapter(ChoiceCourseActivity act, List<CourseBean> courseList) {
		mAct = act;
		mCourseList = courseList;
		mInflater = LayoutInflater.from(mAct);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows rather than throwing.
		return mCourseList == null ? 0 : mCourseList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvSubject;
		TextView tvClass;
		TextView tvName;
		TextView tvJobNum;
		TextView tvLocation;
		TextView tvChoiceNum;
		TextView tvSum;
		LinearLayout llItem;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With a null convertView the row is inflated and its views are cached in a new holder;
		// otherwise the holder saved in the recycled row's tag is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tv_class);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_tea);
			holder.tvJobNum = (TextView) convertView
					.findViewById(R.id.tv_job_num);
			holder.tvLocation = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.tvChoiceNum = (TextView) convertView
					.findViewById(R.id.tv_choice_num);
			holder.tvSum = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.d("dq", "name:" + mCourseList.get(position).getName());

		holder.tvSubject.setText(mCourseList.get(position).getCourseName());
		holder.tvClass.setText(mCourseList.get(position).getTempClass());
		holder.tvName.setText(mCourseList.get(position).getName());
		holder.tvJobNum.setText(mCourseList.get(position).getTeacherID());
		holder.tvLocation.setText(mCourseList.get(position).getCoursePlace());
		holder.tvChoiceNum.setText(mCourseList.get(position).getSelected());
		holder.tvSum.setText(mCourseList.get(position).getMaxPeople());

		// The listener is set again on every bind because a recycled row may still carry a
		// listener for an earlier position; the final position captured here is the one the row
		// now shows.
		holder.llItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goOtherActivity(mAct, position);
			}
		});

		return convertView;
	}

	/**
	 * The selected bean travels to CourseSeeActivity as a Serializable extra under the key course,
	 * which is why CourseBean implements Serializable.
	 */
	protected void goOtherActivity(ChoiceCourseActivity act, int position) {
		Intent intent = new Intent(mAct, CourseSeeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("course", mCourseList.get(position));
		intent.putExtras(bundle);
		mAct.startActivity(intent);
	}
}
