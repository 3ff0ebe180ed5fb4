/*
 * Tests the login screen, school choice, registration, password reset, the remembered login and
 * the main screen with its tabs, side menu and home grid. loginScreen launches the splash, waits
 * out its delay and takes the screen that follows. codeSentTo reads the verification codes that
 * SchoolServer recorded, so a test can type the code the app had sent. Some tests change server
 * records or preferences directly to set up their case. The password test writes the changed
 * password back, because other tests log in with the same account.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.start.ForgetPasswordActivity;
import com.alvarex.start.LoginActivity;
import com.alvarex.start.RegisterActivity;
import com.alvarex.start.SchoolInfoChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import schoolserver.SchoolServer;

/** Sign-in, the main screen, its home grid and side menu. */
@RunWith(AppRunner.class)
public class SignInTest {
    /**
     * Waits 2500 ms, long enough for the splash to move on to the login screen.
     */
    private static Activity loginScreen() {
        Activity splash = App.launch();
        App.wait(2500);
        return App.next(splash);
    }

    /**
     * Keeps the last matching row, so when a number has been sent several codes the newest one is
     * used; returns null when none was sent.
     */
    private static String codeSentTo(String to) throws Exception {
        String code = null;
        for (com.google.gson.JsonObject row : SchoolServer.get().where("codes", "to", to)) {
            code = row.get("code").getAsString();
        }
        return code;
    }

    @Test
    public void pickASchoolThenADepartmentToRegister() {
        Activity choice = App.next(click(loginScreen(), R.id.tv_rgRightnow));
        assertTrue(choice instanceof SchoolInfoChoiceActivity);
        App.wait(500);
        assertTrue(App.texts(choice).contains("城南小学"));
        // Searching by part of a name filters the school list, so a school that does not match
        // disappears.
        App.type(choice, R.id.et_input_schoolName, "金鹰");
        App.click(choice, R.id.tv_school_search);
        App.wait(500);
        assertFalse(App.texts(choice).contains("城南小学"));
        // Picking a school replaces the list with that school's departments.
        App.pick(choice, R.id.lv_school_choice, "金鹰花实验中学");
        App.wait(800);
        assertTrue(App.texts(choice).contains("语文教研组"));
        App.pick(choice, R.id.lv_school_choice, "数学教研组");
        assertTrue(App.next(choice) instanceof RegisterActivity);
        // Picking a department stores its id as DeptID in the default shared preferences before
        // registration opens.
        assertEquals("12", PreferenceManager.getDefaultSharedPreferences(choice).getString("DeptID", ""));
    }

    @Test
    public void chooseTheSchoolFromTheLoginScreen() {
        Activity choice = App.next(click(loginScreen(), R.id.login_choose_school));
        App.wait(500);
        App.pick(choice, R.id.lv_school_choice, "城南小学");
        Activity login = App.next(choice);
        assertTrue(login instanceof LoginActivity);
        assertTrue(App.texts(login).contains("城南小学"));
    }

    @Test
    public void registerWithAPhoneCodeThenTheSamePhoneIsRefused() throws Exception {
        Activity choice = App.next(click(loginScreen(), R.id.tv_rgRightnow));
        App.wait(500);
        App.pick(choice, R.id.lv_school_choice, "城南小学");
        App.wait(800);
        Activity register = App.next(choice);
        App.click(register, R.id.xieyi);
        TextView agreement = App.next(register).findViewById(R.id.ageement_tv);
        // The agreement screen must show the bundled asset exactly, read as UTF-8.
        try (InputStream asset = App.context().getAssets().open("Agreement.txt")) {
            assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8), agreement.getText().toString());
        }
        App.type(register, R.id.phone_number, "13700000009");
        App.click(register, R.id.register_sen);
        App.wait(500);
        App.type(register, R.id.yanzhan_et, "000000x");
        App.click(register, R.id.register_btn);
        assertEquals("验证码错误", App.toast());
        // the code sent to one number doesn't register another
        App.type(register, R.id.phone_number, "13700000008");
        // A code is tied to the number it was sent to, so it fails for any other number.
        App.type(register, R.id.yanzhan_et, codeSentTo("13700000009"));
        App.click(register, R.id.register_btn);
        assertEquals("验证码错误", App.toast());
        App.type(register, R.id.phone_number, "13700000009");
        App.type(register, R.id.yanzhan_et, codeSentTo("13700000009"));
        // With a correct code, the button moves on to the profile fields, and the same button is
        // clicked again to submit them.
        App.click(register, R.id.register_btn);
        App.type(register, R.id.nickname_rg, "小周");
        App.type(register, R.id.username_rg, "周老师");
        App.type(register, R.id.et_pswd, "abc123");
        App.type(register, R.id.et_repswd, "abc123");
        App.click(register, R.id.register_btn);
        App.wait(800);
        assertTrue(App.next(register) instanceof ZhongXiaoXueMainActivity);
        // The new user is stored under the school picked on the choice screen, which has schoolId
        // 2.
        assertEquals("2", SchoolServer.get().first("users", "phone", "13700000009").get("schoolId").getAsString());

        // Started directly, with no school picked first; the repeat registration is refused
        // because the phone number already exists.
        Activity again = App.start(new Intent(App.context(), RegisterActivity.class));
        App.type(again, R.id.phone_number, "13700000009");
        App.click(again, R.id.register_sen);
        App.wait(500);
        App.type(again, R.id.yanzhan_et, codeSentTo("13700000009"));
        App.click(again, R.id.register_btn);
        App.type(again, R.id.nickname_rg, "小周");
        App.type(again, R.id.username_rg, "周老师");
        App.type(again, R.id.et_pswd, "abc123");
        App.type(again, R.id.et_repswd, "abc123");
        App.click(again, R.id.register_btn);
        App.wait(800);
        assertEquals("亲，手机号码已经注册过了", App.toast());
    }

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        Activity main = App.login("13800000001", "123456");
        assertTrue(main instanceof ZhongXiaoXueMainActivity);
        assertTrue(App.texts(main).contains("金鹰花实验中学"));
        // Logging in also records a device row under the username.
        assertNotNull(SchoolServer.get().first("devices", "username", "13800000001"));
    }

    @Test
    public void logInRefusesEmptyFieldsWrongPasswordAndDisabledUsers() {
        Activity login = loginScreen();
        App.click(login, R.id.bt_login);
        assertEquals("账户名或密码不能为空！", App.toast());
        App.type(login, R.id.et_userName, "13800000001");
        App.type(login, R.id.et_userPassword, "wrong");
        App.click(login, R.id.bt_login);
        App.wait(800);
        assertEquals("用户名或者密码错误", App.toast());
        App.type(login, R.id.et_userName, "13800000003");
        App.type(login, R.id.et_userPassword, "123456");
        App.click(login, R.id.bt_login);
        App.wait(800);
        assertEquals("该用户被禁用", App.toast());
        // No login attempt above may open another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReplacedByANewOne() throws Exception {
        Activity forget = App.next(click(loginScreen(), R.id.tv_forgetPassword));
        assertTrue(forget instanceof ForgetPasswordActivity);
        App.type(forget, R.id.et_findpd_iptaccount, "13800000002");
        // The reset starts by sending a code to the account's number, and that code then has to be
        // entered.
        App.click(forget, R.id.bt_findpw_next);
        App.wait(800);
        App.type(forget, R.id.et_findpw_ipcode, codeSentTo("13800000002"));
        App.click(forget, R.id.bt_commit_validata);
        App.wait(300);
        App.type(forget, R.id.et_findpd_confirmpw, "newpass");
        App.click(forget, R.id.bt_findpw_confirm);
        App.wait(800);
        assertEquals("密码修改成功,请使用新密码进行登录", App.toast());
        assertTrue(forget.isFinishing());
        assertEquals("newpass", SchoolServer.get().first("users", "account", "13800000002").get("password").getAsString());
        // The record is changed in place on the shared server, so the password 123456 that other
        // tests log in with is written back.
        SchoolServer.get().first("users", "account", "13800000002").addProperty("password", "123456");
    }

    @Test
    public void rememberedLoginOpensTheMainScreenFromTheSplash() {
        // With loginOut true and a token, school and role saved, the splash skips the login
        // screen.
        PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putBoolean("loginOut", true)
                .putString("schoolID", "1").putString("token", "tk-school-1").putString("userName", "13800000001")
                .putString("role", "teacher").putString("schoolName", "金鹰花实验中学").commit();
        Activity splash = App.launch();
        App.wait(2500);
        assertTrue(App.next(splash) instanceof ZhongXiaoXueMainActivity);
    }

    @Test
    public void mainScreenTabsChangeTheTitleAndBackAsksTwice() {
        Activity main = App.login("13800000001", "123456");
        App.click(main, R.id.id_tab_bottom_me);
        assertTrue(App.texts(main).contains(main.getString(R.string.home_bottme_tab_right)));
        App.click(main, R.id.id_tab_bottom_home);
        assertTrue(App.texts(main).contains("金鹰花实验中学"));
        // A single back press only warns with a toast; it does not exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", App.toast());

        // a student has no communication page, and the me tab still shows the me page's title
        PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putBoolean("loginOut", true)
                .putString("userName", "13900000001").putString("role", "student").commit();
        Activity splash = App.launch();
        App.wait(2500);
        Activity student = App.next(splash);
        App.click(student, R.id.id_tab_bottom_me);
        assertEquals(View.VISIBLE, student.findViewById(R.id.main_title).getVisibility());
        assertEquals(student.getString(R.string.home_bottme_tab_right),
                ((TextView) student.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void homeShowsTodaysCalendarEntriesAndNotices() throws Exception {
        // Entries dated today in yyyy-MM-dd form are shown on the home screen; the notice time
        // adds " 08:00" to that date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SchoolServer.get().table("personalcalendar").add(SchoolServer.object("id", "900", "username", "13800000001",
                "startdatetime", today, "enddatetime", today, "starttime", "09:30", "endtime", "10:30",
                "totalday", "1", "remark", "教研组会议"));
        SchoolServer.get().table("notices").add(SchoolServer.object("NoticeID", "901", "schoolId", "1",
                "NoticeTitle", "期末考试安排", "PublishTime", today + " 08:00", "username", "教务处", "ReadCount", "3"));
        Activity main = App.login("13800000001", "123456");
        App.wait(500);
        assertTrue(App.texts(main).contains("教研组会议"));
        assertTrue(App.texts(main).contains("期末考试安排"));
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        Activity main = App.login("13800000001", "123456");
        // The backward button opens the side menu, which shows the user's name.
        App.click(main, R.id.ll_backward);
        assertTrue(App.texts(main).contains("王老师"));
        assertTrue(App.menu(main, "请假管理") instanceof com.alvarex.leave.LeaveAndReviewActivity);
    }

    @Test
    public void homeGridCellsStartTheScreenOfTheirAction() {
        Activity main = App.login("13800000001", "123456");
        assertTrue(App.home(main, "接送安排") instanceof com.alvarex.home.CarArrangeActivity);
    }

    @Test
    public void logOutForgetsTheLoginAndReturnsToTheLoginScreen() {
        Activity main = App.login("13800000001", "123456");
        App.click(main, R.id.id_tab_bottom_me);
        App.click(main, R.id.tuichu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_yes).performClick();
        App.wait(300);
        assertTrue(App.next(main) instanceof LoginActivity);
        // getBoolean defaults to true here, so false proves that logout stored the value
        // explicitly.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("loginOut", true));
    }

    /**
     * Returns the same activity, so the click can be chained straight into App.next.
     */
    private static Activity click(Activity activity, int id) {
        App.click(activity, id);
        return activity;
    }
}
