// Stand-in for the app's server (stubs/server): a small loopback HTTP server that answers the app's
// GET endpoints (see ApiEndpoint templates) by computing JSON from the made-up catalogue in
// stubs/server/data. Plain JDK HttpServer + Gson; all state lives in the instance.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import stubserver.Catalogue.*;

public final class StandInServer {
    static final int PAGE = 24, COMMENT_PAGE = 10;
    private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Catalogue cat;

    private StandInServer(int port, File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int bound = server.getAddress().getPort();
        cat = new Catalogue(dataDir, "http://127.0.0.1:" + bound + "/");
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port with the data in dataDir; state is fresh from the files. */
    public static StandInServer start(int port, File dataDir) {
        try {
            return new StandInServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server could not start on port " + port, e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return cat.base; }

    /** The parameters of the last device registration for uid, or null. */
    public synchronized Map<String, String> device(String uid) { return cat.devices.get(uid); }

    /** The purchases reported so far, each with its parameters and the buyer's e-mail. */
    public synchronized List<Map<String, String>> purchases() { return new ArrayList<>(cat.purchases); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer s = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in server listening on " + s.baseUrl() + " (data: " + dir.getAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            List<String> seg = new ArrayList<>();
            for (String s : (rawPath == null ? "" : rawPath).split("/")) if (!s.isEmpty()) seg.add(decode(s));
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (seg.size() == 2 && seg.get(0).equals("img") && seg.get(1).endsWith(".png")) {
                send(ex, 200, "image/png", png(seg.get(1)));
                return;
            }
            if (seg.size() == 2 && seg.get(0).equals("media") && seg.get(1).endsWith(".mp4")
                    && cat.videoByHash.containsKey(seg.get(1).substring(0, seg.get(1).length() - 4))) {
                send(ex, 200, "video/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = route(seg, q);
            }
            if (answer == null) sendJson(ex, 404, error(404, "unknown path: " + rawPath));
            else sendJson(ex, 200, answer);
        } catch (Exception e) {
            sendJson(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", OUT.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Query values arrive URL-encoded or raw; raw non-ASCII bytes reach us as ISO-8859-1 chars. */
    static String decode(String raw) {
        String s = raw;
        if (s.chars().anyMatch(c -> c >= 0x80) && s.chars().allMatch(c -> c <= 0xFF))
            s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;   // a raw '%' that is not an escape
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    static int intOr(String v, int def) {
        try { return v == null || v.isBlank() ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    static Double dbl(String v) {
        try { return v == null || v.isBlank() ? null : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return null; }
    }

    static int page(Map<String, String> q) { return Math.max(1, intOr(q.get("page"), 1)); }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject status(int code) { JsonObject o = new JsonObject(); o.addProperty("status", code); return o; }

    static JsonObject error(int code, String message) { JsonObject o = status(code); o.addProperty("message", message); return o; }

    static JsonObject ok(String message) { return error(200, message); }

    static <T> JsonArray array(List<T> items, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }

    static JsonObject list(List<? extends JsonElement> items, String key) {
        JsonObject o = status(200);
        o.addProperty("message", "");
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        o.add(key, a);
        return o;
    }

    // ------------------------------------------------------------------ routing

    private JsonObject route(List<String> s, Map<String, String> q) {
        int n = s.size();
        String a = n > 0 ? s.get(0) : "", b = n > 1 ? s.get(1) : "", c = n > 2 ? s.get(2) : "";
        switch (a) {
            case "categories":
                if (n == 2 && b.equals("tree")) return categoriesTree(q);
                if (n == 3 && c.equals("products")) return productList(productsInCategory(intOr(b, -1)), q);
                if (n == 3 && c.equals("bundles")) return categoryBundles(intOr(b, -1), q);
                return null;
            case "sources": return n == 1 ? sourceList(q) : null;
            case "banner": return n == 1 ? banner(q) : null;
            case "bundles":
                if (n == 1) return bundleList(0, q);
                if (n == 2) return bundleDetail(intOr(b, -1));
                if (n == 3 && c.equals("products")) return bundleProducts(intOr(b, -1), q);
                return null;
            case "search":
                if (n == 1) return search(q);
                if (n == 2 && b.equals("suggest")) return suggest(q);
                return null;
            case "products": return n >= 2 ? product(intOr(b, -1), n == 2 ? "" : c, q, n <= 3) : null;
            case "instances": return n >= 2 ? instance(intOr(b, -1), n == 2 ? "" : c, q, n <= 3) : null;
            case "hash": return n == 2 ? translateHash(b) : null;
            case "comments":
                if (n == 3 && c.equals("replies")) return replyList(intOr(b, -1), q);
                if (n == 2 && b.equals("set")) return setComment(q);
                if (n == 2 && b.equals("reply")) return replyComment(q);
                if (n == 2 && b.equals("vote")) return vote(q, q.get("comment"), false);
                return null;
            case "replies": return n == 2 && b.equals("vote") ? vote(q, q.get("reply"), true) : null;
            case "user": return n == 2 ? user(b, q) : null;
            case "device": return n == 2 && b.equals("register") ? registerDevice(q) : null;
            case "update": return n == 1 ? update(q) : null;
            case "purchase": return n == 2 && b.equals("subscription") ? purchase(q) : null;
            case "etc":
                if (n == 5 && s.get(1).equals("api") && s.get(2).equals("videoshow") && s.get(3).equals("videohash")) return videoInfo(s.get(4));
                return null;
            default: return null;
        }
    }

    // ------------------------------------------------------------------ categories, sources, banner

    private JsonObject categoriesTree(Map<String, String> q) {
        if (cat.treeHash.equals(q.get("hash"))) return status(200);
        JsonObject o = new JsonObject();
        o.addProperty("hash", cat.treeHash);
        o.add("tree", cat.treeJson(cat.roots));
        return o;
    }

    private JsonObject sourceList(Map<String, String> q) {
        if (cat.sourceHash.equals(q.get("hash"))) return status(200);
        JsonObject o = new JsonObject();
        o.addProperty("hash", cat.sourceHash);
        o.add("list", cat.sourcesJson());
        return o;
    }

    /** Best banner for placement: same category, then its root category, then category 0 (any). */
    private JsonObject banner(Map<String, String> q) {
        String placement = q.getOrDefault("placement", "");
        int category = intOr(q.get("category"), 0);
        Category root = cat.root(cat.categories.get(category));
        Banner best = null;
        int bestRank = 0;
        for (Banner b : cat.banners) {
            if (!b.placement.equals(placement)) continue;
            int rank = b.category == category && category != 0 ? 3 : root != null && b.category == root.id ? 2 : b.category == 0 ? 1 : 0;
            if (rank > bestRank) { best = b; bestRank = rank; }
        }
        if (best == null) return error(404, "no banner for placement " + placement);
        String size = q.getOrDefault("size", "").replaceAll("[^A-Za-z0-9_-]", "");
        JsonObject b = new JsonObject();
        b.addProperty("image", cat.base + best.image + (size.isEmpty() ? "" : "-" + size) + ".png");
        b.addProperty("show_self", best.show_self);
        b.addProperty("sms", Catalogue.orEmpty(best.sms));
        b.addProperty("smsBody", Catalogue.orEmpty(best.smsBody));
        b.addProperty("phone", Catalogue.orEmpty(best.phone));
        b.addProperty("url", Catalogue.orEmpty(best.url));
        b.addProperty("url_package_name", Catalogue.orEmpty(best.url_package_name));
        b.addProperty("slug", best.slug);
        JsonObject o = status(200);
        o.add("banner", b);
        return o;
    }

    // ------------------------------------------------------------------ bundles

    private JsonObject bundleJson(Bundle b, int limit) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("slug", b.slug);
        o.addProperty("title", b.title);
        o.addProperty("box_layout", b.box_layout);
        o.addProperty("link_type", b.link_type);
        o.addProperty("link_url", Catalogue.orEmpty(b.link_url));
        o.addProperty("link_internal_url", Catalogue.orEmpty(b.link_internal_url));
        o.addProperty("link_package_name", Catalogue.orEmpty(b.link_package_name));
        o.addProperty("box_background_color", Catalogue.orEmpty(b.box_background_color));
        o.addProperty("box_background_image_is_large", b.box_background_image_is_large);
        o.addProperty("box_background_image_large", cat.base + b.image + "-l.png");
        o.addProperty("box_background_image_small", cat.base + b.image + "-s.png");
        o.addProperty("box_background_image_medium", cat.base + b.image + "-m.png");
        List<Product> items = bundleItems(b);
        o.add("items", array(limit > 0 ? items.subList(0, Math.min(limit, items.size())) : items, cat::productJson));
        return o;
    }

    private List<Product> bundleItems(Bundle b) {
        List<Product> l = new ArrayList<>();
        for (int id : b.items) if (cat.productById.containsKey(id)) l.add(cat.productById.get(id));
        return l;
    }

    /** limit = products per bundle (empty: all), count = bundles per page (empty: 8). */
    private JsonObject bundleList(int category, Map<String, String> q) {
        int limit = intOr(q.get("limit"), 0), count = Math.max(1, intOr(q.get("count"), 8));
        List<Bundle> l = new ArrayList<>();
        for (Bundle b : cat.bundles) if (b.category == category) l.add(b);
        return list(slice(l, page(q), count).stream().map(b -> bundleJson(b, limit)).toList(), "list");
    }

    private JsonObject categoryBundles(int category, Map<String, String> q) {
        if (!cat.categories.containsKey(category)) {
            JsonObject o = error(404, "category not found");
            o.add("list", new JsonArray());
            return o;
        }
        return bundleList(category, q);
    }

    private Bundle bundle(int id) {
        for (Bundle b : cat.bundles) if (b.id == id) return b;
        return null;
    }

    private JsonObject bundleDetail(int id) {
        Bundle b = bundle(id);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("slug", b == null ? "" : b.slug);
        d.addProperty("title", b == null ? "" : b.title);
        d.addProperty("page_description", b == null ? "" : Catalogue.orEmpty(b.page_description));
        d.addProperty("page_background_color", b == null ? "" : Catalogue.orEmpty(b.page_background_color));
        for (String[] sz : new String[][] {{"large", "-l"}, {"small", "-s"}, {"medium", "-m"}})
            d.addProperty("page_background_image_" + sz[0], b == null ? "" : cat.base + b.image + "-page" + sz[1] + ".png");
        // detail is never null: the app reads it without checking status
        JsonObject o = b == null ? error(404, "bundle not found") : ok("");
        o.add("detail", d);
        return o;
    }

    private JsonObject bundleProducts(int id, Map<String, String> q) {
        Bundle b = bundle(id);
        if (b == null) return error(404, "bundle not found");
        return productList(bundleItems(b), q);
    }

    // ------------------------------------------------------------------ product lists and search

    private List<Product> productsInCategory(int category) {
        if (category != 0 && !cat.categories.containsKey(category)) return null;
        List<Product> l = new ArrayList<>();
        for (Product p : cat.products) if (category == 0 || cat.inTree(p.category_id, category)) l.add(p);
        return l;
    }

    /**
     * Filters (source, whose offers alone then price each product; with_price, with_discount,
     * min_price/max_price on min_price; a price range drops unpriced products), sorts (default =
     * data order whatever the order; min_price and last_update honour asc/desc, unpriced products
     * last) and pages by 24.
     */
    private JsonObject productList(List<Product> all, Map<String, String> q) {
        if (all == null) {
            JsonObject o = error(404, "category not found");
            o.add("list", new JsonArray());
            return o;
        }
        boolean withPrice = "true".equalsIgnoreCase(q.get("with_price")), withDiscount = "true".equalsIgnoreCase(q.get("with_discount"));
        Double min = dbl(q.get("min_price")), max = dbl(q.get("max_price"));
        String source = q.get("source"); // a shop's slug: only products that shop offers, at that shop's prices
        List<Product> l = new ArrayList<>();
        for (Product whole : all) {
            Product p = source == null ? whole : cat.offeredBy(whole, source);
            if (source != null && p.instances.isEmpty()) continue;
            double price = Catalogue.priceRange(p)[0];
            if ((withPrice || min != null || max != null) && price <= 0) continue;
            if (withDiscount && Catalogue.discountedCount(p) == 0) continue;
            if (min != null && price < min) continue;
            if (max != null && price > max) continue;
            l.add(p);
        }
        String sort = q.getOrDefault("sort", "default");
        boolean desc = "desc".equalsIgnoreCase(q.get("order"));
        Comparator<Product> cmp = null;
        if (sort.equals("min_price")) {
            Comparator<Product> byPrice = Comparator.comparingDouble(p -> Catalogue.priceRange(p)[0]);
            cmp = Comparator.<Product, Boolean>comparing(p -> Catalogue.priceRange(p)[0] <= 0).thenComparing(desc ? byPrice.reversed() : byPrice);
        } else if (sort.equals("last_update")) {
            Comparator<Product> byTime = Comparator.comparingLong(cat::updateTime);
            cmp = desc ? byTime.reversed() : byTime;
        }
        if (cmp != null) l.sort(cmp);
        return list(slice(l, page(q), PAGE).stream().map(cat::productJson).toList(), "list");
    }

    private JsonObject search(Map<String, String> q) {
        List<Product> l = productsInCategory(intOr(q.get("c"), 0));
        String term = q.getOrDefault("q", "").trim().toLowerCase();
        if (l != null) l.removeIf(p -> !p.name.toLowerCase().contains(term));
        return productList(l, q);
    }

    private JsonObject suggest(Map<String, String> q) {
        String term = q.getOrDefault("q", "").trim().toLowerCase();
        List<JsonObject> items = new ArrayList<>();
        if (!term.isEmpty()) {
            for (Product p : cat.products) {
                if (!p.name.toLowerCase().contains(term)) continue;
                Category c = cat.categories.get(p.category_id);
                JsonObject o = new JsonObject();
                o.addProperty("category_id", p.category_id);
                o.addProperty("category_name", c == null ? "" : c.name);
                o.addProperty("text", p.name);
                o.addProperty("id", p.id);
                items.add(o);
            }
        }
        return list(slice(items, page(q), PAGE), "completions");
    }

    // ------------------------------------------------------------------ product pages

    private JsonObject product(int id, String what, Map<String, String> q, boolean known) {
        switch (what) {
            case "", "posts", "specs", "images", "reviews", "videos", "chart", "comments": break;
            default: return null;
        }
        Product p = cat.productById.get(id);
        if (!known) return null;
        if (p == null) {
            JsonObject o = error(404, "product not found");
            if (what.isEmpty() || what.equals("posts")) {   // the app reads detail without checking status here
                JsonObject d = new JsonObject();
                d.addProperty("id", id);
                d.add("instances", new JsonArray());
                o.add("detail", d);
            }
            return o;
        }
        int page = page(q);
        switch (what) {
            case "": {
                JsonObject d = cat.productJson(p);
                d.add("instances", array(slice(p.instances, page, PAGE), cat::instanceJson));
                JsonObject o = ok("");
                o.add("detail", d);
                return o;
            }
            case "posts": {
                JsonObject d = cat.productJson(p);
                JsonArray a = new JsonArray();
                for (int i = 0; i < p.posts.size(); i++) a.add(cat.postJson(p, p.posts.get(i), i + 1));
                d.add("instances", a);
                JsonObject o = ok("");
                o.add("detail", d);
                return o;
            }
            case "specs": {
                List<JsonObject> l = new ArrayList<>();
                if (page == 1 && p.specs != null && !p.specs.isEmpty()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("name", p.name);
                    info.addProperty("source", "");
                    info.add("specs", cat.specsJson(p, null));
                    l.add(info);
                }
                return list(l, "list");
            }
            case "images": {
                List<JsonObject> l = new ArrayList<>();
                for (Instance i : p.instances) {
                    if (i.images == 0) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("instance_id", i.id);
                    o.addProperty("instance_name", i.name);
                    o.add("images", imagesJson(i));
                    l.add(o);
                }
                return list(slice(l, page, PAGE), "list");
            }
            case "reviews":
                return list(slice(p.reviews, page, PAGE).stream().map(r -> {
                    JsonObject o = cat.gson.toJsonTree(r).getAsJsonObject();
                    o.addProperty("reviewer_logo", cat.url(r.reviewer_logo));
                    return o;
                }).toList(), "list");
            case "videos":
                return list(slice(p.videos, page, PAGE).stream().map(v -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", v.title);
                    o.addProperty("url", "https://www.aparat.com/v/" + v.hash);
                    o.addProperty("provider", "aparat");
                    o.addProperty("reviewer_name", v.reviewer_name);
                    o.addProperty("reviewer_logo", cat.url(v.reviewer_logo));
                    o.addProperty("reviewer_color", Catalogue.orEmpty(v.reviewer_color));
                    o.addProperty("reviewer_url", Catalogue.orEmpty(v.reviewer_url));
                    return o;
                }).toList(), "list");
            case "chart": {
                long from = Catalogue.now() - intOr(q.get("days"), 60) * Catalogue.DAY;
                JsonArray a = new JsonArray();
                for (Instance i : p.instances) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", i.name);
                    o.addProperty("source_name", cat.sourceName(i.source_id));
                    o.addProperty("currency", i.currency);
                    o.add("history", cat.historyJson(cat.history(i).stream().filter(pt -> pt.time >= from).toList()));
                    a.add(o);
                }
                JsonObject o = ok("");
                o.add("instances", a);
                return o;
            }
            case "comments": {
                List<Comment> l = cat.commentsOf(id);
                List<Comment> newest = new ArrayList<>(l);
                newest.sort((x, y) -> Long.compare(y.time, x.time));
                JsonObject o = list(slice(newest, page, COMMENT_PAGE).stream().map(c -> cat.commentJson(c, false)).toList(), "list");
                o.addProperty("avg_rate", cat.averageRate(id));
                return o;
            }
            default: return null;
        }
    }

    private JsonArray imagesJson(Instance i) {
        JsonArray a = new JsonArray();
        for (int k = 1; k <= i.images; k++) {
            JsonObject o = new JsonObject();
            o.addProperty("url", cat.base + "img/i" + i.id + "-" + k + ".png");
            o.addProperty("thumbnail_url", cat.base + "img/i" + i.id + "-" + k + "-t.png");
            a.add(o);
        }
        return a;
    }

    private JsonObject instance(int id, String what, Map<String, String> q, boolean known) {
        if (!known) return null;
        Instance i = cat.instanceById.get(id);
        switch (what) {
            case "", "specs", "images", "history", "chart": break;
            default: return null;
        }
        if (i == null) return error(404, "instance not found");
        int page = page(q);
        switch (what) {
            case "": {
                JsonObject o = ok("");
                o.add("detail", cat.instanceJson(i));
                return o;
            }
            case "specs": {
                JsonObject o = ok("");
                o.addProperty("name", i.name);
                o.addProperty("source", cat.sourceName(i.source_id));
                o.add("specs", page == 1 ? cat.specsJson(i.product, i) : new JsonArray());
                return o;
            }
            case "images": {
                List<JsonElement> l = new ArrayList<>();
                imagesJson(i).forEach(l::add);
                return list(slice(l, page, PAGE), "list");
            }
            case "history": {
                JsonObject o = ok("");
                o.add("history", cat.historyJson(slice(cat.history(i), page, PAGE)));
                return o;
            }
            default: {   // chart
                long from = Catalogue.now() - intOr(q.get("days"), 60) * Catalogue.DAY;
                JsonObject o = ok("");
                o.add("history", cat.historyJson(cat.history(i).stream().filter(pt -> pt.time >= from).toList()));
                return o;
            }
        }
    }

    private JsonObject translateHash(String h) {
        Integer id = cat.idForHash(h);
        if (id == null) return error(404, "unknown hash");
        JsonObject o = status(200);
        o.addProperty("id", id);
        return o;
    }

    // ------------------------------------------------------------------ comments

    private User tokenUser(Map<String, String> q) {
        String t = q.get("token");
        return t == null ? null : cat.tokens.get(t);
    }

    private JsonObject replyList(int commentId, Map<String, String> q) {
        Comment c = cat.commentById.get((long) commentId);
        if (c == null) return error(404, "comment not found");
        JsonObject o = list(slice(c.replies, page(q), COMMENT_PAGE).stream().map(r -> cat.commentJson(r, true)).toList(), "list");
        o.addProperty("avg_rate", 0);
        return o;
    }

    private JsonObject setComment(Map<String, String> q) {
        User u = tokenUser(q);
        if (u == null) return error(404, "user not found");
        Product p = cat.productById.get(intOr(q.get("product"), -1));
        if (p == null) return error(404, "product not found");
        int rate = intOr(q.get("rate"), -1);
        String text = q.getOrDefault("text", "").trim();
        if (rate < 0 || rate > 5 || text.isEmpty()) return error(400, "rate (0-5) and text are required");
        Comment c = new Comment();
        c.id = ++cat.lastCommentId;
        c.product_id = p.id;
        c.user_id = u.id;
        c.rate = rate;
        c.text = text;
        c.time = Catalogue.now();
        cat.comments.add(c);
        cat.commentById.put(c.id, c);
        JsonObject o = ok("comment saved");
        o.addProperty("id", c.id);
        return o;
    }

    private JsonObject replyComment(Map<String, String> q) {
        User u = tokenUser(q);
        if (u == null) return error(404, "user not found");
        Comment c = cat.commentById.get((long) intOr(q.get("comment"), -1));
        if (c == null) return error(400, "comment not found");
        String text = q.getOrDefault("text", "").trim();
        if (text.isEmpty()) return error(400, "text is required");
        Comment r = new Comment();
        r.id = ++cat.lastReplyId;
        r.product_id = c.product_id;
        r.user_id = u.id;
        r.text = text;
        r.time = Catalogue.now();
        c.replies.add(r);
        cat.replyById.put(r.id, r);
        JsonObject o = ok("reply saved");
        o.addProperty("id", r.id);
        return o;
    }

    /** One vote per user and comment (a new vote replaces the old); spam counts in neither total. */
    private JsonObject vote(Map<String, String> q, String idText, boolean reply) {
        User u = tokenUser(q);
        if (u == null) return error(404, "user not found");
        long id = intOr(idText, -1);
        Comment c = reply ? cat.replyById.get(id) : cat.commentById.get(id);
        if (c == null) return error(400, (reply ? "reply" : "comment") + " not found");
        String v = q.getOrDefault("vote", "");
        if (!v.equals("up") && !v.equals("down") && !v.equals("spam")) return error(400, "vote must be up, down or spam");
        c.votes.put(u.id, v);
        JsonObject j = cat.commentJson(c, reply);
        JsonObject o = ok("vote saved");
        o.add("upvotes", j.get("upvotes"));
        o.add("downvotes", j.get("downvotes"));
        return o;
    }

    // ------------------------------------------------------------------ users

    private JsonObject user(String action, Map<String, String> q) {
        switch (action) {
            case "login": {
                User u = cat.userByEmail(q.getOrDefault("email", ""));
                if (u == null || !u.password.equals(q.getOrDefault("password", ""))) return error(600, "Email or password is wrong.");
                return loginAnswer(u);
            }
            case "signup": {
                String name = q.getOrDefault("name", "").trim(), email = q.getOrDefault("email", "").trim(), pass = q.getOrDefault("password", "");
                if (name.isEmpty() || !email.contains("@") || pass.isEmpty()) return error(400, "name, email and password are required");
                if (cat.userByEmail(email) != null) return error(601, "This email is already registered.");
                User u = new User();
                u.id = cat.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                u.email = email; u.password = pass; u.name = name; u.phone = "";
                u.created_at = Catalogue.now();
                u.reset_code = String.format("%06d", (u.id * 104729) % 1000000);
                u.favs = new LinkedHashSet<>();
                u.products = new ArrayList<>();
                cat.users.add(u);
                return loginAnswer(u);
            }
            case "forgot": {
                User u = cat.userByEmail(q.getOrDefault("email", ""));
                if (u == null) return error(404, "user not found");
                u.resetPending = true;
                return ok("A reset code was sent to " + u.email);
            }
            case "reset": {
                User u = cat.userByEmail(q.getOrDefault("email", ""));
                if (u == null) return error(404, "user not found");
                if (!u.resetPending || !u.reset_code.equals(q.getOrDefault("code", "").trim())) return error(602, "invalid code");
                String pass = q.getOrDefault("password", "");
                if (pass.isEmpty()) return error(400, "password is required");
                u.password = pass;
                u.resetPending = false;
                return ok("password changed");
            }
            case "edit": {
                User u = tokenUser(q);
                if (u == null) return error(404, "user not found");
                String name = q.getOrDefault("name", "").trim();
                if (name.isEmpty()) return error(400, "name is required");
                u.name = name;
                return ok("profile saved");
            }
            case "view": {
                User u = tokenUser(q);
                if (u == null) return error(404, "user not found");
                JsonObject d = new JsonObject();
                d.addProperty("name", u.name);
                d.addProperty("phone", Catalogue.orEmpty(u.phone));
                d.addProperty("created_at", u.created_at);
                JsonObject o = list(slice(idsToProducts(u.products), page(q), PAGE).stream().map(cat::productJson).toList(), "list");
                o.add("detail", d);
                return o;
            }
            case "favorite":
            case "unfavorite": {
                User u = tokenUser(q);
                if (u == null) return error(401, "invalid token");
                int id = intOr(q.get("product"), -1);
                if (!cat.productById.containsKey(id)) return error(404, "product not found");
                if (action.equals("favorite")) u.favs.add(id); else u.favs.remove(id);
                return ok(action.equals("favorite") ? "added to favorites" : "removed from favorites");
            }
            case "favorites": {
                User u = tokenUser(q);
                if (u == null) return error(401, "invalid token");
                return list(slice(idsToProducts(new ArrayList<>(u.favs)), page(q), PAGE).stream().map(cat::productJson).toList(), "list");
            }
            default: return null;
        }
    }

    private List<Product> idsToProducts(List<Integer> ids) {
        List<Product> l = new ArrayList<>();
        for (int id : ids) if (cat.productById.containsKey(id)) l.add(cat.productById.get(id));
        return l;
    }

    private JsonObject loginAnswer(User u) {
        String token = UUID.randomUUID().toString();
        cat.tokens.put(token, u);
        JsonObject o = ok("");
        o.addProperty("token", token);
        JsonObject d = new JsonObject();
        d.addProperty("name", u.name);
        o.add("detail", d);
        return o;
    }

    // ------------------------------------------------------------------ device, update, purchase, video

    private JsonObject registerDevice(Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        if (uid.isEmpty()) return error(400, "uid is required");
        cat.devices.put(uid, new HashMap<>(q));
        return ok("device registered");
    }

    /** version = "3.2.0/G" (URL-encoded or raw): 200 + the latest release when older, else 204;
     *  forced when the release says so or the version is below its min_version_name. */
    private JsonObject update(Map<String, String> q) {
        String asked = q.getOrDefault("version", "").split("/")[0].trim();
        String latest = cat.release.get("version_name").getAsString();
        if (asked.isEmpty() || !asked.matches("[0-9]+(\\.[0-9]+)*")) return error(400, "bad version");
        if (compareVersions(asked, latest) >= 0) return status(204);
        JsonObject o = status(200);
        for (Map.Entry<String, JsonElement> e : cat.release.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("updateMessage", cat.release.get("message"));
        JsonElement min = cat.release.get("min_version_name");
        if (min != null && compareVersions(asked, min.getAsString()) < 0) o.addProperty("force_update", true);
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private JsonObject purchase(Map<String, String> q) {
        User u = tokenUser(q);
        if (u == null) return error(404, "user not found");
        for (String k : new String[] {"order", "sku", "purchase_token"})
            if (q.getOrDefault(k, "").isEmpty()) return error(400, k + " is required");
        Map<String, String> p = new HashMap<>(q);
        p.put("user", u.email);
        cat.purchases.add(p);
        JsonObject o = ok("subscription saved");
        o.addProperty("sku", q.get("sku"));
        o.addProperty("order", q.get("order"));
        return o;
    }

    private JsonObject videoInfo(String hash) {
        Video v = cat.videoByHash.get(hash);
        if (v == null) return null;   // HTTP 404 JSON
        JsonObject info = new JsonObject();
        info.addProperty("file_link", cat.base + "media/" + hash + ".mp4");
        info.addProperty("title", v.title);
        JsonObject o = new JsonObject();
        o.add("videoshow", info);
        return o;
    }

    // ------------------------------------------------------------------ images

    /** A small solid-colour PNG whose colour is derived from the name. */
    static byte[] png(String name) {
        return PNG_CACHE.computeIfAbsent(name, k -> {
            int h = k.hashCode();
            Color c = Color.getHSBColor((h & 0xFFFF) / 65536f, 0.45f + ((h >>> 16) & 0xFF) / 1024f, 0.85f);
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = c.getRGB();
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
