/*
 * Replacement server (stubs/server): stands in for every remote server the app calls. It listens on
 * a loopback port as an HTTP proxy: a request with an absolute URL is served by host and path,
 * "CONNECT host:443" gets TLS with the certificate in stubs/server/server.p12 (placeholder host
 * names; clients trust stubs/server/truststore.p12). Nothing is forwarded off this machine.
 * Handlers per host and path are registered in the constructor (NewsApi, AccountApi, WidgetApi, PortalApi,
 * UpdateApi, FileApi, SystemApi).
 */
package stubserver;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The port to listen on (0 or missing: any free port). Surefire and the start set it. */
    public static final String PORT_PROPERTY = "stubserver.port";
    /** Set to the port once a server runs in this JVM, so every class loader sees it. */
    public static final String RUNNING_PROPERTY = "stubserver.running";
    public static final String PASSWORD = "stubserver";
    static final Path DIR = Paths.get(System.getProperty("stubserver.dir", "stubs/server"));

    private final Router router = new Router();
    private final ServerSocket listener;
    private final SSLSocketFactory tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    public StubServer(int port) throws Exception {
        Store store = new Store(DIR.resolve("data"));
        new NewsApi(store).register(router);
        new AccountApi(store).register(router);
        new WidgetApi(store, DIR.resolve("data/channels.json")).register(router);
        new FileApi().register(router);
        new PortalApi(DIR.resolve("data")).register(router);
        new UpdateApi(DIR.resolve("data")).register(router);
        new SystemApi().register(router);
        tls = tlsContext().getSocketFactory();
        // Loads the TLS classes now: once Robolectric puts Conscrypt first among the security
        // providers, their static set-up would take Conscrypt's EC parameters and fail.
        tls.createSocket().close();
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    public int port() {
        return listener.getLocalPort();
    }

    /**
     * Starts the server once per JVM (on stubserver.port) and returns its port. When the proxy
     * and trust store properties are not set yet, it sets them to this server.
     */
    public static synchronized int ensureStarted() {
        String running = System.getProperty(RUNNING_PROPERTY);
        if (running != null) {
            return Integer.parseInt(running);
        }
        try {
            int port = new StubServer(Integer.getInteger(PORT_PROPERTY, 0)).port();
            System.setProperty(RUNNING_PROPERTY, String.valueOf(port));
            for (String scheme : new String[] {"http", "https"}) {
                if (System.getProperty(scheme + ".proxyPort") == null) {
                    System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                    System.setProperty(scheme + ".proxyPort", String.valueOf(port));
                }
            }
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", DIR.resolve("truststore.p12").toAbsolutePath().toString());
                System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            }
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** Runs the server in the foreground: optional argument the port. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty(PORT_PROPERTY, args[0]);
        }
        System.out.println("replacement server: proxy on 127.0.0.1:" + ensureStarted());
        Thread.currentThread().join();
    }

    private static SSLContext tlsContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                pool.execute(() -> connection(socket));
            } catch (IOException e) {
                // keep accepting
            }
        }
    }

    private void connection(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            exchange(new BufferedInputStream(s.getInputStream()), new BufferedOutputStream(s.getOutputStream()),
                    s, "http", null);
        } catch (Exception e) {
            // the client went away or sent something unreadable
        }
    }

    /** Serves requests on one connection until it closes; a CONNECT turns it into TLS. */
    private void exchange(InputStream in, OutputStream out, Socket plain, String scheme, String tunnelHost)
            throws Exception {
        for (String line; (line = readLine(in)) != null; ) {
            String[] start = line.split(" ");
            if (start.length < 3) {
                continue;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            if ("CONNECT".equals(start[0]) && plain != null) {
                String host = start[1].substring(0, start[1].lastIndexOf(':') > 0 ? start[1].lastIndexOf(':') : start[1].length());
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.createSocket(plain, host, plain.getPort(), false);
                ssl.setUseClientMode(false);
                exchange(new BufferedInputStream(ssl.getInputStream()), new BufferedOutputStream(ssl.getOutputStream()),
                        null, "https", host.toLowerCase(Locale.ROOT));
                return;
            }
            byte[] body = readBody(in, headers);
            Response response;
            try {
                response = router.dispatch(request(start[0], start[1], headers, body, scheme, tunnelHost));
            } catch (Exception e) {
                response = Response.text(500, String.valueOf(e));
            }
            write(out, response, "HEAD".equals(start[0]));
            if ("close".equalsIgnoreCase(headers.get("connection"))) {
                return;
            }
        }
    }

    private static Request request(String method, String target, Map<String, String> headers, byte[] body,
                                   String scheme, String tunnelHost) {
        String host = headers.getOrDefault("host", tunnelHost == null ? "" : tunnelHost);
        int schemeEnd = target.indexOf("://");
        if (schemeEnd > 0) {
            scheme = target.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            int pathStart = target.indexOf('/', schemeEnd + 3);
            host = target.substring(schemeEnd + 3, pathStart < 0 ? target.length() : pathStart);
            target = pathStart < 0 ? "/" : target.substring(pathStart);
        }
        host = host.substring(host.indexOf('@') + 1);
        if (host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        int hash = target.indexOf('#');
        if (hash >= 0) {
            target = target.substring(0, hash);
        }
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        String query = question < 0 ? null : target.substring(question + 1);
        return new Request(method, scheme, host.toLowerCase(Locale.ROOT), path, query, headers, body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    for (String trailer; (trailer = readLine(in)) != null && !trailer.isEmpty(); ) {
                        // trailers are ignored
                    }
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static void write(OutputStream out, Response response, boolean head) throws IOException, InterruptedException {
        StringBuilder text = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                .append(reason(response.status)).append("\r\n")
                .append("Content-Type: ").append(response.type).append("\r\n")
                .append("Content-Length: ").append(response.body.length).append("\r\n");
        response.headers.forEach((name, value) -> text.append(name).append(": ").append(value).append("\r\n"));
        out.write(text.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (head) {
            out.flush();
            return;
        }
        int step = response.rate > 0 ? (int) Math.max(1, response.rate / 10) : Math.max(1, response.body.length);
        for (int at = 0; at < response.body.length; at += step) {
            out.write(response.body, at, Math.min(step, response.body.length - at));
            out.flush();
            if (response.rate > 0) {
                Thread.sleep(100);
            }
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return "Internal Server Error";
        }
    }
}
