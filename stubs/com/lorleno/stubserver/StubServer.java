/*
 * Stand-in for the app's server (Constant.AppHostServerUrl), which can't be had here: a small HTTP
 * server on this machine keeping its state in memory, seeded from seed.json. Each area registers
 * its endpoints in its own *Api class. Answers use the envelope the app reads:
 * {"code":0,"message":"...","result":...}; a failure has code 1 and a message.
 */
package com.lorleno.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the envelope's result, or throws ApiError for a failure. */
    public interface Handler {
        Object handle(Request req) throws ApiError;
    }

    /** A failure answered as {"code":1,"message":...}. */
    public static class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    /** An answer sent as it is, without the envelope (e.g. the upload service's own JSON). */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request's parameters (query and form), the signed-in user and an uploaded file. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public byte[] file;
        String uid;

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be there and not empty. */
        public String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new ApiError("缺少参数" + name);
            return v;
        }

        /** The uid of the user the request's token belongs to. */
        public String uid() throws ApiError {
            if (uid == null) throw new ApiError("请先登录");
            return uid;
        }
    }

    public final State state;
    /** "http://127.0.0.1:port" once started. */
    public String base;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public StubServer() {
        state = State.seed();
        UserApi.register(this);
        HomeApi.register(this);
        DynamicApi.register(this);
        MessageApi.register(this);
        LorlenoApi.register(this);
        MineApi.register(this);
        WawaApi.register(this);
        DollApi.register(this);
    }

    /** Registers a handler for a path such as "/user/login" (or "/dir/" for every "/dir/name"). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port); returns "http://127.0.0.1:port". */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // a pool, so a request whose body stops mid-way holds up no other
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request req = new Request(path);
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        JsonObject out = new JsonObject();
        Handler h = routes.get(path);
        // A route registered as "/dir/" also serves "/dir/name".
        if (h == null && path.lastIndexOf('/') > 0) h = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
        Raw raw = null;
        synchronized (state) {
            try {
                if (h == null) throw new ApiError("没有这个接口: " + path);
                req.uid = Auth.check(state, req);
                Object result = h.handle(req);
                if (result instanceof Raw) raw = (Raw) result;
                else {
                    out.addProperty("code", 0);
                    out.addProperty("message", "成功");
                    out.add("result", gson.toJsonTree(result));
                }
            } catch (ApiError e) {
                out.addProperty("code", 1);
                out.addProperty("message", e.getMessage());
            }
        }
        byte[] bytes = raw != null ? raw.body : gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json; charset=utf-8");
        ex.getResponseHeaders().set("X-Reqid", String.valueOf(System.nanoTime()));
        ex.sendResponseHeaders(raw != null ? raw.status : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
