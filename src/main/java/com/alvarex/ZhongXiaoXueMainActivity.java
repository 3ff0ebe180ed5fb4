/*
 * Hosts the app's main screen: a ViewPager of two or three fragment pages chosen by the stored
 * role, a bottom tab bar, a title bar and a left sliding menu. initView fills mFragments before
 * onCreate sets the adapter. Tab clicks and the page-change listener keep the pager and the tab
 * highlighting in step. Between onResume and onStop the activity is registered for chat events,
 * and new or changed messages refresh the communication page. The restored state flags send the
 * user to the login screen, and a double back press leaves the app.
 */
package com.alvarex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.slidingmenu.SlidingMenu;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.alvarex.common.DialogUtils;
import com.alvarex.communication.CommunicationFragment;
import com.alvarex.home.HomeOfFragment;
import com.alvarex.hx.controller.HXSDKHelper;
import com.alvarex.hx.demo.DemoHXSDKHelper;
import com.alvarex.start.LoginActivity;
import com.alvarex.user.MyselfFragment;
import com.system.ActivityCollector;
import com.system.view.DrawerView;
import com.system.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class ZhongXiaoXueMainActivity extends BaseActivity implements
        View.OnClickListener, EMEventListener {

    /**
     * Page list in display order. FragmentPagerAdapter reads it by position, so it must be
     * complete before the adapter is set and must not be reordered afterwards.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private LinearLayout mTabBtnWork;
    private LinearLayout mTabBtnHome;
    private LinearLayout mTabBtnMe;

    private TextView TextHome;
    private TextView TextWork;
    private TextView TextMe;

    private NoScrollViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    private View mViewTitle; //标题 （整个条目）
    private Button mButtonForward; // 按钮
    private TextView mTitleTextView;// 中间的标题

    private int currentTabIndex = 0;

    /**
     * Communication page, created only for the teacher role and null otherwise. The null checks in
     * onClick, onPageSelected and refreshUI use this to tell which page list is in use.
     */
    private CommunicationFragment com_2;

    protected SlidingMenu side_drawer;
    private View titleBarView;// titleBarView

    /**
     * Written to the saved state and checked in onResume. When it is restored as true, onCreate
     * sends the user to login instead of building the screen.
     */
    public boolean isConflict = false;

    // account been removed
    private boolean isCurrentAccountRemoved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both flags come from onSaveInstanceState. A removed account logs out of the chat SDK
        // first and then opens login, while a conflict opens login without logging out. Both
        // branches return before setContentView, so no view field is set.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("account_removed", false)) {
            DemoHXSDKHelper.getInstance().logout(true, null);
            finish();
            startActivity(new Intent(ZhongXiaoXueMainActivity.this,
                    LoginActivity.class));
            return;
        } else if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict",
                false)) {
            finish();
            startActivity(new Intent(ZhongXiaoXueMainActivity.this,
                    LoginActivity.class));
            return;
        }

        initSlidingMenu();
        setContentView(R.layout.activity_main);
        mViewPager = (NoScrollViewPager) findViewById(R.id.id_viewpager);

        // A limit of 3 covers every page in either list (at most three), so no fragment is
        // destroyed while paging and com_2 stays alive for refreshUI.
        mViewPager.setOffscreenPageLimit(3); // 预加载多少页面

        mViewPager.setNoScroll(true); //禁止手动移动

        // This must run before the adapter is created below, because it fills mFragments, which
        // getCount and getItem read.
        initView();

        // 底部按钮的文字
        TextHome = (TextView) findViewById(R.id.tv_bottom_home);
        TextWork = (TextView) findViewById(R.id.tv_bottom_work);

        findViewById(R.id.ll_backward).setOnClickListener(this); // 点击打开侧滑菜单
        ((Button)findViewById(R.id.button_backward)).setBackgroundResource(R.drawable.icon);

        ((Button)findViewById(R.id.button_backward)).setLeft(0);

        TextMe = (TextView) findViewById(R.id.tv_bottom_me);

        mViewTitle = findViewById(R.id.main_title);

        mViewTitle.setVisibility(View.VISIBLE);

        mTitleTextView = (TextView) findViewById(R.id.text_title);
       //默认加载的主界面，显示学校名称
        mTitleTextView.setText(sp.getString("schoolName", ""));

        mButtonForward = (Button) findViewById(R.id.button_forward);

        // The adapter hands out the prebuilt fragments. FragmentPagerAdapter calls getItem only
        // the first time a position is needed and reuses that fragment afterwards.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }
        };
        mViewPager.setAdapter(mAdapter);

        // 当viewPager选择的时候
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Resets all three tabs to grey with the _1 icons first, so each case below only
                // has to highlight its own tab.
                resetTabBtn();
                // Picks the case by fragment, not by index. A teacher at position 2 sees mf, which
                // is not com_2, so case 2 runs. A non-teacher at position 1 sees mf while com_2 is
                // null, so case 2 runs as well.
                switch (position == 0 ? 0 : mFragments.get(position) == com_2 ? 1 : 2) {
                    case 0:
                        mViewTitle.setVisibility(View.VISIBLE);
                        mButtonForward.setVisibility(View.GONE);
                        mTitleTextView.setText(sp.getString("schoolName", ""));// 中间的标题
                        // 设置图片
                        ImageButton firstImage = (ImageButton) mTabBtnHome
                                .findViewById(R.id.btn_tab_bottom_home);
                        firstImage.setImageResource(R.drawable.shouye_2);
                        // 设置 文字
                        TextHome.setText(R.string.home_bottme_tab_left);
                        TextHome.setTextColor(Color.parseColor("#EE452F"));

                        break;
                    case 1:
                        // The communication page hides the shared title bar and shows the forward
                        // button; the other two cases do the reverse.
                        mViewTitle.setVisibility(View.GONE);
                        mButtonForward.setVisibility(View.VISIBLE);

                        ImageButton secondImage = (ImageButton) mTabBtnWork
                                .findViewById(R.id.btn_tab_bottom_work);
                        secondImage.setImageResource(R.drawable.jiaoliu_2);

                        TextWork.setText(R.string.home_bottme_tab_tow);
                        TextWork.setTextColor(Color.parseColor("#EE452F"));

                        break;
                    case 2:

                        mViewTitle.setVisibility(View.VISIBLE);
                        mButtonForward.setVisibility(View.GONE);
                        mTitleTextView.setText(R.string.home_bottme_tab_right);

                        // 设置图片
                        ImageButton mImageButton = (ImageButton) mTabBtnMe
                                .findViewById(R.id.btn_tab_bottom_me);
                        mImageButton.setImageResource(R.drawable.wo_2);

                        // 设置文字
                        TextMe.setText(R.string.home_bottme_tab_right);
                        TextMe.setTextColor(Color.parseColor("#EE452F"));

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * 初始化左侧滑出菜单
     */
    protected void initSlidingMenu() {
        side_drawer = new DrawerView(this).initSlidingMenu();
    }

    /**
     * 重置所有文本的选中状态
     */
    protected void resetTabBtn() {

        // 第一个按钮
        ImageButton firstImage = (ImageButton) mTabBtnHome
                .findViewById(R.id.btn_tab_bottom_home);
        firstImage.setImageResource(R.drawable.shouye_1);
        // 设置 文字
        TextHome.setText(R.string.home_bottme_tab_left);
        TextHome.setTextColor(Color.parseColor("#808080"));

        // 第二个按钮
        ImageButton secondImage = (ImageButton) mTabBtnWork
                .findViewById(R.id.btn_tab_bottom_work);
        secondImage.setImageResource(R.drawable.jiaoliu_1);
        TextWork.setText(R.string.home_bottme_tab_tow);
        TextWork.setTextColor(Color.parseColor("#808080"));

        // 第三个按钮
        ImageButton firstTime = (ImageButton) mTabBtnMe
                .findViewById(R.id.btn_tab_bottom_me);
        firstTime.setImageResource(R.drawable.wo_1);
        TextMe.setText(R.string.home_bottme_tab_right);
        TextMe.setTextColor(Color.parseColor("#808080"));
    }

    /**
     * Looks up the tab views, routes their clicks to onClick and builds the page list. A missing
     * role reads as an empty string, which gives the non-teacher list.
     */
    private void initView() {

        titleBarView = findViewById(R.id.main_title);

        titleBarView.setVisibility(View.VISIBLE);

        // 底部按钮切换
        mTabBtnHome = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
        mTabBtnWork = (LinearLayout) findViewById(R.id.id_tab_bottom_work);
        mTabBtnMe = (LinearLayout) findViewById(R.id.id_tab_bottom_me);

        mTabBtnHome.setOnClickListener(this);
        mTabBtnWork.setOnClickListener(this);
        mTabBtnMe.setOnClickListener(this);

        HomeOfFragment hf = new HomeOfFragment();

        MyselfFragment mf = new MyselfFragment();

        // 添加首页界面
        mFragments.add(hf);

        // The page list depends on the role. A teacher gets [home, communication, me], three
        // pages. Any other role gets [home, me], two pages. The tab clicks and onPageSelected
        // therefore go by the fragment shown, not by its position alone.
        if (sp.getString("role", "").equals("teacher")) {
            com_2 = new CommunicationFragment();
            mFragments.add(com_2);
        }

        mFragments.add(mf);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_backward:

                openMenuShowing();

                break;
            case R.id.id_tab_bottom_home:
                mViewPager.setCurrentItem(0, false); //false 不平滑过度  true: 平滑过度
                break;
            case R.id.id_tab_bottom_work:
                if (com_2 != null) {
                    // Index 1 is the communication page only for teachers. For other roles it is
                    // the me page, so the click is ignored.
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.id_tab_bottom_me:
                // Index 3 is past the end of both lists, and ViewPager clamps it to the last
                // index. That index always holds the me page: 2 for teachers, 1 otherwise.
                mViewPager.setCurrentItem(3, false);
                break;
            default:
                break;
        }

    }

    /**
     * Toggles the sliding menu, closing it if it is open and opening it otherwise.
     */
    public void openMenuShowing() {
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
        } else {
            side_drawer.showMenu();
        }
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断2次点击事件时间
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                DialogUtils.showToast("再按一次退出程序", Toast.LENGTH_SHORT);
                exitTime = System.currentTimeMillis();
            } else {
                // Both flags are stored before the process ends, because System.exit below stops
                // everything that would follow it.
                sp.edit().putBoolean("loginOut", true).commit();
                sp.edit().putBoolean("isAppGuided", true).commit();
                this.finish();
                ActivityCollector.finishAll();
                System.exit(0);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Back presses are consumed in both branches, so the default back handling never runs.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The chat manager is told the activity resumed only when no conflict and no account
        // removal is flagged.
        if (!isConflict && !isCurrentAccountRemoved) {
            EMChatManager.getInstance().activityResumed();
        }

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
                .getInstance();
        // Paired with popActivity and unregisterEventListener in onStop, so the activity receives
        // chat events only between onResume and onStop.
        sdkHelper.pushActivity(this);

        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventConversationListChanged});
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
                .getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones onCreate reads, which act on them after the activity is
        // recreated.
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);

    }

    /**
     * new message event handling
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            // Only new messages raise a notification; offline messages and conversation list
            // changes just refresh.
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();

                // 提示新消息
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);

                refreshUI();
                break;
            }

            case EventOfflineMessage: {
                refreshUI();
                break;
            }
            case EventConversationListChanged: {
                refreshUI();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 刷新消息
     */
    private void refreshUI() {

        // Posts to the UI thread so the fragment refresh runs on the main thread, whatever thread
        // delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 刷新聊天界面（聊天fragment）
                if (mViewPager.getCurrentItem() == 1 && com_2 != null) {
                    com_2.refresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
