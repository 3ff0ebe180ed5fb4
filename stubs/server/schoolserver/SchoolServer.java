// Stand-in for the school backend (EnfoCloud, EnfoService, EnfoYinXin and the other .ashx services):
// a small HTTP server that keeps its data in memory, seeded from the files in stubs/server/data/.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SchoolServer {
    /** One request: the service name (last path segment) and its query and form parameters. */
    public static class Request {
        public final String service;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body = new byte[0];
        /** The files of a multipart form, in the order sent. */
        public final List<Part> files = new ArrayList<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** Set by a handler that answers with bytes (a file) instead of the text it returns. */
        public byte[] reply;
        public int status = 200;
        public String type = "text/plain; charset=utf-8";
        public final Map<String, String> replyHeaders = new HashMap<>();

        Request(String service) {
            this.service = service;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** One file of a multipart form: its field, its file name and its bytes. */
    public static class Part {
        public final String field;
        public final String name;
        public final byte[] data;

        Part(String field, String name, byte[] data) {
            this.field = field;
            this.name = name;
            this.data = data;
        }
    }

    public interface Handler {
        String handle(Request request) throws Exception;
    }

    private static SchoolServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final File seedDir;

    public SchoolServer(int port, File seedDir) throws IOException {
        this.seedDir = seedDir;
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            try (Reader in = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    table(table.getKey()).addAll(table.getValue().getAsJsonArray());
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        StartRoutes.register(this);
        MeRoutes.register(this);
        LeaveRoutes.register(this);
        RepairRoutes.register(this);
        RecipeRoutes.register(this);
        ResearchRoutes.register(this);
        CalendarRoutes.register(this);
        HomeworkRoutes.register(this);
        ClassCheckRoutes.register(this);
        NewsRoutes.register(this);
        OfficeRoutes.register(this);
        MessageRoutes.register(this);
        LocationRoutes.register(this);
        ChatRoutes.register(this);
        http.start();
    }

    /** The server of this JVM, started on a free loopback port the first time it is asked for. */
    public static synchronized SchoolServer get() throws IOException {
        if (running == null) {
            running = new SchoolServer(0, seedDir());
        }
        return running;
    }

    static File seedDir() {
        return new File("stubs/server/data");
    }

    /** Where the app's URL settings point: http://127.0.0.1:port/ */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Sets the app's URL settings (read by com.alvarex.net.Urls) to this server. */
    public void pointAppHere() {
        System.setProperty("alvarex.BaseURL", root() + "PrimaryAndMiddleSchool_1_1/");
        System.setProperty("alvarex.URL_SCHOOL", root() + "PrimaryAndMiddleSchool_1_1/EnfoAshx/ashx/");
        System.setProperty("alvarex.URL_LOCATION", root() + "location/");
    }

    /** How many requests a service has had. */
    public int served(String service) {
        synchronized (served) {
            return served.getOrDefault(service.toLowerCase(), 0);
        }
    }

    /** A handler for a service; a name ending in "/" ("apk/") takes every file of that folder. */
    public void route(String service, Handler handler) {
        routes.put(service.toLowerCase(), handler);
    }

    /** A handler for one "method" of a service; it takes precedence over the service's own. */
    public void route(String service, String method, Handler handler) {
        routes.put(service.toLowerCase() + "#" + method.toLowerCase(), handler);
    }

    /** Keeps an uploaded file and serves it at the address returned (root()/files/name). */
    public String file(String name, byte[] data) {
        synchronized (files) {
            files.put(name, data);
        }
        return fileUrl(name);
    }

    /** The address of a file kept by file(...) or of a seed file in stubs/server/data/files. */
    public String fileUrl(String name) {
        return root() + "files/" + name;
    }

    public JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            tables.put(name, table = new JsonArray());
        }
        return table;
    }

    /** The rows of a table whose field equals the value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(value)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    public JsonObject first(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric "id" field of the table. */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    /** The signed-in user a request names (COMMON_PARAMS: username and schoolId), or null. */
    public JsonObject user(Request request) {
        for (JsonObject user : where("users", "account", request.get("username"))) {
            if (user.get("schoolId").getAsString().equals(request.get("schoolId"))) {
                return user;
            }
        }
        return null;
    }

    public static JsonObject object(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** {"data": data} */
    public static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** A whole number, or otherwise when the value is none. */
    public static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The page "page" of "rows" rows (size when no rows are asked for; all of them when that is 0). */
    public static List<JsonObject> page(List<JsonObject> rows, Request request, int size) {
        size = number(request.get("rows"), size);
        if (size <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (Math.max(1, number(request.get("page"), 1)) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The time as the services write it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        Request request = new Request(path.substring(path.lastIndexOf('/') + 1));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name, values.get(0)));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            multipart(type.substring(type.indexOf("boundary=") + 9), request);
        }
        Handler handler = routes.get(request.service.toLowerCase() + "#" + request.get("method").toLowerCase());
        if (handler == null) {
            handler = routes.get(request.service.toLowerCase());
        }
        if (handler == null) {
            // a folder route, "apk/": every file under that folder
            String folder = path.substring(0, path.lastIndexOf('/'));
            handler = routes.get(folder.substring(folder.lastIndexOf('/') + 1).toLowerCase() + "/");
        }
        synchronized (served) {
            served.merge(request.service.toLowerCase(), 1, Integer::sum);
        }
        int status = 200;
        String reply;
        if (handler == null) {
            status = 404;
            reply = "no service " + request.service;
        } else {
            try {
                reply = handler.handle(request);
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e);
            }
        }
        byte[] bytes = request.reply != null && status == 200 ? request.reply : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", request.type);
        request.replyHeaders.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(status == 200 ? request.status : status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        synchronized (files) {
            data = files.get(name);
        }
        File seed = new File(seedDir, "files/" + name);
        if (data == null && !name.contains("..") && seed.isFile()) {
            data = Files.readAllBytes(seed.toPath());
        }
        exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (data != null) {
                out.write(data);
            }
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A multipart form's text fields go to params (decoded like a query), its files to files. */
    private static void multipart(String boundary, Request request) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String[] parts = body.split("--" + java.util.regex.Pattern.quote(boundary));
        for (String part : parts) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String field = head.substring(name + 6, head.indexOf('"', name + 6));
            int file = head.indexOf("filename=\"");
            if (file >= 0) {
                String fileName = head.substring(file + 10, head.indexOf('"', file + 10));
                request.files.add(new Part(field, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                try {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException notEncoded) {
                    // a value sent as it is
                }
                request.params.put(field, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the server alone: java schoolserver.SchoolServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = new SchoolServer(port, seedDir());
        System.out.println("school server stand-in at " + server.root());
    }
}
