// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 with in-memory state seeded from
// the classpath resources seed/<module>.json. Each area registers its endpoints in its *Api class.
// "{base}/" in any answer becomes the server's base URL (seed image links: "{base}/img/x.png");
// GET /img/<name> answers a small solid PNG, or the image uploaded under that path.
package com.dranonex.yubei.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {
    static final String[] SEEDS = {"core", "home", "mall", "order", "mineorders", "mine"};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> authRoutes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> store = new HashMap<>();

    /** The envelope of an answer: data plus message, an optional meta and an optional code. */
    public static class Reply {
        Object data;
        String message;
        Map<String, Object> meta;
        int code = 200;
        Map<String, Object> extra;

        /** Answers with another status_code (e.g. 2000 with the data). */
        public Reply code(int code) {
            this.code = code;
            return this;
        }

        /** Adds a key at the top level of the answer, beside data (e.g. "ad"). */
        public Reply top(String key, Object value) {
            if (extra == null) {
                extra = new LinkedHashMap<>();
            }
            extra.put(key, value);
            return this;
        }
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        CoreApi.register(this);
        HomeApi.register(this);
        MallApi.register(this);
        OrderApi.register(this);
        MineOrdersApi.register(this);
        MineApi.register(this);
        reset();
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops all state and reloads every seed file. */
    public synchronized void reset() {
        store.clear();
        for (String name : SEEDS) {
            InputStream in = Backend.class.getResourceAsStream("/seed/" + name + ".json");
            if (in == null) {
                continue;
            }
            Map<String, List<Map<String, Object>>> tables = GSON.fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : tables.entrySet()) {
                List<Map<String, Object>> rows = table(e.getKey());
                for (Map<String, Object> r : e.getValue()) {
                    rows.add(ints(r));
                }
            }
        }
    }

    /** Registers an endpoint; path as in StringUtil without the base URL, e.g. "/api/login". */
    public void route(String path, boolean auth, Route r) {
        routes.put(path, r);
        authRoutes.put(path, auth);
    }

    /** The endpoint registered at path, so that a test can wrap it and put it back. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** A table of the store (created empty when unknown). */
    public synchronized List<Map<String, Object>> table(String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row with this id, or null. */
    public synchronized Map<String, Object> row(String table, int id) {
        for (Map<String, Object> r : table(table)) {
            Object v = r.get("id");
            if (v instanceof Number && ((Number) v).intValue() == id) {
                return r;
            }
        }
        return null;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (Map<String, Object> r : table(table)) {
            Object v = r.get("id");
            if (v instanceof Number) {
                max = Math.max(max, ((Number) v).intValue());
            }
        }
        return max + 1;
    }

    /** The user whose token an "Authorization: Bearer <token>" header carries, or null. */
    public synchronized Map<String, Object> userByToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring(7).trim();
        if (token.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : table("users")) {
            if (token.equals(u.get("token"))) {
                return u;
            }
        }
        return null;
    }

    public static Reply reply(Object data, String message) {
        Reply r = new Reply();
        r.data = data;
        r.message = message;
        return r;
    }

    /** One page (param "page", 1-based) of a list, with meta.last_page. */
    public static Reply page(List<?> list, Call c, int perPage) {
        int page = Math.max(1, c.intParam("page", 1));
        int from = Math.min(list.size(), (page - 1) * perPage);
        Reply r = reply(new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage))), "success");
        r.meta = new LinkedHashMap<>();
        r.meta.put("last_page", Math.max(1, (list.size() + perPage - 1) / perPage));
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        // The app joins a base URL ending in "/" with "/api/...": "//" counts as "/".
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/img/")) {
            image(ex);
            return;
        }
        int http = 200;
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Route r = routes.get(path);
            if (r == null) {
                http = 404;
                env.put("status_code", 404);
                env.put("message", "Not found: " + path);
            } else {
                Call c = new Call(this, ex);
                Object data;
                synchronized (this) {
                    if (authRoutes.get(path)) {
                        c.user();
                    }
                    data = r.handle(c);
                }
                Reply reply = data instanceof Reply ? (Reply) data : reply(data, "success");
                env.put("status_code", reply.code);
                env.put("message", reply.message);
                env.put("data", reply.data);
                if (reply.meta != null) {
                    env.put("meta", reply.meta);
                }
                if (reply.extra != null) {
                    env.putAll(reply.extra);
                }
            }
        } catch (Fail f) {
            http = f.code == 401 ? 401 : 200;
            env.put("status_code", f.code);
            env.put("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            http = 500;
            env.put("status_code", 500);
            env.put("message", String.valueOf(e));
        }
        byte[] out = GSON.toJson(env).replace("{base}/", baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0x808080 | (ex.getRequestURI().getPath().hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        synchronized (this) { // an image uploaded through the API (table "uploads") is answered as stored
            for (Map<String, Object> up : table("uploads")) {
                if (ex.getRequestURI().getPath().equals(up.get("path"))) {
                    png.reset();
                    png.write((byte[]) up.get("bytes"));
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    // Values read from rows, for the area modules.

    static int num(Object v) {
        return (int) number(v);
    }

    static double number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The id of the signed-in caller. */
    static int uid(Call c) throws Fail {
        return num(c.user().get("id"));
    }

    /** The row of table with this id when it is the caller's; else a refusal with code and message. */
    Map<String, Object> owned(String table, int id, Call c, int code, String message) throws Fail {
        Map<String, Object> r = row(table, id);
        if (r == null || num(r.get("user_id")) != uid(c)) {
            throw new Fail(code, message);
        }
        return r;
    }

    static String fmt(double v) {
        return String.format("%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The given keys of a row, absent ones as null. */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, row.get(k));
        }
        return m;
    }

    /** Seed numbers that are whole ints become Integer, so ids compare equal to code-made ones. */
    @SuppressWarnings("unchecked")
    static <T> T ints(T o) {
        if (o instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) o;
            m.replaceAll((k, v) -> ints(v));
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            l.replaceAll(Backend::ints);
        } else if (o instanceof Long && (Long) o == ((Long) o).intValue()) {
            return (T) Integer.valueOf(((Long) o).intValue());
        }
        return o;
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.baseUrl());
    }
}
