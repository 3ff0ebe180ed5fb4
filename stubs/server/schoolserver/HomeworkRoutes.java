package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Homework, timetables and the teacher log. */
class HomeworkRoutes {
    static void register(SchoolServer server) {
        // HomeWork.ashx myself: the signed-in teacher's homework, [{Id,JobDate,CourseName,ClassName,name}]
        server.route("HomeWork.ashx", "myself", request -> {
            JsonArray reply = new JsonArray();
            JsonObject user = server.user(request);
            for (JsonObject job : user == null ? java.util.List.<JsonObject>of() : own(server, "homework", user)) {
                reply.add(SchoolServer.object("Id", job.get("Id").getAsString(), "JobDate", job.get("JobDate").getAsString(),
                        "CourseName", job.get("CourseName").getAsString(), "ClassName", job.get("ClassName").getAsString(),
                        "name", job.get("name").getAsString()));
            }
            return reply.toString();
        });

        // HomeWork.ashx detail: one homework with its pictures, {name,...,"pic":[{"Url"}]}
        server.route("HomeWork.ashx", "detail", request -> {
            JsonObject job = server.first("homework", "Id", request.get("Id"));
            if (job == null) {
                return "{}";
            }
            JsonObject reply = SchoolServer.object("name", job.get("name").getAsString(),
                    "ClassName", job.get("ClassName").getAsString(), "CourseName", job.get("CourseName").getAsString(),
                    "JobDate", job.get("JobDate").getAsString(), "SubmissionTime", job.get("SubmissionTime").getAsString(),
                    "Descriptions", job.get("Descriptions").getAsString());
            JsonArray pics = new JsonArray();
            for (JsonElement pic : job.getAsJsonArray("pic")) {
                pics.add(SchoolServer.object("Url", server.fileUrl(pic.getAsJsonObject().get("Url").getAsString())));
            }
            reply.add("pic", pics);
            return reply.toString();
        });

        // HomeWork.ashx delete: removes the teacher's own homework, {"returnvalue":"0"}; "1" when it is not theirs
        server.route("HomeWork.ashx", "delete", request -> {
            JsonObject user = server.user(request);
            JsonObject job = server.first("homework", "Id", request.get("Id"));
            if (user == null || job == null || !job.get("account").getAsString().equals(user.get("account").getAsString())) {
                return "{\"returnvalue\":\"1\"}";
            }
            server.table("homework").remove(job);
            return "{\"returnvalue\":\"0\"}";
        });

        // HomeWork.ashx subjectclassInformation: the teacher's courses and their classes
        server.route("HomeWork.ashx", "subjectclassInformation", request -> {
            JsonArray reply = new JsonArray();
            JsonObject user = server.user(request);
            for (JsonObject course : user == null ? java.util.List.<JsonObject>of() : own(server, "teachingcourses", user)) {
                JsonObject row = SchoolServer.object("CourseID", course.get("CourseID").getAsString(),
                        "CourseName", course.get("CourseName").getAsString());
                row.add("ClassList", course.get("ClassList").deepCopy());
                reply.add(row);
            }
            return reply.toString();
        });

        // uploadv1.ashx PutHomeWork (multipart, with the pictures as files): publishes a homework for one of the
        // teacher's classes, {"returnvalue":"0"}
        server.route("uploadv1.ashx", "PutHomeWork", request -> {
            JsonObject user = server.user(request);
            JsonObject course = null;
            JsonObject klass = null;
            for (JsonObject row : user == null ? java.util.List.<JsonObject>of() : own(server, "teachingcourses", user)) {
                if (row.get("CourseID").getAsString().equals(request.get("CourseID"))) {
                    course = row;
                    for (JsonElement c : row.getAsJsonArray("ClassList")) {
                        if (c.getAsJsonObject().get("ClassId").getAsString().equals(request.get("ClassId"))) {
                            klass = c.getAsJsonObject();
                        }
                    }
                }
            }
            if (klass == null || request.get("Descriptions").isEmpty() || request.get("SubmissionTime").isEmpty()) {
                return "{\"returnvalue\":\"1\"}";
            }
            JsonObject job = SchoolServer.object("Id", String.valueOf(server.nextId("homework", "Id")),
                    "schoolId", user.get("schoolId").getAsString(), "account", user.get("account").getAsString(),
                    "name", user.get("name").getAsString(), "CourseID", request.get("CourseID"),
                    "CourseName", course.get("CourseName").getAsString(), "ClassId", request.get("ClassId"),
                    "ClassName", klass.get("ClassName").getAsString(), "JobDate", request.get("JobDate"),
                    "SubmissionTime", request.get("SubmissionTime"), "Descriptions", request.get("Descriptions"));
            JsonArray pics = new JsonArray();
            for (SchoolServer.Part file : request.files) {
                String name = "hw" + job.get("Id").getAsString() + "_" + (pics.size() + 1) + "_" + file.name;
                server.file(name, file.data);
                pics.add(SchoolServer.object("Url", name));
            }
            job.add("pic", pics);
            server.table("homework").add(job);
            return "{\"returnvalue\":\"0\"}";
        });

        // week_list.ashx: the school's weeks, abc([{"weeknumber"}])
        server.route("week_list.ashx", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject week : server.where("weeklist", "schoolId", request.get("SchoolId"))) {
                reply.add(SchoolServer.object("weeknumber", week.get("weeknumber").getAsString()));
            }
            return request.get("jsoncallback") + "(" + reply + ")";
        });

        // term_list.ashx: the school's terms, abc([{"Term","IsDefault":"是"|"否","TermId"}])
        server.route("term_list.ashx", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject term : server.where("termlist", "schoolId", request.get("SchoolId"))) {
                reply.add(SchoolServer.object("Term", term.get("Term").getAsString(),
                        "IsDefault", "1".equals(term.get("IsDefault").getAsString()) ? "是" : "否", "TermId", term.get("ID").getAsString()));
            }
            return request.get("jsoncallback") + "(" + reply + ")";
        });

        // TeacherSchedule.ashx query_list: a teacher's lessons of the term in that week, abc({"list":[...]})
        server.route("TeacherSchedule.ashx", request -> {
            JsonArray list = new JsonArray();
            int week = Integer.parseInt(request.get("week"));
            for (JsonObject lesson : server.where("lessons", "account", request.get("usrnumber"))) {
                if (lesson.get("schoolId").getAsString().equals(request.get("schoolId"))
                        && lesson.get("term").getAsString().equals(request.get("term"))
                        && lesson.get("Startweek").getAsInt() <= week && week <= lesson.get("Endweek").getAsInt()) {
                    JsonObject row = lesson.deepCopy();
                    row.remove("schoolId");
                    row.remove("account");
                    row.remove("term");
                    list.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            return request.get("jsoncallback") + "(" + reply + ")";
        });

        // teacherlist.ashx: the school's teachers whose name holds the (trimmed) filter, [{"account","name"}]
        server.route("teacherlist.ashx", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject user : server.where("users", "schoolId", request.get("schoolId"))) {
                if ("teacher".equals(user.get("role").getAsString())
                        && user.get("name").getAsString().contains(request.get("name").trim())) {
                    reply.add(SchoolServer.object("account", user.get("account").getAsString(), "name", user.get("name").getAsString()));
                }
            }
            return reply.toString();
        });

        // teachdaylog.ashx query: the school's terms and the teacher's entries of one term (the default one when none is sent)
        server.route("teachdaylog.ashx", "query", request -> {
            JsonArray terms = new JsonArray();
            String term = request.get("term");
            for (JsonObject row : server.where("termlist", "schoolId", request.get("schoolID"))) {
                terms.add(SchoolServer.object("ID", row.get("ID").getAsString(), "Term", row.get("Term").getAsString(),
                        "IsDefault", row.get("IsDefault").getAsString()));
                if (term.isEmpty() && "1".equals(row.get("IsDefault").getAsString())) {
                    term = row.get("ID").getAsString();
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject log : server.where("teacherlogs", "account", request.get("account"))) {
                if (log.get("schoolId").getAsString().equals(request.get("schoolID")) && log.get("term").getAsString().equals(term)) {
                    rows.add(SchoolServer.object("id", log.get("id").getAsString(), "className", log.get("className").getAsString(),
                            "content", log.get("content").getAsString(), "week", log.get("week").getAsString(),
                            "day", log.get("day").getAsString()));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("term", terms);
            reply.add("rows", rows);
            return reply.toString();
        });

        // teachdaylog.ashx queryDetail: one entry, {"data":[{...}]}
        server.route("teachdaylog.ashx", "queryDetail", request -> {
            JsonArray data = new JsonArray();
            JsonObject log = server.first("teacherlogs", "id", request.get("id"));
            if (log != null) {
                data.add(log.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });

        // teachdaylog.ashx save: a new entry of the term, {"rslt":"1"}; "0" when the account or term is unknown
        server.route("teachdaylog.ashx", "save", request -> {
            boolean known = false;
            for (JsonObject user : server.where("users", "account", request.get("account"))) {
                known |= user.get("schoolId").getAsString().equals(request.get("schoolID"));
            }
            boolean term = false;
            for (JsonObject row : server.where("termlist", "schoolId", request.get("schoolID"))) {
                term |= row.get("ID").getAsString().equals(request.get("term"));
            }
            if (!known || !term) {
                return "{\"rslt\":\"0\"}";
            }
            JsonObject log = SchoolServer.object("id", String.valueOf(server.nextId("teacherlogs", "id")),
                    "schoolId", request.get("schoolID"), "account", request.get("account"), "term", request.get("term"));
            copyFields(request, log);
            server.table("teacherlogs").add(log);
            return "{\"rslt\":\"1\"}";
        });

        // teachdaylog.ashx editrecoard: overwrites an entry's fields
        server.route("teachdaylog.ashx", "editrecoard", request -> {
            JsonObject log = server.first("teacherlogs", "id", request.get("id"));
            if (log == null) {
                return "{\"rslt\":\"0\"}";
            }
            copyFields(request, log);
            return "{\"rslt\":\"1\"}";
        });

        // teachdaylog.ashx delete: removes an entry
        server.route("teachdaylog.ashx", "delete", request -> {
            JsonObject log = server.first("teacherlogs", "id", request.get("id"));
            if (log == null) {
                return "{\"rslt\":\"0\"}";
            }
            server.table("teacherlogs").remove(log);
            return "{\"rslt\":\"1\"}";
        });
    }

    /** The rows of a table that belong to the user (same account and school). */
    private static java.util.List<JsonObject> own(SchoolServer server, String table, JsonObject user) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject row : server.where(table, "account", user.get("account").getAsString())) {
            if (row.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void copyFields(SchoolServer.Request request, JsonObject log) {
        for (String field : new String[] {"week", "day", "startClass", "className", "content", "discipline", "homework", "records"}) {
            log.addProperty(field, request.get(field));
        }
    }
}
