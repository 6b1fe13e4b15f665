/*
 * Stand-in for the wallpaper API server at http://api.example/, which can't be reached here.
 * A small working replacement written from the app's calls (Api/ApiInterface.java and the image
 * URLs the app derives): it answers GET /public/api5 (categories_list, images, tags_list,
 * tags_images) from the catalog in stubs/server/catalog.tsv, and serves every wallpaper as a
 * JPEG made on the fly, one solid colour per wallpaper, at the size that its URL asks for.
 * The JVM reaches it through the hosts file beside it (-Djdk.net.hosts.file), which names
 * api.example as this machine.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallpaperApiServer {
    public static final String BASE_URL = "http://api.example/";
    public static final String CATALOG = "stubs/server/catalog.tsv";
    public static final int ORIGINAL_WIDTH = 1440, ORIGINAL_HEIGHT = 2560;

    /** One line of the catalog. */
    public static class Wallpaper {
        public final int picid;
        public final String picname, category, date;
        public final List<String> tags;
        public final int downloads;

        Wallpaper(String line) {
            String[] fields = line.split("\t");
            picid = Integer.parseInt(fields[0]);
            picname = fields[1];
            category = fields[2];
            tags = Arrays.asList(fields[3].split(","));
            date = fields[4];
            downloads = Integer.parseInt(fields[5]);
        }
    }

    private static final Pattern SIZED = Pattern.compile("/download/(.+)-(\\d+)x(\\d+)\\.jpg");
    private static final Pattern ORIGINAL = Pattern.compile("/wallpapers/(.+)\\.jpg");
    private static final Pattern THUMB = Pattern.compile("/walls/thumb/(.+)\\.jpg");

    private final List<Wallpaper> catalog = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Gson gson = new Gson();

    public WallpaperApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(CATALOG), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                catalog.add(new Wallpaper(line));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
    }

    /** Starts a server on port 80, where http://api.example/ points. */
    public static WallpaperApiServer start() throws IOException {
        WallpaperApiServer server = new WallpaperApiServer(80);
        server.server.start();
        return server;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Wallpaper> getCatalog() {
        return catalog;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/public/api5")) {
            send(exchange, 200, "application/json", gson.toJson(api(query(exchange))).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher sized = SIZED.matcher(path), original = ORIGINAL.matcher(path), thumb = THUMB.matcher(path);
        Wallpaper wallpaper = null;
        int width = 0, height = 0;
        if (sized.matches()) {
            wallpaper = find(sized.group(1));
            width = Integer.parseInt(sized.group(2));
            height = Integer.parseInt(sized.group(3));
        } else if (original.matches()) {
            wallpaper = find(original.group(1));
            width = ORIGINAL_WIDTH;
            height = ORIGINAL_HEIGHT;
        } else if (thumb.matches()) {
            wallpaper = find(thumb.group(1));
            width = 200;
            height = 300;
        }
        if (wallpaper == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/jpeg", jpeg(colour(wallpaper), width, height));
    }

    /** The answer to one /public/api5 request, computed from the catalog. */
    Map<String, Object> api(Map<String, String> query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String req = String.valueOf(query.get("req"));
        if (req.equals("categories_list")) {
            Set<String> names = new LinkedHashSet<>();
            for (Wallpaper wallpaper : catalog) {
                names.add(wallpaper.category);
            }
            List<Map<String, String>> categories = new ArrayList<>();
            for (String name : names) {
                Map<String, String> category = new LinkedHashMap<>();
                category.put("CATID", String.valueOf(categories.size() + 1));
                category.put("CATNAME", name);
                categories.add(category);
            }
            answer.put("status", 1);
            answer.put("categories_list", categories);
        } else if (req.equals("tags_list")) {
            Set<String> names = new LinkedHashSet<>();
            for (Wallpaper wallpaper : catalog) {
                names.addAll(wallpaper.tags);
            }
            List<Map<String, String>> tags = new ArrayList<>();
            for (String name : names) {
                tags.add(Collections.singletonMap("TAGNAME", name));
            }
            answer.put("status", 1);
            answer.put("tags_list", tags);
        } else if (req.equals("images") || req.equals("tags_images")) {
            List<Wallpaper> chosen = new ArrayList<>();
            for (Wallpaper wallpaper : catalog) {
                boolean wanted = req.equals("images")
                        ? !query.containsKey("category") || wallpaper.category.equals(query.get("category"))
                        : wallpaper.tags.contains(query.get("tag"));
                if (wanted) {
                    chosen.add(wallpaper);
                }
            }
            Collections.sort(chosen, "Popular".equals(query.get("order_by")) ? MOST_DOWNLOADED : NEWEST);
            List<Map<String, String>> images = new ArrayList<>();
            int records = number(query.get("records")), page = number(query.get("page"));
            for (int i = (page - 1) * records; page > 0 && i >= 0 && i < Math.min(chosen.size(), page * records); i++) {
                images.add(json(chosen.get(i)));
            }
            answer.put("status", images.isEmpty() ? 0 : 1);
            if (!images.isEmpty()) {
                answer.put("images", images);
            }
        } else {
            answer.put("status", 0);
        }
        return answer;
    }

    private static final Comparator<Wallpaper> NEWEST = new Comparator<Wallpaper>() {
        @Override
        public int compare(Wallpaper a, Wallpaper b) {
            return b.date.compareTo(a.date);
        }
    };

    private static final Comparator<Wallpaper> MOST_DOWNLOADED = new Comparator<Wallpaper>() {
        @Override
        public int compare(Wallpaper a, Wallpaper b) {
            return Integer.compare(b.downloads, a.downloads);
        }
    };

    private static Map<String, String> json(Wallpaper wallpaper) {
        Map<String, String> image = new LinkedHashMap<>();
        image.put("picid", String.valueOf(wallpaper.picid));
        image.put("dir", wallpaper.category);
        image.put("picname", wallpaper.picname);
        image.put("thumbM", BASE_URL + "walls/thumb/" + wallpaper.picname + ".jpg");
        image.put("thumbD", BASE_URL + "walls/thumb/" + wallpaper.picname + ".jpg");
        image.put("imageP", BASE_URL + "wallpapers/" + wallpaper.picname + ".jpg");
        return image;
    }

    private Wallpaper find(String picname) {
        for (Wallpaper wallpaper : catalog) {
            if (wallpaper.picname.equals(picname)) {
                return wallpaper;
            }
        }
        return null;
    }

    /** The solid colour of a wallpaper, fixed by its picid. */
    public static Color colour(Wallpaper wallpaper) {
        return Color.getHSBColor((wallpaper.picid * 0.618034f) % 1f, 0.6f, 0.85f);
    }

    private static byte[] jpeg(Color colour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        Arrays.fill(row, colour.getRGB());
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
