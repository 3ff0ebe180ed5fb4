/*
 * Shared string keys for the chat code. They include reserved list usernames for new friends,
 * robots, groups and chat rooms, an account-removed marker, and message attribute names for voice
 * calls, video calls and robot message types.
 */
package com.alvarex.hx.demo;

public class Constant {

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String CHAT_ROBOT = "item_robots";//机器人
    public static final String GROUP_USERNAME = "item_groups";//群聊
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String CHAT_ROOM = "item_chatroom";//聊天室

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";//语音通话
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";//视频通话
    // 表示消息为扩展类
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
