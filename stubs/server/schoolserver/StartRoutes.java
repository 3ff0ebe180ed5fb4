package schoolserver;

import com.google.gson.JsonObject;

/** The app's start: the version check. */
class StartRoutes {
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
    }
}
