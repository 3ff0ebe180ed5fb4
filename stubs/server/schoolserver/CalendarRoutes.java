package schoolserver;

/** Calendars, teacher duty and night-study rosters (issue 9). */
class CalendarRoutes {
    static void register(SchoolServer server) {
    }
}
