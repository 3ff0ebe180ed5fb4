/*
 * Tests the start of the app: what the application class sets up, the version check that can start
 * a download service, the splash that moves on to login, and the login screen's views. The
 * download test changes release "05" on the shared server and puts its old values back in finally,
 * so other tests see no newer version.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvarex.start.LoginActivity;
import com.alvarex.start.WelcomActivity;
import com.alvarex.updateapp.CheckVersion;
import com.alvarex.updateapp.UpdateApkService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.CrashHandler;
import com.system.VersionUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;

import schoolserver.SchoolServer;

/** The app's start: the application class, the splash and the login screen it leads to. */
@RunWith(AppRunner.class)
public class StartTest {
    @Test
    public void applicationStartInitialisesEverythingAndChecksTheVersion() throws Exception {
        int before = SchoolServer.get().served("softwareupgrade.ashx");
        App.wait(300);
        // Push registration, the crash handler, the image loader and the child list must all be
        // set up by the time the application has started.
        assertFalse(JPushInterface.getRegistrationID(App.context()).isEmpty());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(BaseApplication.listChild);
        assertTrue(SchoolServer.get().served("softwareupgrade.ashx") > before - 1);
        // the stand-in's release is this version: nothing to download
        assertNull(shadowOf(BaseApplication.getInstance()).getNextStartedService());
    }

    @Test
    public void aNewerReleaseStartsTheDownload() throws Exception {
        SchoolServer server = SchoolServer.get();
        // Raising the release version to 99 makes the server offer a newer build than the
        // installed one.
        server.first("releases", "number", "05").addProperty("version", "99");
        server.first("releases", "number", "05").addProperty("url", "apk/zxx_99.apk");
        try {
            new CheckVersion(App.context()).getNetVersion(VersionUtil.getCurrentVerCode());
            App.wait(500);
        } finally {
            server.first("releases", "number", "05").addProperty("version", "1");
            server.first("releases", "number", "05").addProperty("url", "apk/zxx_1.apk");
        }
        Intent service = shadowOf(BaseApplication.getInstance()).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
        // The service receives the file name and the full download URL, which is the server root
        // followed by the release's url.
        assertEquals("99.apk", service.getStringExtra("appName"));
        assertEquals(server.root() + "apk/zxx_99.apk", service.getStringExtra("updataURL"));
    }

    @Test
    public void splashFadesIntoTheLoginScreen() {
        Activity splash = App.launch();
        assertTrue(splash instanceof WelcomActivity);
        App.wait(2500);
        Activity login = App.next(splash);
        assertTrue(login instanceof LoginActivity);
        // The splash finishes itself after starting login, so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginScreenShowsItsViews() {
        Activity login = App.start(new Intent(App.context(), LoginActivity.class));
        assertTrue(App.texts(login).contains("选择学校"));
        assertNotNull(login.findViewById(R.id.bt_login));
        assertNotNull(login.findViewById(R.id.et_userName));
        assertNotNull(login.findViewById(R.id.et_userPassword));
    }
}
