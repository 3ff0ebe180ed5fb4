/*
 * Covers the list-and-detail screens the teacher reaches from the menu or the home page: news,
 * notices, department notes, meetings, clubs, recruitment posts, jobs and registration steps. A
 * test logs in, opens a list, checks its texts, taps a row through open and compares the detail
 * with the server rows. back hands the detail's result to its list, and several tests rely on that
 * to see a raised read or view count show up after returning. The one test that adds a server row
 * removes it again in finally, so other tests see the seeded tables unchanged.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;

/** News, notices, department notes, meetings, clubs, recruitment posts, job postings, registration steps. */
@RunWith(AppRunner.class)
public class NewsTest {
    private static Activity main() {
        return App.login("13800000001", "123456");
    }

    private static Activity loaded(Activity screen) {
        // Gives a newly started screen time to load before its views are read.
        App.wait(600);
        return screen;
    }

    /** Taps the row of a list that shows the text and returns the screen it starts, loaded. */
    private static Activity open(Activity screen, int listId, String text) {
        ListView list = (ListView) screen.findViewById(listId);
        // Only rows already laid out are searched, so a row scrolled out of view is never found. A
        // child that is a single TextView rather than a ViewGroup is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup && texts(row).contains(text)) {
                // Child indexes are offset by the first visible position; with the list scrolled
                // so that position 2 is first, child 1 is clicked as position 3, and the same
                // value is passed as the id.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, position);
                return loaded(App.next(screen));
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Collects texts depth-first in child order; every TextView subclass, such as a Button, counts
     * as text, and other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Leaves a detail by the back key, handing its result to the list that started it. */
    private static void back(Activity list, Activity detail) {
        // Pressing back lets the detail set its result. receiveResult then delivers that result to
        // the list, matching the request by the intent that started the detail.
        detail.onBackPressed();
        ShadowActivity shadow = shadowOf(detail);
        shadowOf(list).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        App.wait(200);
    }

    private static String field(String table, String key, String id, String field) throws Exception {
        return SchoolServer.get().first(table, key, id).get(field).getAsString();
    }

    @Test
    public void newsListWithBannerOpensTextAndPictures() throws Exception {
        Activity news = loaded(App.menu(main(), "校园新闻"));
        List<String> texts = App.texts(news);
        // The seeded news of this school appear together with the publishing office, and the news
        // of another school is left out.
        assertTrue(texts.containsAll(List.of("春季运动会开幕", "学校新网站上线", "秋季运动会圆满落幕", "校办")));
        assertFalse(texts.contains("城南小学开学典礼"));
        Activity detail = open(news, R.id.lv_school_news, "秋季运动会圆满落幕");
        // The newline inside the body is kept as written, and opening the item raises ReadingTimes
        // to 13, both on screen and on the server.
        assertTrue(App.texts(detail).containsAll(List.of("秋季运动会圆满落幕", "本届运动会共有\n十二个班级参赛。", "13人浏览", "2026-10-20")));
        // The detail builds one image view for each of the two pictures of this item.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_schoolsituationdetail_imgcontainer)).getChildCount());
        assertEquals("13", field("news", "ID", "1", "ReadingTimes"));
    }

    @Test
    public void webPageNewsOpensInWebActivity() {
        Activity news = loaded(App.menu(main(), "校园新闻"));
        Activity detail = open(news, R.id.lv_school_news, "学校新网站上线");
        // A news item stored as a web page makes the detail finish at once and start WebActivity
        // with that page loaded.
        assertTrue(detail.isFinishing());
        Activity web = App.next(detail);
        assertTrue(web instanceof WebActivity);
        assertEquals("http://www.school.test/news/2.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void noticeReadCountGoesUpOnReturn() throws Exception {
        Activity notices = loaded(App.menu(main(), "通知公告"));
        assertTrue(App.texts(notices).containsAll(List.of("冬季作息时间调整(初三)", "期中考试安排", "5人浏览")));
        assertFalse(App.texts(notices).contains("城南小学家长会"));
        Activity detail = open(notices, R.id.cusLV_schoolNotice, "期中考试安排");
        assertTrue(App.texts(detail).containsAll(List.of("期中考试安排", "期中考试于下周一开始。", "6人浏览")));
        // Opening the notice raises its count from 5 to 6 on the server, and tapping the first
        // image starts the viewer at index 0.
        assertEquals("6", field("notices", "NoticeID", "1", "ReadCount"));
        ((ViewGroup) detail.findViewById(R.id.ll_schoolsituationdetail_imgcontainer)).getChildAt(0).performClick();
        assertEquals(0, shadowOf(detail).getNextStartedActivity().getIntExtra("image_index", -1));
        back(notices, detail);
        // After back, the list shows the new count and no longer shows the old one.
        assertTrue(App.texts(notices).contains("6人浏览"));
        assertFalse(App.texts(notices).contains("5人浏览"));
    }

    @Test
    public void homeReminderNoticeOpensItsDetail() throws Exception {
        // The notice is published today so that it appears among the home reminders; it carries an
        // empty picurl array.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SchoolServer server = SchoolServer.get();
        com.google.gson.JsonObject notice = SchoolServer.object("NoticeID", "120", "schoolId", "1", "NoticeTitle", "今日停水通知",
                "PublishTime", today + " 07:30", "username", "总务处", "ReadCount", "1", "IsWebPage", "否", "NoticeContent", "今天下午停水。");
        notice.add("picurl", new com.google.gson.JsonArray());
        server.table("notices").add(notice);
        try {
            Activity main = main();
            App.wait(500);
            ViewGroup reminders = (ViewGroup) main.findViewById(R.id.ll_note);
            View row = null;
            for (int i = 0; i < reminders.getChildCount(); i++) {
                // If several reminders match the title, the last one found is used.
                if (texts(reminders.getChildAt(i)).contains("今日停水通知")) {
                    row = reminders.getChildAt(i);
                }
            }
            row.performClick();
            Activity detail = loaded(App.next(main));
            // Opening the notice from a reminder raises its count from 1 to 2.
            assertTrue(App.texts(detail).containsAll(List.of("今日停水通知", "今天下午停水。", "2人浏览")));
        } finally {
            server.table("notices").remove(notice);
        }
    }

    @Test
    public void departmentNoteListAndDetail() {
        Activity notes = loaded(App.home(main(), "部门在线"));
        assertTrue(App.texts(notes).containsAll(List.of("[语文教研组]教研组集体备课", "办公用品领取", "2人浏览")));
        Activity detail = open(notes, R.id.lv_school_news, "[语文教研组]教研组集体备课");
        assertTrue(App.texts(detail).containsAll(List.of("教研组集体备课", "周三下午第三节在三楼会议室集体备课。", "2026-11-03 14:00")));
        back(notes, detail);
        // Returning from the note raises the shown count from 2 to 3.
        assertTrue(App.texts(notes).contains("3人浏览"));
    }

    @Test
    public void meetingDetailReportsTheReadAndTheCountUpdates() throws Exception {
        Activity meetings = loaded(App.home(main(), "会议通知"));
        assertTrue(App.texts(meetings).containsAll(List.of("全体教师大会", "班主任工作例会", "3人浏览")));
        assertFalse(App.texts(meetings).contains("城南小学校务会"));
        Activity detail = open(meetings, R.id.lv_meeting, "全体教师大会");
        assertTrue(App.texts(detail).containsAll(List.of("全体教师大会", "周五下午四点在报告厅召开全体教师大会。", "2026-11-13 16:00")));
        // Opening the meeting raises ReadCount to 4 and records this account as a reader.
        assertEquals("4", field("meetings", "ID", "1", "ReadCount"));
        assertEquals("13800000001", field("meetingreaders", "ID", "1", "username"));
        back(meetings, detail);
        assertTrue(App.texts(meetings).contains("4人浏览"));
    }

    @Test
    public void clubNewsListAndDetail() {
        Activity clubs = loaded(App.home(main(), "社团活动"));
        assertTrue(App.texts(clubs).containsAll(List.of("机器人社比赛报名", "科技楼305", "机器人社", "2026-10-18 09:00", "书法社招新")));
        Activity detail = open(clubs, R.id.clv_shetuan, "书法社招新");
        assertTrue(App.texts(detail).containsAll(List.of("书法社招新", "欢迎热爱书法的同学加入。")));
    }

    @Test
    public void recruitmentPostViewCountGoesUpOnReturn() throws Exception {
        Activity posts = loaded(App.home(main(), "就业招聘"));
        assertTrue(App.texts(posts).containsAll(List.of("2027届校园招聘宣讲会", "寒假实习岗位汇总", "7人浏览")));
        Activity detail = open(posts, R.id.lv_school_news, "2027届校园招聘宣讲会");
        assertTrue(App.texts(detail).containsAll(List.of("2027届校园招聘宣讲会", "多家企业来校宣讲。", "2026-11-12", "学术报告厅")));
        // The view count, stored as num, goes from 7 to 8 when the post is opened.
        assertEquals("8", field("recruitments", "JobPublishID", "1", "num"));
        back(posts, detail);
        assertTrue(App.texts(posts).contains("8人浏览"));
    }

    @Test
    public void jobSearchDetailAndFollow() throws Exception {
        Activity jobs = loaded(App.home(main(), "招聘信息"));
        assertTrue(App.texts(jobs).containsAll(List.of("星辰软件有限公司", "职位：数学教师", "麓山物流")));
        // Tapping the load-more footer only shows the finished toast, since every job is already
        // listed.
        App.click(jobs, R.id.pull_to_load_footer_content);
        assertEquals(jobs.getString(R.string.finished_to_loaddata), App.toast());
        App.type(jobs, R.id.et_input_schoolName, "教师");
        App.click(jobs, R.id.tv_school_search);
        App.wait(600);
        // A search term keeps only the matching company. A term that matches nothing shows the
        // analysis_fail toast and empties the list, and an empty term restores all three
        // companies.
        assertEquals(List.of("湘江教育集团"), companies(jobs));
        App.type(jobs, R.id.et_input_schoolName, "厨师");
        App.click(jobs, R.id.tv_school_search);
        App.wait(600);
        assertEquals(jobs.getString(R.string.analysis_fail), App.toast());
        assertEquals(List.of(), companies(jobs));
        App.type(jobs, R.id.et_input_schoolName, "");
        App.click(jobs, R.id.tv_school_search);
        App.wait(600);
        assertEquals(3, companies(jobs).size());
        Activity detail = open(jobs, R.id.mylistview, "星辰软件有限公司");
        assertTrue(App.texts(detail).containsAll(List.of("星辰软件有限公司", "职位：Java开发工程师", "招聘人数：5", "工资待遇：8000-12000", "工作地点：长沙", "4")));
        // The first follow raises ConcernedNumber from 4 to 5, both shown and stored; a second
        // follow only shows a toast and leaves the count at 5.
        App.click(detail, R.id.recruit_guanzhu);
        App.wait(600);
        assertTrue(App.texts(detail).contains("5"));
        assertEquals("5", field("jobs", "Id", "1", "ConcernedNumber"));
        App.click(detail, R.id.recruit_guanzhu);
        App.wait(600);
        assertEquals("你已经关注过了！", App.toast());
        assertEquals("5", field("jobs", "Id", "1", "ConcernedNumber"));
    }

    private static List<String> companies(Activity jobs) {
        List<String> texts = App.texts(jobs);
        // A text counts as a company only if it ends in one of three suffixes, so a name ending in
        // anything else would be missed.
        return texts.stream().filter(t -> t.endsWith("公司") || t.endsWith("集团") || t.endsWith("物流")).toList();
    }

    @Test
    public void registrationStepsListAndDetail() {
        Activity steps = loaded(App.home(main(), "报到流程"));
        // Step numbers are separate texts next to their titles.
        assertTrue(App.texts(steps).containsAll(List.of("1", "缴费", "2", "领取宿舍钥匙", "3", "班级报到")));
        Activity detail = open(steps, R.id.clv_process, "领取宿舍钥匙");
        assertTrue(App.texts(detail).containsAll(List.of("领取宿舍钥匙", "凭缴费单到宿管中心\n领取钥匙。")));
    }
}
