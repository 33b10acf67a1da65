/*
 * Stand-in for the app's back ends: the Neuro lineup feed, the DJ module, medianet, the live-radio schedule, DRP, GeoIP,
 * the First Play album API, the image and audio stream servers and the validationMedia API. A small HTTP server on
 * 127.0.0.1 whose answers are computed from the JSON files of data.dir, the request and server.properties.
 */
package stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final ObjectMapper JSON = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);

    private final Properties mSettings;
    private final Map<String, JsonNode> mData = new HashMap<>();
    private final Map<String, Media> mMedia = new HashMap<>();
    private final Map<String, String> mCountries = new ConcurrentHashMap<>();
    private final Map<String, Integer> mCursors = new ConcurrentHashMap<>();
    private final List<String> mPlaybackLog = new CopyOnWriteArrayList<>();
    private volatile boolean mDrpOnline;
    private volatile int mPageSize;
    private volatile String mOutage;
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mBase;

    private static final class Media {
        final String appCode, title;
        final boolean live;

        Media(String appCode, boolean live, String title) {
            this.appCode = appCode;
            this.live = live;
            this.title = title;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private interface Handler {
        Reply handle(HttpExchange ex, String rest, Map<String, String> query) throws Exception;
    }

    /** Starts on the port of the settings. */
    public static StubServer start() throws IOException {
        Properties settings = loadSettings();
        return new StubServer(settings).listen(Integer.parseInt(settings.getProperty("port", "8089")));
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(loadSettings()).listen(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in server listening on " + server.baseUrl());
    }

    /** server.properties (path: system property stubserver.config), then system properties stubserver.<key>. */
    private static Properties loadSettings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.config", "stubs/stubserver/server.properties"))) {
            settings.load(in);
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("stubserver.")) {
                settings.setProperty(key.substring("stubserver.".length()), System.getProperty(key));
            }
        }
        return settings;
    }

    private StubServer(Properties settings) throws IOException {
        mSettings = settings;
        mDrpOnline = !"offline".equalsIgnoreCase(settings.getProperty("drp.status"));
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("geoip.") && !key.equals("geoip.default")) {
                mCountries.put(key.substring("geoip.".length()), settings.getProperty(key));
            }
        }
        File[] files = new File(settings.getProperty("data.dir", "stubs/stubserver/data")).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("No data folder: " + settings.getProperty("data.dir"));
        }
        for (File file : files) {
            mData.put(file.getName().replace(".json", ""), JSON.readTree(file));
        }
        indexMedia();
    }

    /** Every media id medianet, validationMedia and the stream server know, with its appCode. */
    private void indexMedia() {
        JsonNode dj = data("djmodule");
        for (Iterator<Map.Entry<String, JsonNode>> it = dj.path("tracks").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> track = it.next();
            mMedia.put(track.getKey(), new Media(track.getValue().path("applicationCode").asText(), false, track.getValue().path("trackTitle").asText()));
        }
        JsonNode stationId = dj.path("stationId");
        mMedia.put(stationId.path("wamId").asText(), new Media(stationId.path("applicationCode").asText(), false, stationId.path("trackTitle").asText()));
        for (JsonNode album : data("firstplay").path("albums")) {
            for (JsonNode track : album.at("/album/musicTracks")) {
                String id = track.path("id").asText();
                mMedia.put(id.substring(1), new Media(id.charAt(0) == 'a' ? "wamfr" : "wamen", false, track.path("title").asText()));
            }
        }
        JsonNode stations = data("stations");
        for (JsonNode station : stations.path("stations")) {
            mMedia.put(station.path("wamId").asText(), new Media(stations.path("appCode").asText(), true, station.path("name").asText()));
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = data("videos").path("videos").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> video = it.next();
            boolean live = video.getValue().path("live").asBoolean();
            mMedia.put(video.getKey(), new Media(live ? "medianetlive" : "medianet", live, video.getValue().path("title").asText()));
        }
    }

    private StubServer listen(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        route("/neuro/lineups/", this::lineup);
        route("/djmodule/uid", this::userId);
        route("/djmodule/playlists/", this::playlist);
        route("/djmodule/playbacklog", this::playbackLog);
        route("/medianet", this::medianet);
        route("/schedule", this::schedule);
        route("/drp", this::drp);
        route("/geoip", this::geoip);
        route("/fp/", this::firstPlay);
        route("/images/", (ex, rest, q) -> new Reply(200, "image/png", png(rest)));
        route("/streams/", this::stream);
        route("/validationMedia/v1/Validation.html", this::validation);
        route("/", (ex, rest, q) -> error(404, "No such endpoint: " + ex.getRequestURI().getPath()));
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String baseUrl() {
        return mBase;
    }

    public void setDrpOnline(boolean online) {
        mDrpOnline = online;
    }

    /** While set, requests whose path starts with the prefix get a 503 with a plain-text body; null ends the outage. */
    public void setOutage(String pathPrefix) {
        mOutage = pathPrefix;
    }

    /** Items a lineup feed page holds; 0 gives the pageSize of neuro.json again. */
    public void setPageSize(int size) {
        mPageSize = size;
    }

    /** Country (ISO code) GeoIP gives the client address; null gives it geoip.default again. */
    public void setCountry(String address, String country) {
        if (country == null) {
            mCountries.remove(address);
        } else {
            mCountries.put(address, country);
        }
    }

    /** Bodies of the playback-log POSTs received, oldest first. */
    public List<String> playbackLog() {
        return new ArrayList<>(mPlaybackLog);
    }

    private JsonNode data(String name) {
        JsonNode node = mData.get(name);
        if (node == null) {
            throw new IllegalStateException("Missing data file " + name + ".json");
        }
        return node;
    }

    private void route(String path, Handler handler) {
        mServer.createContext(path, ex -> {
            Reply reply;
            try {
                String outage = mOutage;
                reply = outage != null && ex.getRequestURI().getPath().startsWith(outage) ? text(503, "text/plain", "Service Unavailable")
                        : handler.handle(ex, ex.getRequestURI().getPath().substring(path.length()), query(ex.getRequestURI().getRawQuery()));
            } catch (Exception e) {
                reply = error(500, e.toString());
            }
            if (Boolean.parseBoolean(mSettings.getProperty("log"))) {
                System.out.println("[stubserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.code, head ? -1 : reply.body.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
            ex.close();
        });
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        try {
            return Integer.parseInt(query.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Reply json(int code, JsonNode body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String type, String body) {
        return new Reply(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int code, String message) {
        return json(code, JSON.createObjectNode().put("error", message));
    }

    /** Makes every "href" that is a path absolute on this server. */
    private JsonNode absolute(JsonNode node) {
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (field.getKey().equals("href") && field.getValue().asText().startsWith("/")) {
                field.setValue(new TextNode(mBase + field.getValue().asText()));
            }
        }
        for (JsonNode child : node) {
            absolute(child);
        }
        return node;
    }

    // GET /neuro/lineups/<lineupId>?pagenumber=<n>
    private Reply lineup(HttpExchange ex, String lineupId, Map<String, String> q) {
        if (!mSettings.getProperty("neuro.key", "").equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            return error(401, "Missing or wrong Authorization key");
        }
        JsonNode neuro = data("neuro");
        JsonNode lineup = neuro.path("lineups").get(lineupId);
        if (lineup == null) {
            return error(404, "Unknown lineup " + lineupId);
        }
        JsonNode ids = lineup.path("items");
        int size = mPageSize > 0 ? mPageSize : Math.max(1, neuro.path("pageSize").asInt(10));
        int page = Math.max(1, number(q, "pagenumber", 1));
        ObjectNode out = JSON.createObjectNode().put("id", lineupId).put("title", lineup.path("title").asText());
        ObjectNode paged = out.putObject("pagedList").put("pageNumber", page).put("pageSize", size)
                .put("totalItems", ids.size()).put("totalPages", (ids.size() + size - 1) / size);
        ArrayNode items = paged.putArray("items");
        for (long i = (long) (page - 1) * size; i < Math.min(ids.size(), (long) page * size); i++) {
            items.add(feedItem(neuro, ids.get((int) i).asText()));
        }
        return json(200, absolute(out));
    }

    private ObjectNode feedItem(JsonNode neuro, String id) {
        JsonNode item = neuro.path("items").path(id);
        String type = item.path("type").asText();
        ObjectNode out = JSON.createObjectNode().put("id", id).put("title", item.path("title").asText())
                .put("kicker", item.path("kicker").asText()).put("summary", item.path("summary").asText());
        out.putObject("contentType").put("id", item.path("type").asInt()).put("name", neuro.path("contentTypes").path(type).asText());
        out.putObject("summaryMultimediaItem").putArray("concreteImages").addObject().putObject("mediaLink").put("href", item.path("image").asText());
        if (item.has("tags")) {
            out.set("customTags", item.get("tags"));
        }
        if (item.has("classification")) {
            out.putObject("contentTypeClassificationTag").put("id", item.get("classification").asText());
        }
        if (item.has("primaryTag")) {
            out.putObject("primaryClassificationTag").put("id", item.get("primaryTag").asText());
        }
        if ("53".equals(type)) {
            out.putObject("selfLink").put("href", "/fp/" + id);
        }
        return out;
    }

    // GET /djmodule/uid
    private Reply userId(HttpExchange ex, String rest, Map<String, String> q) {
        return json(200, new TextNode(UUID.randomUUID().toString()));
    }

    // GET /djmodule/playlists/<webradioId>?userId=<uid>&platformId=<id>: the station ID, then the user's next batch.
    private Reply playlist(HttpExchange ex, String webradioId, Map<String, String> q) {
        String user = q.get("userId");
        if (user == null || user.isEmpty()) {
            return error(400, "userId is required");
        }
        JsonNode dj = data("djmodule");
        JsonNode webradio = dj.path("webradios").get(webradioId);
        if (webradio == null) {
            return error(404, "Unknown web radio " + webradioId);
        }
        List<String> ids = new ArrayList<>();
        webradio.path("tracks").forEach(id -> ids.add(id.asText()));
        Collections.shuffle(ids, new Random((user + "/" + webradioId).hashCode()));
        int count = ids.isEmpty() ? 0 : dj.path("batchSize").asInt(ids.size());
        int first = mCursors.merge(user + "/" + webradioId, count, Integer::sum) - count;
        ObjectNode out = JSON.createObjectNode().put("webRadioId", webradioId).put("title", webradio.path("title").asText());
        ArrayNode tracks = out.putArray("tracks");
        if (dj.has("stationId")) {
            tracks.add(dj.get("stationId"));
        }
        for (int i = 0; i < count; i++) {
            String id = ids.get((first + i) % ids.size());
            tracks.addObject().put("wamId", id).setAll((ObjectNode) dj.path("tracks").path(id));
        }
        return json(200, out);
    }

    // POST /djmodule/playbacklog keeps the body (not always valid JSON); GET lists what was kept.
    private Reply playbackLog(HttpExchange ex, String rest, Map<String, String> q) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            mPlaybackLog.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            return json(200, JSON.createObjectNode().put("status", "logged").put("count", mPlaybackLog.size()));
        }
        ArrayNode list = JSON.createArrayNode();
        mPlaybackLog.forEach(list::add);
        return json(200, list);
    }

    // GET /medianet?appCode=<code>&idMedia=<id>&...: the stream URL of a media the appCode may play.
    private Reply medianet(HttpExchange ex, String rest, Map<String, String> q) {
        String id = q.get("idMedia"), appCode = q.get("appCode");
        Media media = mMedia.get(id);
        if (media == null) {
            return json(404, JSON.createObjectNode().put("errorCode", 1).put("message", "Unknown media " + id));
        }
        if (!media.appCode.equals(appCode)) {
            return json(403, JSON.createObjectNode().put("errorCode", 2).put("message", "Media " + id + " is not available for appCode " + appCode));
        }
        return json(200, JSON.createObjectNode().put("url", streamUrl(appCode, id)).put("errorCode", 0).put("message", ""));
    }

    private String streamUrl(String appCode, String id) {
        return mBase + "/streams/" + appCode + "/" + id + ".wav";
    }

    // GET /schedule?stationId=<id>&offset=<n>&timestamp=<unix s>: the program on at that time (n programs later), Ttl in ms.
    private Reply schedule(HttpExchange ex, String rest, Map<String, String> q) {
        JsonNode stations = data("stations");
        JsonNode station = stations.path("stations").get(String.valueOf(q.get("stationId")));
        if (station == null) {
            return error(404, "Unknown station " + q.get("stationId"));
        }
        ZoneId zone = ZoneId.of(station.path("timeZone").asText(stations.path("timeZone").asText("UTC")));
        long seconds;
        try {
            seconds = Long.parseLong(q.get("timestamp"));
        } catch (NumberFormatException e) {
            seconds = System.currentTimeMillis() / 1000L;
        }
        ZonedDateTime time = Instant.ofEpochSecond(seconds).atZone(zone);
        List<ZonedDateTime> starts = new ArrayList<>();
        List<JsonNode> programs = new ArrayList<>();
        for (int day = -8; day <= 8; day++) {
            for (JsonNode program : stations.path("grids").path(station.path("grid").asText())) {
                starts.add(LocalTime.parse(program.path("start").asText()).atDate(time.toLocalDate().plusDays(day)).atZone(zone));
                programs.add(program);
            }
        }
        int i = -1;
        while (i + 1 < starts.size() && !starts.get(i + 1).isAfter(time)) {
            i++;
        }
        i += number(q, "offset", 0);
        if (i < 0 || i + 1 >= starts.size()) {
            return error(404, "No program at that time");
        }
        JsonNode program = programs.get(i);
        String image = mBase + "/images/%s/" + program.path("image").asText() + ".png";
        ObjectNode out = JSON.createObjectNode().put("StationId", q.get("stationId")).put("Title", program.path("title").asText())
                .put("Summary", program.path("summary").asText()).put("Image", String.format(image, "16x9"));
        out.putObject("ImageUrlSet").put("v2x3", String.format(image, "2x3")).put("v16x9", String.format(image, "16x9"));
        out.put("Start", starts.get(i).toOffsetDateTime().toString()).put("End", starts.get(i + 1).toOffsetDateTime().toString());
        out.put("Ttl", Math.max(0L, Duration.between(time, starts.get(i + 1)).toMillis()));
        return json(200, out);
    }

    // GET /drp: the status as a JSON string under each app key; GET /drp/<lang>.html: the fallback page.
    private Reply drp(HttpExchange ex, String rest, Map<String, String> q) {
        JsonNode drp = data("drp");
        Matcher page = Pattern.compile("/(\\w+)\\.html").matcher(rest);
        if (page.matches()) {
            JsonNode text = drp.path("pages").get(page.group(1));
            if (text == null) {
                return error(404, "No fallback page " + rest);
            }
            String title = text.path("title").asText();
            return text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text.path("message").asText() + "</p></body></html>");
        }
        ObjectNode status = JSON.createObjectNode().put("httpStatusCode", mDrpOnline ? 200 : 503)
                .put("retryInSeconds", mDrpOnline ? 0 : drp.path("retryInSeconds").asInt());
        drp.path("pages").fieldNames().forEachRemaining(lang -> status.putObject(lang).put("fallbackUrl", mBase + "/drp/" + lang + ".html"));
        ObjectNode out = JSON.createObjectNode();
        drp.path("apps").forEach(app -> out.put(app.asText(), status.toString()));
        return json(200, out);
    }

    // GET /geoip: JavaScript naming the country of the client's address, each function on one line.
    private Reply geoip(HttpExchange ex, String rest, Map<String, String> q) {
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        String code = mCountries.getOrDefault(address, mSettings.getProperty("geoip.default", "CA"));
        String name = data("geoip").path("countries").path(code).asText(code);
        return text(200, "application/javascript", "function geoip_country_code() { return \"" + code + "\"; }\n"
                + "function geoip_country_name() { return \"" + name + "\"; }\n");
    }

    // GET /fp/<itemId>
    private Reply firstPlay(HttpExchange ex, String id, Map<String, String> q) {
        JsonNode album = data("firstplay").path("albums").get(id);
        if (album == null) {
            return error(404, "Unknown First Play item " + id);
        }
        ObjectNode out = JSON.createObjectNode().put("id", id);
        out.setAll((ObjectNode) album.deepCopy());
        out.putObject("selfLink").put("href", "/fp/" + id);
        return json(200, absolute(out));
    }

    // GET /streams/<appCode>/<idMedia>.wav: a short tone whose pitch depends on the media.
    private Reply stream(HttpExchange ex, String rest, Map<String, String> q) {
        Matcher m = Pattern.compile("[^/]+/([^/]+)\\.wav").matcher(rest);
        if (!m.matches() || !mMedia.containsKey(m.group(1))) {
            return error(404, "Unknown stream " + rest);
        }
        int rate = 8000, samples = rate * Integer.parseInt(mSettings.getProperty("stream.seconds", "5"));
        double hz = 220 + Math.floorMod(m.group(1).hashCode(), 440);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return new Reply(200, "audio/wav", wav.array());
    }

    // GET /validationMedia/v1/Validation.html?output=json&appCode=<code>&deviceType=&connectionType=&idMedia=<id>
    private Reply validation(HttpExchange ex, String rest, Map<String, String> q) {
        String id = q.get("idMedia"), appCode = q.get("appCode");
        if (id == null || appCode == null) {
            return error(400, "appCode and idMedia are required");
        }
        Media media = mMedia.get(id);
        if (media == null) {
            return json(200, JSON.createObjectNode().put("errorCode", 1).put("message", "Media " + id + " not found"));
        }
        if (media.live == "medianet".equals(appCode)) {
            return json(200, JSON.createObjectNode().put("errorCode", 2).put("message", "Media " + id + " is not available for appCode " + appCode));
        }
        ObjectNode out = JSON.createObjectNode().put("url", streamUrl(appCode, id)).put("errorCode", 0).put("message", "").put("bitrates", "");
        out.putArray("params").addObject().put("name", "title").put("value", media.title);
        return json(200, out);
    }

    // A small PNG with a gradient whose colour depends on the path; a "<w>x<h>" segment gives its proportions.
    private static byte[] png(String path) throws IOException {
        int w = 48, h = 48;
        Matcher ratio = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(path);
        if (ratio.find() && Integer.parseInt(ratio.group(1)) > 0 && Integer.parseInt(ratio.group(2)) > 0) {
            int a = Integer.parseInt(ratio.group(1)), b = Integer.parseInt(ratio.group(2));
            w = a >= b ? 48 : Math.max(1, 48 * a / b);
            h = a >= b ? Math.max(1, 48 * b / a) : 48;
        }
        int rgb = path.hashCode();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            pixels.write(0);
            for (int x = 0; x < w; x++) {
                int shade = 255 - 128 * y / h;
                pixels.write((rgb >> 16 & 255) * shade / 255);
                pixels.write((rgb >> 8 & 255) * shade / 255);
                pixels.write((rgb & 255) * shade / 255);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(pixels.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
