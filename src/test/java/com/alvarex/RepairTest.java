/*
 * Tests the repair features: a hub whose ViewPager holds a tab of repairs to handle (listview_lr)
 * and a tab of the user's own requests (lv_delet_sre), the detail screen, marking a repair done,
 * swipe-deleting a request, and filing a new request with a camera photo. rows() reads repair ids
 * from the adapter items rather than from drawn text, and row() turns an id into the adapter
 * position that open() clicks before returning the started detail screen. form(), pickType() and
 * popup() drive the request form: form() waits until the repair types have loaded, pickType()
 * chooses a type from the popup list, and popup() returns the newest popup's content.
 */
package com.alvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.alvarex.hx.demo.onlieServers;
import com.alvarex.onlineservice.AddRepairActivity;
import com.alvarex.onlineservice.OnlineService;
import com.alvarex.onlineservice.OnlineServiceThe;
import com.alvarex.onlineservice.RepairDitaile;
import com.google.gson.JsonObject;
import com.system.photo.show.GalleryActivity;
import com.system.photo.show.ImageHeadDetailActivity;
import com.system.photo.show.ImagePagerActivity;
import com.system.view.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Repairs: the hub and its two lists, the detail, marking done, filing a request with photos. */
@RunWith(AppRunner.class)
public class RepairTest {
    /** The hub from the side menu, its lists loaded. */
    private static Activity hub() {
        // Logs in as the teacher whose name, 王老师, later appears as the handler and as the reporter
        // of new requests.
        Activity hub = App.menu(App.login("13800000001", "123456"), "设备报修");
        App.wait(800);
        return hub;
    }

    /**
     * Ids come from the adapter items in adapter order, so the index of an id equals the position
     * that open() clicks.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows.add(((onlieServers) item).getId());
        }
        return rows;
    }

    private static int row(ListView list, String id) {
        return rows(list).indexOf(id);
    }

    /** Taps the row of a repair and returns the detail screen it opens, loaded. */
    private static Activity open(Activity from, ListView list, String id) {
        int position = row(list, id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Activity detail = App.next(from);
        assertTrue(detail instanceof RepairDitaile);
        App.wait(500);
        return detail;
    }

    @Test
    public void hubHasTheToHandleAndMyRequestsTabs() {
        Activity hub = hub();
        assertTrue(hub instanceof OnlineServiceThe);
        View add = hub.findViewById(R.id.button_message_add);
        // The add button is shown only while the second tab is current.
        assertEquals(View.INVISIBLE, add.getVisibility());
        App.click(hub, R.id.right_btn_ost);
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.interest_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, add.getVisibility());
        App.click(hub, R.id.button_message_add);
        assertTrue(App.next(hub) instanceof AddRepairActivity);
        App.click(hub, R.id.left_btn_ost);
        assertEquals(0, ((ViewPager) hub.findViewById(R.id.interest_viewpager)).getCurrentItem());
        assertEquals(View.INVISIBLE, add.getVisibility());
    }

    @Test
    public void toHandleListsTheRepairsOfTheTypesIHandle() {
        Activity hub = hub();
        ListView list = (ListView) hub.findViewById(R.id.listview_lr);
        List<String> rows = rows(list);
        // Repairs 4 and 1 are of types this account handles.
        assertTrue(rows.containsAll(List.of("4", "1")));
        assertFalse(rows.contains("5")); // another handler's type
        assertFalse(rows.contains("2")); // my own request of another type
        View row = list.getAdapter().getView(row(list, "1"), null, list);
        assertEquals("李老师", text(row, R.id.tv_baoxiu_name));
        assertEquals("电教设备", text(row, R.id.tv_baoxiu_type));
        assertEquals("未维修", text(row, R.id.tv_type_static));
        Activity detail = open(hub, list, "1");
        // The detail screen receives the repair's id as an intent extra; for repair 1 it has the
        // form shown here.
        assertEquals("weixiu1", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void myRequestsListMineAndASwipeDeletesOne() throws Exception {
        Activity hub = hub();
        App.click(hub, R.id.right_btn_ost);
        ListView list = (ListView) hub.findViewById(R.id.lv_delet_sre);
        assertTrue(rows(list).containsAll(List.of("6", "3", "2")));
        assertFalse(rows(list).contains("1"));
        // ListView children are indexed from the first visible row, so the adapter position is
        // shifted by getFirstVisiblePosition.
        View row = list.getChildAt(row(list, "2") - list.getFirstVisiblePosition());
        assertEquals("水龙头", text(row, R.id.tv_baoxiu_name));
        // After the swipe, the row is scrolled by exactly the width of its right-hand view, which
        // reveals the delete button.
        swipeLeft(list, row);
        assertEquals(((SwipeListView) list).getRightViewWidth(), row.getScrollX());
        row.findViewById(R.id.right).performClick();
        // The row leaves the adapter at once; the toast and the removal of record 2 on the server
        // are checked only after the wait.
        assertFalse(rows(list).contains("2"));
        App.wait(500);
        assertEquals("数据删除成功", App.toast());
        assertNull(SchoolServer.get().first("repairs", "Id", "2"));
        Activity detail = open(hub, list, "3");
        assertEquals("3", detail.getIntent().getStringExtra("id"));
        assertEquals(View.GONE, detail.findViewById(R.id.true_btn).getVisibility());
        assertTrue(App.texts(detail).containsAll(List.of("状态：已维修", "处理人：李老师", "处理时间：2026-12-04 15:00")));
    }

    @Test
    public void myRepairsFromTheHomeGridListMineAndLeadToTheForm() {
        Activity screen = App.home(App.login("13800000001", "123456"), "我的报修");
        assertTrue(screen instanceof OnlineService);
        App.wait(500);
        ListView list = (ListView) screen.findViewById(R.id.lv_delet_sre);
        assertTrue(rows(list).containsAll(List.of("6", "3")));
        // Repair 7 does not appear in this account's own list.
        assertFalse(rows(list).contains("7"));
        assertEquals("6", open(screen, list, "6").getIntent().getStringExtra("id"));
        App.click(screen, R.id.bt_img_right);
        assertTrue(App.next(screen) instanceof AddRepairActivity);
        // Opening the form from this screen also finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailShowsTheRequestItsReporterAndPhotos() throws Exception {
        Activity hub = hub();
        Activity detail = open(hub, (ListView) hub.findViewById(R.id.listview_lr), "1");
        assertTrue(App.texts(detail).containsAll(List.of("李老师", "2026-12-01 09:30", "角色：教师", "物品名称：投影仪",
                "维修部门：电教设备", "地点：教学楼301", "状态：未维修", "处理人：暂无", "处理时间：暂无", "投影仪开机后不亮")));
        GridView photos = (GridView) detail.findViewById(R.id.noScrollgridview);
        assertEquals(1, photos.getAdapter().getCount());
        // The only photo is served under the server's file URL, and the pager opened from it shows
        // "1/1".
        String url = SchoolServer.get().fileUrl("repair-1.png");
        assertEquals(url, photos.getAdapter().getItem(0));
        photos.performItemClick(null, 0, 0);
        Activity pager = App.next(detail);
        assertTrue(pager instanceof ImagePagerActivity);
        assertArrayEquals(new String[] {url}, pager.getIntent().getStringArrayExtra("image_urls"));
        assertTrue(App.texts(pager).contains("1/1"));
        App.click(detail, R.id.hand_view);
        Activity head = App.next(detail);
        assertTrue(head instanceof ImageHeadDetailActivity);
        assertEquals("男", head.getIntent().getStringExtra("sex"));
        // Opening the reporter's head view finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void markingARepairDoneRecordsItAndHidesTheButton() throws Exception {
        Activity hub = hub();
        ListView list = (ListView) hub.findViewById(R.id.listview_lr);
        Activity detail = open(hub, list, "4");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.true_btn).getVisibility());
        // Marking the repair done closes the detail and stores the new state with this teacher as
        // handler; reopening it shows that state and hides the button.
        App.click(detail, R.id.true_btn);
        App.wait(500);
        assertTrue(detail.isFinishing());
        JsonObject repair = SchoolServer.get().first("repairs", "Id", "4");
        assertEquals("已维修", repair.get("MaintenanceState").getAsString());
        assertEquals("王老师", repair.get("AcceptPerson").getAsString());
        detail = open(hub, list, "4");
        assertTrue(App.texts(detail).containsAll(List.of("状态：已维修", "处理人：王老师")));
        assertEquals(View.GONE, detail.findViewById(R.id.true_btn).getVisibility());
    }

    @Test
    public void markingARepairAlreadyDoneFails() throws Exception {
        Activity hub = hub();
        Activity detail = open(hub, (ListView) hub.findViewById(R.id.listview_lr), "7");
        // The state is changed on the server after the detail has loaded, so the button is still
        // shown, but the server refuses the second completion and the detail stays open.
        SchoolServer.get().first("repairs", "Id", "7").addProperty("MaintenanceState", "已维修");
        App.click(detail, R.id.true_btn);
        App.wait(500);
        assertEquals("维修提交失败", App.toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aNewRequestWithAPhotoIsStoredListedAndShown() throws Exception {
        Activity main = App.login("13800000001", "123456");
        Activity add = form(App.menu(main, "设备报修"));
        App.type(add, R.id.et_name_wuti, "白板");
        pickType(add, "电教设备");
        App.type(add, R.id.et_address, "教学楼205");
        App.type(add, R.id.et_Content, "白板松动");
        ((GridView) add.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((GridView) add.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        Activity gallery = App.next(add);
        assertTrue(gallery instanceof GalleryActivity);
        assertTrue(App.texts(gallery).contains("1/1"));
        App.click(add, R.id.button_forward);
        App.wait(1000);
        assertEquals("数据提交成功", App.toast());
        assertTrue(add.isFinishing());

        JsonObject repair = SchoolServer.get().first("repairs", "goodname", "白板");
        // The chosen type is stored by its number, not by its name.
        assertEquals("2", repair.get("maintenancetype").getAsString());
        assertEquals("教学楼205", repair.get("address").getAsString());
        assertEquals("白板松动", repair.get("describen").getAsString());
        assertEquals(1, repair.getAsJsonArray("photos").size());
        String id = repair.get("Id").getAsString();

        Activity hub = App.menu(main, "设备报修");
        App.wait(800);
        App.click(hub, R.id.right_btn_ost);
        Activity detail = open(hub, (ListView) hub.findViewById(R.id.lv_delet_sre), id);
        assertTrue(App.texts(detail).contains("物品名称：白板"));
        String url = (String) ((GridView) detail.findViewById(R.id.noScrollgridview)).getAdapter().getItem(0);
        // Downloading the uploaded photo's URL shows that the server kept the photo's bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void theFormSaysWhichFieldIsMissingAndSlowsRepeatedTaps() throws Exception {
        Activity add = form(hub());
        // Counts upload calls before the taps, so the last check proves that no refused tap
        // uploaded anything.
        int uploads = SchoolServer.get().served("uploadv1.ashx");
        App.click(add, R.id.button_forward);
        assertEquals("物品名称不能为空", App.toast());
        // A second tap right after the first gets the too-fast toast instead of the next
        // validation message; each later tap first waits past the limit.
        App.click(add, R.id.button_forward);
        assertEquals("你按的速度太快了！", App.toast());
        App.type(add, R.id.et_name_wuti, "白板");
        App.wait(3100); // one save per 3 s
        App.click(add, R.id.button_forward);
        // Fields are checked in the order name, type, address, description, so each tap reports
        // the first field still empty.
        assertEquals("维修类型不能为空", App.toast());
        pickType(add, "水电维修");
        App.wait(3100);
        App.click(add, R.id.button_forward);
        assertEquals("地址不能为空", App.toast());
        App.type(add, R.id.et_address, "教学楼205");
        App.wait(3100);
        App.click(add, R.id.button_forward);
        assertEquals("详细描述不能为空", App.toast());
        assertEquals(uploads, SchoolServer.get().served("uploadv1.ashx"));
    }

    /** The request form from the hub's 申请 tab, its types loaded. */
    private static Activity form(Activity hub) {
        App.click(hub, R.id.right_btn_ost);
        App.click(hub, R.id.button_message_add);
        Activity add = App.next(hub);
        // The type row gets its click listener only once the types have loaded, so the loop polls
        // for up to 50 × 100 = 5000 between checks before giving up.
        for (int i = 0; i < 50 && !add.findViewById(R.id.ll_weixiu_type).hasOnClickListeners(); i++) {
            App.wait(100);
        }
        return add;
    }

    private static void pickType(Activity add, String name) {
        App.click(add, R.id.ll_weixiu_type);
        ListView types = (ListView) popup().findViewById(R.id.mListView);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // The adapter items are the type names themselves, so the matching position is clicked
            // directly.
            if (name.equals(types.getAdapter().getItem(i))) {
                types.performItemClick(null, i, i);
            }
        }
        // The picked name must then show in the form's type label.
        assertEquals(name, text(add.getWindow().getDecorView(), R.id.tv_sign_type));
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static void swipeLeft(ListView list, View row) {
        // Starts 20 pixels in from the list's right edge at the row's vertical middle and moves
        // 300 pixels left before lifting, which is far enough for the list to treat it as a swipe
        // that opens the row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], x - step[1], y, 0));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
