/*
 * Replacement server (stubs/server): one HTTP request as the server received it, with its query and
 * form parameters and cookies.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String scheme;
    public final String host;
    public final String path;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();

    Request(String method, String scheme, String host, String path, String query,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseForm(query);
        String type = headers.getOrDefault("content-type", "application/x-www-form-urlencoded");
        if (body.length > 0 && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                params.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter from the query or the form body, or def when it is missing or empty. */
    public String param(String name, String def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    public String cookie(String name) {
        String cookies = headers.get("cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                c = c.trim();
                if (c.startsWith(name + "=")) {
                    return c.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** scheme://host of this request, for links back to the same server. */
    public String base() {
        return scheme + "://" + host;
    }
}
