/*
 * Drives the app's calendar screens end to end through the App helpers and checks what they show
 * against rows of the SchoolServer, whose classes the app shares under AppRunner. Each test signs
 * in first, then opens a screen from the side menu or the home grid, and waits before reading
 * views, since the screens fill from the server after opening. Several tests add rows or change a
 * row of a server table in place. Those tests undo it in a finally block, because the tables
 * outlive each test and later tests expect the seeded term, duty and roster data. The private
 * helpers turn gestures, day taps, time picks and table reads into single calls.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvarex.nightstudyschedule.NightStuSch;
import com.alvarex.schoolCalendar.SchoolCalendarActivity;
import com.alvarex.schoolCalendar.ThereCalendarActivity;
import com.google.gson.JsonObject;
import com.mivino.CalendarActivity;
import com.mivino.DutyBean;
import com.mivino.DutyManage;
import com.mivino.PersonalCalendarAdd;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Term and school calendars, teacher duty, the personal calendar and the night-study roster. */
@RunWith(AppRunner.class)
public class CalendarTest {
    /**
     * Toast that the term calendar shows when a swipe or a tapped day falls outside the term; the
     * first test also uses it to stop its backward flings.
     */
    private static final String OUT_OF_RANGE = "超出范围，没有数据";

    /**
     * Walks the seeded term month by month: September opens week 1, the term crosses into January,
     * and it ends after week 22.
     */
    @Test
    public void termCalendarNumbersWeeksShowsLeadersAndPlansAndSwipesThroughTheTerm() {
        // App.menu picks a side-menu entry by its label on the main screen that login returns.
        Activity calendar = App.menu(App.login("13800000001", "123456"), "当期校历");
        assertTrue(calendar instanceof ThereCalendarActivity);
        // Waits before reading the month and texts, which the screen loads after it opens.
        App.wait(800);
        // The same TextView object is read after every fling, so it must be the view the activity
        // keeps updating.
        TextView month = (TextView) calendar.findViewById(R.id.tv_month);
        // back to the term's first month, whichever month today's date opened
        for (int i = 0; i < 12 && !OUT_OF_RANGE.equals(App.toast()); i++) {
            // A positive dx flings right, which moves one month back; the loop stops at the
            // out-of-range toast or after 12 flings, enough to cross any year back to the term's
            // start.
            fling(calendar, 200);
        }
        // Reaching the toast on the way back means the term's first month is shown, which for the
        // seeded term is September.
        assertEquals("九月", month.getText().toString());
        // Cell 0 of the duty grid holds the week label of the first row, not a day.
        assertEquals("1周", cell(calendar, 0).getData());
        assertTrue(App.texts(calendar).containsAll(List.of("第1周值周领导", "陈校长", "第1周校工作行事历", "开学典礼；新生入学教育")));

        // Tapping a day switches the leader and plan texts to that day's week: September 15 lies
        // in week 3.
        tapDay(calendar, "15");
        assertTrue(App.texts(calendar).containsAll(List.of("第3周值周领导", "陈校长", "各教研组制定教学计划")));

        // Negative dx moves forward one month.
        fling(calendar, -200);
        assertEquals("十月", month.getText().toString());
        assertTrue(App.texts(calendar).containsAll(List.of("第5周值周领导", "刘副校长", "国庆放假；假期安全教育")));
        // leaving the screen and coming back keeps the month that swipes go on from
        new Instrumentation().callActivityOnPause(calendar);
        new Instrumentation().callActivityOnResume(calendar);
        fling(calendar, -200);
        assertEquals("十一月", month.getText().toString());
        // Two more forward flings: November to December, then December to January.
        fling(calendar, -200);
        fling(calendar, -200);
        // the term runs into the next year
        assertEquals("一月", month.getText().toString());
        assertTrue(App.texts(calendar).contains("第18周值周领导"));
        // One fling past January gives the out-of-range toast and leaves the month unchanged.
        fling(calendar, -200);
        assertEquals(OUT_OF_RANGE, App.toast());
        assertEquals("一月", month.getText().toString());
        // January 31 starts a 23rd week, past the term's 22
        tapDay(calendar, "25");
        assertTrue(App.texts(calendar).containsAll(List.of("第22周值周领导", "期末考试；寒假安排")));
        // Clears the toast left by the last fling, so the toast checked after tapping the 31st can
        // only come from that tap.
        ShadowToast.reset();
        tapDay(calendar, "31");
        assertEquals(OUT_OF_RANGE, App.toast());
    }

    /**
     * Checks the week-based school calendar: week rows with week numbers, grey and red days, event
     * lines, and the toasts at both ends of the term.
     */
    @Test
    public void schoolCalendarShowsWeeksDayColoursAndEventsWithinTheTerm() {
        // App.home opens an entry of the home screen's grid by its label.
        Activity calendar = App.home(App.login("13800000001", "123456"), "校历");
        assertTrue(calendar instanceof SchoolCalendarActivity);
        App.wait(800);
        TextView heading = (TextView) calendar.findViewById(R.id.tvCurrentMonth);
        LocalDate today = LocalDate.now();
        // The heading always opens on today's month, wherever today falls relative to the term.
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", heading.getText().toString());
        // Steps back until the heading reads the term's first month; 40 steps bound the loop in
        // case that month is never reached.
        for (int i = 0; i < 40 && !heading.getText().toString().equals("2026年9月"); i++) {
            App.click(calendar, R.id.btnPreMonth);
            App.wait(300);
        }
        TableLayout table = (TableLayout) calendar.findViewById(R.id.tl_calendar);
        // One row before and one after the five week rows of September 2026.
        assertEquals(1 + 5 + 1, table.getChildCount());
        // week 1 runs from Monday August 31 (grey, last month's) to Sunday September 6 (red)
        assertEquals(List.of("1", "31", "1", "2", "3", "4", "5", "6"), rowTexts(table, 1));
        assertEquals(Color.GRAY, dayText(table, 1, 1).getCurrentTextColor());
        assertEquals(Color.RED, dayText(table, 1, 7).getCurrentTextColor());
        // An event line reads start~end, the event name and a trailing newline.
        assertTrue(App.texts(calendar).contains("2026-09-10~2026-09-10教师节\n"));

        // At the first month the previous button only toasts: the heading stays and the button is
        // not disabled.
        App.click(calendar, R.id.btnPreMonth);
        assertEquals("已经是第一周了", App.toast());
        assertEquals("2026年9月", heading.getText().toString());
        assertTrue(calendar.findViewById(R.id.btnPreMonth).isEnabled());

        // One step forward from the term's first month reaches October 2026.
        App.click(calendar, R.id.btnNextMonth);
        App.wait(300);
        assertEquals("2026年10月", heading.getText().toString());
        // the National Day holiday is red on a weekday
        assertEquals(List.of("5", "28", "29", "30", "1", "2", "3", "4"), rowTexts(table, 1));
        assertEquals(Color.RED, dayText(table, 1, 4).getCurrentTextColor());
        assertTrue(App.texts(calendar).contains("2026-10-01~2026-10-07国庆节放假\n"));

        // Moves forward until the last-week toast: October to January takes three moves and the
        // fourth toasts; 6 only bounds the loop.
        for (int i = 0; i < 6 && !"已经是最后一周了".equals(App.toast()); i++) {
            App.click(calendar, R.id.btnNextMonth);
            App.wait(300);
        }
        assertEquals("2027年1月", heading.getText().toString());
        // Column 0 of the fifth week row is the term's final week 22.
        assertEquals("22", rowTexts(table, 5).get(0));
    }

    /**
     * Moves the term's begin date so that today lies before it, then after it, and checks that the
     * month buttons still move from today's month.
     */
    @Test
    public void schoolCalendarOpenedOutsideTheTermKeepsItsMonthAndButtons() throws Exception {
        // The term row is changed in place, so the server serves the new BeginDate at once; the
        // finally restores the saved value.
        JsonObject term = SchoolServer.get().first("terms", "schoolId", "1");
        String begin = term.get("BeginDate").getAsString();
        LocalDate today = LocalDate.now();
        try {
            // a term that begins next year: no earlier month, and the next one still follows today's
            term.addProperty("BeginDate", today.plusYears(1).withMonth(9).withDayOfMonth(1).toString());
            Activity calendar = App.home(App.login("13800000001", "123456"), "校历");
            App.wait(800);
            App.click(calendar, R.id.btnPreMonth);
            assertEquals("已经是第一周了", App.toast());
            assertTrue(calendar.findViewById(R.id.btnPreMonth).isEnabled());
            App.click(calendar, R.id.btnNextMonth);
            App.wait(300);
            // Today's month plus one, for example March 2026 gives 2026年4月.
            LocalDate next = today.plusMonths(1);
            assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(calendar, R.id.tvCurrentMonth));

            // a term that ended last year: no later month, and the previous one still precedes today's
            term.addProperty("BeginDate", today.minusYears(2).withMonth(9).withDayOfMonth(1).toString());
            // Started directly so that the screen loads the term again with the changed date.
            calendar = App.start(new Intent(App.context(), SchoolCalendarActivity.class));
            App.wait(800);
            App.click(calendar, R.id.btnNextMonth);
            assertEquals("已经是最后一周了", App.toast());
            App.click(calendar, R.id.btnPreMonth);
            App.wait(300);
            LocalDate previous = today.minusMonths(1);
            assertEquals(previous.getYear() + "年" + previous.getMonthValue() + "月", text(calendar, R.id.tvCurrentMonth));
        } finally {
            term.addProperty("BeginDate", begin);
        }
    }

    /**
     * Reads the duty grid's cells and checks which days carry this teacher's duty mark.
     */
    @Test
    public void dutyCalendarMarksThisTeachersDutyDays() {
        Activity duty = App.menu(App.login("13800000001", "123456"), "教师值日");
        assertTrue(duty instanceof DutyManage);
        App.wait(800);
        GridView grid = (GridView) duty.findViewById(R.id.gridview_duty);
        List<String> months = new ArrayList<>();
        List<String> marked = new ArrayList<>();
        // Cells whose data ends in 月 are month headers; any other cell with a mark is a duty day
        // and is recorded with the latest header before it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DutyBean cell = (DutyBean) grid.getAdapter().getItem(i);
            if (cell.getData().endsWith("月")) {
                months.add(cell.getData());
            } else if (cell.getMark() != null) {
                // Each mark must name the signed-in teacher, never another one's duty.
                assertEquals("王老师", cell.getMark());
                marked.add(months.get(months.size() - 1) + cell.getData());
            }
        }
        // The term's five months, September to January, each appear once.
        assertEquals(List.of("9月", "10月", "11月", "12月", "1月"), months);
        // the duty of November 30 to December 4 spans two months; 李老师's September 14 to 18 isn't marked
        assertEquals(List.of("9月7", "9月8", "9月9", "9月10", "9月11", "11月30", "12月1", "12月2", "12月3", "12月4"), marked);
    }

    /**
     * Lists the entries of today and of a tapped day, deletes one, then fails to delete one the
     * server no longer holds.
     */
    @Test
    public void personalCalendarListsTheDaysEntriesAndDeletesOne() throws Exception {
        SchoolServer server = SchoolServer.get();
        LocalDate today = LocalDate.now();
        // Day 1 of this month, or day 2 when today is the 1st, so the other day always differs
        // from today within the same month.
        LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        // Two entries for the signed-in teacher and one for another account; the finally removes
        // all three, whether or not the test already did.
        JsonObject mine = entry(server, "13800000001", today, "家长会");
        JsonObject earlier = entry(server, "13800000001", other, "交教案");
        JsonObject others = entry(server, "13800000002", today, "李老师的会");
        try {
            Activity calendar = App.menu(App.login("13800000001", "123456"), "行事历");
            assertTrue(calendar instanceof CalendarActivity);
            App.wait(800);
            // The month heading ends with a tab character.
            assertEquals(today.getYear() + "年" + today.getMonthValue() + "月\t",
                    ((TextView) calendar.findViewById(R.id.tv_month)).getText().toString());
            ViewGroup entries = (ViewGroup) calendar.findViewById(R.id.item_ll);
            // On opening only today's entries of this teacher are listed, not the other day's or
            // the other account's.
            assertTrue(App.texts(calendar).containsAll(List.of("09:00", "家长会")));
            assertFalse(App.texts(calendar).contains("交教案"));
            assertFalse(App.texts(calendar).contains("李老师的会"));

            GridView grid = (GridView) calendar.findViewById(R.id.gridview);
            // Tapping the other day replaces the list with that day's single entry.
            tapDay(grid, other);
            assertEquals(1, entries.getChildCount());
            assertTrue(App.texts(calendar).contains("交教案"));

            // A long press asks for confirmation; confirming sends the delete to the server.
            entries.getChildAt(0).performLongClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("该条数据将会被删除！", ((TextView) dialog.findViewById(R.id.exit_title)).getText().toString());
            dialog.findViewById(R.id.exit_yes).performClick();
            App.wait(500);
            assertEquals("数据删除成功", App.toast());
            assertTrue(server.where("personalcalendar", "remark", "交教案").isEmpty());
            assertFalse(App.texts(calendar).contains("交教案"));
            // the tapped day stays listed, now empty
            assertEquals(0, entries.getChildCount());

            // today's entry, meanwhile deleted elsewhere, can't be deleted again
            server.table("personalcalendar").remove(mine);
            // Today's entry can still be shown after its row is gone from the server; the loop
            // long-presses the row holding it, and confirming gives the failure toast and closes
            // the dialog.
            tapDay(grid, today);
            for (int i = 0; i < entries.getChildCount(); i++) {
                if (App.texts(entries.getChildAt(i)).contains("家长会")) {
                    entries.getChildAt(i).performLongClick();
                }
            }
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_yes).performClick();
            App.wait(500);
            assertEquals("数据删除失败", App.toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.table("personalcalendar").remove(mine);
            server.table("personalcalendar").remove(earlier);
            server.table("personalcalendar").remove(others);
        }
    }

    /**
     * Grid items are strings such as 5. for the 5th; unlike the other tapDay this one clicks every
     * match and never fails when none is found.
     */
    private static void tapDay(GridView grid, LocalDate day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(day.getDayOfMonth() + ".")) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Creates an entry through the add screen and checks the stored row, the calendar list and the
     * home reminders.
     */
    @Test
    public void anAddedEntryIsStoredAndShownInTheCalendarAndTheHomeReminders() throws Exception {
        SchoolServer server = SchoolServer.get();
        Activity main = App.login("13800000001", "123456");
        Activity calendar = App.menu(main, "行事历");
        App.wait(500);
        App.click(calendar, R.id.button_message_add);
        // App.next returns the screen started from the given one.
        Activity add = App.next(calendar);
        assertTrue(add instanceof PersonalCalendarAdd);
        // Start 08:30 on the start row and end 10:00 on the end row, both on today's date, which
        // pick leaves untouched.
        pick(add, R.id.ll_kaishi, 8, 30);
        pick(add, R.id.ll_jieshu, 10, 0);
        App.type(add, R.id.et_personlcaend_content, "听课评课");
        App.click(add, R.id.button_forward);
        App.wait(500);
        // Found by its content; the finally removes the row so later tests don't see it.
        JsonObject stored = server.first("personalcalendar", "remark", "听课评课");
        try {
            String today = LocalDate.now().toString();
            assertEquals("13800000001", stored.get("username").getAsString());
            assertEquals(today, stored.get("startdatetime").getAsString());
            assertEquals(today, stored.get("enddatetime").getAsString());
            assertEquals("08:30", stored.get("starttime").getAsString());
            assertEquals("10:00", stored.get("endtime").getAsString());
            // A successful save finishes the add screen and starts the calendar screen, which
            // lists the new entry.
            assertTrue(add.isFinishing());
            Activity shown = App.next(add);
            assertTrue(shown instanceof CalendarActivity);
            App.wait(500);
            assertTrue(App.texts(shown).containsAll(List.of("08:30", "听课评课")));

            // Relaunching the main screen's class shows today's reminders, now including the new
            // entry.
            Activity home = App.start(new Intent(App.context(), main.getClass()));
            App.wait(500);
            assertTrue(App.texts(home).containsAll(List.of("08:30", "听课评课")));
        } finally {
            server.table("personalcalendar").remove(stored);
        }
    }

    /**
     * Walks the add screen's checks in order: both times empty, start missing, start after end,
     * content empty, server refusal, then too fast a second tap.
     */
    @Test
    public void addingAnEntryChecksItsTimesContentAndPace() throws Exception {
        Activity calendar = App.menu(App.login("13800000001", "123456"), "行事历");
        App.click(calendar, R.id.button_message_add);
        Activity add = App.next(calendar);
        App.click(add, R.id.button_forward);
        assertEquals("开始或结束时间不能为空", App.toast());
        pick(add, R.id.ll_jieshu, 9, 0);
        App.click(add, R.id.button_forward);
        assertEquals("开始时间不能为空", App.toast());
        // A 10:00 start after the 9:00 end fails the order check.
        pick(add, R.id.ll_kaishi, 10, 0);
        App.click(add, R.id.button_forward);
        assertEquals("开始时间应该小于结束时间", App.toast());
        // the all-day switch fills today 00:00 to 23:59
        ((android.widget.Switch) add.findViewById(R.id.sw_cheng)).setChecked(true);
        App.click(add, R.id.button_forward);
        assertEquals("内容不能为空", App.toast());
        App.type(add, R.id.et_personlcaend_content, "全天培训");
        // an account the server no longer knows in this school is refused, and the screen stays
        SchoolServer server = SchoolServer.get();
        // With the teacher moved to school 2 the server refuses the save; restoring the row right
        // after the click lets the later save succeed.
        JsonObject teacher = server.first("users", "account", "13800000001");
        teacher.addProperty("schoolId", "2");
        try {
            App.click(add, R.id.button_forward);
            App.wait(500);
        } finally {
            teacher.addProperty("schoolId", "1");
        }
        assertEquals("保存失败", App.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        // The wait clears the pace limit left by the refused save; of the two back-to-back taps
        // the first saves and the second gives the too-fast toast.
        App.wait(3000);
        App.click(add, R.id.button_forward);
        App.click(add, R.id.button_forward);
        assertEquals("你按的速度太快了！", App.toast());
        App.wait(500);
        List<JsonObject> stored = server.where("personalcalendar", "remark", "全天培训");
        try {
            // Exactly one row, so the second tap stored nothing.
            assertEquals(1, stored.size());
            assertEquals("00:00", stored.get(0).get("starttime").getAsString());
            assertEquals("23:59", stored.get(0).get("endtime").getAsString());
        } finally {
            stored.forEach(server.table("personalcalendar")::remove);
        }
    }

    /**
     * An entry that started on the last day of last month and ends today must show on today's
     * list.
     */
    @Test
    public void anEntryFromLastMonthIsListedOnTheDaysOfThisMonthItCovers() throws Exception {
        SchoolServer server = SchoolServer.get();
        LocalDate today = LocalDate.now();
        JsonObject across = entry(server, "13800000001", today, "期末复习");
        // Last day of the previous month: for 2026-03-15, withDayOfMonth(1) gives 2026-03-01 and
        // minusDays(1) gives 2026-02-28.
        across.addProperty("startdatetime", today.withDayOfMonth(1).minusDays(1).toString());
        try {
            Activity calendar = App.menu(App.login("13800000001", "123456"), "行事历");
            App.wait(800);
            assertTrue(App.texts(calendar).contains("期末复习"));
        } finally {
            server.table("personalcalendar").remove(across);
        }
    }

    /**
     * Puts a calendar entry, a duty and a night-study row on today, then checks that each home
     * reminder opens its own screen.
     */
    @Test
    public void homeRemindersOfTodayOpenTheCalendarDutyAndNightStudy() throws Exception {
        SchoolServer server = SchoolServer.get();
        String today = LocalDate.now().toString();
        JsonObject entry = entry(server, "13800000001", LocalDate.now(), "教研组会");
        // The duty and night-study rows are added straight to their tables; all three rows are
        // removed in the finally.
        JsonObject duty = SchoolServer.object("account", "13800000001", "starttime", today, "endtime", today);
        JsonObject study = SchoolServer.object("schoolId", "1", "classroomname", "初二(1)班", "studentnumber", "40",
                "account", "13800000001", "name", "王老师", "startdatetime", today, "enddatetime", today);
        server.table("duties").add(duty);
        server.table("nightstudy").add(study);
        try {
            Activity main = App.login("13800000001", "123456");
            App.wait(300);
            ViewGroup reminders = (ViewGroup) main.findViewById(R.id.ll_item);
            assertTrue(App.texts(main).containsAll(List.of("教研组会", "全天", "教师值日", "19:00", "初二(1)班晚自修")));
            String[] titles = {"教研组会", "教师值日", "初二(1)班晚自修"};
            Class<?>[] opens = {CalendarActivity.class, DutyManage.class, NightStuSch.class};
            // titles and opens are paired by index; each row showing a title is clicked and the
            // next started screen must be of the paired class.
            for (int i = 0; i < titles.length; i++) {
                for (int row = 0; row < reminders.getChildCount(); row++) {
                    if (App.texts(reminders.getChildAt(row)).contains(titles[i])) {
                        reminders.getChildAt(row).performClick();
                        assertTrue(opens[i].isInstance(App.next(main)));
                    }
                }
            }
        } finally {
            server.table("personalcalendar").remove(entry);
            server.table("duties").remove(duty);
            server.table("nightstudy").remove(study);
        }
    }

    /**
     * Checks the night-study roster's first week, switches to week 2 through the week popup, then
     * checks that the timetable keeps its own week.
     */
    @Test
    public void nightStudyRosterShowsTheChosenWeek() {
        Activity main = App.login("13800000001", "123456");
        Activity roster = App.menu(main, "自修排班");
        assertTrue(roster instanceof NightStuSch);
        App.wait(800);
        // The roster opens on week 1, Monday 2026-08-31 to Friday 2026-09-04.
        assertEquals("周一\n2026-08-31", text(roster, R.id.item_nts_1));
        assertEquals("周五\n2026-09-04", text(roster, R.id.item_nts_5));
        ViewGroup rows = (ViewGroup) roster.findViewById(R.id.ll_content);
        assertEquals(2, rows.getChildCount());
        // Each row is classroom/student count, then one teacher for each of the five weekdays.
        assertEquals(List.of("初一(1)班/45", "王老师", "王老师", "王老师", "李老师", "李老师"), App.texts(rows.getChildAt(0)));
        assertEquals(List.of("初一(2)班/42", "李老师", "李老师", "赵老师", "赵老师", "赵老师"), App.texts(rows.getChildAt(1)));

        // The spinner opens a popup window whose ListView lists one entry per term week.
        App.click(roster, R.id.ll_spinner);
        ListView weeks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mListView);
        assertEquals(22, weeks.getAdapter().getCount());
        // Position 1 is week 2.
        weeks.performItemClick(null, 1, 1);
        App.wait(500);
        assertEquals("第2周", text(roster, R.id.text_title));
        assertEquals("周一\n2026-09-07", text(roster, R.id.item_nts_1));
        assertEquals(1, rows.getChildCount());
        assertEquals(List.of("初一(2)班/42", "王老师", "王老师", "王老师", "王老师", "王老师"), App.texts(rows.getChildAt(0)));

        // the timetable's week is its own: the roster's week name doesn't reach it
        Activity schedule = App.menu(main, "教师课表");
        App.wait(2000);
        assertEquals("语文初一1班", text(schedule, 11));
    }

    /**
     * Builds a 09:00 to 10:00 entry on one day with the next free id, adds it to the table and
     * returns it so the caller can remove it.
     */
    private static JsonObject entry(SchoolServer server, String account, LocalDate day, String remark) {
        JsonObject entry = SchoolServer.object("username", account, "startdatetime", day.toString(), "enddatetime", day.toString(),
                "starttime", "09:00", "endtime", "10:00", "totalday", "", "remark", remark);
        entry.addProperty("id", server.nextId("personalcalendar", "id"));
        server.table("personalcalendar").add(entry);
        return entry;
    }

    /** A horizontal fling over the screen: negative dx moves left (next month). */
    private static void fling(Activity activity, float dx) {
        // Down at (300, 400) at time 0, up 100 ms later dx pixels away; the velocity dx * 10 gives
        // -2000 for dx -200.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300 + dx, 400, 0);
        ((GestureDetector.OnGestureListener) activity).onFling(down, up, dx * 10, 0);
        App.wait(100);
    }

    /**
     * The term calendar keeps its days in a grid with the duty grid's id.
     */
    private static DutyBean cell(Activity activity, int position) {
        return (DutyBean) ((GridView) activity.findViewById(R.id.gridview_duty)).getAdapter().getItem(position);
    }

    /**
     * Clicks the first cell whose data equals day and returns; an absent day fails the test at
     * once.
     */
    private static void tapDay(Activity activity, String day) {
        GridView grid = (GridView) activity.findViewById(R.id.gridview_duty);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (day.equals(cell(activity, i).getData())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Opens the date-time picker of a row, keeps today's date, sets the time and confirms. */
    private static void pick(Activity activity, int row, int hour, int minute) {
        // Clicking the row opens an AlertDialog with a TimePicker; only hour and minute are set
        // before confirming.
        App.click(activity, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(hour);
        ((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.wait(100);
    }

    /**
     * Each child of the row holds its text in a tv_item_calendar view; row 0 is the one before the
     * week rows.
     */
    private static List<String> rowTexts(TableLayout table, int row) {
        List<String> texts = new ArrayList<>();
        TableRow tableRow = (TableRow) table.getChildAt(row);
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            texts.add(((TextView) tableRow.getChildAt(i).findViewById(R.id.tv_item_calendar)).getText().toString());
        }
        return texts;
    }

    private static TextView dayText(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column).findViewById(R.id.tv_item_calendar);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
