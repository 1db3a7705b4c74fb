/*
 * Stand-in for the app's backend (auth server, address echo, streams, images), which can't be had
 * here. JDK only, on loopback; run it with `java stubs/server/backend/Backend.java [port]` from
 * the project root. Its data are files in stubs/data: the database that the database stand-in
 * also reads (system property otf.database), the catalog (otf.catalog), streams/ and img/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class Backend {
    public static final int DEFAULT_PORT = 18080;
    /** The path and query of each request, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server once; later calls leave the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String path = uri.getPath();
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        try {
            if (path.equals("/app/auth.php") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String pass = database("pass");
                String keyid = form.getOrDefault("keyid", "");
                if (!crc32("@" + pass + keyid + "_" + keyid).equals(form.get("check"))) {
                    send(exchange, 403, "text/plain", "bad check".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, "text/plain; charset=utf-8", xor(read(catalogFile()), pass).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(URI.create(catalogValue("IPDomain")).getPath())) {
                send(exchange, 200, "text/plain", caller.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(data("img", path.substring(5))));
            } else {
                Path stream = data("streams", path.substring(1));
                if (!Files.isRegularFile(stream)) {
                    send(exchange, 404, "text/plain", "no such stream".getBytes(StandardCharsets.UTF_8));
                } else if (!tokenValid(uri.getQuery(), caller)) {
                    send(exchange, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "video/mp2t", Files.readAllBytes(stream));
                }
            }
        } catch (Exception e) {
            send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** token = hash-rnds-lifeTime-time-host, hash = sha1(host + time + lifeTime + key + rnds + host). */
    static boolean tokenValid(String query, String caller) throws Exception {
        Matcher token = Pattern.compile("(?:^|&)token=([0-9a-f]+)-([0-9a-f]+)-(\\d+)-(\\d+)-([^&]+)").matcher(query == null ? "" : query);
        if (!token.find()) return false;
        String rnds = token.group(2), lifeTime = token.group(3), time = token.group(4), host = token.group(5);
        String full = host + time + lifeTime + database("flussonic_key") + rnds + host;
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(full.getBytes(StandardCharsets.UTF_8)));
        return hash.equals(token.group(1)) && Long.parseLong(lifeTime) >= System.currentTimeMillis() / 1000 && host.equals(caller);
    }

    static String crc32(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue());
    }

    /** Each char xor-ed with the key's char at the same place, as the app's xorDecrypt undoes. */
    static String xor(String text, String key) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) out.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
        return out.toString();
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static String database(String key) throws IOException {
        return field(read(Paths.get(System.getProperty("otf.database", "stubs/data/database.json"))), key);
    }

    static String catalogValue(String key) throws IOException {
        return field(read(catalogFile()), key);
    }

    /** A top-level string field of a JSON text (the JDK has no JSON reader). */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static Path catalogFile() {
        return Paths.get(System.getProperty("otf.catalog", "stubs/data/catalog.json"));
    }

    static Path data(String folder, String name) {
        Path base = Paths.get("stubs/data", folder);
        Path file = base.resolve(name).normalize();
        if (!file.startsWith(base)) throw new IllegalArgumentException(name);
        return file;
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
