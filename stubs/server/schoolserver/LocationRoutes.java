package schoolserver;

/** Off-campus location (issue 15). */
class LocationRoutes {
    static void register(SchoolServer server) {
    }
}
