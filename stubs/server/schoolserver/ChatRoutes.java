package schoolserver;

/** Chat, teacher search, files, calls and push receipts (issue 16). */
class ChatRoutes {
    static void register(SchoolServer server) {
    }
}
