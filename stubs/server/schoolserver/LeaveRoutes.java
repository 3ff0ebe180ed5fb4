package schoolserver;

/** Leave requests (issue 5). */
class LeaveRoutes {
    static void register(SchoolServer server) {
    }
}
