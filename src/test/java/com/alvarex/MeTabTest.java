/*
 * Exercises the me tab's screens and some screens reached from the home page. These are profile
 * display and edits, avatar upload from the gallery or the camera, feedback, password change,
 * about, the self-update service, picture news, the home banner and car arrangements. me() opens a
 * me-tab row. edit() starts a profile editor from the intent the profile started for a result, and
 * back() returns that finished editor with RESULT_CANCELED, after which the profile shows the
 * stored change. Assertions read toasts, rendered texts and rows of the server tables users,
 * feedback, releases and cararrangements. The update test puts the release version back in a
 * finally block.
 */
package com.alvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvarex.aboutapp.AboutActivity;
import com.alvarex.bannerdetile.BannerDetialeActivity;
import com.alvarex.net.Urls;
import com.alvarex.start.LoginActivity;
import com.alvarex.updateapp.CheckVersion;
import com.alvarex.updateapp.UpdateApkService;
import com.google.gson.JsonObject;
import com.system.VersionUtil;
import com.system.photo.show.ImageHeadDetailActivity;
import com.system.photo.show.ImageNewsActivity;
import com.system.view.AbSlidingPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

/** The me tab (profile, avatar, feedback, password, about), self-update, picture news, banner, car arrangements. */
@RunWith(AppRunner.class)
public class MeTabTest {
    /** Opens a row of the me tab and returns the screen it starts. */
    private static Activity me(Activity main, int row) {
        // Switches to the me tab and then taps the row. App.next returns the activity that the row
        // started.
        App.click(main, R.id.id_tab_bottom_me);
        App.click(main, row);
        Activity screen = App.next(main);
        App.wait(600);
        return screen;
    }

    /** Taps a profile row and returns its editor; finished, it is handed back with back(). */
    private static Activity edit(Activity profile, int row) {
        App.click(profile, row);
        // Profile rows start their editors for a result, so the editor is built from the recorded
        // intent instead of being taken from App.next.
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        Activity editor = App.start(started.intent);
        App.wait(400);
        return editor;
    }

    private static void back(Activity profile, Activity editor) {
        // The editor must already have finished itself. The result is sent as cancelled with no
        // data, and the wait lets the profile reload before callers read it.
        assertTrue(editor.isFinishing());
        shadowOf(profile).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        App.wait(600);
    }

    private static JsonObject user(String account) throws Exception {
        // Reads the account's current row from the server's users table, so it reflects edits just
        // made.
        return SchoolServer.get().first("users", "account", account);
    }

    @Test
    public void profileShowsTheUserAndTheAvatarOpensTheViewer() {
        Activity profile = me(App.login("13800000001", "123456"), R.id.rl_personInfoCenter);
        assertTrue(App.texts(profile).containsAll(Arrays.asList("王老师", "13800000001", "语文教研组", "金鹰花实验中学", "女", "教工号", "1001")));
        ImageView head = profile.findViewById(R.id.iv_grzx_header);
        // The default female icon is matched by resource id through the drawable's shadow, in the
        // profile here and in the full-size viewer below.
        assertEquals(R.drawable.icon_female, shadowOf(head.getDrawable()).getCreatedFromResId());
        App.click(profile, R.id.iv_grzx_header);
        Activity viewer = App.next(profile);
        assertTrue(viewer instanceof ImageHeadDetailActivity);
        ImageView big = viewer.findViewById(R.id.iv_head_detail);
        assertEquals(R.drawable.icon_female, shadowOf(big.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEditedNicknameIsStoredAndTheProfileReloadsWithIt() throws Exception {
        Activity profile = me(App.login("13800000011", "123456"), R.id.rl_personInfoCenter);
        // The staff number is recorded before the edit, to check that a nickname change leaves it
        // unchanged after the reload.
        String number = ((TextView) profile.findViewById(R.id.sidtid_contex)).getText().toString();
        Activity editor = edit(profile, R.id.rl_myName);
        App.type(editor, R.id.et_input_info, "小周");
        App.click(editor, R.id.bt_modification);
        App.wait(600);
        assertEquals("修改成功", App.toast());
        assertEquals("小周", user("13800000011").get("nickname").getAsString());
        back(profile, editor);
        assertTrue(App.texts(profile).contains("小周"));
        assertEquals(number, ((TextView) profile.findViewById(R.id.sidtid_contex)).getText().toString());
    }

    @Test
    public void anEmptyValueOrABadPhoneNumberIsRefused() throws Exception {
        Activity profile = me(App.login("13800000001", "123456"), R.id.rl_personInfoCenter);
        Activity editor = edit(profile, R.id.rl_gerencenter_mobile);
        // A single space counts as empty. A seven-digit number is then refused as a phone number.
        App.type(editor, R.id.et_input_info, " ");
        App.click(editor, R.id.bt_modification);
        assertEquals("输入不能为空", App.toast());
        App.type(editor, R.id.et_input_info, "1380000");
        App.click(editor, R.id.bt_modification);
        assertEquals("请输入正确的手机号", App.toast());
        App.wait(300);
        // After both refusals the editor stays open and the stored phone is unchanged.
        assertFalse(editor.isFinishing());
        assertEquals("13800000001", user("13800000001").get("phone").getAsString());
    }

    @Test
    public void sexAndDepartmentEditsAreStored() throws Exception {
        Activity profile = me(App.login("13800000011", "123456"), R.id.rl_personInfoCenter);
        Activity editor = edit(profile, R.id.rl_sex);
        // The sex editor saves on the radio click alone, with no submit button pressed.
        editor.findViewById(R.id.rb_female_modification).performClick();
        App.wait(600);
        back(profile, editor);
        assertEquals("女", user("13800000011").get("sex").getAsString());

        editor = edit(profile, R.id.rl_college);
        // The department spinner starts on the current department. Position 1 selects the
        // department stored as deptId "12".
        Spinner depts = editor.findViewById(R.id.spr_slt_dpt);
        assertEquals("语文教研组", depts.getSelectedItem());
        depts.setSelection(1, true);
        App.click(editor, R.id.bt_submit);
        App.wait(600);
        back(profile, editor);
        assertEquals("12", user("13800000011").get("deptId").getAsString());
        assertTrue(App.texts(profile).containsAll(Arrays.asList("女", "数学教研组")));
    }

    @Test
    public void aStaffNumberIsTakenOnlyWhenTheRosterGivesItToTheUsersName() throws Exception {
        Activity profile = me(App.login("13800000011", "123456"), R.id.rl_personInfoCenter);
        Activity editor = edit(profile, R.id.rl_userid);
        // The editor opens filled in with the current number.
        assertEquals("1011", ((TextView) editor.findViewById(R.id.et_input_info)).getText().toString());
        // 1102 does not match the user's name in the roster and is refused. 1101 matches and is
        // stored as an integer.
        App.type(editor, R.id.et_input_info, "1102");
        App.click(editor, R.id.bt_modification);
        App.wait(600);
        assertEquals("编号和姓名不匹配", App.toast());
        App.type(editor, R.id.et_input_info, "1101");
        App.click(editor, R.id.bt_modification);
        App.wait(600);
        assertEquals("修改成功", App.toast());
        assertEquals(1101, user("13800000011").get("number").getAsInt());
        back(profile, editor);
        assertEquals("1101", ((TextView) profile.findViewById(R.id.sidtid_contex)).getText().toString());
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        Activity main = App.login("13800000013", "123456");
        Activity profile = me(main, R.id.rl_personInfoCenter);
        // The header row opens a dialog with gallery and camera buttons, and bt_upphoto starts
        // ACTION_PICK.
        App.click(profile, R.id.relayout_grzx_header);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.bt_upphoto).performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning an image URI from the picker makes the profile start the crop intent next.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 250x250 bitmap in the "data" extra. The profile uploads it,
        // and the server stores a smallavatar URL whose name starts with pic/head_t1013_.
        Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        App.wait(1000);
        String url = user("13800000013").get("smallavatar").getAsString();
        assertTrue(url, url.startsWith(SchoolServer.get().root() + "pic/head_t1013_"));

        // Reopening the profile loads the avatar from that URL as a BitmapDrawable, and the
        // ImageView's tag holds the URL.
        Activity again = me(main, R.id.rl_personInfoCenter);
        App.wait(1000);
        ImageView head = again.findViewById(R.id.iv_grzx_header);
        assertTrue(head.getDrawable() instanceof BitmapDrawable);
        assertEquals(url, head.getTag());
    }

    @Test
    public void aCameraPhotoIsCroppedFromTheStorageCardAndRefusedWithoutOne() {
        Activity profile = me(App.login("13800000001", "123456"), R.id.rl_personInfoCenter);
        // With storage mounted, the camera intent carries EXTRA_OUTPUT ending in temp_photo.jpg,
        // and after RESULT_OK the same URI is handed to the crop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.click(profile, R.id.relayout_grzx_header);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.bt_upcamera).performClick();
        IntentForResult shot = shadowOf(profile).getNextStartedActivityForResult();
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("temp_photo.jpg", photo.getLastPathSegment());
        shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(profile).getNextStartedActivityForResult().intent.getData());

        // With storage removed, no output URI is set, and the camera result is answered with a
        // toast instead of a crop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        App.click(profile, R.id.relayout_grzx_header);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.bt_upcamera).performClick();
        shot = shadowOf(profile).getNextStartedActivityForResult();
        assertFalse(shot.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", App.toast());
    }

    @Test
    public void feedbackIsStoredAndEmptyTextIsRefused() throws Exception {
        Activity feedback = me(App.login("13800000001", "123456"), R.id.rl_mySuggestion);
        // Text made only of spaces is refused.
        App.type(feedback, R.id.et_suggestion_content, "  ");
        App.click(feedback, R.id.bt_suggestion_commit);
        assertEquals("意见不能为空", App.toast());
        App.type(feedback, R.id.et_suggestion_content, "食堂晚饭能否延长到七点");
        App.click(feedback, R.id.bt_suggestion_commit);
        App.wait(600);
        assertEquals("提交成功", App.toast());
        // The text field is cleared after a successful submit. The size check shows that exactly
        // one feedback row exists for the account.
        assertEquals("", ((TextView) feedback.findViewById(R.id.et_suggestion_content)).getText().toString());
        JsonObject stored = SchoolServer.get().first("feedback", "content", "食堂晚饭能否延长到七点");
        assertEquals("13800000001", stored.get("username").getAsString());
        assertEquals(1, SchoolServer.get().where("feedback", "username", "13800000001").size());
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        Activity password = me(App.login("13800000012", "123456"), R.id.rl_updatePassword);
        App.type(password, R.id.et_old_pw, "123456");
        App.type(password, R.id.et_new_pw, "654321");
        App.type(password, R.id.et_renew_pw, "654321");
        App.click(password, R.id.bt_changpw_yes);
        App.wait(600);
        assertEquals("修改成功", App.toast());
        // A successful change finishes the screen. A fresh LoginActivity then reaches the main
        // activity using the new password.
        assertTrue(password.isFinishing());
        Activity login = App.start(new Intent(App.context(), LoginActivity.class));
        App.type(login, R.id.et_userName, "13800000012");
        App.type(login, R.id.et_userPassword, "654321");
        App.click(login, R.id.bt_login);
        App.wait(800);
        assertTrue(App.next(login) instanceof ZhongXiaoXueMainActivity);
    }

    @Test
    public void passwordChecksAndAWrongOldPassword() throws Exception {
        Activity password = me(App.login("13800000001", "123456"), R.id.rl_updatePassword);
        // The checks come in this order: empty fields, two different new entries, a new password
        // equal to the old one, and then a wrong old password that the server rejects. The stored
        // password stays as it was.
        App.click(password, R.id.bt_changpw_yes);
        assertEquals("输入不能为空", App.toast());
        App.type(password, R.id.et_old_pw, "123456");
        App.type(password, R.id.et_new_pw, "111111");
        App.type(password, R.id.et_renew_pw, "222222");
        App.click(password, R.id.bt_changpw_yes);
        assertEquals("两次输入的新密码不一致", App.toast());
        App.type(password, R.id.et_new_pw, "123456");
        App.type(password, R.id.et_renew_pw, "123456");
        App.click(password, R.id.bt_changpw_yes);
        assertEquals("新密码不能和原密码相同", App.toast());
        App.type(password, R.id.et_old_pw, "000000");
        App.type(password, R.id.et_new_pw, "111111");
        App.type(password, R.id.et_renew_pw, "111111");
        App.click(password, R.id.bt_changpw_yes);
        App.wait(600);
        assertEquals("原密码有误，修改失败", App.toast());
        assertFalse(password.isFinishing());
        assertEquals("123456", user("13800000001").get("password").getAsString());
    }

    @Test
    public void aboutShowsTheVersionName() {
        Activity about = me(App.login("13800000001", "123456"), R.id.rl_myabout);
        assertTrue(about instanceof AboutActivity);
        assertTrue(App.texts(about).contains("版本1.0"));
    }

    @Test
    public void aNewerReleaseIsDownloadedInPartsAndOffersTheInstall() throws Exception {
        SchoolServer server = SchoolServer.get();
        // Raising release "05" to version 2 makes CheckVersion see a newer release than the
        // current version code and start UpdateApkService. The finally block puts version 1 back
        // even when an assertion fails.
        JsonObject release = server.first("releases", "number", "05");
        release.addProperty("version", "2");
        try {
            new CheckVersion(App.context()).getNetVersion(VersionUtil.getCurrentVerCode());
            App.wait(500);
            // The service is not run by itself here. Its start intent is taken from the
            // application shadow, and the service is built and started by hand.
            Intent started = shadowOf(BaseApplication.getInstance()).getNextStartedService();
            Robolectric.buildService(UpdateApkService.class, started).create().startCommand(0, 1);
            App.wait(1500);
            // The download is saved under DEFAULT_DATE_APK as 1.apk and must match the server's
            // package byte for byte.
            File apk = new File(UpdateApkService.DEFAULT_DATE_APK + "1.apk");
            try (InputStream served = new URL(server.root() + "apk/zxx_1.apk").openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
            }
        } finally {
            release.addProperty("version", "1");
        }
        // Notification 1011 reports that the download finished and offers to install. Its content
        // intent views the downloaded file.
        Notification done = shadowOf((NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1011);
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(UpdateApkService.DEFAULT_DATE_APK + "1.apk")), install.getData());
    }

    @Test
    public void aPackageTheServerLacksEndsInTheFailureNotification() throws Exception {
        // Asks for a package name the server does not serve. The same notification id then reports
        // failure.
        Intent intent = new Intent(App.context(), UpdateApkService.class)
                .putExtra("updataURL", SchoolServer.get().root() + "apk/zxx_7.apk").putExtra("appName", "7.apk");
        Robolectric.buildService(UpdateApkService.class, intent).create().startCommand(0, 1);
        App.wait(800);
        Notification failed = shadowOf((NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1011);
        assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void pictureNewsPagesOpenTheTappedNews() throws Exception {
        Activity news = App.menu(App.login("13800000001", "123456"), "校园新闻");
        App.wait(800);
        AbSlidingPlayView play = news.findViewById(R.id.mAbSlidingPlayView);
        // The sliding view's navigation row has one dot per news picture, two here.
        assertEquals(2, ((ViewGroup) play.mNavLayoutParent.getChildAt(0)).getChildCount());
        ViewPager pager = (ViewPager) ((ViewGroup) play.getChildAt(0)).getChildAt(0);
        // Each page is a ViewPager child. The page whose caption matches is clicked, and the news
        // screen then gets image_index "2" and shows the counter 2/2.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("科技节作品展".equals(((TextView) page.findViewById(R.id.mPlayText)).getText().toString())) {
                page.performClick();
            }
        }
        Activity shown = App.next(news);
        assertTrue(shown instanceof ImageNewsActivity);
        assertEquals("2", shown.getIntent().getStringExtra("image_index"));
        App.wait(800);
        assertTrue(App.texts(shown).containsAll(Arrays.asList("科技节作品展", "2/2")));
    }

    @Test
    public void theHomeBannerOpensTheBannerDetail() {
        Activity main = App.login("13800000001", "123456");
        // The banner's ViewPager is the first child of the sliding view's first child. Clicking
        // its first page opens the banner detail.
        ViewPager banner = (ViewPager) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertTrue(App.next(main) instanceof BannerDetialeActivity);
    }

    @Test
    public void carArrangementsListTheUsersTimesAndAreas() {
        Activity cars = App.home(App.login("13800000001", "123456"), "接送安排");
        App.wait(800);
        List<String> texts = App.texts(cars);
        // Only the logged-in user's arrangements are listed, so an area from another user's row
        // must not appear.
        assertTrue(texts.containsAll(Arrays.asList("2026-12-18 07:30", "东门停车场", "2026-12-18 17:10", "北区公交站")));
        assertFalse(texts.contains("南门"));
    }

    @Test
    public void withNoArrangementsTheRetryViewShowsAndReloads() throws Exception {
        Activity cars = App.home(App.login("13800000013", "123456"), "接送安排");
        App.wait(800);
        // This account has no arrangements, so the retry view is visible. After a row is added to
        // the server table, tapping the retry view reloads the list, hides the view and shows the
        // new row.
        assertEquals(View.VISIBLE, cars.findViewById(R.id.tv_noresult).getVisibility());
        SchoolServer.get().table("cararrangements").add(SchoolServer.object("schoolId", "1", "username", "13800000013",
                "arrangeTime", "2026-12-19 08:00", "Area", "西门"));
        App.click(cars, R.id.tv_noresult);
        App.wait(800);
        assertEquals(View.GONE, cars.findViewById(R.id.tv_noresult).getVisibility());
        assertTrue(App.texts(cars).containsAll(Arrays.asList("2026-12-19 08:00", "西门")));
    }
}
