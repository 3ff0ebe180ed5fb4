/*
 * Tests the app's chat, push and call handling by signing in, then feeding events through the chat
 * library's own manager and through broadcasts. receive sets the sender and sends through
 * EMChatManager, which delivers the message to the signed-in teacher as if from that peer, and the
 * short wait lets the screens' listeners run. Assertions read screen texts, posted notifications,
 * log entries, downloaded files, shared preferences and server tables. Global state such as the
 * chat debug mode is restored in finally blocks.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.robolectric.shadows.ShadowInstrumentation;

import com.alvarex.hx.activity.ShowNormalFileActivity;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.exceptions.EaseMobException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import schoolserver.SchoolServer;

/** Chat with the online service and with teachers, chat files, incoming calls and push receipts. */
@RunWith(AppRunner.class)
public class ChatTest {
    /** A teacher's chat account, made by their own app at their first sign-in. */
    private static void hasChatAccount(String personId) {
        // Creating an account that already exists throws, so tests can call this in any order.
        try {
            EMChatManager.getInstance().createAccountOnServer(personId, "123456");
        } catch (EaseMobException made) {
            // made by an earlier sign-in
        }
    }

    /** A message that a peer sends from their own device. */
    private static void receive(String from, EMMessage message) throws Exception {
        // Setting the sender before sending makes the message arrive as the peer's; the wait gives
        // listeners time to update screens.
        message.setFrom(from);
        EMChatManager.getInstance().sendMessage(message);
        App.wait(300);
    }

    /** The conversation list of the main screen's communication tab. */
    private static ListView conversations(Activity main) {
        // Searched from the parent of the teacher-search row, since other screens also use the id
        // list for their lists.
        return (ListView) ((View) main.findViewById(R.id.ll_search_teacher).getParent()).findViewById(R.id.list);
    }

    private static void tap(ListView list, int position) {
        // No view is passed; the position doubles as the item id.
        list.performItemClick(null, position, position);
        App.wait(100);
    }

    @Test
    public void onlineServiceChatSendsAndShowsTheReplyWithANotification() throws Exception {
        Activity main = App.login("13800000001", "123456");
        // The me tab holds the online-service row.
        App.click(main, R.id.id_tab_bottom_me);
        App.click(main, R.id.rl_Online_service);
        Activity chat = App.next(main);
        assertTrue(App.texts(chat).contains("在线客服"));
        App.type(chat, R.id.et_sendmessage, "请问怎么请假？");
        App.click(chat, R.id.btn_send);
        App.wait(200);
        assertTrue(App.texts(chat).contains("请问怎么请假？"));

        // The reply comes from kefu to t1001, the signed-in teacher's chat id.
        receive("kefu", new EMMessage("t1001", "在侧边菜单的请假管理里申请"));
        assertTrue(App.texts(chat).contains("在侧边菜单的请假管理里申请"));
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The newest notification must carry the service title and the reply text.
        Notification last = shown.get(shown.size() - 1);
        assertEquals("在线客服", last.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("在侧边菜单的请假管理里申请", last.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void teacherSearchOpensAChatThatTheCommunicationTabLists() throws Exception {
        // Both peers need chat accounts before messages can be sent to or from them.
        hasChatAccount("t1002");
        hasChatAccount("t1003");
        Activity main = App.login("13800000001", "123456");
        // a first message from a new peer arrives while the home tab is shown; the tab lists it once shown
        receive("t1003", new EMMessage("t1001", "下午的课调到第三节"));
        // The tab is opened only after the message arrived, and must still list it.
        App.click(main, R.id.id_tab_bottom_work);
        assertTrue(App.texts(conversations(main)).contains("下午的课调到第三节"));
        App.click(main, R.id.ll_search_teacher);
        Activity search = App.next(main);
        App.click(search, R.id.btn_search);
        // An empty name only toasts; no progress dialog is left showing.
        assertEquals("教师名称不能为空", App.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        App.type(search, R.id.et_search_input, "李");
        App.click(search, R.id.btn_search);
        App.wait(800);
        ListView found = (ListView) search.findViewById(R.id.list);
        // Searching 李 gives exactly one teacher.
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(App.texts(found).contains("李老师"));
        tap(found, 0);
        Activity chat = App.next(search);
        assertTrue(App.texts(chat).contains("李老师"));
        App.type(chat, R.id.et_sendmessage, "明天的教研会改到三点");
        App.click(chat, R.id.btn_send);

        // his reply reaches the main screen's listener, which refreshes the shown communication tab
        receive("t1002", new EMMessage("t1001", "好的，收到"));
        List<String> tab = App.texts(conversations(main));
        assertTrue(tab.contains("李老师"));
        assertTrue(tab.contains("好的，收到"));
    }

    @Test
    public void aChatFileDownloadsAndOpensAndAFailedOneIsDeleted() throws Exception {
        hasChatAccount("t1002");
        Activity main = App.login("13800000001", "123456");
        // Remote paths sit under the server root's chatfiles folder; local copies go under the
        // app's files folder.
        String store = SchoolServer.get().root() + "chatfiles/";
        File local = new File(main.getFilesDir(), "chat/timetable.txt");
        File gone = new File(main.getFilesDir(), "chat/gone.txt");
        receive("t1002", new EMMessage("t1001", new FileMessageBody(local.getPath(), store + "timetable.txt", "k7Qp2")));
        // The second message points at gone.txt, a download the test expects to fail.
        receive("t1002", new EMMessage("t1001", new FileMessageBody(gone.getPath(), store + "gone.txt", "")));
        App.click(main, R.id.id_tab_bottom_work);
        ListView list = conversations(main);
        // Conversation items are peer ids; the loop opens the conversation with t1002.
        for (int i = 0; i < list.getCount(); i++) {
            if ("t1002".equals(list.getItemAtPosition(i))) {
                tap(list, i);
            }
        }
        Activity chat = App.next(main);
        ListView messages = (ListView) chat.findViewById(R.id.list);
        // The two file messages are the newest, timetable at count - 2 and gone at count - 1.
        int count = messages.getCount();
        assertTrue(App.texts(chat).contains("[文件] timetable.txt"));

        tap(messages, count - 2);
        Activity file = App.next(chat);
        App.wait(800);
        // After a successful download the local file holds the remote text, the bar is full, and
        // the screen opens the file with a VIEW intent and finishes.
        assertEquals("周一 语文 数学\n周二 英语 物理\n", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertEquals(100, ((ProgressBar) file.findViewById(R.id.progressBar)).getProgress());
        Intent open = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(local), open.getData());
        assertTrue(file.isFinishing());

        tap(messages, count - 1);
        Activity failed = App.next(chat);
        App.wait(800);
        // A failed download deletes the local file, toasts the failure string and finishes the
        // screen.
        assertFalse(gone.exists());
        assertTrue(App.toast().startsWith(failed.getString(R.string.Failed_to_download_file)));
        assertTrue(failed.isFinishing());
        assertTrue(failed instanceof ShowNormalFileActivity);
    }

    @Test
    public void anIncomingCallIsLoggedOnlyWhileLoggedIn() {
        Activity main = App.login("13800000001", "123456");
        // Debug mode must be on for CallReceiver to log the call; it is global, so the finally
        // turns it off.
        EMChat.getInstance().setDebugMode(true);
        try {
            Intent call = new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction())
                    .putExtra("from", "t1002").putExtra("type", "voice");
            main.sendBroadcast(call);
            App.wait(100);
            // One log entry while logged in.
            assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());

            App.click(main, R.id.id_tab_bottom_me);
            App.click(main, R.id.tuichu);
            // Confirming the exit dialog logs out; the second broadcast must add no log entry.
            ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
            main.sendBroadcast(call);
            App.wait(100);
            assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
        } finally {
            EMChat.getInstance().setDebugMode(false);
        }
    }

    @Test
    public void aReceivedPushIsRecordedAndRaisesTheBadgeUntilTheCellIsOpened() throws Exception {
        Activity main = App.login("13800000001", "123456");
        SchoolServer server = SchoolServer.get();
        // Receipts persist across tests, so the new one is expected at index before.
        int before = server.where("pushreceipts", "personId", "t1001").size();
        // Of the opened and received broadcasts, exactly one receipt row is added, carrying the
        // device's registration id.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.alvarex"));
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.alvarex"));
        App.wait(800);
        List<com.google.gson.JsonObject> receipts = server.where("pushreceipts", "personId", "t1001");
        assertEquals(before + 1, receipts.size());
        assertEquals(JPushInterface.getRegistrationID(main), receipts.get(before).get("registration_id").getAsString());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("count", "0"));

        // the badge of cell 6 shows the count once the main screen comes back
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        App.wait(200);
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        View badge = grid.getChildAt(6).findViewById(R.id.btn_unread_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(App.texts(grid.getChildAt(6)).contains("1"));
        // Opening the cell resets the stored count to 0.
        App.home(main, "消息群发");
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(main).getString("count", "0"));
    }
}
