package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/**
 * Class checks, elective roll call and elective courses. Seed rows give their dates as
 * offsets from the day the server starts ("day": days, "month": first day of the month so many
 * months away), so the data stays current.
 */
class ClassCheckRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    static void register(SchoolServer server) {
        LocalDate today = LocalDate.now();
        for (JsonElement row : server.table("classchecks")) {
            JsonObject check = row.getAsJsonObject();
            check.addProperty("RecordTime", today.plusDays(check.get("day").getAsInt()).toString());
        }
        for (JsonElement row : server.table("electiveterms")) {
            JsonObject term = row.getAsJsonObject();
            LocalDate begin = today.withDayOfMonth(1).plusMonths(term.get("month").getAsInt());
            term.addProperty("BeginDate", begin.getYear() + "/" + begin.getMonthValue() + "/" + begin.getDayOfMonth() + " 0:00:00");
        }

        // moraleducation.ashx class_moraleducation_search: the school's classes and check items
        server.route("moraleducation.ashx", "class_moraleducation_search", request -> {
            String school = request.get("SchoolId");
            JsonArray classes = new JsonArray();
            for (JsonObject row : server.where("classes", "SchoolId", school)) {
                classes.add(SchoolServer.object("ClassId", row.get("ClassId").getAsString(), "ClassName", className(row)));
            }
            JsonArray items = new JsonArray();
            for (JsonObject row : server.where("moraleducation", "SchoolId", school)) {
                items.add(SchoolServer.object("MoralEducationId", row.get("MoralEducationId").getAsString(),
                        "MoralEducationName", row.get("MoralEducationName").getAsString()));
            }
            JsonObject reply = new JsonObject();
            reply.add("class", classes);
            reply.add("moraleducation", items);
            return reply.toString();
        });

        // moraleducation_query.ashx teacher_query: the school's check records, narrowed by the dates,
        // class and item sent (an empty value narrows nothing)
        server.route("moraleducation_query.ashx", "teacher_query", request -> {
            JsonObject user = server.user(request);
            JsonArray reply = new JsonArray();
            if (user == null) {
                return reply.toString();
            }
            LocalDate from = date(request.get("starttime"));
            LocalDate to = date(request.get("endtime"));
            for (JsonObject row : server.where("classchecks", "SchoolId", user.get("schoolId").getAsString())) {
                LocalDate day = LocalDate.parse(row.get("RecordTime").getAsString());
                if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))
                        || !matches(request.get("classId"), row.get("ClassId").getAsString())
                        || !matches(request.get("MoralEducationId"), row.get("MoralEducationId").getAsString())) {
                    continue;
                }
                reply.add(SchoolServer.object(
                        "MoralEducationName", server.first("moraleducation", "MoralEducationId", row.get("MoralEducationId").getAsString())
                                .get("MoralEducationName").getAsString(),
                        "ClassName", className(server.first("classes", "ClassId", row.get("ClassId").getAsString())),
                        "RecordCount", row.get("RecordCount").getAsString(), "RecordTime", row.get("RecordTime").getAsString()));
            }
            return reply.toString();
        });

        // ElectiveCourse.ashx teacherlist: the courses the signed-in teacher gives
        server.route("ElectiveCourse.ashx", "teacherlist", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject course : courses(server, request)) {
                reply.add(course(server, course));
            }
            return reply.toString();
        });

        // ElectiveCourse.ashx teacherdetail: one course with its grades, students and times
        server.route("ElectiveCourse.ashx", "teacherdetail", request -> {
            JsonObject course = server.first("electivecourses", "SelectID", request.get("Id"));
            JsonObject reply = new JsonObject();
            JsonArray courses = new JsonArray();
            JsonArray grades = new JsonArray();
            JsonArray times = new JsonArray();
            if (course != null) {
                courses.add(course(server, course));
                for (JsonElement grade : course.getAsJsonArray("grades")) {
                    grades.add(SchoolServer.object("GradeName", grade.getAsString()));
                }
                for (JsonObject time : server.where("electivetimes", "SelectID", request.get("Id"))) {
                    times.add(SchoolServer.object("week", time.get("week").getAsString(), "StartClass", time.get("StartClass").getAsString()));
                }
            }
            reply.add("selectcourse", courses);
            reply.add("selectgrade", grades);
            reply.add("selectlist", students(server, request.get("Id")));
            reply.add("selecttime", times);
            return reply.toString();
        });

        // ElectiveCourse.ashx teacherscreenpage: the teacher's courses and the school's term
        server.route("ElectiveCourse.ashx", "teacherscreenpage", request -> {
            JsonArray courses = new JsonArray();
            for (JsonObject course : courses(server, request)) {
                courses.add(SchoolServer.object("SelectID", course.get("SelectID").getAsString(),
                        "CourseName", course.get("CourseName").getAsString(), "TempClass", course.get("TempClass").getAsString(),
                        "CoursePlace", course.get("CoursePlace").getAsString()));
            }
            JsonArray terms = new JsonArray();
            for (JsonObject term : server.where("electiveterms", "SchoolId", request.get("schoolId"))) {
                terms.add(SchoolServer.object("BeginDate", term.get("BeginDate").getAsString(), "TotalWeeks", term.get("TotalWeeks").getAsString()));
            }
            JsonObject reply = new JsonObject();
            reply.add("selectcourse", courses);
            reply.add("academiccalendar", terms);
            return reply.toString();
        });

        // ElectiveCourse.ashx teachersignlist: the weekly slots of one course
        server.route("ElectiveCourse.ashx", "teachersignlist", request -> {
            JsonArray courses = new JsonArray();
            JsonObject course = server.first("electivecourses", "SelectID", request.get("Id"));
            if (course != null) {
                courses.add(course(server, course));
            }
            JsonArray times = new JsonArray();
            for (JsonObject time : server.where("electivetimes", "SelectID", request.get("Id"))) {
                times.add(time);
            }
            JsonObject reply = new JsonObject();
            reply.add("selectcourse", courses);
            reply.add("selecttime", times);
            return reply.toString();
        });

        // ElectiveCourse.ashx getsignhistory: the course's students, "已到" if the roll call stored for
        // that slot and date has them, else "未到"
        server.route("ElectiveCourse.ashx", "getsignhistory", request -> {
            JsonObject sign = sign(server, request);
            List<String> present = sign == null ? List.of() : Arrays.asList(sign.get("studentnumbers").getAsString().split(","));
            JsonArray reply = students(server, request.get("Id"));
            for (JsonElement student : reply) {
                JsonObject row = student.getAsJsonObject();
                row.addProperty("at", present.contains(row.get("studentnumber").getAsString()) ? "已到" : "未到");
            }
            return reply.toString();
        });

        // ElectiveCourse.ashx sign: stores the present students of a slot on a date, replacing an
        // earlier roll call of it; only the course's teacher may
        server.route("ElectiveCourse.ashx", "sign", request -> {
            JsonObject user = server.user(request);
            JsonObject course = server.first("electivecourses", "SelectID", request.get("Id"));
            if (user == null || course == null || !course.get("teacher").getAsString().equals(user.get("account").getAsString())
                    || date(request.get("datetime")) == null) {
                return "{\"returnvalue\":\"-1\"}";
            }
            JsonObject sign = sign(server, request);
            if (sign == null) {
                sign = SchoolServer.object("SelectID", request.get("Id"), "timeId", request.get("timeId"),
                        "datetime", date(request.get("datetime")).toString());
                server.table("electivesigns").add(sign);
            }
            sign.addProperty("studentnumbers", request.get("studentnumbers"));
            return "{\"returnvalue\":\"0\"}";
        });
    }

    private static LocalDate date(String text) {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    private static String className(JsonObject row) {
        return row.get("GradeName").getAsString() + row.get("ClassName").getAsString();
    }

    /** The courses of the signed-in teacher. */
    private static List<JsonObject> courses(SchoolServer server, SchoolServer.Request request) {
        JsonObject user = server.user(request);
        return user == null ? List.of() : server.where("electivecourses", "teacher", user.get("account").getAsString());
    }

    private static JsonObject course(SchoolServer server, JsonObject course) {
        JsonObject teacher = server.first("users", "account", course.get("teacher").getAsString());
        return SchoolServer.object("SelectID", course.get("SelectID").getAsString(),
                "CourseName", course.get("CourseName").getAsString(), "TempClass", course.get("TempClass").getAsString(),
                "name", teacher.get("name").getAsString(), "teacherID", teacher.get("number").getAsString(),
                "CoursePlace", course.get("CoursePlace").getAsString(), "MaxPeople", course.get("MaxPeople").getAsString(),
                "Selected", String.valueOf(server.where("electiveselections", "SelectID", course.get("SelectID").getAsString()).size()));
    }

    /** The students who chose a course: {ClassName, GradeName, name, studentnumber}. */
    private static JsonArray students(SchoolServer server, String selectId) {
        JsonArray students = new JsonArray();
        for (JsonObject choice : server.where("electiveselections", "SelectID", selectId)) {
            JsonObject student = server.first("users", "account", choice.get("account").getAsString());
            JsonObject klass = server.first("classes", "ClassId", student.get("deptId").getAsString());
            students.add(SchoolServer.object("ClassName", klass.get("ClassName").getAsString(),
                    "GradeName", klass.get("GradeName").getAsString(), "name", student.get("name").getAsString(),
                    "studentnumber", student.get("number").getAsString()));
        }
        return students;
    }

    /** The roll call stored for the course, slot and date a request names, or null. */
    private static JsonObject sign(SchoolServer server, SchoolServer.Request request) {
        LocalDate day = date(request.get("datetime"));
        for (JsonObject sign : server.where("electivesigns", "SelectID", request.get("Id"))) {
            if (sign.get("timeId").getAsString().equals(request.get("timeId")) && day != null
                    && sign.get("datetime").getAsString().equals(day.toString())) {
                return sign;
            }
        }
        return null;
    }
}
