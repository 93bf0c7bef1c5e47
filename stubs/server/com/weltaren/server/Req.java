// Stands in for the store's backend server: one parsed request (form or multipart fields and files).
package com.weltaren.server;

import java.util.Map;

public final class Req {
    public final String method;
    public final Map<String, String> params;
    public final Map<String, byte[]> files;

    public Req(Map<String, String> params, Map<String, byte[]> files) {
        this.params = params;
        this.files = files;
        this.method = s("method");
    }

    public String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        return !s(key).isEmpty();
    }

    public String need(String key, String what) throws Fail {
        String v = s(key).trim();
        if (v.isEmpty()) throw new Fail("请输入" + what);
        return v;
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(s(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(String key, double def) {
        try {
            return Double.parseDouble(s(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int page() {
        int p = i("page", 1);
        return p < 1 ? 1 : p;
    }
}
