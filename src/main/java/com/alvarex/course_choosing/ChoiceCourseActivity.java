/*
 * Loads the course-selection list from the server and shows it in a ListView. getCouseList builds
 * a GET URL from four stored values plus the "teacherlist" method, each passed through
 * UrlDecryption.MY, and enqueues it with OkHttp. A successful body is read on the callback thread
 * and posted as an OBTAIN_COURSE_LIST message to mHandler. The handler parses the text with
 * parseJson into CourseBean objects and installs a new CourseAdapter. A failed request or a
 * non-success status only shows a short toast.
 */
package com.alvarex.course_choosing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.course_choosing.adapter.CourseAdapter;
import com.alvarex.course_choosing.bean.CourseBean;
import com.alvarex.net.Urls;
import com.alvarex.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCourseActivity extends TitleActivity {
    /**
     * The message code mHandler accepts, meaning a successful list response whose obj is the raw
     * body text.
     */
    protected static final int OBTAIN_COURSE_LIST = 0;
    private ListView mCourseList;
    /**
     * Replaced by a new list on every load, so any reference taken earlier still points to the old
     * data.
     */
    private List<CourseBean> mDatas = new ArrayList<>();
    private CourseAdapter mCourseAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 获取选课列表成功
            case OBTAIN_COURSE_LIST:
                String courseStr = (String) msg.obj;
                // 解析成课程列表对象
                mDatas = parseJson(courseStr);
                // 填充选课列表
                mCourseAdapter = new CourseAdapter(ChoiceCourseActivity.this,
                        mDatas);
                mCourseList.setAdapter(mCourseAdapter);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackwardView(true, "");
        setTitle("选课列表");
        setContentView(R.layout.activity_choice_course);
        // The request is started before initView assigns mCourseList. This works because the reply
        // goes through mHandler on the main thread, which cannot run until onCreate has returned.
        getCouseList();
        initView();
    }

    // 请求网络路径获取课程列表
    private void getCouseList() {

        // The stored values are read when the request is built, and each query value, including
        // the method name, is passed through UrlDecryption.MY.
        final String CourseListUrl = Urls.chooseCourse + "?schoolId="
                + UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
                + UrlDecryption.MY(sp.getString("token", null)) + "&username="
                + UrlDecryption.MY(sp.getString("userName", null)) + "&role="
                + UrlDecryption.MY(sp.getString("role", null)) + "&method="
                + UrlDecryption.MY("teacherlist");
        Log.d("dq", "CourseListUrl:" + CourseListUrl);
        Request request = new Request.Builder().url(CourseListUrl).build();
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChoiceCourseActivity.this, "失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a successful status is parsed. Reading body().string() consumes and closes
                // the body, which is why the other branch closes it explicitly.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    // The message carries the raw text only; parsing is left to the handler on the
                    // main thread.
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = OBTAIN_COURSE_LIST;
                    mHandler.sendMessage(msg);
                } else {
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChoiceCourseActivity.this, "失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    private void initView() {
        mCourseList = (ListView) findViewById(R.id.lv_couse_list);
    }

    /**
     * 解析json数据
     * 
     * @param result
     *            json格式数据
     * @return 课程列表集合
     */
    protected ArrayList<CourseBean> parseJson(String result) {

        // A body that is not a JSON array yields an empty list. If an item lacks one of the eight
        // keys, parsing stops there and the items before it are kept; for example, if items 0 and
        // 1 are complete and item 2 lacks "Selected", two courses are returned.
        ArrayList<CourseBean> datalist = new ArrayList<>();

        try {
            JSONArray jsa = new JSONArray(result);

            int leng = jsa.length();
            for (int i = 0; i < leng; i++) {
                CourseBean courseBean = new CourseBean();
                JSONObject JSdata = (JSONObject) jsa.get(i);
                courseBean.setSelectID(JSdata.getString("SelectID"));
                courseBean.setCourseName(JSdata.getString("CourseName"));
                courseBean.setTempClass(JSdata.getString("TempClass"));
                courseBean.setName(JSdata.getString("name"));
                courseBean.setTeacherID(JSdata.getString("teacherID"));
                courseBean.setCoursePlace(JSdata.getString("CoursePlace"));
                courseBean.setMaxPeople(JSdata.getString("MaxPeople"));
                courseBean.setSelected(JSdata.getString("Selected"));
                datalist.add(courseBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }
}
