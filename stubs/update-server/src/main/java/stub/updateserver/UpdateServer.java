package stub.updateserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for LyricBox's update server (the app's code never names it): a loopback HTTP server
 * that serves the files of a release folder as they are. The app reads, relative to its setting
 * {@code update_server / base_url}: {@code update.json} (versionName, versionCode, updateDate,
 * changelog (a path or URL, default changelog.md), downloadUrl, groupUrl, notice {show, text}),
 * {@code changelog.md} and {@code instructions.md}. A missing file answers 404.
 *
 * <p>Run: {@code java stubs/update-server/src/main/java/stub/updateserver/UpdateServer.java <folder> [port]}.
 */
public final class UpdateServer implements AutoCloseable {
    private final HttpServer server;

    private UpdateServer(HttpServer server) {
        this.server = server;
    }

    /** Serves {@code folder} on 127.0.0.1 ({@code port} 0 picks a free one). */
    public static UpdateServer start(File folder, int port) throws IOException {
        File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getPath().startsWith(root.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
            String type = file.getName().endsWith(".json") ? "application/json" : "text/plain";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new UpdateServer(server);
    }

    /** The base URL to put in the app's {@code update_server / base_url} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer <release folder> [port]");
            System.exit(2);
        }
        UpdateServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8766);
        System.out.println("update server on " + server.baseUrl());
    }
}
