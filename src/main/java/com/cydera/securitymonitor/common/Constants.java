/*
 * Shared app-wide values: request and result codes for returning a chosen student between
 * activities, in/out and route function codes, module names, default map coordinates, and one
 * static fragment list that every caller shares.
 */
package com.cydera.securitymonitor.common;

import com.cydera.securitymonitor.app.ui.BaseFragment;
import com.alvarex.R;

import java.util.LinkedList;

/**
 * 常量
 * 
 *
 */
public class Constants {

    public static final String CURRENT_SERVICE = "current_service";
    public static final int SERVICE_NO_SELECTED = 0;
    /**
     * StudentListAdapt returns RESULTCODE_STUDENT_ID with the chosen student;
     * REQUESTCODE_STUDENT_ID has the same value, 101.
     */
    public static final int REQUESTCODE_STUDENT_ID = 101;
    public static final int RESULTCODE_NONE = 0;
    public static final int RESULTCODE_STUDENT_ID = 101;
    public static final int RESULTCODE_ATTENDANCE_ID = 201;
    public static final int SCHOOL_IN = 0;
    public static final int SCHOOL_OUT = 1;
    public static final int FUC_TYPE_NOACTION = 0;
    public static final int FUC_TYPE_LOCATION = 1;
    public static final int FUC_TYPE_AM_ROUTE = 2;
    public static final int FUC_TYPE_PM_ROUTE = 3;
    public static final String MODULE_ALARM = "AbnormalAlarmModule";
    public static final String MODULE_ATTENDANCE = "AttendanceModule";
    public static final String MODULE_HAAG_ALARM = "HAAGAlarmModule";
    public static final String MODULE_INSIDELOCATION = "LocationInsideModule";
    public static final String MODULE_OUTSIDELOCATION = "LocationOutsideModule";


    /**
     * Default latitude and longitude in decimal degrees, boxed as Double.
     */
    public static final Double defaultTargetLat = 28.856046;
    public static final Double defaultTargetLng = 121.124224;
    public static final String KEY = "YOUR_KEY_HERE";

    /**
     * Mutable and static, so every caller shares one list for the life of the process; it has no
     * synchronization.
     */
    public static LinkedList<BaseFragment> mFragments = new LinkedList<>();

    public static final int SWITCHUSER = R.id.classPicker;

    public static final Boolean HISTORYROUTE_ISSELECT = true;
}
