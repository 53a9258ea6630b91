/*
 * Stands in for the app's web backend: the hosts app.example, media-server.example, quran-audio.example,
 * quran-files.example and audio-host.example, all under /Quraan/. Set as the JVM's HTTP proxy, it gets each
 * URL the app builds and answers it from a data folder; what is posted is stored in a folder of its own.
 * Endpoints, data layout and shapes: README.md, "Backend stand-in".
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class BackendServer implements HttpHandler {

    private static BackendServer proxy;
    private static final Pattern NUMBER = Pattern.compile("^\\d+");
    /** Names in numeric order of their leading number ("2.png" before "10.png"), else by text. */
    private static final Comparator<String> ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Matcher x = NUMBER.matcher(a), y = NUMBER.matcher(b);
            if (x.find() && y.find() && Long.parseLong(x.group()) != Long.parseLong(y.group()))
                return Long.valueOf(x.group()).compareTo(Long.valueOf(y.group()));
            return a.compareTo(b);
        }
    };

    private final HttpServer server;
    private final File data, stored;

    private BackendServer(File data, int port) throws IOException {
        this.data = data.getCanonicalFile();
        String s = System.getProperty("backend.stored");
        stored = s != null ? new File(s) : Files.createTempDirectory("backend-stored").toFile();
        stored.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        };
        server.setExecutor(Executors.newCachedThreadPool(daemons));
        // started from a daemon thread, so that its dispatcher is one too and never keeps the JVM alive
        Thread starter = daemons.newThread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public static BackendServer start(File dataDir, int port) throws IOException {
        return new BackendServer(dataDir, port);
    }

    /** Starts the server once per JVM on a free port and makes it the JVM's HTTP proxy. */
    public static synchronized BackendServer startAsProxy() throws IOException {
        if (proxy == null) {
            proxy = start(new File(System.getProperty("backend.data", "stubs/backend/data")), 0);
            System.setProperty("backend.stored", proxy.stored.getPath());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return proxy;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One JSON object a line: lang, email_or_number, answers (the text as sent), time. */
    public File answersFile() {
        return new File(stored, "answers.jsonl");
    }

    /** One device token a line. */
    public File tokensFile() {
        return new File(stored, "tokens.txt");
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(new File(args.length > 1 ? args[1] : "stubs/backend/data"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("BackendServer on 127.0.0.1:" + s.port() + " data " + s.data + " stored " + s.stored);
        Thread.sleep(Long.MAX_VALUE);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String json = null;
            File file = null;
            if (path.startsWith("/Quraan/")) {
                Map<String, String> q = params(ex.getRequestURI().getRawQuery());
                if ("POST".equals(ex.getRequestMethod()))
                    q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                json = answer(path.substring(8), q);
                file = json == null ? under(path.substring(8)) : null;
            }
            if (json != null)
                send(ex, 200, "application/json; charset=utf-8", json);
            else if (file != null && file.isFile())
                send(ex, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
            else
                send(ex, 404, "application/json; charset=utf-8", error("not found: " + path));
        } catch (IllegalArgumentException e) {
            send(ex, 400, "application/json; charset=utf-8", error(e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an endpoint, or null when the path is not one. */
    private String answer(String path, Map<String, String> q) throws Exception {
        switch (path) {
            case "get_questions.php":
                return questions(need(q, "lang"));
            case "send_answers.php":
                append(answersFile(), json(map("lang", need(q, "lang"), "email_or_number", need(q, "email_or_number"),
                        "answers", need(q, "answers"), "time", System.currentTimeMillis())));
                return json(map("success", true, "msg", "Your answers were received"));
            case "pushnotifcation/register.php":
                return register(need(q, "regId"));
            case "getposts.php":
                return posts(need(q, "lang"));
            case "getwallpapers.php":
                return json(map("wallpapers", list(under("Wallpapers"), false)));
            case "getringtones.php":
                return ringtones(need(q, "lang"), q.get("dir"));
            case "getMokr2enEstmaa.php":
                return json(map("folders", list(under("Estmaa"), true)));
            case "getMokr2enTahfeiz.php":
                return json(map("folders", list(under("Tahfeiz"), true)));
            case "getFilesEstmaa.php":
                return json(map("files", list(under("Estmaa/" + need(q, "name")), false)));
            case "getFilesTahfeiz.php":
                return json(map("files", list(under("Tahfeiz/" + need(q, "name")), false)));
            case "getQuranFiles.php":
                return json(map("files", list(under("Quran/" + need(q, "name")), false)));
            case "getmosques.php":
                return mosques(Double.parseDouble(need(q, "lat")), Double.parseDouble(need(q, "lng")),
                        Double.parseDouble(need(q, "radius")));
            default:
                return null;
        }
    }

    private String questions(String lang) throws Exception {
        File f = under("contests/" + lang + ".json");
        Map<?, ?> c = f != null && f.isFile() ? (Map<?, ?>) parse(read(f)) : map("msg", "No contest at the moment");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new java.util.Date()), start = (String) c.get("start"), end = (String) c.get("end");
        if (start != null && today.compareTo(start) >= 0 && today.compareTo(end) <= 0)
            return json(map("available", true, "questions", c.get("questions")));
        boolean next = start != null && today.compareTo(start) < 0;
        return json(map("available", false, "msg", c.get("msg"), "date", next ? start : "",
                "time", next ? day.parse(start).getTime() - System.currentTimeMillis() : 0));
    }

    private synchronized String register(String token) throws IOException {
        File f = tokensFile();
        boolean known = f.isFile() && Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).contains(token);
        if (!known)
            append(f, token);
        return json(map("success", true, "msg", known ? "Token already stored" : "Token stored"));
    }

    /** The posts of a language, newest first. */
    private String posts(String lang) throws IOException {
        File f = under("posts/" + lang + ".json");
        List<Object> posts = f != null && f.isFile() ? (List<Object>) parse(read(f)) : new ArrayList<Object>();
        Collections.sort(posts, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return String.valueOf(((Map<?, ?>) b).get("date")).compareTo(String.valueOf(((Map<?, ?>) a).get("date")));
            }
        });
        return json(map("posts", posts));
    }

    private String ringtones(String lang, String dir) {
        File root = under("Ringtones/" + lang);
        List<String> folders = list(root, true);
        if (dir == null && !folders.isEmpty())
            dir = folders.get(0);
        List<Object> tones = new ArrayList<Object>();
        if (dir != null)
            for (String tone : list(under("Ringtones/" + lang + "/" + dir), false))
                tones.add(map("parent_folder", dir, "tone_name", tone));
        return json(map("folders", folders, "ring_tones", tones));
    }

    /** The mosques of mosques.json within radius metres of the place, nearest first, each with its distance. */
    private String mosques(double lat, double lng, double radius) throws IOException {
        List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
        for (Object o : (List<?>) parse(read(under("mosques.json")))) {
            Map<String, Object> m = (Map<String, Object>) o;
            double d = distance(lat, lng, ((Double) m.get("lat")), ((Double) m.get("lng")));
            if (d <= radius) {
                m.put("distance", (double) Math.round(d));
                near.add(m);
            }
        }
        Collections.sort(near, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((Double) a.get("distance")).compareTo((Double) b.get("distance"));
            }
        });
        return json(map("mosques", near));
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The file at a path under the data folder, or null when the path leaves it. */
    private File under(String path) {
        try {
            File f = new File(data, path).getCanonicalFile();
            return f.getPath().startsWith(data.getPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Sub-folder names (folders true) or file names of a folder, hidden ones left out, in ORDER. */
    private static List<String> list(File dir, boolean folders) {
        List<String> names = new ArrayList<String>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null)
            for (File f : files)
                if (!f.getName().startsWith(".") && f.isDirectory() == folders)
                    names.add(f.getName());
        Collections.sort(names, ORDER);
        return names;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty())
            throw new IllegalArgumentException("missing parameter " + key);
        return v;
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&"))
                if (!pair.isEmpty()) {
                    int i = pair.indexOf('=');
                    q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
        return q;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static synchronized void append(File f, String line) throws IOException {
        OutputStream out = new FileOutputStream(f, true);
        try {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".ogg") ? "audio/ogg"
                : n.endsWith(".json") ? "application/json" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static String error(String msg) {
        return json(map("error", msg));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** JSON on one line, ASCII only (other characters as \\u escapes). */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o)
                b.append(b.length() == 0 ? "[" : ",").append(json(v));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite())
            return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    /** Parses JSON text into Map (in key order), List, String, Double, Boolean or null. */
    static Object parse(String s) {
        int[] at = {0};
        Object v = value(s, at);
        skip(s, at);
        if (at[0] != s.length())
            throw new IllegalStateException("JSON text goes on at " + at[0]);
        return v;
    }

    private static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            List<Object> l = new ArrayList<Object>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == (c == '{' ? '}' : ']'))
                at[0]++;
            else
                do {
                    if (c == '{') {
                        String key = (String) value(s, at);
                        skip(s, at);
                        at[0]++;
                        m.put(key, value(s, at));
                    } else {
                        l.add(value(s, at));
                    }
                    skip(s, at);
                } while (s.charAt(at[0]++) == ',');
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            at[0]++;
            while ((c = s.charAt(at[0]++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(at[0]++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
                        at[0] += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }
        int from = at[0];
        while (at[0] < s.length() && "+-.0123456789eEtrufalsn".indexOf(s.charAt(at[0])) >= 0)
            at[0]++;
        String word = s.substring(from, at[0]);
        return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
                : word.equals("null") ? null : (Object) Double.valueOf(word);
    }

    private static void skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0])))
            at[0]++;
    }
}
