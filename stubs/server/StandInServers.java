/*
 * Stand-in for the app's own servers (app list, game page, SDK account API, union API, payment
 * notifications, cashier), which can't be had. One in-process server answers for all of them:
 * http on 80, https on 443 (the SDK account API only there), http on 5601. Each answer is
 * computed from the request; state is kept in memory. The names resolve here through stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts).
 *
 * The key store (also the clients' trust store, password changeit) was made with:
 *   keytool -genkeypair -alias servers -keyalg RSA -keysize 2048 -validity 36500
 *     -startdate "2020/01/01 00:00:00" -storetype PKCS12 -keystore stubs/server/servers.jks
 *     -storepass changeit -keypass changeit -dname "CN=stand-in servers"
 *     -ext "SAN=dns:localhost,dns:appinfo.example,dns:api.unionsdk.example,dns:api.sdkservice.example,dns:api.pay-backend.example,dns:cash.paymentsvc.example,dns:game.bgsg.example,dns:gm-game.bgsg.example,ip:127.0.0.1"
 *     -ext "BC=ca:true"
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {

    public static volatile int appVersion = 1;       // version of com.bgsg.bgsg in the app list
    public static volatile String iap = "false";     // "isiap" of the remote SDK config
    public static volatile int cashierState = 1;     // "state" of the cashier
    public static final List<String> loggedOut = new CopyOnWriteArrayList<>(); // names told to log out
    public static final List<String> notified = new CopyOnWriteArrayList<>();  // order ids notified
    // set by a test's own call only: a status every request is answered with (an HTML page), as a
    // server that is down (503) or a sign-in portal (200) would; 0 answers normally
    public static volatile int outage = 0;
    public static volatile String drop = ""; // set by a test: a field the union API leaves out of its answers

    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, Integer> uids = new ConcurrentHashMap<>();
    private static final Map<String, Integer> unionUids = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(10001);
    private static final AtomicInteger nextUnionUid = new AtomicInteger(50001);
    private static final AtomicInteger nextOrder = new AtomicInteger(1);
    private static final SecureRandom random = new SecureRandom();
    private static boolean started;

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in servers on 80, 443, 5601");
        Thread.currentThread().join();
    }

    /** Starts the three listeners once; a port already bound counts as already running. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        // Made in a daemon thread, so that the servers' own threads are daemons too.
        Exception[] failure = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread w = new Thread(r, "stand-in-server");
                    w.setDaemon(true);
                    return w;
                });
                listen(HttpServer.create(), 80, pool);
                listen(HttpServer.create(), 5601, pool);
                HttpsServer https = HttpsServer.create();
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                listen(https, 443, pool);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stand-in-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stand-in servers failed to start", failure[0]);
        }
        started = true;
    }

    private static void listen(HttpServer server, int port, ExecutorService pool) throws Exception {
        try {
            server.bind(new InetSocketAddress("0.0.0.0", port), 50);
        } catch (BindException e) {
            return; // already served, e.g. from another class loader of this JVM
        }
        server.createContext("/", StandInServers::handle);
        server.setExecutor(pool);
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        File file = new File(System.getProperty("javax.net.ssl.trustStore", "stubs/server/servers.jks"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(file, password), password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- requests ----

    private static void handle(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> in = new LinkedHashMap<>();
            readForm(query, in);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject json = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : null;
            if (json == null) {
                readForm(body, in);
            }
            // in an outage the request reaches no server: nothing is registered, logged out or notified
            Object answer = outage != 0 ? null : answer(host + path, query == null ? "" : query, in, json, ex instanceof HttpsExchange);
            if (outage != 0) {
                status = outage;
                answer = "<html><body>service unavailable</body></html>";
                path = ".html";
            } else if (answer == null) {
                status = 404;
                answer = "no " + host + path;
            }
            if (answer instanceof byte[]) {
                type = "image/png";
                out = (byte[]) answer;
            } else {
                if (answer instanceof String && (status == 404 || !path.endsWith(".json"))) {
                    type = (status == 404 ? "text/plain" : path.endsWith(".html") ? "text/html"
                            : path.endsWith(".js") ? "application/javascript" : "text/plain") + "; charset=utf-8";
                }
                out = utf8(answer.toString());
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = utf8(String.valueOf(e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    /** The answer: a JsonObject, a String, the bytes of an image, or null for 404. */
    private static Object answer(String address, String query, Map<String, String> in, JsonObject json, boolean tls) {
        String ac = in.getOrDefault("ac", "");
        int version = appVersion;
        switch (address) {
            case "appinfo.example/info.json":
                return "[" + obj("pkg", "com.bgsg.bgsg", "ver", version, "url", "http://game.bgsg.example/index.html?from=app")
                        + "," + obj("pkg", "com.other.game", "ver", 3, "url", "http://game.bgsg.example/other.html") + "]";
            case "game.bgsg.example/index.html":
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game v" + version + "</title>"
                        + "<script src=\"game.js\"></script></head><body><img src=\"logo.png\">"
                        + "<script>fetch('data.json');</script></body></html>";
            case "game.bgsg.example/game.js":
                return "var game = {version: " + version + "};\n";
            case "game.bgsg.example/data.json":
                return obj("version", version, "name", "bgsg");
            case "game.bgsg.example/logo.png": // a PNG signature and the version
                return new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', (byte) version};
            case "gm-game.bgsg.example/api/share_recharge":
                return obj("code", 1, "share", query);
            case "api.sdkservice.example/sdkapi.php": // accounts and passwords: https only
                return tls ? sdkApi(in) : null;
            case "api.sdkservice.example/unionapi.php":
            case "api.pay-backend.example/unionapi.php":
                return ac.equals("google_notify") ? notify(in) : null;
            case "api.pay-backend.example/union/union_paypal_notify.php":
                return notify(in);
            case "api.unionsdk.example/unionapi.php":
                String appid = in.getOrDefault("appid", "");
                switch (ac) {
                    case "login":
                        return without(unionLogin(in));
                    case "pay_order":
                        return without(payOrder(in));
                    case "sdk_config":
                        return obj("isiap", iap, "login", "google-client-" + appid
                                + ".apps.googleusercontent.example", "pay", "paypal-client-" + appid);
                    default:
                        return null;
                }
            case "cash.paymentsvc.example/api/System/get_sdk_state":
                JsonElement device = json == null ? null : json.get("device");
                String pk = device != null && device.isJsonObject() ? str(device.getAsJsonObject(), "pk") : "";
                return obj("state", cashierState, "pk", pk);
            default:
                return null;
        }
    }

    /** The SDK account API: form "ac" with plain fields, or "params" holding Base64 JSON with its "ac". */
    private static Object sdkApi(Map<String, String> in) {
        JsonObject p = decodeParams(in.get("params"));
        String ac = in.getOrDefault("ac", "");
        boolean fromParams = ac.isEmpty() && p != null;
        if (fromParams) {
            ac = str(p, "ac");
        }
        JsonObject fields = fromParams ? p : plain(in);
        JsonObject answer;
        if (ac.equals("getloginkey")) {
            answer = obj("code", 1, "bbs", 0, "kefu", "support@game.example", "oneregister", 1, "phoneregister", 0,
                    "manage", 1, "moreapp", 0, "pack", 0, "paylog", 1, "qq_appid", "", "qq_appsecret", "",
                    "sina_appid", "", "sina_appsecret", "", "thirdstatus", 1, "closelogin", 0, "closepay", 0,
                    "closereg", 0, "isshiming", 0, "isopenshiming", 0);
            answer.add("appid", p != null && p.has("appid") ? p.get("appid") : new JsonPrimitive(0));
            return answer;
        } else if (ac.equals("reg")) {
            answer = register(str(fields, "username"), str(fields, "password"));
        } else if (ac.equals("login")) {
            String name = str(fields, "username");
            boolean known = uids.containsKey(name) && str(fields, "password").equals(passwords.get(name));
            answer = known ? obj("code", 1, "message", "ok", "sessionid", hex(), "uid", uids.get(name),
                    "ischeck", 1, "isshiming", 0, "username", name)
                    : obj("code", -1, "message", "bad account or password");
        } else if (ac.equals("logout")) {
            String name = in.getOrDefault("username", "");
            loggedOut.add(name);
            return obj("code", 1, "username", name);
        } else {
            JsonObject sent = plain(in);
            if (p != null) {
                sent.add("params", p);
            }
            return obj("code", 1, "ac", ac, "sent", sent);
        }
        return fromParams ? Base64.getEncoder().encodeToString(utf8(answer.toString())) : answer; // text/plain
    }

    private static synchronized JsonObject register(String name, String password) {
        if (name.isEmpty() || uids.containsKey(name)) {
            return obj("code", -3, "message", name.isEmpty() ? "username empty" : "username already exists");
        }
        passwords.put(name, password);
        uids.put(name, nextUid.getAndIncrement());
        return obj("code", 1, "message", "ok", "uid", uids.get(name), "username", name);
    }

    /** Base64 of UTF-8 JSON to an object; null when absent or not decodable. */
    private static JsonObject decodeParams(String value) {
        try {
            if (value.contains("%")) { // the client URL-encoded it twice
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            byte[] raw = Base64.getMimeDecoder().decode(value.replace(' ', '+'));
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) { // also null, or not an object
            return null;
        }
    }

    private static JsonObject unionLogin(Map<String, String> in) {
        if (in.getOrDefault("token", "").isEmpty()) {
            return obj("code", 0, "message", "token refused", "data", new JsonObject());
        }
        String key = in.getOrDefault("channel", "") + "/" + in.getOrDefault("uid", "");
        int uid = unionUids.computeIfAbsent(key, k -> nextUnionUid.getAndIncrement());
        return obj("code", 1, "message", "ok", "data", obj("uid", String.valueOf(uid),
                "logintime", String.valueOf(System.currentTimeMillis() / 1000), "token", hex()));
    }

    private static JsonObject payOrder(Map<String, String> in) {
        if (in.getOrDefault("uid", "").isEmpty()) {
            return obj("code", 0, "message", "no user", "data", new JsonObject());
        }
        String id = "SO" + nextOrder.getAndIncrement();
        orders.put(id, in);
        return obj("code", 1, "message", "ok", "data", obj("orderid", id, "callbackInfo", in.getOrDefault("callbackInfo", "")));
    }

    private static JsonObject notify(Map<String, String> in) {
        String id = in.getOrDefault("orderid", "");
        if (id.isEmpty()) {
            return obj("code", 0, "message", "no order");
        }
        try { // a Play purchase's signature is Base64
            Base64.getDecoder().decode(in.getOrDefault("receipt", ""));
        } catch (IllegalArgumentException e) {
            return obj("code", 0, "message", "bad receipt");
        }
        notified.add(id);
        return obj("code", 1, "message", "ok", "orderid", id);
    }

    // ---- helpers ----

    /** The answer less the field named by drop, at its top and in its data. */
    private static JsonObject without(JsonObject answer) {
        answer.remove(drop);
        if (answer.get("data") instanceof JsonObject) {
            answer.getAsJsonObject("data").remove(drop);
        }
        return answer;
    }

    private static void readForm(String text, Map<String, String> into) {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!name.isEmpty()) {
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A JSON object from name, value pairs (numbers stay numbers, JSON stays JSON). */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject plain(Map<String, String> in) {
        JsonObject o = new JsonObject();
        in.forEach(o::addProperty);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return String.format("%032x", new BigInteger(1, b));
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
