/*
 * Drives the class-check, elective-course and elective roll-call screens as a logged-in teacher
 * against SchoolServer's seeded tables, and checks both what the lists, pickers and calendar show
 * and what ends up stored. Each test logs in, opens a screen through App.menu or App.home, and
 * waits for the server replies before reading adapters, texts or toasts. The helpers work in
 * layers: drag moves a PickerView by whole rows and chooseCourse uses it to pick a roll-call
 * course. slots(Activity) taps every lesson slot and keys the intents they start by lesson date,
 * and present reads the tick images of a roll-call list.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivino.DutyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

/** Class checks, elective courses and the elective roll call. */
@RunWith(AppRunner.class)
public class ClassCheckTest {
    /**
     * Lesson-slot TextView ids of one calendar row, index 0 being Sunday through 6 Saturday;
     * slots(Activity) treats index 0 specially because that slot's lesson falls a week after the
     * date shown above it.
     */
    private static final int[] SLOTS = {R.id.conentzore_tv_item, R.id.conentone_tv_item, R.id.conenttow_tv_item,
            R.id.conentthere_tv_item, R.id.conentfore_tv_item, R.id.conentfif_tv_item, R.id.conentsix_tv_item};
    /**
     * Date TextView ids in the same Sunday-first order, compared with the row's first Sunday plus
     * the column index.
     */
    private static final int[] DAYS = {R.id.weekzore_tv_item, R.id.weekone_tv_item, R.id.weektow_tv_item,
            R.id.weekthere_tv_item, R.id.weekfore_tv_item, R.id.weekfifv_tv_item, R.id.weeksix_tv_item};

    @Test
    public void classCheckListShowsTodayAndItsFilterNarrowsIt() {
        // The unfiltered list holds 3 rows, while cancelling the filter later gives 5, so the
        // first load is narrower than a cleared filter.
        Activity list = App.menu(App.login("13800000001", "123456"), "班级检查");
        App.wait(1500);
        ListView rows = (ListView) list.findViewById(R.id.listview_classcheck);
        assertEquals(3, rows.getAdapter().getCount());

        // button_forward opens the filter popup; App.popup returns its content view, and the
        // filter's text fields are read from it.
        App.click(list, R.id.button_forward);
        View filter = App.popup();
        filter.findViewById(R.id.rl_classcheckscreen_starttime).performClick();
        // DatePicker months are zero-based, hence getMonthValue() - 1 below.
        LocalDate from = LocalDate.now().minusDays(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.wait(200);
        // The chosen start date is shown in yyyy-MM-dd form, which is what LocalDate.toString
        // yields.
        assertEquals(from.toString(), text(filter, R.id.textview_classcheckscreen_starttime));

        filter.findViewById(R.id.rl_classcheckscreen_moraleducationname).performClick();
        App.wait(1000);
        View picker = App.popup();
        // Dragging by -1 row moves the picker one entry up, away from the earlier entries, which
        // lands on 早操检查.
        drag(picker.findViewById(R.id.pv_choice_str), -1);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("早操检查", text(filter, R.id.textview_classcheckscreen_moraleducationname));
        filter.findViewById(R.id.rl_classcheckscreen_class).performClick();
        App.wait(1000);
        // Confirming the class picker without dragging keeps its initial entry, 初一(2)班.
        App.popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("初一(2)班", text(filter, R.id.textview_classcheckscreen_class));

        filter.findViewById(R.id.queren).performClick();
        App.wait(1500);
        assertEquals(1, rows.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(0);
        // Joining the four fields into one string lets a single assertion show every mismatch at
        // once; the record's date must equal the 10-days-ago start date.
        assertEquals("早操检查 初一(2)班 4 " + from, row.get("MoralEducationName") + " " + row.get("ClassName") + " "
                + row.get("RecordCount") + " " + row.get("RecordTime"));

        App.click(list, R.id.button_forward);
        // quxiao clears the filter, and the reload yields 5 rows.
        App.popup().findViewById(R.id.quxiao).performClick();
        App.wait(1500);
        assertEquals(5, rows.getAdapter().getCount());
    }

    @Test
    public void electiveCoursesListsTheCoursesITeach() {
        Activity courses = App.menu(App.login("13800000001", "123456"), "选修课程");
        App.wait(1500);
        assertEquals(3, ((ListView) courses.findViewById(R.id.lv_couse_list)).getAdapter().getCount());
        List<String> texts = App.texts(courses);
        // App.texts gathers text from the whole activity, so this checks only that each value
        // appears somewhere, not which row holds it.
        for (String shown : new String[] {"围棋", "围棋一班", "王老师", "1001", "科技楼301", "3", "30", "机器人"}) {
            assertTrue(shown, texts.contains(shown));
        }
    }

    @Test
    public void courseDetailShowsItsGradesAndTimes() {
        Activity detail = openCourse();
        // The decor view is the search root because text takes a View; grades are joined with "，",
        // and each time reads 周N第M节.
        assertEquals("初一，初二", text(detail.getWindow().getDecorView(), R.id.tv_object));
        assertEquals("周1第7节，周4第8节", text(detail.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("科技楼301", text(detail.getWindow().getDecorView(), R.id.tv_location));
    }

    @Test
    public void selectedStudentsListsWhoChoseTheCourse() {
        Activity detail = openCourse();
        App.click(detail, R.id.btn_see);
        Activity students = App.next(detail);
        App.wait(300);
        List<String> texts = App.texts(students);
        // containsAll checks the header cells and all three students regardless of order.
        assertTrue(texts.containsAll(List.of("学号", "姓名", "班级", "2001", "张小明", "初一(1)班", "2002", "李华", "2003", "王芳", "初一(2)班")));
    }

    @Test
    public void rollCallCalendarShowsTheTermWeeksAndTheChosenCourseSlots() throws Exception {
        Activity roll = App.home(App.login("13800000001", "123456"), "选修点名");
        App.wait(1500);
        ListView weeks = (ListView) roll.findViewById(R.id.list_contnet);
        assertEquals(20, weeks.getAdapter().getCount());
        // the first row is the week of the term's first day (the 1st of the month before last), Sunday first
        LocalDate sunday = LocalDate.now().withDayOfMonth(1).minusMonths(2).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        // getView with a null convertView inflates a fresh row, so the check does not depend on
        // which rows the ListView has laid out.
        View first = weeks.getAdapter().getView(0, null, weeks);
        assertEquals("1周", text(first, R.id.week_tv_item));
        for (int day = 0; day < 7; day++) {
            // E.g. if the term starts 2026-03-01, a Sunday, previousOrSame keeps that day and the
            // row reads 1 through 7.
            assertEquals(String.valueOf(sunday.plusDays(day).getDayOfMonth()), text(first, DAYS[day]));
        }

        // A drag of 0 rows keeps the picker's middle entry, which is the 机器人 course.
        chooseCourse(roll, 0);
        assertEquals("机器人 - 机器人班 - 科技楼402", text(roll.getWindow().getDecorView(), R.id.electiveroll_tv));
        // Row 3 is the fourth week; with Sunday at index 0, index 3 is Wednesday, the only day
        // this course uses.
        assertEquals(List.of("", "", "", "第7节", "", "", ""), slots(weeks, 3));

        chooseCourse(roll, 1);
        assertEquals("围棋 - 围棋一班 - 科技楼301", text(roll.getWindow().getDecorView(), R.id.electiveroll_tv));
        // One row down shows the earlier entry, 围棋, whose Monday and Thursday slots match the
        // 周1第7节，周4第8节 seen on its detail screen.
        assertEquals(List.of("", "第7节", "", "", "第8节", "", ""), slots(weeks, 3));

        // a term begun on a Monday in mid-month, in a month that ends on a Saturday: every row keeps its week
        JsonObject term = SchoolServer.get().first("electiveterms", "SchoolId", "1");
        // The term row is changed in place on the server, and the finally block puts BeginDate
        // back so later tests see the seeded term.
        String begin = term.get("BeginDate").getAsString();
        term.addProperty("BeginDate", "2026/10/12 0:00:00");
        try {
            // A fresh login and screen load make the calendar build from the changed term.
            roll = App.home(App.login("13800000001", "123456"), "选修点名");
            App.wait(1500);
            weeks = (ListView) roll.findViewById(R.id.list_contnet);
            for (int row = 0; row < 20; row++) {
                View shown = weeks.getAdapter().getView(row, null, weeks);
                assertEquals((row + 1) + "周", text(shown, R.id.week_tv_item));
                // 2026-10-12 is a Monday, so the first Sunday is 2026-10-11; rows 0 to 2 show 11,
                // 18 and 25, and row 3 crosses into November and shows 1.
                assertEquals(String.valueOf(LocalDate.of(2026, 10, 11).plusWeeks(row).getDayOfMonth()), text(shown, DAYS[0]));
            }
        } finally {
            term.addProperty("BeginDate", begin);
        }
    }

    @Test
    public void rollCallWithoutCoursesSaysThereIsNoData() {
        Activity roll = App.home(App.login("13800000002", "123456"), "选修点名");
        App.wait(1500);
        // This account has no elective courses, so tapping the course chooser only toasts.
        App.click(roll, R.id.ll_eleceroll_as);
        assertEquals("没有数据！", App.toast());
    }

    @Test
    public void todaysRollCallIsTakenAndStored() throws Exception {
        Activity roll = App.home(App.login("13800000001", "123456"), "选修点名");
        App.wait(1500);
        // The sign stored later is looked up under SelectID "3", so the course one row up from the
        // middle must be that one.
        chooseCourse(roll, -1);
        // slots(roll) collects one intent per reachable lesson date; starting today's intent again
        // opens the editable roll call.
        Activity detail = App.start(slots(roll).get(LocalDate.now()));
        App.wait(1500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_forward).getVisibility());
        ListView students = (ListView) detail.findViewById(R.id.list_contnet);
        // Both students start ticked present before any change.
        assertEquals(List.of(true, true), present(students));

        // Clicking item 1 toggles the second student off.
        students.performItemClick(null, 1, 1);
        assertEquals(List.of(true, false), present(students));
        App.click(detail, R.id.button_forward);
        App.wait(1000);
        assertEquals("数据提交成功", App.toast());
        assertTrue(detail.isFinishing());
        JsonObject stored = null;
        // Every sign dated today is scanned and the last with SelectID "3" is kept; if there is
        // none, stored stays null and the next line throws instead of failing an assertion.
        for (JsonObject sign : SchoolServer.get().where("electivesigns", "datetime", LocalDate.now().toString())) {
            stored = "3".equals(sign.get("SelectID").getAsString()) ? sign : stored;
        }
        // Only the still-ticked student's number is stored.
        assertEquals("2001", stored.get("studentnumbers").getAsString());
    }

    @Test
    public void onlyReachedSlotsOpenAndOnlyTodaysCanBeChanged() throws Exception {
        Activity roll = App.home(App.login("13800000001", "123456"), "选修点名");
        App.wait(1500);
        chooseCourse(roll, -1);
        Map<LocalDate, Intent> opened = slots(roll);
        LocalDate today = LocalDate.now();
        LocalDate start = LocalDate.now().withDayOfMonth(1).minusMonths(2).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        // every lesson day from the first Monday up to today opens, none after it
        assertEquals(ChronoUnit.DAYS.between(start, today), opened.size());
        assertTrue(opened.containsKey(today));
        assertTrue(opened.keySet().stream().allMatch(day -> !day.isAfter(today)));

        // a past lesson shows the roll call stored for it and can't be changed
        Intent past = opened.get(today.minusDays(7));
        // A stored sign with only 2003 present is added under the past lesson's TimeID so the
        // detail screen has something to show.
        SchoolServer.get().table("electivesigns").add(SchoolServer.object("SelectID", "3", "timeId",
                past.getStringExtra("TimeID"), "datetime", today.minusDays(7).toString(), "studentnumbers", "2003"));
        Activity detail = App.start(past);
        App.wait(1500);
        assertEquals(View.GONE, detail.findViewById(R.id.button_forward).getVisibility());
        ListView students = (ListView) detail.findViewById(R.id.list_contnet);
        // The ticks follow the stored sign: the first student absent, the second present.
        assertEquals(List.of(false, true), present(students));
        // performItemClick returns false when no item-click listener ran, so tapping a past lesson
        // changes nothing.
        assertFalse(students.performItemClick(null, 0, 0));
        assertEquals(List.of(false, true), present(students));

        // today's lesson with nobody present sends nothing
        detail = App.start(opened.get(today));
        App.wait(1500);
        students = (ListView) detail.findViewById(R.id.list_contnet);
        // Every student still present is unticked, leaving nobody present.
        for (int i = 0; i < 2; i++) {
            if (present(students).get(i)) {
                students.performItemClick(null, i, i);
            }
        }
        // Request counts before and after the submit must match, which proves that no request
        // reached ElectiveCourse.ashx.
        int signs = SchoolServer.get().served("ElectiveCourse.ashx");
        App.click(detail, R.id.button_forward);
        App.wait(500);
        assertEquals("数据不能为空", App.toast());
        assertEquals(signs, SchoolServer.get().served("ElectiveCourse.ashx"));
        assertFalse(detail.isFinishing());
    }

    /** Logs in, opens 选修课程 and its first course (围棋). */
    private static Activity openCourse() {
        Activity courses = App.menu(App.login("13800000001", "123456"), "选修课程");
        App.wait(1500);
        ((ListView) courses.findViewById(R.id.lv_couse_list)).getChildAt(0).findViewById(R.id.ll_item).performClick();
        Activity detail = App.next(courses);
        App.wait(1500);
        return detail;
    }

    /** Opens the course picker, drags it rows rows down from the middle entry, confirms and waits for the slots. */
    private static void chooseCourse(Activity roll, int rows) {
        App.click(roll, R.id.ll_eleceroll_as);
        View picker = App.popup();
        // This uses the same picker as the class-check filter, so the same row arithmetic applies.
        drag(picker.findViewById(R.id.pv_choice_str), rows);
        picker.findViewById(R.id.tv_confirm).performClick();
        App.wait(1500);
    }

    /** Drags a PickerView by whole rows (its row is twice its 20sp text): down shows earlier entries. */
    private static void drag(View picker, int rows) {
        // E.g. at a density and font scale of 1, 20sp is 20px and one row is 40px, so a drag of -1
        // moves from y 200 to 160.
        float dy = rows * 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, picker.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so the picker sees them as one gesture: down,
        // move and up, 50ms apart.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
    }

    /** The slot texts of one calendar row, Sunday first. */
    private static List<String> slots(ListView weeks, int row) {
        View view = weeks.getAdapter().getView(row, null, weeks);
        List<String> texts = new ArrayList<>();
        for (int id : SLOTS) {
            texts.add(text(view, id));
        }
        return texts;
    }

    /** Taps every lesson of the calendar; the screens they start, by the lesson's date. */
    private static Map<LocalDate, Intent> slots(Activity roll) {
        ListView weeks = (ListView) roll.findViewById(R.id.list_contnet);
        ListAdapter adapter = weeks.getAdapter();
        // LinkedHashMap keeps the dates in calendar order.
        Map<LocalDate, Intent> opened = new LinkedHashMap<>();
        for (int row = 0; row < adapter.getCount(); row++) {
            View view = adapter.getView(row, null, weeks);
            for (int id : SLOTS) {
                // An empty slot has no lesson, so it is not tapped.
                if (text(view, id).isEmpty()) {
                    continue;
                }
                view.findViewById(id).performClick();
                // A slot that starts nothing yields null and is left out, which is how lessons
                // after today stay out of the map; getNextStartedActivity also consumes the
                // intent, so each tap sees only its own.
                Intent intent = shadowOf(roll).getNextStartedActivity();
                if (intent != null) {
                    @SuppressWarnings("unchecked")
                    List<DutyBean> days = (List<DutyBean>) intent.getSerializableExtra("selectList");
                    // selectList carries the lessons and p the tapped index; e.g. a mark of
                    // "2026/3/2" parses to 2026-03-02 with the yyyy/M/d pattern.
                    LocalDate day = LocalDate.parse(days.get(intent.getIntExtra("p", 0)).getMark(), DateTimeFormatter.ofPattern("yyyy/M/d"));
                    // put returns the previous value, so null proves that no two slots open the
                    // same date.
                    assertNull(opened.put(day, intent));
                    // a weekday's lesson sits under its date (Sunday's is the Sunday after the row)
                    View date = ((ViewGroup) view.findViewById(id).getParent()).getChildAt(0);
                    // For the Sunday slot the date shown is 7 days before the lesson; for other
                    // slots it is the lesson date itself.
                    assertEquals(String.valueOf(day.minusDays(id == R.id.conentzore_tv_item ? 7 : 0).getDayOfMonth()),
                            ((TextView) date).getText().toString());
                }
            }
        }
        return opened;
    }

    /** Whether each student of the roll call is ticked present. */
    private static List<Boolean> present(ListView students) {
        List<Boolean> present = new ArrayList<>();
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            // A student counts as present when the tick ImageView has a drawable, and absent when
            // it has none.
            present.add(((ImageView) students.getAdapter().getView(i, null, students).findViewById(R.id.imageView1)).getDrawable() != null);
        }
        return present;
    }

    private static String text(View root, int id) {
        // Casts without checking, so an id that is not a TextView fails with ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
