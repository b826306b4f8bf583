// Stand-in for the app's catalog API server: answers the catalog requests and serves the media
// files from a local data folder (stubs/server/data), on 127.0.0.1, for tests and example runs.
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogServer {
    public static final String PNA = "comlyricalstatusvideophotolyricalvideosbitlyrics";
    public static final Set<String> CATALOGS =
            Set.of("videolyricscategory", "soundlyricscategory", "adbanner", "newparticle");

    private final File dataDir;
    private final String key;
    private final String auth;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String baseUrl;

    public CatalogServer(File dataDir, String key, String auth) {
        this.dataDir = Objects.requireNonNull(dataDir);
        this.key = Objects.requireNonNull(key);
        this.auth = Objects.requireNonNull(auth);
    }

    /** Binds 127.0.0.1 on a free port, starts, and returns the base URL. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api", exchange -> handle(exchange, true));
        server.createContext("/media/", exchange -> handle(exchange, false));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String apiUrl() {
        return baseUrl + "/api";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange exchange, boolean api) throws IOException {
        try {
            if (api) {
                api(exchange);
            } else {
                media(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/api") && !path.equals("/api/")) {
            sendJson(exchange, 404, message("not found"));
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            sendJson(exchange, 405, message("method not allowed"));
            return;
        }
        // The query string and a urlencoded body are merged; the body wins on a repeated name.
        Map<String, String> params = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(body, params);
            }
        } catch (IllegalArgumentException e) {
            sendJson(exchange, 400, message("bad request"));
            return;
        }
        if (!PNA.equals(params.get("pna"))
                || !key.equals(params.get("sbit"))
                || !auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            sendJson(exchange, 403, message("refused"));
            return;
        }
        String lyrics = params.get("lyrics");
        File file = new File(dataDir, lyrics + ".json");
        if (!CATALOGS.contains(lyrics == null ? "" : lyrics) || !file.isFile()) {
            sendJson(exchange, 404, message("unknown lyrics"));
            return;
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        sendJson(exchange, 200, json.replace("{base}", baseUrl));
    }

    private void media(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            sendJson(exchange, 405, message("method not allowed"));
            return;
        }
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
            sendJson(exchange, 403, message("refused"));
            return;
        }
        File file = new File(new File(dataDir, "media"), name);
        if (!file.isFile()) {
            sendJson(exchange, 404, message("no such file"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    /** Adds the name=value pairs of a urlencoded text to params; later values win. */
    private static void decodeForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String message(String text) {
        return "{\"status\":0,\"message\":\"" + text + "\"}";
    }

    private static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
