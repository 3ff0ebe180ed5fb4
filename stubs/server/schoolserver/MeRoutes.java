package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** The me tab, self-update, picture news and car arrangements. */
class MeRoutes {
    private static final String OK = "{\"returnvalue\":0}";
    private static final String FAILED = "{\"returnvalue\":1}";

    static void register(SchoolServer server) {
        // register_v1.3.ashx getinfor: the signed-in user's profile
        server.route("register_v1.3.ashx", "getinfor", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return "";
            }
            JsonObject dept = server.first("depts", "DeptID", user.get("deptId").getAsString());
            JsonObject school = server.first("schools", "SchoolID", user.get("schoolId").getAsString());
            return SchoolServer.object("id", user.get("personId").getAsString(), "account", user.get("account").getAsString(),
                    "pwd", "", "status", user.get("status").getAsString(),
                    "deptname", dept == null ? "" : dept.get("DeptName").getAsString(), "name", user.get("name").getAsString(),
                    "nickName", user.get("nickname").getAsString(), "sex", user.get("sex").getAsString(),
                    "mobile", user.get("phone").getAsString(), "dept", user.get("deptId").getAsString(),
                    "SchoolName", school.get("SchoolName").getAsString()).toString();
        });

        // register_v1.3.ashx edit: changes one field (the parameter sent) of the user whose Id is given
        server.route("register_v1.3.ashx", "edit", request -> {
            JsonObject user = server.user(request);
            if (user == null || !user.get("personId").getAsString().equals(request.get("Id"))) {
                return FAILED;
            }
            String[][] fields = {{"nickname", "nickname"}, {"usertruename", "name"}, {"sex", "sex"},
                    {"phonenumber", "phone"}, {"deptId", "deptId"}};
            for (String[] field : fields) {
                if (!request.params.containsKey(field[0])) {
                    continue;
                }
                String value = request.get(field[0]);
                JsonObject owner = server.first("users", "phone", value);
                JsonObject dept = server.first("depts", "DeptID", value);
                if (value.isEmpty() || field[0].equals("sex") && !value.matches("男|女")
                        || field[0].equals("phonenumber") && owner != null && owner != user
                        || field[0].equals("deptId") && (dept == null
                                || !dept.get("SchoolID").getAsString().equals(user.get("schoolId").getAsString()))) {
                    return FAILED;
                }
                user.addProperty(field[1], value);
                return OK;
            }
            return FAILED;
        });

        // NameNumber.ashx: binds the user to a staff or student number of the school's roster; -1 when the
        // roster gives that number to another name
        server.route("NameNumber.ashx", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return FAILED;
            }
            for (JsonObject row : server.where("rosters", "number", request.get("number"))) {
                if (row.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())
                        && row.get("name").getAsString().equals(request.get("name"))
                        && user.get("name").getAsString().equals(request.get("name"))) {
                    user.addProperty("number", Integer.parseInt(request.get("number")));
                    return OK;
                }
            }
            return "{\"returnvalue\":-1}";
        });

        // uploadv1.2.ashx get: the user's avatar address, [{"picurl":""}] when none was uploaded
        server.route("uploadv1.2.ashx", "get", request -> {
            JsonObject user = server.user(request);
            JsonArray reply = new JsonArray();
            if (user != null) {
                reply.add(SchoolServer.object("picurl", user.get("smallavatar").getAsString()));
            }
            return reply.toString();
        });

        // upload.ashx (multipart, part "file"): stores the picture and makes it the user's avatar
        server.route("upload.ashx", request -> {
            JsonObject user = server.user(request);
            byte[] picture = null;
            for (SchoolServer.Part part : request.files) {
                if (part.field.equals("file")) {
                    picture = part.data;
                }
            }
            if (user == null || picture == null || picture.length == 0) {
                return "1";
            }
            String name = "head_" + user.get("personId").getAsString() + "_" + server.table("pictures").size() + ".jpg";
            server.table("pictures").add(SchoolServer.object("name", name, "data", Base64.getEncoder().encodeToString(picture)));
            user.addProperty("smallavatar", server.root() + "pic/" + name);
            return "0";
        });

        // pic/<name>: a stored picture
        server.route("pic/", request -> {
            JsonObject picture = server.first("pictures", "name", request.service);
            if (picture == null) {
                request.status = 404;
                return "no picture " + request.service;
            }
            return file(request, Base64.getDecoder().decode(picture.get("data").getAsString()),
                    request.service.endsWith(".png") ? "image/png" : "image/jpeg");
        });

        // apk/<name>: the package of the release whose url names it (softwareupgrade.ashx), with Range support
        server.route("apk/", request -> {
            for (JsonElement row : server.table("releases")) {
                JsonObject release = row.getAsJsonObject();
                if (release.get("url").getAsString().equals("apk/" + request.service)) {
                    return file(request, apk(release), "application/vnd.android.package-archive");
                }
            }
            request.status = 404;
            return "no file " + request.service;
        });

        // FeedBack.ashx add: keeps the user's feedback, reply ({"returnvalue":"0"})
        server.route("FeedBack.ashx", "add", request -> {
            JsonObject user = server.user(request);
            if (user == null || request.get("_content").trim().isEmpty()) {
                return "({\"returnvalue\":\"-1\"})";
            }
            server.table("feedback").add(SchoolServer.object("username", user.get("account").getAsString(),
                    "schoolId", user.get("schoolId").getAsString(), "appId", request.get("APPID"),
                    "content", request.get("_content")));
            return "({\"returnvalue\":\"0\"})";
        });

        // changepassword.ashx bymyself: sets the new password when the old one is the user's
        server.route("changepassword.ashx", "bymyself", request -> {
            JsonObject user = server.user(request);
            if (user == null || !user.get("password").getAsString().equals(request.get("oldpwd"))
                    || request.get("newpwd").isEmpty()) {
                return "({\"returnvalue\":\"-1\"})";
            }
            user.addProperty("password", request.get("newpwd"));
            return "({\"returnvalue\":\"0\"})";
        });

        // picnews.ashx getlist: the picture news of the user's school
        server.route("picnews.ashx", "getlist", request -> {
            JsonObject user = server.user(request);
            JsonArray reply = new JsonArray();
            for (JsonObject news : server.where("picnews", "schoolId", user == null ? "" : user.get("schoolId").getAsString())) {
                reply.add(SchoolServer.object("Id", news.get("Id").getAsString(), "title", news.get("title").getAsString(),
                        "picaddress", server.root() + "pic/" + news.get("picture").getAsString()));
            }
            return reply.toString();
        });

        // pickarrangement.ashx query: the user's car arrangements; an empty body when there are none
        // (the screen then shows its "no data, tap to retry" view)
        server.route("pickarrangement.ashx", "query", request -> {
            JsonObject user = server.user(request);
            JsonArray reply = new JsonArray();
            for (JsonObject row : server.where("cararrangements", "username", user == null ? "" : user.get("account").getAsString())) {
                if (row.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())) {
                    reply.add(SchoolServer.object("arrangeTime", row.get("arrangeTime").getAsString(),
                            "Area", row.get("Area").getAsString()));
                }
            }
            return reply.size() == 0 ? "" : reply.toString();
        });
    }

    /** A release's package: stands in for the apk, 64 KB naming the product number and version. */
    static byte[] apk(JsonObject release) {
        // Where the real server would send the built package (an APK is a ZIP archive), this stub
        // only repeats the text line "release <number> version <version>" to fill 65,536 bytes,
        // cutting the last copy short, so a client that opens or installs the download gets a file
        // that is not a valid archive.
        byte[] line = ("release " + release.get("number").getAsString() + " version "
                + release.get("version").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = line[i % line.length];
        }
        return apk;
    }

    /** Answers with a file's bytes, or with the part a "Range: bytes=start-end" header asks for (206). */
    private static String file(SchoolServer.Request request, byte[] data, String type) {
        request.type = type;
        request.replyHeaders.put("Accept-Ranges", "bytes");
        String range = request.headers.get("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-", -1);
            int start = Integer.parseInt(bounds[0]);
            int end = bounds[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1]), data.length - 1);
            request.status = 206;
            request.replyHeaders.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            data = Arrays.copyOfRange(data, start, end + 1);
        }
        request.reply = data;
        return "";
    }
}
