package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Chat, teacher search, files, calls and push receipts. */
class ChatRoutes {
    static void register(SchoolServer server) {
        // _addresslist.ashx queryteacher: the teachers of the user's school whose name holds the text;
        // "id" is the teacher's personId, which is also their chat account
        server.route("_addresslist.ashx", "queryteacher", request -> {
            JsonObject me = server.user(request);
            if (me == null) {
                return "";
            }
            JsonArray found = new JsonArray();
            for (JsonObject user : server.where("users", "schoolId", me.get("schoolId").getAsString())) {
                if (user.get("role").getAsString().equals("teacher")
                        && user.get("name").getAsString().contains(request.get("scarch_str"))) {
                    JsonObject dept = server.first("depts", "DeptID", user.get("deptId").getAsString());
                    found.add(SchoolServer.object("id", user.get("personId").getAsString(), "name", user.get("name").getAsString(),
                            "nickName", user.get("nickname").getAsString(), "sex", user.get("sex").getAsString(),
                            "smallAvatar", user.get("smallavatar").getAsString(),
                            "DeptName", dept == null ? "" : dept.get("DeptName").getAsString()));
                }
            }
            return found.toString();
        });

        // RecordPushInfor.ashx RecordPersonInfor: records that the user's device (its push registration id)
        // received a notification; -1 for an unknown user, another person or no registration id
        server.route("RecordPushInfor.ashx", "RecordPersonInfor", request -> {
            JsonObject user = server.user(request);
            if (user == null || !user.get("personId").getAsString().equals(request.get("personId"))
                    || request.get("registration_id").isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("pushreceipts").add(SchoolServer.object("personId", request.get("personId"),
                    "registration_id", request.get("registration_id"), "time", String.valueOf(System.currentTimeMillis())));
            return "{\"returnvalue\":\"0\"}";
        });

        // chatfiles/<name>: the chat service's file store (the chat stand-in has no HTTP side of its own);
        // a file with a secret is given only to a request whose share-secret header carries it
        server.route("chatfiles/", request -> {
            JsonObject file = server.first("chatfiles", "name", request.service);
            if (file == null) {
                request.status = 404;
                return "no file " + request.service;
            }
            String secret = file.get("secret").getAsString();
            if (!secret.isEmpty() && !secret.equals(request.headers.get("share-secret"))) {
                request.status = 401;
                return "wrong share-secret";
            }
            request.reply = file.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
            return "";
        });
    }
}
