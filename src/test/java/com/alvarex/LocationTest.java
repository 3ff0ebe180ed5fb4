/*
 * Exercises the off-campus location map. It covers the school position, which is fetched once and
 * then kept in shared preferences, and the grade, class and student picker reached from the map's
 * buttons. It also checks the overlays drawn for a student's last position or routes. pick() walks
 * the picker from a map button and delivers its result to the map. The test then reads what was
 * drawn by reflection: map() gets the map object, field() reads its fields, and overlays() and
 * at() turn the drawn options into strings. dialog() finds the picker dialogs among those
 * Robolectric records as shown.
 */
package com.alvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.cydera.securitymonitor.widget.TimePickerView.TimePickerView_AttachSchoolType;
import com.cydera.securitymonitor.widget.TimePickerView.TimePickerView_Grade_Class;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;

/** Off-campus location: the map, the student picker, the student's position and routes. */
@RunWith(AppRunner.class)
public class LocationTest {
    /**
     * Written the way at() prints a LatLng, latitude then longitude, so these constants compare
     * directly with overlay strings and map targets.
     */
    private static final String HOME = "28.86201,121.10234";
    private static final String SCHOOL = "28.856046,121.124224";

    /** The app starts with no student chosen; Robolectric keeps the app's statics from the test before. */
    @Before
    public void noStudentChosen() {
        BaseApplication.setOper_student_id(0);
    }

    @Test
    public void mapCentresOnTheSchoolAndKeepsItsPosition() throws Exception {
        SchoolServer server = SchoolServer.get();
        Activity main = App.login("13800000001", "123456");
        // The request count is read before the map opens, so the check does not depend on requests
        // made earlier.
        int asked = server.served("schoollocation.ashx");
        Activity map = App.menu(main, "校外定位");
        App.wait(1500);
        assertEquals(asked + 1, server.served("schoollocation.ashx"));
        // The map's status field holds the last camera state. For the school view the zoom is 16.
        MapStatus status = (MapStatus) field(map(map), "status");
        assertEquals(SCHOOL, at(status.target));
        assertEquals(16.0F, status.zoom, 0);
        // The school's latitude is kept as a string in the default shared preferences.
        assertEquals("28.856046", PreferenceManager.getDefaultSharedPreferences(map).getString("CURRENT_SCHOOL_LAT", ""));

        map.finish();
        Activity again = App.menu(main, "校外定位");
        App.wait(1000);
        // Opening the map a second time does not ask the server again, because the count stays at
        // asked + 1. The map is still centred on the school.
        assertEquals(asked + 1, server.served("schoollocation.ashx"));
        assertEquals(SCHOOL, at(((MapStatus) field(map(again), "status")).target));
    }

    @Test
    public void studentButtonPicksAStudentByGradeAndClass() throws Exception {
        Activity map = App.menu(App.login("13800000001", "123456"), "校外定位");
        App.wait(1000);
        // student_btton opens the picker list.
        App.click(map, R.id.student_btton);
        Activity list = App.next(map);
        App.click(list, R.id.location_search_grade);
        App.wait(1000);
        // The grade dialog lists both grades. Submitting without moving the wheel takes the first
        // one.
        TimePickerView_Grade_Class grades = dialog(TimePickerView_Grade_Class.class);
        assertEquals(Arrays.asList("初一", "初二"), Arrays.asList(((NumberPicker) grades.findViewById(R.id.options1)).getDisplayedValues()));
        grades.findViewById(R.id.btnSubmit).performClick();
        App.click(list, R.id.location_search_class);
        App.wait(1000);
        // The class dialog is also confirmed at its first entry.
        dialog(TimePickerView_Grade_Class.class).findViewById(R.id.btnSubmit).performClick();
        assertTrue(App.texts(list).containsAll(Arrays.asList("初一", "初一(1)班")));
        App.click(list, R.id.location_search_action);
        App.wait(1000);
        ListView students = (ListView) list.findViewById(R.id.student_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            // Each row view is built straight from the adapter, so names are read even for rows
            // that are not laid out.
            names.addAll(App.texts(students.getAdapter().getView(i, null, students)));
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList("李华", "张小明")), new java.util.HashSet<>(names));

        // Tapping a student finishes the list, and App.result hands its result to the map.
        tap(students, "李华");
        assertTrue(list.isFinishing());
        App.result(map, list);
        App.wait(500);
        assertEquals("李华", ((Button) map.findViewById(R.id.student_btton)).getText().toString());
        // Picking through student_btton only names the student. The camera stays on the school,
        // nothing is drawn, and no date picker is showing.
        assertEquals(SCHOOL, at(((MapStatus) field(map(map), "status")).target));
        assertTrue(overlays(map).isEmpty());
        assertEquals(null, dialog(TimePickerView_AttachSchoolType.class));
    }

    @Test
    public void pickerAsksForAGradeAndClassAndSaysWhenAGradeHasNoClasses() throws Exception {
        Activity map = App.menu(App.login("13800000001", "123456"), "校外定位");
        App.wait(1000);
        // The location button opens the same picker.
        App.click(map, R.id.location);
        Activity list = App.next(map);
        // Opening the class picker or searching before any grade is picked is refused with a
        // toast.
        App.click(list, R.id.location_search_class);
        assertEquals("请选定所要查询的年级没有班级数据", App.toast());
        App.click(list, R.id.location_search_action);
        assertEquals("请选定所要查询的年级和班级信息", App.toast());

        App.click(list, R.id.location_search_grade);
        App.wait(1000);
        TimePickerView_Grade_Class grades = dialog(TimePickerView_Grade_Class.class);
        ((NumberPicker) grades.findViewById(R.id.options1)).setValue(1);
        grades.findViewById(R.id.btnSubmit).performClick();
        App.click(list, R.id.location_search_class);
        App.wait(1000);
        assertEquals("当前年级数据为空，请联系系统管理员......", App.toast());
    }

    @Test
    public void locatesTheStudentAtTheCardsLastPosition() throws Exception {
        Activity map = App.menu(App.login("13800000001", "123456"), "校外定位");
        App.wait(1000);
        // Class index 0 holds a student with a card. The map gets a marker at the card's last
        // point and a text with today's date and the fix time, and then zooms to 17 on that point.
        pick(map, R.id.location, 0, "张小明");
        App.wait(1000);
        assertEquals(Arrays.asList("marker " + HOME, "text " + LocalDate.now() + " 17:09:00"), overlays(map));
        MapStatus status = (MapStatus) field(map(map), "status");
        assertEquals(HOME, at(status.target));
        assertEquals(17.0F, status.zoom, 0);
    }

    @Test
    public void studentWithoutACardHasNoPosition() throws Exception {
        Activity map = App.menu(App.login("13800000001", "123456"), "校外定位");
        App.wait(1000);
        // Class index 1 holds a student with no card, so the map shows the no-path toast and draws
        // nothing.
        pick(map, R.id.location, 1, "王芳");
        App.wait(1000);
        assertEquals("无路径信息.......", App.toast());
        assertTrue(overlays(map).isEmpty());
    }

    @Test
    public void drawsTodaysRoutesToSchoolAndBackAndAPastDaysRoute() throws Exception {
        Activity map = App.menu(App.login("13800000001", "123456"), "校外定位");
        App.wait(1000);
        pick(map, R.id.go_to_school_route, 0, "张小明");
        App.wait(1000);
        // The route to school is one polyline from home through two points to school, followed by
        // markers at its start and its end, in that order.
        assertEquals(Arrays.asList("line " + HOME + " 28.86015,121.10887 28.85793,121.11645 " + SCHOOL,
                "marker " + HOME, "marker " + SCHOOL), overlays(map));

        App.click(map, R.id.back_from_school_route);
        App.wait(1000);
        // The return route replaces the earlier overlays instead of adding to them, and it runs
        // from school to home.
        assertEquals(Arrays.asList("line " + SCHOOL + " 28.85931,121.11302 " + HOME,
                "marker " + SCHOOL, "marker " + HOME), overlays(map));

        App.click(map, R.id.history_route);
        // History asks for a day in a TimePickerView_AttachSchoolType. Two days ago with the am_pm
        // wheel at 0 gives a two-point route.
        TimePickerView_AttachSchoolType picker = dialog(TimePickerView_AttachSchoolType.class);
        picker.setTime(Date.from(LocalDate.now().minusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        ((NumberPicker) picker.findViewById(R.id.am_pm)).setValue(0);
        picker.findViewById(R.id.btnSubmit).performClick();
        App.wait(1000);
        assertEquals(Arrays.asList("line 28.86124,121.10121 28.85886,121.11253", "marker 28.86124,121.10121",
                "marker 28.85886,121.11253"), overlays(map));
    }

    @Test
    public void aDayWithoutPointsHasNoRoute() throws Exception {
        Activity map = App.menu(App.login("13800000001", "123456"), "校外定位");
        App.wait(1000);
        // A student with no points for today gets a separate toast for each route and no overlays.
        pick(map, R.id.go_to_school_route, 0, "李华");
        App.wait(1000);
        assertEquals("上学路径暂无", App.toast());
        App.click(map, R.id.back_from_school_route);
        App.wait(1000);
        assertEquals("放学路径暂无", App.toast());
        assertTrue(overlays(map).isEmpty());
    }

    /** Taps a map button while no student is chosen, picks grade 初一, the class at classIndex and the student. */
    private static void pick(Activity map, int button, int classIndex, String student) {
        App.click(map, button);
        Activity list = App.next(map);
        App.click(list, R.id.location_search_grade);
        App.wait(800);
        // The grade dialog is confirmed at its first entry.
        dialog(TimePickerView_Grade_Class.class).findViewById(R.id.btnSubmit).performClick();
        App.click(list, R.id.location_search_class);
        App.wait(800);
        TimePickerView_Grade_Class classes = dialog(TimePickerView_Grade_Class.class);
        ((NumberPicker) classes.findViewById(R.id.options1)).setValue(classIndex);
        classes.findViewById(R.id.btnSubmit).performClick();
        App.click(list, R.id.location_search_action);
        App.wait(800);
        tap((ListView) list.findViewById(R.id.student_list), student);
        App.result(map, list);
    }

    private static void tap(ListView students, String name) {
        // Rows are built with getView and matched on any of their texts, and the click goes to the
        // inner student_item_layout. When no row has the name it throws an AssertionError, so the
        // test fails rather than going on with no student.
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            android.view.View row = students.getAdapter().getView(i, null, students);
            if (App.texts(row).contains(name)) {
                row.findViewById(R.id.student_item_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no student " + name);
    }

    /** The dialog of that kind shown last and still showing, or null. */
    private static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back to the oldest and skips any that are no longer
        // showing, so a dialog that was already submitted is not returned again.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static Object map(Activity screen) {
        // Typed as Object because callers only read its fields through field().
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    /** The map's overlays in the order added: "marker lat,lng", "text …", "line lat,lng lat,lng …". */
    private static List<String> overlays(Activity screen) throws Exception {
        List<String> shown = new ArrayList<>();
        // Each overlay keeps its options object. Overlays with any other kind of options add
        // nothing to the list.
        for (Object overlay : (List<?>) field(map(screen), "overlays")) {
            Object options = field(overlay, "options");
            if (options instanceof MarkerOptions) {
                shown.add("marker " + at((LatLng) field(options, "position")));
            } else if (options instanceof TextOptions) {
                shown.add("text " + field(options, "text"));
            } else if (options instanceof PolylineOptions) {
                StringBuilder line = new StringBuilder("line");
                // The points keep their order from the options' list, so a route reads from start
                // to end.
                for (Object p : (List<?>) field(options, "points")) {
                    line.append(' ').append(at((LatLng) p));
                }
                shown.add(line.toString());
            }
        }
        return shown;
    }

    private static String at(LatLng p) {
        // Uses the default string form of double, so "28.856046,121.124224" matches only when
        // written exactly that way.
        return p.latitude + "," + p.longitude;
    }

    /** The map stand-in keeps what it draws in package fields; read here, not added to its API. */
    private static Object field(Object of, String name) throws Exception {
        // Walks up the class chain because getDeclaredField only sees fields declared on that
        // exact class. setAccessible lets private fields be read, and if no class declares the
        // name, NoSuchFieldException is thrown.
        for (Class<?> type = of.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(of);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
