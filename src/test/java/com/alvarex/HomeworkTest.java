/*
 * Exercises homework management, the teacher timetable and the teacher log as a logged-in teacher,
 * checking each screen against SchoolServer's seeded tables and the rows stored after each action.
 * Tests move between activities with App.menu, App.home and App.next, pass results back with
 * App.result, and wait for server replies before reading adapters or toasts. Small helpers read
 * homework-list map rows, confirm the latest alert dialog, read a timetable cell by its computed
 * view id, and find a teacher-log row by its content. Several tests delete, add or remove and
 * re-add server rows, and their later assertions depend on those changes.
 */
package com.alvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvarex.bean.TeacherLogBean;
import com.alvarex.job.DetailedJobInfoActivity;
import com.alvarex.job.JobEditActivity;
import com.alvarex.job.JobListActivity;
import com.alvarex.job.util.DB;
import com.alvarex.job.util.Prade;
import com.alvarex.schedule.MyScheduleActivity;
import com.alvarex.schedule.TeacherNameActivity;
import com.alvarex.schedule.ditailsSchenulActivity;
import com.alvarex.teacherLog.TeacherLogAdd;
import com.alvarex.teacherLog.TeacherLogDetial;
import com.photo.utile.Bimp;
import com.photo.utile.ImageItem;
import com.system.photo.show.AlbumActivity;
import com.system.photo.show.ImagePagerActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import schoolserver.SchoolServer;

/** Homework, timetables and the teacher log. */
@RunWith(AppRunner.class)
public class HomeworkTest {
    private static String listed(Activity list, int position, String key) {
        // Rows are maps keyed by field name; a draft row has a null "Id".
        return (String) ((Map<?, ?>) ((ListView) list.findViewById(R.id.listview_joblist)).getAdapter().getItem(position)).get(key);
    }

    private static int count(Activity list) {
        return ((ListView) list.findViewById(R.id.listview_joblist)).getAdapter().getCount();
    }

    private static void confirm() {
        // Presses the positive button of the most recent alert dialog, then waits for the server
        // reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.wait(1500);
    }

    @Test
    public void homeworkListShowsDraftsFirstAndLongPressDeletesDraftsAndServerRows() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Prade draft = new Prade();
        draft.setCourseName("书法");
        draft.setClassName("初一(1)班");
        // The draft is created before the list opens, so the list shows it at row 0 with no Id.
        new DB(App.context()).saveDraft(draft, null);
        Activity list = App.menu(main, "作业管理");
        App.wait(1500);
        assertTrue(list instanceof JobListActivity);
        assertEquals("书法", listed(list, 0, "CourseName"));
        assertNull(listed(list, 0, "Id"));
        int rows = count(list);
        ListView view = (ListView) list.findViewById(R.id.listview_joblist);
        int server = -1;
        // The search starts at row 1 because row 0 is the draft; if Id "2" is absent, server stays
        // -1.
        for (int i = 1; i < rows; i++) {
            if ("2".equals(listed(list, i, "Id"))) {
                server = i;
            }
        }
        // The long-press listener is called directly with a null view, which is all the handler
        // needs here.
        view.getOnItemLongClickListener().onItemLongClick(view, null, server, server);
        confirm();
        assertNull(SchoolServer.get().first("homework", "Id", "2"));
        assertEquals("删除作业成功", App.toast());
        assertEquals(rows - 1, count(list));

        // Row 0 is the draft; afterwards the list has shrunk by two, and row 0 has an Id, so the
        // draft is gone.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        confirm();
        assertEquals(rows - 2, count(list));
        assertTrue(listed(list, 0, "Id") != null);
    }

    @Test
    public void writtenHomeworkIsSavedAsDraftThenPublished() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity list = App.menu(main, "作业管理");
        App.wait(1000);
        App.click(list, R.id.button_message_add);
        Activity editor = App.next(list);
        assertTrue(editor instanceof JobEditActivity);
        App.wait(1000);
        App.click(editor, R.id.button_forward);
        // Saving is refused until a subject is chosen.
        assertEquals("请选择科目", App.toast());

        App.click(editor, R.id.rl_jobedit_subjecttv);
        Activity subject = App.next(editor);
        App.wait(1000);
        ListView subjects = (ListView) subject.findViewById(R.id.listview_jobfind_setsubject);
        assertEquals("语文", ((Map<?, ?>) subjects.getAdapter().getItem(0)).get("CourseName"));
        subjects.performItemClick(null, 0, 0);
        // App.result hands the subject screen's result back to the editor.
        App.result(editor, subject);
        App.click(editor, R.id.rl_jobedit_classtv);
        // Dialog item 1 is the class that later shows as 初一(2)班.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The & checks that the text survives the round trip unchanged, since the stored row is
        // found by its exact Descriptions.
        App.type(editor, R.id.et_jobedit_content, "朗读课文三遍 & 抄写生字");
        App.click(editor, R.id.tv_jobedit_addimage);
        assertTrue(App.next(editor) instanceof AlbumActivity);
        // A real 8x8 PNG is written so that its bytes can be compared with the file the server
        // keeps.
        File picture = new File(App.context().getFilesDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem picked = new ImageItem();
        picked.setImagePath(picture.getPath());
        Bimp.tempSelectBitmap.add(picked);
        // Bimp.tempSelectBitmap is a static list; the grid shows the picture after onResume, so
        // the editor picks up the selection on resume.
        new Instrumentation().callActivityOnResume(editor);
        assertEquals(1, ((GridView) editor.findViewById(R.id.gv_jobedit_image)).getAdapter().getCount());
        App.click(editor, R.id.btn_jobedit_save);
        assertEquals("已保存到草稿", App.toast());

        // Saving a draft opens the draft list, whose first row is the class just chosen.
        Activity drafts = App.next(editor);
        App.wait(1000);
        assertEquals("初一(2)班", listed(drafts, 0, "ClassName"));
        ((ListView) drafts.findViewById(R.id.listview_joblist)).performItemClick(null, 0, 0);
        Activity again = App.next(drafts);
        assertEquals("语文", ((TextView) again.findViewById(R.id.tv_jobedit_subject)).getText().toString());
        assertEquals(1, ((GridView) again.findViewById(R.id.gv_jobedit_image)).getAdapter().getCount());
        App.click(again, R.id.button_forward);
        // Publishing also needs a hand-in date.
        assertEquals("请选择上交日期", App.toast());
        App.click(again, R.id.rl_jobedit_handtimetv);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is December, shown as 2026-12-23.
        picker.updateDate(2026, 11, 23);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.wait(200);
        assertEquals("2026-12-23", ((TextView) again.findViewById(R.id.tv_jobedit_handtime)).getText().toString());
        App.click(again, R.id.button_forward);
        App.wait(1500);
        assertEquals("作业发布成功", App.toast());
        JsonObject stored = SchoolServer.get().first("homework", "Descriptions", "朗读课文三遍 & 抄写生字");
        assertEquals("初一(2)班", stored.get("ClassName").getAsString());
        assertEquals("2026-12-23", stored.get("SubmissionTime").getAsString());
        assertEquals(1, stored.getAsJsonArray("pic").size());
        // The stored picture Url is turned into a served address, and the downloaded bytes must
        // equal the PNG written above.
        String address = SchoolServer.get().fileUrl(stored.getAsJsonArray("pic").get(0).getAsJsonObject().get("Url").getAsString());
        try (InputStream served = new URL(address).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }

        Activity published = App.next(again);
        App.wait(1000);
        // The published homework is the last row, and row 0 has an Id, so the draft was not kept
        // after publishing.
        assertEquals(stored.get("Id").getAsString(), listed(published, count(published) - 1, "Id"));
        assertTrue(listed(published, 0, "Id") != null);
    }

    @Test
    public void homeworkDetailShowsItsFieldsAndOpensThePictures() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity list = App.menu(main, "作业管理");
        App.wait(1000);
        // Clicks the row whose Id is "1" wherever it sits in the list.
        for (int i = 0; i < count(list); i++) {
            if ("1".equals(listed(list, i, "Id"))) {
                ((ListView) list.findViewById(R.id.listview_joblist)).performItemClick(null, i, i);
            }
        }
        Activity detail = App.next(list);
        assertTrue(detail instanceof DetailedJobInfoActivity);
        App.wait(1000);
        assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("王老师", "初一(1)班", "语文",
                "2026-12-14", "2026-12-16", "背诵《春》第一段")));
        GridView pictures = (GridView) detail.findViewById(R.id.gridview_detailedjobinfo_image);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping picture 1 opens the pager with both URLs and index 1.
        pictures.performItemClick(null, 1, 1);
        Activity pager = App.next(detail);
        assertTrue(pager instanceof ImagePagerActivity);
        assertEquals(2, pager.getIntent().getStringArrayExtra("image_urls").length);
        assertEquals(1, pager.getIntent().getIntExtra("image_index", 0));
    }

    private static String cell(Activity schedule, int period, int day) {
        // Cell view ids are period * 10 + day; e.g. period 4, day 3 gives id 43, and id 11 is the
        // Monday first-period cell clicked below.
        return ((TextView) schedule.findViewById(period * 10 + day)).getText().toString();
    }

    @Test
    public void timetableShowsTheDefaultTermsLessonsAndAnotherTeachers() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity schedule = App.menu(main, "教师课表");
        assertTrue(schedule instanceof MyScheduleActivity);
        App.wait(2000);
        assertEquals("语文初一1班", cell(schedule, 1, 1));
        assertEquals("语文初一1班", cell(schedule, 2, 1));
        assertEquals("语文\n初一2班", cell(schedule, 4, 3));
        assertEquals("", cell(schedule, 6, 5));
        schedule.findViewById(11).performClick();
        Activity lesson = App.next(schedule);
        assertTrue(lesson instanceof ditailsSchenulActivity);
        assertTrue(App.texts(lesson).contains("节    次：周1  1—2"));

        // The title opens the week list; choosing index 2 shows week 3 and adds a Friday period-2
        // lesson while Monday's stays.
        App.click(schedule, R.id.text_title);
        ListView weeks = (ListView) App.popup().findViewById(R.id.mListView);
        assertEquals(3, weeks.getAdapter().getCount());
        assertEquals("", cell(schedule, 2, 5));
        weeks.performItemClick(null, 2, 2);
        App.wait(1500);
        assertEquals("周次：3", ((TextView) schedule.findViewById(R.id.text_title)).getText().toString());
        assertEquals("班会\n初一1班", cell(schedule, 2, 5));
        assertEquals("语文初一1班", cell(schedule, 1, 1));

        App.click(schedule, R.id.check_tachert);
        Activity teachers = App.next(schedule);
        assertTrue(teachers instanceof TeacherNameActivity);
        App.wait(1000);
        ListView names = (ListView) teachers.findViewById(R.id.lv_school_choice);
        assertTrue(App.texts(teachers).containsAll(java.util.Arrays.asList("王老师", "李老师")));
        shadowOf(teachers).setCurrentFocus(teachers.findViewById(R.id.et_input_schoolName));
        // Searching for 李 narrows the teacher list to one row.
        App.type(teachers, R.id.et_input_schoolName, "李");
        App.click(teachers, R.id.tv_school_search);
        App.wait(1000);
        assertEquals(1, names.getAdapter().getCount());
        names.performItemClick(null, 0, 0);
        App.result(schedule, teachers);
        App.wait(1500);
        assertEquals("李老师", ((TextView) schedule.findViewById(R.id.check_tachert)).getText().toString());
        // The other teacher's lessons replace the first teacher's, so Monday period 1 is now
        // empty.
        assertEquals("数学\n初一2班", cell(schedule, 3, 2));
        assertEquals("", cell(schedule, 1, 1));
        assertEquals("", cell(schedule, 5, 4));
    }

    @Test
    public void timetableWithoutADefaultTermAsksForOne() throws Exception {
        // This account has no default term; the unchanged request count shows that choosing a
        // teacher sends nothing to TeacherSchedule.ashx.
        Activity main = App.login("13800000021", "123456");
        int asked = SchoolServer.get().served("TeacherSchedule.ashx");
        Activity schedule = App.menu(main, "教师课表");
        App.wait(2000);
        App.click(schedule, R.id.check_tachert);
        Activity teachers = App.next(schedule);
        App.wait(1000);
        ((ListView) teachers.findViewById(R.id.lv_school_choice)).performItemClick(null, 0, 0);
        App.result(schedule, teachers);
        assertEquals("请先配置好默认学期", App.toast());
        assertEquals(asked, SchoolServer.get().served("TeacherSchedule.ashx"));
    }

    private static int logRow(Activity log, String content) {
        // Returns the first row holding a TeacherLogBean with that content, or -1; rows of other
        // types are skipped, and callers expect matches above row 0.
        Adapter adapter = ((ListView) log.findViewById(R.id.teacher_log_ListView)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TeacherLogBean && content.equals(((TeacherLogBean) item).getContent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void teacherLogListsTheDefaultTermAndArrowsSwitchTerms() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity log = App.home(main, "教师日志");
        App.wait(1500);
        TextView term = (TextView) log.findViewById(R.id.teacher_log_time);
        // The default term opens first; the left arrow moves to earlier terms and the right arrow
        // to later ones.
        assertEquals("2025-2026学年第一学期", term.getText().toString());
        assertTrue(logRow(log, "朗读课文") > 0);
        assertEquals(-1, logRow(log, "有理数"));
        App.click(log, R.id.iv_teacher_left);
        App.wait(1000);
        assertEquals("2024-2025学年第二学期", term.getText().toString());
        assertTrue(logRow(log, "作文讲评") > 0);
        assertEquals(-1, logRow(log, "朗读课文"));
        App.click(log, R.id.iv_teacher_left);
        // At the earliest term the left arrow only toasts, so no wait is needed.
        assertEquals("没有了", App.toast());
        App.click(log, R.id.iv_teacher_right);
        App.wait(1000);
        // Two steps right from the earliest term pass the default term and reach the following
        // one, which lacks the default term's logs.
        App.click(log, R.id.iv_teacher_right);
        App.wait(1000);
        assertEquals("2025-2026学年第二学期", term.getText().toString());
        assertEquals(-1, logRow(log, "朗读课文"));
    }

    @Test
    public void addingATeacherLogChecksItsFieldsThenSavesItToTheTerm() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity log = App.home(main, "教师日志");
        App.wait(1500);
        App.click(log, R.id.button_forward);
        Activity add = App.next(log);
        assertTrue(add instanceof TeacherLogAdd);
        App.click(add, R.id.button_forward);
        // Fields are checked in order: 节次 fails first, and after the other fields are filled 点名 is
        // the next one missing.
        assertEquals("节次不能为空", App.toast());
        App.type(add, R.id.et_log_jieci, "3");
        App.type(add, R.id.et_log_class, "初一(1)班");
        App.type(add, R.id.et_log_content, "古诗两首 & 默写");
        App.type(add, R.id.et_log_jilv, "良好");
        App.type(add, R.id.et_log_homework, "背诵");
        App.click(add, R.id.button_forward);
        assertEquals("点名不能为空", App.toast());
        App.type(add, R.id.et_log_dianming, "全到");
        ((Spinner) add.findViewById(R.id.sp_log_day)).setSelection(2);
        App.click(add, R.id.button_forward);
        App.wait(1500);
        assertEquals("成功保存", App.toast());
        assertTrue(add.isFinishing());
        JsonObject stored = SchoolServer.get().first("teacherlogs", "content", "古诗两首 & 默写");
        // The stored term is the default term's id as the server holds it.
        assertEquals("11", stored.get("term").getAsString());
        assertEquals("星期三", stored.get("day").getAsString());

        Activity again = App.home(main, "教师日志");
        App.wait(1500);
        assertTrue(logRow(again, "古诗两首 & 默写") > 0);
    }

    @Test
    public void aTeacherLogIsShownLockedEditedAndDeleted() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity log = App.home(main, "教师日志");
        App.wait(1500);
        int row = logRow(log, "期中复习");
        ((ListView) log.findViewById(R.id.teacher_log_ListView)).performItemClick(null, row, row);
        Activity detail = App.next(log);
        assertTrue(detail instanceof TeacherLogDetial);
        App.wait(1000);
        assertEquals("星期四", ((Spinner) detail.findViewById(R.id.sp_log_day)).getSelectedItem());
        assertEquals("第8周", ((Spinner) detail.findViewById(R.id.sp_log_week)).getSelectedItem());
        // The detail opens read-only; the first forward click unlocks the fields and later clicks
        // save them.
        assertFalse(detail.findViewById(R.id.et_log_content).isEnabled());
        App.click(detail, R.id.button_forward);
        assertTrue(detail.findViewById(R.id.et_log_content).isEnabled());
        App.type(detail, R.id.et_log_class, "");
        App.click(detail, R.id.button_forward);
        // An emptied class field blocks saving.
        assertEquals("班级不能为空", App.toast());
        App.type(detail, R.id.et_log_class, "初一(1)班");
        App.type(detail, R.id.et_log_content, "期中复习 讲评试卷");
        App.click(detail, R.id.button_forward);
        App.wait(1000);
        assertEquals("保存成功", App.toast());
        JsonObject stored = SchoolServer.get().first("teacherlogs", "id", "4");
        assertEquals("期中复习 讲评试卷", stored.get("content").getAsString());
        assertEquals("初一(1)班", stored.get("className").getAsString());

        Activity list = App.home(main, "教师日志");
        App.wait(1500);
        row = logRow(list, "期中复习 讲评试卷");
        ((ListView) list.findViewById(R.id.teacher_log_ListView)).performItemClick(null, row, row);
        Activity shown = App.next(list);
        App.wait(1000);
        // deleted elsewhere meanwhile: the delete fails and the log stays shown
        JsonObject edited = SchoolServer.get().first("teacherlogs", "id", "4");
        // The row is removed behind the screen's back, and the same object is re-added afterwards
        // so that the second delete finds it.
        SchoolServer.get().table("teacherlogs").remove(edited);
        App.click(shown, R.id.btn_teacher_log_delete);
        App.wait(1000);
        assertEquals("操作失败", App.toast());
        assertFalse(shown.isFinishing());
        SchoolServer.get().table("teacherlogs").add(edited);
        App.click(shown, R.id.btn_teacher_log_delete);
        App.wait(1000);
        assertEquals("删除成功", App.toast());
        assertNull(SchoolServer.get().first("teacherlogs", "id", "4"));
    }
}
