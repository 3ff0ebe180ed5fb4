package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/**
 * Leave requests: AskForLeave.ashx add, leaveperson (mine), _leaveperson (to review),
 * delete, audit, getschedule (the applicant's lessons in a period, from the "timetable" table), and
 * PersonalInformation.ashx FuzzyQuery (teachers by name). A school's reviewers are the
 * "leavereviewers" rows, one level each; a leave keeps each level's decision as "level<N>", and
 * the teacher picked on the form as "persionId".
 */
class LeaveRoutes {
    static void register(SchoolServer server) {
        server.route("AskForLeave.ashx", "add", request -> {
            JsonObject user = server.user(request);
            if (user == null || request.get("leavetime").isEmpty() || request.get("leaveendtime").isEmpty()
                    || request.get("leavetype").isEmpty()) {
                return returnArray("-1");
            }
            String school = user.get("schoolId").getAsString();
            if (levels(server, school) == 0) {
                return returnArray("-3");
            }
            JsonObject leave = SchoolServer.object("Id", String.valueOf(server.nextId("leaves", "Id")),
                    "schoolId", school, "theperson", user.get("account").getAsString(),
                    "name", user.get("name").getAsString(), "teacherID", user.get("personId").getAsString(),
                    "LeaveTime", request.get("leavetime"), "LeaveEndTime", request.get("leaveendtime"),
                    "LeaveType", request.get("leavetype"), "LeaveReason", request.get("content"), "persionId", request.get("persionId"),
                    "ApplicationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            server.table("leaves").add(leave);
            return returnArray("0");
        });

        // the signed-in user's own requests, newest first
        server.route("AskForLeave.ashx", "leaveperson", request -> {
            JsonArray reply = new JsonArray();
            JsonObject user = server.user(request);
            if (user != null) {
                for (JsonObject leave : server.where("leaves", "theperson", user.get("account").getAsString())) {
                    if (leave.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())) {
                        reply.add(row(server, leave));
                    }
                }
            }
            return reverse(reply).toString();
        });

        // others' requests at the school where the user is a reviewer, with what this reviewer may do
        server.route("AskForLeave.ashx", "_leaveperson", request -> {
            JsonArray reply = new JsonArray();
            JsonObject user = server.user(request);
            int level = user == null ? 0 : level(server, user);
            if (level > 0) {
                for (JsonObject leave : server.where("leaves", "schoolId", user.get("schoolId").getAsString())) {
                    if (leave.get("theperson").getAsString().equals(user.get("account").getAsString())) {
                        continue;
                    }
                    JsonObject row = row(server, leave);
                    boolean rejected = row.get("Approval").getAsString().equals("未通过");
                    row.addProperty("can_audit", decision(leave, level).isEmpty() && !rejected ? "是" : "否");
                    row.addProperty("can_back_audit", canReverse(server, leave, level) ? "是" : "否");
                    reply.add(row);
                }
            }
            return reverse(reply).toString();
        });

        server.route("AskForLeave.ashx", "delete", request -> {
            JsonObject user = server.user(request);
            JsonObject leave = server.first("leaves", "Id", request.get("Id"));
            if (user == null || leave == null
                    || !leave.get("theperson").getAsString().equals(user.get("account").getAsString())) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("leaves").remove(leave);
            return "{\"returnvalue\":\"0\"}";
        });

        // result 通过 / 不通过 records this reviewer's level ("-2" while a lower level hasn't passed);
        // a blank result takes the level's decision back while no higher level has decided
        server.route("AskForLeave.ashx", "audit", request -> {
            JsonObject user = server.user(request);
            JsonObject leave = server.first("leaves", "Id", request.get("Id"));
            int level = user == null ? 0 : level(server, user);
            if (leave == null || level == 0 || !leave.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())
                    || leave.get("theperson").getAsString().equals(user.get("account").getAsString())) {
                return returnArray("-1");
            }
            String result = request.get("result").trim();
            if (result.isEmpty()) {
                if (!canReverse(server, leave, level)) {
                    return returnArray("-1");
                }
                leave.remove("level" + level);
                return returnArray("0");
            }
            if (!result.equals("通过") && !result.equals("不通过") || !decision(leave, level).isEmpty()) {
                return returnArray("-1");
            }
            for (int lower = 1; lower < level; lower++) {
                if (!decision(leave, lower).equals("通过")) {
                    return returnArray("-2");
                }
            }
            leave.addProperty("level" + level, result);
            return returnArray("0");
        });

        // {"datekey":[{"key":day}], day:[{classname,coursename,section}]}: the user's lessons on each
        // day from starttime to endtime ("<date>*上午|下午", a two-digit year taken as 20yy)
        server.route("AskForLeave.ashx", "getschedule", request -> {
            JsonObject reply = new JsonObject();
            JsonArray keys = new JsonArray();
            reply.add("datekey", keys);
            JsonObject user = server.user(request);
            String[] start = request.get("starttime").split("[*\\s]+");
            String[] end = request.get("endtime").split("[*\\s]+");
            if (user == null || start.length < 2 || end.length < 2) {
                return reply.toString();
            }
            LocalDate first = date(start[0]);
            LocalDate last = date(end[0]);
            for (LocalDate day = first; !day.isAfter(last) && !day.isAfter(first.plusDays(366)); day = day.plusDays(1)) {
                JsonArray lessons = new JsonArray();
                for (JsonObject lesson : server.where("timetable", "account", user.get("account").getAsString())) {
                    String half = lesson.get("half").getAsString();
                    if (lesson.get("weekday").getAsInt() == day.getDayOfWeek().getValue()
                            && !(day.equals(first) && start[1].equals("下午") && half.equals("上午"))
                            && !(day.equals(last) && end[1].equals("上午") && half.equals("下午"))) {
                        lessons.add(SchoolServer.object("classname", lesson.get("classname").getAsString(),
                                "coursename", lesson.get("coursename").getAsString(),
                                "section", lesson.get("section").getAsString()));
                    }
                }
                if (lessons.size() > 0) {
                    keys.add(SchoolServer.object("key", day.toString()));
                    reply.add(day.toString(), lessons);
                }
            }
            return reply.toString();
        });

        // teachers of the user's school whose name holds the text
        server.route("PersonalInformation.ashx", "FuzzyQuery", request -> {
            JsonArray reply = new JsonArray();
            JsonObject user = server.user(request);
            for (JsonElement element : server.table("users")) {
                JsonObject person = element.getAsJsonObject();
                if (user != null && person.get("schoolId").equals(user.get("schoolId"))
                        && person.get("role").getAsString().equals("teacher")
                        && person.get("name").getAsString().contains(request.get("name"))) {
                    JsonObject dept = server.first("depts", "DeptID", person.get("deptId").getAsString());
                    reply.add(SchoolServer.object("account", person.get("account").getAsString(),
                            "DeptName", dept == null ? "" : dept.get("DeptName").getAsString(),
                            "name", person.get("name").getAsString()));
                }
            }
            return reply.toString();
        });
    }

    private static String returnArray(String value) {
        JsonArray reply = new JsonArray();
        reply.add(SchoolServer.object("returnvalue", value));
        return reply.toString();
    }

    /** The reviewer level of a user at their school, 0 if none. */
    private static int level(SchoolServer server, JsonObject user) {
        for (JsonObject reviewer : server.where("leavereviewers", "account", user.get("account").getAsString())) {
            if (reviewer.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())) {
                return reviewer.get("level").getAsInt();
            }
        }
        return 0;
    }

    private static int levels(SchoolServer server, String school) {
        int levels = 0;
        for (JsonObject reviewer : server.where("leavereviewers", "schoolId", school)) {
            levels = Math.max(levels, reviewer.get("level").getAsInt());
        }
        return levels;
    }

    private static String decision(JsonObject leave, int level) {
        JsonElement value = leave.get("level" + level);
        return value == null ? "" : value.getAsString();
    }

    private static boolean canReverse(SchoolServer server, JsonObject leave, int level) {
        if (decision(leave, level).isEmpty()) {
            return false;
        }
        for (int higher = level + 1; higher <= levels(server, leave.get("schoolId").getAsString()); higher++) {
            if (!decision(leave, higher).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A leave as the lists send it, with its approval state. */
    private static JsonObject row(SchoolServer server, JsonObject leave) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"Id", "LeaveTime", "LeaveEndTime", "LeaveType", "name", "teacherID",
                "theperson", "ApplicationDate", "LeaveReason"}) {
            row.add(key, leave.get(key));
        }
        int levels = levels(server, leave.get("schoolId").getAsString());
        int passed = 0;
        String approval = null;
        for (int level = 1; level <= levels; level++) {
            if (decision(leave, level).equals("不通过")) {
                approval = "未通过";
            } else if (decision(leave, level).equals("通过")) {
                passed++;
            }
        }
        if (approval == null) {
            approval = passed == 0 ? "待审核" : passed == levels ? "已通过" : "审核中";
        }
        row.addProperty("Approval", approval);
        return row;
    }

    private static JsonArray reverse(JsonArray rows) {
        JsonArray reversed = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            reversed.add(rows.get(i));
        }
        return reversed;
    }

    private static LocalDate date(String text) {
        String[] parts = text.split("-");
        int year = Integer.parseInt(parts[0]);
        return LocalDate.of(year < 100 ? 2000 + year : year, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
