// Working replacement for the app's REST backend (the original server is not available): a small
// JDK HttpServer with an in-memory Store loaded from seed.json. Envelope {"code":0,"msg":..., <keys>},
// code 401 for a missing/unknown "token" header, code 500 + msg for other errors.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One call: the parsed request and, for authenticated routes, the login user. */
    public static class Req {
        public String method;
        public String path;
        public String host;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> vars = new HashMap<>();
        public Map<String, List<String>> headers;
        public byte[] raw = new byte[0];
        public JSONObject user;
        private JSONObject json;

        /** The JSON body as an object (empty object for an empty or non-object body). */
        public JSONObject body() {
            if (json == null) {
                Object parsed = null;
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                try {
                    parsed = text.isEmpty() ? null : JSON.parse(text);
                } catch (Exception e) {
                    throw new ApiError(500, "请求参数格式错误");
                }
                json = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
            }
            return json;
        }

        /** The body when it is a JSON string (e.g. getEzvizAccessToken), else "". */
        public String bodyString() {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            try {
                Object parsed = text.isEmpty() ? null : JSON.parse(text);
                return parsed instanceof String ? (String) parsed : "";
            } catch (Exception e) {
                return text;
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public Long userId() {
            return user.getLong("userId");
        }

        /** Base address of this server as the client reached it, e.g. http://127.0.0.1:18080/ */
        public String base() {
            return "http://" + host + "/";
        }
    }

    /** A non-JSON answer (files, HTML, Qiniu/Ezviz JSON with their own shapes). */
    public static class Raw {
        final int status;
        final String type;
        final byte[] data;
        final Map<String, String> headers = new HashMap<>();

        public Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        public static Raw json(Object o) {
            return new Raw(200, "application/json", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        String method;
        String[] parts;
        boolean auth;
        Handler handler;
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private final AtomicInteger active = new AtomicInteger();
    private volatile long lastRequest;

    public StubServer(Store store) {
        this.store = store;
        new AuthApi(store).register(this);
        new OrgApi(store).register(this);
        new ProblemApi(store).register(this);
        new CommentApi(store).register(this);
        new BulletinApi(store).register(this);
        new HomeApi(store).register(this);
        new RiskApi(store).register(this);
        new CameraApi(store).register(this);
        new FileApi(store).register(this);
    }

    /** Starts a server on 127.0.0.1:port with a fresh store loaded from seed.json. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Store.load("seed.json"));
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", ex -> {
            active.incrementAndGet();
            lastRequest = System.currentTimeMillis();
            try {
                serve(ex);
            } finally {
                lastRequest = System.currentTimeMillis();
                active.decrementAndGet();
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public Store store() {
        return store;
    }

    /** True when no request is being answered and none came in the last millis (tests wait on it). */
    public boolean quietFor(long millis) {
        return active.get() == 0 && System.currentTimeMillis() - lastRequest >= millis;
    }

    /** Registers a route; path segments in braces ({id}) are bound into Req.vars. */
    public void route(String method, String path, boolean auth, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = path.isEmpty() ? new String[0] : path.split("/");
        r.auth = auth;
        r.handler = handler;
        routes.add(r);
    }

    public void route(String method, String path, Handler handler) {
        route(method, path, true, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        r.path = URLDecoder.decode(path, "UTF-8");
        r.headers = ex.getRequestHeaders();
        r.host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        r.query = parseForm(ex.getRequestURI().getRawQuery());
        r.raw = readAll(ex.getRequestBody());
        Object answer;
        try {
            Route route = match(r);
            if (route == null) {
                answer = new Raw(404, "text/plain", ("no such path: /" + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    if (route.auth) {
                        r.user = store.userByToken(r.header("token"));
                        if (r.user == null) {
                            throw new ApiError(401, "token失效，请重新登录");
                        }
                    }
                    answer = route.handler.handle(r);
                }
            }
        } catch (ApiError e) {
            answer = new JSONObject().fluentPut("code", e.code).fluentPut("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = new JSONObject().fluentPut("code", 500).fluentPut("msg", "服务器内部错误: " + e);
        }
        Raw out = answer instanceof Raw ? (Raw) answer : Raw.json(answer);
        ex.getResponseHeaders().set("Content-Type", out.type);
        for (Map.Entry<String, String> h : out.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(out.status, out.data.length == 0 ? -1 : out.data.length);
        if (out.data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(out.data);
            os.close();
        }
        ex.close();
    }

    private Route match(Req r) {
        String[] parts = r.path.isEmpty() ? new String[0] : r.path.split("/", -1);
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length > parts.length) {
                continue;
            }
            boolean tail = route.parts.length > 0 && route.parts[route.parts.length - 1].equals("**");
            if (!tail && route.parts.length != parts.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < route.parts.length && ok; i++) {
                String p = route.parts[i];
                if (p.equals("**")) {
                    vars.put("**", String.join("/", java.util.Arrays.copyOfRange(parts, i, parts.length)));
                    break;
                } else if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), parts[i]);
                } else {
                    ok = p.equals(parts[i]);
                }
            }
            if (ok) {
                r.vars = vars;
                return route;
            }
        }
        return null;
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---- envelope helpers shared by the Api classes ----

    public static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "success");
    }

    public static JSONObject ok(String key, Object value) {
        return ok().fluentPut(key, value);
    }

    public static ApiError fail(String msg) {
        return new ApiError(500, msg);
    }

    /** Pages rows with the request's page/limit strings (defaults 1 and 10), renren-style. */
    public static JSONObject page(List<?> rows, JSONObject query) {
        int page = Math.max(1, intOf(query.get("page"), 1));
        int limit = Math.max(1, intOf(query.get("limit"), 10));
        int from = Math.min(rows.size(), (page - 1) * limit);
        int to = Math.min(rows.size(), from + limit);
        return new JSONObject(true)
                .fluentPut("totalCount", rows.size())
                .fluentPut("pageSize", limit)
                .fluentPut("totalPage", (rows.size() + limit - 1) / limit)
                .fluentPut("currPage", page)
                .fluentPut("list", new ArrayList<Object>(rows.subList(from, to)));
    }

    static int intOf(Object o, int dflt) {
        try {
            return o == null || String.valueOf(o).trim().isEmpty() ? dflt : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
