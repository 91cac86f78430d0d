/*
 * Each request's path is URL-decoded with repeated slashes collapsed, and query parameters are
 * merged with a form body (form values overwrite). The route is found by exact path first, then by
 * the first registered "*" prefix in insertion order. Routes that are not open run only when the
 * token resolves to a teacher, and every route runs while holding the store's monitor, so handlers
 * never run in parallel even though four pool threads accept requests. A route's exception becomes
 * an errorCode 500 envelope. Byte replies honour a single "bytes=from-to" range with a 206 reply,
 * and HEAD gets headers only.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end: a small in-process HTTP server (JDK com.sun.net.httpserver) on a free
 * loopback port that serves every path the app calls, computed from the seed data in {@link Store} and from
 * what the app sends. Not the real service.
 *
 * <p>{@link #start()} sets the system property {@code marking.server} to {@link #url()}; the app's request
 * layers (framework HttpClientHelper, teacher ApiUtil, framework HTTPUtils) then send each request to this
 * base URL with the same path and query. {@link #stop()} clears it.
 *
 * <p>Replies use the envelope the app parses: {@code {errorCode, errorInfo, errorDesc, result}}; errorCode 0
 * is success, 100021 a missing or stale token. Routes are looked up by path only (the host of the app's URL is
 * dropped by the rewrite); other classes add their own with {@link #route(String, Route)}.
 */
public class LocalServer {

    /** The system property that the app's request layers read. */
    public static final String PROPERTY = "marking.server";

    public static final int CODE_TOKEN = 100021;

    /** One request, with the query and form parameters merged (form values win). */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        final LocalServer server;
        private Store.Teacher teacher;

        Request(LocalServer server, String method, String path, String query, Map<String, List<String>> headers) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The token the app sent: the first "token" header, else the "token" parameter. */
        public String token() {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if ("token".equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty() && !e.getValue().get(0).isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return params.get("token");
        }

        /** The logged-in teacher of the token, or null when the token is missing or stale. */
        public Store.Teacher teacher() {
            if (teacher == null) teacher = server.store.teacherByToken(token());
            return teacher;
        }

        public Store store() {
            return server.store;
        }

        /** Base URL of this server, for links in replies (images, downloads). */
        public String baseUrl() {
            return server.url();
        }
    }

    /** A route computes a reply: a {@link Reply} or any object that goes into "result". */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A reply: an envelope, or raw bytes (images, files). */
    public static class Reply {
        final int errorCode;
        final String errorInfo;
        final Object result;
        final byte[] bytes;
        final String contentType;
        final int status;

        private Reply(int errorCode, String errorInfo, Object result, byte[] bytes, String contentType, int status) {
            this.errorCode = errorCode;
            this.errorInfo = errorInfo;
            this.result = result;
            this.bytes = bytes;
            this.contentType = contentType;
            this.status = status;
        }

        public static Reply ok(Object result) {
            return new Reply(0, "操作成功", result, null, null, 200);
        }

        public static Reply error(int code, String info) {
            return new Reply(code, info, null, null, null, 200);
        }

        public static Reply bytes(byte[] data, String contentType) {
            return new Reply(0, null, null, data, contentType, 200);
        }

        public static Reply notFound() {
            return new Reply(0, null, null, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", 404);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> openPaths = new ArrayList<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;

    private LocalServer() {
        store = Seed.build();
    }

    /** Starts on a free loopback port with fresh seed data and sets {@code marking.server}. */
    public static LocalServer start() {
        LocalServer server = new LocalServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        AppRoutes.register(server);
        MarkingRoutes.register(server);
        ReportRoutes.register(server);
        server.http.start();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /**
     * Adds or replaces the route of a path (without host, e.g. "/TeacherReport4M/api/getExams"). The route
     * is only reached with a valid token; the caller's teacher is {@link Request#teacher()}.
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** As {@link #route(String, Route)}, for a path that needs no login (login, SMS, images). */
    public void openRoute(String path, Route route) {
        routes.put(path, route);
        openPaths.add(path);
    }

    /** Routes whose path starts with the prefix (images, downloads): registered with a trailing "*". */
    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) return e.getValue();
        }
        return null;
    }

    private boolean isOpen(String path) {
        for (String p : openPaths) {
            if (p.equals(path) || (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1)))) return true;
        }
        return false;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(path, "UTF-8").replaceAll("/+", "/");
            Request req = new Request(this, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders());
            parseForm(req.query, req.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Route route = find(path);
            if (route == null) {
                reply = Reply.notFound();
            } else {
                synchronized (store) {
                    if (!isOpen(path) && req.teacher() == null) {
                        reply = Reply.error(CODE_TOKEN, "用户信息已过期，请重新登录");
                    } else {
                        Object o = route.handle(req);
                        reply = o instanceof Reply ? (Reply) o : Reply.ok(o);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "服务器错误: " + e);
        }
        send(ex, reply);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] data;
        String type;
        int status = reply.status;
        if (reply.bytes != null) {
            data = reply.bytes;
            type = reply.contentType;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (status == 200 && range != null && range.matches("(?i)bytes=\\d+-\\d*")) {
                // a byte range (the download task fetches the APK in blocks)
                String[] p = range.substring(6).split("-", -1);
                int from = Integer.parseInt(p[0]);
                int to = p[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(p[1]), data.length - 1);
                if (from <= to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                    data = java.util.Arrays.copyOfRange(data, from, to + 1);
                    status = 206;
                }
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", reply.errorCode);
            o.addProperty("errorInfo", reply.errorInfo);
            o.addProperty("errorDesc", reply.errorInfo);
            if (reply.result != null) {
                JsonElement r = reply.result instanceof JsonElement ? (JsonElement) reply.result : GSON.toJsonTree(reply.result);
                o.add("result", r);
            }
            data = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
