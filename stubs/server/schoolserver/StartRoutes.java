package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/** The app's start: version check, schools and departments, codes, registration, login. */
class StartRoutes {
    private static final Random random = new Random();

    static void register(SchoolServer server) {
        // softwareupgrade.ashx: the newest release for a product number, {"version","url","mustupdate"}
        server.route("softwareupgrade.ashx", request -> {
            JsonObject release = server.first("releases", "number", request.get("number"));
            if (release == null) {
                return "";
            }
            JsonObject reply = release.deepCopy();
            reply.addProperty("url", server.root() + release.get("url").getAsString());
            return reply.toString();
        });

        // school.ashx GetList: schools whose name holds the keyword; an empty body when none does
        server.route("school.ashx", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement school : server.table("schools")) {
                JsonObject row = school.getAsJsonObject();
                if (row.get("SchoolName").getAsString().contains(request.get("name"))) {
                    data.add(SchoolServer.object("SchoolID", row.get("SchoolID").getAsString(),
                            "SchoolName", row.get("SchoolName").getAsString(), "IP", row.get("IP").getAsString(),
                            "Path", row.get("Path").getAsString(), "token", row.get("token").getAsString()));
                }
            }
            if (data.size() == 0) {
                return "";
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });

        // showdept.ashx: whether registering at this school asks for a department
        server.route("showdept.ashx", request -> {
            JsonObject school = server.first("schools", "SchoolID", request.get("schoolId"));
            JsonArray reply = new JsonArray();
            reply.add(SchoolServer.object("returnvalue", school == null ? "否" : school.get("showdept").getAsString()));
            return reply.toString();
        });

        // dept_teaching.ashx: the teaching departments as bare comma-separated objects (OfficeRoutes serves dept.ashx)
        server.route("dept_teaching.ashx", request -> departments(server, request.get("SchoolID"), true));

        // retrievepassword.ashx: makes a code for the phone or e-mail and sends it back as ({"returnvalue":code})
        server.route("retrievepassword.ashx", request -> {
            String to = request.get("phone".equals(request.get("method")) ? "phonenumber" : "emailaddress");
            if (to.isEmpty()) {
                return "({\"returnvalue\":\"-1\"})";
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            server.table("codes").add(SchoolServer.object("to", to, "code", code));
            return "({\"returnvalue\":\"" + code + "\"})";
        });

        // changepassword.ashx: sets the password of the account with that phone or e-mail
        server.route("changepassword.ashx", request -> {
            boolean phone = "phone".equals(request.get("method"));
            String to = request.get(phone ? "phonenumber" : "emailaddress");
            JsonObject user = to.isEmpty() ? null : server.first("users", phone ? "phone" : "email", to);
            if (user == null || request.get("pwd").isEmpty()) {
                return "({\"returnvalue\":\"-1\"})";
            }
            user.addProperty("password", request.get("pwd"));
            return "({\"returnvalue\":\"0\"})";
        });

        // register_v1.3.ashx add: a new account at the school; "1" when the phone is taken
        server.route("register_v1.3.ashx", "add", request -> {
            if (request.get("phonenumber").isEmpty() || request.get("pwd").isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            if (!server.where("users", "phone", request.get("phonenumber")).isEmpty()) {
                return "{\"returnvalue\":\"1\"}";
            }
            int id = server.nextId("users", "number");
            JsonObject user = SchoolServer.object("account", request.get("phonenumber"), "phone", request.get("phonenumber"),
                    "email", "", "password", request.get("pwd"), "schoolId", request.get("schoolId"),
                    "deptId", request.get("deptId"), "role", request.get("role"), "personId", "p" + id,
                    "name", request.get("usertruename"), "nickname", request.get("nickname"),
                    "sex", request.get("sex"), "smallavatar", "", "status", "1");
            user.addProperty("number", id);
            server.table("users").add(user);
            return "{\"returnvalue\":\"0\"}";
        });

        // Login_Service_V1_1.ashx: "1" with the account's details, "2" wrong account or password, "3" disabled
        server.route("Login_Service_V1_1.ashx", request -> {
            JsonObject user = null;
            for (JsonObject row : server.where("users", "account", request.get("userName"))) {
                if (request.get("customerid").isEmpty() || row.get("schoolId").getAsString().equals(request.get("customerid"))) {
                    user = row;
                }
            }
            if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
                return "{\"login_result\":\"2\"}";
            }
            // a disabled account gets its details too: the app reads them all before the result
            String result = "1".equals(user.get("status").getAsString()) ? "1" : "3";
            JsonObject school = server.first("schools", "SchoolID", user.get("schoolId").getAsString());
            return SchoolServer.object("login_result", result, "number", user.get("number").getAsString(),
                    "schoolId", user.get("schoolId").getAsString(), "schoolname", school.get("SchoolName").getAsString(),
                    "deptId", user.get("deptId").getAsString(), "personId", user.get("personId").getAsString(),
                    "sex", user.get("sex").getAsString(), "name", user.get("name").getAsString(),
                    "nickname", user.get("nickname").getAsString(), "smallavatar", user.get("smallavatar").getAsString(),
                    "token", school.get("token").getAsString(), "account", user.get("account").getAsString()).toString();
        });

        // InterfaceAddress.ashx: the school's other services, as absolute addresses on this server
        server.route("InterfaceAddress.ashx", request -> {
            JsonObject urls = new JsonObject();
            for (String service : new String[] {"_academicprogress.ashx", "StudentEvaluate.ashx", "schedule.ashx",
                    "score.ashx", "evaluate.ashx", "Common.ashx", "WeekNum.ashx", "EvaluateTeacher.ashx",
                    "Evaluate.ashx", "StudentSchedule.ashx", "Student_Score.ashx"}) {
                urls.addProperty(service, server.root() + "school/" + request.get("SchoolId") + "/" + service);
            }
            return request.get("jsoncallback") + "(" + urls + ")";
        });

        server.route("PersonalCalendar.ashx", "getalllist", request -> reminders(server, request));

        // userequipmentinformation.ashx add: keeps the device a user signed in from
        server.route("userequipmentinformation.ashx", request -> {
            server.table("devices").add(SchoolServer.object("username", request.get("username"),
                    "phonetype", request.get("phonetype"), "systemversion", request.get("systemversion"),
                    "screensize", request.get("screensize")));
            JsonArray reply = new JsonArray();
            reply.add(SchoolServer.object("returnvalue", "0"));
            return reply.toString();
        });
    }

    /** PersonalCalendar.ashx getalllist: today's entries of the user's calendar (tag 0), duties (tags 1, 2) and the school's notices of today (tag 3). */
    static String reminders(SchoolServer server, SchoolServer.Request request) {
        JsonObject user = server.user(request);
        String today = request.get("datetime");
        JsonArray reply = new JsonArray();
        if (user == null) {
            return reply.toString();
        }
        for (JsonObject entry : server.where("personalcalendar", "username", user.get("account").getAsString())) {
            if (entry.get("startdatetime").getAsString().compareTo(today) <= 0
                    && entry.get("enddatetime").getAsString().compareTo(today) >= 0) {
                JsonObject row = entry.deepCopy();
                row.addProperty("tag", "0");
                reply.add(row);
            }
        }
        CalendarRoutes.reminders(server, user, today, reply);
        for (JsonObject notice : server.where("notices", "schoolId", user.get("schoolId").getAsString())) {
            if (notice.get("PublishTime").getAsString().startsWith(today)) {
                JsonObject row = notice.deepCopy();
                row.addProperty("tag", "3");
                reply.add(row);
            }
        }
        return reply.toString();
    }

    static String departments(SchoolServer server, String schoolId, boolean teaching) {
        StringBuilder reply = new StringBuilder();
        for (JsonObject dept : server.where("depts", "SchoolID", schoolId)) {
            if (teaching && !"1".equals(dept.get("teaching").getAsString())) {
                continue;
            }
            JsonObject row = dept.deepCopy();
            row.remove("teaching");
            reply.append(reply.length() == 0 ? "" : ",").append(row);
        }
        return reply.toString();
    }
}
