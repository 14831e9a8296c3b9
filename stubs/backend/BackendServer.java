package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's PHP backend (hosts radio-data.example, stations.example and
 * radio-api.example, all under /radiodjs/), which cannot be had here. It is written from the
 * app's calls, not from that backend.
 *
 * A small HTTP server on loopback. The app reaches it as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so requests arrive with absolute URIs and are routed on the URI's path,
 * whatever the host. State is read from a JSON data file and then kept in memory:
 * <pre>
 * {"version": {"old_ver": "1", "new_ver": "1", "ky": "ky", "icon_on_off": "0"},
 *  "stations": [{"radio_name": .., "radio_url": .., "radio_logo": .., "radio_website": ..,
 *                "radio_desc": .., "radio_icon": .., "taps": 3}, ...],
 *  "news": [ same keys, "taps" optional ]}
 * </pre>
 * Stations and news sites are listed in the order they were added, oldest first.
 */
public class BackendServer {

    private static final String ROOT = "/radiodjs/";

    /** The keys of an accepted station or news site in the lists. */
    private static final String[] LISTED = {"radio_name", "radio_url", "radio_logo",
            "radio_website", "radio_desc", "radio_icon"};
    /** The fields the submit forms send. */
    private static final String[] SUBMITTED = {"radio_name", "radio_url", "radio_logo",
            "radio_website", "radio_desc", "radio_group", "radio_icon", "radio_location",
            "radio_category"};
    /** The keys of a submitted entry in the GetInserted lists. */
    private static final String[] INSERTED = {"radio_logo", "radio_name", "radio_website",
            "radio_desc"};

    private final JSONObject version;
    // Accepted entries, oldest first; the list position is the order they were added in.
    private final List<Entry> stations = new ArrayList<>();
    private final List<Entry> news = new ArrayList<>();
    // Entries sent through the submit forms, oldest first.
    private final List<Entry> submittedStations = new ArrayList<>();
    private final List<Entry> submittedNews = new ArrayList<>();
    private HttpServer server;

    private static class Entry {
        final Map<String, String> fields = new LinkedHashMap<>();
        int taps;

        String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }

    public BackendServer(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        try {
            JSONObject data = new JSONObject(text);
            version = data.getJSONObject("version");
            readEntries(data.getJSONArray("stations"), stations);
            readEntries(data.getJSONArray("news"), news);
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** Binds the loopback address (port 0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void readEntries(JSONArray array, List<Entry> into) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Entry e = new Entry();
            for (String key : LISTED) {
                e.fields.put(key, o.getString(key));
            }
            e.taps = o.optInt("taps", 0);
            into.add(e);
        }
    }

    // Requests are handled one at a time on the server's own thread, so the state needs no locks.
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String reply;
        try {
            Map<String, String> params = params(exchange);
            reply = path.startsWith(ROOT)
                    ? reply(path.substring(ROOT.length()), params) : null;
            if (reply == null) {
                code = 404;
                reply = message(0, "Not found: " + path);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply for a path under /radiodjs/, or null for an unknown one. */
    private String reply(String name, Map<String, String> params) throws JSONException {
        switch (name) {
            case "includes/GetAllRadioDataky.php":
                return list(stations, LISTED);
            case "includes/GetAllNewsDataky.php":
                return list(news, LISTED);
            case "includes/GetPopularRadioky.php": {
                List<Entry> popular = new ArrayList<>(stations);
                // A stable sort: equal tap counts keep the order they were added in.
                popular.sort((a, b) -> Integer.compare(b.taps, a.taps));
                return list(popular, LISTED);
            }
            case "includes/GetLatestRadioky.php": {
                List<Entry> latest = new ArrayList<>(stations);
                Collections.reverse(latest);
                return list(latest, LISTED);
            }
            case "includes/update_item.php":
                return tap(params.get("radio_name"));
            case "includes/CreateRadioDataky.php":
                return create(params, "station", stations, submittedStations);
            case "includes/CreateNewsData.php":
                return create(params, "news site", news, submittedNews);
            case "includes/GetInsertedRadioDataky.php":
                return list(submittedStations, INSERTED);
            case "includes/GetInsertedNewsDataky.php":
                return list(submittedNews, INSERTED);
            case "appversion_new_dev.json": {
                JSONObject record = new JSONObject();
                for (String key : new String[] {"old_ver", "new_ver", "ky", "icon_on_off"}) {
                    record.put(key, version.getString(key));
                }
                return new JSONObject().put("version", new JSONArray().put(record)).toString();
            }
            default:
                return null;
        }
    }

    private static String list(List<Entry> entries, String[] keys) throws JSONException {
        JSONArray array = new JSONArray();
        for (Entry e : entries) {
            JSONObject o = new JSONObject();
            for (String key : keys) {
                o.put(key, e.get(key));
            }
            array.put(o);
        }
        return array.toString();
    }

    private String tap(String name) throws JSONException {
        for (Entry e : stations) {
            if (e.get("radio_name").equals(name)) {
                e.taps++;
                return message(1, "Counted a tap on " + name);
            }
        }
        return message(0, "No station named " + name);
    }

    /** Stores a submitted entry unless its name is empty or its name or stream URL is known. */
    private static String create(Map<String, String> params, String kind, List<Entry> accepted,
                                 List<Entry> submitted) throws JSONException {
        String name = value(params, "radio_name").trim();
        String url = value(params, "radio_url").trim();
        if (name.isEmpty()) {
            return message(0, "Please enter the " + kind + " name");
        }
        List<Entry> known = new ArrayList<>(accepted);
        known.addAll(submitted);
        for (Entry e : known) {
            if (e.get("radio_name").trim().equalsIgnoreCase(name)) {
                return message(0, "A " + kind + " named " + name + " is already listed");
            }
            // News sites are sent with an empty URL, which is never a duplicate.
            if (!url.isEmpty() && e.get("radio_url").trim().equals(url)) {
                return message(0, "A " + kind + " with this stream URL is already listed");
            }
        }
        Entry e = new Entry();
        for (String key : SUBMITTED) {
            e.fields.put(key, value(params, key));
        }
        e.fields.put("radio_group", "New");
        submitted.add(e);
        return message(1, "Thank you, " + name + " was submitted for review");
    }

    private static String message(int success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message).toString();
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** The query parameters and the form-urlencoded body, body values last. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addForm(params, exchange.getRequestURI().getRawQuery());
        addForm(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return params;
    }

    private static void addForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
