package schoolserver;

/** Bank card, phone book, suggestions, scores, progress, salary, school bus (issue 13). */
class OfficeRoutes {
    static void register(SchoolServer server) {
    }
}
