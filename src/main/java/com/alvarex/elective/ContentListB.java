package com.alvarex.elective;

/**
 * 选课课程的一项，与 teacherscreenpage 返回的 selectcourse 对应。
 */
public class ContentListB {
}
