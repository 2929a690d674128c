// A stand-in for the app's backend, which can't be had here. It builds every answer from the
// picture files in its data folder: NAME/<n>.png (+ <n>_thumb.png) for the frame and wallpaper
// lists, stickers/<id>_<title>/icon.png and stickers/<id>_<title>/<n>.png for the stickers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API from the loopback address on a port the system picks; start() returns the
 * base URL and must run before any request, because url() puts that base into every image link.
 * Each request is routed by its path after the prefix: files/ sends back one PNG, the two sticker
 * names list the categories or one category's stickers, and any other word-only name of a data
 * folder except stickers lists that folder's numbered pictures. Every list is wrapped as JSON with
 * a status field, which is 0 only when the requested sticker category is not found.
 */
public final class BackendServer {
    private static final String PREFIX = "/newyear4jkt/api/";
    private static final Pattern NUMBERED = Pattern.compile("(\\d{1,9})\\.png");
    private static final Pattern CATEGORY = Pattern.compile("(\\d{1,9})_(.+)");
    private static final Pattern CAT_ID = Pattern.compile("(?:^|&)stickers_cat_id=(\\d{1,9})(?:&|$)");

    private final File dataDir;
    private HttpServer server;
    private String base;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        server.createContext("/", this::handle);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rest = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            String name = rest.replaceAll("/+$", "");
            if (rest.startsWith("files/")) {
                File file = new File(dataDir, rest.substring("files/".length()));
                if (rest.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            } else if (name.equals("app_stickers_categories")) {
                List<String> items = new ArrayList<>();
                for (Matcher c : categories()) {
                    items.add("{\"id\":" + Integer.parseInt(c.group(1)) + ",\"title\":" + quote(c.group(2))
                            + ",\"image\":" + url("stickers/" + c.group() + "/icon.png") + "}");
                }
                sendJson(exchange, 1, items);
            } else if (name.equals("app_sticker_add")) {
                String query = exchange.getRequestURI().getRawQuery();
                Matcher id = CAT_ID.matcher(query == null ? "" : query);
                int wanted = id.find() ? Integer.parseInt(id.group(1)) : -1;
                Matcher c = categories().stream().filter(m -> Integer.parseInt(m.group(1)) == wanted)
                        .findFirst().orElse(null);
                List<String> items = new ArrayList<>();
                for (int n : c == null ? List.<Integer>of() : numbers(new File(dataDir, "stickers/" + c.group()))) {
                    items.add("{\"id\":" + n + ",\"image\":" + url("stickers/" + c.group() + "/" + n + ".png")
                            + ",\"title\":" + quote(c.group(2) + " " + n) + "}");
                }
                sendJson(exchange, c == null ? 0 : 1, items);
            } else if (name.matches("\\w+") && !name.equals("stickers") && new File(dataDir, name).isDirectory()) {
                List<String> items = new ArrayList<>();
                for (int n : numbers(new File(dataDir, name))) {
                    items.add("{\"id\":" + n + ",\"image\":" + url(name + "/" + n + ".png")
                            + ",\"thumbnail_image\":" + url(name + "/" + n + "_thumb.png") + "}");
                }
                sendJson(exchange, 1, items);
            } else {
                send(exchange, 404, "text/plain", ("unknown request: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** Matchers of CATEGORY over the names of the stickers/<id>_<title> folders, sorted by id. */
    private List<Matcher> categories() {
        String[] names = new File(dataDir, "stickers").list();
        List<Matcher> found = new ArrayList<>();
        for (String n : names == null ? new String[0] : names) {
            Matcher m = CATEGORY.matcher(n);
            if (m.matches() && new File(dataDir, "stickers/" + n).isDirectory()) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingInt(m -> Integer.parseInt(m.group(1))));
        return found;
    }

    /** The sorted numbers n of the files named <n>.png in a folder. */
    private static List<Integer> numbers(File folder) {
        String[] names = folder.list();
        return Arrays.stream(names == null ? new String[0] : names).map(NUMBERED::matcher)
                .filter(Matcher::matches).map(m -> Integer.parseInt(m.group(1))).sorted().toList();
    }

    private String url(String relativePath) {
        return quote(base + "files/" + relativePath);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendJson(HttpExchange exchange, int status, List<String> items) throws IOException {
        String body = "{\"status\":" + status + ",\"result\":[" + String.join(",", items) + "]}";
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
