package schoolserver;

/** Teaching research activities and the Q\&A board (issue 8). */
class ResearchRoutes {
    static void register(SchoolServer server) {
    }
}
