// Part of the replacement for the app's API server (see ApiServer): the third-party endpoints.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubs.server.ApiServer.Fail;
import stubs.server.ApiServer.Req;
import stubs.server.ApiServer.Res;
import stubs.server.Data.Post;

import static stubs.server.ApiServer.obj;

/**
 * The third-party endpoints of {@link ApiServer}: Spotify and Deezer track search and playlists,
 * Twitter app sign-in and tweet search, Instagram tag feeds. All search the seed data; tweets and
 * posts dated after now stay hidden until their time comes.
 */
final class Outside {
    private final ApiServer server;
    private final Set<String> bearers = new HashSet<>();

    Outside(ApiServer server) { this.server = server; }

    private Data data() { return server.data; }

    Res route(Req q) {
        String p = q.path;
        if (p.equals("/v1/search")) {
            q.bad = m -> spotifyError(400, m);
            return ok(spotifySearch(q));
        }
        if (p.equals("/search/track")) {
            q.bad = m -> new Fail(200, deezerError("ParameterException", m, 500));
            return ok(deezerSearch(q));
        }
        if (p.matches("/v1/users/[^/]+/playlists/[^/]+")) return ok(spotifyPlaylist(p.split("/")));
        if (p.matches("/playlist/[^/]+")) return ok(deezerPlaylist(ApiServer.decode(p.substring(10))));
        if (p.equals("/oauth2/token")) return ok(twitterToken(q));
        if (p.equals("/1.1/search/tweets.json")) {
            q.bad = m -> twitterError(400, 44, m);
            return ok(tweets(q));
        }
        if (p.startsWith("/v1/tags/")) {
            q.bad = m -> instagramError(400, "APIInvalidParametersError", m);
            return ok(instagram(q));
        }
        return Res.json(404, obj("error", "Not found: " + p));
    }

    private static Res ok(JsonElement e) { return Res.json(200, e); }

    // ---------------------------------------------------------------- Spotify

    private JsonObject spotifySearch(Req q) {
        String text = q.str("q").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) throw spotifyError(400, "No search query");
        if (!List.of(q.str("type").split(",")).contains("track")) throw spotifyError(400, "Missing or bad parameter type");
        long limit = q.num("limit", 20L), offset = q.num("offset", 0L);
        if (limit < 1 || limit > 50 || offset < 0) throw spotifyError(400, "Invalid limit or offset");
        List<JsonObject> found = search(text);
        JsonArray items = new JsonArray();
        found.stream().skip(offset).limit(limit).forEach(t -> items.add(spotifyTrack(t)));
        return obj("tracks", obj("href", server.url() + "/v1/search?q=" + URLEncoder.encode(q.str("q"), StandardCharsets.UTF_8) + "&type=track", "items", items,
                "limit", limit, "offset", offset, "total", found.size()));
    }

    /** Tracks whose name contains the text, case-insensitively. */
    private List<JsonObject> search(String text) {
        // Spotify and Deezer search also match artists and albums and accept field filters. Here a
        // track matches only if its name contains the text as a plain substring, after double
        // quotes are dropped.
        String needle = text.replace("\"", "").trim();
        return data().tracks.values().stream()
                .filter(t -> t.get("name").getAsString().toLowerCase(Locale.ROOT).contains(needle)).toList();
    }

    private JsonObject spotifyTrack(JsonObject t) {
        String id = t.get("spotifyId").getAsString();
        JsonArray artists = new JsonArray();
        artists.add(obj("name", t.get("artist").getAsString()));
        return obj("id", id, "name", t.get("name").getAsString(), "uri", "spotify:track:" + id,
                "duration_ms", t.get("duration").getAsLong() * 1000, "preview_url", data().media("S" + t.get("id").getAsLong()),
                "album", obj("name", t.get("album").getAsString(), "uri", "spotify:album:" + t.get("albumId").getAsString()),
                "artists", artists, "external_urls", obj("spotify", data().web("spotify/track/" + id)));
    }

    private JsonObject spotifyPlaylist(String[] path) {
        JsonObject p = playlist(1, ApiServer.decode(path[5]));
        if (p == null || !p.get("OwnerId").getAsString().equals(ApiServer.decode(path[3]))) throw spotifyError(404, "Not found.");
        JsonArray images = new JsonArray(), items = new JsonArray();
        images.add(obj("url", p.get("PlaylistCoverUrl").getAsString(), "width", 300, "height", 300));
        p.getAsJsonArray("tracks").forEach(id -> items.add(obj("track", spotifyTrack(data().tracks.get(id.getAsLong())))));
        return obj("id", p.get("PlaylistSourceId").getAsString(), "name", p.get("PlaylistTitle").getAsString(),
                "uri", p.get("PlaylistUri").getAsString(), "images", images,
                "external_urls", obj("spotify", p.get("PlaylistWebUri").getAsString()), "tracks", obj("total", items.size(), "items", items));
    }

    /** A seeded playlist of the given type (1 Spotify, 2 Deezer) by its source id, or null. */
    private JsonObject playlist(int type, String sourceId) {
        return data().playlists.values().stream().filter(p -> p.get("PlaylistType").getAsInt() == type
                && p.get("PlaylistSourceId").getAsString().equals(sourceId)).findFirst().orElse(null);
    }

    private static Fail spotifyError(int status, String message) {
        return new Fail(status, obj("error", obj("status", status, "message", message)));
    }

    // ---------------------------------------------------------------- Deezer (errors come with status 200)

    private JsonObject deezerSearch(Req q) {
        String text = q.str("q").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) throw new Fail(200, deezerError("MissingParameterException", "Missing parameters: q", 501));
        long limit = q.num("limit", 25L), index = q.num("index", 0L);
        List<JsonObject> found = search(text);
        JsonArray items = new JsonArray();
        found.stream().skip(Math.max(index, 0)).limit(Math.max(limit, 0)).forEach(t -> items.add(deezerTrack(t)));
        return obj("data", items, "total", found.size());
    }

    private JsonObject deezerTrack(JsonObject t) {
        long id = t.get("deezerId").getAsLong();
        return obj("id", id, "title", t.get("name").getAsString(), "link", data().web("deezer/track/" + id),
                "duration", t.get("duration").getAsLong(), "preview", data().media("S" + t.get("id").getAsLong()),
                "artist", obj("name", t.get("artist").getAsString()), "type", "track",
                "album", obj("title", t.get("album").getAsString(), "cover", data().img("album" + t.get("albumId").getAsString())));
    }

    private JsonObject deezerPlaylist(String id) {
        JsonObject p = playlist(2, id);
        if (p == null) return deezerError("DataException", "no data", 800);
        JsonArray tracks = new JsonArray();
        p.getAsJsonArray("tracks").forEach(t -> tracks.add(deezerTrack(data().tracks.get(t.getAsLong()))));
        return obj("id", Long.parseLong(id), "title", p.get("PlaylistTitle").getAsString(), "link", p.get("PlaylistWebUri").getAsString(),
                "picture", p.get("PlaylistCoverUrl").getAsString(), "nb_tracks", tracks.size(), "tracks", obj("data", tracks));
    }

    private static JsonObject deezerError(String type, String message, int code) {
        return obj("error", obj("type", type, "message", message, "code", code));
    }

    // ---------------------------------------------------------------- Twitter

    /** App-only sign-in: any non-empty Basic key:secret and grant_type=client_credentials. */
    private JsonObject twitterToken(Req q) {
        if (!q.method.equals("POST")) throw twitterError(405, 34, "Sorry, that page does not exist.");
        String auth = q.headers.getFirst("Authorization");
        String[] keySecret = {};
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                keySecret = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException ignored) {
                // not Base64: refused below
            }
        }
        // Twitter checks the key and secret against a registered app. This stub accepts any pair
        // with a non-empty key and secret, and the token it issues works only against the bearers
        // set of this Outside instance.
        if (keySecret.length != 2 || keySecret[0].isEmpty() || keySecret[1].isEmpty())
            throw twitterError(403, 99, "Unable to verify your credentials");
        Map<String, String> form = new HashMap<>();
        ApiServer.form(q.body, form);
        form.putAll(q.q);
        if (!"client_credentials".equals(form.get("grant_type")))
            throw twitterError(403, 170, "Missing required parameter: grant_type");
        String token = "AAAA" + Data.base62(server.random.nextLong()) + Data.base62(server.random.nextLong());
        bearers.add(token);
        return obj("token_type", "bearer", "access_token", token);
    }

    /** Search by hashtag, newest first; since_id exclusive, max_id inclusive. */
    private JsonObject tweets(Req q) {
        String auth = q.headers.getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7) || !bearers.contains(auth.substring(7).trim()))
            throw twitterError(401, 89, "Invalid or expired token.");
        String text = q.str("q").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) throw twitterError(400, 25, "Query parameters are missing.");
        long count = Math.min(Math.max(q.num("count", 15L), 1), 100);
        long since = q.num("since_id", 0L), max = q.num("max_id", Long.MAX_VALUE);
        String tag = text.startsWith("#") ? text.substring(1) : text;
        JsonArray statuses = new JsonArray();
        // Twitter's standard search matches words and covers only recent tweets. Here a seeded
        // tweet matches if its hashtag equals the query or its text contains the query as a
        // substring, whatever its age, once its time has passed.
        visible(data().tweets, p -> (p.tag().equalsIgnoreCase(tag)
                || p.json().get("text").getAsString().toLowerCase(Locale.ROOT).contains(text))
                && p.id() > since && p.id() <= max).stream().limit(count).forEach(p -> statuses.add(p.json().deepCopy()));
        return obj("statuses", statuses, "search_metadata", obj("count", count, "query", q.str("q"), "since_id_str", String.valueOf(since),
                "max_id_str", statuses.isEmpty() ? null : statuses.get(0).getAsJsonObject().get("id_str").getAsString()));
    }

    private static Fail twitterError(int status, int code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(obj("code", code, "message", message));
        return new Fail(status, obj("errors", errors));
    }

    // ---------------------------------------------------------------- Instagram

    /**
     * /v1/tags/TAG/media/recent, newest first. max_tag_id: older than it (load more); min_tag_id:
     * newer than it (refresh), the oldest `count` of those so that repeated refreshes leave no gap.
     */
    private JsonObject instagram(Req q) {
        String[] seg = q.path.split("/");
        if (seg.length != 6 || !seg[4].equals("media") || !seg[5].equals("recent"))
            throw instagramError(404, "APINotFoundError", "this endpoint does not exist");
        // Instagram refuses unknown client ids and access tokens. Here any non-empty value of
        // either one passes.
        if (q.str("client_id").isEmpty() && q.str("access_token").isEmpty())
            throw instagramError(400, "OAuthParameterException", "Missing client_id or access_token URL parameter.");
        String tag = ApiServer.decode(seg[3]).replace("#", "").trim();
        long count = Math.min(Math.max(q.num("count", 20L), 1), 33);
        long min = q.num("min_tag_id", Long.MIN_VALUE), max = q.num("max_tag_id", Long.MAX_VALUE);
        List<Post> found = visible(data().instagram, p -> p.tag().equalsIgnoreCase(tag) && p.id() > min && p.id() < max);
        List<Post> page = q.has("min_tag_id") && found.size() > count
                ? found.subList((int) (found.size() - count), found.size()) : found.subList(0, (int) Math.min(count, found.size()));
        JsonArray items = new JsonArray();
        page.forEach(p -> items.add(p.json().deepCopy()));
        JsonObject pagination = new JsonObject();
        if (!page.isEmpty()) {
            String oldest = String.valueOf(page.get(page.size() - 1).id());
            pagination = obj("min_tag_id", String.valueOf(page.get(0).id()), "next_max_tag_id", oldest, "next_max_id", oldest,
                    "next_url", server.url() + "/v1/tags/" + seg[3] + "/media/recent?client_id=" + q.str("client_id")
                            + "&count=" + count + "&max_tag_id=" + oldest);
        }
        return obj("pagination", pagination, "meta", obj("code", 200), "data", items);
    }

    private static Fail instagramError(int status, String type, String message) {
        return new Fail(status, obj("meta", obj("error_type", type, "code", status, "error_message", message)));
    }

    /** Posts already dated (not in the future) that match, newest first. */
    private static List<Post> visible(List<Post> posts, Predicate<Post> match) {
        long now = System.currentTimeMillis();
        List<Post> list = new ArrayList<>();
        for (Post p : posts) if (p.at().toEpochMilli() <= now && match.test(p)) list.add(p);
        list.sort(Comparator.comparingLong(Post::id).reversed());
        return list;
    }
}
