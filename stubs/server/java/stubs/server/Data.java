// Part of the replacement for the app's API server (see ApiServer): its seed data, loaded from data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.ApiServer.obj;
import static stubs.server.ApiServer.put;

/**
 * The seed data of {@link ApiServer}: data.json from the class path, expanded once at start
 * (repeats, times relative to the start, links to the server itself) into ready JSON objects.
 */
final class Data {
    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter TWITTER_DATE =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+[dhms])+");
    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d+)([dhms])");
    private static final Pattern N = Pattern.compile("\\{n((?:[-+*/%]\\d+)*)\\}");
    private static final Pattern PICK = Pattern.compile("\\{pick:([^{}]*)\\}");
    /**
     * Ids use the same epoch and the same 22-bit shift as Twitter ids, but all of the low 22 bits
     * hold one running counter (postSeq). Twitter splits those bits into a machine id and a
     * per-machine sequence.
     */
    private static final long TWEPOCH = 1288834974657L;

    final String base;
    final Instant t0;
    final JsonObject subscriber, versions;
    final String otp;
    final List<JsonObject> texts = new ArrayList<>(), banners, partners, notifications, packages, topUps;
    final Map<Long, JsonObject> events = new LinkedHashMap<>(), galleries = new LinkedHashMap<>();
    final Map<Long, List<JsonObject>> photos = new HashMap<>(), videos = new HashMap<>();
    final Map<String, JsonObject> tones = new LinkedHashMap<>(), contents = new LinkedHashMap<>();
    final Map<String, List<String>> contentTones = new HashMap<>();
    final Map<Long, JsonObject> tracks = new LinkedHashMap<>(), playlists = new LinkedHashMap<>();
    final List<Post> tweets = new ArrayList<>(), instagram = new ArrayList<>();
    private final List<JsonObject> playlistPartners, twitterUsers, instagramUsers;
    private final List<String> youTubeIds = new ArrayList<>();
    private long nextImageId = 90001;
    private int postSeq;

    /** A tweet or an Instagram post: its id grows with its time, so newer means higher. */
    record Post(long id, Instant at, String tag, JsonObject json) {}

    Data(String base, Instant t0) {
        this.base = base;
        this.t0 = t0;
        JsonObject root;
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IllegalStateException("stubs/server/data.json is not on the class path");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        root.remove("_about");
        root = resolve(expand(root)).getAsJsonObject();

        subscriber = root.getAsJsonObject("subscriber");
        versions = root.getAsJsonObject("versions");
        otp = root.get("otpCode").getAsString();
        JsonArray textArray = root.getAsJsonArray("texts");
        for (int i = 0; i < textArray.size(); i++) texts.add(obj("Id", i + 1, "TextType", i, "Text", textArray.get(i).getAsString()));
        banners = objects(root, "banners");
        banners.sort(Comparator.comparingInt(b -> b.get("Sequence").getAsInt()));
        partners = objects(root, "partners");
        partners.sort(Comparator.comparingInt(p -> p.get("Sequence").getAsInt()));
        notifications = objects(root, "notifications");
        notifications.sort(Comparator.comparing((JsonObject n) -> n.get("CreateDate").getAsString()).reversed());
        packages = objects(root, "packages");
        topUps = objects(root, "topUpPackages");
        playlistPartners = objects(root, "playlistPartners");
        twitterUsers = objects(root, "twitterUsers");
        instagramUsers = objects(root, "instagramUsers");
        root.getAsJsonArray("youTubeIds").forEach(e -> youTubeIds.add(e.getAsString()));

        for (JsonObject t : objects(root, "tracks")) {
            long id = t.get("id").getAsLong();
            tracks.put(id, put(t, "spotifyId", base62(id), "albumId", base62(1000 + t.get("album").getAsString().hashCode()), "deezerId", 3000000 + id));
        }
        for (JsonObject p : objects(root, "playlists")) {
            long id = p.get("PlaylistId").getAsLong();
            boolean spotify = p.get("PlaylistType").getAsInt() == 1;
            String source = spotify ? base62(5000 + id) : String.valueOf(9000000 + id);
            playlists.put(id, put(p, "PlaylistSourceId", source,
                    "PlaylistUri", spotify ? "spotify:user:" + p.get("OwnerId").getAsString() + ":playlist:" + source : deezerApp("playlist/" + source),
                    "PlaylistWebUri", web((spotify ? "spotify/playlist/" : "deezer/playlist/") + source),
                    "PlaylistTracksCount", p.getAsJsonArray("tracks").size(), "PlaylistCoverUrl", img("playlist" + id)));
        }
        for (JsonObject t : objects(root, "tones")) {
            String id = t.get("ContentId").getAsString();
            tones.put(id, put(t, "Alias1", t.get("Name").getAsString(), "SingerAlias1", t.get("SingerName").getAsString(),
                    "PreListenUrl", media(id), "PictureUrl", img("tone" + id), "ContentType", t.has("ContentType") ? null : 1));
        }
        for (JsonObject c : objects(root, "contents")) {
            List<String> ids = new ArrayList<>();
            c.remove("songs").getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            // A single's one song; a package's songs are listed apart (Event/CallerTuneList?contentId).
            if (c.get("ContentType").getAsInt() == 1) c.add("RingDetails", tones.get(ids.get(0)).deepCopy());
            contents.put(c.get("ContentID").getAsString(), c);
            contentTones.put(c.get("ContentID").getAsString(), ids);
        }
        JsonObject defaults = root.getAsJsonObject("eventDefaults");
        for (JsonObject ev : objects(root, "events")) buildEvent(ev, defaults);
        for (JsonObject g : objects(root, "galleries")) buildGallery(g);
        for (JsonObject t : objects(root, "tweets"))
            tweets.add(tweet(t.get("tag").getAsString(), t.get("user").getAsInt(), t.get("text").getAsString(), Instant.parse(t.get("at").getAsString())));
        for (JsonObject p : objects(root, "instagram"))
            instagram.add(instagramPost(p.get("tag").getAsString(), p.get("user").getAsInt(), p.get("caption").getAsString(), Instant.parse(p.get("at").getAsString())));
    }

    private void buildEvent(JsonObject ev, JsonObject defaults) {
        for (Map.Entry<String, JsonElement> d : defaults.entrySet())
            if (!ev.has(d.getKey())) ev.add(d.getKey(), d.getValue().deepCopy());
        long id = ev.get("EventId").getAsLong();
        String title = ev.get("Title").getAsString();
        if (!ev.has("MainImage")) ev.add("MainImage", photo("event" + id + "|" + title));
        if (!ev.has("SecondImage")) ev.add("SecondImage", photo("event" + id + "b|" + title));
        JsonArray images = new JsonArray(), songs = new JsonArray(), clips = new JsonArray(), lists = new JsonArray();
        for (int i = 1; i <= ev.get("Images").getAsInt(); i++) images.add(photo("event" + id + "_" + i + "|" + title + " " + i));
        for (JsonElement t : ev.getAsJsonArray("Songs")) songs.add(song(tracks.get(t.getAsLong())));
        for (int i = 1; i <= ev.get("Videos").getAsInt(); i++) clips.add(video(id * 100 + i, title + " clip " + i, i));
        for (JsonElement p : ev.getAsJsonArray("NewPlaylist")) {
            JsonObject list = playlists.get(p.getAsLong()).deepCopy();
            list.remove("tracks");
            lists.add(list);
        }
        events.put(id, put(ev, "Images", images, "Songs", songs, "Videos", clips, "NewPlaylist", lists, "IsLiveNow", false, "IsRoi", false));
    }

    private void buildGallery(JsonObject g) {
        long id = g.get("GalleryId").getAsLong();
        int np = g.remove("photos").getAsInt(), nv = g.remove("videos").getAsInt();
        List<JsonObject> ps = new ArrayList<>(), vs = new ArrayList<>();
        for (int i = 1; i <= np; i++)
            ps.add(obj("ImageId", id * 1000 + i, "ImageUrl", img("g" + id + "_" + i), "ThumbnailUrl", img("g" + id + "_" + i + "_t"), "Name", "Photo " + i));
        for (int i = 1; i <= nv; i++) {
            JsonObject v = video(id * 1000 + i, g.get("Title").getAsString() + " video " + i, i);
            vs.add(put(v, "ThumbnailUrl", v.get("ImageUrl").getAsString()));
        }
        galleries.put(id, put(g, "ImageCount", np, "LinkCount", nv, "GalleryImage", new JsonArray(), "GalleryVideo", new JsonArray()));
        photos.put(id, ps);
        videos.put(id, vs);
    }

    JsonObject song(JsonObject t) {
        long id = t.get("id").getAsLong();
        String sid = t.get("spotifyId").getAsString(), did = t.get("deezerId").getAsString();
        JsonArray partners = new JsonArray();
        for (JsonObject pp : playlistPartners) {
            boolean spotify = pp.get("PlaylistPartnerId").getAsInt() == 1;
            partners.add(obj("SongId", id, "Partner", pp.deepCopy(), "AppUri", spotify ? "spotify:track:" + sid : deezerApp("track/" + did),
                    "WebUri", web(spotify ? "spotify/track/" + sid : "deezer/track/" + did)));
        }
        return obj("SongId", id, "SongName", t.get("name").getAsString(), "ImageUrl", img("track" + id),
                "ArtistName", t.get("artist").getAsString(), "previewUrl", media("S" + id), "PartnersList", partners);
    }

    private JsonObject video(long id, String name, int i) {
        return obj("VideoId", id, "YouTubeId", youTubeIds.get((int) (id % youTubeIds.size())), "Name", name,
                "ImageUrl", img("video" + id), "Duration", (2 + i % 4) + ":" + String.format("%02d", (i * 17) % 60));
    }

    Post tweet(String tag, int user, String text, Instant at) {
        long id = postId(at);
        int ui = Math.floorMod(user, twitterUsers.size());
        JsonObject u = twitterUsers.get(ui).deepCopy();
        put(u, "id", 1000 + ui, "profile_image_url", img("tw_" + u.get("screen_name").getAsString()));
        JsonArray hashtags = new JsonArray();
        hashtags.add(obj("text", tag));
        return new Post(id, at, tag, obj("id", id, "id_str", String.valueOf(id), "created_at", TWITTER_DATE.format(at),
                "text", text, "user", u, "entities", obj("hashtags", hashtags)));
    }

    Post instagramPost(String tag, int user, String caption, Instant at) {
        long id = postId(at);
        int ui = Math.floorMod(user, instagramUsers.size());
        JsonObject u = instagramUsers.get(ui).deepCopy();
        put(u, "id", String.valueOf(2000 + ui), "profile_picture", img("ig_" + u.get("username").getAsString()));
        JsonObject images = obj("low_resolution", obj("url", img("ig_" + id), "width", 320, "height", 320),
                "standard_resolution", obj("url", img("ig_" + id), "width", 640, "height", 640));
        JsonArray tags = new JsonArray();
        tags.add(tag);
        return new Post(id, at, tag, obj("id", id + "_" + (2000 + ui), "type", "image", "link", web("instagram/p/" + base62(id).substring(0, 11)),
                "created_time", String.valueOf(at.getEpochSecond()), "caption", obj("text", caption), "user", u, "images", images, "tags", tags));
    }

    /** Twitter-style id: the time in its high bits, a sequence number in the low ones. */
    private long postId(Instant at) { return ((at.toEpochMilli() - TWEPOCH) << 22) | (postSeq++ & 0x3FFFFF); }

    String img(String name) { return base + "/img/" + name + ".png"; }
    String media(String id) { return base + "/media/" + id + ".mp3"; }
    String web(String path) { return base + "/web/" + path; }
    String deezerApp(String path) { return web("deezer/" + path).replaceFirst("^https?", "deezer"); }
    static String iso(Instant t) { return ISO.format(t); }

    private JsonObject photo(String spec) {
        int bar = spec.indexOf('|');
        String name = bar < 0 ? spec : spec.substring(0, bar);
        return obj("ImageId", nextImageId++, "ImageUrl", img(name), "ThumbnailUrl", img(name + "_t"),
                "Caption", bar < 0 ? "" : spec.substring(bar + 1));
    }

    private static List<JsonObject> objects(JsonObject root, String key) {
        List<JsonObject> list = new ArrayList<>();
        root.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** Expands {repeat, from, item} entries of arrays. */
    private static JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject o = x.isJsonObject() ? x.getAsJsonObject() : null;
                if (o != null && o.has("repeat")) {
                    int from = o.has("from") ? o.get("from").getAsInt() : 1;
                    for (int n = from; n < from + o.get("repeat").getAsInt(); n++) out.add(expand(fill(o.get("item"), n)));
                } else {
                    out.add(expand(x));
                }
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> out.add(en.getKey(), expand(en.getValue())));
            return out;
        }
        return e;
    }

    /** A copy of e with each string passed through f (which returns null to keep it). */
    private static JsonElement walk(JsonElement e, Function<String, JsonElement> f) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> out.add(en.getKey(), walk(en.getValue(), f)));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(walk(x, f)));
            return out;
        }
        JsonElement r = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? f.apply(e.getAsString()) : null;
        return r == null ? e : r;
    }

    /** Replaces {n...} and {pick:...} in the strings of a repeated item. */
    private static JsonElement fill(JsonElement item, int n) {
        return walk(item, s -> {
            Matcher m = N.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, String.valueOf(eval(n, m.group(1))));
            String t = m.appendTail(sb).toString();
            for (m = PICK.matcher(t); m.find(); m = PICK.matcher(t)) {
                String[] options = m.group(1).split("\\|", -1);
                t = t.substring(0, m.start()) + options[Math.floorMod(n, options.length)] + t.substring(m.end());
            }
            if (t.equals(s)) return null;
            if (N.matcher(s).matches()) return new JsonPrimitive(Long.parseLong(t));
            if (t.equals("true") || t.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(t));
            return new JsonPrimitive(t);
        });
    }

    private static long eval(long v, String ops) {
        Matcher m = Pattern.compile("([-+*/%])(\\d+)").matcher(ops);
        while (m.find()) {
            long x = Long.parseLong(m.group(2));
            switch (m.group(1)) {
                case "+" -> v += x;
                case "-" -> v -= x;
                case "*" -> v *= x;
                case "/" -> v /= x;
                default -> v = Math.floorMod(v, x);
            }
        }
        return v;
    }

    /** Turns relative times and photo:/img:/media:/web: shorthands into their final form. */
    private JsonElement resolve(JsonElement e) {
        return walk(e, s -> {
            if (RELATIVE.matcher(s).matches()) return new JsonPrimitive(iso(at(s)));
            if (s.startsWith("photo:")) return photo(s.substring(6));
            if (s.startsWith("img:")) return new JsonPrimitive(img(s.substring(4)));
            if (s.startsWith("media:")) return new JsonPrimitive(media(s.substring(6)));
            return s.startsWith("web:") ? new JsonPrimitive(web(s.substring(4))) : null;
        });
    }

    /** "+5d+4h" -> the server's start plus 5 days and 4 hours. */
    Instant at(String relative) {
        Instant t = t0;
        Matcher m = OFFSET.matcher(relative);
        while (m.find()) {
            long v = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
            t = t.plus(switch (m.group(3)) {
                case "d" -> Duration.ofDays(v);
                case "h" -> Duration.ofHours(v);
                case "m" -> Duration.ofMinutes(v);
                default -> Duration.ofSeconds(v);
            });
        }
        return t;
    }

    /** A fixed 22-character base-62 id, the form of Spotify ids. */
    static String base62(long v) {
        String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        // These ids only have the shape of Spotify ids (22 base-62 characters). They are computed
        // from the number alone, the same number always gives the same id, and they are not taken
        // from Spotify's catalog.
        long x = v * 0x9E3779B97F4A7C15L + 0x7F4A7C15L;
        for (int i = 0; i < 22; i++) {
            sb.append(digits.charAt((int) Long.remainderUnsigned(x, 62)));
            x = Long.divideUnsigned(x, 62) ^ (x * 31 + i);
        }
        return sb.toString();
    }
}
