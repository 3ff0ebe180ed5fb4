package com.alvarex.model;

/**
 * 招聘信息列表中的一条：标题、发布时间、浏览次数、招聘ID
 */
public class RecruitmentBean extends CommonModel {
}
