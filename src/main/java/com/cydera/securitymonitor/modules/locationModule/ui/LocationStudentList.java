/*
 * Activity where the user picks a grade, a class and, for history routes, a date with a period,
 * then loads that class's students into a pull-to-refresh list. onCreate runs initVariable,
 * initView, initData and initEvent in that order, because the pickers that initData wires are
 * created in initView from the "Module" extra. Tapping the grade or class row sends a SecurityApi
 * request. Its handler parses the reply into the static gradeList or classList and opens one
 * shared grade/class picker, whose callbacks store gradeID and classID. The search button checks
 * those ids, requests students by classID, parses them into studentList and hands them to a
 * StudentListAdapt.
 */
package com.cydera.securitymonitor.modules.locationModule.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydera.securitymonitor.api.SecurityApi;
import com.cydera.securitymonitor.modules.locationModule.domain.ClassEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.GradeEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.StudentEntity;
import com.cydera.securitymonitor.modules.locationModule.persist.StudentListAdapt;
import com.cydera.securitymonitor.utils.util.DialogHelp;
import com.cydera.securitymonitor.utils.util.JsonUtil;
import com.cydera.securitymonitor.widget.NiftyDialogBuilder.Effectstype;
import com.cydera.securitymonitor.widget.NiftyDialogBuilder.NiftyDialogBuilder;
import com.cydera.securitymonitor.widget.TimePickerView.TimePickerView_AttachInsideSchoolType;
import com.cydera.securitymonitor.widget.TimePickerView.TimePickerView_AttachSchoolType;
import com.cydera.securitymonitor.widget.TimePickerView.TimePickerView_Grade_Class;
import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class LocationStudentList extends BaseActivity implements OnClickListener {

    private PullToRefreshListView mPullToRefreshListView;

    /**
     * viewID comes from the launching intent and is compared with R.id.history_route; gradeID and
     * classID stay 0 until the picker callbacks set them, and 0 means not chosen in the onClick
     * checks.
     */
    private int viewID, classID, gradeID;
    /**
     * Selects which date picker exists ("LocationInsideModule" or "LocationOutsideModule"); with
     * any other value neither picker is created and the history-time row opens nothing.
     */
    private String module;

    TextView location_search_grade_text;
    TextView location_search_class_text;
    TextView location_search_historytime_text;
    ImageView backImg;
    ImageView ib_up_or_down;

    RelativeLayout layout_up_or_down;
    RelativeLayout location_search_class;
    RelativeLayout location_search_grade;
    RelativeLayout location_search_historytime;
    LinearLayout location_search_area;
    LinearLayout location_studentlist_layout;
    Button location_search_action;

    /**
     * Built in initView and used only by showDialog.
     */
    NiftyDialogBuilder dialogBuilder = null;
    /**
     * One dialog shared by every request handler: each onStart shows it and each onFinish
     * dismisses it.
     */
    ProgressDialog waitDialog = null;
    private StudentListAdapt mAdapter;
    public static ArrayList tempList;
    /**
     * Rebuilt from scratch on each successful student response before it is passed to the adapter.
     */
    public static ArrayList<StudentEntity> studentList;
    /**
     * Maps a grade id to its classes; only getGrades_Class fills it, and getClasssByGrade and
     * getClassByID read it.
     */
    private static HashMap<Integer, ArrayList<ClassEntity>> mClassMap = new HashMap<Integer, ArrayList<ClassEntity>>();
    /**
     * Static lists shared by the parsers: getGrades and getClassByGradeID append to these fields
     * and may set them to null, so callers reset them to a fresh list first.
     */
    public static ArrayList<GradeEntity> gradeList = null;
    public static ArrayList<ClassEntity> classList = null;

    private Context mContext;
    /**
     * Stays null until a date is picked; the search check refuses to run while the history row is
     * visible and this is null.
     */
    Date searchRequestDate;
    TimePickerView_AttachSchoolType pvTime_outside;
    TimePickerView_AttachInsideSchoolType pvTime_inside;
    TimePickerView_Grade_Class pvTime_grade_class;
    /**
     * Period index from the date picker: 0 gives the first label (to-school or morning), any other
     * value the second; it is passed to the adapter with the date.
     */
    int toOrBack=0;

    /**
     * True while the search area is expanded, so the first tap on the toggle collapses it.
     */
    boolean is_layout_down = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_location_studentlist);
        initVariable();
        initView();
        initData();
        initEvent();
    }

    private void initVariable() {
        // Defaults to 0 when the extra is absent, which matches no view id, so the history-time
        // row stays hidden.
        viewID = getIntent().getIntExtra("ViewID", 0);
        // Must be non-null: initView, initData and onClick all call module.equals on it.
        module = (String) getIntent().getSerializableExtra("Module");
    }

    private void initView() {
        mContext = this;
        // Created once here so all handlers show and hide the same instance.
        waitDialog = DialogHelp.getWaitDialog(LocationStudentList.this, "加载中...");
        dialogBuilder = NiftyDialogBuilder.getInstance(LocationStudentList.this);
        location_search_grade_text = (TextView) findViewById(R.id.location_search_grade_text);
        location_search_class_text = (TextView) findViewById(R.id.location_search_class_text);
        location_search_historytime_text = (TextView) findViewById(R.id.location_search_historytime_text);

        backImg = (ImageView) findViewById(R.id.location_student_back);
        ib_up_or_down = (ImageView) findViewById(R.id.ib_up_or_down);

        layout_up_or_down = (RelativeLayout) findViewById(R.id.layout_up_or_down);
        location_search_class = (RelativeLayout) findViewById(R.id.location_search_class);
        location_search_grade = (RelativeLayout) findViewById(R.id.location_search_grade);
        location_search_historytime = (RelativeLayout) findViewById(R.id.location_search_historytime);
        location_search_area = (LinearLayout) findViewById(R.id.location_search_area);
        location_studentlist_layout = (LinearLayout) findViewById(R.id.location_studentlist_layout);
        location_search_action = (Button) findViewById(R.id.location_search_action);
        // Only the history-route entry shows the date row; that visibility later decides both the
        // date check in onClick and which adapter constructor initStudentData uses.
        if (viewID == R.id.history_route) {
            location_search_historytime.setVisibility(View.VISIBLE);
        }
        // Exactly one date picker is created, matching the module; both start at the current time
        // and can be cancelled.
        if (module.equals("LocationInsideModule")){
            pvTime_inside = new TimePickerView_AttachInsideSchoolType(this, TimePickerView_AttachInsideSchoolType.Type.YEAR_MONTH_DAY_AM_PM);
            pvTime_inside.setCyclic(false);
            //设置默认时间
            pvTime_inside.setTime(new Date());
            pvTime_inside.setCancelable(true);
        }else if (module.equals("LocationOutsideModule")){
            pvTime_outside = new TimePickerView_AttachSchoolType(this, TimePickerView_AttachSchoolType.Type.YEAR_MONTH_DAY_AM_PM);
            pvTime_outside.setCyclic(false);
            //设置默认时间
            pvTime_outside.setTime(new Date());
            pvTime_outside.setCancelable(true);
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.student_list);
        // BOTH enables the pull gesture at the top and the bottom of the list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        // Attaches the time listener to the picker initView created for the same module; the
        // module tests must match those in initView, or setOnTimeSelectListener would be called on
        // a null picker.
        if (module.equals("LocationOutsideModule")){
        pvTime_outside.setOnTimeSelectListener(new TimePickerView_AttachSchoolType.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int toORback) {
                // Stores the period before building the label, so a later search sends the period
                // that is on screen.
                toOrBack = toORback;
                String temp;
                if (toORback == 0) {
                    temp = "上学路径";
                } else {
                    temp = "放学路径";
                }
                searchRequestDate=new Date();
                // The picked date replaces the fresh Date on the previous line; the label then
                // reads the yyyy-MM-dd date, a "|" and the period name.
                searchRequestDate=date;
                location_search_historytime_text.setText(getTime(date) + "|" + temp);
            }
        });
        }else if (module.equals("LocationInsideModule")){
            pvTime_inside.setOnTimeSelectListener(new TimePickerView_AttachInsideSchoolType.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, int toORback) {
                    toOrBack = toORback;
                    String temp;
                    if (toORback == 0) {
                        temp = "上午路径";
                    } else {
                        temp = "下午路径";
                    }
                    searchRequestDate=new Date();
                    searchRequestDate=date;
                    location_search_historytime_text.setText(getTime(date) + "|" + temp);
                }
            });
        }
        // A single grade/class picker serves both lists; setType(0) or setType(1) in the handlers
        // decides which list it shows.
        pvTime_grade_class = new TimePickerView_Grade_Class(this);
        pvTime_grade_class.setOnTimeSelectListener(new TimePickerView_Grade_Class.OnTimeSelectListener() {
            @Override
            public void gradeSelect(GradeEntity gradeEntity) {
                location_search_grade_text.setText(gradeEntity.getGradeName());
                // The comparison runs before gradeID is overwritten. Picking a different grade
                // clears classID, so a class from the old grade is never sent; picking the same
                // grade again keeps the class.
                if (gradeID != gradeEntity.getGradeId()) {
                    classID = 0;
                }
                gradeID = gradeEntity.getGradeId();
            }

            @Override
            public void classSelect(ClassEntity classEntity) {
                location_search_class_text.setText(classEntity.getClassName());
                classID = classEntity.getClassId();
            }
        });
    }

    private void initEvent() {
        layout_up_or_down.setOnClickListener(this);
        location_search_action.setOnClickListener(this);
        location_search_grade.setOnClickListener(this);
        location_search_class.setOnClickListener(this);
        location_search_historytime.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    /**
     * Handles the grade-list reply: shows the wait dialog, parses with getGrades and opens the
     * picker in grade mode.
     */
    final TextHttpResponseHandler mGradeHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            waitDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            waitDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                              Throwable throwable) {
            Toast.makeText(LocationStudentList.this, "网络出错" + statusCode, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // getGrades appends to the static gradeList rather than a local list, so the field is
            // reset here first; otherwise a second tap would duplicate every grade.
            gradeList = new ArrayList<GradeEntity>();
            gradeList = getGrades(responseString);
            // getGrades returns null when the reply's outer braces enclose nothing, and that case
            // only shows a toast.
            if (gradeList == null) {
                Toast.makeText(getApplicationContext(), "当前年级数据为空，请联系系统管理员......", Toast.LENGTH_LONG).show();
            } else {
                /** 如果年级没有任何数据 不显示年级选择 */
                pvTime_grade_class.setGradePicker(gradeList);
                pvTime_grade_class.setType(0);
                pvTime_grade_class.setCancelable(true);
                pvTime_grade_class.show();
            }
        }
    };

    /**
     * Handles the class-list reply the same way as mGradeHandler, but with getClassByGradeID,
     * classList and picker type 1.
     */
    final TextHttpResponseHandler mClassHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            waitDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            waitDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                              Throwable throwable) {
            Toast.makeText(LocationStudentList.this, "网络出错" + statusCode, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Reset before parsing, since getClassByGradeID appends into the static classList.
            classList = new ArrayList<ClassEntity>();
            classList = getClassByGradeID(responseString);
            if (classList == null) {
                Toast.makeText(getApplicationContext(), "当前年级数据为空，请联系系统管理员......", Toast.LENGTH_LONG).show();
            } else {
                pvTime_grade_class.setClassPicker(classList);
                pvTime_grade_class.setType(1);
                pvTime_grade_class.setCancelable(true);
                pvTime_grade_class.show();
            }
        }
    };

    /**
     * Only shows and dismisses the wait dialog; it is the handler passed by
     * requestGrade_ClassContent.
     */
    final TextHttpResponseHandler mGradeClassHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            waitDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            waitDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                              Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

        }
    };

    /**
     * Handles the student-list reply: parses every array element into a StudentEntity, then builds
     * the list through initStudentData.
     */
    final TextHttpResponseHandler mStudentHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            waitDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            waitDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                              Throwable throwable) {
            Toast.makeText(LocationStudentList.this, "网络出错" + statusCode, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The body must contain a bracketed array; the text from the first '[' through the
            // last ']' is parsed. If no '[' is present, indexOf gives -1 and substring throws
            // before the try block.
            String str = responseString.substring(responseString.indexOf("["), responseString.lastIndexOf("]") + 1);
            studentList = new ArrayList<StudentEntity>();
            JSONArray returnobj;
            try {
                returnobj = new JSONArray(str);
                for (int i = 0; i < returnobj.length(); i++) {
                    String tempStudentArr = returnobj.opt(i).toString();
                    StudentEntity tempStudent = JsonUtil.getTFromJson(tempStudentArr, StudentEntity.class);
                    studentList.add(tempStudent);
                }

                // Runs only when the whole array parsed; on JSONException the list is left unbuilt
                // and only the stack trace is printed.
                initStudentData(studentList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {

        // Toggles the search area and swaps the arrow icon: down when the area is hidden, up when
        // it is shown.
        if (view.getId() == R.id.layout_up_or_down) {
            if (is_layout_down) {
                is_layout_down = false;
                location_search_area.setVisibility(View.GONE);
                ib_up_or_down.setImageResource(R.drawable.general_query_ib_down);
            } else {
                is_layout_down = true;
                location_search_area.setVisibility(View.VISIBLE);
                ib_up_or_down.setImageResource(R.drawable.general_query_ib_up);

            }
        } else if (view.getId() == R.id.location_search_grade) {
            requestGradeContent();
        } else if (view.getId() == R.id.location_search_class) {
            // Classes are requested per grade, so a grade must be picked first.
            if(gradeID == 0) {
                Toast.makeText(getApplicationContext(), "请选定所要查询的年级没有班级数据", Toast.LENGTH_LONG).show();
            } else {
                requestClassContent(gradeID);
            }
        } else if (view.getId() == R.id.location_search_action) {
            // Checks run in order, so the first failing one decides the toast. The first blocks
            // only when both ids are still 0. With grade 3 picked and no class, gradeID is 3 and
            // classID 0, so the check passes on to the date and -1 checks.
            if (gradeID == 0 && classID == 0) {
                Toast.makeText(getApplicationContext(), "请选定所要查询的年级和班级信息", Toast.LENGTH_LONG).show();
            } else if (location_search_historytime.getVisibility() == View.VISIBLE && searchRequestDate == null) {
                Toast.makeText(getApplicationContext(), "请选定所要查询的日期", Toast.LENGTH_LONG).show();
            } else if (classID == -1) {
                Toast.makeText(getApplicationContext(), "请选定所要查询的年级没有班级数据", Toast.LENGTH_LONG).show();
            } else {
                do_search_studentlist();
            }
        } else if (view.getId() == R.id.location_search_historytime) {
            if (module.equals("LocationOutsideModule")){
                pvTime_outside.show();
            }else if (module.equals("LocationInsideModule")){
                pvTime_inside.show();
            }
        } else if (view.getId() == R.id.location_student_back) {
            finish();
        }
    }

    private void getGradeInfo() {
        requestGrade_ClassContent();

    }

    /**
     * Confirm reads the picker's current grade and class indexes. It does nothing while the class
     * index is -1. Otherwise it fills the grade label, stores both ids and closes the dialog.
     */
    private void showDialog() {
        dialogBuilder.withTitle("请选择查询考勤的年级和班级").withTitleColor("#ff666666").withDividerColor("#11000000")
                .withDialogColor("#ffffffff").withDuration(700).withEffect(Effectstype.Fadein).withButton1Text("确认")
                .withButton2Text("取消").isCancelableOnTouchOutside(true)
                .setButton1Click(new OnClickListener() {
                    public void onClick(View v) {
                        /** 获取PickerView 的年级索引*/
                        int gradeIndex = dialogBuilder.getPickerContext().getCurrGradeIndex();
                        /** 获取PickerView 班级索引*/
                        int classIndex = dialogBuilder.getPickerContext().getCurrClassIndex();
                        /** 如果当前班级索引不为空*/
                        if (classIndex != -1) {
                            // Both indexes are positions, not ids: the grade index selects from
                            // gradeList, and that grade's id keys mClassMap.
                            GradeEntity tempGrade = getGradeByID(gradeIndex);
                            ClassEntity tempClass = getClassByID(tempGrade.getGradeId(), classIndex);
                            location_search_grade_text.setText(tempGrade.getGradeName() + " / "
                                    + tempClass.getClassName().substring(3));
                            gradeID = tempGrade.getGradeId();
                            classID = tempClass.getClassId();
                            dialogBuilder.dismiss();
                        }

                    }
                }).setButton2Click(new OnClickListener() {
            public void onClick(View v) {

                dialogBuilder.dismiss();
            }
        }).show();
    }

    private void do_search_studentlist() {
        requestStudentContent();
    }

    // 按 yyyy-MM-dd 格式化日期
    public static String getTime(Date date) {
        // A new formatter is made per call because SimpleDateFormat keeps internal state and is
        // not thread-safe; it uses the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void requestGradeContent() {
        // The school id comes from the "schoolID" entry of sp, with "" when it is missing.
        SecurityApi.getGradeList(sp.getString("schoolID", ""), mGradeHandler);
    }

    /**
     * Sends the currently chosen grade id with the school id; the reply goes to mClassHandler.
     */
    private void requestClassContent(int gradeID) {
        SecurityApi.getClassList(sp.getString("schoolID", "").toString(), gradeID, mClassHandler);
    }

    private void requestGrade_ClassContent() {
        SecurityApi.getGradeList(sp.getString("schoolID", ""), mGradeClassHandler);
    }

    /**
     * 获得服务器返回的所有年级
     */

    public ArrayList<GradeEntity> getGrades(String str) {
        try {
            // s1 is the text between the first '{' and the last '}'. An empty object such as "{}"
            // gives length 0 and makes the method return null.
            String s1 = str.substring(str.indexOf("{") + 1, str.lastIndexOf("}"));
            int returnLen = s1.length();
            if (returnLen != 0) {
                // The grade array is cut from the first '[' to the last ']' of the whole body, and
                // each element is converted to a GradeEntity through JsonUtil.
                String s2 = str.substring(str.indexOf("["), str.lastIndexOf("]") + 1);
                GradeEntity gradeEntity = null;
                JSONArray returnobj = new JSONArray(s2);
                for (int i = 0; i < returnobj.length(); i++) {
                    String tempGradeArr = returnobj.opt(i).toString();
                    gradeEntity = JsonUtil.getTFromJson(tempGradeArr, GradeEntity.class);
                    gradeList.add(gradeEntity);
                }
            } else {
                gradeList = null;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the static field itself, so the caller's list and gradeList are the same object;
        // a JSONException midway returns the grades appended before it.
        return gradeList;
    }

    /**
     * 获得服务器返回的所有班级
     */
    public ArrayList getClassByGradeID(String str) {
        try {
            // s1 is the bracketed array and s2 the text inside its outermost braces; "[]" has no
            // '}', so s2 is "" and classList becomes null.
            String s1 = str.substring(str.indexOf("["), str.lastIndexOf("]") + 1);
            String s2 = s1.lastIndexOf("}") < 0 ? "" : s1.substring(s1.indexOf("{") + 1, s1.lastIndexOf("}"));
            int returnLen = s2.length();

            if (returnLen != 0) {
                JSONArray returnobj = new JSONArray(s1);
                for (int i = 0; i < returnobj.length(); i++) {
                    String tempClassArr = returnobj.opt(i).toString();
                    ClassEntity classEntity = JsonUtil.getTFromJson(tempClassArr.toString(), ClassEntity.class);
                    // Appends into the static classList, which mClassHandler has just replaced
                    // with an empty list.
                    classList.add(classEntity);
                }
            } else {
                classList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classList;
    }

    /**
     * Parses an array of grade objects, each with a nested bracketed class array. Each grade is
     * appended to gradeList and its classes are stored in mClassMap under the grade id. A repeated
     * grade id replaces the earlier class list.
     */
    public ArrayList<GradeEntity> getGrades_Class(String str) {
        try {
            JSONArray returnobj = new JSONArray(str);
            GradeEntity gradeEntity = null;
            for (int i = 0; i < returnobj.length(); i++) {
                String tempGradeArr = returnobj.opt(i).toString();
                gradeEntity = JsonUtil.getTFromJson(tempGradeArr, GradeEntity.class);
                gradeList.add(gradeEntity);
                // The nested class array is cut from the grade's own JSON text, from its first '['
                // to its last ']'.
                String tempClassStr = tempGradeArr.substring(tempGradeArr.indexOf("["),
                        tempGradeArr.lastIndexOf("]") + 1);

                JSONArray tempClassArr = new JSONArray(tempClassStr);
                // This local list shadows the static classList field, so every grade gets its own
                // list in the map.
                ArrayList<ClassEntity> classList = new ArrayList<ClassEntity>();
                for (int j = 0; j < tempClassArr.length(); j++) {
                    ClassEntity classEntity = JsonUtil.getTFromJson(tempClassArr.opt(j).toString(), ClassEntity.class);
                    classList.add(classEntity);
                }
                mClassMap.put(gradeEntity.getGradeId(), classList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gradeList;
    }

    public ArrayList<ClassEntity> getClasssByGrade(int gradeID) {
        // HashMap.get returns null for a grade id that has no entry.
        return mClassMap.get(gradeID);
    }

    public GradeEntity getGradeByID(int gradeID) {
        // The argument is used as a list position, not matched against grade ids.
        return gradeList.get(gradeID);
    }

    public ClassEntity getClassByID(int gradeID, int classID) {
        // The first argument is the map key (a grade id) and the second a position in that grade's
        // class list; an unknown grade id makes get return null before the second lookup.
        return mClassMap.get(gradeID).get(classID);
    }

    private void requestStudentContent() {
        // Only the school id and classID are sent; gradeID serves solely to validate and to fetch
        // classes.
        SecurityApi.getStudentList(sp.getString("schoolID", ""), classID, mStudentHandler);
    }


    private void initStudentData(ArrayList<StudentEntity> mStudentList) {
        // A visible history row means a history-route search, so the adapter also gets the picked
        // date and period.
        if (location_search_historytime.getVisibility() == View.VISIBLE) {
            mAdapter = new StudentListAdapt(mStudentList, this, viewID, searchRequestDate,toOrBack);
        } else {
            mAdapter = new StudentListAdapt(mStudentList, this, viewID);
        }
        if (!mAdapter.equals(null)) {
            // After a search, the search area collapses and the list layout appears, matching the
            // state the toggle would produce.
            is_layout_down = false;
            location_search_area.setVisibility(View.GONE);
            ib_up_or_down.setImageResource(R.drawable.general_query_ib_down);
            mPullToRefreshListView.setAdapter(mAdapter);
            location_studentlist_layout.setVisibility(View.VISIBLE);
        }
    }
}
