/*
 * Stands in for the three servers the app talks to, which are hosted elsewhere and can't be
 * reached from here: the app's own backend (phone/<Name>.aspx and the images and uploads it
 * serves), the watch platform (server/PPService.asmx/<Method>) and the SMS gateway
 * (sms.aspx). One small server on one loopback port, in memory: what the app writes is kept and
 * read back; what the app only reads comes from the data file named by the system property
 * standin.data (default stubs/standin/data.json). Each area has its own class; this one holds the
 * routing, the request parsing, the regions and the files.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Construction reads the data file and registers the region handlers. It then builds each area,
 * whose constructor adds its routes through on, and starts listening only after that, so every
 * route exists before the first request. The synchronized serve method parses the query, form,
 * JSON or multipart body into a Req and routes by path, with lowercased /phone/ names. It picks
 * the content type from the reply: JSON for a JSONObject, XML for a String, an image for bytes,
 * and 404 for null. page shows five rows per page, so 12 rows make 3 pages.
 */
public class StubServer {

    static final int PAGE_SIZE = 5;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    interface Out {
        JSONObject of(JSONObject row) throws Exception;
    }

    /** A file part of a multipart request. */
    static class Part {
        String name, filename;
        byte[] bytes;
    }

    /** One request: query, form and multipart text parts under case-insensitive names. */
    static class Req {
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<Part> files = new ArrayList<>();
        JSONObject json = new JSONObject();
        String cookie = "";
        String setCookie;
        int status = 200;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    final JSONObject data;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> provinces;
    public final Account account;
    public final School school;
    public final Study study;
    public final Watches watches;
    public final Shop shop;
    public final Lost lost;
    public final Friends friends;
    private final HttpServer http;

    private StubServer(int port) throws Exception {
        String path = System.getProperty("standin.data", "stubs/standin/data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        provinces = list("provinces");
        on("Province", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject p : provinces) a.put(new JSONObject().put("proId", p.optString("proId")).put("proName", p.optString("proName")));
            return new JSONObject().put("Provinces", a);
        });
        on("Cityd", r -> {
            JSONArray a = new JSONArray();
            JSONObject p = find(provinces, "proId", r.p("provinceId"));
            for (JSONObject c : p == null ? Collections.<JSONObject>emptyList() : list(p, "cities"))
                a.put(new JSONObject().put("id", c.optString("id")).put("cityname", c.optString("cityname")));
            return new JSONObject().put("Cities", a);
        });
        on("Area", r -> {
            JSONArray a = new JSONArray();
            JSONObject c = city(r.p("cityId"));
            if (c != null) a = c.getJSONArray("areas");
            return new JSONObject().put("area", a);
        });
        account = new Account(this);
        school = new School(this);
        study = new Study(this);
        watches = new Watches(this);
        shop = new Shop(this);
        lost = new Lost(this);
        friends = new Friends(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    /** The bytes of a file the app uploaded, by the path the server answered (e.g. upload/head/1_1.jpg). */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The payment notice for an order (ordernumber or orderid) or a video purchase (resourcenumber): only a test calls it. */
    public synchronized boolean paid(String number) {
        try {
            return shop.paid(number) | study.paid(number);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void on(String name, Handler h) {
        routes.put(name.toLowerCase(), h);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        Object reply;
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            parse(ex, body, r);
            if (path.startsWith("/phone/") && path.endsWith(".aspx")) {
                Handler h = routes.get(path.substring(7, path.length() - 5).toLowerCase());
                reply = h == null ? null : h.handle(r);
            } else if (path.startsWith("/server/PPService.asmx/")) {
                reply = watches.service(path.substring(23), r);
            } else if (path.equalsIgnoreCase("/sms.aspx")) {
                reply = account.sms(r);
            } else {
                reply = image(path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            r.status = 500;
            reply = "<error>" + e + "</error>";
        }
        byte[] out;
        String type;
        if (reply instanceof JSONObject) {
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (reply instanceof String) {
            out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else if (reply instanceof byte[]) {
            out = (byte[]) reply;
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            r.status = 404;
            out = "Not Found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parse(HttpExchange ex, byte[] body, Req r) throws Exception {
        form(ex.getRequestURI().getRawQuery(), r);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) r.cookie = cookie;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (type.contains("application/x-www-form-urlencoded")) {
            form(text, r);
        } else if (type.contains("json") && !text.trim().isEmpty()) {
            r.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } else if (type.contains("multipart/form-data")) {
            Matcher b = BOUNDARY.matcher(type);
            if (!b.find()) return;
            for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                Matcher name = NAME.matcher(head);
                boolean named = name.find();
                Matcher file = FILENAME.matcher(head);
                if (file.find()) {
                    if (value.isEmpty()) continue;
                    Part p = new Part();
                    p.name = named ? name.group(1) : "";
                    p.filename = file.group(1);
                    p.bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                    r.files.add(p);
                } else if (named) {
                    r.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Adds name=value pairs; %XX and raw bytes are both read as UTF-8. */
    private static void form(String s, Req r) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** An uploaded file, or a plain placeholder picture for the data file's img/ paths. */
    private byte[] image(String path) throws IOException {
        if (path.startsWith("admin/")) path = path.substring(6);
        if (files.containsKey(path)) return files.get(path);
        if (!path.startsWith("img/")) return null;
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Keeps an uploaded file under dir and answers the path the app loads it from. */
    String save(String dir, Part p) {
        String name = p.filename == null ? "" : p.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + dir + "/" + (files.size() + 1) + ext;
        files.put(path, p.bytes);
        return path;
    }

    // ---------------------------------------------------------------- regions

    JSONObject city(String id) {
        for (JSONObject p : provinces) {
            JSONObject c = find(list(p, "cities"), "id", id);
            if (c != null) return c;
        }
        return null;
    }

    /** "省-市-区" for the ids, as the region picker shows them. */
    String region(String proid, String cityid, String areaid) {
        JSONObject p = find(provinces, "proId", proid);
        JSONObject c = city(cityid);
        JSONObject a = c == null ? null : find(list(c, "areas"), "id", areaid);
        return (p == null ? "" : p.optString("proName")) + "-" + (c == null ? "" : c.optString("cityname"))
                + "-" + (a == null ? "" : a.optString("areaName"));
    }

    // ---------------------------------------------------------------- helpers for the areas

    List<JSONObject> list(String key) {
        return list(data, key);
    }

    /** A copy of the rows, for a test to read while the server runs. */
    synchronized List<JSONObject> snapshot(List<JSONObject> rows) {
        return new ArrayList<>(rows);
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l) if (o.optString(key).equals(value)) return o;
        return null;
    }

    static List<JSONObject> where(List<JSONObject> l, String key, String value) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : l) if (o.optString(key).equals(value)) r.add(o);
        return r;
    }

    static String nextId(List<JSONObject> l, String key) {
        long max = 0;
        for (JSONObject o : l) max = Math.max(max, num(o.optString(key), 0));
        return String.valueOf(max + 1);
    }

    /** Newest (highest id) first. */
    static List<JSONObject> newest(List<JSONObject> l, String key) {
        List<JSONObject> r = new ArrayList<>(l);
        r.sort((a, b) -> Long.compare(num(b.optString(key), 0), num(a.optString(key), 0)));
        return r;
    }

    static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JSONObject status(String s) throws Exception {
        return new JSONObject().put("status", s);
    }

    /** {"PageIndex","Page" (total pages),key:[rows of the page]}. */
    static JSONObject page(List<JSONObject> rows, String pageIndex, String key, Out out) throws Exception {
        int index = (int) Math.max(1, num(pageIndex, 1));
        JSONArray a = new JSONArray();
        for (int i = (index - 1) * PAGE_SIZE; i < Math.min(rows.size(), index * PAGE_SIZE); i++) a.put(out.of(rows.get(i)));
        return new JSONObject().put("PageIndex", String.valueOf(index))
                .put("Page", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE)).put(key, a);
    }

    /** A copy of the row: times as Unix seconds, the named fields Base64-encoded. */
    static JSONObject copy(JSONObject row, String... base64) throws Exception {
        JSONObject o = new JSONObject();
        for (java.util.Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = row.get(k);
            if (v instanceof String && TIMES.contains(k)) v = time((String) v);
            o.put(k, v);
        }
        for (String k : base64) o.put(k, b64(row.optString(k)));
        return o;
    }

    private static final List<String> TIMES = List.of("createTime", "workTime", "deviceDate", "childTime");

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Unix seconds for "yyyy-MM-dd[ HH:mm[:ss]]" (the data file's times); numbers stay as they are. */
    static String time(String s) {
        if (s.isEmpty() || s.matches("\\d+")) return s;
        try {
            LocalDateTime t = s.length() <= 10 ? LocalDate.parse(s).atStartOfDay()
                    : LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond());
        } catch (RuntimeException e) {
            return s;
        }
    }
}
