// Stand-in for the app's server, which can't be had here: serves the API of connection.API and
// the skin images on localhost from skinserver/skins.json and the 64x64 skin PNGs beside it. It
// counts views (when the app says the opening is eligible) and downloads, keeps one rating per
// device and skin and recomputes the average, and answers "failed" for an unknown id. Its state
// lives in memory for the run. Alone: see README.md.
package skinserver;

import com.google.gson.Gson;
import com.rallarix.killerskin.model.Category;
import com.rallarix.killerskin.model.Rating;
import com.rallarix.killerskin.model.Tag;
import com.rallarix.killerskin.model.Wallpaper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SkinServer {

    static class Skin {
        Wallpaper wallpaper;
        List<Tag> tags;
        List<Category> categories;
    }

    private final Gson gson = new Gson();
    private final File dir;
    private final Map<Long, Skin> skins = new LinkedHashMap<>();
    // by device serial and skin id
    private final Map<String, Rating> ratings = new HashMap<>();
    private final HttpServer http;

    public SkinServer(File dir, int port) throws IOException {
        this.dir = dir;
        try (FileReader reader = new FileReader(new File(dir, "skins.json"))) {
            for (Skin skin : gson.fromJson(reader, Skin[].class)) skins.put(skin.wallpaper.id, skin);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "image/png";
        if (path.equals("/services/getWallpaperDetails")) {
            body = json(details(query));
            type = "application/json";
        } else if (path.equals("/services/submitRating")) {
            body = json(rate(gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Rating.class)));
            type = "application/json";
        } else if (path.equals("/services/download")) {
            body = json(download(query));
            type = "application/json";
        } else if (path.startsWith("/uploads/skin/")) {
            body = texture(path.substring("/uploads/skin/".length()));
        } else if (path.startsWith("/uploads/preview/")) {
            body = preview(path.substring("/uploads/preview/".length()));
        } else if (path.startsWith("/skin/")) {
            body = byName(path.substring("/skin/".length()));
        } else {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private Map<String, Object> details(Map<String, String> query) {
        Skin skin = skins.get(id(query.get("id")));
        if (skin == null) return status("failed");
        if ("1".equals(query.get("eligible_to_view"))) skin.wallpaper.total_view++;
        Map<String, Object> response = status("success");
        response.put("wallpaper", skin.wallpaper);
        response.put("rating", ratings.get(query.get("serial") + "/" + skin.wallpaper.id));
        response.put("tags", skin.tags);
        response.put("categories", skin.categories);
        return response;
    }

    private Map<String, Object> rate(Rating rating) {
        Skin skin = rating == null ? null : skins.get(rating.wallpaper_id);
        if (skin == null) return status("failed");
        Wallpaper wallpaper = skin.wallpaper;
        Rating old = ratings.put(rating.serial + "/" + rating.wallpaper_id, rating);
        double sum = wallpaper.avg_rate * wallpaper.total_rate + rating.rating - (old == null ? 0 : old.rating);
        if (old == null) wallpaper.total_rate++;
        wallpaper.avg_rate = sum / wallpaper.total_rate;
        Map<String, Object> response = status("success");
        response.put("rating", rating);
        return response;
    }

    private Map<String, Object> download(Map<String, String> query) {
        Skin skin = skins.get(id(query.get("id")));
        if (skin == null) return status("failed");
        skin.wallpaper.total_download++;
        return status("success");
    }

    // the skin's PNG in the data folder; the name alone, so no path leaves it
    private File file(String image) {
        return new File(dir, new File(image).getName());
    }

    private byte[] texture(String image) throws IOException {
        File file = file(image);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private byte[] byName(String name) throws IOException {
        for (Skin skin : skins.values()) {
            if (skin.wallpaper.name.equals(name)) return texture(skin.wallpaper.image);
        }
        return null;
    }

    // the skin seen from the front, eight times its size: head, body, arms and legs from the texture
    private byte[] preview(String image) throws IOException {
        File file = file(image);
        if (!file.isFile()) return null;
        BufferedImage texture = ImageIO.read(file);
        BufferedImage front = new BufferedImage(16, 32, BufferedImage.TYPE_INT_ARGB);
        int[][] parts = {{8, 8, 8, 8, 4, 0}, {20, 20, 8, 12, 4, 8}, {44, 20, 4, 12, 0, 8},
                {36, 52, 4, 12, 12, 8}, {4, 20, 4, 12, 4, 20}, {20, 52, 4, 12, 8, 20}};
        for (int[] p : parts) {
            front.getGraphics().drawImage(texture.getSubimage(p[0], p[1], p[2], p[3]), p[4], p[5], null);
        }
        BufferedImage scaled = new BufferedImage(128, 256, BufferedImage.TYPE_INT_ARGB);
        scaled.getGraphics().drawImage(front, 0, 0, 128, 256, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        return out.toByteArray();
    }

    private static long id(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status", status);
        return response;
    }

    private byte[] json(Object value) {
        return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SkinServer server = new SkinServer(new File(args.length > 1 ? args[1] : "stubs/skinserver"), port);
        System.out.println("Skin server on http://localhost:" + server.getPort() + "/");
    }
}
