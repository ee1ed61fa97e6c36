/*
 * Stand-in for the game's backend server (a stand-in, test scope only; JDK HTTP server + Gson).
 * It answers every HttpController call from the request and its in-memory state: members by
 * device, tokens, orders, and the config settings below. It listens on the loopback address on a
 * free port; the app reaches it through the "welfaresdk.server" system property.
 */
package com.lanrenia.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** One request that reached the server. */
    public static final class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private static final class Member {
        String uid;
        String username;
    }

    private static final class Order {
        String orderId;
        String cpOrder;
        String goodsId;
        String money;
        String uid;
        boolean paid;
        boolean delivered;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Every request in arrival order. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    /** /sdk/init setting. */
    public volatile int openMemberInfo = 0;
    /** /app/event settings: code and status (1 = report). */
    public final List<Map<String, Object>> appEvents = Collections.synchronizedList(new ArrayList<>());
    /** /app/interstitial settings. */
    public final Map<String, Object> interstitial = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Map<String, Member> membersByDevice = new HashMap<>();
    private final Map<String, Member> membersByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int lastUid = 10000;
    private int lastOrder = 0;

    private final HttpServer server;

    private BackendServer(HttpServer server) {
        this.server = server;
        appEvents.add(event("register", 1));
        appEvents.add(event("login", 1));
        interstitial.put("first", 30);
        interstitial.put("cd", 30);
        interstitial.put("pro", 100);
        interstitial.put("force_interval", 30);
    }

    /** Starts a server on the loopback address on a free port. */
    public static BackendServer start() {
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BackendServer backend = new BackendServer(httpServer);
        httpServer.createContext("/", backend::handle);
        httpServer.start();
        System.out.println("[server] listening on " + backend.url());
        return backend;
    }

    /** Base url, e.g. for System.setProperty("welfaresdk.server", url()). */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, Object> event(String code, int status) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("status", status);
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[server] " + path + " " + body);
        requests.add(new Request(path, body));
        try {
            if (path.startsWith("/apk/")) {
                String name = path.substring("/apk/".length());
                byte[] apk = ("stand-in apk " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(path, request);
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8", GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, JsonObject request) {
        Member member = membersByToken.get(text(request, "token"));
        switch (path) {
            case "/sdk/init": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("open_member_info", openMemberInfo);
                return ok(data);
            }
            case "/app/event":
                synchronized (appEvents) {
                    return ok(new ArrayList<>(appEvents));
                }
            case "/app/interstitial":
                synchronized (interstitial) {
                    return ok(new LinkedHashMap<>(interstitial));
                }
            case "/app/install":
            case "/stat/logdot":
            case "/stat/online":
                return ok(new LinkedHashMap<>());
            case "/member/trial":
                return trial(request);
            case "/member/withdrawal":
            case "/role/create":
            case "/role/game": {
                if (member == null) {
                    return fail("not logged in");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("success", true);
                return ok(data);
            }
            case "/order/create":
                return createOrder(member, request);
            case "/order/google":
                return googleOrder(member, request);
            case "/order/delivery":
                return delivery(member, request);
            case "/order/history":
                return history(member);
            default:
                return fail("unknown path " + path);
        }
    }

    private Map<String, Object> trial(JsonObject request) {
        String deviceId = text(request, "device_id");
        if (deviceId.isEmpty()) {
            return fail("no device_id");
        }
        Member member = membersByDevice.get(deviceId);
        int isRegister = 0;
        if (member == null) {
            member = new Member();
            member.uid = String.valueOf(++lastUid);
            member.username = "guest" + member.uid;
            membersByDevice.put(deviceId, member);
            isRegister = 1;
        }
        String token = UUID.randomUUID().toString();
        membersByToken.put(token, member);
        Map<String, Object> memberJson = new LinkedHashMap<>();
        memberJson.put("uid", member.uid);
        memberJson.put("username", member.username);
        memberJson.put("auth", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("is_register", isRegister);
        data.put("member", memberJson);
        return ok(data);
    }

    private Map<String, Object> createOrder(Member member, JsonObject request) {
        if (member == null) {
            return fail("not logged in");
        }
        Order order = new Order();
        order.orderId = "SP" + System.currentTimeMillis() + "-" + (++lastOrder);
        order.cpOrder = text(request, "cp_order");
        order.goodsId = text(request, "product_id");
        order.money = text(request, "amount");
        order.uid = member.uid;
        orders.put(order.orderId, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        return ok(data);
    }

    private Map<String, Object> googleOrder(Member member, JsonObject request) {
        if (member == null) {
            return fail("not logged in");
        }
        Order order = orders.get(text(request, "order_id"));
        if (order == null || !order.uid.equals(member.uid)) {
            return fail("order not found");
        }
        if (text(request, "purchase_token").isEmpty()) {
            return fail("no purchase_token");
        }
        order.paid = true;
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(paidGoods(order.orderId, order, 1));
        return ok(data);
    }

    private Map<String, Object> delivery(Member member, JsonObject request) {
        if (member == null) {
            return fail("not logged in");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        JsonElement ids = request.get("orders");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                String orderId = id.getAsString();
                Order order = orders.get(orderId);
                if (order == null || !order.uid.equals(member.uid)) {
                    data.add(paidGoods(orderId, null, 2));
                } else if (order.paid) {
                    order.delivered = true;
                    data.add(paidGoods(orderId, order, 1));
                } else {
                    data.add(paidGoods(orderId, order, 0));
                }
            }
        }
        return ok(data);
    }

    private Map<String, Object> history(Member member) {
        if (member == null) {
            return fail("not logged in");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(member.uid)) {
                data.add(paidGoods(order.orderId, order, order.paid ? 1 : 0));
            }
        }
        return ok(data);
    }

    private static Map<String, Object> paidGoods(String orderId, Order order, int gameStatus) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("sp_order", orderId);
        map.put("cp_order", order != null ? order.cpOrder : null);
        map.put("goods_id", order != null ? order.goodsId : null);
        map.put("money", order != null ? order.money : null);
        map.put("game_status", gameStatus);
        return map;
    }

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 1);
        map.put("msg", "ok");
        map.put("data", data);
        return map;
    }

    private static Map<String, Object> fail(String reason) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 0);
        map.put("msg", reason);
        map.put("data", null);
        return map;
    }
}
