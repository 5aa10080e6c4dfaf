/*
 * A small replacement of the company file server, for runs and tests: an in-memory HTTP server on
 * loopback (JDK com.sun.net.httpserver, Gson for JSON) that answers the REST paths, the file
 * storage and the web pages the app calls, with real state. Accounts and their companies' data
 * that the app only reads (departments, groups, approval types, notices, security levels,
 * restrictions, settings and policy over the defaults) come from a JSON data file (argument,
 * system property "stubserver.accounts", default stubs/server/accounts.json); every other answer
 * comes from state made by requests.
 * In-process: StubServer s = new StubServer(0, null).start(); then point the app's prefs "bbm"
 * server_url, file_url and web_url at s.url(); s.stop() at the end.
 * Alone: java -cp <classes>:<gson.jar> server.StubServer <port> [accountsFile]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    private final int port;
    private final String accountsFile;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private int seq;
    final Accounts accounts;
    final Drive drive;
    final Shares shares;
    final Work work;

    public StubServer(int port, String accountsFile) {
        this.port = port;
        this.accountsFile = accountsFile != null ? accountsFile
                : System.getProperty("stubserver.accounts", "stubs/server/accounts.json");
        accounts = new Accounts(this);
        drive = new Drive(this);
        shares = new Shares(this);
        work = new Work(this);
    }

    public StubServer start() throws IOException {
        accounts.load(accountsFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL of REST, file storage and web pages alike: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The company admin removes every device of that account (the admin's side has no client call). */
    public void removeDevices(String email) {
        synchronized (this) {
            accounts.removeDevices(email);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null).start();
        System.out.println("stub server at " + s.url());
    }

    synchronized int nextId() {
        return ++seq;
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler h;

        Route(String method, String path, boolean auth, Handler h) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "(\\d+)").replace("{s}", "([^/]+)"), Pattern.CASE_INSENSITIVE);
            this.auth = auth;
            this.h = h;
        }
    }

    /** A route that needs "Authorization: SessionKey <key>"; {} matches a number, {s} a segment. */
    void route(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h));
    }

    /** A route without session key. */
    void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply out;
        try {
            Req r = new Req(ex);
            Route found = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.method.equalsIgnoreCase(r.method)) continue;
                found = rt;
                for (int i = 1; i <= m.groupCount(); i++) r.groups.add(m.group(i));
                break;
            }
            if (found == null) throw new ApiError(pathKnown ? 405 : 404, 0, "no such endpoint");
            synchronized (this) {
                if (found.auth) {
                    r.user = accounts.bySessionHeader(r.header("Authorization"));
                    if (r.user == null) throw new ApiError(401, 3013, "session key missing or expired");
                }
                Object res = found.h.handle(r);
                out = res instanceof Reply ? (Reply) res : Reply.json(200, res);
            }
        } catch (ApiError e) {
            out = Reply.json(e.status, e.body != null ? e.body : o("Code", e.code, "Message", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            out = Reply.json(500, o("Code", 0, "Message", String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (out.type != null) ex.getResponseHeaders().set("Content-Type", out.type);
        boolean empty = out.body == null || out.body.length == 0;
        ex.sendResponseHeaders(out.status, empty ? -1 : out.body.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out.body);
            }
        }
        ex.close();
    }

    // ---- request, reply, errors ----

    static class Req {
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange ex;
        final byte[] body;
        final List<String> groups = new ArrayList<>();
        Accounts.User user;
        private JsonElement json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            body = readAll(ex.getRequestBody());
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        int id(int i) {
            return Integer.parseInt(groups.get(i));
        }

        String g(int i) {
            return groups.get(i);
        }

        String q(String k) {
            for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
            return null;
        }

        int qi(String k, int def) {
            try {
                return Integer.parseInt(q(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            if (json == null) {
                try {
                    json = body.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(text());
                } catch (Exception e) {
                    throw new ApiError(400, 1001, "body is not JSON");
                }
            }
            return json;
        }

        /** The body as one object (an array's first object), never null. */
        JsonObject obj() {
            List<JsonObject> l = list();
            return l.isEmpty() ? new JsonObject() : l.get(0);
        }

        /** The body as a list of objects (a single object becomes a list of one). */
        List<JsonObject> list() {
            return arr(json());
        }
    }

    static class Reply {
        int status = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(int status, Object value) {
            Reply r = new Reply();
            r.status = status;
            if (value != null) {
                r.type = "application/json; charset=utf-8";
                r.body = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
            }
            return r;
        }

        static Reply bytes(byte[] data, String type) {
            Reply r = new Reply();
            r.type = type;
            r.body = data;
            return r;
        }

        static Reply html(int status, String title, String inner) {
            Reply r = bytes(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                    + esc(title) + "</h3>" + inner + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            r.status = status;
            return r;
        }

        static Reply redirect(String location) {
            Reply r = new Reply();
            r.status = 302;
            r.headers.put("Location", location);
            return r;
        }
    }

    static class ApiError extends RuntimeException {
        final int status, code;
        /** The reply's body when the client reads another one than Code and Message. */
        Map<String, Object> body;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** 404 with the client's "item gone" code. */
    static ApiError notFound() {
        return new ApiError(404, 1020, "not found");
    }

    /** A refused action; 400, not 403, since the client takes 401/403 for a dead session key. */
    static ApiError refused(int code) {
        return new ApiError(400, code, "not allowed");
    }

    static <T> T found(T t) {
        if (t == null) throw notFound();
        return t;
    }

    // ---- JSON and text helpers ----

    /** An ordered JSON object from key/value pairs; null values are left out when written. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<JsonObject> arr(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        if (e == null || e.isJsonNull()) return l;
        if (e.isJsonObject()) l.add(e.getAsJsonObject());
        if (e.isJsonArray()) for (JsonElement x : (JsonArray) e) if (x.isJsonObject()) l.add(x.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static JsonObject ob(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String utc(long ms) {
        return UTC.format(Instant.ofEpochMilli(ms));
    }

    /** The cursor form the client sends back: yyyy-MM-ddTHH:mm:ss.fffffffZ */
    static String cursor(long ms) {
        return utc(ms) + String.format(".%03d0000Z", ms % 1000);
    }

    /** Reads yyyy-MM-ddTHH:mm:ss[.fff...] as UTC; 0 when missing or unreadable. */
    static long parseUtc(String v) {
        try {
            long ms = LocalDateTime.parse(v.substring(0, 19)).toInstant(ZoneOffset.UTC).toEpochMilli();
            Matcher m = Pattern.compile("^\\.(\\d{1,3})").matcher(v.substring(19));
            if (m.find()) ms += Integer.parseInt((m.group(1) + "00").substring(0, 3));
            return ms;
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** The parts of a multipart body (name or filename → bytes); the boundary is read from the body's first line, since the client may label it application/json. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        if (!all.startsWith("--")) return parts;
        String boundary = all.substring(0, all.indexOf("\r\n"));
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            parts.put(m.find() ? m.group(1) : "file", data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
