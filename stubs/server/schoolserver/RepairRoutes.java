package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Repairs with photos: repair types (onlinerepair.ashx data dictionary), OnlineRepair.ashx
 * (getlist, myaduitlist, detail, repair, delete) and the picture upload EnfoPic/uploadv1.ashx.
 * A repair type names the accounts that handle it ("handlers"): they list its repairs and mark them done.
 */
class RepairRoutes {
    static void register(SchoolServer server) {
        // uploadv1.ashx OnlineRepair: a new repair request with its photos
        server.route("uploadv1.ashx", "OnlineRepair", request -> {
            JsonObject user = server.user(request);
            JsonObject type = server.first("repairtypes", "Id", request.get("maintenancetype"));
            if (user == null || type == null || !type.get("schoolId").getAsString().equals(request.get("schoolId"))
                    || request.get("goodname").isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            int id = server.nextId("repairs", "Id");
            JsonArray photos = new JsonArray();
            for (SchoolServer.Part file : request.files) {
                String name = "repair-" + id + "-" + (photos.size() + 1) + "-" + file.name.replaceAll("[^A-Za-z0-9._-]", "_");
                server.file(name, file.data);
                photos.add(name);
            }
            JsonObject repair = SchoolServer.object("schoolId", request.get("schoolId"),
                    "username", user.get("account").getAsString(), "goodname", request.get("goodname"),
                    "maintenancetype", type.get("Id").getAsString(), "address", request.get("address"),
                    "describen", request.get("describen"), "publishtime", SchoolServer.now(), "MaintenanceState", "未维修",
                    "AcceptPerson", "", "RepairTime", "");
            repair.addProperty("Id", id);
            repair.add("photos", photos);
            server.table("repairs").add(repair);
            return "{\"returnvalue\":\"0\"}";
        });

        // onlinerepair.ashx without a method: the data dictionary of repair types, [{"name","Id"}]
        server.route("onlinerepair.ashx", request -> {
            JsonArray reply = new JsonArray();
            if ("OnlineRepairType".equals(request.get("DataDictionaryList"))) {
                for (JsonObject type : server.where("repairtypes", "schoolId", request.get("schoolId"))) {
                    reply.add(SchoolServer.object("name", type.get("name").getAsString(), "Id", type.get("Id").getAsString()));
                }
            }
            return reply.toString();
        });

        // getlist: the user's own requests; myaduitlist: the requests of the types the user handles
        server.route("OnlineRepair.ashx", "getlist", request -> list(server, request, false));
        server.route("OnlineRepair.ashx", "myaduitlist", request -> list(server, request, true));

        server.route("OnlineRepair.ashx", "detail", request -> {
            JsonObject user = server.user(request);
            JsonObject repair = server.first("repairs", "Id", request.get("Id"));
            if (user == null || repair == null || !(mine(repair, user) || handles(server, repair, user))) {
                return "{\"returnvalue\":\"-1\"}";
            }
            JsonObject reporter = reporter(server, repair);
            JsonObject reply = SchoolServer.object("Id", repair.get("Id").getAsString(),
                    "nickName", reporter.get("nickname").getAsString(), "smallAvatar", reporter.get("smallavatar").getAsString(),
                    "sex", reporter.get("sex").getAsString(), "publishtime", repair.get("publishtime").getAsString(),
                    "goodname", repair.get("goodname").getAsString(), "typename", type(server, repair).get("name").getAsString(),
                    "address", repair.get("address").getAsString(), "MaintenanceState", repair.get("MaintenanceState").getAsString(),
                    "AcceptPerson", repair.get("AcceptPerson").getAsString(), "RepairTime", repair.get("RepairTime").getAsString(),
                    "describen", repair.get("describen").getAsString());
            JsonArray detail = new JsonArray();
            for (JsonElement photo : repair.getAsJsonArray("photos")) {
                detail.add(SchoolServer.object("URL", server.fileUrl(photo.getAsString())));
            }
            reply.add("detail", detail);
            return reply.toString();
        });

        // repair: a handler of the repair's type marks it done; "-1" when not theirs or already done
        server.route("OnlineRepair.ashx", "repair", request -> {
            JsonObject user = server.user(request);
            JsonObject repair = server.first("repairs", "Id", request.get("Id"));
            if (user == null || repair == null || !handles(server, repair, user)
                    || "已维修".equals(repair.get("MaintenanceState").getAsString())) {
                return "{\"returnvalue\":\"-1\"}";
            }
            repair.addProperty("MaintenanceState", "已维修");
            repair.addProperty("AcceptPerson", user.get("name").getAsString());
            repair.addProperty("RepairTime", SchoolServer.now());
            return "{\"returnvalue\":\"0\"}";
        });

        // delete: removes one of the user's own requests
        server.route("OnlineRepair.ashx", "delete", request -> {
            JsonObject user = server.user(request);
            JsonObject repair = server.first("repairs", "Id", request.get("Id"));
            if (user == null || repair == null || !mine(repair, user)) {
                return "{\"returnvalue\":\"-1\"}";
            }
            server.table("repairs").remove(repair);
            return "{\"returnvalue\":\"0\"}";
        });
    }

    /** {"rows": page size (a string), "data": one page of the requests, newest first} */
    private static String list(SchoolServer server, SchoolServer.Request request, boolean toHandle) {
        JsonObject user = server.user(request);
        int rows = SchoolServer.number(request.get("rows"), 20);
        int page = Math.max(1, SchoolServer.number(request.get("page"), 1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : server.table("repairs")) {
            JsonObject repair = row.getAsJsonObject();
            if (user != null && (toHandle ? handles(server, repair, user) : mine(repair, user))) {
                found.add(repair);
            }
        }
        found.sort((a, b) -> b.get("Id").getAsInt() - a.get("Id").getAsInt());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            JsonObject repair = found.get(i);
            JsonObject item = SchoolServer.object("Id", repair.get("Id").getAsString(),
                    "goodname", repair.get("goodname").getAsString(),
                    "MaintenanceState", repair.get("MaintenanceState").getAsString(),
                    "TypeName", type(server, repair).get("name").getAsString(),
                    "publishtime", repair.get("publishtime").getAsString());
            if (toHandle) {
                JsonObject reporter = reporter(server, repair);
                item.addProperty("sex", reporter.get("sex").getAsString());
                item.addProperty("name", reporter.get("name").getAsString());
                item.addProperty("smallAvatar", reporter.get("smallavatar").getAsString());
            }
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rows", String.valueOf(rows));
        reply.add("data", data);
        return reply.toString();
    }

    private static boolean mine(JsonObject repair, JsonObject user) {
        return repair.get("username").getAsString().equals(user.get("account").getAsString())
                && repair.get("schoolId").getAsString().equals(user.get("schoolId").getAsString());
    }

    private static boolean handles(SchoolServer server, JsonObject repair, JsonObject user) {
        JsonObject type = type(server, repair);
        return repair.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())
                && List.of(type.get("handlers").getAsString().split(",")).contains(user.get("account").getAsString());
    }

    private static JsonObject type(SchoolServer server, JsonObject repair) {
        return server.first("repairtypes", "Id", repair.get("maintenancetype").getAsString());
    }

    private static JsonObject reporter(SchoolServer server, JsonObject repair) {
        for (JsonObject user : server.where("users", "account", repair.get("username").getAsString())) {
            if (user.get("schoolId").getAsString().equals(repair.get("schoolId").getAsString())) {
                return user;
            }
        }
        return SchoolServer.object("name", "", "nickname", "", "sex", "", "smallavatar", "");
    }
}
