/*
 * Stand-in for the shop app's backend (the hosts the app names can't be had): a small HTTP server on
 * loopback, state in memory, seeded from stubs/data/backend/seed.json. Every reply is HTTP 200 with
 * {Code, Message, Data}; Code "1" is success, a refusal is "0" with a Message saying why.
 * Start: Backend.start(0) takes a free port; url() is what the app's "backend.url" setting names.
 */
package backend;

import com.solidfire.gson.Gson;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;
import com.solidfire.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** One endpoint: answers Data, or throws Refusal. */
    public interface Handler {
        Object handle(Request request) throws Refusal;
    }

    /** A refused call: Code "0" (or the given code) with the message. */
    public static class Refusal extends Exception {
        final String code;

        public Refusal(String message) {
            this("0", message);
        }

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a handler gets: query, JSON body (empty object for an empty body), the Authorize token. */
    public static final class Request {
        public final Map<String, String> query;
        public final JsonObject body;
        public final String token;
        public final Store store;
        /** The Message of a successful reply; a handler may set it. */
        public String message = "成功";

        Request(Map<String, String> query, JsonObject body, String token, Store store) {
            this.query = query;
            this.body = body;
            this.token = token;
            this.store = store;
        }

        /** A parameter from the query or the body, case-insensitive, as a string; null when absent. */
        public String param(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                    return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                }
            }
            return null;
        }

        /** The shop owner whom the token names; refuses when there is none. */
        public JsonObject user() throws Refusal {
            JsonObject user = store.userByToken(token);
            if (user == null) throw new Refusal("-1", "请先登录");
            return user;
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final Gson gson = new Gson();
    public final Store store;

    private Backend(int port) throws IOException {
        store = Store.seeded();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(workers);
        Apis.registerAll(this);
    }

    /** Starts the server on the port (0 takes a free one). */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    /** Adds an endpoint; the path is matched case-insensitively, without the leading slash. */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        workers.shutdown();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler = routes.get(path.toLowerCase(Locale.ROOT));
            if (handler == null) throw new Refusal("404", "没有这个接口: " + path);
            String text = read(exchange.getRequestBody());
            JsonObject body = new JsonObject();
            if (!text.trim().isEmpty()) {
                JsonElement parsed = new JsonParser().parse(text);
                if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
            }
            String token = exchange.getRequestHeaders().getFirst("Authorize");
            Request request = new Request(query(exchange.getRequestURI().getRawQuery()), body,
                    token == null ? "" : token, store);
            Object data;
            synchronized (store) {
                data = handler.handle(request);
            }
            reply.addProperty("Code", "1");
            reply.addProperty("Message", request.message);
            reply.add("Data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Refusal refusal) {
            reply.addProperty("Code", refusal.code);
            reply.addProperty("Message", refusal.getMessage());
            reply.addProperty("Data", "");
        } catch (RuntimeException e) {
            reply.addProperty("Code", "0");
            reply.addProperty("Message", "请求有误: " + e.getMessage());
            reply.addProperty("Data", "");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Runs the stand-in on its own: java backend.Backend [port]. */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in at " + backend.url());
    }

    static JsonObject parse(InputStream in) throws IOException {
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
