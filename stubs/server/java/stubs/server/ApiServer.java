/*
 * A replacement for the app's own API server (/Api/...) and for the Spotify, Deezer, Twitter and
 * Instagram endpoints the app calls, for runs and tests. It serves the seed data of data.json
 * (next to this class on the class path), keeps per-access-token state in memory (claimed
 * tickets, contest entries, notifications read), and serves small placeholder images and sounds.
 * Billing is a plain stand-in: buying, gifting and subscribing answer "unpaid" unless a subclass
 * overrides paid(); no setting, property or data changes that.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;
import java.util.function.Function;

public class ApiServer {
    // Error codes of the own API. 1003, 1004, 1005 and 1007 are the ones the app acts on.
    static final int BAD_REQUEST = 1000, NOT_FOUND = 1002, CODE_REQUIRED = 1003, CODE_INVALID = 1004,
            SESSION_INVALID = 1005, NOT_SUBSCRIBER = 1006, SESSION_ENDED = 1007, SOLD_OUT = 1010,
            NOT_OPEN = 1011, WRONG_EVENT_TYPE = 1012, LOW_BALANCE = 1020, SERVER_ERROR = 1099;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] URL_PROPERTIES = {"tuneshub.url", "spotify.url", "deezer.url", "twitter.url", "instagram.url"};
    private static final byte[] MP3 = silentMp3(38);
    private static ApiServer shared;

    private HttpServer http;
    private ExecutorService pool;
    private String url;
    private boolean log;
    Data data;
    final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final Outside outside = new Outside(this);

    // State, guarded by this.
    private final Map<String, Long> sessions = new HashMap<>();                   // access token -> user id
    private final Map<String, Map<Long, JsonObject>> tickets = new HashMap<>();   // token -> event id -> ticket, claim order
    private final Map<String, Set<Long>> entries = new HashMap<>();               // token -> events entered (contest / ROI)
    private final Map<String, Set<Long>> read = new HashMap<>();                  // token -> notification ids read
    private final Map<String, String> orders = new HashMap<>();                   // token -> last top-up order id
    private final Map<String, List<JsonObject>> subscribed = new HashMap<>();     // token -> packages bought
    private final Map<String, Set<String>> ended = new HashMap<>();               // token -> seed packages ended
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();        // device id -> last registration
    private final Set<String> refusedDevices = new LinkedHashSet<>();             // device ids AutoLogin refuses
    private long nextTicketId = 1;

    protected ApiServer() {
    }

    /** Starts a server on 127.0.0.1 with a free port. */
    public static ApiServer start() { return new ApiServer().listen(); }

    /**
     * One server per JVM for the app: started on first call, its url() put in the system
     * properties tuneshub.url, spotify.url, deezer.url, twitter.url and instagram.url. Its threads
     * are daemons, so it does not keep the JVM alive.
     */
    public static ApiServer startForApp() {
        return startForApp(ApiServer::new);
    }

    /** As startForApp(), with the server (for example a test's subclass) made by the given supplier. */
    public static synchronized ApiServer startForApp(Supplier<? extends ApiServer> make) {
        if (shared == null) {
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            FutureTask<ApiServer> task = new FutureTask<>(() -> make.get().listen());
            Thread starter = new Thread(task, "stub-api-start");
            starter.setDaemon(true);
            starter.start();
            try {
                shared = task.get();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in API server did not start", e);
            }
            for (String p : URL_PROPERTIES) System.setProperty(p, shared.url());
        }
        return shared;
    }

    public static void main(String[] args) {
        ApiServer server = new ApiServer();
        server.log = true;
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    public ApiServer listen() { return listen(0); }

    /** Starts this server on 127.0.0.1 and the given port (0: a free one); returns this. */
    public synchronized ApiServer listen(int port) {
        if (http != null) throw new IllegalStateException("already listening on " + url);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        data = new Data(url, Instant.now());
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    /** "http://127.0.0.1:PORT" */
    public String url() { return url; }

    /** The instant the seed data's relative times count from. */
    public Instant startedAt() { return data.t0; }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** Whether buying, gifting and subscribing go through. The stand-in never takes payment. */
    protected boolean paid() { return false; }

    /**
     * Ends one of the subscriber's seed packages (by PackageName: the base plan or the add-on) for
     * one session, as its expiry or a cancellation at the carrier would: Freedom/MyPackages no
     * longer lists it.
     */
    public synchronized void endPackage(String accessToken, String packageName) {
        ended.computeIfAbsent(accessToken, k -> new HashSet<>()).add(packageName);
    }

    /** Adds a tweet, dated now, to the Twitter search (hashtag without '#'). */
    public synchronized void addTweet(String hashtag, String text) {
        data.tweets.add(data.tweet(hashtag, 0, text, Instant.now()));
    }

    /** Adds a post, dated now, to the Instagram tag feed. */
    public synchronized void addInstagramPost(String tag, String caption) {
        data.instagram.add(data.instagramPost(tag, 0, caption, Instant.now()));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** A request: method, raw path, query (names case-insensitive), body. */
    static final class Req {
        final String method, path, body;
        final Headers headers;
        final Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Function<String, Fail> bad = m -> fail(400, BAD_REQUEST, m);

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            form(ex.getRequestURI().getRawQuery(), q);
        }

        boolean has(String k) { return q.containsKey(k); }

        String str(String k) { return q.getOrDefault(k, ""); }

        /** A whole-number parameter; def when absent (null: required). */
        long num(String k, Long def) {
            String v = q.get(k);
            if (v == null || v.isEmpty()) {
                if (def == null) throw bad.apply("Missing parameter: " + k);
                return def;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw bad.apply("Parameter " + k + " is not a number: " + v);
            }
        }

        void need(String expected) {
            if (!method.equals(expected)) throw fail(405, BAD_REQUEST, "Method " + method + " is not allowed on " + path);
        }
    }

    record Res(int status, String type, byte[] body) {
        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Ends a request with a status and a JSON body. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Fail fail(int status, int code, String message) {
        return new Fail(status, obj("ErrorCode", code, "ErrorMessage", message));
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = route(new Req(ex));
        } catch (Fail f) {
            res = Res.json(f.status, f.body);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            res = Res.json(500, fail(500, SERVER_ERROR, "Server error: " + e).body);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status());
        ex.getResponseHeaders().set("Content-Type", res.type());
        boolean empty = res.body().length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(res.status(), empty ? -1 : res.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!empty) out.write(res.body());
        }
    }

    private Res route(Req q) {
        String p = q.path;
        // Any /img/ name ending in .png gets a generated image, and every /media/ path gets the
        // same silent sound, so media requests here never get a 404 or the real file's content.
        if (p.startsWith("/img/") && p.endsWith(".png"))
            return new Res(200, "image/png", pngs.computeIfAbsent(p.substring(5, p.length() - 4), ApiServer::png));
        if (p.startsWith("/media/")) return new Res(200, "audio/mpeg", MP3);
        if (p.startsWith("/web/")) {
            String page = "<!doctype html><title>Stand-in page</title><p>Stand-in page for "
                    + p.substring(5).replaceAll("[^A-Za-z0-9/_.-]", "") + "</p>";
            return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        synchronized (this) {
            return p.regionMatches(true, 0, "/Api/", 0, 5) ? Res.json(200, api(q, p.substring(5).toLowerCase(Locale.ROOT)))
                    : outside.route(q);
        }
    }

    // ---------------------------------------------------------------- own API

    /** The HTTP method of each own-API call that is not a GET. */
    private static final Map<String, String> METHODS = Map.of("account/autologin", "POST", "account/login", "POST",
            "account/logout", "POST", "device", "POST", "event/buy", "POST", "event/gift", "POST", "notification/allread", "PUT");

    private JsonElement api(Req q, String r) {
        q.need(METHODS.getOrDefault(r, "GET"));
        return switch (r) {
            case "account/autologin" -> {
                JsonObject device = body(q);
                if (!device.has("DeviceType")) throw fail(400, BAD_REQUEST, "The device details are missing.");
                if (refusedDevices.contains(str(device, "DeviceId")))
                    throw fail(403, NOT_SUBSCRIBER, "This device could not be identified as a subscriber's.");
                keep(device);
                yield newSession();
            }
            case "account/login" -> login(body(q));
            case "account/loginperiodically" -> {
                if (!sessions.containsKey(q.str("accessToken")))
                    throw fail(401, SESSION_ENDED, "Your session has ended. Please log in again.");
                yield result(true);
            }
            case "account/logout" -> result(sessions.remove(q.str("accessToken")) != null);
            case "device" -> {
                JsonObject device = body(q);
                if (str(device, "DeviceId").isEmpty()) throw fail(400, BAD_REQUEST, "DeviceId is required.");
                keep(device);
                yield result(true);
            }
            case "banner/list" -> {
                long type = q.num("bannerType", null);
                if (type < 0 || type > 2) throw fail(400, BAD_REQUEST, "Unknown banner type " + type);
                yield array(data.banners.stream().filter(b -> b.get("BannerType").getAsLong() == type).toList());
            }
            case "partner/featuredlist" ->
                    array(data.partners.stream().filter(p -> p.get("Featured").getAsBoolean()).map(ApiServer::partner).toList());
            case "partner/list" -> page(data.partners.stream().map(ApiServer::partner).toList(), q);
            case "textsetting/single" -> {
                long type = q.num("textType", null);
                yield data.texts.stream().filter(t -> t.get("TextType").getAsLong() == type).findFirst()
                        .orElseThrow(() -> fail(404, NOT_FOUND, "No text of type " + type)).deepCopy();
            }
            case "version/version" -> {
                if (q.str("versionNo").isEmpty()) throw fail(400, BAD_REQUEST, "Missing parameter: versionNo");
                JsonElement status = data.versions.get(q.str("versionNo").trim());
                yield obj("Status", status == null ? 3 : status.getAsInt());
            }
            case "event/get" -> spotlight(event(q), optionalToken(q));
            case "event/list" -> page(data.events.values().stream().sorted(Comparator.comparing(e -> e.get("StartTime").getAsString()))
                    .map(e -> spotlight(e, null)).toList(), q);
            case "event/callertunelist" -> {
                optionalToken(q);
                yield callerTunes(q);
            }
            case "event/buy" -> purchase(q, false);
            case "event/gift" -> purchase(q, true);
            case "ticket/list" -> {
                String token = token(q);
                List<Long> ids = new ArrayList<>(tickets.getOrDefault(token, Map.of()).keySet());
                Collections.reverse(ids);
                yield page(ids.stream().map(id -> spotlight(data.events.get(id), token)).toList(), q);
            }
            case "ticket/get" -> spotlight(event(q), token(q));
            case "ticket/claim" -> claim(token(q), event(q));
            case "ticket/roi" -> enter(token(q), event(q));
            case "freedom/mypackages" -> {
                String token = token(q);
                List<JsonObject> list = new ArrayList<>(data.packages);
                list.removeIf(p -> ended.getOrDefault(token, Set.of()).contains(str(p, "PackageName")));
                list.addAll(subscribed.getOrDefault(token, List.of()));
                yield array(list);
            }
            case "freedom/topuppackage" -> {
                String order = "ORD" + (100000000L + random.nextInt(900000000));
                orders.put(token(q), order);
                yield obj("OrderId", order, "TopUpPackages", array(data.topUps));
            }
            case "freedom/subscribe" -> subscribe(q, token(q));
            case "gallery/list" -> page(new ArrayList<>(data.galleries.values()), q);
            case "gallery/single" -> gallery(q);
            case "notification/list" -> q.str("accessToken").isEmpty() ? new JsonArray() : page(notifications(token(q)), q);
            case "notification/allread" -> {
                Set<Long> mine = read.computeIfAbsent(token(q), k -> new LinkedHashSet<>());
                data.notifications.forEach(n -> mine.add(n.get("NotificationId").getAsLong()));
                yield result(true);
            }
            case "notification/unreadcount" ->
                    obj("Result", notifications(token(q)).stream().filter(n -> !n.get("IsRead").getAsBoolean()).count());
            default -> throw fail(404, NOT_FOUND, "No such API: " + q.path);
        };
    }

    private JsonObject login(JsonObject b) {
        String phone = phone(str(b, "PhoneNumber"));
        if (phone.isEmpty()) throw fail(400, BAD_REQUEST, "Please enter your phone number.");
        if (!phone.equals(phone(data.subscriber.get("PhoneNumber").getAsString())))
            throw fail(404, NOT_SUBSCRIBER, "This number is not registered for the service.");
        if (b.has("Device") && b.get("Device").isJsonObject()) keep(b.getAsJsonObject("Device"));
        String code = str(b, "VerificationCode");
        if (code.isEmpty()) throw fail(400, CODE_REQUIRED, "A verification code has been sent to " + phone + ".");
        // No code is sent anywhere here: the only code accepted is the seed value data.otp, the
        // same for every login and session.
        if (!code.trim().equals(data.otp)) throw fail(400, CODE_INVALID, "The verification code is not valid.");
        return newSession();
    }

    private JsonObject newSession() {
        String token = String.format("%032x", new BigInteger(128, random));
        sessions.put(token, data.subscriber.get("UserId").getAsLong());
        return put(data.subscriber.deepCopy(), "AccessToken", token);
    }

    private void keep(JsonObject device) { devices.put(str(device, "DeviceId"), device); }

    /** Makes AutoLogin refuse the device with this id, as the carrier refuses one it cannot identify. */
    public synchronized void refuseDevice(String deviceId) { refusedDevices.add(deviceId); }

    /** The last registration a device sent, or null. */
    public synchronized JsonObject device(String deviceId) { return devices.get(deviceId); }

    /** The caller's live access token, or 1005. */
    private String token(Req q) {
        String token = q.str("accessToken");
        if (token.isEmpty() || !sessions.containsKey(token))
            throw fail(401, SESSION_INVALID, "Your session is no longer valid. Please log in again.");
        return token;
    }

    /** Null when no token is sent; a token that is sent must be live. */
    private String optionalToken(Req q) { return q.str("accessToken").isEmpty() ? null : token(q); }

    private JsonObject event(Req q) {
        long id = q.num("eventId", null);
        JsonObject ev = data.events.get(id);
        if (ev == null) throw fail(404, NOT_FOUND, "Event " + id + " was not found.");
        return ev;
    }

    /** An event as the app sees it: live flag now, and the caller's ticket and entry. */
    private JsonObject spotlight(JsonObject ev, String token) {
        long id = ev.get("EventId").getAsLong();
        Instant now = Instant.now(), start = time(ev, "StartTime"), end = time(ev, "EndTime");
        JsonObject ticket = token == null ? null : tickets.getOrDefault(token, Map.of()).get(id);
        return put(ev.deepCopy(), "IsLiveNow", ev.get("EventType").getAsInt() == 3 && start != null && !now.isBefore(start)
                && (end == null || now.isBefore(end)), "Ticket", ticket == null ? null : ticket.deepCopy(),
                "IsRoi", token != null && entries.getOrDefault(token, Set.of()).contains(id));
    }

    private static Instant time(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : Instant.parse(e.getAsString());
    }

    /** Null when now is inside the event's claim / entry window, else why not. */
    private static String outsideWindow(JsonObject ev, String what) {
        Instant from = time(ev, "ClaimTicketStartTime"), to = time(ev, "ClaimTicketEndTime"), now = Instant.now();
        if (from == null || to == null) return what + " is not open for this event.";
        if (now.isBefore(from)) return what + " opens at " + Data.iso(from) + ".";
        if (!now.isBefore(to)) return what + " closed at " + Data.iso(to) + ".";
        return null;
    }

    private JsonObject claim(String token, JsonObject ev) {
        long id = ev.get("EventId").getAsLong();
        if (ev.get("EventType").getAsInt() != 0)
            throw fail(400, WRONG_EVENT_TYPE, "This event gives no tickets; enter it instead.");
        Map<Long, JsonObject> mine = tickets.computeIfAbsent(token, k -> new LinkedHashMap<>());
        if (mine.containsKey(id)) return mine.get(id).deepCopy();
        String closed = outsideWindow(ev, "Ticket claiming");
        if (closed != null) throw fail(403, NOT_OPEN, closed);
        int left = ev.get("TicketRemaining").getAsInt();
        if (left <= 0) throw fail(409, SOLD_OUT, "Sorry, all tickets for this event have been claimed.");
        ev.addProperty("TicketRemaining", left - 1);
        JsonObject t = obj("EventId", id, "TicketId", nextTicketId++, "CreateDate", Data.iso(Instant.now()),
                "UserId", sessions.get(token), "TicketCode", ticketCode(id));
        mine.put(id, t);
        return t.deepCopy();
    }

    private String ticketCode(long eventId) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder("E" + eventId + "-");
            for (int i = 0; i < 8; i++) code.append(letters.charAt(random.nextInt(letters.length())));
            String c = code.toString();
            if (tickets.values().stream().flatMap(m -> m.values().stream())
                    .noneMatch(t -> t.get("TicketCode").getAsString().equals(c))) return c;
        }
    }

    /** Ticket/Roi: enters a contest / registers interest in a non-ticket event. */
    private JsonObject enter(String token, JsonObject ev) {
        long id = ev.get("EventId").getAsLong();
        if (ev.get("EventType").getAsInt() == 0)
            throw fail(400, WRONG_EVENT_TYPE, "This event gives tickets; claim one instead.");
        Set<Long> mine = entries.computeIfAbsent(token, k -> new LinkedHashSet<>());
        if (mine.contains(id)) return result(true);
        Instant end = time(ev, "EndTime");
        if (end != null && !Instant.now().isBefore(end)) throw fail(403, NOT_OPEN, "This event has ended.");
        if (ev.has("ClaimTicketStartTime")) {
            String closed = outsideWindow(ev, "Entry");
            if (closed != null) throw fail(403, NOT_OPEN, closed);
        }
        mine.add(id);
        return result(true);
    }

    private JsonArray callerTunes(Req q) {
        JsonArray out = new JsonArray();
        if (q.has("contentId")) {
            String id = q.str("contentId");
            JsonObject c = data.contents.get(id);
            if (c == null || (q.has("ctcontentType") && q.num("ctcontentType", null) != c.get("ContentType").getAsInt()))
                throw fail(404, NOT_FOUND, "Caller tune " + id + " was not found.");
            data.contentTones.get(id).forEach(t -> out.add(data.tones.get(t).deepCopy()));
            return out;
        }
        for (JsonElement e : event(q).getAsJsonArray("CallerTune")) {
            JsonObject c = data.contents.get(e.getAsJsonObject().get("ContentId").getAsString());
            if (c != null) out.add(c.deepCopy());
        }
        return out;
    }

    /** Event/Buy and Event/Gift: checked like a real purchase, then billing decides. */
    private JsonObject purchase(Req q, boolean gift) {
        token(q);
        JsonObject b = body(q);
        String id = str(b, "ContentId");
        JsonObject c = data.contents.get(id);
        if (c == null) throw fail(404, NOT_FOUND, "Caller tune " + id + " was not found.");
        if (b.has("ContentType") && b.get("ContentType").getAsInt() != c.get("ContentType").getAsInt())
            throw fail(400, BAD_REQUEST, "The content type does not match caller tune " + id + ".");
        if (gift) {
            String to = phone(str(b, "ReceiverPhoneNumber"));
            if (to.length() < 10 || to.length() > 13) throw fail(400, BAD_REQUEST, "Please enter a valid phone number.");
            if (q.num("eventId", -1L) != -1) event(q);
        }
        // No payment is taken here. While paid() is false, every purchase that passes the checks
        // above ends in 402 with LOW_BALANCE.
        if (!paid())
            throw fail(402, LOW_BALANCE, "You do not have enough balance to " + (gift ? "gift" : "buy") + " \""
                    + c.get("ContentName").getAsString() + "\". Please reload and try again.");
        return result(true);
    }

    private JsonObject subscribe(Req q, String token) {
        if (!q.str("orderId").equals(orders.get(token)))
            throw fail(400, BAD_REQUEST, "This order is no longer valid. Please try again.");
        JsonObject offer = data.topUps.stream().filter(o -> o.get("OfferId").getAsString().equals(q.str("offerId")))
                .findFirst().orElseThrow(() -> fail(404, NOT_FOUND, "Offer " + q.str("offerId") + " was not found."));
        if (!paid()) return result(false);
        orders.remove(token);
        Instant now = Instant.now();
        subscribed.computeIfAbsent(token, k -> new ArrayList<>()).add(obj("PackageName", str(offer, "OfferName"),
                "StartTime", Data.iso(now), "ExpiryTime", Data.iso(now.plusSeconds(86400L * offer.get("EffectivePeriodInDays").getAsInt())),
                "Volume", "Unlimited", "PackageSpecification", str(offer, "OfferDesc"), "IsBasePlan", false));
        return result(true);
    }

    private JsonElement gallery(Req q) {
        long id = q.num("galleryId", null);
        JsonObject g = data.galleries.get(id);
        if (g == null) throw fail(404, NOT_FOUND, "Gallery " + id + " was not found.");
        if (!q.has("filterType")) {
            JsonObject o = g.deepCopy();
            o.add("GalleryImage", array(data.photos.get(id)));
            o.add("GalleryVideo", array(data.videos.get(id)));
            return o;
        }
        long filter = q.num("filterType", null);
        if (filter != 0 && filter != 1) throw fail(400, BAD_REQUEST, "filterType must be 0 (photos) or 1 (videos).");
        return page(filter == 0 ? data.photos.get(id) : data.videos.get(id), q);
    }

    /** The notifications, newest first, with this token's read marks. */
    private List<JsonObject> notifications(String token) {
        Set<Long> mine = read.getOrDefault(token, Set.of());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : data.notifications) {
            JsonObject o = n.deepCopy();
            if (mine.contains(n.get("NotificationId").getAsLong())) o.addProperty("IsRead", true);
            list.add(o);
        }
        return list;
    }

    private static JsonObject partner(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("Featured");
        return o;
    }

    private static JsonObject body(Req q) {
        try {
            JsonElement e = JsonParser.parseString(q.body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw fail(400, BAD_REQUEST, "The request body must be a JSON object.");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Digits only, with a local leading 0 turned into country code 60. */
    private static String phone(String s) {
        String d = s.replaceAll("\\D", "");
        return d.startsWith("0") ? "6" + d : d;
    }

    private static JsonObject result(boolean ok) { return obj("Result", ok); }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    /** Adds key, value pairs to o; null values are left out. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(e -> a.add(e.deepCopy()));
        return a;
    }

    /** The take/skip window of a list (take defaults to 20). */
    static JsonArray page(List<? extends JsonElement> all, Req q) {
        long take = q.num("take", 20L), skip = q.num("skip", 0L);
        if (take < 0 || skip < 0) throw q.bad.apply("take and skip must not be negative");
        return array(all.subList((int) Math.min(skip, all.size()), (int) Math.min(skip + take, all.size())));
    }

    // ---------------------------------------------------------------- placeholder media

    /** A small solid-colour PNG, its colour taken from the name; names ending in _t are thumbnails. */
    static byte[] png(String name) {
        int size = name.endsWith("_t") ? 48 : 160, h = name.replaceFirst("_t$", "").hashCode();
        int rgb = ((96 + (h & 0x7F)) << 16) | ((96 + ((h >> 8) & 0x7F)) << 8) | (96 + ((h >> 16) & 0x7F));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** About a second of silence: MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, all-zero side info. */
    private static byte[] silentMp3(int frames) {
        byte[] b = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            b[f * 417] = (byte) 0xFF;
            b[f * 417 + 1] = (byte) 0xFB;
            b[f * 417 + 2] = (byte) 0x90;
            b[f * 417 + 3] = (byte) 0x64;
        }
        return b;
    }
}
