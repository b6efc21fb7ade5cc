/*
 * Replacement server (stubs/server): the download hosts. Any path there answers with file bytes:
 * "size" bytes (query parameter, default 1 MiB), byte i being (i * 7 + i / 251) & 0xff, so a client
 * can check what it got. A "Range: bytes=a-[b]" header gets 206 with that part; "rate" (bytes per
 * second) sends the body slowly, for clients that pause and resume.
 */
package stubserver;

final class FileApi {
    static final String HOSTS = "download.browser.example,apps.apphost.example";

    void register(Router router) {
        router.add(HOSTS, "/*", this::file);
    }

    /** Byte i of every served file. */
    static byte at(long i) {
        return (byte) ((i * 7 + i / 251) & 0xff);
    }

    private Response file(Request r) throws InterruptedException {
        long size = r.longParam("size", 1 << 20);
        long from = 0, to = size - 1;
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1].trim()));
            }
            if (from > to) {
                return Response.text(416, "range not satisfiable").header("Content-Range", "bytes */" + size);
            }
        }
        byte[] body = new byte[(int) (to - from + 1)];
        for (int i = 0; i < body.length; i++) {
            body[i] = at(from + i);
        }
        long rate = r.longParam("rate", 0);
        String type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        Response response = rate > 0 ? new Response(range == null ? 200 : 206, type, body, rate)
                : new Response(range == null ? 200 : 206, type, body);
        if (range != null) {
            response.header("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        return response.header("Accept-Ranges", "bytes");
    }
}
