/*
 * Lists the students of one course from the TeacherDetailBean passed as the "stuList" extra,
 * binding its selectlist to a StudentAdapter, without any network call.
 */
package com.alvarex.course_choosing;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.course_choosing.adapter.StudentAdapter;
import com.alvarex.course_choosing.bean.SelectListBean;
import com.alvarex.course_choosing.bean.TeacherDetailBean;

import java.util.List;

public class SelectedStuActivity extends TitleActivity {

    private ListView mLvStuList;
    private List<SelectListBean> listBeans;
    private TeacherDetailBean detailBean;
    private StudentAdapter stuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackwardView(true, "");
        setTitle("学生列表");
        setContentView(R.layout.activity_stu_list);
        mLvStuList = (ListView) findViewById(R.id.lv_stu_list);
        // getExtras(), the bean and its selectlist are all used without null checks, so the caller
        // has to pass a bean whose student list is filled; the size log reads that list as well.
        detailBean = (TeacherDetailBean) getIntent().getExtras().getSerializable("stuList");
        listBeans = detailBean.selectlist;
        Log.d("dq", "size:" + listBeans.size());
        stuAdapter = new StudentAdapter(listBeans, this);
        mLvStuList.setAdapter(stuAdapter);
    }

}
