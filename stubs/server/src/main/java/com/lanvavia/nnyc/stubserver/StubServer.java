package com.lanvavia.nnyc.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the paths the app
 * calls in its envelope {"code":0,"msg":"","time":seconds,"data":...}, from the in-memory Store.
 * Tests: {@code StubServer s = StubServer.start(0); ... s.url() ...; s.stop();}.
 */
public final class StubServer {

    /** One received request, as the router sees it. */
    static final class Request {
        String method, path, token, baseUrl, appVersion;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        Store.User user;

        String str(String name) { return params.get(name); }

        long num(String name, long def) {
            String v = params.get(name);
            try { return v == null || v.trim().isEmpty() ? def : (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    /** An answer with a non-zero code: the app shows msg. */
    static final class ApiError extends RuntimeException {
        final int code;
        private static final long serialVersionUID = 1L;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Router router = new Router(store);
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private volatile PrintStream log = System.out;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            s.log("stub server listening on " + s.url());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sendsms made for this phone (the code is only "sent" to the log), or null. */
    /** The last picture captcha code given out for this phone (older binding page), or null. */
    public String lastCaptchaCode(String phone) {
        synchronized (store) { return store.captchaCodes.get(phone); }
    }

    public String lastSmsCode(String phone) {
        synchronized (store) { return store.smsSent.get(phone); }
    }

    /**
     * Logs the user with this phone in (registering a new user when the phone is unknown), as the
     * login path would, and returns the login data JSON (the app's LoginResult) with a fresh token.
     * Tests store it as the app's saved login.
     */
    public String loginJson(String phone) {
        synchronized (store) { return router.loginResult(router.loginUser(phone), "mobile").toString(); }
    }

    /**
     * Publishes a release as the backend's release step would: the version that checkversion reports
     * from now on, and its APK served under /files/.
     */
    public void publishVersion(int code, String name, boolean force, String content) {
        synchronized (store) {
            String file = "nnyc-" + name + ".apk";
            store.files.put(file, ("nnyc " + name).getBytes(StandardCharsets.UTF_8));
            JsonObject v = store.seed.app_version;
            v.addProperty("code", code);
            v.addProperty("name", name);
            v.addProperty("force", force ? 1 : 0);
            v.addProperty("content", content);
            v.addProperty("url", "/files/" + file);
        }
    }

    /** "METHOD /path" of every request received so far, in order. */
    public List<String> requestLog() {
        synchronized (requestLog) { return new ArrayList<>(requestLog); }
    }

    /** Where each request and SMS code is logged; null logs nothing. Default System.out. */
    public void setLog(PrintStream out) { log = out; }

    void log(String line) {
        PrintStream out = log;
        if (out != null) out.println("[stub-server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = read(ex);
            requestLog.add(req.method + " " + req.path);
            log(req.method + " " + req.path + " " + req.params + (req.files.isEmpty() ? "" : " files=" + req.files.keySet()));
            String page;
            synchronized (store) { page = store.seed.pages.get(req.path); }
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.equals("/api/v1/user/captcha")) {   // the older binding page's picture captcha (network.ApiService.sendVerifyCode)
                byte[] body;
                synchronized (store) { body = store.captchaJpeg(req.params.get("mobile")); }
                send(ex, 200, "image/jpeg", body);
                return;
            }
            if (req.path.startsWith("/files/")) {
                byte[] body;
                synchronized (store) { body = store.files.get(req.path.substring("/files/".length())); }
                String type = req.path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : req.path.endsWith(".json") ? "application/json; charset=utf-8" : "image/png";
                send(ex, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
                return;
            }
            JsonObject envelope = new JsonObject();
            int status = 200;
            try {
                JsonElement data;
                synchronized (store) { data = router.route(req, this); }
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "");
                envelope.addProperty("time", Store.now());
                if (data != null) envelope.add("data", data);
            } catch (ApiError e) {
                if (e.code == 404) status = 404;
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
                envelope.addProperty("time", Store.now());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope.addProperty("code", 500);
                envelope.addProperty("msg", "服务器错误：" + e);
                envelope.addProperty("time", Store.now());
            }
            send(ex, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private Request read(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.token = ex.getRequestHeaders().getFirst("NNYC-TOKEN");
        req.appVersion = ex.getRequestHeaders().getFirst("NNYC-VERSION");
        String host = ex.getRequestHeaders().getFirst("Host");
        req.baseUrl = host != null ? "http://" + host : url();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data as okhttp's MultipartBody writes it: text parts become params, file parts files. */
    private static void parseMultipart(byte[] body, String contentType, Request req) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte, so indexes match
        int pos = s.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (s.startsWith("--", start)) break;
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + boundary, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = s.substring(start, headersEnd);
            String name = attribute(headers, "name");
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    List<byte[]> list = req.files.get(name);
                    if (list == null) req.files.put(name, list = new ArrayList<>());
                    list.add(content);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    /** java ... StubServer [port]: serves on 127.0.0.1:port (default 8080) and logs each request. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
