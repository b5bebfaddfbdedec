/*
 * Stand-in for the app's web service: the JSON endpoints under webservice/ and the images under
 * images/. The app keeps the addresses written in its code; the JVM settings http.proxyHost=127.0.0.1
 * and http.proxyPort (the test JVM's are set in pom.xml) send its plain-http requests here, each
 * with an absolute request line. A request is answered by the end of its path (webservice/<name>.php,
 * images/<kind>/<file>), whatever its host and prefix. Every answer is computed from the data file
 * webservice/tattoos.json on the class path; view and like counts live in memory for the run.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class WebService {
    private static final Pattern SERVICE = Pattern.compile(".*/webservice/([^/]+)\\.php");
    private static final Pattern IMAGE = Pattern.compile(".*/images/(category|tattoo/thumb|tattoo|steps)/([^/]+)");
    // The counts sit in a JDK map kept in the system properties, so that copies of this class in
    // other class loaders (e.g. Robolectric sandboxes) see the counts of the one server running.
    @SuppressWarnings("unchecked")
    private static final Map<String, Integer> COUNTS = (Map<String, Integer>) System.getProperties()
            .computeIfAbsent("webservice.counts", k -> new ConcurrentHashMap<String, Integer>());
    private static final JSONArray LANGUAGES, CATEGORIES;
    private static final Map<String, JSONObject> TATTOOS = new LinkedHashMap<>();
    private static final Map<String, Set<String>> IMAGES = new HashMap<>();
    private static HttpServer server;

    static {
        JSONObject data;
        try (InputStream in = WebService.class.getResourceAsStream("/webservice/tattoos.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read webservice/tattoos.json", e);
        }
        LANGUAGES = data.optJSONArray("languages");
        CATEGORIES = data.optJSONArray("categories");
        Set<String> category = new HashSet<>(), tattoo = new HashSet<>(), steps = new HashSet<>();
        for (JSONObject c : objects(CATEGORIES)) category.add(c.optString("image"));
        for (JSONObject t : objects(data.optJSONArray("tattoos"))) {
            String id = t.optString("t_id");
            TATTOOS.put(id, t);
            tattoo.add(t.optString("image"));
            for (int i = 0; i < t.optJSONArray("steps").length(); i++) steps.add(t.optJSONArray("steps").optString(i));
            COUNTS.putIfAbsent("view:" + id, t.optInt("view"));
            COUNTS.putIfAbsent("like:" + id, t.optInt("like"));
        }
        IMAGES.put("category", category);
        IMAGES.put("tattoo", tattoo);
        IMAGES.put("tattoo/thumb", tattoo);
        IMAGES.put("steps", steps);
    }

    private WebService() {}

    /** Starts the server once; later calls, or a port already bound by an earlier copy, do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        int port = Integer.getInteger("http.proxyPort", 18089);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", WebService::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "webservice");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it; a daemon one
        // never keeps a test JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The current view count of a tattoo (0 for an unknown id). */
    public static int views(String tattooId) {
        return COUNTS.getOrDefault("view:" + tattooId, 0);
    }

    /** The current like count of a tattoo (0 for an unknown id). */
    public static int likes(String tattooId) {
        return COUNTS.getOrDefault("like:" + tattooId, 0);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("web service stand-in on 127.0.0.1:" + Integer.getInteger("http.proxyPort", 18089));
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = String.valueOf(ex.getRequestURI().getPath()).replaceAll("/+", "/");
            Matcher m = SERVICE.matcher(path);
            Map<String, Object> body = m.matches() ? answer(m.group(1), query(ex.getRequestURI().getRawQuery())) : null;
            if (body != null) {
                send(ex, 200, "application/json; charset=utf-8", new JSONObject(body).toString().getBytes(UTF_8));
            } else if ((m = IMAGE.matcher(path)).matches() && IMAGES.get(m.group(1)).contains(m.group(2))) {
                send(ex, 200, "image/png", png(m.group(2)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of endpoint {@code name}, as maps and lists, or null for an unknown endpoint. */
    private static Map<String, Object> answer(String name, Map<String, String> q) {
        String code = "en";
        for (JSONObject l : objects(LANGUAGES)) if (l.optString("code").equals(q.get("code"))) code = q.get("code");
        JSONObject t = TATTOOS.get(q.getOrDefault("tattoo_id", ""));
        List<Object> out = new ArrayList<>();
        switch (name) {
            case "language":
                for (JSONObject l : objects(LANGUAGES)) out.add(obj("code", l.optString("code"), "name", l.optString("name")));
                return obj("language", out);
            case "get_details":
                for (JSONObject c : objects(CATEGORIES)) {
                    List<Object> items = new ArrayList<>();
                    for (JSONObject i : page(inCategory(c.optString("id")), q)) items.add(item(i, code, "images", "is_like", "is_view"));
                    if (!items.isEmpty()) out.add(obj("id", c.optString("id"), "cat_name", name(c, code), "tattoo", items));
                }
                return obj("List", out);
            case "getcatgory":
                for (JSONObject c : objects(CATEGORIES)) out.add(obj("id", c.optString("id"), "name", name(c, code), "image", c.optString("image")));
                return obj("category", out);
            case "get_tattoo":
                boolean known = false;
                for (JSONObject c : objects(CATEGORIES)) known |= c.optString("id").equals(q.get("cat_id"));
                if (!known) return obj("status", "0", "message", "no such category");
                for (JSONObject i : inCategory(q.get("cat_id"))) out.add(item(i, code, "image", "like", "view"));
                return obj("tattoo", out);
            case "mostview":
            case "mostlike":
                String key = name.equals("mostview") ? "view:" : "like:";
                List<JSONObject> all = new ArrayList<>(TATTOOS.values());
                all.sort(Comparator.comparingInt((JSONObject i) -> COUNTS.getOrDefault(key + i.optString("t_id"), 0)).reversed());
                for (JSONObject i : page(all, q)) out.add(item(i, code, "images", "like", "view"));
                return obj("steps", out);
            case "search":
                String s = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                for (JSONObject i : TATTOOS.values()) if (name(i, code).toLowerCase(Locale.ROOT).contains(s)) out.add(item(i, code, "image", "like", "view"));
                return out.isEmpty() ? obj("status", "0", "message", "no tattoo found") : obj("tattoo", out);
            case "bookmark":
                for (String id : q.getOrDefault("tattoo_id", "").split(",")) {
                    if (TATTOOS.containsKey(id.trim())) out.add(item(TATTOOS.get(id.trim()), code, "images", "like", "view"));
                }
                return obj("steps", out);
            case "get_step":
                if (t == null) return obj("status", "0", "message", "no such tattoo");
                for (int i = 0; i < t.optJSONArray("steps").length(); i++) out.add(obj("image", t.optJSONArray("steps").optString(i)));
                return obj("steps", out);
            case "view":
            case "like":
                if (t == null) return obj("status", "0");
                COUNTS.merge(name + ":" + t.optString("t_id"), 1, Integer::sum);
                return obj("status", "1");
            default:
                return null;
        }
    }

    private static Map<String, Object> item(JSONObject t, String code, String imageKey, String likeKey, String viewKey) {
        String id = t.optString("t_id");
        return obj("t_id", id, "name", name(t, code), imageKey, t.optString("image"),
                likeKey, String.valueOf(likes(id)), viewKey, String.valueOf(views(id)), "status", t.optString("status"));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String name(JSONObject o, String code) {
        JSONObject names = o.optJSONObject("name");
        return names.optString(code, names.optString("en"));
    }

    private static List<JSONObject> inCategory(String catId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : TATTOOS.values()) if (t.optString("cat_id").equals(catId)) list.add(t);
        return list;
    }

    /** Page PageNo (from 1) of size Record (10 when missing) of the list. */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> q) {
        int size = Math.max(1, number(q.get("Record"), 10)), page = Math.max(1, number(q.get("PageNo"), 1));
        long from = (long) (page - 1) * size;
        return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + size));
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A 64x64 PNG of one colour taken from the name's hash. */
    private static byte[] png(String name) {
        int size = 64, rgb = name.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.writeBytes(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(UTF_8));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
