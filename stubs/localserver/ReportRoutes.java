package localserver;

/**
 * Report paths of the server stand-in (TeacherReport4M/api/... report conditions, exam lists and school
 * report figures), computed from the stored scores of {@link Store} (see {@link Store#score}).
 * Filled in by the reports developer: register each path with {@code server.route(path, request -> ...)}.
 * LocalServer calls this after its own routes, so a path registered here replaces one of the same name.
 */
final class ReportRoutes {

    private ReportRoutes() {
    }

    public static void register(LocalServer server) {
    }
}
