package stub.lanseparation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the computer-side vocal separation service that LyricBox's LanSeparationClient talks
 * to (no model and no outside server here): a loopback HTTP server speaking the client's protocol.
 * <ul>
 *   <li>{@code GET /api/health} → {@code {"ok":true,"modelPresent":…,"device":"cpu","apiVersion":…}};</li>
 *   <li>{@code POST /api/upload} (raw audio body, {@code X-Filename}) → {@code {"id":…,"duration":s}}; the
 *       audio is decoded with javax.sound (WAV/AIFF/AU PCM) and kept in memory at 44.1 kHz;</li>
 *   <li>{@code POST /api/separate?id=&start=&overlap=} → the 5-s segment from {@code start} with up to
 *       {@code overlap} s of context on each side, and the URLs of its two tracks;</li>
 *   <li>{@code GET /api/stems/<n>/vocals.wav} and {@code …/accompaniment.wav} → 44.1 kHz stereo 16-bit WAVs.</li>
 * </ul>
 * The split is plain mid/side work: vocals = the centre (L+R)/2 on both channels, accompaniment = what
 * is left of each channel (L−mid, R−mid), so the two tracks add up to the upload again. Every request
 * must carry {@code X-LunaBeat-Token} when a pairing code is set; otherwise 401 {@code {"error":"配对码错误"}}.
 *
 * <p>Run: {@code java stubs/lan-separation/src/main/java/stub/lanseparation/LanSeparationServer.java [port] [pairing code]},
 * then set the app's address to the printed {@code http://127.0.0.1:<port>} and the pairing code.
 */
public final class LanSeparationServer implements AutoCloseable {
    private static final int RATE = 44_100;
    private static final int MAX_UPLOADS = 4;
    private static final int MAX_STEMS = 24;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final String token;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, float[][]> uploads = bounded(MAX_UPLOADS);
    private final Map<String, byte[]> stems = bounded(MAX_STEMS);
    /** What the health check reports; a server without a model or on API 1 is not usable by the app. */
    public volatile boolean modelPresent = true;
    public volatile int apiVersion = 2;

    private LanSeparationServer(int port, String token) throws IOException {
        this.token = token == null ? "" : token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", exchange -> {
            try {
                handle(exchange);
            } catch (IOException aborted) {
                // The client cancels calls in flight on a seek or stop.
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1 ({@code port} 0 picks a free one); a blank {@code token} accepts any request. */
    public static LanSeparationServer start(int port, String token) throws IOException {
        return new LanSeparationServer(port, token);
    }

    /** The address to type into the app (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        if (!token.isEmpty() && !token.equals(exchange.getRequestHeaders().getFirst("X-LunaBeat-Token"))) {
            error(exchange, 401, "配对码错误");
            return;
        }
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && path.equals("/api/health")) {
            json(exchange, String.format(Locale.US,
                    "{\"ok\":true,\"modelPresent\":%b,\"device\":\"cpu\",\"apiVersion\":%d}", modelPresent, apiVersion));
        } else if ("POST".equals(method) && path.equals("/api/upload")) {
            upload(exchange, body);
        } else if ("POST".equals(method) && path.equals("/api/separate")) {
            separate(exchange, query(exchange.getRequestURI().getRawQuery()));
        } else if ("GET".equals(method) && path.startsWith("/api/stems/")) {
            byte[] wav;
            synchronized (stems) {
                wav = stems.get(path.substring("/api/stems/".length()));
            }
            if (wav == null) {
                error(exchange, 404, "音轨已过期");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            send(exchange, 200, wav);
        } else {
            error(exchange, 404, "未知请求");
        }
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        float[][] channels;
        try {
            channels = decode(body);
        } catch (Exception unsupported) {
            error(exchange, 415, "无法解码上传的音频：" + unsupported.getMessage());
            return;
        }
        String id = "u" + ids.incrementAndGet();
        synchronized (uploads) {
            uploads.put(id, channels);
        }
        json(exchange, String.format(Locale.US, "{\"id\":\"%s\",\"duration\":%.3f}", id, channels[0].length / (double) RATE));
    }

    private void separate(HttpExchange exchange, Map<String, String> query) throws IOException {
        float[][] audio;
        synchronized (uploads) {
            audio = uploads.get(query.getOrDefault("id", ""));
        }
        String startText = query.getOrDefault("start", "");
        if (audio == null || !startText.matches("\\d+(\\.\\d+)?")) {
            error(exchange, 404, "未找到上传的音频");
            return;
        }
        double total = audio[0].length / (double) RATE;
        double start = Double.parseDouble(startText);
        double overlap = Double.parseDouble(query.getOrDefault("overlap", "0"));
        double duration = Math.max(0.0, Math.min(5.0, total - start));
        double left = Math.min(overlap, start);
        double right = Math.max(0.0, Math.min(overlap, total - start - duration));
        int from = (int) Math.round((start - left) * RATE);
        int to = Math.min(audio[0].length, (int) Math.round((start + duration + right) * RATE));
        int frames = Math.max(0, to - from);
        short[] vocals = new short[frames * 2];
        short[] accompaniment = new short[frames * 2];
        for (int i = 0; i < frames; i++) {
            float l = audio[0][from + i];
            float r = audio[1][from + i];
            float mid = (l + r) / 2f;
            vocals[i * 2] = pcm(mid);
            vocals[i * 2 + 1] = pcm(mid);
            accompaniment[i * 2] = pcm(l - mid);
            accompaniment[i * 2 + 1] = pcm(r - mid);
        }
        String key = String.valueOf(ids.incrementAndGet());
        synchronized (stems) {
            stems.put(key + "/vocals.wav", wav(vocals));
            stems.put(key + "/accompaniment.wav", wav(accompaniment));
        }
        json(exchange, String.format(Locale.US,
                "{\"start\":%s,\"duration\":%.3f,\"audioStart\":%.3f,\"leftContext\":%.3f,\"rightContext\":%.3f,"
                        + "\"vocalsUrl\":\"/api/stems/%s/vocals.wav\",\"accompanimentUrl\":\"/api/stems/%s/accompaniment.wav\"}",
                startText, duration, start - left, left, right, key, key));
    }

    /** The upload as two channels of floats at 44.1 kHz (mono is used for both; rates are linearly resampled). */
    private static float[][] decode(byte[] bytes) throws Exception {
        try (AudioInputStream source = AudioSystem.getAudioInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes)))) {
            AudioFormat in = source.getFormat();
            int channels = in.getChannels();
            AudioFormat pcm = new AudioFormat(in.getSampleRate(), 16, channels, true, false);
            byte[] raw;
            try (InputStream converted = AudioSystem.getAudioInputStream(pcm, source)) {
                raw = converted.readAllBytes();
            }
            ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
            int frames = raw.length / (2 * channels);
            float[][] out = new float[2][frames];
            for (int i = 0; i < frames; i++) {
                out[0][i] = buffer.getShort((i * channels) * 2) / 32768f;
                out[1][i] = buffer.getShort((i * channels + Math.min(1, channels - 1)) * 2) / 32768f;
            }
            return in.getSampleRate() == RATE ? out : resample(out, in.getSampleRate());
        }
    }

    private static float[][] resample(float[][] in, float rate) {
        int frames = (int) ((long) in[0].length * RATE / rate);
        float[][] out = new float[2][frames];
        for (int c = 0; c < 2; c++) {
            for (int i = 0; i < frames; i++) {
                double at = i * rate / RATE;
                int j = Math.min((int) at, in[c].length - 1);
                int k = Math.min(j + 1, in[c].length - 1);
                out[c][i] = (float) (in[c][j] + (in[c][k] - in[c][j]) * (at - j));
            }
        }
        return out;
    }

    private static short pcm(float value) {
        return (short) Math.round(Math.max(-1f, Math.min(1f, value)) * 32767f);
    }

    /** A 44.1 kHz stereo 16-bit PCM WAV of interleaved samples. */
    private static byte[] wav(short[] samples) {
        ByteBuffer out = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 2)
                .putInt(RATE).putInt(RATE * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length * 2);
        for (short sample : samples) out.putShort(sample);
        return out.array();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, ("{\"error\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A map that forgets its oldest entries past {@code max}. */
    private static <V> Map<String, V> bounded(int max) {
        return new LinkedHashMap<String, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                return size() > max;
            }
        };
    }

    public static void main(String[] args) throws IOException {
        LanSeparationServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8767, args.length > 1 ? args[1] : "");
        System.out.println("LAN separation stand-in on " + server.baseUrl());
    }
}
