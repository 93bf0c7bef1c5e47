// Stands in for the store's backend server: an HTTP server on 127.0.0.1 answering POST /api by `method`.
package com.weltaren.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    public final Store store = new Store();
    private final Map<String, Handler> table = new HashMap<>();
    private final HttpServer http;
    private final int port;

    private StubServer(int port) throws IOException {
        this.port = port;
        store.base = "http://127.0.0.1:" + port;
        // a method registered by two groups keeps the first group's handler
        for (String g : new String[]{"G1Methods", "G2Methods", "G3Methods", "G4Methods"}) {
            Map<String, Handler> part = new LinkedHashMap<>();
            try {
                Class.forName("com.weltaren.server." + g)
                        .getMethod("register", Map.class, Store.class).invoke(null, part, store);
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(g + ".register failed", e);
            }
            for (Map.Entry<String, Handler> e : part.entrySet()) {
                if (table.putIfAbsent(e.getKey(), e.getValue()) != null) {
                    System.err.println("StubServer: " + g + " also registers " + e.getKey() + " (kept the earlier one)");
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::serve);
        http.createContext("/img/", this::image);
        http.start();
    }

    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s != null) return s;
        try {
            s = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        RUNNING.put(port, s);
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/api");
    }

    /** Runs one call directly (as the HTTP path does) and returns the envelope. */
    public JSONObject call(Req r) {
        JSONObject out;
        synchronized (store) {
            try {
                Handler h = table.get(r.method);
                if (h == null) throw new Fail("unknown method");
                JSONObject data = h.handle(r);
                out = data == null ? Store.obj("rsp", "succ") : Store.obj("rsp", "succ", "data", data);
            } catch (Fail f) {
                out = Store.obj("rsp", "fail", "code", f.code, "msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = Store.obj("rsp", "fail", "code", "1", "msg", "服务器错误: " + e);
            }
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] resp;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) parseForm(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            resp = call(new Req(params, files)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            resp = Store.obj("rsp", "fail", "code", "1", "msg", "bad request: " + e).toString()
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, resp.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp);
        }
    }

    /** Serves an uploaded file, or a small grey placeholder PNG for any other image path. */
    private void image(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.blobs.get(ex.getRequestURI().getPath().substring("/img/".length()));
        }
        if (data == null) data = PLACEHOLDER;
        ex.getResponseHeaders().set("Content-Type", data == PLACEHOLDER ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static final byte[] PLACEHOLDER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int dataEnd = next - 2; // CRLF before delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) files.put(name, data);
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            part = part.trim();
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
