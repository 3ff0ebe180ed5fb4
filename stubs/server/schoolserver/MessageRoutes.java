package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages, personal moral-education checks, grades. Classes ("classes") and check items
 * ("moraleducation") are the class-check part's tables; students ("students") name their account in
 * "users". Seed check records give their date as an offset from the day the server starts ("day").
 */
class MessageRoutes {
    static void register(SchoolServer server) {
        for (JsonElement row : server.table("personalchecks")) {
            JsonObject check = row.getAsJsonObject();
            check.addProperty("RecordTime", LocalDate.now().plusDays(check.get("day").getAsInt()).toString());
        }

        // message.ashx GetPublish / GetReceive: the teacher's sent or received messages, newest first, {"data":[...]}
        server.route("message.ashx", "GetPublish", request -> messages(server, request, "publisher"));
        server.route("message.ashx", "GetReceive", request -> messages(server, request, null));

        // message.ashx MessageDetail: one message; a recipient reading it counts as read
        server.route("message.ashx", "MessageDetail", request -> {
            JsonObject message = server.first("messages", "MessageId", request.get("MessageId"));
            JsonArray data = new JsonArray();
            if (message != null && message.get("SchoolId").getAsString().equals(request.get("SchoolId"))) {
                for (JsonElement to : message.getAsJsonArray("recipients")) {
                    if (to.getAsJsonObject().get("account").getAsString().equals(request.get("TeacherId"))) {
                        to.getAsJsonObject().addProperty("read", "1");
                    }
                }
                data.add(SchoolServer.object("MessageContent", message.get("MessageContent").getAsString(),
                        "MessageId", message.get("MessageId").getAsString(), "MessageTitle", message.get("MessageTitle").getAsString(),
                        "SchoolId", message.get("SchoolId").getAsString(), "MessageFrom", message.get("MessageFrom").getAsString(),
                        "MessageTime", message.get("MessageTime").getAsString(), "PublisherId", message.get("PublisherId").getAsString()));
            }
            return SchoolServer.data(data).toString();
        });

        // message.ashx Add: a message to the groups of Tag ("id*tag|id*tag"); each group's members (but the sender) receive it
        server.route("message.ashx", "Add", request -> {
            JsonObject sender = account(server, request.get("TeacherId"), request.get("SchoolId"));
            String content = request.get("MessageContent").trim();
            JsonArray recipients = new JsonArray();
            for (String group : request.get("Tag").split("\\|")) {
                for (JsonObject user : server.where("users", "deptId", group.split("\\*")[0])) {
                    if (user.get("schoolId").getAsString().equals(request.get("SchoolId")) && user != sender) {
                        recipients.add(SchoolServer.object("account", user.get("account").getAsString(), "read", "0"));
                    }
                }
            }
            if (sender == null || content.isEmpty() || recipients.size() == 0) {
                throw new IllegalArgumentException("no sender, content or recipients");
            }
            JsonObject message = SchoolServer.object("MessageId", String.valueOf(server.nextId("messages", "MessageId")),
                    "SchoolId", request.get("SchoolId"), "publisher", sender.get("account").getAsString(),
                    "PublisherId", sender.get("personId").getAsString(), "PublisherName", sender.get("name").getAsString(),
                    "MessageTitle", "群发消息", "MessageFrom", "手机", "MessageContent", content,
                    "MessageTime", SchoolServer.now(),
                    "publishobject", request.get("publishobject"));
            message.add("recipients", recipients);
            server.table("messages").add(message);
            return "{\"result\":\"1\"}";
        });

        // addresslist.ashx getgroup: the school's departments and classes as message groups, [{"Id","name","tag"}]
        server.route("addresslist.ashx", "getgroup", request -> {
            JsonArray groups = new JsonArray();
            if (server.user(request) != null) {
                for (JsonObject dept : server.where("depts", "SchoolID", request.get("schoolId"))) {
                    groups.add(SchoolServer.object("Id", dept.get("DeptID").getAsString(), "name", dept.get("DeptName").getAsString(),
                            "tag", "1".equals(dept.get("teaching").getAsString()) ? "class" : "dept"));
                }
            }
            return groups.toString();
        });

        // moraleducation_list.ashx: the school's check items of a category (items without one are category 0)
        server.route("moraleducation_list.ashx", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject item : server.where("moraleducation", "SchoolId", request.get("SchoolId"))) {
                String category = item.has("MoralEducationCategory") ? item.get("MoralEducationCategory").getAsString() : "0";
                if (category.equals(request.get("Category"))) {
                    data.add(SchoolServer.object("MoralEducationCategory", category,
                            "MoralEducationContent", item.has("MoralEducationContent") ? item.get("MoralEducationContent").getAsString() : "",
                            "MoralEducationId", item.get("MoralEducationId").getAsString(),
                            "MoralEducationName", item.get("MoralEducationName").getAsString(), "SchoolId", request.get("SchoolId")));
                }
            }
            return SchoolServer.data(data).toString();
        });

        // student_sno.ashx: the student with that number, with the address of their photo
        server.route("student_sno.ashx", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject student : server.where("students", "StudentId", request.get("StudentId"))) {
                if (student.get("SchoolId").getAsString().equals(request.get("SchoolId"))) {
                    data.add(SchoolServer.object("ClassId", student.get("ClassId").getAsString(),
                            "GradeClass", className(server.first("classes", "ClassId", student.get("ClassId").getAsString())),
                            "StudentName", name(server, student), "StuId", student.get("StuId").getAsString(),
                            "StudentPic", server.root() + "PrimaryAndMiddleSchool_1_1/EnfoAshx/ashx/photo.ashx?name=stu" + student.get("StuId").getAsString()));
                }
            }
            return SchoolServer.data(data).toString();
        });

        // photo.ashx?name=: a stored picture (PNG)
        server.route("photo.ashx", request -> {
            JsonObject photo = server.first("photos", "name", request.get("name"));
            request.reply = Base64.getDecoder().decode(photo.get("data").getAsString());
            request.type = "image/png";
            return "";
        });

        // moraleducation.ashx Add: a check record of one student by the teacher
        server.route("moraleducation.ashx", "Add", request -> {
            JsonObject teacher = account(server, request.get("TeacherId"), request.get("SchoolId"));
            JsonObject student = server.first("students", "StuId", request.get("StuId"));
            JsonObject item = server.first("moraleducation", "MoralEducationId", request.get("MoralEducationId"));
            if (teacher == null || student == null || item == null || !student.get("ClassId").getAsString().equals(request.get("ClassId"))) {
                throw new IllegalArgumentException("no such teacher, student or item");
            }
            server.table("personalchecks").add(SchoolServer.object("SchoolId", request.get("SchoolId"),
                    "TeacherId", request.get("TeacherId"), "StuId", request.get("StuId"), "ClassId", request.get("ClassId"),
                    "MoralEducationId", request.get("MoralEducationId"), "RecordTime", request.get("RecordTime"),
                    "PlatformType", request.get("PlatformType")));
            return "{\"result\":\"1\"}";
        });

        // moraleducation_query.ashx QueryPersonMoralEducation: the user's own check records, narrowed by dates, class and item
        server.route("moraleducation_query.ashx", "QueryPersonMoralEducation", request -> {
            JsonArray data = new JsonArray();
            JsonObject user = server.user(request);
            for (JsonObject check : user == null ? List.<JsonObject>of() : server.where("personalchecks", "TeacherId", user.get("account").getAsString())) {
                String day = check.get("RecordTime").getAsString();
                if ((!request.get("starttime").isEmpty() && day.compareTo(request.get("starttime")) < 0)
                        || (!request.get("endtime").isEmpty() && day.compareTo(request.get("endtime")) > 0)
                        || !matches(request.get("classId"), check.get("ClassId").getAsString())
                        || !matches(request.get("MoralEducationId"), check.get("MoralEducationId").getAsString())) {
                    continue;
                }
                JsonObject student = server.first("students", "StuId", check.get("StuId").getAsString());
                data.add(SchoolServer.object("RecordTime", day,
                        "ClassName", className(server.first("classes", "ClassId", check.get("ClassId").getAsString())),
                        "StudentId", student.get("StudentId").getAsString(), "StudentName", name(server, student),
                        "MoralEducationName", server.first("moraleducation", "MoralEducationId", check.get("MoralEducationId").getAsString())
                                .get("MoralEducationName").getAsString()));
            }
            return SchoolServer.data(data).toString();
        });

        // grade_class_list.ashx: the school's grades, each with its classes, [{"GradeName","detail":[{"ClassId","ClassName"}]}]
        server.route("grade_class_list.ashx", request -> {
            Map<String, JsonArray> grades = new LinkedHashMap<>();
            for (JsonObject row : server.where("classes", "SchoolId", request.get("SchoolId"))) {
                grades.computeIfAbsent(row.get("GradeName").getAsString(), name -> new JsonArray())
                        .add(SchoolServer.object("ClassId", row.get("ClassId").getAsString(), "ClassName", className(row)));
            }
            JsonArray reply = new JsonArray();
            grades.forEach((name, classes) -> {
                JsonObject grade = SchoolServer.object("GradeName", name);
                grade.add("detail", classes);
                reply.add(grade);
            });
            return reply.toString();
        });

        // student_list.ashx (GET or POST): a class's students; the ids are numbers, {"data":[{StudentName,StudentId,StuId,CardId}]}
        server.route("student_list.ashx", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject student : server.where("students", "ClassId", request.get("ClassId"))) {
                if (student.get("SchoolId").getAsString().equals(request.get("SchoolId"))) {
                    JsonObject row = SchoolServer.object("StudentName", name(server, student), "CardId", student.get("CardId").getAsString());
                    row.addProperty("StudentId", student.get("StudentId").getAsInt());
                    row.addProperty("StuId", student.get("StuId").getAsInt());
                    data.add(row);
                }
            }
            return SchoolServer.data(data).toString();
        });

        // studentscore_list.ashx: one student's marks of a term, with their rank in each exam
        server.route("studentscore_list.ashx", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject exam : server.where("exams", "TermId", request.get("TermId"))) {
                JsonObject mine = null;
                int rank = 1;
                for (JsonElement mark : exam.getAsJsonArray("marks")) {
                    if (mark.getAsJsonObject().get("StuId").getAsString().equals(request.get("StuId"))) {
                        mine = mark.getAsJsonObject();
                    }
                }
                if (mine == null || !exam.get("SchoolId").getAsString().equals(request.get("SchoolId"))) {
                    continue;
                }
                for (JsonElement mark : exam.getAsJsonArray("marks")) {
                    rank += mark.getAsJsonObject().get("Mark").getAsDouble() > mine.get("Mark").getAsDouble() ? 1 : 0;
                }
                data.add(SchoolServer.object("CourseName", exam.get("CourseName").getAsString(), "TestCategory", exam.get("Category").getAsString(),
                        "Mark", mine.get("Mark").getAsString(), "Rank", String.valueOf(rank), "TestTime", exam.get("TestTime").getAsString()));
            }
            return SchoolServer.data(data).toString();
        });

        // score_list.ashx: the exams of the courses the teacher teaches
        server.route("score_list.ashx", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject exam : server.where("exams", "teacher", request.get("TeacherId"))) {
                if (exam.get("SchoolId").getAsString().equals(request.get("SchoolId"))) {
                    data.add(SchoolServer.object("ClassId", exam.get("ClassId").getAsString(), "CourseId", exam.get("CourseId").getAsString(),
                            "ClassName", className(server.first("classes", "ClassId", exam.get("ClassId").getAsString())),
                            "CourseName", exam.get("CourseName").getAsString(), "Category", exam.get("Category").getAsString(),
                            "TestTime", exam.get("TestTime").getAsString(), "TopicID", exam.get("TopicID").getAsString()));
                }
            }
            return SchoolServer.data(data).toString();
        });

        // score_detail.ashx: one exam's sheet: term, category, course, class and each student's mark with the pictures of their paper
        server.route("score_detail.ashx", request -> {
            JsonObject exam = server.first("exams", "TopicID", request.get("TopicID"));
            if (exam == null || !exam.get("ClassId").getAsString().equals(request.get("ClassId"))
                    || !exam.get("CourseId").getAsString().equals(request.get("CourseId"))) {
                throw new IllegalArgumentException("no such exam");
            }
            JsonArray data = new JsonArray();
            for (JsonElement element : exam.getAsJsonArray("marks")) {
                JsonObject mark = element.getAsJsonObject();
                JsonObject student = server.first("students", "StuId", mark.get("StuId").getAsString());
                JsonArray pictures = new JsonArray();
                for (JsonElement picture : mark.getAsJsonArray("pictures")) {
                    pictures.add(SchoolServer.object("URL", server.root() + "PrimaryAndMiddleSchool_1_1/EnfoAshx/ashx/photo.ashx?name=" + picture.getAsString()));
                }
                JsonObject row = SchoolServer.object("StudentId", student.get("StudentId").getAsString(),
                        "StudentName", name(server, student), "Mark", mark.get("Mark").getAsString());
                row.add("piclist", pictures);
                data.add(row);
            }
            JsonObject reply = SchoolServer.object("Term", server.first("termlist", "ID", exam.get("TermId").getAsString()).get("Term").getAsString(),
                    "GradeType", exam.get("Category").getAsString(), "CourseName", exam.get("CourseName").getAsString(),
                    "ClassName", className(server.first("classes", "ClassId", exam.get("ClassId").getAsString())));
            reply.add("data", data);
            return reply.toString();
        });
    }

    /** Sent (the publisher is the teacher) or received (the teacher is a recipient) messages, with read counts. */
    private static String messages(SchoolServer server, SchoolServer.Request request, String publisher) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject message : server.where("messages", "SchoolId", request.get("SchoolId"))) {
            boolean mine = publisher != null ? message.get("publisher").getAsString().equals(request.get("TeacherId"))
                    : message.getAsJsonArray("recipients").toString().contains("\"account\":\"" + request.get("TeacherId") + "\"");
            if (!mine) {
                continue;
            }
            int read = 0;
            JsonArray recipients = message.getAsJsonArray("recipients");
            for (JsonElement to : recipients) {
                read += "1".equals(to.getAsJsonObject().get("read").getAsString()) ? 1 : 0;
            }
            JsonObject row = message.deepCopy();
            row.remove("recipients");
            row.remove("publisher");
            row.addProperty("Read", String.valueOf(read));
            row.addProperty("UnRead", String.valueOf(recipients.size() - read));
            rows.add(0, row);
        }
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return SchoolServer.data(data).toString();
    }

    private static JsonObject account(SchoolServer server, String account, String school) {
        for (JsonObject user : server.where("users", "account", account)) {
            if (user.get("schoolId").getAsString().equals(school)) {
                return user;
            }
        }
        return null;
    }

    private static String name(SchoolServer server, JsonObject student) {
        return server.first("users", "account", student.get("account").getAsString()).get("name").getAsString();
    }

    private static String className(JsonObject row) {
        return row.get("GradeName").getAsString() + row.get("ClassName").getAsString();
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }}
