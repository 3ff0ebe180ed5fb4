/*
 * Hosts two fragment pages under a custom header made of a back button, an add button, and left
 * and right tabs, each tab with a label and an underline. initView fills mFragments before the
 * pager gets its adapter, because the adapter reads that list for its page count and its pages. A
 * tab click switches the pager without animation and swaps the label colors and underlines. It
 * also shows the add button only on the right page, where the button opens AddRepairActivity with
 * teacher set to true.
 */
package com.alvarex.onlineservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.hx.demo.onlieServers;
import com.system.adapter.BaoXiuAdapter;
import com.system.view.NoScrollViewPager;
import com.system.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线维修的另一个界面
 * 
 */
public class OnlineServiceThe extends BaseActivity {

	private View leftLine;
	private TextView leftTV;
	private View rightLine;
	private TextView rightTV;
	private List<Fragment> mFragments;
	private NoScrollViewPager mViewPager;
	private SwipeListView mSwipeListview;
	private BaoXiuAdapter baoXiusAdapter;
	private ArrayList<onlieServers> mList = null;
	private String rows = "20";
	private int page = 1;
	private boolean isweixiu = true;
	private Button ButAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_ost);
		LinearLayout leftBtn = (LinearLayout) findViewById(R.id.left_btn_ost);
		LinearLayout RightBtn = (LinearLayout) findViewById(R.id.right_btn_ost);
		leftTV = (TextView) findViewById(R.id.left_tv_ost);
		rightTV = (TextView) findViewById(R.id.right_tv_ost);
		leftLine = findViewById(R.id.left_line_ost);
		rightLine = findViewById(R.id.right_line_ost);
		findViewById(R.id.button_message_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ButAdd = (Button) findViewById(R.id.button_message_add);
		// Hidden at start, matching the left page the pager opens on.
		ButAdd.setVisibility(View.INVISIBLE);
		ButAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onForward();
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left tab: highlight its label and underline, dim the right ones, jump to page 0
				// without animation and hide the add button.
				isweixiu = true;
				// 点击切换到维修界面
				leftTV.setTextColor(getResources().getColor(
						R.color.resume_preview_normal));// 设置字体颜色
				leftLine.setVisibility(View.VISIBLE);
				rightTV.setTextColor(getResources().getColor(
						R.color.backward_color_pressed));// 设置字体颜色
				rightLine.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(0, false);
				ButAdd.setVisibility(View.INVISIBLE);

			}
		});

		RightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the left handler: jump to page 1 and show the add button.
				isweixiu = false;
				// 点击切换到申请界面
				leftTV.setTextColor(getResources().getColor(
						R.color.backward_color_pressed));// 设置字体颜色
				leftLine.setVisibility(View.INVISIBLE);
				rightTV.setTextColor(getResources().getColor(
						R.color.resume_preview_normal));// 设置字体颜色
				rightLine.setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(1, false);
				ButAdd.setVisibility(View.VISIBLE);
			}
		});

		mList = new ArrayList<onlieServers>();
		initView();
	}

	private void initView() {
		// The order fixes the page indices: weixiuFragment is page 0 and shengqingFragment is page
		// 1, which the tab handlers' setCurrentItem calls rely on.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new weixiuFragment());// 第一个界面
		mFragments.add(new shengqingFragment());// 第二个界面
		initViewPager();
	}

	private void initViewPager() {
		// Runs after mFragments is built, since the adapter set here reads that list for its count
		// and pages.
		mViewPager = (NoScrollViewPager) findViewById(R.id.interest_viewpager);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setNoScroll(true);
		// All three callbacks are empty; page changes come only from the tab buttons.
		mViewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * ViewPager的选择监听器
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * ViewPager的适配器
	 */
	FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// The count follows mFragments, so with the two pages added in initView it is 2.
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment instances made in initView, indexed by the same positions the
			// tabs use.
			return mFragments.get(position);
		}
	};

	/**
	 * Reached only through the add button, which is visible on the right page; unlike
	 * OnlineService, this screen stays open after the form starts.
	 */
	protected void onForward() {
		Intent intent = new Intent(this, AddRepairActivity.class);
		intent.putExtra("teacher", true);
		OnlineServiceThe.this.startActivity(intent);
	}

}
