/*
 * Shows the details of one course, passed in as the "course" extra, and lets the user open the
 * list of students who chose it. onCreate fills the fields already known from the CourseBean
 * through initData and also requests the course detail by its SelectID. renderUi parses that reply
 * with Gson into a TeacherDetailBean, fills the target-grade and time fields, and keeps the bean.
 * The button forwards the kept bean to SelectedStuActivity under "stuList".
 */
package com.alvarex.course_choosing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.course_choosing.bean.CourseBean;
import com.alvarex.course_choosing.bean.SelectGradeBean;
import com.alvarex.course_choosing.bean.SelectTime;
import com.alvarex.course_choosing.bean.TeacherDetailBean;
import com.alvarex.course_choosing.utils.StringOrListUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CourseSeeActivity extends TitleActivity {

    private CourseBean courseBean;
    private TextView mTvSubject, mTvTeaName, mTvObject, mTvClass, mTvTime,
            mTvLocation, mTvStuNum, mTvStuSum;
    private Button mBtnSee;

    /**
     * gradeList and mTime are filled once per detail reply and are never cleared.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<String> mTime = new ArrayList<>();
    private Gson gson;
    /**
     * Stays null until renderUi has run; the button forwards whatever it holds when tapped.
     */
    private TeacherDetailBean detailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackwardView(true, "");
        setTitle("选课查看");
        setContentView(R.layout.activity_course_see);
        // getDataFromNet and initData both read this extra without a null check, so the launching
        // screen has to supply it.
        courseBean = (CourseBean) getIntent().getSerializableExtra("course");
        initView();
        // initData can run right after the request is queued because it only uses the local bean;
        // the reply fills the grade and time fields later.
        getDataFromNet(courseBean);
        initData();
    }

    private void initView() {
        mTvSubject = (TextView) findViewById(R.id.tv_subject);
        mTvTeaName = (TextView) findViewById(R.id.tv_teacher_name);
        mTvClass = (TextView) findViewById(R.id.tv_class);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvObject = (TextView) findViewById(R.id.tv_object);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvStuNum = (TextView) findViewById(R.id.tv_student_num);
        mTvStuSum = (TextView) findViewById(R.id.tv_student_sum);
        mBtnSee = (Button) findViewById(R.id.btn_see);

        gson = new Gson();

        mBtnSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseSeeActivity.this,
                        SelectedStuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stuList", detailBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 从网络请求教师详情
     */
    private void getDataFromNet(CourseBean courseBean) {
        final String CourseDetailUrl = Urls.chooseCourse + "?schoolId="
                + UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
                + UrlDecryption.MY(sp.getString("token", null)) + "&username="
                + UrlDecryption.MY(sp.getString("userName", null)) + "&role="
                + UrlDecryption.MY(sp.getString("role", null)) + "&method="
                + UrlDecryption.MY("teacherdetail") + "&Id="
                + UrlDecryption.MY(courseBean.getSelectID());

        Request request = new Request.Builder().url(CourseDetailUrl).build();
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read on the callback thread, and only the UI update is posted
                    // with runOnUiThread.
                    final String result = response.body().string();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            renderUi(result);
                        }
                    });
                } else {
                    response.body().close();
                }
            }
        });
    }

    /**
     * 初始化页面显示数据
     */
    private void initData() {
        mTvSubject.setText(courseBean.getCourseName());
        mTvTeaName.setText(courseBean.getName());
        mTvClass.setText(courseBean.getTempClass());
        mTvLocation.setText(courseBean.getCoursePlace());
        mTvStuNum.setText(courseBean.getSelected());
        mTvStuSum.setText(courseBean.getMaxPeople());
    }

    /**
     * 解析并显示数据
     */
    private void renderUi(String result) {
        // selectgrade and selecttime are used without null checks, so the reply has to contain
        // both arrays.
        detailBean = gson.fromJson(result, TeacherDetailBean.class);
        List<SelectGradeBean> gradeBeans = detailBean.selectgrade;
        List<SelectTime> timeBeans = detailBean.selecttime;
        for (int i = 0; i < gradeBeans.size(); i++) {
            gradeList.add(gradeBeans.get(i).GradeName);
        }
        // The grade names are joined into a single line of text by StringOrListUtil.listToString.
        String gradeStr = StringOrListUtil.listToString(gradeList);
        mTvObject.setText(gradeStr);
        for (int i = 0; i < timeBeans.size(); i++) {
            // Each slot is labelled from its week and first period; for example, week 3 and
            // StartClass 5 give "周3第5节".
            mTime.add("周" + timeBeans.get(i).week + "第" + timeBeans.get(i).StartClass
                    + "节");
        }
        String timeStr = StringOrListUtil.listToString(mTime);
        mTvTime.setText(timeStr);
    }
}
