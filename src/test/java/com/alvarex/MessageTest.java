/*
 * Drives the teacher account through the message, personal-check and grade screens, then checks
 * both the shown texts and the rows held by the in-process SchoolServer. Every test logs in, opens
 * a menu entry and reaches each further screen from the previous one through App.next, so the
 * steps must run in the order written. A later assertion often depends on data that an earlier
 * step loaded or wrote. The two private helpers only pick spinner entries and fetch list rows once
 * they are laid out.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.List;

import schoolserver.SchoolServer;

/** Messages, personal moral-education checks, student and course grades. */
@RunWith(AppRunner.class)
public class MessageTest {

    @Test
    public void sentAndReceivedMessagesAndADetailWithEmoticons() throws Exception {
        // The message screen opens on the sent tab, so a sent text and its group show up but the
        // sender name of a received message does not.
        Activity messages = App.menu(App.login("13800000001", "123456"), "消息群发");
        App.wait(1000);
        List<String> sent = App.texts(messages);
        assertTrue(sent.toString(), sent.contains("请交本周教案") && sent.contains("数学教研组") && !sent.contains("李老师"));

        // Switching to the received tab replaces the list contents, and the add button is asserted
        // hidden on this tab.
        App.click(messages, R.id.button_receive);
        App.wait(1000);
        List<String> received = App.texts(messages);
        assertTrue(received.toString(), received.contains("李老师") && received.contains("语文教研组等2人") && !received.contains("请交本周教案"));
        assertEquals(View.GONE, messages.findViewById(R.id.button_message_add).getVisibility());

        // The call to row pauses first so that getChildAt(0) returns a laid-out row;
        // performItemClick at position 0 then opens the first received message.
        row(messages, R.id.listView_message, 0);
        ListView list = (ListView) messages.findViewById(R.id.listView_message);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = App.next(messages);
        App.wait(1000);
        CharSequence text = ((TextView) detail.findViewById(R.id.message_detail)).getText();
        // The text keeps the emoticon code while exactly one ImageSpan is attached, so the code is
        // drawn as an image rather than stripped.
        assertEquals("明天下午三点开教研会[:D]", text.toString());
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
        // Opening the detail must record a read entry for this account on the stored message.
        JsonObject message = SchoolServer.get().first("messages", "MessageId", "1");
        assertTrue(message.toString().contains("{\"account\":\"13800000001\",\"read\":\"1\"}"));
    }

    @Test
    public void aMessageToPickedGroupsListsAsSentAndReachesTheirMembers() throws Exception {
        Activity messages = App.menu(App.login("13800000001", "123456"), "消息群发");
        App.wait(1000);
        // The add button finishes the list screen, so after sending, the list is reached again as
        // a new screen started from compose.
        App.click(messages, R.id.button_message_add);
        assertTrue(messages.isFinishing());
        Activity compose = App.next(messages);
        App.click(compose, R.id.add_message_object);
        Activity groups = App.next(compose);
        App.wait(1000);
        TextView search = (TextView) groups.findViewById(R.id.mSearch_send_object);
        // The search hint carries one image span, and four groups are listed before any filtering.
        assertEquals(1, ((Spanned) search.getHint()).getSpans(0, search.getHint().length(), ImageSpan.class).length);
        assertEquals(4, ((ListView) groups.findViewById(R.id.mlistview_messageObject)).getAdapter().getCount());
        App.click(groups, R.id.confirm_object);
        // Confirming with no group picked only shows a toast and returns nothing.
        assertEquals("请选择接收对象", App.toast());

        App.click(groups, R.id.mSearch_send_object);
        // Typing into the search box narrows the four groups down to the single matching group
        // after a short pause.
        App.type(groups, R.id.mSearch_send_object, "数学");
        App.wait(300);
        assertEquals(1, ((ListView) groups.findViewById(R.id.mlistview_messageObject)).getAdapter().getCount());
        row(groups, R.id.mlistview_messageObject, 0).performClick();
        App.click(groups, R.id.confirm_object);
        // The picked group goes back as the Tag extra of the result intent; App.result hands that
        // intent to compose, which then shows the group name.
        assertEquals("12*dept", shadowOf(groups).getResultIntent().getStringExtra("Tag"));
        App.result(compose, groups);
        assertEquals("数学教研组", ((TextView) compose.findViewById(R.id.add_message_object)).getText().toString());

        App.click(compose, R.id.button_addmessage_send);
        assertEquals("请输入消息内容", App.toast());
        App.type(compose, R.id.add_message_content, "周五交试卷[:p]");
        App.click(compose, R.id.button_addmessage_send);
        App.wait(1000);
        assertEquals("发送成功", App.toast());
        // The stored row's recipients include the group member's account and leave out the
        // sender's own account.
        JsonObject stored = SchoolServer.get().first("messages", "MessageContent", "周五交试卷[:p]");
        String recipients = stored.get("recipients").toString();
        assertTrue(recipients, recipients.contains("\"13800000002\"") && !recipients.contains("\"13800000001\""));
        // A successful send starts a fresh list screen, which shows the new message next to the
        // message sent earlier.
        Activity list = App.next(compose);
        App.wait(1000);
        List<String> sent = App.texts(list);
        assertTrue(sent.toString(), sent.contains("周五交试卷[:p]") && sent.contains("请交本周教案"));
    }

    @Test
    public void aCheckIsRecordedForAStudentLookedUpByNumber() throws Exception {
        Activity check = App.menu(App.login("13800000001", "123456"), "个人检查");
        App.wait(1000);
        Spinner items = (Spinner) check.findViewById(R.id.check_item);
        // Three check items are offered; position 1 is chosen here, and the row checked at the end
        // must carry MoralEducationId 2.
        assertEquals(3, items.getAdapter().getCount());
        items.setSelection(1);
        App.wait(300);

        // Validation runs in three steps: an empty number, then a number that finds no student,
        // then a submit without a looked-up student. Each step gives its own toast, and the last
        // one ends with a full-width exclamation mark.
        App.click(check, R.id.affirm);
        assertEquals("请输入学号后再点击确认按钮", App.toast());
        App.type(check, R.id.stu_num, "999999");
        App.click(check, R.id.affirm);
        App.wait(800);
        assertEquals("请输入正确的学号后重试", App.toast());
        App.click(check, R.id.submit);
        App.wait(500);
        assertEquals("请输入正确的学号后重试！", App.toast());

        App.type(check, R.id.stu_num, "240101");
        App.click(check, R.id.affirm);
        App.wait(2000);
        // A valid lookup shows the class and name joined by a colon and loads the photo as a
        // bitmap.
        assertEquals("初一(1)班:张小明", ((TextView) check.findViewById(R.id.stu_message)).getText().toString());
        assertTrue(((ImageView) check.findViewById(R.id.stu_img)).getDrawable() instanceof BitmapDrawable);
        App.click(check, R.id.submit);
        App.wait(1000);
        assertEquals("提交成功！", App.toast());
        // LocalDate.toString gives yyyy-MM-dd, so RecordTime must be stored in that form to match.
        String today = LocalDate.now().toString();
        boolean stored = false;
        // The flag is ORed over every row for the student, so older checks of the same student
        // don't fail the test; one row that matches the item, the date and the teacher is enough.
        for (JsonObject row : SchoolServer.get().where("personalchecks", "StuId", "2001")) {
            stored |= row.get("MoralEducationId").getAsString().equals("2") && row.get("RecordTime").getAsString().equals(today)
                    && row.get("TeacherId").getAsString().equals("13800000001");
        }
        assertTrue(stored);
    }

    @Test
    public void myChecksAreFilteredAndARecordShowsTheStudentsPhoto() throws Exception {
        Activity check = App.menu(App.login("13800000001", "123456"), "个人检查");
        App.wait(1000);
        App.click(check, R.id.button_queryself);
        App.wait(1000);
        List<String> all = App.texts(check);
        // The self-query lists only checks recorded by this teacher: one seeded student appears,
        // another does not.
        assertTrue(all.toString(), all.contains("王芳") && !all.contains("李华"));

        // On this screen the submit button opens the filter popup.
        App.click(check, R.id.submit);
        App.wait(500);
        View filter = App.popup();
        filter.findViewById(R.id.rl_classcheckscreen_starttime).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        LocalDate from = LocalDate.now().minusDays(30);
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.wait(100);
        filter.findViewById(R.id.rl_classcheckscreen_classname).performClick();
        // Confirming the class popup without a change picks the class whose name is then shown in
        // the filter.
        App.popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("初一(2)班", ((TextView) filter.findViewById(R.id.textview_classcheckscreen_moraleducationname)).getText().toString());
        filter.findViewById(R.id.queren).performClick();
        App.wait(1000);
        ListView list = (ListView) check.findViewById(R.id.list_queryself);
        // The date and class filter leaves exactly one record.
        assertEquals(1, list.getAdapter().getCount());
        row(check, R.id.list_queryself, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity detail = App.next(check);
        App.wait(1500);
        List<String> texts = App.texts(detail);
        // The detail shows the student number, class and check item, and loads the student's photo
        // as a bitmap.
        assertTrue(texts.toString(), texts.contains("240201") && texts.contains("初一(2)班") && texts.contains("纪律检查"));
        assertTrue(((ImageView) detail.findViewById(R.id.deyu_item_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aStudentsGradesOfATerm() {
        Activity pick = App.menu(App.login("13800000001", "123456"), "学生成绩");
        App.wait(1500);
        // Each select checks the list size before choosing, so a spinner that has not loaded fails
        // here instead of silently selecting nothing.
        select(pick, R.id.spinner_gradeORclass, 0, 2);
        select(pick, R.id.spinner_student_name, 0, 2);
        select(pick, R.id.spinner_term, 1, 3);
        App.click(pick, R.id.inquire);
        Activity grades = App.next(pick);
        App.wait(1000);
        List<String> texts = App.texts(grades);
        // The slice from the first subject onward holds five fields per exam row: subject, a
        // second field, exam name, score and date. Two rows give the ten expected strings, with
        // the newest exam first.
        assertEquals(List.of("语文", "2", "期中考试", "92", "2025-11-10", "数学", "1", "月考", "78", "2025-10-08"),
                texts.subList(texts.indexOf("语文"), texts.size()));
    }

    @Test
    public void courseGradesOfMyClassesAndAClassSheetWithPapers() {
        Activity courses = App.menu(App.login("13800000001", "123456"), "课程成绩");
        App.wait(1000);
        ListView list = (ListView) courses.findViewById(R.id.listView1);
        // Only the two courses of this teacher's classes are listed.
        assertEquals(2, list.getAdapter().getCount());
        row(courses, R.id.listView1, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity sheet = App.next(courses);
        App.wait(1000);
        // The title joins term, exam, subject and class with hyphens.
        assertEquals("第一学期-期中考试-语文-初一(1)班", ((TextView) sheet.findViewById(R.id.course_name)).getText().toString());
        List<String> texts = App.texts(sheet);
        assertTrue(texts.toString(), texts.containsAll(List.of("240101", "张小明", "92", "240102", "李华", "95")));

        // Tapping the picture icon of the first student row starts a pager with two image URLs,
        // and the pager opens on page 1/2.
        row(sheet, R.id.class_grade_listview, 0).findViewById(R.id.pic_iv).performClick();
        Intent pager = shadowOf(sheet).peekNextStartedActivity();
        assertEquals(2, pager.getStringArrayExtra("image_urls").length);
        Activity pictures = App.next(sheet);
        assertTrue(App.texts(pictures).contains("1/2"));
    }

    /** Selects an entry of a spinner once its list has the expected size. */
    private static void select(Activity activity, int id, int position, int size) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        assertEquals(size, spinner.getAdapter().getCount());
        spinner.setSelection(position);
        // The pause lets the effects of the selection settle before the next spinner is read.
        App.wait(800);
    }

    /** The shown row of a list, after it is laid out. */
    private static View row(Activity activity, int listId, int position) {
        // Without the pause the list may not be laid out yet, and getChildAt would return null.
        // The position is a child index, so it equals the adapter position only while the list is
        // scrolled to the top.
        App.wait(200);
        return ((ListView) activity.findViewById(listId)).getChildAt(position);
    }
}
