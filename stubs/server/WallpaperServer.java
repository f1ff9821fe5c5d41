// Stands in for the app's backend: the wallpaper, category and settings API and the image storage.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Serves stubs/server/data; wallpapers.json: one wallpaper a line, category_id last. */
public final class WallpaperServer {
    static final int PAGE_SIZE = 12;
    static final Path DATA = Paths.get("stubs/server/data");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/wallpapers", ex -> send(ex, wallpapers(ex.getRequestURI().getRawQuery())));
        for (String name : new String[] {"categories", "settings"}) {
            server.createContext("/api/" + name, ex -> send(ex, Files.readAllBytes(DATA.resolve(name + ".json"))));
        }
        server.createContext("/storage/", ex -> send(ex, Files.readAllBytes(
                DATA.resolve("storage").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName()))));
        server.start();
        return server;
    }

    static byte[] wallpapers(String query) throws IOException {
        int page = Integer.parseInt(param(query, "page", "1"));
        String category = param(query, "category_id", null);
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve("wallpapers.json"))) {
            line = line.replaceAll(",$", "");
            if (line.startsWith("{") && (category == null || line.contains("\"category_id\":" + category + "}"))) items.add(line);
        }
        int last = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<String> slice = items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE));
        return ("{\"data\":[" + String.join(",", slice) + "],\"current_page\":" + page + ",\"last_page\":" + last + "}").getBytes();
    }

    static String param(String query, String name, String fallback) {
        for (String pair : String.valueOf(query).split("&")) if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        return fallback;
    }

    static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Starts on a free port (or args[0]) and prints the base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress().getPort() + "/");
    }
}
