/*
 * Stand-in for the app's backend (the server behind com.lannebex.xsgmain.api.ApiService) and for
 * the Sensors Analytics receiver, neither of which can be reached here. It answers the seven
 * ApiService endpoints from the data file stubs/data/backend.json (another one through the system
 * property xsg.stub.data), serves the files under its files/ folder, and keeps every feedback,
 * start-up report and analytics event it receives. start() binds a free local port and sets the
 * system properties xsg.api.base (ApiConfig) and xsg.sa.url (SensorsInitializer) to it.
 * Run alone: java com.lannebex.stubserver.BackendServer [port]
 */
package com.lannebex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class BackendServer {

    public static final int OK = 200;
    public static final int REFUSED = 400;
    /** The feedback form shows "n/200": longer contents are refused here. */
    static final int FEEDBACK_MAX = 200;

    private final HttpServer server;
    private final Path dataDir;
    private final JsonObject data;
    private final String base;
    private String latestVersion;
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(Path dataFile, int port) throws IOException {
        dataDir = dataFile.toAbsolutePath().getParent();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        latestVersion = data.getAsJsonObject("latestVersion").get("appVersion").getAsString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port with the shipped data and points the app's settings at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer(Paths.get(System.getProperty("xsg.stub.data", "stubs/data/backend.json")), 0);
        System.setProperty("xsg.api.base", backend.base);
        System.setProperty("xsg.sa.url", backend.base + "/sa?project=xsgjz");
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Paths.get(System.getProperty("xsg.stub.data", "stubs/data/backend.json")),
                args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + backend.base);
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    /** The newest version the version check compares with (the data file's, until changed). */
    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** Each kept feedback: the form fields it came with (mobile, content and the common parameters). */
    public List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Each kept start-up report: the form fields it came with. */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Each analytics event received, as the SDK sent it. */
    public List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sa")) {
                keepEvents(form(exchange));
                send(exchange, OK, "text/plain", new byte[0]);
            } else {
                answer(exchange, path, form(exchange));
            }
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        JsonElement payload;
        switch (path) {
            case "/app/startUp/initConfig":
                JsonObject config = new JsonObject();
                config.add("shareInfoResp", resolved("share"));
                config.add("appVersionResp", updateInfo(form.get("appVersion")));
                payload = config;
                break;
            case "/app/startUp/report":
                reports.add(form);
                payload = JsonNull.INSTANCE;
                break;
            case "/app/startUp/popupConfig":
                payload = resolved("popups");
                break;
            case "/app/startUp/userVersionUpdate":
                payload = updateInfo(form.get("appVersion"));
                break;
            case "/app/myTab/share":
                payload = resolved("share");
                break;
            case "/app/myTab/config":
                JsonObject mine = resolved("mine").getAsJsonObject();
                mine.add("myShareResp", resolved("share"));
                payload = mine;
                break;
            case "/app/feedback/submit":
                String content = form.get("content");
                if (content == null || content.trim().isEmpty()) {
                    envelope(exchange, REFUSED, "反馈内容不能为空", JsonNull.INSTANCE);
                    return;
                }
                if (content.length() > FEEDBACK_MAX) {
                    envelope(exchange, REFUSED, "反馈内容不能超过" + FEEDBACK_MAX + "字", JsonNull.INSTANCE);
                    return;
                }
                feedbacks.add(form);
                payload = JsonNull.INSTANCE;
                break;
            default:
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        envelope(exchange, OK, "success", payload);
    }

    /**
     * The newest version, with isNeedUpdate telling whether it is newer than the app's; without a
     * newer one there is nothing to download (the settings tab reads a null downloadUrl as "up to date").
     */
    private JsonObject updateInfo(String appVersion) {
        JsonObject info = resolved("latestVersion").getAsJsonObject();
        info.addProperty("appVersion", latestVersion);
        boolean newer = appVersion != null && compareVersions(latestVersion, appVersion) > 0;
        info.addProperty("isNeedUpdate", newer);
        if (!newer) {
            info.remove("downloadUrl");
        }
        return info;
    }

    /** Compares dotted versions number by number ("1.10.0" is after "1.9.2"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(number(x, i), number(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A copy of a data entry with {base} replaced by this server's URL. */
    private JsonElement resolved(String key) {
        return JsonParser.parseString(data.get(key).toString().replace("{base}", base));
    }

    private void envelope(HttpExchange exchange, int code, String msg, JsonElement payload) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", payload);
        send(exchange, OK, "application/json; charset=utf-8", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = dataDir.resolve("files").resolve(name).normalize();
        if (!file.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, OK, type, Files.readAllBytes(file));
    }

    /** Sensors posts data_list: base64 of the JSON event array, gzipped first when gzip=1. */
    private void keepEvents(Map<String, String> form) throws IOException {
        String list = form.get("data_list");
        if (list == null) {
            return;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(list);
        if ("1".equals(form.get("gzip"))) {
            bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        JsonElement sent = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        JsonArray array = sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
        if (!sent.isJsonArray()) {
            array.add(sent);
        }
        for (JsonElement event : array) {
            events.add(event.getAsJsonObject());
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
