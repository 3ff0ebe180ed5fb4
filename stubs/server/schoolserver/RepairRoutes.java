package schoolserver;

/** Repairs with photos (issue 6). */
class RepairRoutes {
    static void register(SchoolServer server) {
    }
}
