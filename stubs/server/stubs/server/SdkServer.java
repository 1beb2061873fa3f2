// Stand-in for the SDK's server: a small in-memory HTTP/JSON server (JDK HttpServer, JSON through the SDK's JsonUtil)
// on 127.0.0.1 that answers the endpoints the SDK calls (init, logins, role, order, order check, subscribe, reports)
// and records every request.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitApiList;
import com.lorlenix.sdk.utils.JsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private final int port, brokerPort;
    private final String brokerHost, base;
    private HttpServer server;
    // All state below is guarded by "this".
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();      // account key -> uid
    private final Map<String, String> tokens = new HashMap<>();    // uid -> last token
    private final Map<String, String> orders = new HashMap<>();    // order id -> "paid" | "unpaid"
    private int nextUid = 100001, nextOrder = 1;
    private String backgroundColor = "", textColor = "", themeColor = "";
    private String reportActivate = "1";
    private final JsonArray eventList = new JsonArray();
    private int keepAlive = 60;

    public SdkServer(int port, String brokerHost, int brokerPort) {
        this.port = port;
        this.brokerHost = brokerHost;
        this.brokerPort = brokerPort;
        this.base = "http://127.0.0.1:" + port + "/";
        eventList.add("purchase");
        eventList.add("level_up");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized List<JsonObject> requests(String endpoint) {
        List<JsonObject> list = requests.get(endpoint);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    public synchronized void markPaid(String orderId) {
        if (orders.replace(orderId, "paid") == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
    }

    public synchronized void setTheme(String bg, String text, String theme) {
        backgroundColor = bg;
        textColor = text;
        themeColor = theme;
    }

    public synchronized void setReportActivate(String value) {
        reportActivate = value;
    }

    public synchronized void setKeepAlive(int seconds) {
        keepAlive = seconds;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/sdk/") || !exchange.getRequestMethod().equals("POST")) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject body = JsonUtil.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        if (body == null) {
            send(exchange, 400, "application/json", JsonUtil.toJson(status("fail", "body is not a JSON object")));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            requests.computeIfAbsent(name, k -> new ArrayList<>()).add(body);
            answer = answer(name, body);
        }
        send(exchange, answer == null ? 404 : 200, "application/json", JsonUtil.toJson(answer == null ? status("fail", "unknown endpoint " + name) : answer));
    }

    /** The answer for one endpoint, or null when the stand-in has no such endpoint. */
    private JsonObject answer(String name, JsonObject body) {
        switch (name) {
            case "init":
                return init(body);
            case "login_guest":
                return login(str(obj(body, "device"), "device_id"), "device:");
            case "login":
                String fusionUser = str(body, "fusion_user_id");
                return fusionUser.isEmpty() ? login(str(obj(body, "device"), "device_id"), "device:") : login(fusionUser, "fusion:");
            case "role":
            case "test_report":
            case "id_report":
                return status("ok", "");
            case "order":
                return order(body);
            case "order_check":
                String state = orders.get(str(body, "order_id"));
                return status(state == null ? "not_found" : state.equals("paid") ? "ok" : "unpaid", "");
            case "subscribe":
                return subscribe(body);
            default:
                return null;
        }
    }

    private JsonObject init(JsonObject body) {
        if (str(obj(body, "app"), "app_id").isEmpty()) {
            return status("fail", "app_id is missing");
        }
        JsonObject apiList = new JsonObject();
        for (Field field : ResultInitApiList.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                apiList.addProperty(field.getName(), base + "sdk/" + field.getName());
            }
        }
        return json("status", "ok", "msg", "", "api_list", apiList,
                "extend", json("report_activate", reportActivate, "tt_key_events", eventList),
                "service", json("url", base + "ucenter"),
                "background_color", backgroundColor, "text_color", textColor, "theme_color", themeColor);
    }

    /** One uid per account key, a new token on every login; only a device id can reach here empty. */
    private JsonObject login(String id, String kind) {
        if (id.isEmpty()) {
            return status("fail", "device_id is missing");
        }
        String uid = uids.get(kind + id);
        boolean isNew = uid == null;
        if (isNew) {
            uid = String.valueOf(nextUid++);
            uids.put(kind + id, uid);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        JsonArray actions = new JsonArray();
        actions.add(json("type", "subscribe"));
        return json("status", "ok", "msg", "", "uid", uid, "token", token, "is_new", isNew ? "1" : "0", "actions", actions);
    }

    private JsonObject order(JsonObject body) {
        if (obj(body, "order") == null) {
            return status("fail", "order is missing");
        }
        String orderId = String.format("WY%08d", nextOrder++);
        orders.put(orderId, "unpaid");
        return json("status", "ok", "msg", "", "order_id", orderId, "pay_status", orders.get(orderId));
    }

    private JsonObject subscribe(JsonObject body) {
        String uid = str(body, "uid");
        String token = tokens.get(uid);
        if (token == null || !token.equals(str(body, "token"))) {
            return status("fail", "token does not match the uid's login");
        }
        JsonArray topics = new JsonArray();
        topics.add(json("topic", "wy/" + uid + "/push", "qos", "1"));
        topics.add(json("topic", "wy/" + uid + "/online", "qos", "0", "unsubscribe", "exit"));
        return json("status", "ok", "msg", "", "payload", json("type", "mqtt", "ip", brokerHost, "port", String.valueOf(brokerPort),
                "username", "u" + uid, "password", token, "keep_alive", String.valueOf(keepAlive), "client_id", "wy_" + uid,
                "topics", topics));
    }

    private static JsonObject status(String status, String msg) {
        return json("status", status, "msg", msg);
    }

    /** A JSON object from name, value pairs (String or JsonElement values). */
    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) pairs[i + 1]);
            } else {
                o.addProperty((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return o;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes); // the handler closes the exchange
    }
}
