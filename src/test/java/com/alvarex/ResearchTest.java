/*
 * Drives the teaching-research activity list and the question-and-answer board through their
 * screens, and checks what they show against the records kept by SchoolServer. Each test logs in
 * through App, opens a screen, clicks and types into its views, and then asserts on both the rows
 * shown and the server tables. The row helper scrolls a list one position at a time and searches
 * each shown child's view tree with holds. The result helper must run after a child screen
 * finishes; it hands that screen's result to the screen that started it, which then reloads.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvarex.bean.YingXinDaYi;
import com.alvarex.net.Urls;
import com.alvarex.talk.TalkListActivity;
import com.alvarex.talk.WriteQuestionActivity;
import com.alvarex.teaching_researching.PublishActivity;
import com.alvarex.teaching_researching.TRDetailActivity;
import com.alvarex.teaching_researching.TeachAndResealchActivity;
import com.google.gson.JsonObject;
import com.system.photo.show.ImageHeadDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import schoolserver.SchoolServer;

/** Teaching research activities and the Q&A board. */
@RunWith(AppRunner.class)
public class ResearchTest {
    /**
     * Logs in as the teacher account that most tests share and opens the side-menu entry for
     * teaching-research activities.
     */
    private Activity research() {
        return App.menu(App.login("13800000001", "123456"), "教研活动");
    }

    @Test
    public void activityListShowsPagesWithPicturesAndCounts() throws Exception {
        Activity list = research();
        App.wait(1500);
        ListView lv = list.findViewById(R.id.lv_teach);
        // The school's records are read before paging, so their count can be compared with the
        // rows shown once the second page has loaded.
        List<JsonObject> school = SchoolServer.get().where("research", "schoolId", "1");
        // Two is subtracted in every test because the adapter holds two entries besides the data
        // rows; a first page therefore shows 10 records.
        assertEquals(10, lv.getAdapter().getCount() - 2);
        View row = row(lv, "数学组同课异构");
        assertEquals("李老师", text(row, R.id.TextView04));
        assertEquals("数学教研组", text(row, R.id.TextView05));
        assertEquals("1", text(row, R.id.tv_ping));
        assertEquals("2", text(row, R.id.tv_dian));
        GridView pictures = row.findViewById(R.id.gv_img_yxdy);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(2, pictures.getAdapter().getCount());

        // Clicking the pull-to-load footer asks for the next page; afterwards every research
        // record of school 1 is listed.
        App.click(list, R.id.pull_to_load_footer_content);
        App.wait(1000);
        assertEquals(school.size(), lv.getAdapter().getCount() - 2);
        assertNotNull(row(lv, "数学组公开课：函数的图像"));
        // This record belongs to another school, so it must never be listed, even after paging.
        assertNull(row(lv, "城南小学低段识字教学"));
    }

    @Test
    public void anEmptyPageAfterAFullOneKeepsTheRowsShown() {
        // This account's first page is full, but its next page comes back empty; the list must
        // stay visible and keep its 10 rows rather than being cleared.
        Activity list = App.menu(App.login("13800000009", "123456"), "教研活动");
        App.wait(1500);
        ListView lv = list.findViewById(R.id.lv_teach);
        assertEquals(10, lv.getAdapter().getCount() - 2);
        App.click(list, R.id.pull_to_load_footer_content);
        App.wait(1000);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(10, lv.getAdapter().getCount() - 2);
    }

    @Test
    public void publishedActivityWithAPictureLists() throws Exception {
        Activity list = research();
        App.wait(1500);
        // The right-hand title button opens the publish screen.
        App.click(list, R.id.bt_img_right);
        Activity publish = App.next(list);
        assertTrue(publish instanceof PublishActivity);
        App.type(publish, R.id.et_publish_title, "教研公开周安排");
        App.type(publish, R.id.et_publish_content, "周三下午第二节，多媒体教室。");
        GridView grid = publish.findViewById(R.id.noScrollgridview);
        // Clicking the first cell of the picture grid opens a popup, and its camera entry starts
        // an image-capture intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries the picture as a small bitmap under the "data" extra, which is the
        // form ACTION_IMAGE_CAPTURE uses when no output URI is given.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        App.click(publish, R.id.button_forward);
        App.wait(1500);
        assertTrue(publish.isFinishing());
        // The list only reloads once it receives the publish screen's result.
        result(publish, list);
        App.wait(1500);

        JsonObject stored = SchoolServer.get().first("research", "title", "教研公开周安排");
        // The stored author is the name on the logged-in account, not anything typed into the
        // form.
        assertEquals("王老师", stored.get("name").getAsString());
        assertEquals(1, stored.getAsJsonArray("images").size());
        ListView lv = list.findViewById(R.id.lv_teach);
        // Child 0 is not a data row, so the newest activity, listed first, appears at child 1.
        View row = lv.getChildAt(1);
        assertEquals("教研公开周安排", text(row, R.id.TextView01));
        assertEquals(1, ((GridView) row.findViewById(R.id.gv_img_yxdy)).getAdapter().getCount());
    }

    @Test
    public void praiseCountsOncePerUser() throws Exception {
        Activity list = research();
        App.wait(1500);
        // The row is fetched once and then read again after each click, so its counter must update
        // in place.
        View row = row(list.<ListView>findViewById(R.id.lv_teach), "数学组课题开题");
        row.findViewById(R.id.ll_dian_diaoyan).performClick();
        App.wait(800);
        assertEquals("1", text(row, R.id.tv_dian));
        assertEquals("点赞成功", App.toast());
        row.findViewById(R.id.ll_dian_diaoyan).performClick();
        App.wait(800);
        // A second praise from the same user leaves the count at 1 and only shows the
        // already-praised toast.
        assertEquals("1", text(row, R.id.tv_dian));
        assertEquals("亲，已经点过赞了", App.toast());
    }

    @Test
    public void onlyOwnActivitiesDelete() throws Exception {
        Activity list = research();
        App.wait(1500);
        ListView lv = list.findViewById(R.id.lv_teach);
        // Another user's activity (Id 9) is refused at once with a toast and no popup, and its
        // record stays on the server.
        row(lv, "数学组课题开题").findViewById(R.id.item_jyhd_delet).performClick();
        assertEquals("不能删除他人发布的活动", App.toast());
        assertNotNull(SchoolServer.get().first("research", "Id", "9"));

        // The user's own activity (Id 8) must first be confirmed in a popup; only then is it
        // removed from both the server and the list.
        row(lv, "初一作文教学研讨").findViewById(R.id.item_jyhd_delet).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_delete).performClick();
        App.wait(800);
        assertEquals("成功删除", App.toast());
        assertNull(SchoolServer.get().first("research", "Id", "8"));
        assertNull(row(lv, "初一作文教学研讨"));
    }

    @Test
    public void detailListsRepliesAndAReplyCountsUp() throws Exception {
        Activity list = research();
        App.wait(1500);
        ListView lv = list.findViewById(R.id.lv_teach);
        row(lv, "语文组读书分享").findViewById(R.id.item_organization_rl).performClick();
        Activity detail = App.next(list);
        assertTrue(detail instanceof TRDetailActivity);
        App.wait(800);
        ListView replies = detail.findViewById(R.id.lv_pinglun);
        assertNotNull(row(replies, "推荐《乡土中国》。"));

        // Two spaces count as empty, so the reply text is trimmed before it is checked.
        App.type(detail, R.id.et_ping, "  ");
        App.click(detail, R.id.bt_fabiao);
        assertEquals("内容不能为空", App.toast());
        // Inner spaces and double quotes must reach the server and come back unchanged.
        App.type(detail, R.id.et_ping, "下周 我带 \"书单\"");
        App.click(detail, R.id.bt_fabiao);
        App.wait(1200);
        assertNotNull(row(replies, "下周 我带 \"书单\""));
        // The reply counter on the detail screen goes from 1 to 2.
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_pinglun));

        App.click(detail, R.id.button_message_back);
        // After going back, the list row shows the new reply count as well.
        result(detail, list);
        App.wait(1200);
        assertEquals("2", text(row(lv, "语文组读书分享"), R.id.tv_ping));

        // replies that can't be fetched say so
        String address = Urls.jiaowuguanli;
        // Nothing listens on port 1 of the loopback address, so the request fails at once; the
        // test relies on the app reading this static field each time it sends a request.
        Urls.jiaowuguanli = "http://127.0.0.1:1/teachingresearch.ashx";
        try {
            row(lv, "语文组读书分享").findViewById(R.id.item_organization_rl).performClick();
            App.next(list);
            App.wait(800);
            assertEquals("连接错误", App.toast());
        } finally {
            // Restoring the field in finally means later tests reach the server again, even when
            // an assertion above fails.
            Urls.jiaowuguanli = address;
        }
    }

    /**
     * Opens the question board from the home grid; the assertion catches a grid entry that starts
     * the wrong screen.
     */
    private Activity questions() {
        Activity talk = App.home(App.login("13800000001", "123456"), "应心答疑");
        assertTrue(talk instanceof TalkListActivity);
        App.wait(1500);
        return talk;
    }

    @Test
    public void questionListLikesAndOpensAvatars() {
        Activity talk = questions();
        ListView lv = talk.findViewById(R.id.mListView);
        // A question from another school must never be listed.
        assertNull(row(lv, "城南小学的问题"));
        assertEquals(1, ((GridView) row(lv, "二次函数的顶点怎么求？").findViewById(R.id.gv_img_yxdy)).getAdapter().getCount());
        View row = row(lv, "期末复习资料在哪里下载？");
        assertEquals("0", text(row, R.id.tv_answerCount_yxdy));
        assertEquals("0", text(row, R.id.tv_favourCount_yxdy));
        row.findViewById(R.id.ll_yxdy_zan).performClick();
        App.wait(800);
        assertEquals("1", text(row, R.id.tv_favourCount_yxdy));
        row.findViewById(R.id.ll_yxdy_zan).performClick();
        App.wait(800);
        // A second like from the same user is refused with a toast, and the counter stays at 1.
        assertEquals("不能重复点赞", App.toast());
        assertEquals("1", text(row, R.id.tv_favourCount_yxdy));

        row.findViewById(R.id.iv_yxdy_header).performClick();
        Activity head = App.next(talk);
        assertTrue(head instanceof ImageHeadDetailActivity);
        // The avatar screen receives the asker's sex as an intent extra.
        assertEquals("男", head.getIntent().getStringExtra("sex"));
    }

    @Test
    public void askedQuestionLists() throws Exception {
        Activity talk = questions();
        App.click(talk, R.id.button_forward);
        Activity write = App.next(talk);
        assertTrue(write instanceof WriteQuestionActivity);
        App.type(write, R.id.et_question, "月考成绩什么时候公布？");
        App.click(write, R.id.button_forward);
        App.wait(1500);
        assertTrue(write.isFinishing());
        result(write, talk);
        App.wait(1500);
        ListView lv = talk.findViewById(R.id.mListView);
        // The new question is the first data item, at adapter position 1. Its nickname comes from
        // the account, not from the form.
        assertEquals("月考成绩什么时候公布？", ((YingXinDaYi) lv.getAdapter().getItem(1)).getTitle());
        assertEquals("王老师", ((YingXinDaYi) lv.getAdapter().getItem(1)).getNickName());
    }

    @Test
    public void questionDetailTakesRepliesToItAndToOneAnswer() throws Exception {
        Activity talk = questions();
        ListView lv = talk.findViewById(R.id.mListView);
        // The question starts with 1 answer; two replies below raise it to 3.
        assertEquals("1", text(row(lv, "二次函数的顶点怎么求？"), R.id.tv_answerCount_yxdy));
        row(lv, "二次函数的顶点怎么求？").findViewById(R.id.ll_yxdy_comment).performClick();
        Activity detail = App.next(talk);
        App.wait(1000);
        ListView replies = detail.findViewById(R.id.lv_reply);
        assertNotNull(row(replies, "用配方法，化成 y=a(x-h)²+k 的形式。"));

        App.click(detail, R.id.tv_send_comment);
        assertEquals("评论不能为空", App.toast());
        // A string of 201 NUL characters, each replaced, gives 201 characters, one more than the
        // 200 allowed.
        App.type(detail, R.id.et_input_comment, new String(new char[201]).replace('\0', '题'));
        App.click(detail, R.id.tv_send_comment);
        assertEquals("文本长度不能超过200个字符", App.toast());
        App.type(detail, R.id.et_input_comment, "配方时注意 a 的符号");
        App.click(detail, R.id.tv_send_comment);
        App.wait(1000);
        assertEquals("回复成功", App.toast());
        assertNotNull(row(replies, "配方时注意 a 的符号"));

        View answer = row(replies, "用配方法，化成 y=a(x-h)²+k 的形式。");
        // Clicking an answer targets the reply at that answer and prefills "@name：" with the
        // answerer's name.
        replies.performItemClick(answer, replies.getPositionForView(answer), 0);
        assertEquals("@李老师：", ((TextView) detail.findViewById(R.id.et_input_comment)).getText().toString());
        App.click(detail, R.id.tv_send_comment);
        // A comment that holds only the prefill is treated as empty.
        assertEquals("评论不能为空", App.toast());
        App.type(detail, R.id.et_input_comment, "@李老师：明白了");
        App.click(detail, R.id.tv_send_comment);
        App.wait(1000);
        assertNotNull(row(replies, "@李老师：明白了"));
        // The server stores the reply under answerId 1, the answer that was clicked, rather than
        // under the question alone.
        assertEquals("1", SchoolServer.get().first("answers", "AnswerNote", "@李老师：明白了").get("answerId").getAsString());

        App.click(detail, R.id.ll_backward);
        result(detail, talk);
        // The count shown in the list includes both replies: 1 + 2 = 3.
        assertEquals("3", text(row(lv, "二次函数的顶点怎么求？"), R.id.tv_answerCount_yxdy));
    }

    /** The shown row of a list that holds the text, scrolled into view; null when none does. */
    private static View row(ListView list, String text) {
        // Each position is selected in turn, and the looper is idled so the list lays out its
        // children. Only the children on screen are searched, and the first match wins.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (holds(list.getChildAt(i), text)) {
                    // The returned child belongs to the ListView and can be rebound to another
                    // item if the list scrolls later.
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth-first and needs the whole text of a TextView to match exactly;
     * a partial match does not count.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fails with an exception when the id is missing or the view it finds is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Hands the result that a screen finished with to the screen that started it. */
    private static void result(Activity from, Activity to) {
        // Robolectric matches the request by the intent the child was started with, so the parent
        // receives the request code it used. Idling the looper runs the main-thread work that the
        // parent's onActivityResult queued.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
