// Stand-in for the emoji store's server: a small HTTP server over a data folder of JSON files and
// placeholder images (shop info, store page, packages and their files, a user's collection, GIF
// search, sticker lookup by code, ad and analytics reports). Collection changes and reports are
// kept in memory for the life of the server.
package emojistore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EmojiStoreServer {
    private final File dataDir;
    private final HttpServer server;
    private final JsonObject collections;
    private final JsonArray reports = new JsonArray();

    /** Starts on the loopback address; port 0 takes a free port. */
    public EmojiStoreServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.collections = read("collection.json").getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The data folder: the system property emojistore.data, else stubs/emoji-store/data under the working dir. */
    public static File defaultDataDir() {
        return new File(System.getProperty("emojistore.data", "stubs/emoji-store/data"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized JsonArray getReports() {
        return reports.deepCopy();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement read(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, path).toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/files/")) {
                File f = new File(dataDir, path.substring("/files/".length()));
                if (!f.getCanonicalPath().startsWith(dataDir.getCanonicalPath()) || !f.isFile()) {
                    send(ex, 404, "{\"error\":\"no file\"}");
                } else {
                    send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
                }
                return;
            }
            JsonElement answer;
            synchronized (this) {
                answer = route(ex, path, q);
            }
            if (answer == null) {
                send(ex, 404, "{\"error\":\"not found\"}");
            } else {
                send(ex, 200, answer.toString());
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":\"bad request\"}");
        }
    }

    private JsonElement route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/api/shop":
                return read("shop.json");
            case "/api/store": {
                JsonObject store = read("store.json").getAsJsonObject();
                JsonArray packages = new JsonArray();
                for (JsonElement guid : store.getAsJsonArray("packages")) {
                    packages.add(listed(guid.getAsString()));
                }
                store.add("packages", packages);
                // a package banner carries its package as listed
                for (JsonElement b : store.getAsJsonArray("banners")) {
                    JsonObject banner = b.getAsJsonObject();
                    if (banner.has("package")) banner.add("package", listed(banner.get("package").getAsString()));
                }
                return store;
            }
            case "/api/package":
                return pack(q.get("guid"));
            case "/api/collection":
                return resolved(q.get("user"));
            case "/api/collection/has": {
                JsonObject o = new JsonObject();
                o.addProperty("exists", indexIn(q.get("user"), q.get("type"), q.get("id")) >= 0);
                return o;
            }
            case "/api/collection/add": {
                if (content(q.get("type"), q.get("id")) == null) return null;
                if (indexIn(q.get("user"), q.get("type"), q.get("id")) < 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", q.get("type"));
                    item.addProperty("id", q.get("id"));
                    list(q.get("user")).add(item);
                }
                return ok(true);
            }
            case "/api/collection/remove": {
                int i = indexIn(q.get("user"), q.get("type"), q.get("id"));
                if (i >= 0) list(q.get("user")).remove(i);
                return ok(i >= 0);
            }
            case "/api/gifs": {
                JsonArray found = new JsonArray();
                String word = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                for (JsonElement g : read("gifs.json").getAsJsonArray()) {
                    String text = g.getAsJsonObject().get("text").getAsString().toLowerCase(Locale.ROOT);
                    if (!word.isEmpty() && text.contains(word)) found.add(g);
                }
                return found;
            }
            case "/api/sticker":
                return content("emoji", q.get("code"));
            case "/api/report": {
                reports.add(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return ok(true);
            }
            case "/api/reports":
                return reports;
            default:
                return null;
        }
    }

    private JsonObject pack(String guid) throws IOException {
        File f = new File(dataDir, "packages/" + guid + ".json");
        if (guid == null || guid.contains("/") || !f.isFile()) return null;
        return read("packages/" + guid + ".json").getAsJsonObject();
    }

    /** A package as the store page lists it: without its stickers. */
    private JsonObject listed(String guid) throws IOException {
        JsonObject p = pack(guid);
        p.remove("stickers");
        return p;
    }

    private JsonArray list(String user) {
        if (user == null || user.isEmpty()) throw new IllegalArgumentException("user");
        if (!collections.has(user)) collections.add(user, new JsonArray());
        return collections.getAsJsonArray(user);
    }

    private int indexIn(String user, String type, String id) {
        JsonArray items = list(user);
        for (int i = 0; i < items.size(); i++) {
            JsonObject o = items.get(i).getAsJsonObject();
            if (o.get("type").getAsString().equals(type) && o.get("id").getAsString().equals(id)) return i;
        }
        return -1;
    }

    /** The item's details: a sticker (by code, with its package) or a GIF (by id); null if unknown. */
    private JsonObject content(String type, String id) throws IOException {
        if ("gif".equals(type)) {
            for (JsonElement g : read("gifs.json").getAsJsonArray()) {
                if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
            }
        } else if ("emoji".equals(type)) {
            for (JsonElement guid : read("store.json").getAsJsonObject().getAsJsonArray("packages")) {
                for (JsonElement s : pack(guid.getAsString()).getAsJsonArray("stickers")) {
                    JsonObject sticker = s.getAsJsonObject();
                    if (sticker.get("code").getAsString().equals(id)) {
                        sticker.addProperty("packageId", guid.getAsString());
                        return sticker;
                    }
                }
            }
        }
        return null;
    }

    private JsonArray resolved(String user) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(user)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject c = content(item.get("type").getAsString(), item.get("id").getAsString());
            if (c != null) {
                item.add("content", c);
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject ok(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone: [port (default 8765)] [data folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        EmojiStoreServer s = new EmojiStoreServer(port, data);
        System.out.println("Emoji store stand-in on " + s.getBaseUrl() + " serving " + data.getAbsolutePath());
    }
}
