/*
 * Replacement for the app's own ad-settings server, which cannot be had here: a small HTTP server
 * that answers the library from a JSON data file (stubs/data/apps.json for the example), serves the
 * house ads' images from the images folder beside that file, and keeps, prints and acknowledges
 * the tracker's and MonitorApp's posts.
 *
 * A GET is told apart by its req parameter alone (DataApp with comApk, DataBadai and ListAds2 with
 * id_apk); the path in front of it is not matched. Answers are {"result":"ok","data":...}, or
 * {"result":"error",...} for an unknown request, package or id.
 */
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    private final HttpServer server;
    private final JsonArray apps;
    private final Path imageDir;
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();

    public AdServer(int port, Path dataFile) throws IOException {
        apps = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject().getAsJsonArray("apps");
        imageDir = dataFile.toAbsolutePath().resolveSibling("images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The posts of one kind (the last part of their path: tracker or monitor) from one package.
     */
    public synchronized List<Map<String, String>> received(String kind, String packageName) {
        List<Map<String, String>> posts = received.get(kind + " " + packageName);
        return posts == null ? Collections.emptyList() : new ArrayList<>(posts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = parseQuery(body);
                String kind = path.substring(path.lastIndexOf('/') + 1);
                synchronized (this) {
                    received.computeIfAbsent(kind + " " + form.get("package_name"), k -> new ArrayList<>()).add(form);
                }
                System.out.println("[ad server] received " + kind + ": " + form);
                reply(exchange, 200, "application/json", answer(null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (query.containsKey("req")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                reply(exchange, 200, "application/json", answer(query, host).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path image = imageDir.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/images/") && Files.isRegularFile(image)) {
                reply(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String answer(Map<String, String> query, String host) {
        String req = query.get("req");
        JsonObject app = "DataApp".equals(req) ? findApp("package", query.get("comApk")) : findApp("id", query.get("id_apk"));
        JsonElement data = null;
        if (app != null && "DataApp".equals(req)) {
            JsonObject settings = app.getAsJsonObject("settings").deepCopy();
            settings.addProperty("id_apk", app.get("id").getAsString());
            data = settings;
        } else if (app != null && "DataBadai".equals(req)) {
            JsonObject update = app.getAsJsonObject("update");
            JsonObject badai = new JsonObject();
            badai.addProperty("paket_badai", update.get("package").getAsString());
            badai.addProperty("badai_aktif", update.get("active").getAsBoolean() ? "1" : "0");
            data = badai;
        } else if (app != null && "ListAds2".equals(req)) {
            JsonArray ads = new JsonArray();
            for (JsonElement element : app.getAsJsonArray("house_ads")) {
                JsonObject ad = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("title", ad.get("title"));
                item.add("desc", ad.get("desc"));
                item.addProperty("imgUrl", "http://" + host + "/images/" + ad.get("image").getAsString());
                item.add("com", ad.get("com"));
                ads.add(item);
            }
            data = ads;
        }
        if (data == null) {
            JsonObject error = new JsonObject();
            error.addProperty("result", "error");
            error.addProperty("message", "unknown app or request: " + req);
            return error.toString();
        }
        return answer(data).toString();
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "ok");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private JsonObject findApp(String field, String value) {
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            if (app.get(field).getAsString().equals(value)) {
                return app;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
