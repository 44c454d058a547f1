/*
 * Stand-in for the app's backend server (APIConstants.SERVER_URL_NI / SERVER_URL_TA, which can't be had)
 * and for the bundled ad SDK's mediation and tracking servers. A plain JDK HttpServer on 127.0.0.1 that
 * answers every path the app posts to from its own data (stubs/server/seed.json, settings.json, kept in
 * memory), serves one-colour PNG placeholders and uploaded pictures under pic/, and serves the ad SDK's
 * four endpoints at their original paths. The app reaches it through its setting key_of_server_url.
 *
 * In-process: StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop(). Each start (and reset())
 * loads a fresh copy of the seed. Alone: java -cp target/test-classes:<gson jar> stubserver.StubServer [port]
 * The data folder is stubs/server under the working directory, or the system property stubserver.dir.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private Api api;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        reset();
    }

    /** Starts a server on 127.0.0.1 with a fresh copy of the seed; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/": the value for the app's key_of_server_url and the ad SDK's base URL. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops every change: reloads seed.json and settings.json and forgets the request log. */
    public synchronized void reset() {
        api = new Api(base, load("seed.json"), load("settings.json"));
        requestLog.clear();
    }

    /** The live settings ("config" for public/config/, "ads"); a test may change them in place. */
    public synchronized JsonObject settings() {
        return api.settings;
    }

    /** What the server received, in order: "METHOD path?query body". */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on " + server.baseUrl());
        System.out.flush();
    }

    static JsonObject load(String file) {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.dir", "stubs/server"), file),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject(); // lenient: the files carry comments
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            Api a;
            synchronized (this) {
                a = api;
            }
            requestLog.add(method + " " + path + (query == null ? "" : "?" + query)
                    + (body.length == 0 ? "" : " " + new String(body, StandardCharsets.UTF_8)));
            if ("GET".equals(method) && path.startsWith("pic/")) {
                Api.Upload pic;
                synchronized (a) {
                    pic = a.picture(path.substring(4));
                }
                if (pic == null) {
                    send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, pic.type(), pic.data());
                }
            } else if ("GET".equals(method) && path.equals("tracking/api/v1/trck")) {
                Api.Upload pixel = a.picture("pixel_ffffff_1x1.png");
                send(ex, 200, pixel.type(), pixel.data());
            } else if (path.equals("mediation/api/v2/mediate/init")) {
                sendJson(ex, 200, adInit(a.settings.getAsJsonObject("ads"), query(query)));
            } else if ("POST".equals(method) && path.equals("api/v2/networks")) {
                sendJson(ex, 200, adFill(a.settings.getAsJsonObject("ads"), parse(body)));
            } else if ("POST".equals(method) && path.equals("tracking/api/v1/review")) {
                JsonObject o = new JsonObject();
                o.addProperty("status", "ok");
                sendJson(ex, 200, o);
            } else if ("POST".equals(method)) {
                JsonObject req = new JsonObject();
                List<Api.Upload> files = new ArrayList<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
                if (type != null && type.startsWith("multipart/") && boundary.find()) {
                    multipart(body, boundary.group(1), req, files);
                } else {
                    req = parse(body);
                }
                JsonObject answer;
                synchronized (a) {
                    answer = a.handle(path, req, files);
                }
                sendJson(ex, answer == null ? 404 : 200, answer == null ? Api.err("404", "No such path: " + path) : answer);
            } else {
                sendJson(ex, 404, Api.err("404", "No such path: " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Api.err("500", String.valueOf(e)));
        }
    }

    /** Init answer: the tracking library's "stb" and every network of the settings with its parameters. */
    private static JsonObject adInit(JsonObject ads, Map<String, String> q) {
        JsonObject o = new JsonObject();
        o.addProperty("message", q.containsKey("appId") && q.containsKey("pubId") ? "ok" : "appId and pubId needed");
        o.addProperty("cntryCode", Api.s(ads, "cntryCode"));
        o.add("stb", ads.get("stb"));
        JsonArray nets = new JsonArray();
        for (JsonElement n : ads.getAsJsonArray("networks")) {
            nets.add(network(n.getAsJsonObject(), nets.size() + 1));
        }
        o.add("aNetwrks", nets);
        return o;
    }

    /** Ad answer: the networks that serve the requested avType, or none when "no_fill" is set. */
    private JsonObject adFill(JsonObject ads, JsonObject req) {
        JsonObject av = req.has("avDtls") ? req.getAsJsonObject("avDtls") : new JsonObject();
        JsonObject pub = req.has("pubDtls") ? req.getAsJsonObject("pubDtls") : new JsonObject();
        String avType = Api.s(av, "avType");
        JsonArray nets = new JsonArray();
        if (!ads.has("no_fill") || !ads.get("no_fill").getAsBoolean()) {
            for (JsonElement n : ads.getAsJsonArray("networks")) {
                if (n.getAsJsonObject().getAsJsonArray("avTypes").contains(new JsonPrimitive(String.valueOf(avType)))) {
                    nets.add(network(n.getAsJsonObject(), nets.size() + 1));
                }
            }
        }
        JsonObject details = new JsonObject();
        details.addProperty("avType", Api.n(av, "avType", 0));
        String size = Api.s(av, "avSize");
        details.addProperty("avSize", nets.size() == 0 || size == null || size.isEmpty() ? "0X0" : size.toUpperCase());
        JsonObject trackers = new JsonObject();
        for (String ev : new String[]{"aNReqs", "imprs", "clcks", "vidComp", "batr", "br"}) {
            JsonArray urls = new JsonArray();
            urls.add(base + "tracking/api/v1/trck?ev=" + ev + "&pubId=" + Api.s(pub, "pubId") + "&appId="
                    + Api.s(pub, "appId") + "&aType=" + avType + "&aNId=&fANIds=&ver=");
            trackers.add(ev, urls);
        }
        JsonObject o = new JsonObject();
        o.add("avDtls", details);
        o.add("aNetwrks", nets);
        o.add("trckrs", trackers);
        return o;
    }

    private static JsonObject network(JsonObject n, int priority) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"aNId", "aUId", "aNName", "tag"}) {
            o.add(k, n.get(k));
        }
        o.addProperty("priority", priority);
        JsonArray params = new JsonArray();
        for (Map.Entry<String, JsonElement> p : n.getAsJsonObject("params").entrySet()) {
            JsonObject param = new JsonObject();
            param.addProperty("param", p.getKey());
            param.addProperty("value", p.getValue().getAsString());
            params.add(param);
        }
        JsonObject user = new JsonObject();
        user.add("aNParams", params);
        o.add("aNUsrInfo", user);
        return o;
    }

    private static JsonObject parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement e = text.isEmpty() ? null : new JsonParser().parse(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** multipart/form-data: text parts become request fields, file parts uploads. */
    private static void multipart(byte[] body, String boundary, JsonObject fields, List<Api.Upload> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so files survive
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
            Matcher name = PART_NAME.matcher(head);
            Matcher file = FILE_NAME.matcher(head);
            Matcher type = PART_TYPE.matcher(head);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                files.add(new Api.Upload(file.group(1), type.find() ? type.group(1) : "application/octet-stream", bytes));
            } else if (name.find()) {
                fields.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
