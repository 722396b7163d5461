// Stand-in for the app's backend hosts (https://*.example in RequestServiceUtils), which don't exist: a small
// HTTP server on loopback answering the app's six API calls and serving files from a folder.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start() binds a free loopback port and sets the system property stub.backend.url, through which
 * the NoHttp stand-in sends the app's https://*.example requests here. Answers are computed from
 * the request, the ad and latest version it was given, and what it keeps in memory (issued chat
 * ids, each device's agreed policy versions). Files of its folder are served under /files/; an ad
 * or download link that is a bare file name points there.
 */
public final class BackendServer {

    public static final String BACKEND_URL_PROPERTY = "stub.backend.url";

    private static final Pattern PRIVACY = Pattern.compile("/privacy/slrc:([^/]+)(/agreement)?");
    private static final Pattern PUBLISH = Pattern.compile("/softwares/([^/]+)/publish");
    private static final String SOFTWARE = "SL_AR_ANDROID";

    private static HttpServer server;
    private static String baseUrl;
    private static File folder;

    private static volatile Ad ad;
    private static volatile Release latest;
    private static volatile long privacyTime;
    private static volatile long licenseTime;
    /** chat id -> the fast code it was issued for */
    private static final Map<String, String> chats = new ConcurrentHashMap<>();
    /** device id -> {agreed privacy time, agreed licence time} */
    private static final Map<String, long[]> agreements = new ConcurrentHashMap<>();

    private static final class Ad {
        final String contentType;
        final String pic;
        final int delay;
        final long expireDate;
        final String clickUrl;

        Ad(String contentType, String pic, int delay, long expireDate, String clickUrl) {
            this.contentType = contentType;
            this.pic = pic;
            this.delay = delay;
            this.expireDate = expireDate;
            this.clickUrl = clickUrl;
        }
    }

    private static final class Release {
        final String versionNo;
        final String memo;
        final boolean force;
        final String download;

        Release(String versionNo, String memo, boolean force, String download) {
            this.versionNo = versionNo;
            this.memo = memo;
            this.force = force;
            this.download = download;
        }
    }

    private BackendServer() {
    }

    /**
     * Starts on a free port of 127.0.0.1, serving the files of fileFolder, and returns the base URL
     * (also set as stub.backend.url). A server already running is stopped first, and with it what
     * it kept. The policy versions start at the current time.
     */
    public static synchronized String start(File fileFolder) throws IOException {
        stop();
        folder = fileFolder;
        privacyTime = System.currentTimeMillis() / 1000;
        licenseTime = privacyTime;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        System.setProperty(BACKEND_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(BACKEND_URL_PROPERTY);
        }
        ad = null;
        latest = null;
        chats.clear();
        agreements.clear();
    }

    /**
     * The ad that /adver hands out, or none when contentType is null. contentType "1" is a video;
     * pic is the image or video, a URL or a file name of the folder; delay in ms; expireDate is
     * passed on as given.
     */
    public static void setAd(String contentType, String pic, int delay, long expireDate, String clickUrl) {
        ad = contentType == null ? null : new Ad(contentType, pic, delay, expireDate, clickUrl);
    }

    /**
     * The newest release: clients asking with an older version get it, with download (a URL or a
     * file name of the folder) as its link.
     */
    public static void setLatestVersion(String versionNo, String memo, boolean force, String download) {
        latest = new Release(versionNo, memo, force, download);
    }

    /**
     * The times (epoch seconds) of the current privacy policy and licence; a device that agreed to
     * older ones is told they are not agreed.
     */
    public static void setPolicyVersions(long privacyTime, long licenseTime) {
        BackendServer.privacyTime = privacyTime;
        BackendServer.licenseTime = licenseTime;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            Matcher privacy = PRIVACY.matcher(path);
            Matcher publish = PUBLISH.matcher(path);
            if (path.equals("/adver") && method.equals("GET")) {
                adver(exchange);
            } else if (path.equals("/rongyun/getTargetid") && method.equals("POST")) {
                targetId(exchange);
            } else if (path.equals("/rongyun/getToken") && method.equals("POST")) {
                token(exchange);
            } else if (privacy.matches() && privacy.group(2) == null && method.equals("GET")) {
                sendJson(exchange, 200, policy(decode(privacy.group(1))));
            } else if (privacy.matches() && privacy.group(2) != null && method.equals("POST")) {
                agree(exchange, decode(privacy.group(1)));
            } else if (publish.matches() && decode(publish.group(1)).equals(SOFTWARE) && method.equals("GET")) {
                publish(exchange);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                file(exchange, decode(path.substring("/files/".length())));
            } else {
                sendError(exchange, 404, "no such resource: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private static void adver(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Ad current = ad;
        JsonObject answer = new JsonObject();
        if (!"ANDROID".equals(query.get("client"))) {
            sendError(exchange, 400, "unknown client: " + query.get("client"));
            return;
        }
        if (current == null) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "no ad for " + query.get("tag"));
        } else {
            JsonObject datas = new JsonObject();
            datas.addProperty("contenttype", current.contentType);
            datas.addProperty("delay", current.delay);
            datas.addProperty("expiredate_timestamp", current.expireDate);
            datas.addProperty("pic", link(current.pic));
            datas.addProperty("url", current.clickUrl);
            datas.addProperty("type", "1".equals(current.contentType) ? "video" : "image");
            answer.addProperty("code", 0);
            answer.add("datas", datas);
        }
        sendJson(exchange, 200, answer);
    }

    private static void targetId(HttpExchange exchange) throws IOException {
        JsonObject body = body(exchange);
        String deviceUniq = string(body, "device_uniq");
        String fastCode = string(body, "fastcode");
        if (deviceUniq.isEmpty() || fastCode.isEmpty()) {
            sendError(exchange, 400, "device_uniq and fastcode are required");
            return;
        }
        String chatId = "slrc" + sha256Hex(deviceUniq + "/" + fastCode).substring(0, 20);
        chats.put(chatId, fastCode);
        JsonObject answer = new JsonObject();
        answer.addProperty("slave_chatid", chatId);
        answer.addProperty("device_uniq", deviceUniq);
        answer.addProperty("slave_fastcode", fastCode);
        sendJson(exchange, 200, answer);
    }

    /**
     * The token the IM stand-in accepts: chatId + "." + the first 24 hex digits of
     * SHA-256("im-token:" + chatId).
     */
    private static void token(HttpExchange exchange) throws IOException {
        String chatId = string(body(exchange), "chatid");
        if (!chats.containsKey(chatId)) {
            sendError(exchange, 404, "unknown chatid: " + chatId);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("chatid", chatId);
        answer.addProperty("token", chatId + "." + sha256Hex("im-token:" + chatId).substring(0, 24));
        sendJson(exchange, 200, answer);
    }

    private static JsonObject policy(String deviceId) {
        long[] agreed = agreements.get(deviceId);
        boolean privacyAgreed = agreed != null && agreed[0] == privacyTime;
        boolean licenseAgreed = agreed != null && agreed[1] == licenseTime;
        JsonObject privacy = new JsonObject();
        privacy.addProperty("time", privacyTime);
        privacy.addProperty("agreement", privacyAgreed);
        JsonObject license = new JsonObject();
        license.addProperty("time", licenseTime);
        license.addProperty("agreement", licenseAgreed);
        JsonObject answer = new JsonObject();
        answer.addProperty("agreement", privacyAgreed && licenseAgreed);
        answer.add("privacy", privacy);
        answer.add("license", license);
        return answer;
    }

    private static void agree(HttpExchange exchange, String deviceId) throws IOException {
        body(exchange);
        agreements.put(deviceId, new long[]{privacyTime, licenseTime});
        sendJson(exchange, 200, policy(deviceId));
    }

    private static void publish(HttpExchange exchange) throws IOException {
        String version = query(exchange).get("version");
        if (version == null || version.isEmpty()) {
            sendError(exchange, 400, "version is required");
            return;
        }
        Release release = latest;
        boolean older = release != null && compareVersions(version, release.versionNo) < 0;
        JsonObject info = new JsonObject();
        info.addProperty("downloadurl", older ? link(release.download) : "");
        info.addProperty("memo", older ? release.memo : "");
        info.addProperty("versionno", release != null ? release.versionNo : version);
        JsonObject answer = new JsonObject();
        answer.add("version", info);
        answer.addProperty("isforce", older && release.force);
        sendJson(exchange, 200, answer);
    }

    /**
     * Sends the whole file, or from the asked offset on for "Range: bytes=N-".
     */
    private static void file(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder, name);
        if (folder == null || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
            sendError(exchange, 404, "no such file: " + name);
            return;
        }
        long length = file.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (matcher != null && matcher.matches()) {
            start = Long.parseLong(matcher.group(1));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * A bare file name becomes a link to it under /files/.
     */
    private static String link(String target) {
        return target == null || target.contains("://") ? target : baseUrl + "/files/" + target;
    }

    /**
     * Compares dotted versions part by part, numerically; a missing or non-numeric part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Long.compare(number(left, i), number(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                values.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
        return values;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", status);
        answer.addProperty("message", message);
        sendJson(exchange, status, answer);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
