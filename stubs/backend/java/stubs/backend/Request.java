// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call: path name without leading "/", and params merged from the query string and a
 * url-encoded form body (form wins). A multipart body is kept raw in {@link #body} for the
 * multipart parser hook of {@link AktiveBackend}.
 */
public final class Request {
    public final String method;
    public final String path;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();

    public Request(String method, String path, String contentType, byte[] body) {
        this.method = method == null ? "GET" : method.toUpperCase();
        this.path = AktiveBackend.pathName(path);
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public Request param(String name, Object value) {
        params.put(name, value == null ? null : String.valueOf(value));
        return this;
    }

    public String token() {
        return params.get("token");
    }

    /** The first of the names that is present. */
    public String get(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null) return v;
        }
        return null;
    }

    public String require(String... names) {
        String v = get(names);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "missing parameter " + names[0]);
        return v;
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.trim().isEmpty();
    }

    public int getInt(String name, int def) {
        return (int) getLong(name, def);
    }

    public long getLong(String name, long def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                throw new Fail(400, "bad number for " + name + ": " + v);
            }
        }
    }

    public double getDouble(String name, double def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad number for " + name + ": " + v);
        }
    }

    public static Map<String, String> parseForm(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
