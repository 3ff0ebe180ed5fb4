package schoolserver;

/** Class checks, elective roll call and elective courses (issue 11). */
class ClassCheckRoutes {
    static void register(SchoolServer server) {
    }
}
