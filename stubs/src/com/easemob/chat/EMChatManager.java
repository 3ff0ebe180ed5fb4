// Stand-in for the Easemob chat SDK: accounts, login and one-to-one messages, kept in memory in this process.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    // Error codes, as the app's callers read them.
    public static final int ERROR_NETWORK = -1001;
    public static final int ERROR_USER_ALREADY_EXISTS = -1015;
    public static final int ERROR_ILLEGAL_USER_NAME = -1025;
    public static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
    public static final int ERROR_NOT_LOGGED_IN = -1003;

    private static final EMChatManager instance = new EMChatManager();

    // The "server": accounts, nicks and every account's conversations (peer -> messages).
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, String> nicks = new HashMap<String, String>();
    private static final Map<String, Map<String, List<EMMessage>>> serverConversations =
            new HashMap<String, Map<String, List<EMMessage>>>();

    static {
        // The app's online-service account (ChatActivity's peer), kept on the service by the school's staff.
        passwords.put("kefu", "kefu123456");
        nicks.put("kefu", "在线客服");
    }

    // The client: who is logged in, the conversations loaded for them, and the event listeners.
    private String currentUser;
    private final Map<String, List<EMMessage>> conversations = new LinkedHashMap<String, List<EMMessage>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.trim().length() == 0) {
            throw new EaseMobException(ERROR_ILLEGAL_USER_NAME, "illegal user name");
        }
        synchronized (EMChatManager.class) {
            if (passwords.containsKey(username)) {
                throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists");
            }
            passwords.put(username, password);
        }
    }

    /**
     * The callback runs at once on the caller's thread, before login returns, unlike the Easemob
     * SDK, which logs in on a worker thread and calls back from there.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (EMChatManager.class) {
            String stored = passwords.get(username);
            if (stored == null || !stored.equals(password)) {
                callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
                return;
            }
            currentUser = username;
            conversations.clear();
        }
        callback.onSuccess();
    }

    public void logout() {
        synchronized (EMChatManager.class) {
            currentUser = null;
            conversations.clear();
        }
    }

    /** The logged-in account, or null. */
    public String getCurrentUser() {
        synchronized (EMChatManager.class) {
            return currentUser;
        }
    }

    /** The action of the broadcast sent for an incoming call (extras "from" and "type"). */
    public String getIncomingCallBroadcastAction() {
        return "com.easemob.chat.incoming_call";
    }

    public void activityResumed() {
        // Messages reach the listeners as they are sent, so nothing waits to be delivered on resume.
    }

    public void loadAllConversations() {
        synchronized (EMChatManager.class) {
            conversations.clear();
            Map<String, List<EMMessage>> stored = currentUser == null ? null : serverConversations.get(currentUser);
            if (stored != null) {
                for (Map.Entry<String, List<EMMessage>> e : stored.entrySet()) {
                    conversations.put(e.getKey(), new ArrayList<EMMessage>(e.getValue()));
                }
            }
        }
    }

    /** The loaded messages exchanged with this peer, oldest first. */
    public List<EMMessage> getConversation(String username) {
        // A copied list of messages comes back, unlike the Easemob SDK, whose getConversation
        // gives an EMConversation object.
        synchronized (EMChatManager.class) {
            List<EMMessage> list = conversations.get(username);
            return list == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(list);
        }
    }

    /** The peers of the loaded conversations, the most recently active first. */
    public List<String> getConversationUsers() {
        synchronized (EMChatManager.class) {
            List<String> peers = new ArrayList<String>();
            for (Map.Entry<String, List<EMMessage>> e : conversations.entrySet()) {
                if (!e.getValue().isEmpty()) {
                    peers.add(e.getKey());
                }
            }
            java.util.Collections.sort(peers, new java.util.Comparator<String>() {
                public int compare(String a, String b) {
                    long ta = last(a).getMsgTime(), tb = last(b).getMsgTime();
                    return ta < tb ? 1 : ta > tb ? -1 : 0;
                }
            });
            return peers;
        }
    }

    private EMMessage last(String peer) {
        List<EMMessage> list = conversations.get(peer);
        return list.get(list.size() - 1);
    }

    public void updateCurrentUserNick(String nick) {
        synchronized (EMChatManager.class) {
            if (currentUser != null) {
                nicks.put(currentUser, nick);
            }
        }
    }

    /**
     * Sends a message from the logged-in account, or from the account set with EMMessage.setFrom (a peer
     * acting in this process). It is stored on both sides; a receiver logged in here gets EventNewMessage.
     */
    public void sendMessage(EMMessage message) throws EaseMobException {
        boolean toMe;
        synchronized (EMChatManager.class) {
            String from = message.getFrom() != null ? message.getFrom() : currentUser;
            if (from == null) {
                throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
            }
            if (!passwords.containsKey(from) || !passwords.containsKey(message.getTo())) {
                throw new EaseMobException(ERROR_INVALID_USER_OR_PASSWORD, "no such user");
            }
            message.setFrom(from);
            message.fromNick = nicks.get(from);
            message.msgTime = System.currentTimeMillis();
            store(from, message.getTo(), message);
            if (!message.getTo().equals(from)) {
                store(message.getTo(), from, message);
            }
            toMe = message.getTo().equals(currentUser);
            if (from.equals(currentUser)) {
                add(conversations, message.getTo(), message);
            } else if (toMe) {
                add(conversations, from, message);
            }
        }
        if (toMe) {
            fire(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
    }

    private static void store(String owner, String peer, EMMessage message) {
        Map<String, List<EMMessage>> map = serverConversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, List<EMMessage>>();
            serverConversations.put(owner, map);
        }
        add(map, peer, message);
    }

    private static void add(Map<String, List<EMMessage>> map, String peer, EMMessage message) {
        List<EMMessage> list = map.get(peer);
        if (list == null) {
            list = new ArrayList<EMMessage>();
            map.put(peer, list);
        }
        list.add(message);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (listeners) {
            listeners.put(listener, Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void fire(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (listeners) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                if (e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(event);
        }
    }

    /** Fetches remoteUrl into localUrl on a worker thread, sending the headers and reporting progress in percent. */
    public void downloadFile(final String remoteUrl, final String localUrl, final Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URLConnection conn = new URL(remoteUrl).openConnection();
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    File file = new File(localUrl);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    // The local file is opened first and written as the data comes: a failed download leaves it partial.
                    OutputStream out = new FileOutputStream(file);
                    InputStream in = null;
                    try {
                        in = conn.getInputStream();
                        long total = conn.getContentLength();
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                callback.onProgress((int) (done * 100 / total), null);
                            }
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        out.close();
                    }
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onError(ERROR_NETWORK, e.getMessage());
                }
            }
        }).start();
    }
}
