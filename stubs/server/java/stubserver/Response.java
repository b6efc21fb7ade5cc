/*
 * Replacement server (stubs/server): an HTTP answer (status, type, body and extra headers).
 */
package stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {
    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();
    /** Bytes per second the body is sent at; 0 sends it at once. */
    final long rate;

    public Response(int status, String type, byte[] body) {
        this(status, type, body, 0);
    }

    public Response(int status, String type, byte[] body, long rate) {
        this.status = status;
        this.type = type;
        this.body = body;
        this.rate = rate;
    }

    public static Response json(JsonElement json) {
        return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Response html(String html) {
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response notFound() {
        return text(404, "not found");
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
