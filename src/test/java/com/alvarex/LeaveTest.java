/*
 * Drives the leave-management screens under Robolectric against the in-process SchoolServer,
 * logging in as WANG or LI and opening the screen through the home menu. The helpers chain
 * together: leaves() opens the list of one's own requests, and reviewTab() switches to the review
 * list. row() and item() find a Leave by its id, and open() taps that row and returns the detail
 * activity. review() and submit() press a dialog or form button and then wait for the server round
 * trip. Each test checks toasts, adapter items and rows of the server's leaves table to see what a
 * step stored or refused.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvarex.hx.demo.Leave;
import com.alvarex.leave.LeaveDetailActiviy;
import com.alvarex.leave.SelectActivity;
import com.alvarex.leave.Week_kebao;
import com.system.view.SwipeListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import schoolserver.SchoolServer;

/** Leave requests: my list, delete, detail, apply, the review list, reviews, picking a teacher. */
@RunWith(AppRunner.class)
public class LeaveTest {
    /**
     * Fixture accounts. WANG files the requests in the own-list tests. LI reviews in
     * reviewListShowsOthersRequestsAndWhatICanDo, and LI's own requests must not appear in that
     * list.
     */
    private static final String WANG = "13800000001";
    private static final String LI = "13800000002";

    /**
     * Needs a main activity that is already logged in. The wait gives the screen's first list
     * request time to finish before callers read its adapter.
     */
    private static Activity leaves(Activity main) {
        Activity screen = App.menu(main, "请假管理");
        App.wait(600);
        return screen;
    }

    /**
     * Logs in again on every call. A test that must reopen the list in the same session keeps its
     * main activity and calls leaves(Activity) instead, as the apply and review tests do.
     */
    private static Activity leaves(String account) {
        return leaves(App.login(account, "123456"));
    }

    /**
     * Tapping button_fromward on the own list starts the add form. App.next returns the activity
     * that this tap started.
     */
    private static Activity addScreen() {
        Activity screen = leaves(WANG);
        App.click(screen, R.id.button_fromward);
        return App.next(screen);
    }

    /** Picks the second leave type (病假), types the reason and submits; returns what the server stored. */
    private static JsonObject submit(Activity add, String reason) throws Exception {
        // Tapping the type row shows a popup window, reached through the application shadow's
        // latest popup. This lookup therefore has to follow the tap directly.
        App.click(add, R.id.ll_jiatype);
        ListView types = (ListView) shadowOf(BaseApplication.getInstance()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mListView);
        // Position 1 selects the second entry of the popup's list, and the id passed is also 1.
        types.performItemClick(null, 1, 1);
        App.type(add, R.id.et_Content, reason);
        App.click(add, R.id.button_forward);
        App.wait(600);
        // The stored row is found by its reason text, so each caller passes a reason that no other
        // row uses. A null result means nothing was stored.
        return SchoolServer.get().first("leaves", "LeaveReason", reason);
    }

    private static Leave item(ListView list, String id) {
        // If the id is missing, row() gives -1 and that position goes to the adapter without any
        // check.
        return (Leave) list.getAdapter().getItem(row(list, id));
    }

    /**
     * Opens the review dialog from the detail's leave_shenghe button and presses the given button
     * in it, for example leave_yes to approve. The wait covers the request that the button sends.
     */
    private static void review(Activity detail, int button) {
        App.click(detail, R.id.leave_shenghe);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        App.wait(600);
    }

    /** The review tab's list, after it has loaded. */
    private static ListView reviewTab(Activity screen) {
        App.click(screen, R.id.button_lianxiren);
        App.wait(600);
        // listview_lr is the review tab's list. The own-requests list is listview_delet.
        return (ListView) screen.findViewById(R.id.listview_lr);
    }

    /**
     * Linear search of the adapter by Leave id. It returns -1 when no row matches, and tests
     * assert that value after a delete or for a request the reviewer must not see.
     */
    private static int row(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Leave) list.getAdapter().getItem(i)).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static Activity open(Activity screen, ListView list, String id) {
        // The position is worked out from the list as it is loaded now. A missing id passes
        // position -1 to performItemClick.
        list.performItemClick(null, row(list, id), 0);
        Activity detail = App.next(screen);
        App.wait(600);
        return detail;
    }

    /** Picks a day and half-day in the date dialog that a time row opens. */
    private static void pick(Activity add, int rowId, LocalDate day, boolean morning) {
        // The time row opens an AlertDialog holding a DatePicker and morning/afternoon radio
        // buttons. The dialog is fetched as the latest one right after the tap.
        App.click(add, rowId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((RadioButton) dialog.findViewById(morning ? R.id.rb_morning : R.id.rb_afternoon)).setChecked(true);
        // Confirming with the positive button hands the day and half-day to the form. The wait
        // lets the lesson list for the new range load.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.wait(600);
    }

    /** The lesson list's rows: a day, or "section course class". */
    private static String lessons(Activity activity) {
        // leave_review_lv holds both day headers and lesson rows as Week_kebao items. The loop
        // checks for a null adapter, so a form with no range yet gives an empty string.
        ListView list = (ListView) activity.findViewById(R.id.leave_review_lv);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not Week_kebao are skipped.
            if (item instanceof Week_kebao) {
                Week_kebao row = (Week_kebao) item;
                // A row with a date is a day header, and any other row joins section, course and
                // class with spaces. Every entry ends in a comma, so one day with one lesson gives
                // "day,lesson,".
                rows.append(row.getDate() != null ? row.getDate()
                        : row.getSection() + " " + row.getCoursename() + " " + row.getClassname()).append(',');
            }
        }
        return rows.toString();
    }

    @Test
    public void myRequestsListsOnlyWhatIFiled() {
        Activity screen = leaves(WANG);
        ListView list = (ListView) screen.findViewById(R.id.listview_delet);
        // Every row of the own list must name WANG as the person who filed it, not only the rows
        // checked below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(WANG, ((Leave) list.getAdapter().getItem(i)).getTheperson());
        }
        // Request 4 is one of WANG's own requests that is still awaiting review. The last check
        // reads the rendered views rather than the adapter item.
        Leave leave = item(list, "4");
        assertEquals("26-12-21 下午", leave.getLeaveTime());
        assertEquals("待审核", leave.getApproval());
        assertTrue(App.texts(screen).contains("26-12-22 上午"));
    }

    @Test
    public void deletingOneOfMineRemovesIt() throws Exception {
        Activity screen = leaves(WANG);
        ListView list = (ListView) screen.findViewById(R.id.listview_delet);
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position.
        View item = list.getChildAt(row(list, "5") - list.getFirstVisiblePosition());
        // The touches pass through the row's vertical middle so that the list applies them to this
        // row.
        float y = item.getTop() + item.getHeight() / 2f;
        // A leftward swipe: down at x 300, move to 150, up at 100. Afterwards the row must be
        // scrolled open by exactly SwipeListView's right view width.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], y, 0));
        }
        assertEquals(((SwipeListView) list).getRightViewWidth(), item.getScrollX());
        // The delete button sits in the revealed right view, and clicking it sends the delete
        // request.
        item.findViewById(R.id.right).performClick();
        App.wait(600);
        assertEquals("数据删除成功", App.toast());
        // The row must be gone from the server table and also from this same list instance, so the
        // adapter is updated in place.
        assertNull(SchoolServer.get().first("leaves", "Id", "5"));
        assertEquals(-1, row(list, "5"));
    }

    @Test
    public void myRequestShowsItsFieldsAndMyLessonsInThePeriod() {
        Activity screen = leaves(WANG);
        // Opening request 4 from the own list must land on LeaveDetailActiviy.
        Activity detail = open(screen, (ListView) screen.findViewById(R.id.listview_delet), "4");
        assertTrue(detail instanceof LeaveDetailActiviy);
        List<String> texts = App.texts(detail);
        assertTrue(texts.contains("请假开始时间：26-12-21 下午"));
        assertTrue(texts.contains("参加培训"));
        // Monday afternoon and Tuesday morning only
        assertEquals("2026-12-21,第5节 语文 初一(2)班,2026-12-22,第2节 语文 初一(2)班,", lessons(detail));
    }

    @Test
    public void applyingStoresTheRequestAndListsIt() throws Exception {
        // Keeps the main activity so the list can be reopened in the same session to find the new
        // request.
        Activity main = App.login(WANG, "123456");
        Activity screen = leaves(main);
        App.click(screen, R.id.button_fromward);
        Activity add = App.next(screen);
        // TemporalAdjusters.next always gives a Monday strictly after today, so the start time
        // passes the not-in-the-past check. When today is a Monday, it gives the following Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // Start on Monday morning and end on Tuesday afternoon. The lesson list then holds both of
        // Monday's lessons and both of Tuesday's, each day headed by its date.
        pick(add, R.id.ll_strsign_time, monday, true);
        pick(add, R.id.ll_endsign_time, monday.plusDays(1), false);
        assertEquals(monday + ",第1节 语文 初一(1)班,第5节 语文 初一(2)班,"
                + monday.plusDays(1) + ",第2节 语文 初一(2)班,第6节 阅读 初一(1)班,", lessons(add));
        JsonObject stored = submit(add, "外出学习");
        assertEquals("成功", App.toast());
        // A successful submit closes the form.
        assertTrue(add.isFinishing());
        // The stored LeaveTime is the start day followed by the half-day label.
        assertEquals(monday + " 上午", stored.get("LeaveTime").getAsString());
        assertEquals("病假", stored.get("LeaveType").getAsString());
        // Reopened through leaves(main), so the same session reloads the list. The new request
        // starts out awaiting review.
        ListView mine = (ListView) leaves(main).findViewById(R.id.listview_delet);
        assertEquals("待审核", item(mine, stored.get("Id").getAsString()).getApproval());
    }

    @Test
    public void applyingChecksTheFormAndThePickedTimes() {
        Activity add = addScreen();
        // Submitting an empty form reports the missing start time first.
        App.click(add, R.id.button_forward);
        assertEquals("请假开始时间不能为空", App.toast());
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // The start time picked here is yesterday.
        pick(add, R.id.ll_strsign_time, LocalDate.now().minusDays(1), true);
        // no end time picked yet: nothing more to say
        assertEquals("请假开始时间不能为空", App.toast());
        // Once the end is set, both times are checked. Yesterday's start is refused before the
        // order of the times is compared.
        pick(add, R.id.ll_endsign_time, monday, true);
        assertEquals("开始时间不能小于当前时间", App.toast());
        // Moving the start to Monday afternoon while the end stays Monday morning puts the start
        // after the end.
        pick(add, R.id.ll_strsign_time, monday, false);
        assertEquals("开始时间不能大于结束时间", App.toast());
        // one morning
        pick(add, R.id.ll_strsign_time, monday, true);
        // Monday morning to Monday morning lists only that morning's lesson under its day header.
        assertEquals(monday + ",第1节 语文 初一(1)班,", lessons(add));
    }

    @Test
    public void reviewListShowsOthersRequestsAndWhatICanDo() {
        ListView list = reviewTab(leaves(LI));
        // For LI, request 4 can be approved but not taken back, and request 6 the other way round.
        // These "是"/"否" flags come from the server for each reviewer.
        assertEquals("是", item(list, "4").getCan_audit());
        assertEquals("否", item(list, "4").getCan_back_audit());
        assertEquals("否", item(list, "6").getCan_audit());
        assertEquals("是", item(list, "6").getCan_back_audit());
        // None of the rows in LI's review tab is LI's own request.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(LI.equals(((Leave) list.getAdapter().getItem(i)).getTheperson()));
        }
    }

    @Test
    public void aSecondLevelReviewBeforeTheFirstIsRefused() throws Exception {
        Activity screen = leaves(WANG);
        ListView list = reviewTab(screen);
        // Request 4 is WANG's own, so it is absent from WANG's review tab.
        assertEquals(-1, row(list, "4"));
        Activity detail = open(screen, list, "1");
        // For request 1 the reverse button stays hidden, and approving it is refused with the
        // higher-level message.
        assertEquals(View.GONE, detail.findViewById(R.id.leave_fansheng).getVisibility());
        review(detail, R.id.leave_yes);
        assertEquals("上级审核未通过", App.toast());
        // After the refusal the detail stays open, and no level2 value is stored on the row.
        assertFalse(detail.isFinishing());
        assertNull(SchoolServer.get().first("leaves", "Id", "1").get("level2"));
    }

    @Test
    public void reviewingRecordsTheDecisionAndReverseTakesItBack() throws Exception {
        Activity main = App.login(WANG, "123456");
        Activity screen = leaves(main);
        Activity detail = open(screen, reviewTab(screen), "2");
        // Approving request 2 succeeds and finishes the detail, so the list is reopened through
        // leaves(main) to show the new status.
        review(detail, R.id.leave_yes);
        assertEquals("成功", App.toast());
        assertTrue(detail.isFinishing());
        screen = leaves(main);
        ListView list = reviewTab(screen);
        assertEquals("已通过", item(list, "2").getApproval());
        detail = open(screen, list, "3");
        // Request 3 has already been decided, so the review button is hidden and only the reverse
        // button can be used. Reversing returns the request to 审核中.
        assertEquals(View.GONE, detail.findViewById(R.id.leave_shenghe).getVisibility());
        App.click(detail, R.id.leave_fansheng);
        App.wait(600);
        assertEquals("成功", App.toast());
        assertEquals("审核中", item(reviewTab(leaves(main)), "3").getApproval());
    }

    @Test
    public void pickingATeacherFillsTheForm() throws Exception {
        Activity add = addScreen();
        App.click(add, R.id.ll_person);
        Activity select = App.next(add);
        assertTrue(select instanceof SelectActivity);
        // Searching with an empty name is refused with a toast.
        App.click(select, R.id.tv_select_search);
        assertEquals("教师名称不能为空", App.toast());
        // This one-character search matches exactly one teacher in the fixture.
        App.type(select, R.id.et_input_schoolName, "李");
        App.click(select, R.id.tv_select_search);
        App.wait(600);
        ListView found = (ListView) select.findViewById(R.id.lv_school_choice);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities here, so the select screen's result
        // code and intent are delivered to the form by hand.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("李老师", ((TextView) add.findViewById(R.id.tv_person)).getText().toString());
        // leaving the search with the back key brings back no choice
        App.click(add, R.id.ll_person);
        select = App.next(add);
        select.onBackPressed();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The teacher chosen earlier is still shown.
        assertEquals("李老师", ((TextView) add.findViewById(R.id.tv_person)).getText().toString());

        // the picked teacher goes with the request
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        pick(add, R.id.ll_strsign_time, monday, true);
        pick(add, R.id.ll_endsign_time, monday, true);
        JsonObject stored = submit(add, "带学生参赛");
        // The stored row is removed from the leaves table. The assertion after it still reads the
        // JsonObject already in hand.
        SchoolServer.get().table("leaves").remove(stored);
        // The stored persionId is LI's account.
        assertEquals("13800000002", stored.get("persionId").getAsString());
    }
}
