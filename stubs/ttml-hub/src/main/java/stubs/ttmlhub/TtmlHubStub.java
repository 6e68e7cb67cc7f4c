/*
 * Stand-in for the TTML lyric hub (README: stubs). A small HTTP server on 127.0.0.1 that serves a
 * folder the way the hub does: manifest.json, the songs.json index it names and the TTML file at each
 * song's path. Every file carries an ETag (its SHA-256); a request whose If-None-Match matches gets
 * 304. /report/<id> is the report-error page. The app reaches it through the `hub_base_url` setting.
 *
 * Run: java stubs/ttml-hub/src/main/java/stubs/ttmlhub/TtmlHubStub.java stubs/ttml-hub/data 8765
 */
package stubs.ttmlhub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TtmlHubStub {
    private final Path root;
    private HttpServer server;
    /** One line per answered request: "GET /path status". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public TtmlHubStub(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Starts on the given port (0 = any free one) and returns the base URL, ending in '/'. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        byte[] body = new byte[0];
        if (path.startsWith("/report/")) {
            status = 200;
            body = ("<html><body><h1>Report a lyric error</h1><p>Song: "
                    + path.substring("/report/".length()) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                status = 404;
            } else {
                byte[] content = Files.readAllBytes(file);
                String etag = "\"" + sha256(content) + "\"";
                exchange.getResponseHeaders().set("ETag", etag);
                if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    status = 304;
                } else {
                    status = 200;
                    body = content;
                    exchange.getResponseHeaders().set("Content-Type",
                            path.endsWith(".json") ? "application/json" : "application/ttml+xml");
                }
            }
        }
        log.add(exchange.getRequestMethod() + " " + path + " " + status);
        exchange.sendResponseHeaders(status, status == 304 || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(byte[] content) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        TtmlHubStub stub = new TtmlHubStub(Path.of(args.length > 0 ? args[0] : "stubs/ttml-hub/data"));
        System.out.println("TTML hub stub at " + stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8765));
    }
}
