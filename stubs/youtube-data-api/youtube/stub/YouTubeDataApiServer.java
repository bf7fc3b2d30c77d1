/*
 * Stand-in for the YouTube Data API v3, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the endpoints ElvaTor calls from catalog.json beside this file (made-up channels and
 * videos), computing each answer from the request. Paging: maxResults is honoured,
 * pageInfo.totalResults counts all matches, and nextPageToken (the offset of the next page) is
 * there only while more remain. Any other path answers 404.
 */
package youtube.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class YouTubeDataApiServer {

    private static final String PREFIX = "/youtube/v3/";

    private final HttpServer mServer;
    private final JSONObject mCatalog;

    private YouTubeDataApiServer(HttpServer server, JSONObject catalog) {
        mServer = server;
        mCatalog = catalog;
    }

    /**
     * Starts the server on a free port of 127.0.0.1, with the catalog read from the project's
     * stubs/youtube-data-api folder.
     */
    public static YouTubeDataApiServer start() throws IOException, JSONException {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/youtube-data-api/catalog.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final YouTubeDataApiServer api = new YouTubeDataApiServer(server, catalog);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return api;
    }

    /**
     * The address to put in place of https://www.googleapis.com/youtube/v3/.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PREFIX;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject body = null;
        try {
            if (path.startsWith(PREFIX)) {
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = answer(path.substring(PREFIX.length()), parameters(exchange.getRequestURI().getRawQuery()), host);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // The 404 body holds only a code, while the real API's error object also carries a message
        // and an errors list.
        byte[] bytes = (body == null ? "{\"error\":{\"code\":404}}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    /**
     * No key is checked and no request is refused for quota: the key parameter is ignored, while
     * the real API answers with an error status when a valid key is missing.
     */
    private JSONObject answer(String endpoint, Map<String, String> q, String host) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        switch (endpoint) {
            case "i18nRegions":
                // Region names and category titles are fixed here; the hl parameter, which the
                // real API uses to translate them, is ignored.
                for (JSONObject region : pairs("regions")) {
                    items.add(new JSONObject().put("id", region.getString("id")).put("snippet",
                            new JSONObject().put("gl", region.getString("id")).put("name", region.getString("title"))));
                }
                return list(items);
            case "videoCategories":
            case "guideCategories":
                for (JSONObject category : pairs(endpoint)) {
                    items.add(new JSONObject().put("id", category.getString("id"))
                            .put("snippet", new JSONObject().put("title", category.getString("title"))));
                }
                return list(items);
            case "channels":
                if (q.containsKey("categoryId")) {
                    for (JSONObject channel : all("channels")) {
                        if (q.get("categoryId").equals(channel.optString("category"))) {
                            items.add(channel(channel, host));
                        }
                    }
                    return page(items, q);
                }
                for (String id : q.get("id").split(",")) {
                    JSONObject channel = find("channels", id.trim());
                    if (channel != null) {
                        items.add(channel(channel, host));
                    }
                }
                return list(items);
            case "channelSections":
                for (JSONObject section : sections()) {
                    if (section.getString("channel").equals(q.get("channelId"))) {
                        items.add(new JSONObject().put("id", section.getString("id"))
                                .put("snippet", new JSONObject().put("channelId", section.getString("channel"))
                                        .put("title", section.getString("title")))
                                .put("targeting", new JSONObject().put("regions", section.getJSONArray("regions"))));
                    } else if (section.getString("id").equals(q.get("id"))) {
                        items.add(new JSONObject().put("id", section.getString("id"))
                                .put("contentDetails", new JSONObject().put("channels", section.getJSONArray("channels"))));
                    }
                }
                return list(items);
            case "playlists":
                JSONObject owner = find("channels", q.get("channelId"));
                if (owner != null && !videosOf(owner.getString("id")).isEmpty()) {
                    String title = owner.has("genre") ? "Top Tracks" : "Top Tracks - " + owner.getString("title");
                    items.add(new JSONObject().put("id", "PL" + owner.getString("id"))
                            .put("snippet", new JSONObject().put("channelId", owner.getString("id")).put("title", title)));
                }
                return page(items, q);
            case "playlistItems":
                for (JSONObject video : videosOf(q.get("playlistId").substring(2))) {
                    items.add(new JSONObject().put("id", q.get("playlistId") + video.getString("id"))
                            .put("snippet", new JSONObject().put("title", video.getString("title"))
                                    .put("playlistId", q.get("playlistId"))
                                    .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))));
                }
                return page(items, q);
            case "videos":
                if ("mostPopular".equals(q.get("chart"))) {
                    if (mCatalog.getString("musicVideoCategory").equals(q.get("videoCategoryId"))) {
                        for (JSONObject video : byViews(all("videos"))) {
                            String region = q.get("regionCode");
                            if (region == null || video.getJSONArray("regions").toString().contains("\"" + region + "\"")) {
                                items.add(video(video, host));
                            }
                        }
                    }
                    return page(items, q);
                }
                for (String id : q.get("id").split(",")) {
                    JSONObject video = find("videos", id.trim());
                    if (video != null) {
                        items.add(video(video, host));
                    }
                }
                return list(items);
            case "search":
                List<JSONObject> found = new ArrayList<>();
                if (q.containsKey("relatedToVideoId")) {
                    JSONObject played = find("videos", q.get("relatedToVideoId"));
                    if (played != null) {
                        for (JSONObject video : videosOf(genreOf(played))) {
                            if (video != played) {
                                found.add(video);
                            }
                        }
                    }
                } else {
                    // Search here is a case-insensitive substring match on titles, ordered by
                    // views; the real API also matches descriptions and tags and orders by
                    // relevance unless order says otherwise.
                    String words = q.get("q").toLowerCase(Locale.ROOT);
                    for (JSONObject video : byViews(all("videos"))) {
                        if (video.getString("title").toLowerCase(Locale.ROOT).contains(words)) {
                            found.add(video);
                        }
                    }
                }
                for (JSONObject video : found) {
                    JSONObject item = new JSONObject().put("id",
                            new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")));
                    if (q.get("part").contains("snippet")) {
                        item.put("snippet", new JSONObject().put("title", video.getString("title")));
                    }
                    items.add(item);
                }
                return page(items, q);
            default:
                return null;
        }
    }

    private static JSONObject list(List<JSONObject> items) throws JSONException {
        return new JSONObject().put("items", new JSONArray(items));
    }

    private static JSONObject page(List<JSONObject> items, Map<String, String> q) throws JSONException {
        // Any maxResults is taken as given, including values above 50, which the real API refuses.
        int size = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        int from = q.containsKey("pageToken") ? Integer.parseInt(q.get("pageToken")) : 0;
        int to = Math.min(items.size(), from + size);
        JSONObject response = list(items.subList(Math.min(from, to), to))
                .put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", size));
        if (to < items.size()) {
            response.put("nextPageToken", String.valueOf(to));
        }
        return response;
    }

    private List<JSONObject> all(String key) throws JSONException {
        JSONArray array = mCatalog.getJSONArray(key);
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            all.add(array.getJSONObject(i));
        }
        return all;
    }

    /**
     * The catalog's [id, title] pairs under key, as objects.
     */
    private List<JSONObject> pairs(String key) throws JSONException {
        JSONArray array = mCatalog.getJSONArray(key);
        List<JSONObject> pairs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            pairs.add(new JSONObject().put("id", array.getJSONArray(i).getString(0))
                    .put("title", array.getJSONArray(i).getString(1)));
        }
        return pairs;
    }

    private JSONObject find(String key, String id) throws JSONException {
        for (JSONObject entry : all(key)) {
            if (entry.getString("id").equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The catalog's sections, and for each genre a "Popular Artists" section of the artists whose
     * channel names that genre.
     */
    private List<JSONObject> sections() throws JSONException {
        List<JSONObject> sections = all("sections");
        for (JSONObject genre : all("channels")) {
            JSONArray artists = new JSONArray();
            for (JSONObject artist : all("channels")) {
                if (genre.getString("id").equals(artist.optString("genre"))) {
                    artists.put(artist.getString("id"));
                }
            }
            if (artists.length() > 0) {
                sections.add(new JSONObject().put("id", "PA" + genre.getString("id")).put("channel", genre.getString("id"))
                        .put("title", "Popular Artists").put("regions", new JSONArray()).put("channels", artists));
            }
        }
        return sections;
    }

    private String genreOf(JSONObject video) throws JSONException {
        return find("channels", video.getString("artist")).getString("genre");
    }

    /**
     * The videos of an artist's channel or of a genre's channel, most viewed first.
     */
    private List<JSONObject> videosOf(String channelId) throws JSONException {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject video : byViews(all("videos"))) {
            if (channelId.equals(video.getString("artist")) || channelId.equals(genreOf(video))) {
                videos.add(video);
            }
        }
        return videos;
    }

    private static List<JSONObject> byViews(List<JSONObject> videos) {
        Collections.sort(videos, (a, b) -> Long.compare(b.optLong("views"), a.optLong("views")));
        return videos;
    }

    private JSONObject channel(JSONObject channel, String host) throws JSONException {
        JSONObject item = new JSONObject().put("kind", "youtube#channel").put("id", channel.getString("id"))
                .put("snippet", new JSONObject().put("title", channel.getString("title"))
                        .put("thumbnails", thumbnails(host + "/ch/" + channel.getString("id"))));
        if (channel.has("ja")) {
            item.put("localizations", new JSONObject().put("ja", new JSONObject().put("title", channel.getString("ja"))));
        }
        return item;
    }

    /**
     * Every video carries snippet, contentDetails and statistics whatever part asks for, and
     * channels always carry their Japanese localization; the real API requires part and returns
     * only the parts it names.
     */
    private JSONObject video(JSONObject video, String host) throws JSONException {
        JSONObject artist = find("channels", video.getString("artist"));
        return new JSONObject().put("kind", "youtube#video").put("id", video.getString("id"))
                .put("snippet", new JSONObject().put("title", video.getString("title"))
                        .put("channelId", artist.getString("id")).put("channelTitle", artist.getString("title"))
                        .put("categoryId", mCatalog.getString("musicVideoCategory"))
                        .put("thumbnails", thumbnails(host + "/vi/" + video.getString("id"))))
                .put("contentDetails", new JSONObject().put("duration", video.getString("duration")))
                .put("statistics", new JSONObject().put("viewCount", String.valueOf(video.getLong("views"))));
    }

    /**
     * Thumbnail addresses on this server; it serves no images, so they answer 404.
     */
    private static JSONObject thumbnails(String base) throws JSONException {
        return new JSONObject()
                .put("default", new JSONObject().put("url", base + "/default.jpg").put("width", 120).put("height", 90))
                .put("medium", new JSONObject().put("url", base + "/mqdefault.jpg").put("width", 320).put("height", 180))
                .put("high", new JSONObject().put("url", base + "/hqdefault.jpg").put("width", 480).put("height", 360));
    }
}
