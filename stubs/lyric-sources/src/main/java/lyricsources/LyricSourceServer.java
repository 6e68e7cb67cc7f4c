package lyricsources;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the online lyric sources LyricBox's LyricsService, AppleMusicApi, AmlldbApi and
 * NeteaseApi call (no outside server is reachable here). It serves a catalogue folder on 127.0.0.1:
 * {@code <catalogue>/<source>/<id>.lrc} or {@code <id>.ttml} (source = qm, kg, ne, soda, itunes,
 * amlldb), with an optional translation {@code <id>.ts.lrc} and cover {@code <id>.jpg}. Song tags come
 * from the LRC tags ({@code [ti:] [ar:] [al:] [length:]}, any other tag goes to the detail) or the
 * TTML's {@code <amll:meta key=".." value=".."/>}. Endpoints, all JSON but the cover:
 * <pre>
 *   GET /{source}/search?keyword=K   {"songs":[{id,title,artists,album,duration}]}  (every word of K in title/artists/album)
 *   GET /{source}/detail?id=ID       the song with all its tags and coverUrl
 *   GET /{source}/lyric?id=ID        {"format":"lrc"|"ttml","lyric":..,"translation":..}
 *   GET /{source}/cover/ID.jpg       the cover
 *   GET /itunes/token                {"token":..}; /itunes/lyric then needs "Authorization: Bearer token"
 * </pre>
 * Run: {@code java stubs/lyric-sources/src/main/java/lyricsources/LyricSourceServer.java PORT CATALOGUE_DIR}.
 */
public final class LyricSourceServer implements AutoCloseable {
    private static final Pattern LRC_TAG = Pattern.compile("^\\[([A-Za-z][\\w-]*):([^\\]]*)]\\s*$");
    private static final Pattern AMLL_META = Pattern.compile("<amll:meta\\s+key=\"([^\"]+)\"\\s+value=\"([^\"]*)\"");

    private final File catalogue;
    private final HttpServer server;
    private final String token = UUID.randomUUID().toString();

    public LyricSourceServer(int port, File catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app's lyric source setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (parts.length < 2) {
                send(exchange, 404, "{}");
                return;
            }
            String source = parts[0].toLowerCase(Locale.ROOT);
            File dir = new File(catalogue, source);
            switch (parts[1]) {
                case "token":
                    send(exchange, 200, "{\"token\":" + quote(token) + "}");
                    return;
                case "search": {
                    String[] words = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
                    int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
                    List<String> songs = new ArrayList<>();
                    for (String id : ids(dir)) {
                        Map<String, String> tags = tags(dir, id);
                        String text = (tags.get("ti") + " " + tags.get("ar") + " " + tags.get("al")).toLowerCase(Locale.ROOT);
                        if (songs.size() < limit && Arrays.stream(words).allMatch(text::contains)) {
                            songs.add(songJson(source, dir, id, tags, false));
                        }
                    }
                    send(exchange, 200, "{\"songs\":[" + String.join(",", songs) + "]}");
                    return;
                }
                case "detail": {
                    String id = query.get("id");
                    if (id == null || !ids(dir).contains(id)) {
                        send(exchange, 404, "{\"error\":\"no such song\"}");
                        return;
                    }
                    send(exchange, 200, songJson(source, dir, id, tags(dir, id), true));
                    return;
                }
                case "lyric": {
                    String id = query.get("id");
                    if ("itunes".equals(source) && !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                        send(exchange, 401, "{\"error\":\"token\"}");
                        return;
                    }
                    File file = id == null ? null : lyricFile(dir, id);
                    if (file == null) {
                        send(exchange, 404, "{\"error\":\"no lyrics\"}");
                        return;
                    }
                    File translation = new File(dir, id + ".ts.lrc");
                    send(exchange, 200, "{\"format\":" + quote(file.getName().endsWith(".ttml") ? "ttml" : "lrc")
                            + ",\"lyric\":" + quote(read(file))
                            + ",\"translation\":" + quote(translation.isFile() ? read(translation) : "") + "}");
                    return;
                }
                case "cover": {
                    File cover = new File(dir, parts.length > 2 ? parts[2] : "");
                    if (!cover.isFile() || !cover.getName().endsWith(".jpg")) {
                        send(exchange, 404, "{}");
                        return;
                    }
                    byte[] bytes = Files.readAllBytes(cover.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
                default:
                    send(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    /** Song ids of a source folder: the lyric files' names, sorted. */
    private static List<String> ids(File dir) {
        List<String> ids = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return ids;
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".ts.lrc")) continue;
            if (name.endsWith(".lrc")) ids.add(name.substring(0, name.length() - 4));
            if (name.endsWith(".ttml")) ids.add(name.substring(0, name.length() - 5));
        }
        ids.sort(null);
        return ids;
    }

    private static File lyricFile(File dir, String id) {
        for (String ext : new String[] {".lrc", ".ttml"}) {
            File file = new File(dir, id + ext);
            if (file.isFile() && file.getParentFile().equals(dir)) return file;
        }
        return null;
    }

    private static Map<String, String> tags(File dir, String id) throws IOException {
        Map<String, String> tags = new LinkedHashMap<>();
        File file = lyricFile(dir, id);
        String text = read(file);
        if (file.getName().endsWith(".ttml")) {
            Matcher m = AMLL_META.matcher(text);
            while (m.find()) {
                String key = m.group(1);
                String name = key.equals("musicName") ? "ti" : key.equals("artists") ? "ar" : key.equals("album") ? "al" : key;
                tags.merge(name, m.group(2), (a, b) -> a + "/" + b);
            }
        } else {
            for (String line : text.split("\n")) {
                Matcher m = LRC_TAG.matcher(line.trim());
                if (m.matches()) tags.put(m.group(1).toLowerCase(Locale.ROOT), m.group(2).trim());
            }
        }
        return tags;
    }

    private String songJson(String source, File dir, String id, Map<String, String> tags, boolean detail) {
        StringBuilder json = new StringBuilder("{\"id\":").append(quote(id))
                .append(",\"title\":").append(quote(tags.getOrDefault("ti", "")))
                .append(",\"artists\":[");
        String artists = tags.getOrDefault("ar", "");
        if (!artists.isEmpty()) {
            String[] names = artists.split("\\s*/\\s*");
            for (int i = 0; i < names.length; i++) json.append(i > 0 ? "," : "").append(quote(names[i]));
        }
        json.append("],\"album\":").append(quote(tags.getOrDefault("al", "")))
                .append(",\"duration\":").append(durationMs(tags.get("length")));
        if (detail) {
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                if (!Arrays.asList("ti", "ar", "al", "length").contains(tag.getKey())) {
                    json.append(",").append(quote(tag.getKey())).append(":").append(quote(tag.getValue()));
                }
            }
            if (new File(dir, id + ".jpg").isFile()) {
                json.append(",\"coverUrl\":").append(quote(baseUrl() + source + "/cover/" + id + ".jpg"));
            }
        }
        return json.append("}").toString();
    }

    /** "3:25.50" or "205500" (ms) to milliseconds; 0 when missing. */
    private static long durationMs(String length) {
        if (length == null || length.isBlank()) return 0;
        String[] mmss = length.trim().split(":");
        if (mmss.length == 1) return Long.parseLong(mmss[0]);
        return Math.round((Long.parseLong(mmss[0]) * 60 + Double.parseDouble(mmss[1])) * 1000);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c == '\r') out.append("\\r");
            else if (c == '\t') out.append("\\t");
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LyricSourceServer server = new LyricSourceServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Lyric sources stand-in at " + server.baseUrl() + " serving " + args[1]);
    }
}
