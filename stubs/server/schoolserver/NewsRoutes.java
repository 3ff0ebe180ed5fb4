package schoolserver;

/** News, notices, department notes, meetings, clubs, recruitment, registration steps (issue 12). */
class NewsRoutes {
    static void register(SchoolServer server) {
    }
}
