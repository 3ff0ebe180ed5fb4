package schoolserver;

/** Today's recipes (issue 7). */
class RecipeRoutes {
    static void register(SchoolServer server) {
    }
}
