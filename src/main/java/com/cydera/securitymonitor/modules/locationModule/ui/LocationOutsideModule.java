/*
 * An activity that shows the chosen student's current position, to-school and from-school routes,
 * or a route for a picked date on a map. onCreate builds the views, creates the route search and
 * binds listeners; once the map loads it centers on the cached school coordinates or fetches them
 * by schoolID. A click on a location or route view runs the request directly when BaseApplication
 * holds a student id, and otherwise opens LocationStudentList with request code 101, whose result
 * stores cardNum and the student id and reruns the request. HTTP responses are parsed into
 * DeviceEntity points: one point becomes a marker with a time label, and a list of points becomes
 * a driving-route search whose callback draws the overlay. cardNum, historyRequestDate and
 * toOrBack are shared across these steps, and onDestroy resets the student id to 0.
 */
package com.cydera.securitymonitor.modules.locationModule.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.cydera.securitymonitor.api.SecurityApi;
import com.cydera.securitymonitor.common.Constants;
import com.cydera.securitymonitor.modules.locationModule.domain.CoordinateEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.DeviceEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.StudentEntity;
import com.cydera.securitymonitor.utils.baidumap.overlayutil.DrivingRouteOverlay;
import com.cydera.securitymonitor.utils.baidumap.overlayutil.OverlayManager;
import com.cydera.securitymonitor.utils.util.DateUtils;
import com.cydera.securitymonitor.utils.util.DialogHelp;
import com.cydera.securitymonitor.utils.util.JsonUtil;
import com.cydera.securitymonitor.widget.NiftyDialogBuilder.DataLoadingDialog;
import com.cydera.securitymonitor.widget.TimePickerView.TimePickerView_AttachSchoolType;
import com.alvarex.BaseActivity;
import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the click listener for the four action views, as the route-plan listener of
 * mSearch and as the map-loaded callback, so most flow starts from those callbacks.
 */
public class LocationOutsideModule extends BaseActivity implements View.OnClickListener
        , BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener, BaiduMap.OnMapLoadedCallback {

    private static final String TAG = "LocationOutsideModule";
    /**
     * 文本view
     */
    TextView studentName, pvTime_title;
    RelativeLayout go_to_school_history_RouteView, back_from_school_history_RouteView, history_RouteView, location_View;

    /**
     * 地图view
     */
    MapView mMapView;

    SupportMapFragment map;

    /**
     * baiduMap map类
     */
    BaiduMap mBaiduMap;

    FrameLayout mapView;

    /**
     * 路径规划结果
     */
    RouteLine route = null;
    /**
     * 节点索引
     */
    int nodeIndex = -1;

    /**
     * 路线覆盖物
     */
    OverlayManager routeOverlay = null;

    /**
     * 是否使用默认起终点图标
     */
    boolean useDefaultIcon = false;

    /**
     * 选择的学生id
     */
    int oper_student_id;

    /**
     * 路径规划搜索
     */
    RoutePlanSearch mSearch = null;

    /**
     * Static, and replaced by a new list on each successful route response just before it is
     * handed to DrawSchoolRouteTask.
     */
    private static ArrayList<LatLng> toPaths;
    private static ArrayList<LatLng> backPaths;

    //handler
    private Handler handler;

    //sharedPrefernce
    SharedPreferences.Editor shareEdit = null;

    //loadingDialog
    DataLoadingDialog mDataLoadingDialog = null;
    private static final int COMPLETED = 0;

    //加载进度定时器
    private Timer timer;


    /**
     * 节点列表
     */
    public static ArrayList<DeviceEntity> deviceList;

    /**
     * 创建progressDialog
     */
    ProgressDialog waitDialog = null;

    //选中的学生
    String cardNum = "";

    //历史轨迹时间选择器
    Date historyRequestDate = new Date();

    //起始或返程标识;
    int toOrBack = -1;

    /**
     * Date picker that also returns a to/from choice; its select listener in initEvent copies both
     * values into historyRequestDate and toOrBack.
     */
    TimePickerView_AttachSchoolType pvTime;

    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_location_mapframe);

        //实例化
        initView();
        // initView must run first: initEvent binds listeners to the views and to pvTime that
        // initView creates, and initData creates mSearch before any route search can start.
        initData();
        initEvent();
    }

    /**
     * V
     */
    private void initView() {
        //创建progressDialog
        waitDialog = DialogHelp.getWaitDialog(this, "加载中...");
        //自定义dataloading
        mDataLoadingDialog = DataLoadingDialog.getInstance(this);
        // Shown as soon as the screen opens and dismissed in onMapLoaded, so it covers the time
        // until the map is ready.
        mDataLoadingDialog.show();
        mMapView = (MapView) findViewById(R.id.map);
        // Every drawing method works on this map object; the map view itself only receives the
        // lifecycle calls below.
        mBaiduMap = mMapView.getMap();

        //选择学生
        findViewById(R.id.student_btton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends Constants.SWITCHUSER as the ViewID extra in place of a button id, so the
                // student list is opened without a clicked action.
                switchStudentInfo(Constants.SWITCHUSER);
            }
        });

        //返回
        findViewById(R.id.ll_backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //学生姓名
        studentName = (TextView) findViewById(R.id.student_name);

        //当前位置
        location_View = (RelativeLayout) findViewById(R.id.location);

        //上学路径
        go_to_school_history_RouteView = (RelativeLayout) findViewById(R.id.go_to_school_route);

        //返程路径
        back_from_school_history_RouteView = (RelativeLayout) findViewById(R.id.back_from_school_route);

        //历史轨迹
        history_RouteView = (RelativeLayout) findViewById(R.id.history_route);

        //时间选择器
        pvTime = new TimePickerView_AttachSchoolType(this, TimePickerView_AttachSchoolType.Type.YEAR_MONTH_DAY_AM_PM);

        // Non-cyclic wheels that start at today, and the picker can be dismissed without choosing.
        pvTime.setCyclic(false);

        pvTime.setTime(new Date());

        pvTime.setCancelable(true);

        pvTime_title = (TextView) findViewById(R.id.tvTitle);


    }

    /**
     * M
     */
    private void initData() {
        // Read once at start-up; onClick reads BaseApplication again on every click rather than
        // this field.
        oper_student_id = BaseApplication.getOper_student_id();

        //路径规划回调
        mSearch = RoutePlanSearch.newInstance();
        // Route results come back asynchronously to onGetDrivingRouteResult in this class.
        mSearch.setOnGetRoutePlanResultListener(this);


    }

    /**
     * C
     */
    private void initEvent() {

        // onMapLoaded recenters the map and dismisses the loading dialog, so both wait until the
        // map is usable.
        mBaiduMap.setOnMapLoadedCallback(this);

        //绑定按钮的监听函数
        location_View.setOnClickListener(this);

        go_to_school_history_RouteView.setOnClickListener(this);

        back_from_school_history_RouteView.setOnClickListener(this);

        history_RouteView.setOnClickListener(this);

        pvTime.setOnTimeSelectListener(new TimePickerView_AttachSchoolType.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int toORback) {
                //选择日期，以及到校和返程
                historyRequestDate = date;
                toOrBack = toORback;
                // The chosen date and direction are already stored above, and
                // Constants.HISTORYROUTE_ISSELECT is passed as hasChooseDate, so
                // requestHistoryRoutePath queries the server instead of showing the picker again.
                requestHistoryRoutePath(cardNum, Constants.HISTORYROUTE_ISSELECT);
            }
        });
    }

    private void dataLoadProgressCount() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the counter and dialog update are
                // posted to the UI thread; the task repeats every 100 ms until the timer is
                // cancelled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count++;
                        mDataLoadingDialog.withStartProgress(true);
                        mDataLoadingDialog.show();
                    }

                });
            }
        }, 0, 100);  //立即开始，之后每100毫秒执行一次
    }

    int count = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity lifecycle forwarded to it here, in onPause and in
        // onDestroy.
        mMapView.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the route search and the map view before the activity goes away.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
        // Resetting the id to 0 makes the next opening of this screen ask for a student again,
        // because onClick treats 0 as no student chosen.
        BaseApplication.setOper_student_id(0);
    }

    @Override
    public void onClick(View v) {
        /**
         * 是否尚未选择学生
         */
        boolean hasFixed = (BaseApplication.getOper_student_id() == 0);

        if (!hasFixed) {
            // Uses the stored cardNum and false, so a click on the history view opens the date
            // picker instead of querying.
            executeLocationTask(v.getId(), cardNum, false);
        } else {
            locationStudentInfo(v.getId());
        }
    }

    /**
     * Dispatches on the view id: location fetches the current point, the two school views fetch
     * today's route, and every other id falls through to the history request.
     */
    private void executeLocationTask(int viewID, String cardNum, Boolean hasChooseDate) {

        //拿到当前日期的字符串
        String datatTime = DateUtils.getDateToLong(new Date(), "yyyy-MM-dd").toString();


        if (viewID == R.id.location) {
            requestCurrentLocation(cardNum);
        } else {
            if (viewID == R.id.go_to_school_route) {
                requestRoutePath("to", cardNum, datatTime);
            } else if (viewID == R.id.back_from_school_route) {
                requestRoutePath("from", cardNum, datatTime);
            } else {
                //选择日期
                requestHistoryRoutePath(cardNum, hasChooseDate);
            }
        }
    }

    /**
     * Opens the student list with the clicked view id and a module tag; request code 101 is the
     * only code onActivityResult handles.
     */
    private void locationStudentInfo(int viewID) {
       /* 显示学生
        */
        Intent intent = new Intent();
        intent.setClass(this, LocationStudentList.class);
        intent.putExtra("ViewID", viewID);
        //跳转来源标识
        intent.putExtra("Module", "LocationOutsideModule");
        startActivityForResult(intent, 101);
    }

    /**
     * Recenters on the cached school position only when both the CURRENT_SCHOOL_LAT and
     * CURRENT_SCHOOL_LNG strings are non-empty, then opens the student list.
     */
    private void switchStudentInfo(int switchState) {
        String lat = sp.getString("CURRENT_SCHOOL_LAT", "");
        String lng = sp.getString("CURRENT_SCHOOL_LNG", "");

        if (!lat.equals("") && !lng.equals("")) {
            //初始化map状态
            initMapState(Double.parseDouble(lat), Double.parseDouble(lng));
        }

        Intent intent = new Intent();
        intent.setClass(this, LocationStudentList.class);
        intent.putExtra("ViewID", switchState);
        //跳转来源标识
        intent.putExtra("Module", "LocationOutsideModule");
        startActivityForResult(intent, 101);

    }

    //重写onActiviy回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CANCELED is 0, so backing out of the student list changes nothing here.
        if (resultCode != 0) {
            switch (requestCode) {
                case 101:
                    // The list returns the chosen StudentEntity under the STUDENT_ITEM extra.
                    StudentEntity item = (StudentEntity) data.getExtras().get("STUDENT_ITEM");
                    //学生姓名
                    Button btn = (Button) findViewById(R.id.student_btton);

                    btn.setText(item.getStudentName());

                    //cardID
                    String cardID = item.getCardId();
                    // Storing cardNum and the student id lets later clicks skip the student list
                    // and go straight to executeLocationTask.
                    cardNum = cardID;

                    BaseApplication.setOper_student_id(item.getStudentId());

                    //路径重绘
                    int viewID = data.getIntExtra("View_ID", 0);

                    // isKeyExist is true when no historyDate extra came back.
                    Boolean isKeyExist = data.getExtras().get("historyDate") == null;

                    if (!isKeyExist) {
                        //获取日期
                        historyRequestDate = (Date) data.getExtras().get("historyDate");

                        //获取返程标识
                        toOrBack = data.getIntExtra("stepState", 0);
                    }

                    //判断注册标识，初始化地图默认校区位置
                    if (viewID == R.id.classPicker) {
                        String lat = sp.getString("CURRENT_SCHOOL_LAT", "");
                        String lng = sp.getString("CURRENT_SCHOOL_LNG", "");

                        if (!lat.equals("") && !lng.equals("")) {
                            //初始化map状态
                            initMapState(Double.parseDouble(lat), Double.parseDouble(lng));
                        }

                        //给出选中的学生
                        showSnackLayer(item.getStudentName());

                    } else {
                        // toOrBack still -1 means no direction has been chosen, so false is passed
                        // and the history view opens the picker; any other value passes true.
                        // Example: the list returns a historyDate with stepState 0, toOrBack
                        // becomes 0, and a history view id queries the to-school route for that
                        // date right away.
                        if (viewID != R.id.classPicker && toOrBack == -1) {
                            //执行操作
                            executeLocationTask(viewID, cardID, false);
                        } else {
                            //执行操作
                            executeLocationTask(viewID, cardID, true);
                        }
                        //给出选中的学生
                        showSnackLayer(item.getStudentName());
                    }

                    break;
            }
        }
    }

    private void showSnackLayer(String username) {
    }

    /**
     * 初始化地图状态
     *
     * @param defaultTargetLng
     * @param defaultTargetLat
     */
    private void initMapState(Double defaultTargetLat, Double defaultTargetLng) {
        //清除地图
        mBaiduMap.clear();

        LatLng p = new LatLng(defaultTargetLat, defaultTargetLng);


        MapStatus newStatus = new MapStatus.Builder().target(p).zoom(16.0F).build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newStatus);

        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    /**
     * 定位到默认校区地址
     */
    private void DefaultSchoolLocation() {

        //从本地缓存中获取当前定位地址

        String lat = sp.getString("CURRENT_SCHOOL_LAT", "");
        String lng = sp.getString("CURRENT_SCHOOL_LNG", "");

        if (!lat.equals("") && !lng.equals("")) {
            //初始化map状态
            initMapState(Double.parseDouble(lat), Double.parseDouble(lng));

        } else {
            String schoolid = sp.getString("schoolID", "");
            if (!TextUtils.isEmpty(schoolid)) {
                // mHandler centers the map on success and writes the coordinates to the cache, so
                // later loads skip this request.
                SecurityApi.getSchoolLocation(schoolid, mHandler);
            }
        }

    }

    /**
     * 绘制当前里位置点覆盖物
     *
     * @param tempDevice
     */
    private void DrawLocationTask(DeviceEntity tempDevice) {

        //对经纬度信息处理
        LatLng curPoint = new LatLng(tempDevice.getY(), tempDevice.getX());

        //时间戳
        String datetime = DateUtils.getLongToString(tempDevice.getTime(), "yyyy-MM-dd HH:mm:ss");

        //清除地图
        mBaiduMap.clear();
        //修改地图定位信息
        MapStatus newStatus = new MapStatus.Builder().target(curPoint).zoom(17.0F).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //初始化地图覆盖层，定位标识
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.currentmark);
        //创建markerOptions
        OverlayOptions option = new MarkerOptions()
                .position(curPoint)
                .icon(bitmap);

        //创建文字标识
        OverlayOptions textOption = new TextOptions()
                .bgColor(getResources().getColor(R.color.highlighted_text_material_light))
                .fontSize(24)
                .fontColor(getResources().getColor(R.color.red))
                .text(datetime)
                .position(curPoint);

        //清除地图
        mBaiduMap.clear();

        //添加覆盖物
        mBaiduMap.addOverlay(option);

        mBaiduMap.addOverlay(textOption);
    }

    /**
     * 上学或放学路径绘制
     *
     * @param type
     * @param paths
     */
    private void DrawSchoolRouteTask(String type, ArrayList<LatLng> paths) {

        //清除地图
        mBaiduMap.clear();

        // Only "to" counts as the to-school direction; any other type takes the from-school
        // branch.
        Boolean isToOrFromSchool = type.equals("to");

        if (isToOrFromSchool) {
            //上学路径
        } else {
            //放学路径
        }

        /**
         * 节点绘制
         */
        if (paths != null) {
            ArrayList<PlanNode> wayPoints = null;
            PlanNode startPoint = null;
            PlanNode endPoint = null;
            PlanNode tempPoint = null;

            int wayLength = paths.size();

            if (wayLength != 0) {
                wayPoints = new ArrayList<>();
                for (int i = 0; i < wayLength; i++) {

                    tempPoint = PlanNode.withLocation(paths.get(i));

                    if (i == 0) {
                        startPoint = tempPoint;
                    }
                    if (i == wayLength - 1) {
                        endPoint = tempPoint;
                    }
                    if (i != 0 && i != wayLength - 1) {
                        wayPoints.add(tempPoint);
                    }
                }

                // One point makes the start and end the same node, and two points leave no
                // waypoints, so passBy is omitted. Example: five points give start p0, end p4 and
                // waypoints p1 to p3.
                if (wayLength == 1 || wayLength == 2) {
                    mSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(startPoint)
                            .to(endPoint));
                } else {
                    mSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(startPoint)
                            .passBy(wayPoints)
                            .to(endPoint));
                }
            } else {
                if (isToOrFromSchool) {
                    //上学
                    Toast.makeText(this, "上学路径暂无", Toast.LENGTH_SHORT).show();
                } else {
                    //放学
                    Toast.makeText(this, "放学路径暂无", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 格式化时间
     *
     * @param date
     * @return
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // Formats to minute precision; this class never calls it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 路径规划回调
     *
     * @param drivingRouteResult
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        // A null result or any error code shows a toast and returns, so only NO_ERROR results
        // reach the drawing step.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn; the overlay is kept in routeOverlay, receives
            // marker clicks, and zoomToSpan fits the camera to the whole route.
            nodeIndex = -1;
            route = drivingRouteResult.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    /**
     * 回调
     *
     * @param transitRouteResult
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * 回调
     *
     * @param walkingRouteResult
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    /**
     * 回调
     *
     * @param bikingRouteResult
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * 百度地图发生点击回调
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * 百度地图发生点击回调
     *
     * @param mapPoi
     * @return
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }


    /**
     * 地图初始化完成后回调
     */
    @Override
    public void onMapLoaded() {

        //定位到默认地址
        DefaultSchoolLocation();

        // Called only after DefaultSchoolLocation has started recentering, so the dialog stays up
        // until the map is ready.
        mDataLoadingDialog.dismiss();
    }


    /**
     * 请求当前位置点
     *
     * @param cardNum
     */
    private void requestCurrentLocation(String cardNum) {

        // The schoolID and cardNum travel with three fixed numeric arguments; the reply goes to
        // mCurrentLocationHandler.
        SecurityApi.getOutsideCurrentLocation(sp.getString("schoolID", ""), cardNum,
                0, 0, 1, mCurrentLocationHandler);

    }

    /**
     * 请求上学或者放学路径
     *
     * @param type
     * @param cardNum
     */
    private void requestRoutePath(String type, String cardNum, String time) {
        // "to" sends flag 0 and uses the go handler, "from" sends flag 1 and uses the back
        // handler; any other type sends nothing.
        if (type.equals("to")) {
            SecurityApi.getOutsideRoutePath(sp.getString("schoolID", ""), cardNum,
                    time, 0, mRouteGoPathHandler);

        } else if (type.equals("from")) {
            SecurityApi.getOutsideRoutePath(sp.getString("schoolID", ""), cardNum,
                    time, 1, mRouteBackPathHandler);

        }
    }

    /**
     * 历史轨迹请求
     *
     * @param cardNum
     * @param hasChooseDate
     */
    private void requestHistoryRoutePath(String cardNum, Boolean hasChooseDate) {

        // Without a chosen date the picker opens, and its select listener calls back here with
        // HISTORYROUTE_ISSELECT once a date is picked.
        if (!hasChooseDate) {
            //选择查询日期
            pvTime.show();
        } else {
            // toOrBack 0 uses mRouteGoPathHandler; any other value, including -1, uses
            // mRouteBackPathHandler. toOrBack itself is sent as the direction flag, so toOrBack 1
            // sends flag 1 and draws the route as "from".
            Boolean temptoOrBack = (toOrBack == 0);

            if (temptoOrBack) {
                SecurityApi.getOutsideRoutePath(sp.getString("schoolID", ""), cardNum,
                        DateUtils.getDateToLong(historyRequestDate, "yyyy-MM-dd").toString(), toOrBack, mRouteGoPathHandler);
            } else {
                SecurityApi.getOutsideRoutePath(sp.getString("schoolID", ""), cardNum,
                        DateUtils.getDateToLong(historyRequestDate, "yyyy-MM-dd").toString(), toOrBack, mRouteBackPathHandler);
            }
        }
    }


    /**
     * Handles the school-coordinate request from DefaultSchoolLocation; like the other handlers,
     * it shows waitDialog on start and dismisses it on finish whether the request succeeded or
     * failed.
     */
    final TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            DialogUtils.showToast("网络出错" + statusCode, Toast.LENGTH_LONG);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            // Parses only the text strictly between the first '[' and the last ']' as a single
            // CoordinateEntity, so a body like {"data":[{...}]} yields the inner {...}.
            CoordinateEntity latLon = JsonUtil.getTFromJson(responseString.substring(responseString.indexOf("[") + 1,
                    responseString.lastIndexOf("]")), CoordinateEntity.class);

            // Both values must be present; they are cached as strings, and commit writes them
            // synchronously.
            if (latLon.getLatitude() != null && latLon.getLongitude() != null) {
                initMapState(latLon.getLatitude(), latLon.getLongitude());

                //校区经纬度缓存到本地
                shareEdit = sp.edit();
                shareEdit.putString("CURRENT_SCHOOL_LAT", latLon.getLatitude() + "");
                shareEdit.putString("CURRENT_SCHOOL_LNG", latLon.getLongitude() + "");
                shareEdit.commit();
            } else {
                DialogUtils.showToast("该学校没有设置经纬度，无法显示位置", Toast.LENGTH_LONG);
            }
        }

    };

    //当前位置点的处理
    final TextHttpResponseHandler mCurrentLocationHandler = new TextHttpResponseHandler() {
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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            DialogUtils.showToast("网络出错" + statusCode, Toast.LENGTH_LONG);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            // Any response containing the text null anywhere is treated as having no position,
            // even if other fields are filled.
            if (responseString.contains("null")) {
                DialogUtils.showToast("无路径信息.......", Toast.LENGTH_LONG);
            } else {
                // Takes the same inner text between the brackets and reads it as one DeviceEntity,
                // which DrawLocationTask then draws.
                DeviceEntity tempDevice = JsonUtil.getTFromJson(responseString.substring(responseString.indexOf("[") + 1,
                        responseString.lastIndexOf("]")), DeviceEntity.class);

                if (tempDevice != null) {
                    DrawLocationTask(tempDevice);
                } else {
                    DialogUtils.showToast("无路径信息.......", Toast.LENGTH_LONG);
                }
            }

        }

    };

    //上学路径
    final TextHttpResponseHandler mRouteGoPathHandler = new TextHttpResponseHandler() {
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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            DialogUtils.showToast("网络出错" + statusCode, Toast.LENGTH_LONG);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            if (responseString.contains("null")) {
                DialogUtils.showToast("无路径信息.......", Toast.LENGTH_LONG);
            } else {
                // Keeps the brackets this time so the whole array parses; each element becomes a
                // DeviceEntity and then a LatLng built as (Y, X).
                String s = responseString.substring(responseString.indexOf("["), responseString.lastIndexOf("]") + 1);

                //装载List的集合
                toPaths = new ArrayList<LatLng>();

                try {
                    JSONArray returnobj = new JSONArray(s);
                    for (int i = 0; i < returnobj.length(); i++) {

                        //List存储的为DeviceEntity
                        String tempDeviceArr = returnobj.opt(i).toString();

                        DeviceEntity tempDevice = JsonUtil.getTFromJson(tempDeviceArr, DeviceEntity.class);

                        LatLng p = new LatLng(tempDevice.getY(), tempDevice.getX());

                        toPaths.add(p);
                    }

                    // Drawing starts only after every element is read; a JSONException skips
                    // drawing and only prints the trace.
                    DrawSchoolRouteTask("to", toPaths);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    };

    //返程路径处理
    final TextHttpResponseHandler mRouteBackPathHandler = new TextHttpResponseHandler() {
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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows its failure toast through Toast.makeText on this activity rather than through
            // DialogUtils.
            Toast.makeText(LocationOutsideModule.this, "网络出错" + statusCode, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            if (responseString.contains("null")) {
                DialogUtils.showToast("无路径信息.......", Toast.LENGTH_LONG);
            } else {
                // Same parsing as the go handler; only the "from" type passed to
                // DrawSchoolRouteTask differs.
                String s = responseString.substring(responseString.indexOf("["), responseString.lastIndexOf("]") + 1);

                //装载List的集合
                toPaths = new ArrayList<LatLng>();

                try {
                    JSONArray returnobj = new JSONArray(s);
                    for (int i = 0; i < returnobj.length(); i++) {

                        //List存储的为DeviceEntity
                        String tempDeviceArr = returnobj.opt(i).toString();

                        DeviceEntity tempDevice = JsonUtil.getTFromJson(tempDeviceArr, DeviceEntity.class);

                        LatLng p = new LatLng(tempDevice.getY(), tempDevice.getX());

                        toPaths.add(p);
                    }

                    DrawSchoolRouteTask("from", toPaths);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    };

    /**
     * Supplies the start and end marker icons only while useDefaultIcon is true; the field starts
     * as false and nothing in this class changes it, so both methods return null here.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }


    }

    /**
     * Prepares a Looper on the new thread and sends a COMPLETED message to the handler field.
     */
    private class WorkThread extends Thread {
        public void run() {
            Looper.prepare();
            Message msg = new Message();
            msg.what = COMPLETED;
            handler.sendMessage(msg);
        }
    }

}
