package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Teaching research activities and the Q\&A board. */
class ResearchRoutes {
    static void register(SchoolServer server) {
        // teachingresearch.ashx getlist: the school's activities, newest first, {"page","rows","data":[...]}
        server.route("teachingresearch.ashx", "getlist", request -> {
            JsonObject user = server.user(request);
            List<JsonObject> rows = user == null ? new ArrayList<>()
                    : newestFirst(server.where("research", "schoolId", user.get("schoolId").getAsString()), "Id");
            JsonArray data = new JsonArray();
            for (JsonObject row : SchoolServer.page(rows, request, 10)) {
                JsonObject item = row.deepCopy();
                item.remove("account");
                item.remove("schoolId");
                item.add("images", absolute(server, row.getAsJsonArray("images")));
                data.add(item);
            }
            JsonObject reply = SchoolServer.object("page", request.get("page"), "rows", request.get("rows"));
            reply.add("data", data);
            return reply.toString();
        });

        // delete: removes the user's own activity and its replies
        server.route("teachingresearch.ashx", "delete", request -> {
            JsonObject row = own(server, request);
            if (row == null) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("research").remove(row);
            for (JsonObject reply : server.where("researchreplies", "Id", request.get("Id"))) {
                server.table("researchreplies").remove(reply);
            }
            return "{\"returnvalue\":\"0\"}";
        });

        // praise: once per user; {"returnvalue":"0"|"1","count":N}
        server.route("teachingresearch.ashx", "praise", request -> {
            JsonObject user = server.user(request);
            JsonObject row = server.first("research", "Id", request.get("Id"));
            if (user == null || row == null) {
                return "{\"returnvalue\":\"-1\",\"count\":\"0\"}";
            }
            String value = praiseOnce(server, "researchpraises", request.get("Id"), user);
            if ("0".equals(value)) {
                row.addProperty("clickaike", String.valueOf(row.get("clickaike").getAsInt() + 1));
            }
            return SchoolServer.object("returnvalue", value, "count", row.get("clickaike").getAsString()).toString();
        });

        // getreply: the activity's replies, oldest first, [{"name","content","time","smallAvatar","sex"}]
        server.route("teachingresearch.ashx", "getreply", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject row : server.where("researchreplies", "Id", request.get("Id"))) {
                reply.add(SchoolServer.object("name", row.get("name").getAsString(), "content", row.get("content").getAsString(),
                        "time", row.get("time").getAsString(), "smallAvatar", row.get("smallAvatar").getAsString(),
                        "sex", row.get("sex").getAsString()));
            }
            return reply.toString();
        });

        // reply: stores the reply and counts it; {"returnvalue":"0"}
        server.route("teachingresearch.ashx", "reply", request -> {
            JsonObject user = server.user(request);
            JsonObject row = server.first("research", "Id", request.get("Id"));
            if (user == null || row == null || request.get("content").trim().isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("researchreplies").add(SchoolServer.object("Id", request.get("Id"),
                    "name", user.get("name").getAsString(), "content", request.get("content"), "time", SchoolServer.now(),
                    "smallAvatar", user.get("smallavatar").getAsString(), "sex", user.get("sex").getAsString()));
            row.addProperty("replycount", String.valueOf(row.get("replycount").getAsInt() + 1));
            return "{\"returnvalue\":\"0\"}";
        });

        // uploadv1.ashx TeachingResearch: a new activity from the multipart form, with its pictures
        server.route("uploadv1.ashx", "TeachingResearch", request -> {
            JsonObject user = server.user(request);
            if (user == null || request.get("title").trim().isEmpty() || request.get("content").trim().isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            String id = String.valueOf(server.nextId("research", "Id"));
            JsonObject dept = server.first("depts", "DeptID", user.get("deptId").getAsString());
            JsonObject row = SchoolServer.object("Id", id, "schoolId", user.get("schoolId").getAsString(),
                    "account", user.get("account").getAsString(), "title", request.get("title"), "time", SchoolServer.now(),
                    "name", user.get("name").getAsString(), "dept", dept == null ? "" : dept.get("DeptName").getAsString(),
                    "content", request.get("content"), "replycount", "0", "clickaike", "0");
            row.add("images", store(server, request.files, "URL", "jy" + id));
            server.table("research").add(row);
            return "{\"returnvalue\":\"0\"}";
        });

        // TemplateSwitch.ashx (qatemplate) getlist: the school's questions, newest first, {"data":[...]}
        server.route("TemplateSwitch.ashx", "getlist", request -> {
            JsonObject user = server.user(request);
            List<JsonObject> rows = user == null ? new ArrayList<>()
                    : newestFirst(server.where("questions", "schoolId", user.get("schoolId").getAsString()), "NoticeID");
            JsonArray data = new JsonArray();
            for (JsonObject row : SchoolServer.page(rows, request, 10)) {
                JsonObject item = row.deepCopy();
                item.remove("schoolId");
                item.add("detail", absolute(server, row.getAsJsonArray("detail")));
                data.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });

        // praise: once per user; {"returnvalue":"0"|"1"|"-1"}
        server.route("TemplateSwitch.ashx", "praise", request -> {
            JsonObject user = server.user(request);
            JsonObject row = server.first("questions", "NoticeID", request.get("Id"));
            if (user == null || row == null) {
                return "{\"returnvalue\":\"-1\"}";
            }
            String value = praiseOnce(server, "questionpraises", request.get("Id"), user);
            if ("0".equals(value)) {
                row.addProperty("define1", String.valueOf(count(row, "define1") + 1));
            }
            return SchoolServer.object("returnvalue", value).toString();
        });

        // getdetail: {"main":[the question],"detail":[its answers, oldest first]}
        server.route("TemplateSwitch.ashx", "getdetail", request -> {
            JsonObject row = server.first("questions", "NoticeID", request.get("Id"));
            JsonArray main = new JsonArray();
            JsonArray detail = new JsonArray();
            if (row != null) {
                main.add(SchoolServer.object("nickName", row.get("nickName").getAsString(),
                        "PublishTime", row.get("PublishTime").getAsString(),
                        "NoticeTitle", row.get("NoticeTitle").getAsString(), "NoticeID", row.get("NoticeID").getAsString()));
                for (JsonObject answer : server.where("answers", "NoticeID", request.get("Id"))) {
                    detail.add(answer);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("main", main);
            reply.add("detail", detail);
            return reply.toString();
        });

        // reply: an answer to the question (answerId empty) or to one of its answers; {"returnvalue":"0"|"-1"}
        server.route("TemplateSwitch.ashx", "reply", request -> {
            JsonObject user = server.user(request);
            JsonObject row = server.first("questions", "NoticeID", request.get("Id"));
            if (user == null || row == null || request.get("note").trim().isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            if (!request.get("answerId").isEmpty() && server.first("answers", "ID", request.get("answerId")) == null) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("answers").add(SchoolServer.object("ID", String.valueOf(server.nextId("answers", "ID")),
                    "NoticeID", request.get("Id"), "answerId", request.get("answerId"), "AnswerNote", request.get("note"),
                    "AnswerTime", SchoolServer.now(), "nickName", user.get("nickname").getAsString(),
                    "sex", user.get("sex").getAsString(), "smallAvatar", user.get("smallavatar").getAsString()));
            row.addProperty("answerCount", String.valueOf(count(row, "answerCount") + 1));
            return "{\"returnvalue\":\"0\"}";
        });

        // uploadv1.ashx Question: a new question from the multipart form, with its pictures
        server.route("uploadv1.ashx", "Question", request -> {
            JsonObject user = server.user(request);
            if (user == null || request.get("title").trim().isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            String id = String.valueOf(server.nextId("questions", "NoticeID"));
            JsonObject row = SchoolServer.object("NoticeID", id, "schoolId", user.get("schoolId").getAsString(),
                    "PublisherID", user.get("account").getAsString(), "PublishTime", SchoolServer.now(), "NoticeTitle", request.get("title"),
                    "sex", user.get("sex").getAsString(), "smallAvatar", user.get("smallavatar").getAsString(),
                    "nickName", user.get("nickname").getAsString(), "define1", "0", "answerCount", "0");
            JsonArray detail = store(server, request.files, "URL", "qa" + id);
            for (JsonElement image : detail) {
                image.getAsJsonObject().addProperty("NoticeID", id);
            }
            row.add("detail", detail);
            server.table("questions").add(row);
            return "{\"returnvalue\":\"0\"}";
        });
    }

    /** The activity the request names, if the signed-in user published it. */
    private static JsonObject own(SchoolServer server, SchoolServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject row = server.first("research", "Id", request.get("Id"));
        return user == null || row == null || !row.get("account").getAsString().equals(user.get("account").getAsString()) ? null : row;
    }

    /** "0" and records the praise the first time a user praises an item, "1" after that. */
    private static String praiseOnce(SchoolServer server, String table, String id, JsonObject user) {
        String account = user.get("account").getAsString();
        for (JsonObject praise : server.where(table, "Id", id)) {
            if (praise.get("account").getAsString().equals(account)) {
                return "1";
            }
        }
        server.table(table).add(SchoolServer.object("Id", id, "account", account));
        return "0";
    }

    private static int count(JsonObject row, String field) {
        String value = row.get(field).getAsString();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String idField) {
        rows.sort((a, b) -> Integer.compare(b.get(idField).getAsInt(), a.get(idField).getAsInt()));
        return rows;
    }

    /** Pictures stored with a path on this server, handed out as absolute addresses. */
    private static JsonArray absolute(SchoolServer server, JsonArray images) {
        JsonArray out = new JsonArray();
        for (JsonElement image : images) {
            JsonObject copy = image.getAsJsonObject().deepCopy();
            copy.addProperty("URL", server.root() + copy.get("URL").getAsString());
            out.add(copy);
        }
        return out;
    }

    /** Keeps uploaded files where the server serves them (files/name); [{key: their path}]. */
    private static JsonArray store(SchoolServer server, List<SchoolServer.Part> files, String key, String prefix) {
        JsonArray images = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            String name = prefix + "_" + (i + 1) + ".jpg";
            server.file(name, files.get(i).data);
            images.add(SchoolServer.object(key, "files/" + name));
        }
        return images;
    }
}
