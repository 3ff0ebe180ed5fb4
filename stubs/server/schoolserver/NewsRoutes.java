package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * News, notices, department notes, meetings, clubs, recruitment, registration steps.
 * Each list is the school's rows newest first, paged by "page" and "rows"; each detail bumps the
 * row's read count. Several lists are cut by the app at "({"+2 or "("+2: those replies come as
 * callback({ {...} }), which their callers parse.
 */
class NewsRoutes {
    static void register(SchoolServer server) {
        // newsv_1_1.ashx: the school's news (list, cut at "({"+2) and one item (bumps ReadingTimes)
        server.route("newsv_1_1.ashx", "GetNewsFullInforList", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject news : newest(request, school(server, "news", request), "PublishDate")) {
                data.add(SchoolServer.object("ID", str(news, "ID"), "title", str(news, "title"),
                        "PublishDate", str(news, "PublishDate"), "Publisher", str(news, "Publisher"),
                        "titlepic", str(news, "titlepic")));
            }
            return doubled(request, SchoolServer.data(data));
        });
        server.route("newsv_1_1.ashx", "GetNewsInforBySearchCondition", request -> {
            JsonObject news = find(server, "news", "ID", request.get("ID"), request);
            if (news == null) {
                return request.get("jsoncallback") + "({})";
            }
            bump(news, "ReadingTimes");
            return request.get("jsoncallback") + "(" + news + ")";
        });

        // noticev1_1.ashx: notices (list, cut at "({"+2 and the last ")") and one notice (bumps ReadCount)
        server.route("noticev1_1.ashx", "GetNoticeTitlesPaged", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject notice : newest(request, school(server, "notices", request), "PublishTime")) {
                data.add(SchoolServer.object("NoticeID", str(notice, "NoticeID"),
                        "NoticeTitle", str(notice, "NoticeTitle"), "PublishTime", str(notice, "PublishTime"),
                        "ReadCount", str(notice, "ReadCount")));
            }
            return doubled(request, SchoolServer.data(data));
        });
        server.route("noticev1_1.ashx", "GetNoticeDetail", request -> {
            JsonObject notice = find(server, "notices", "NoticeID", request.get("id"), request);
            if (notice == null) {
                return request.get("jsoncallback") + "({})";
            }
            bump(notice, "ReadCount");
            JsonObject reply = notice.deepCopy();
            for (String key : new String[] {"IsWebPage", "NoticeContent"}) {
                reply.addProperty(key, str(notice, key));
            }
            if (!reply.has("picurl")) {
                reply.add("picurl", new JsonArray());
            }
            return request.get("jsoncallback") + "(" + reply + ")";
        });

        // deptnote.ashx: department notes (list; one note in "data", bumps ReadCount)
        server.route("deptnote.ashx", "GetDeptNoteFullInforList", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject note : newest(request, school(server, "deptnotes", request), "PublishTime")) {
                data.add(SchoolServer.object("NoticeID", str(note, "NoticeID"), "NoticeTitle", str(note, "NoticeTitle"),
                        "PublishTime", str(note, "PublishTime"), "ReadCount", str(note, "ReadCount"),
                        "DeptName", str(note, "DeptName")));
            }
            return request.get("jsoncallback") + "(" + SchoolServer.data(data) + ")";
        });
        server.route("deptnote.ashx", "GetDeptNoteInforBySearchCondition", request -> {
            JsonObject note = find(server, "deptnotes", "NoticeID", request.get("NoticeID"), request);
            JsonArray data = new JsonArray();
            if (note != null) {
                bump(note, "ReadCount");
                data.add(note);
            }
            return request.get("jsoncallback") + "(" + SchoolServer.data(data) + ")";
        });

        // noticemeeting.ashx: meetings (list and detail cut at "("+2); MeetingNoticeReply records the
        // reader and bumps ReadCount, answering as the detail does (the app parses both alike)
        server.route("noticemeeting.ashx", "GetNoticeMeetingFullInforList", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject meeting : newest(request, school(server, "meetings", request), "meetingtime")) {
                data.add(SchoolServer.object("ID", str(meeting, "ID"), "meetingtitle", str(meeting, "meetingtitle"),
                        "meetingtime", str(meeting, "meetingtime"), "ReadCount", str(meeting, "ReadCount")));
            }
            return doubled(request, SchoolServer.data(data));
        });
        server.route("noticemeeting.ashx", "GetNoticeMeetingBySearchCondition",
                request -> meeting(request, find(server, "meetings", "ID", request.get("Id"), request)));
        server.route("noticemeeting.ashx", "MeetingNoticeReply", request -> {
            JsonObject meeting = find(server, "meetings", "ID", request.get("Id"), request);
            if (meeting != null) {
                bump(meeting, "ReadCount");
                server.table("meetingreaders").add(SchoolServer.object("ID", str(meeting, "ID"),
                        "username", request.get("username")));
            }
            return meeting(request, meeting);
        });

        // shetuan.ashx: club news (plain {"data":[...]}) and one item's content (bumps ReadCount)
        server.route("shetuan.ashx", "GetNoticeTitlesPaged", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject club : newest(request, school(server, "clubnews", request), "PublishTime")) {
                JsonObject row = club.deepCopy();
                row.remove("NoticeContent");
                data.add(row);
            }
            return SchoolServer.data(data).toString();
        });
        server.route("shetuan.ashx", "GetNoticeDetail", request -> {
            JsonObject club = find(server, "clubnews", "ID", request.get("id"), request);
            if (club == null) {
                return "{}";
            }
            bump(club, "ReadCount");
            return SchoolServer.object("NoticeContent", str(club, "NoticeContent")).toString();
        });

        // Recruitment.ashx: recruitment posts (list cut at "({"+2; detail in "data", bumps num)
        server.route("Recruitment.ashx", "main", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject post : newest(request, school(server, "recruitments", request), "define1")) {
                data.add(SchoolServer.object("JobPublishID", str(post, "JobPublishID"),
                        "PublishTitle", str(post, "PublishTitle"), "define1", str(post, "define1"), "num", str(post, "num")));
            }
            return doubled(request, SchoolServer.data(data));
        });
        server.route("Recruitment.ashx", "detail", request -> {
            JsonObject post = server.first("recruitments", "JobPublishID", request.get("publishinforid"));
            JsonArray data = new JsonArray();
            if (post != null) {
                bump(post, "num");
                data.add(post);
            }
            return request.get("jsoncallback") + "(" + SchoolServer.data(data) + ")";
        });

        // RecruitInformation.ashx: job postings, plain JSON. getlist / query (company or position
        // holding search_str), getdetail (a one-element array), addattention ("1" when already followed)
        server.route("RecruitInformation.ashx", "getlist", request -> jobs(server, request, ""));
        server.route("RecruitInformation.ashx", "query", request -> jobs(server, request, request.get("search_str")));
        server.route("RecruitInformation.ashx", "getdetail", request -> {
            JsonArray reply = new JsonArray();
            JsonObject job = find(server, "jobs", "Id", request.get("Id"), request);
            if (job != null) {
                reply.add(job);
            }
            return reply.toString();
        });
        server.route("RecruitInformation.ashx", "addattention", request -> {
            JsonObject job = find(server, "jobs", "Id", request.get("Id"), request);
            JsonObject user = server.user(request);
            if (job == null || user == null) {
                return SchoolServer.object("returnvalue", "-1").toString();
            }
            for (JsonObject follow : server.where("jobfollows", "Id", str(job, "Id"))) {
                if (str(follow, "username").equals(str(user, "account"))) {
                    return SchoolServer.object("returnvalue", "1").toString();
                }
            }
            server.table("jobfollows").add(SchoolServer.object("Id", str(job, "Id"), "username", str(user, "account")));
            bump(job, "ConcernedNumber");
            return SchoolServer.object("returnvalue", "0").toString();
        });

        // BaoDao.ashx: the school's registration steps in order (plain array) and one step
        server.route("BaoDao.ashx", "querylist", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject step : school(server, "baodao", request)) {
                JsonObject row = new JsonObject();
                row.addProperty("FlowID", step.get("FlowID").getAsInt());
                row.addProperty("FlowName", str(step, "FlowName"));
                reply.add(row);
            }
            return reply.toString();
        });
        server.route("BaoDao.ashx", "querydetail", request -> {
            JsonArray reply = new JsonArray();
            JsonObject step = find(server, "baodao", "FlowID", request.get("FlowID"), request);
            if (step != null) {
                reply.add(SchoolServer.object("FlowName", str(step, "FlowName"), "FlowNote", str(step, "FlowNote")));
            }
            return reply.toString();
        });
    }

    private static String jobs(SchoolServer server, SchoolServer.Request request, String search) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : school(server, "jobs", request)) {
            if (str(job, "CompanyName").contains(search) || str(job, "Position").contains(search)) {
                found.add(job);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject job : newest(request, found, "publishDate")) {
            data.add(SchoolServer.object("Id", str(job, "Id"), "CompanyName", str(job, "CompanyName"),
                    "Position", str(job, "Position"), "publishDate", str(job, "publishDate")));
        }
        return SchoolServer.data(data).toString();
    }

    private static String meeting(SchoolServer.Request request, JsonObject meeting) {
        if (meeting == null) {
            return request.get("jsoncallback") + "({})";
        }
        return doubled(request, SchoolServer.object("meetingtitle", str(meeting, "meetingtitle"),
                "meetingcontent", str(meeting, "meetingcontent"), "meetingtime", str(meeting, "meetingtime")));
    }

    /** The rows of a table for the school the request names (schoolId, SchoolId or SchoolID). */
    private static List<JsonObject> school(SchoolServer server, String table, SchoolServer.Request request) {
        return server.where(table, "schoolId", request.get("schoolId"));
    }

    /** The row of the request's school whose field holds the value. */
    private static JsonObject find(SchoolServer server, String table, String field, String value, SchoolServer.Request request) {
        for (JsonObject row : server.where(table, field, value)) {
            if (str(row, "schoolId").equals(request.get("schoolId"))) {
                return row;
            }
        }
        return null;
    }

    /** Newest first by the date field, then page "page" of "rows" rows. */
    private static List<JsonObject> newest(SchoolServer.Request request, List<JsonObject> rows, String date) {
        rows = new ArrayList<>(rows);
        rows.sort((a, b) -> str(b, date).compareTo(str(a, date)));
        return SchoolServer.page(rows, request, 10);
    }

    /** callback({ {...} }): what the callers that skip two characters after "(" parse. */
    private static String doubled(SchoolServer.Request request, JsonObject reply) {
        return request.get("jsoncallback") + "({" + reply + "})";
    }

    private static void bump(JsonObject row, String field) {
        row.addProperty(field, String.valueOf(Integer.parseInt(str(row, field)) + 1));
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
