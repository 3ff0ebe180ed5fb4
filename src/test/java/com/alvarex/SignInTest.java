package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Sign-in, the main screen, its home grid and side menu. */
@RunWith(AppRunner.class)
public class SignInTest {
    @Test
    public void logInOpensTheMainScreen() {
        Activity main = App.login("13800000001", "123456");
        assertTrue(main instanceof ZhongXiaoXueMainActivity);
        assertTrue(App.texts(main).contains("金鹰花实验中学"));
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        Activity main = App.login("13800000001", "123456");
        assertTrue(App.menu(main, "请假管理") instanceof com.alvarex.leave.LeaveAndReviewActivity);
        assertTrue(App.menu(main, "校外定位") instanceof com.cydera.securitymonitor.modules.locationModule.ui.LocationOutsideModule);
    }

    @Test
    public void homeGridCellsStartTheScreenOfTheirAction() {
        Activity main = App.login("13800000001", "123456");
        assertTrue(App.home(main, "接送安排") instanceof com.alvarex.home.CarArrangeActivity);
    }
}
