/*
 * Builds a left-side sliding drawer for an activity, with the user's avatar and name and an
 * expandable two-level menu whose entries each open an activity. The menu data lives in this
 * class: category holds the group titles, the adapter's subcategory rows hold the entries, and
 * logos holds the group icons, all indexed by group position. Call initSlidingMenu once, after the
 * constructor, because initView looks up its views in the inflated drawer layout. A tap on an
 * entry finds its activity by comparing the entry's text, so a label must match the same text in
 * the click handler exactly.
 */
package com.system.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.slidingmenu.SlidingMenu;
import com.mivino.CalendarActivity;
import com.mivino.DutyManage;
import com.cydera.securitymonitor.modules.locationModule.ui.LocationOutsideModule;
import com.alvarex.R;
import com.alvarex.classcheck.ClassCheckListActivity;
import com.alvarex.course_choosing.ChoiceCourseActivity;
import com.alvarex.job.JobListActivity;
import com.alvarex.leave.LeaveAndReviewActivity;
import com.alvarex.news.SchoolNewsActivity;
import com.alvarex.nightstudyschedule.NightStuSch;
import com.alvarex.onlineservice.OnlineServiceThe;
import com.alvarex.recipetoday.RecipeTodayActivity;
import com.alvarex.schedule.MyScheduleActivity;
import com.alvarex.schoolCalendar.ThereCalendarActivity;
import com.alvarex.schoolNotice.SchoolNoticeActivity;
import com.alvarex.teaching_researching.TeachAndResealchActivity;
import com.alvarex.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torteren.course.grademanage.gradeManage;
import com.calnofen.deyu_manage.deyuManage;
import com.calnofen.messagemanage.message_manage;
import com.calnofen.student_grade.student_grade_mainActivity;

public class DrawerView implements View.OnClickListener{
	
	private final Activity activity;
	/**
	 * Set only by initSlidingMenu; initView reads it, so any use before that call finds it null.
	 */
	SlidingMenu localSlidingMenu;
	private RelativeLayout setting_btn;
	private TextView night_mode_text;
	/**
	 * Default shared preferences of the activity, used to read the stored avatar address and the
	 * user's name.
	 */
	public SharedPreferences sp;

	public DrawerView(Activity activity) {
		this.activity = activity;
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Attaches the drawer to the activity's window, inflates left_drawer_fragment as the menu,
	 * fills it through initView and returns the menu for the caller to open or close.
	 */
	public SlidingMenu initSlidingMenu(){
		localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMode(SlidingMenu.LEFT);
		localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		localSlidingMenu.setFadeDegree(0.35f);
		localSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		// The menu layout must be set before initView runs, because all of its findViewById calls
		// search this layout.
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment);
		localSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		localSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {


			}
		});
		localSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {

			}
		});
		initView();
		return localSlidingMenu;
	}
	/**
	 * One icon per group, in the same order as category; the length also sets how many groups the
	 * expand listener collapses.
	 */
	int logos[] ={
		R.drawable.xinxidongtai,
		R.drawable.xiaowuguanli,
		R.drawable.richangguanli,
		R.drawable.jiaowuguanli,
		R.drawable.deyuguanli,
		R.drawable.xueshenganquan,
	};

	ExpandableListView explistView;

	private void initView() {
		CircularImage iv_header = (CircularImage) localSlidingMenu.findViewById(R.id.iv_child_header);
		// A missing "smallavatar" key passes an empty string to the image loader, and a missing
		// "usertruename" key shows empty text.
		ImageLoader.getInstance().displayImage(sp.getString("smallavatar", ""), iv_header);

		TextView tv_name_menu = (TextView) localSlidingMenu.findViewById(R.id.tv_name_menu);
		tv_name_menu.setText(sp.getString("usertruename","").toString());

		explistView = (ExpandableListView) localSlidingMenu.findViewById(R.id.eblv_menu);
		// With the default indicator removed, the arrow and highlight that getGroupView draws are
		// the only signs of a group's state.
		explistView.setGroupIndicator(null);

		//设置适配器
		explistView.setAdapter(adapter);

		//设置子点击监听器
		explistView.setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
						Intent intent = new Intent();
						// The child object is the entry's label text, so the chain below chooses
						// the target activity by that text alone.
						String type = (String) adapter.getChild(groupPosition, childPosition);
						if(type.equals("行事历")){// 行事历
							intent.setClass(activity, CalendarActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("设备报修")){// 在线报修
							intent.setClass(activity, OnlineServiceThe.class);
							activity.startActivity(intent);
						}else if (type.equals("消息群发")){// 消息群发
							intent.setClass(activity, message_manage.class);
							activity.startActivity(intent);
						}else if (type.equals("当期校历")){// 当期校历
							intent.setClass(activity, ThereCalendarActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("校园新闻")){// 校园新闻
							intent.setClass(activity, SchoolNewsActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("通知公告")){// 通知公告
							intent.setClass(activity, SchoolNoticeActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("教师值日")){// 教师值日
							intent.setClass(activity, DutyManage.class);
							activity.startActivity(intent);
						}else if (type.equals("自修排班")){// 自修排班
							intent.setClass(activity, NightStuSch.class);
							activity.startActivity(intent);
						}else if (type.equals("请假管理")){// 请假管理
							intent.setClass(activity, LeaveAndReviewActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("教研活动")){// 教研活动
	 						intent.setClass(activity, TeachAndResealchActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("课程成绩")){// 课程成绩
							intent.setClass(activity, gradeManage.class);
							activity.startActivity(intent);
						}else if (type.equals("教师课表")){// 教师课表
							intent.setClass(activity, MyScheduleActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("学生成绩")){// 学生成绩
							intent.setClass(activity,student_grade_mainActivity.class);
							activity.startActivity(intent);
						}else if (type.equals("个人检查")){// 个人检查
							intent.setClass(activity, deyuManage.class);
							activity.startActivity(intent);
						}else if(type.equals("校外定位")){// 校外定位
							intent.setClass(activity, LocationOutsideModule.class);
							activity.startActivity(intent);
						}else if(type.equals("作业管理")){// 作业管理
							intent.setClass(activity, JobListActivity.class);
							activity.startActivity(intent);
						}else if(type.equals("今日食谱")){// 今日食谱
							intent.setClass(activity, RecipeTodayActivity.class);
							activity.startActivity(intent);
						}else if(type.equals("选修课程")){// 选修课程
							intent.setClass(activity, ChoiceCourseActivity.class);
							activity.startActivity(intent);
						}else if(type.equals("班级检查")){// 班级检查
							intent.setClass(activity, ClassCheckListActivity.class);
							activity.startActivity(intent);
						}


						// Returns true even when no label matched, so the tap is consumed whether
						// or not an activity starts.
						return true;
					}
				});
		explistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list do its default expand or collapse on a header tap.
				return false;
			}
		});
		explistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 同一时间只展开一个分组
				for(int i=0;i<logos.length; i++){
					// Keeps at most one group open: expanding group 2 collapses groups 0, 1, 3, 4
					// and 5.
					if(groupPosition != i){
						explistView.collapseGroup(i);
					}
				}
			}
		});
	}

	/**
	 * Group titles, indexed by group position; there must be one subcategory row and one logo for
	 * each.
	 */
	public String[] category = {
			"信息动态", "校务管理", "日常办公", "教务管理", "德育管理", "学生安全"};

	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
		
		// Row i holds the entries of group i, so the number of rows must equal the number of
		// categories, and any label added here also needs a matching branch in the click handler.
		private String[][] subcategory = {
		{ "校园新闻", "通知公告", "今日食谱" },// category-1
		{ "当期校历" , "教师值日", "自修排班", "设备报修"},// category-2
		{ "行事历" , "请假管理", "消息群发", "教研活动" },//category-3
		{ "教师课表","选修课程", "作业管理", "课程成绩", "学生成绩" },//category-4
		{ "个人检查","班级检查"},// category-5
		{ "校外定位"},// category-6
};

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return subcategory[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids repeat across groups, because only the child position within its group is
			// returned.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when the list offers no recycled row; a reused row just gets its
				// title replaced.
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_left_menu_child, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.tv_child_title);
			title.setText(subcategory[groupPosition][childPosition]);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return subcategory[groupPosition].length;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		TextView getTextView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					CommonUtils.dip2px(activity,64));
			TextView textView = new TextView(activity);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(CommonUtils.dip2px(activity,25), 0, 0, 0);
			textView.setTextColor(Color.WHITE);
			return textView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return category[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return category.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_left_menu, null);
			}
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_menu_root);
			ImageView imgeLeft = (ImageView) convertView.findViewById(R.id.im_menu_left);
			ImageView imgeRight = (ImageView) convertView.findViewById(R.id.im_menu_right);
			TextView title = (TextView) convertView.findViewById(R.id.tv_priblem_time);
			// Guards the icon lookup so a group without a logo keeps whatever icon its view
			// already shows instead of indexing past the array.
			if(groupPosition < logos.length){
				imgeLeft.setImageResource(logos[groupPosition]);
			}
			title.setText(category[groupPosition]);
			// Both branches set the arrow and the background, so a recycled row that was drawn
			// expanded loses its highlight when it is reused for a collapsed group.
			if(isExpanded){
				imgeRight.setImageResource(R.drawable.xialacaidan);
				ll.setBackgroundResource(R.drawable.xuanzhong);
			}else{
				imgeRight.setImageResource(R.color.transparent);
				ll.setBackgroundResource(R.color.transparent);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}



}
