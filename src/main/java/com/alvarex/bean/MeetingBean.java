package com.alvarex.bean;

import com.alvarex.model.CommonModel;

/**
 * 会议通知列表中的一条：标题、会议时间、ID、阅读次数
 */
public class MeetingBean extends CommonModel {
}
