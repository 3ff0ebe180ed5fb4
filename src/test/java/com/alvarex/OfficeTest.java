/*
 * Drives the office screens end to end: each test logs in, opens a home-grid cell or follows rows
 * into later screens, and then checks what the lists and text views show and what the in-process
 * SchoolServer has stored. The helpers rows and collect flatten every drawn list row into one
 * string of its visible texts joined by spaces, so a row can be compared with a plain literal. tap
 * clicks a row by adapter position, and App.next then yields the screen that the click started.
 * The salary test adds its own rows to the server with dates relative to today, and the other
 * tests rely on the server's seeded records.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.bankCard.BankCardListActivity;
import com.alvarex.bankCard.BankCardRegistrationActivity;
import com.alvarex.bankCard.InputCardNumberActivity;
import com.alvarex.scoreQuery.ScoreDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Bank card, phone book, suggestions, scores, academic progress, salary, school bus. */
@RunWith(AppRunner.class)
public class OfficeTest {
    /**
     * Staff account used for the bank card, phone book, suggestion, salary and school bus screens;
     * STUDENT is used for scores and academic progress.
     */
    private static final String WANG = "13800000001";
    private static final String STUDENT = "13900000001";

    /**
     * Logs in with the shared password and opens the home cell with the given label, then pauses
     * so that the screen's first data load can finish before the assertions read it.
     */
    private static Activity open(String account, String cell) {
        Activity screen = App.home(App.login(account, "123456"), cell);
        App.wait(800);
        return screen;
    }

    /** The texts of each row the list's adapter draws, a row's texts joined by spaces. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header and footer rows report a negative view type, so only data rows are collected,
            // while the positions still count them: a list with one header has its first data row
            // at position 1.
            if (list.getAdapter().getItemViewType(i) >= 0) {
                StringBuilder row = new StringBuilder();
                // Passing a null convertView makes the adapter build a fresh row, so the texts
                // read never come from a recycled view.
                collect(list.getAdapter().getView(i, null, list), row);
                // trim drops the space that collect appends after the last text.
                rows.add(row.toString().trim());
            }
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and appends each visible TextView's text followed by a
     * space; an INVISIBLE or GONE TextView is skipped. A two-text row gives "语文教研组 0731-8000011 "
     * before trim.
     */
    private static void collect(View view, StringBuilder row) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    /** Taps the row at an adapter position (headers count) with the view the adapter draws for it. */
    private static void tap(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row view handed to the click is freshly drawn rather than the one on screen, and the
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        App.wait(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registerABankCardThenItIsShown() throws Exception {
        Activity mine = open(WANG, "银行卡登记");
        assertTrue(mine instanceof BankCardRegistrationActivity);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_addBancCard).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_show_bankcard).getVisibility());
        App.click(mine, R.id.ll_addBancCard);
        Activity banks = App.next(mine);
        assertTrue(banks instanceof BankCardListActivity);
        App.wait(600);
        assertEquals(List.of("中国工商银行", "中国建设银行", "中国农业银行"), rows(banks, R.id.clv_process));
        // The list counts a header at position 0, so position 2 is the second bank row; the server
        // record stores bank id "2" for it further down.
        tap(banks, R.id.clv_process, 2);
        Activity input = App.next(banks);
        assertTrue(input instanceof InputCardNumberActivity);
        assertTrue(App.texts(input).contains("中国建设银行"));
        // The empty submit is refused with a toast first; only the second submit carries a number.
        App.click(input, R.id.card_submit);
        assertEquals("银行卡号不能为空", App.toast());
        App.type(input, R.id.card_number_et, "6227001234567890");
        App.click(input, R.id.card_submit);
        App.wait(600);
        assertEquals("银行卡号提交成功", App.toast());
        assertEquals("2", SchoolServer.get().first("bankcards", "account", WANG).get("bankid").getAsString());
        // After a successful submit, the next screen shows the saved bank and number, and the
        // add-card row is hidden.
        Activity shown = App.next(input);
        App.wait(600);
        assertEquals("中国建设银行", text(shown, R.id.bankname_tv_reg));
        assertEquals("6227001234567890", text(shown, R.id.banknumber_tv_reg));
        assertEquals(View.GONE, shown.findViewById(R.id.ll_addBancCard).getVisibility());
    }

    @Test
    public void phoneBookListsDepartmentsThenDialsASubUnit() {
        Activity depts = open(WANG, "办公电话");
        List<String> rows = rows(depts, R.id.clv_process);
        assertEquals("语文教研组 0731-8000011", rows.get(0));
        assertTrue(rows.contains("数学教研组 0731-8000012"));
        // Position 1 is the first department, because the header takes position 0.
        tap(depts, R.id.clv_process, 1);
        Activity units = App.next(depts);
        App.wait(600);
        assertEquals(List.of("语文教研组办公室 0731-8000111", "语文阅览室 0731-8000112"), rows(units, R.id.clv_process));
        // Position 2 is the second sub-unit; tapping it starts a dial intent carrying its number
        // as a tel: URI.
        tap(units, R.id.clv_process, 2);
        Intent dial = shadowOf(units).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-8000112", dial.getDataString());

        // The department list is still usable after the sub-unit screen was started. Its second
        // department has no sub-units, so the next screen shows the empty notice and hides its
        // list.
        tap(depts, R.id.clv_process, 2);
        Activity none = App.next(depts);
        App.wait(600);
        assertEquals("暂无数据，请联系管理员登记部门电话", text(none, R.id.tv_nodetail));
        assertEquals(View.GONE, none.findViewById(R.id.clv_process).getVisibility());
    }

    @Test
    public void suggestionsArePagedPostedAndLiked() throws Exception {
        Activity depts = open(WANG, "意见箱");
        tap(depts, R.id.lv_suggestin, 0);
        Activity box = App.next(depts);
        assertTrue(App.texts(box).contains("语文教研组"));
        App.wait(600);
        List<String> rows = rows(box, R.id.lv_suggers);
        // The first load shows one page of 10, newest first, so suggestion 22 comes first.
        assertEquals(10, rows.size());
        assertEquals("李老师 12-22 09:00 建议22 赞(1)", rows.get(0));
        // Two footer clicks load pages 2 and 3: 10 + 10 + 2 = 22 rows, ending with suggestion 1 at
        // index 21.
        for (int page = 2; page <= 3; page++) {
            App.click(box, R.id.pull_to_load_footer_content);
            App.wait(600);
        }
        rows = rows(box, R.id.lv_suggers);
        assertEquals(22, rows.size());
        assertEquals("李老师 12-01 09:00 建议1 赞(1)", rows.get(21));

        App.click(box, R.id.tv_send_commint);
        assertEquals("发表不能为空", App.toast());
        App.type(box, R.id.et_input_comment, "多开设阅读课");
        App.click(box, R.id.tv_send_commint);
        App.wait(600);
        assertEquals("提交成功", App.toast());
        JsonObject stored = SchoolServer.get().first("suggestions", "suggestion", "多开设阅读课");
        assertEquals("王老师", stored.get("name").getAsString());
        assertEquals("11", stored.get("dept").getAsString());
        // The new post is appended after the 22 loaded rows, at index 22.
        assertTrue(rows(box, R.id.lv_suggers).get(22).startsWith("王老师"));

        ListView list = (ListView) box.findViewById(R.id.lv_suggers);
        // Adapter position 1 is the first data row, suggestion 22. Its like button raises the
        // count from 1 to 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.dianzan).performClick();
        App.wait(600);
        assertEquals("点赞成功", App.toast());
        assertTrue(rows(box, R.id.lv_suggers).get(0).endsWith("赞(2)"));
        assertEquals(2, SchoolServer.get().first("suggestions", "id", "22").get("agree").getAsInt());
        // A second like by the same account is refused, and the stored count stays at 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.dianzan).performClick();
        App.wait(600);
        assertEquals("您已赞过", App.toast());
        assertEquals(2, SchoolServer.get().first("suggestions", "id", "22").get("agree").getAsInt());
    }

    @Test
    public void scoresByTermWithTheirDetail() {
        Activity scores = open(STUDENT, "成绩查询");
        // The screen opens on the latest term; the right arrow there only shows a toast, and the
        // left arrow steps back one term.
        assertEquals("2025-2026学年第二学期", text(scores, R.id.midole_tv_title));
        assertEquals(List.of("英语 91", "物理 73"), rows(scores, R.id.lv_sorce_liset));
        App.click(scores, R.id.right_iv_button);
        assertEquals("已经是最后学期了", App.toast());
        App.click(scores, R.id.left_iv_button);
        App.wait(600);
        assertEquals("2025-2026学年第一学期", text(scores, R.id.midole_tv_title));
        assertEquals(List.of("语文 87", "数学 51"), rows(scores, R.id.lv_sorce_liset));
        App.click(scores, R.id.left_iv_button);
        assertEquals("已经是第一学期了", App.toast());

        // This list has no header, so position 1 is the math row with score 51.
        tap(scores, R.id.lv_sorce_liset, 1);
        Activity detail = App.next(scores);
        assertTrue(detail instanceof ScoreDetailActivity);
        App.wait(600);
        assertEquals("数学考试成绩", text(detail, R.id.scoredtail_title));
        assertTrue(text(detail, R.id.scoredtail_trem).endsWith("2025-2026学年第一学期"));
        assertEquals("平时成绩：50", text(detail, R.id.scoredtail_pingjun));
        assertEquals("期末成绩：52", text(detail, R.id.scoredtail_end));
    }

    @Test
    public void academicProgressCountsPassedCredits() {
        Activity progress = open(STUDENT, "学业进度");
        // Only the math score of 51 adds no credits, so 4 + 3 + 2.5 = 9.5 are passed; 30.5 still
        // needed means 40 credits in all.
        assertTrue(App.texts(progress).contains("已修学分:9.5"));
        assertTrue(App.texts(progress).contains("还需学分:30.5"));
        assertEquals(List.of("语文 87 4", "数学 51 4", "英语 91 3", "物理 73 2.5"), rows(progress, R.id.lv_academic_liset));
    }

    /** The month total in the salary list's own footer, the list's last row. */
    private static String total(Activity salary) {
        ListView list = (ListView) salary.findViewById(R.id.lv_salarySearch);
        View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) foot.findViewById(R.id.tv_totalSalary)).getText().toString();
    }

    @Test
    public void salaryByMonthWithItsTotal() throws Exception {
        // Rows are seeded for this month and the month before, relative to today, so the test does
        // not depend on the day it runs.
        LocalDate now = LocalDate.now();
        LocalDate before = now.minusMonths(1);
        SchoolServer server = SchoolServer.get();
        server.table("salaries").add(SchoolServer.object("number", "1001", "year", "" + now.getYear(),
                "month", "" + now.getMonthValue(), "name", "基本工资", "wage", "5000"));
        server.table("salaries").add(SchoolServer.object("number", "1001", "year", "" + now.getYear(),
                "month", "" + now.getMonthValue(), "name", "绩效工资", "wage", "800.5"));
        server.table("salaries").add(SchoolServer.object("number", "1002", "year", "" + before.getYear(),
                "month", "" + before.getMonthValue(), "name", "基本工资", "wage", "4000"));
        server.table("salaries").add(SchoolServer.object("number", "1001", "year", "" + before.getYear(),
                "month", "" + before.getMonthValue(), "name", "基本工资", "wage", "4900"));

        Activity salary = open(WANG, "工资查询");
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", text(salary, R.id.tv_salary_time));
        // Only the rows for number 1001 appear for this account: 5000 + 800.5 = 5800.5.
        assertEquals(List.of("1 基本工资 5000", "2 绩效工资 800.5"), rows(salary, R.id.lv_salarySearch));
        assertEquals("当前月收入：5800.5元", total(salary));

        App.click(salary, R.id.iv_left);
        App.wait(600);
        assertEquals(before.getYear() + "年" + before.getMonthValue() + "月", text(salary, R.id.tv_salary_time));
        // The 4000 row of number 1002 in the previous month is left out, leaving the single 4900
        // row.
        assertEquals(List.of("1 基本工资 4900"), rows(salary, R.id.lv_salarySearch));
        assertEquals("当前月收入：4900元", total(salary));

        // Two steps right from the previous month land on the month after the current one, which
        // has no rows, so the total is 0.
        for (int i = 0; i < 2; i++) {
            App.click(salary, R.id.iv_right);
            App.wait(600);
        }
        LocalDate after = now.plusMonths(1);
        assertEquals(after.getYear() + "年" + after.getMonthValue() + "月", text(salary, R.id.tv_salary_time));
        assertEquals("当前月收入：0元", total(salary));
    }

    @Test
    public void schoolBusRoutesWithWeekdayOrWeekendTimes() {
        Activity routes = open(WANG, "校车");
        assertEquals(List.of("火车站 → 校本部 查看时刻", "河西新区 → 校本部 查看时刻"), rows(routes, R.id.lv_SchoolBus));
        // The first route, at position 1, has only weekday times; the second route, at position 2,
        // has only weekend times, and the other text stays empty.
        tap(routes, R.id.lv_SchoolBus, 1);
        Activity weekday = App.next(routes);
        App.wait(600);
        assertEquals("07:00 07:30 17:30", text(weekday, R.id.tv_weekday_time));
        assertEquals("", text(weekday, R.id.tv_weekend_time));
        tap(routes, R.id.lv_SchoolBus, 2);
        Activity weekend = App.next(routes);
        App.wait(600);
        assertEquals("08:00 16:00", text(weekend, R.id.tv_weekend_time));
        assertEquals("", text(weekend, R.id.tv_weekday_time));
    }
}
