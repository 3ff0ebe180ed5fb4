package schoolserver;

/** The me tab, self-update, picture news and car arrangements (issue 4). */
class MeRoutes {
    static void register(SchoolServer server) {
    }
}
