/*
 * Stand-in for the platform's API server, which is not part of this project: a small working
 * replacement on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 only. Its state lives in
 * memory (a Gson JsonObject, see state()), loaded at start from stubs/server/seed.json; every
 * answer is computed from that state and the request (see Routes).
 *
 * Protocol: POST /<path> with a multipart form (a text field "data" holding a JSON object, plus
 * optional file parts) and the login cookie "KT-TOKEN=<token>"; the reply is
 * {"error":"0","message":"…","data":{…}}. Uploaded files come back by GET /attachs/<name>; any
 * other name under attachs/ ending in .png/.jpg/.jpeg/.gif gets a small generated picture, .wav a
 * short silence. Any other GET gets a small HTML page naming its path, for the app's web pages.
 *
 * Alone: java -cp target/test-classes:<gson jar> stubserver.StubServer [port (8080)] [seed path]
 * In a test: new StubServer(0) (any free port), start(), getPort(), state(), stop().
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final JsonObject state;
    private final Routes routes;
    /** Uploaded files by their name under attachs/. */
    final Map<String, byte[]> files = new HashMap<>();

    /** Loads stubs/server/seed.json (relative to the working directory) and binds port (0 = any free port). */
    public StubServer(int port) {
        this(port, DEFAULT_SEED);
    }

    public StubServer(int port, String seedPath) {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            state = JsonParser.parseString(seed).getAsJsonObject();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes = new Routes(this);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * The live state: member, tokens, trades, app, extend, messages, hongbaos, addrs, cates, staff,
     * collects, shop_photos, orders. Requests are served one at a time while holding its lock.
     */
    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        server.start();
        System.out.println("API stub server on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if ("POST".equals(method)) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
                String json;
                synchronized (state) {
                    json = routes.post(path.replaceFirst("^/+", ""), base,
                            ex.getRequestHeaders().getFirst("Cookie"),
                            ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/attachs/")) {
                String name = path.substring("/attachs/".length());
                byte[] bytes;
                synchronized (state) {
                    bytes = files.get(name);
                }
                if (bytes == null) {
                    bytes = generated(name);
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(name), bytes);
                }
            } else {
                String query = ex.getRequestURI().getRawQuery();
                String title = escape(path + (query == null ? "" : "?" + query));
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>Page of the stand-in API server.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String contentType(String name) {
        switch (extension(name)) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "wav": return "audio/wav";
            case "amr": return "audio/amr";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }

    /** A 48x48 picture in a colour taken from the name (decoders sniff the PNG whatever the extension), or a silent WAV. */
    static byte[] generated(String name) {
        String ext = extension(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        }
        if (ext.equals("wav")) {
            int samples = 4000; // half a second, 8 kHz, 8-bit mono
            int[] header = {0x46464952, 36 + samples, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 8000, 0x00080001,
                    0x61746164, samples};
            for (int word : header) {
                for (int i = 0; i < 4; i++) {
                    out.write(word >>> (8 * i));
                }
            }
            for (int i = 0; i < samples; i++) {
                out.write(0x80);
            }
            return out.toByteArray();
        }
        return null;
    }

    /** One part of a multipart body: its field name, its file name (null for a text field) and its bytes. */
    record Part(String name, String filename, byte[] bytes) {
        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Splits a multipart/form-data body at its boundary; an empty list for any other content type. */
    static List<Part> parseMultipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher m = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (m == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || !m.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + (m.group(1) != null ? m.group(1) : m.group(2))).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfDelimiter = ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, crlfDelimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String disposition = headers.getOrDefault("content-disposition", "");
            Matcher name = NAME.matcher(disposition);
            Matcher filename = FILENAME.matcher(disposition);
            if (name.find()) {
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.add(new Part(name.group(1), filename.find() ? filename.group(1) : null, content));
            }
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
