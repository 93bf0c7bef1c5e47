// Stands in for the store's backend server: its data, loaded from /seed.json (and /seed-g34.json) and kept in memory.
package com.weltaren.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    public static final int PAGE_SIZE = 20;

    private final JSONObject db = new JSONObject();
    /** Uploaded files by path under /img/, served back by StubServer. */
    public final Map<String, byte[]> blobs = new HashMap<>();
    /** Address the server is reachable at, for URLs it hands out. */
    public String base = "http://127.0.0.1:8686";

    public Store() {
        try {
            load("/seed.json");
            load("/seed-g34.json");
        } catch (Exception e) {
            throw new IllegalStateException("seed data unreadable: " + e, e);
        }
    }

    private void load(String resource) throws Exception {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        JSONObject seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!db.has(k)) db.put(k, seed.get(k));
        }
    }

    public JSONArray table(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    public List<JSONObject> rows(String table) {
        return where(table, o -> true);
    }

    public JSONObject find(String table, String key, String value) {
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    public JSONObject need(String table, String key, String value, String msg) throws Fail {
        JSONObject o = find(table, key, value);
        if (o == null) throw new Fail(msg);
        return o;
    }

    public List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && p.test(o)) l.add(o);
        }
        return l;
    }

    public String nextId(String table) {
        return nextId(table, "id");
    }

    /** max numeric value of key in the table + 1, as a string. */
    public String nextId(String table, String key) {
        long max = 0;
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o == null) continue;
            try {
                max = Math.max(max, Long.parseLong(o.optString(key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public JSONObject add(String table, JSONObject row) {
        table(table).put(row);
        return row;
    }

    public boolean remove(String table, String key, String value) {
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    public static JSONObject pager(List<JSONObject> all, int page, int size, JSONArray outList) {
        int pages = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) outList.put(all.get(i));
        return obj("dataCount", all.size(), "total", pages, "current", page);
    }

    public String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public long nowSecs() {
        return System.currentTimeMillis() / 1000;
    }

    /** Puts key/value pairs into o (values null are stored as JSON null) and returns it. */
    public static JSONObject set(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray arr(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a == null) return l;
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
    }

    public static double num(JSONObject o, String key) {
        try {
            return Double.parseDouble(o.optString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String fmt(long secs, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        return f.format(new Date(secs * 1000));
    }

    /** Start of the day of a yyyy-MM-dd text (anything after the 10th character is ignored; "/" accepted), or -1. */
    public static long day(String text) {
        if (text == null) return -1;
        String t = text.trim().replace('/', '-');
        if (t.length() < 10) return -1;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(t.substring(0, 10)).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long today() {
        return day(fmt(System.currentTimeMillis() / 1000, "yyyy-MM-dd"));
    }

    /** {"<listKey>":[page of rows through view], "pager":{...}} for the request's page. */
    public static JSONObject paged(List<JSONObject> rows, Req r, String listKey, Function<JSONObject, JSONObject> view) {
        JSONArray out = new JSONArray();
        JSONObject pager = pager(rows, r.page(), PAGE_SIZE, new JSONArray());
        int from = (r.page() - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) out.put(view == null ? rows.get(i) : view.apply(rows.get(i)));
        return obj(listKey, out, "pager", pager);
    }
}
