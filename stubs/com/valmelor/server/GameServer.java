/*
 * Serves a local HTTP API on a loopback port that the system picks. handle reads each request's
 * query, form or JSON fields and stores them under the path. It then routes the request to a file
 * download, the version check, login, an order or an empty acknowledgement, and any other path
 * gets a 404 JSON error. releases, versionCode and updateFile may be changed while the server
 * runs.
 */
package com.valmelor.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's HTTP server, on 127.0.0.1 at a free port. It answers the SDK's API from
 * each request: the version check of a known release id (the newest app version, its update file and
 * the plugin files under files/plugins), login (a user for the given name; an empty password is
 * refused), the order (an order for the request, never paid), and the role and play-time reports,
 * which it keeps as the last request of their path. It serves the files under its folder at /files/.
 */
public final class GameServer implements HttpHandler {

    private static final String[] PLUGINS = {"base", "login", "pay", "center"};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final File files;
    private final Map<String, Map<String, Object>> received = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final AtomicInteger users = new AtomicInteger();
    private final AtomicInteger orders = new AtomicInteger();

    /**
     * Release ids that the server knows; the version check of any other fails.
     */
    public final Set<Integer> releases = ConcurrentHashMap.newKeySet();
    /**
     * The newest app version on offer.
     */
    public volatile int versionCode = 1;
    /**
     * The update APK under the folder; "" gives an empty download URL.
     */
    public volatile String updateFile = "update.apk";

    public GameServer(File files, int releaseId) throws IOException {
        this.files = files;
        releases.add(releaseId);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The last request to the path, as its fields.
     */
    public Map<String, Object> received(String path) {
        return received.get(path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, Object> request = readRequest(exchange);
        received.put(path, request);
        if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                sendError(exchange, 404, "no file " + path);
            }
        } else if (path.equals("/game/version")) {
            answerVersion(exchange, request, base);
        } else if (path.equals("/user/login")) {
            answerLogin(exchange, request);
        } else if (path.equals("/pay/order")) {
            answerOrder(exchange, request, base);
        } else if (path.equals("/game/role") || path.equals("/userinfoingame/gameDuration")) {
            send(exchange, 200, new byte[0]);
        } else {
            sendError(exchange, 404, "no api " + path);
        }
    }

    private void answerVersion(HttpExchange exchange, Map<String, Object> request, String base) throws IOException {
        int releaseId = Integer.parseInt(String.valueOf(request.get("release_id")));
        if (!releases.contains(releaseId)) {
            sendError(exchange, 404, "unknown release " + releaseId);
            return;
        }
        List<Map<String, Object>> plugins = new ArrayList<>();
        for (String name : PLUGINS) {
            Map<String, Object> plugin = new HashMap<>();
            plugin.put("name", name);
            plugin.put("version", 1);
            plugin.put("downloadUrl", base + "files/plugins/" + name + ".apk");
            plugins.add(plugin);
        }
        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", versionCode);
        version.put("versionName", "1." + versionCode);
        version.put("downloadUrl", updateFile.isEmpty() ? "" : base + "files/" + updateFile);
        version.put("forceXKLogin", false);
        version.put("plugins", plugins);
        sendJson(exchange, 200, version);
    }

    private void answerLogin(HttpExchange exchange, Map<String, Object> request) throws IOException {
        String username = (String) request.get("username");
        String password = (String) request.get("password");
        if (username == null || username.isEmpty()) {
            sendError(exchange, 400, "用户名不能为空");
            return;
        }
        if (password == null || password.isEmpty()) {
            sendError(exchange, 400, "密码不能为空");
            return;
        }
        Map<String, Object> user = new HashMap<>();
        // The same username always gets the same id: the first new name gets 10001 and the next
        // one 10002, while the token is new on every login.
        user.put("userId", userIds.computeIfAbsent(username, name -> String.valueOf(10000 + users.incrementAndGet())));
        user.put("username", username);
        user.put("accessToken", UUID.randomUUID().toString());
        sendJson(exchange, 200, user);
    }

    private void answerOrder(HttpExchange exchange, Map<String, Object> request, String base) throws IOException {
        Map<String, Object> order = new HashMap<>();
        order.put("trade_sn", "T" + orders.incrementAndGet());
        order.put("productname", request.get("productName"));
        order.put("price", request.get("price"));
        order.put("order_token", UUID.randomUUID().toString());
        order.put("notifyurl", base + "pay/notify");
        sendJson(exchange, 200, order);
    }

    private Map<String, Object> readRequest(HttpExchange exchange) throws IOException {
        Map<String, Object> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            Map<String, Object> json = gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
            fields.putAll(json);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        // Query fields are parsed after the JSON body, so a query key overwrites a body field of
        // the same name; a form body takes the query's place.
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        Map<String, Object> error = new HashMap<>();
        error.put("code", status);
        error.put("message", message);
        sendJson(exchange, status, error);
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
        // response.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
