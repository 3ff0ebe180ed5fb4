package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Calendars, teacher duty and night-study rosters. */
class CalendarRoutes {
    static void register(SchoolServer server) {
        // academiccalendar.ashx getall: the term's begin date, week count and each week's leader and plan
        server.route("academiccalendar.ashx", "getall", request -> {
            JsonObject user = server.user(request);
            JsonObject term = user == null ? null : term(server, user);
            if (term == null) {
                return "{}";
            }
            LocalDate begin = LocalDate.parse(term.get("BeginDate").getAsString());
            int weeks = term.get("weeks").getAsInt();
            JsonObject reply = SchoolServer.object("startweek", "1", "endweek", String.valueOf(weeks),
                    "BeginDate", begin.getYear() + "/" + begin.getMonthValue() + "/" + begin.getDayOfMonth() + " 0:00:00");
            for (int week = 1; week <= weeks; week++) {
                reply.add(String.valueOf(week), SchoolServer.object("content", "", "leader", ""));
            }
            for (JsonObject row : server.where("termweeks", "schoolId", user.get("schoolId").getAsString())) {
                reply.add(row.get("week").getAsString(), SchoolServer.object("content", row.get("content").getAsString(),
                        "leader", row.get("leader").getAsString()));
            }
            return reply.toString();
        });

        // Common.ashx query_xiaoli: one month in rows of Monday..Sunday, each row with its term week, and the month's events
        server.route("Common.ashx", "query_xiaoli", request -> {
            JsonObject user = server.user(request);
            JsonObject term = user == null ? null : term(server, user);
            if (term == null) {
                return request.get("jsoncallback") + "({})";
            }
            LocalDate first = LocalDate.of(Integer.parseInt(request.get("year")), Integer.parseInt(request.get("month")), 1);
            LocalDate last = first.plusMonths(1).minusDays(1);
            LocalDate begin = LocalDate.parse(term.get("BeginDate").getAsString());
            LocalDate end = monday(begin).plusWeeks(term.get("weeks").getAsInt()).minusDays(1);
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject event : server.where("schoolevents", "schoolId", user.get("schoolId").getAsString())) {
                if (event.get("Begin").getAsString().compareTo(last.toString()) <= 0
                        && event.get("End").getAsString().compareTo(first.toString()) >= 0) {
                    events.add(event);
                }
            }
            events.sort((a, b) -> a.get("Begin").getAsString().compareTo(b.get("Begin").getAsString()));
            JsonArray weekRows = new JsonArray();
            JsonArray days = new JsonArray();
            for (LocalDate row = monday(first); !row.isAfter(last); row = row.plusWeeks(1)) {
                long week = ChronoUnit.WEEKS.between(monday(begin), row) + 1;
                weekRows.add(SchoolServer.object("number", week >= 1 && !row.isAfter(end) ? String.valueOf(week) : ""));
                for (LocalDate day = row; day.isBefore(row.plusWeeks(1)); day = day.plusDays(1)) {
                    String color = day.getMonthValue() != first.getMonthValue() ? "1"
                            : day.getDayOfWeek().getValue() >= 6 || holiday(events, day) ? "2" : "0";
                    days.add(SchoolServer.object("number", String.valueOf(day.getDayOfMonth()), "color", color));
                }
            }
            JsonArray eventRows = new JsonArray();
            for (JsonObject event : events) {
                eventRows.add(SchoolServer.object("Title", event.get("Title").getAsString(),
                        "Begin", event.get("Begin").getAsString(), "End", event.get("End").getAsString()));
            }
            JsonObject reply = SchoolServer.object("year", String.valueOf(first.getYear()),
                    "month", String.valueOf(first.getMonthValue()),
                    "beginYear", String.valueOf(begin.getYear()), "beginMonth", String.valueOf(begin.getMonthValue()),
                    "endYear", String.valueOf(end.getYear()), "endMonth", String.valueOf(end.getMonthValue()));
            reply.add("weeks", weekRows);
            reply.add("days", days);
            reply.add("events", eventRows);
            return request.get("jsoncallback") + "(" + reply + ")";
        });

        // TwentyFourHour.ashx getlist: the term's span and the signed-in teacher's duty ranges
        server.route("TwentyFourHour.ashx", "getlist", request -> {
            JsonObject user = server.user(request);
            JsonObject term = user == null ? null : term(server, user);
            if (term == null) {
                return "{}";
            }
            LocalDate begin = LocalDate.parse(term.get("BeginDate").getAsString());
            int weeks = term.get("weeks").getAsInt();
            JsonObject reply = SchoolServer.object("startdatetime", begin.toString(),
                    "enddatetime", monday(begin).plusWeeks(weeks).minusDays(1).toString(), "totalweek", String.valueOf(weeks));
            JsonArray data = new JsonArray();
            for (JsonObject duty : server.where("duties", "account", user.get("account").getAsString())) {
                data.add(SchoolServer.object("starttime", duty.get("starttime").getAsString(),
                        "endtime", duty.get("endtime").getAsString()));
            }
            reply.add("data", data);
            return reply.toString();
        });

        // NightStudySchedule.ashx getlist: without dates the term's weeks (Monday..Friday); with dates each
        // classroom's night-study teachers in that span
        server.route("NightStudySchedule.ashx", "getlist", request -> {
            JsonObject user = server.user(request);
            JsonObject term = user == null ? null : term(server, user);
            JsonObject reply = new JsonObject();
            JsonArray weeklist = new JsonArray();
            JsonArray data = new JsonArray();
            reply.add("weeklist", weeklist);
            reply.add("data", data);
            if (term == null) {
                return reply.toString();
            }
            String from = request.get("startdatetime");
            String to = request.get("enddatetime");
            if (from.isEmpty() && to.isEmpty()) {
                LocalDate monday = monday(LocalDate.parse(term.get("BeginDate").getAsString()));
                for (int week = 1; week <= term.get("weeks").getAsInt(); week++, monday = monday.plusWeeks(1)) {
                    weeklist.add(SchoolServer.object("weekname", "第" + week + "周", "startdatetime", monday.toString(),
                            "enddatetime", monday.plusDays(4).toString()));
                }
                return reply.toString();
            }
            Map<String, JsonObject> rooms = new TreeMap<>();
            for (JsonObject row : server.where("nightstudy", "schoolId", user.get("schoolId").getAsString())) {
                if (row.get("startdatetime").getAsString().compareTo(to) > 0
                        || row.get("enddatetime").getAsString().compareTo(from) < 0) {
                    continue;
                }
                JsonObject room = rooms.get(row.get("classroomname").getAsString());
                if (room == null) {
                    room = SchoolServer.object("classroomname", row.get("classroomname").getAsString(),
                            "studentnumber", row.get("studentnumber").getAsString());
                    room.add("personlist", new JsonArray());
                    rooms.put(row.get("classroomname").getAsString(), room);
                }
                room.getAsJsonArray("personlist").add(SchoolServer.object("name", row.get("name").getAsString(),
                        "startdatetime", row.get("startdatetime").getAsString(),
                        "enddatetime", row.get("enddatetime").getAsString()));
            }
            rooms.values().forEach(data::add);
            return reply.toString();
        });

        // PersonalCalendar.ashx getlist: the user's entries that overlap the span
        server.route("PersonalCalendar.ashx", "getlist", request -> {
            JsonObject user = server.user(request);
            JsonArray data = new JsonArray();
            if (user != null) {
                for (JsonObject entry : server.where("personalcalendar", "username", user.get("account").getAsString())) {
                    if (entry.get("startdatetime").getAsString().compareTo(request.get("enddatetime")) <= 0
                            && entry.get("enddatetime").getAsString().compareTo(request.get("startdatetime")) >= 0) {
                        data.add(entry);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });

        // PersonalCalendar.ashx add: a new entry of the user's calendar
        server.route("PersonalCalendar.ashx", "add", request -> {
            JsonObject user = server.user(request);
            if (user == null || request.get("startdatetime").isEmpty() || request.get("enddatetime").isEmpty()
                    || request.get("remark").isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            JsonObject entry = SchoolServer.object("username", user.get("account").getAsString(),
                    "startdatetime", request.get("startdatetime"), "enddatetime", request.get("enddatetime"),
                    "starttime", request.get("starttime"), "endtime", request.get("endtime"),
                    "totalday", request.get("totalday"), "remark", request.get("remark"));
            entry.addProperty("id", server.nextId("personalcalendar", "id"));
            server.table("personalcalendar").add(entry);
            return "{\"returnvalue\":\"0\"}";
        });

        // PersonalCalendar.ashx delete: removes one of the user's own entries
        server.route("PersonalCalendar.ashx", "delete", request -> {
            JsonObject user = server.user(request);
            JsonObject entry = server.first("personalcalendar", "id", request.get("Id"));
            if (user == null || entry == null || !entry.get("username").getAsString().equals(user.get("account").getAsString())) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("personalcalendar").remove(entry);
            return "{\"returnvalue\":\"0\"}";
        });
    }

    /** Home reminders of a day: the user's teacher duty (tag 1) and night-study duty (tag 2). */
    static void reminders(SchoolServer server, JsonObject user, String today, JsonArray reply) {
        for (JsonObject duty : server.where("duties", "account", user.get("account").getAsString())) {
            if (duty.get("starttime").getAsString().compareTo(today) <= 0 && duty.get("endtime").getAsString().compareTo(today) >= 0) {
                reply.add(SchoolServer.object("tag", "1", "starttime", "00:00", "endtime", "23:59", "remark", "教师值日"));
            }
        }
        for (JsonObject row : server.where("nightstudy", "account", user.get("account").getAsString())) {
            if (row.get("startdatetime").getAsString().compareTo(today) <= 0 && row.get("enddatetime").getAsString().compareTo(today) >= 0) {
                reply.add(SchoolServer.object("tag", "2", "starttime", "19:00", "endtime", "21:00",
                        "remark", row.get("classroomname").getAsString() + "晚自修"));
            }
        }
    }

    /** The school's current term: the latest one begun by today, else the next one to begin. */
    private static JsonObject term(SchoolServer server, JsonObject user) {
        String today = LocalDate.now().toString();
        JsonObject found = null;
        for (JsonObject term : server.where("terms", "schoolId", user.get("schoolId").getAsString())) {
            String begin = term.get("BeginDate").getAsString();
            String best = found == null ? null : found.get("BeginDate").getAsString();
            boolean begun = begin.compareTo(today) <= 0;
            if (best == null || begun && (best.compareTo(today) > 0 || begin.compareTo(best) > 0)
                    || !begun && best.compareTo(today) > 0 && begin.compareTo(best) < 0) {
                found = term;
            }
        }
        return found;
    }

    private static LocalDate monday(LocalDate day) {
        return day.with(DayOfWeek.MONDAY);
    }

    private static boolean holiday(List<JsonObject> events, LocalDate day) {
        for (JsonObject event : events) {
            if ("1".equals(event.get("holiday").getAsString()) && event.get("Begin").getAsString().compareTo(day.toString()) <= 0
                    && event.get("End").getAsString().compareTo(day.toString()) >= 0) {
                return true;
            }
        }
        return false;
    }
}
