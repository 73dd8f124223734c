/*
 * Stand-in for the app's HTTP API server, which can't be had here: a small working server in
 * memory (com.sun.net.httpserver on 127.0.0.1: the port of the epz.api.base setting, which the
 * build reserves, or else a free one). It keeps users and their tokens;
 * each area's endpoints live in their own file (LoginApi, WalletApi, OrderApi, PeopleApi,
 * SettingsApi) and do the real work on this store. Every answer is
 * {"code": .., "message": .., "data": ..}: 1000 for success, 1201 for a missing or unknown token.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ApiServer {

    /** The system property that api.ApiUrls reads for its base address. */
    public static final String BASE_PROPERTY = "epz.api.base";

    private static ApiServer shared;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    /** Every call received, oldest first. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private int nextUserId = 1001;

    /** Answers one call: the whole answer, built with ok(..) or fail(..). */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A user of the service; the areas keep their data in {@link #data}. */
    public static final class User {
        public final String id;
        public final String mobile;
        public String token;
        public String name;
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    /** One received call: its path, its parameters and the user of its token (null if none). */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public final User user;

        Call(String path, Map<String, String> params, User user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    private ApiServer() throws IOException {
        String base = System.getProperty(BASE_PROPERTY);
        int port = base == null ? 0 : Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        }));
        LoginApi.register(this);
        WalletApi.register(this);
        OrderApi.register(this);
        PeopleApi.register(this);
        SettingsApi.register(this);
        http.start();
    }

    /** The one server of this class loader, started on first use; points the app's setting at it. */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                shared = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(BASE_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves path for logged-in users only (1201 otherwise). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves path with or without a token. */
    public void openRoute(String path, Handler handler) {
        routes.put(path, handler);
        open.put(path, true);
    }

    /** The user of a mobile number, made on first use. */
    public synchronized User user(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User(String.valueOf(nextUserId++), mobile);
            usersByMobile.put(mobile, user);
        }
        return user;
    }

    /** Gives the user a new token; the old one stops working. */
    public synchronized String issueToken(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        return user.token;
    }

    /** Every user made so far. */
    public java.util.Collection<User> users() {
        return usersByMobile.values();
    }

    public User userById(String id) {
        for (User user : usersByMobile.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public static JSONObject ok(Object data) {
        return answer(1000, "success", data);
    }

    public static JSONObject fail(int code, String message) {
        return answer(code, message, null);
    }

    public static JSONObject answer(int code, String message, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath();
            String token = params.get("token");
            Call call = new Call(path, params, token == null ? null : usersByToken.get(token));
            calls.add(call);
            Handler handler = routes.get(path);
            if (handler == null) {
                status = 404;
                answer = fail(404, "no such endpoint: " + path);
            } else if (call.user == null && !open.containsKey(path)) {
                answer = fail(1201, "登录已失效，请重新登录");
            } else {
                answer = handler.handle(call);
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
