package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Repairs with photos (issue 6): repair types (onlinerepair.ashx data dictionary), OnlineRepair.ashx
 * (getlist, myaduitlist, detail, repair, delete) and the picture upload EnfoPic/uploadv1.ashx.
 * A repair type names the accounts that handle it ("handlers"): they list its repairs and mark them done.
 */
class RepairRoutes {
    /** One part of a multipart form that carries a file. */
    static class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** What uploadv1.ashx does for one "method" of its form; other parts add theirs with upload(...). */
    interface Upload {
        String handle(SchoolServer.Request form, List<Part> files) throws Exception;
    }

    private static final Map<String, Upload> uploads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static void upload(String method, Upload upload) {
        uploads.put(method, upload);
    }

    static void register(SchoolServer server) {
        // uploadv1.ashx: a multipart form (text fields and files); the common fields come MY-encoded
        server.route("uploadv1.ashx", request -> {
            List<Part> files = new ArrayList<>();
            for (Part part : parts(request.body)) {
                if (part.filename == null) {
                    request.params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                } else {
                    files.add(part);
                }
            }
            for (String name : new String[] {"schoolId", "username", "role", "token", "method"}) {
                request.params.put(name, my(request, name));
            }
            Upload upload = uploads.get(request.get("method"));
            return upload == null ? "{\"returnvalue\":\"-1\"}" : upload.handle(request, files);
        });

        // OnlineRepair: a new repair request with its photos
        upload("OnlineRepair", (request, files) -> {
            JsonObject user = server.user(request);
            JsonObject type = server.first("repairtypes", "Id", my(request, "maintenancetype"));
            if (user == null || type == null || !type.get("schoolId").getAsString().equals(request.get("schoolId"))
                    || my(request, "goodname").isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            int id = server.nextId("repairs", "Id");
            JsonArray photos = new JsonArray();
            for (Part file : files) {
                String name = "repair-" + id + "-" + (photos.size() + 1) + "-" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                server.file(name, file.data);
                photos.add(name);
            }
            JsonObject repair = SchoolServer.object("schoolId", request.get("schoolId"),
                    "username", user.get("account").getAsString(), "goodname", my(request, "goodname"),
                    "maintenancetype", type.get("Id").getAsString(), "address", request.get("address"),
                    "describen", request.get("describen"), "publishtime", now(), "MaintenanceState", "未维修",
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
            repair.addProperty("RepairTime", now());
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
        int rows = number(request.get("rows"), 20);
        int page = Math.max(1, number(request.get("page"), 1));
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

    /** A form field that the app MY-encoded (percent-encoded UTF-8). */
    static String my(SchoolServer.Request request, String name) {
        return URLDecoder.decode(request.get(name), StandardCharsets.UTF_8);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The parts of a multipart/form-data body; its first line is the boundary. */
    static List<Part> parts(byte[] body) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int eol = all.indexOf("\r\n");
        if (!all.startsWith("--") || eol < 0) {
            return parts;
        }
        String delimiter = "\r\n" + all.substring(0, eol);
        int start = eol + 2;
        for (int end; (end = all.indexOf(delimiter, start)) >= 0; start = end + delimiter.length() + 2) {
            String part = all.substring(start, end);
            int blank = part.indexOf("\r\n\r\n");
            String head = new String(part.substring(0, Math.max(blank, 0)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            parts.add(new Part(attribute(head, "name"), attribute(head, "filename"),
                    part.substring(blank < 0 ? part.length() : blank + 4).getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
