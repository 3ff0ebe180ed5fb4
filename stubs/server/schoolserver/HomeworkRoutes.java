package schoolserver;

/** Homework, timetables and the teacher log (issue 10). */
class HomeworkRoutes {
    static void register(SchoolServer server) {
    }
}
