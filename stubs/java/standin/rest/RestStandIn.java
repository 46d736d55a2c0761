package standin.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's REST servers (We API :7001/isz/open/, incidents :6001/szecpapi/, bidding
 * :6008/api/ with its notice pages on :80/proj/, the app's introduction page on :80/app/, file store :7005/). It runs in-process on a free loopback port and is made the JVM's
 * HTTP proxy, so every HTTP request of the app comes here with its absolute URI; it routes by the
 * URI's port and path and answers from in-memory state seeded from stubs/data/seed.json. Nothing
 * leaves the machine.
 *
 * <p>Start it with {@link #start()} (tests, the start command) and stop it with {@link #stop()}.
 */
public class RestStandIn {

    /** Seed file; the system property standin.seed names another. */
    public static final String DEFAULT_SEED = "stubs/data/seed.json";

    static final int WE_API_PORT = 7001;
    static final int YJ_API_PORT = 6001;
    static final int ZTB_API_PORT = 6008;
    static final int FILE_STORE_PORT = 7005;
    static final int WEB_PAGE_PORT = 80;
    /** The introduction page that About → 新功能介绍 opens (http://intro.example/app/intro.html). */
    static final String INTRO_PAGE = "stubs/data/intro.html";

    private final HttpServer server;
    private final StandInData data;
    /** The routes of each API by the path under its base, e.g. 7001 → "login". */
    private final Map<Integer, Map<String, Route>> routes = new HashMap<>();
    private final Map<Integer, String> apiBases = new HashMap<>();
    private final FileStore fileStore;

    /** Told of each reminder that optionremind makes, once for each receiver; StandIns sets it. */
    public volatile ReminderListener reminderListener;

    public interface ReminderListener {
        void created(String fromUid, String toUid, String remindId, String content, long time);
    }

    /** Told of each change that the group routes make to a discussion group's members; StandIns sets it. */
    public volatile GroupListener groupListener;

    public interface GroupListener {
        /**
         * commandType 0: sourceUid made the group with uids; 1: sourceUid invited uids; 2: uids left;
         * 3: sourceUid dissolved it. members are the group's members after the change.
         */
        void changed(String groupId, int commandType, String sourceUid, List<String> uids, List<String> members);
    }

    private RestStandIn(StandInData data) throws IOException {
        this.data = data;
        this.fileStore = new FileStore();
        fileStore.seed(data.array("files"));
        apiBases.put(WE_API_PORT, "/isz/open/");
        apiBases.put(YJ_API_PORT, "/szecpapi/");
        apiBases.put(ZTB_API_PORT, "/api/");
        apiBases.put(WEB_PAGE_PORT, "/");
        for (Integer port : apiBases.keySet()) {
            routes.put(port, new LinkedHashMap<String, Route>());
        }
        WeApi weApi = new WeApi(data, fileStore);
        weApi.register(routes.get(WE_API_PORT));
        weApi.standIn = this;
        new YjApi(data, fileStore).register(routes.get(YJ_API_PORT));
        ZtbApi ztbApi = new ZtbApi(data);
        ztbApi.register(routes.get(ZTB_API_PORT));
        ztbApi.registerPages(routes.get(WEB_PAGE_PORT));
        routes.get(WEB_PAGE_PORT).put("app/intro.html", call ->
                call.send(200, "text/html; charset=utf-8", Files.readAllBytes(Paths.get(INTRO_PAGE))));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts with the default seed and points the JVM's HTTP proxy at the stand-in. */
    public static RestStandIn start() throws IOException {
        return start(System.getProperty("standin.seed", DEFAULT_SEED));
    }

    public static RestStandIn start(String seedPath) throws IOException {
        RestStandIn standIn = new RestStandIn(StandInData.load(seedPath));
        standIn.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public StandInData getData() {
        return data;
    }

    /** Each discussion group's id with its members, as they stand now. */
    public Map<String, List<String>> groupMembers() {
        Map<String, List<String>> result = new LinkedHashMap<>();
        synchronized (data) {
            for (JsonObject group : Records.objects(data.array("groups"))) {
                result.put(Records.text(group, "uid"), Records.strings(group.getAsJsonArray("userids")));
            }
        }
        return result;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            if (call.port == FILE_STORE_PORT) {
                fileStore.handle(call);
                return;
            }
            String base = apiBases.get(call.port);
            Route route = base != null && call.path.startsWith(base)
                    ? routes.get(call.port).get(call.path.substring(base.length())) : null;
            if (route == null) {
                call.send(404, "text/plain", ("no route for " + call.uri).getBytes(StandardCharsets.UTF_8));
            } else {
                // One request at a time works on the shared records.
                synchronized (data) {
                    route.handle(call);
                }
            }
        } catch (RuntimeException e) {
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, message.length);
            exchange.getResponseBody().write(message);
        } finally {
            exchange.close();
        }
    }

    /** One endpoint. */
    interface Route {
        void handle(Call call) throws IOException;
    }

    /** A request as the routes see it: port, path, query and body, and the way to answer. */
    static class Call {
        final HttpExchange exchange;
        final URI uri;
        final int port;
        final String path;
        final Map<String, String> query = new HashMap<>();
        private byte[] body;
        private Map<String, String> form;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            URI requestUri = exchange.getRequestURI();
            if (requestUri.getHost() == null) {
                // A direct request (no proxy): the Host header names the server.
                requestUri = URI.create("http://" + exchange.getRequestHeaders().getFirst("Host") + requestUri);
            }
            this.uri = requestUri;
            this.port = uri.getPort() == -1 ? 80 : uri.getPort();
            this.path = uri.getPath();
            parsePairs(uri.getRawQuery(), query);
        }

        /** A query parameter, else a field of a form-encoded body (Volley's POST params), else null. */
        String param(String name) throws IOException {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form == null) {
                form = new HashMap<>();
                String type = header("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parsePairs(new String(body(), StandardCharsets.UTF_8), form);
                }
            }
            return form.get(name);
        }

        /** The JSON body (Retrofit's @Body), or an empty object. */
        JsonObject json() throws IOException {
            JsonElement parsed = new JsonParser().parse(new String(body(), StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        private static void parsePairs(String raw, Map<String, String> into) {
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String method() {
            return exchange.getRequestMethod();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        byte[] body() throws IOException {
            if (body != null) {
                return body;
            }
            InputStream in = exchange.getRequestBody();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
            return body;
        }

        void send(int status, String contentType, byte[] content) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
            OutputStream out = exchange.getResponseBody();
            out.write(content);
            out.flush();
        }

        void sendJson(String json) throws IOException {
            send(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
