package schoolserver;

/** Messages, moral-education checks, grades (issue 14). */
class MessageRoutes {
    static void register(SchoolServer server) {
    }
}
