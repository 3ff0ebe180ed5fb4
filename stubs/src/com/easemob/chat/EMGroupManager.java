// Stand-in for the Easemob chat SDK: group chats (this in-memory service has none).
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
        // Nothing in the app creates a group, so no account belongs to one and there is nothing to load.
    }
}
