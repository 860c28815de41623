/* Stand-in for the app's HTTP back end, which can't be had.
 *
 * The app names fixed example hosts (http://www.api-host.example/init/1001, Retrofit paths on
 * http://www.service.example/ and http://www.media-host.example/, pictures on
 * http://www.images.example/ ...). It reaches this server through the standard Java proxy setting
 * (http.proxyHost / http.proxyPort = this machine and getPort()), so requests arrive in proxy form
 * ("POST http://www.api-host.example/init/1001 HTTP/1.1"); the server answers by the URL's path and
 * ignores the host. Parameters are read from the query, a form, multipart or JSON body, and the
 * app's "data" field (its parameters as one JSON object) is unpacked into them.
 *
 * Every answer is worked out from data.json (cities, shops and dishes, banners, home categories,
 * coupons, orders, users, articles) and the request; logins, codes, favourites and order state
 * changes are kept in memory for the life of the server. SMS codes are not sent anywhere: the server
 * prints them and lastSmsCode(mobile) returns them.
 *
 * Start: new FingerlifeServer(0).start(); getPort(). Or: java server.FingerlifeServer [port] [data.json]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FingerlifeServer {

    public static final String DEFAULT_DATA_PATH = "stubs/server/data.json";

    /** One endpoint: the reply object for a request. */
    interface Endpoint {
        Map<String, Object> answer(Request request);
    }

    final int requestedPort;
    final Map<String, Object> data;
    final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    HttpServer http;
    HttpsServer https;
    ServerSocket front;
    ExecutorService executor;

    // in-memory state
    final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Long> smsExpiry = new HashMap<String, Long>();
    final Map<String, String> imageCodes = new HashMap<String, String>();
    final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
    /** The paths a request reached over plain HTTP, not through the HTTPS tunnel. */
    final Set<String> plainPaths = new HashSet<String>();
    final Random random = new Random();
    int imageCodeCount;

    public FingerlifeServer(int port) throws IOException {
        this(port, DEFAULT_DATA_PATH);
    }

    public FingerlifeServer(int port, String dataPath) throws IOException {
        this.requestedPort = port;
        this.data = loadData(dataPath);
        File[] parts = new File(dataPath).getAbsoluteFile().getParentFile().listFiles(
                (dir, name) -> name.startsWith("data-") && name.endsWith(".json"));
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                data.putAll(loadData(part.getPath()));
            }
        }
        for (Map<String, Object> user : list(data, "users")) {
            users.add(new LinkedHashMap<String, Object>(user));
        }
        for (Map<String, Object> order : list(data, "orders")) {
            orders.add(new LinkedHashMap<String, Object>(order));
        }
        // start chain
        routes.put("init/1001", this::appInit);
        routes.put("homeCategory/102", this::launchAd);
        routes.put("homeCategory/popupInfo", this::popup);
        routes.put("partnerSysConfig/2503", this::release);
        // home tab
        routes.put("homeCategory/homeInit", this::homeInit);
        routes.put("userOrder/1708", this::favourite);
        routes.put("userOrder/1706", this::favourite);
        // order tab
        routes.put("theOrder/1501", this::orderList);
        for (String path : new String[] {"theOrder/1506", "zdptOrder/1506", "theOrder/1508", "chefOrder/3008",
                "mobileSisters/1013", "theOrder/1509", "chefOrder/3010", "zdptOrder/1509", "userPay/1403"}) {
            routes.put(path, this::orderAction);
        }
        routes.put("theOrder/1512", this::oneMoreOrder);
        routes.put("theOrder/1552", this::commentTags);
        // mine tab
        routes.put("userInfo/1219", this::userDetail);
        routes.put("MediaUser/getState", this::mediaState);
        routes.put("init/initCount", this::mediaCounts);
        // recommend tab
        routes.put("ArticleGrouping/getArticleGrouping", this::articleGroups);
        routes.put("recommend/getNewsList", this::articleList);
        // quick login
        routes.put("register/1119", this::imageCode);
        routes.put("register/1120", this::smsCode);
        routes.put("register/1121", this::smsCode);
        routes.put("register/1113", this::quickLogin);
        // the other parts of the app: server.Part<Name>.register(this), each with its own data file
        for (String part : PARTS) {
            try {
                Class.forName("server.Part" + part).getMethod("register", FingerlifeServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that part has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("part " + part, e);
            }
        }
    }

    /** The app's parts that add endpoints: class server.Part{name} with static register(FingerlifeServer). */
    static final String[] PARTS = {"Login", "User", "Takeout", "High", "Breakfast", "Cook", "Homemaking",
            "GroupMall", "Brand", "Market", "Integral", "Publish", "School", "Pay", "Common", "Deliver",
            "StorePay", "Vip", "Love", "Home", "UserLists", "Qiniu"};

    /** Adds an endpoint for a path (the URL's path without the host and leading slash). */
    void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public FingerlifeServer start() throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fingerlife-server");
            t.setDaemon(true);
            return t;
        });
        InetSocketAddress local = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        http = HttpServer.create(local, 0);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
        https = HttpsServer.create(local, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/", this::exchange);
        https.setExecutor(executor);
        https.start();
        front = new ServerSocket(requestedPort);
        executor.execute(this::acceptProxyConnections);
        return this;
    }

    public void stop() {
        if (http != null) {
            try {
                front.close();
            } catch (IOException e) {
                // closing anyway
            }
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /**
     * The port the app's proxy setting points at. Plain requests come in proxy form and go on to the
     * HTTP server; "CONNECT host:443" opens a tunnel to the HTTPS server, whose certificate (tls.p12
     * beside this file) names the example hosts the app calls over https.
     */
    public int getPort() {
        return http == null ? -1 : front.getLocalPort();
    }

    /** The key store with the stand-in's certificate; a client trusts it as its trust store. */
    public static final String TLS_STORE = "stubs/server/tls.p12";
    public static final String TLS_PASSWORD = "fingerlife";

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new java.io.FileInputStream(TLS_STORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptProxyConnections() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the request line and hands the connection on to the HTTP server, or tunnels it to HTTPS. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                head.write(b);
                if (b == '\n') {
                    break;
                }
            }
            String line = head.toString(StandardCharsets.ISO_8859_1.name());
            boolean tunnel = line.startsWith("CONNECT ");
            if (tunnel) {
                // skip the CONNECT request's headers (up to the empty line), then answer that the tunnel is open
                String end = line.endsWith("\r\n") ? "\r\n" : "\n";
                int cur;
                while (!end.endsWith("\r\n\r\n") && !end.endsWith("\n\n") && (cur = in.read()) >= 0) {
                    end = (end + (char) cur);
                    end = end.substring(Math.max(0, end.length() - 4));
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                c.getOutputStream().flush();
            }
            InetSocketAddress target = tunnel ? https.getAddress() : http.getAddress();
            try (Socket server = new Socket(target.getAddress(), target.getPort())) {
                if (!tunnel) {
                    server.getOutputStream().write(head.toByteArray());
                }
                executor.execute(() -> pipe(server, c));
                pipe(c, server);
            }
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    /**
     * The last SMS code sent to mobile and still valid, or null (the stand-in's SMS inbox).
     */
    public synchronized String lastSmsCode(String mobile) {
        Long expiry = smsExpiry.get(mobile);
        return expiry == null || expiry < System.currentTimeMillis() ? null : smsCodes.get(mobile);
    }

    /** Whether a request for path (without the leading slash) came over plain HTTP. */
    public synchronized boolean answeredPlain(String path) {
        return plainPaths.contains(path);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String path = args.length > 1 ? args[1] : DEFAULT_DATA_PATH;
        FingerlifeServer server = new FingerlifeServer(port, path).start();
        System.out.println(server.getPort());
    }

    // ------------------------------------------------------------------ HTTP

    void exchange(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            byte[] body = readAll(ex.getRequestBody());
            if (!(ex instanceof HttpsExchange)) {
                synchronized (this) {
                    plainPaths.add(path);
                }
            }
            if (isImage(path)) {
                byte[] png = path.startsWith("verify/imgCode/") ? imageCodePicture(path) : Png.tile(path, 64, 64);
                send(ex, 200, "image/png", png);
                return;
            }
            byte[] apk = releaseFile(path);
            if (apk != null) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("result", "404");
                reply.put("error", "no such endpoint: " + path);
                send(ex, 404, "application/json;charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(path, uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            Map<String, Object> reply;
            synchronized (this) {
                reply = endpoint.answer(request);
            }
            String json = Json.write(reply);
            log(ex.getRequestMethod() + " " + path + " " + request.params + " -> " + abbreviate(json));
            send(ex, request.status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    static boolean isImage(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp");
    }

    static void log(String line) {
        System.out.println("[FingerlifeServer] " + line);
    }

    static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The parameters of one request: query, then body (form, multipart or JSON), then the entries of
     * a "data" field holding a JSON object. Every value as text.
     */
    static final class Request {
        final String path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        /** The content of each file part of a multipart body, by part name. */
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        /** The HTTP status of the answer; an endpoint sets another one for a refusal. */
        int status = 200;

        Request(String path, String rawQuery, String contentType, byte[] body) {
            this.path = path;
            parseForm(rawQuery);
            String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                parseMultipart(contentType, body);
            } else if (type.contains("json") || text.trim().startsWith("{")) {
                putAll(Json.parseObject(text));
            } else {
                parseForm(text);
            }
            Map<String, Object> packed = Json.parseObject(params.get("data"));
            if (packed != null) {
                putAll(packed);
            }
        }

        private void putAll(Map<String, Object> map) {
            if (map == null) {
                return;
            }
            for (Map.Entry<String, Object> e : map.entrySet()) {
                Object v = e.getValue();
                params.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
            }
        }

        private void parseForm(String text) {
            if (text == null || text.length() == 0) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Text parts by name; a file part gives its file name, and its content goes to files. */
        private void parseMultipart(String contentType, byte[] body) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String boundary = contentType.substring(at + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            // ISO-8859-1 keeps one char per byte, so parts can be cut and then decoded as UTF-8.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headerParam(headers, "name");
                if (name == null) {
                    continue;
                }
                String file = headerParam(headers, "filename");
                if (file != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                }
                params.put(name, file != null ? file
                        : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static String headerParam(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double getDouble(String key, double fallback) {
            try {
                return Double.parseDouble(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    // ------------------------------------------------------------------ start chain

    /** init/1001: the app settings and the service cities; "1000" = done. */
    Map<String, Object> appInit(Request r) {
        if (r.get("deviceId").isEmpty() && r.get("version").isEmpty()) {
            return error("1001", "缺少设备信息");
        }
        Map<String, Object> app = map(data, "app");
        Map<String, Object> reply = reply("1000");
        for (String key : new String[] {"cityNotAvailableAddress", "displayOrderType", "customPhone", "startShowPage",
                "adShowSec", "duty", "isShowModelOrderList", "webPayBankList"}) {
            reply.put(key, app.get(key));
        }
        List<Object> cities = new ArrayList<Object>();
        for (Map<String, Object> city : list(data, "cities")) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("name", city.get("name"));
            c.put("code", city.get("code"));
            cities.add(c);
        }
        reply.put("cityList", cities);
        return reply;
    }

    /** homeCategory/102: today's launch advert; "100" = done, empty appImg = none. */
    Map<String, Object> launchAd(Request r) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Map<String, Object> act = new LinkedHashMap<String, Object>();
        act.put("actName", "");
        act.put("appImg", "");
        act.put("wapUrl", "");
        for (Map<String, Object> ad : list(data, "launchAds")) {
            if (str(ad, "from").compareTo(today) <= 0 && str(ad, "to").compareTo(today) >= 0) {
                act.put("actName", str(ad, "actName"));
                act.put("appImg", str(ad, "appImg"));
                act.put("wapUrl", str(ad, "wapUrl"));
                break;
            }
        }
        Map<String, Object> reply = reply("100");
        reply.put("actInfo", act);
        return reply;
    }

    /** homeCategory/popupInfo: the promotion of the city at latitude/longitude; "100" + bean, else "101". */
    Map<String, Object> popup(Request r) {
        Map<String, Object> city = cityAt(r.getDouble("latitude", 0), r.getDouble("longitude", 0));
        if (city != null) {
            for (Map<String, Object> p : list(data, "popups")) {
                if (str(p, "cityCode").equals(str(city, "code"))) {
                    Map<String, Object> bean = new LinkedHashMap<String, Object>(p);
                    bean.remove("cityCode");
                    Map<String, Object> reply = reply("100");
                    reply.put("bean", bean);
                    return reply;
                }
            }
        }
        return error("101", "暂无活动");
    }

    /** partnerSysConfig/2503: the newest release for the client type, with its file's md5; "2500" = found. */
    Map<String, Object> release(Request r) {
        for (Map<String, Object> rel : list(data, "releases")) {
            if (str(rel, "type").equals(r.get("type"))) {
                Map<String, Object> reply = reply("2500");
                for (String key : new String[] {"newVersion", "newName", "newSize", "newUrl", "content"}) {
                    reply.put(key, str(rel, key));
                }
                reply.put("md5", md5Hex(releaseFile(str(rel, "newUrl").replaceFirst("^/+", ""))));
                return reply;
            }
        }
        return error("2501", "暂无版本信息");
    }

    /** The file a release's newUrl names (download/NAME.apk): a zip holding its name, version and notes; else null. */
    byte[] releaseFile(String path) {
        for (Map<String, Object> rel : list(data, "releases")) {
            if (str(rel, "newUrl").replaceFirst("^/+", "").equals(path)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                    java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("release.txt");
                    entry.setTime(0L); // the same bytes on each download, so the release's md5 names them
                    zip.putNextEntry(entry);
                    zip.write((str(rel, "newName") + " " + str(rel, "newVersion") + "\n" + str(rel, "content"))
                            .getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return bytes.toByteArray();
            }
        }
        return null;
    }

    /** The file's MD5 digest in lower-case hex, as the release names it. */
    static String md5Hex(byte[] file) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(file)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ home tab

    /**
     * homeCategory/homeInit (HomeCategoryBean): banners of the city, the category icons, the hot
     * spots, and the shop groups — featured shops, shops by distance from latitude/longitude, and
     * popular dishes — with the user's favourites marked. "200" = done.
     */
    Map<String, Object> homeInit(Request r) {
        Map<String, Object> app = map(data, "app");
        Map<String, Object> city = cityByCode(r.get("cityId"));
        String cityCode = city == null ? r.get("cityId") : str(city, "code");
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        if ((lat == 0 && lng == 0) && city != null) {
            lat = num(city, "latitude");
            lng = num(city, "longitude");
        }
        String userId = r.get("userId");

        List<Object> banners = new ArrayList<Object>();
        for (Map<String, Object> b : list(data, "banners")) {
            String c = str(b, "cityCode");
            if (c.isEmpty() || c.equals(cityCode)) {
                Map<String, Object> banner = new LinkedHashMap<String, Object>(b);
                banner.remove("cityCode");
                banners.add(banner);
            }
        }
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : list(data, "shops")) {
            if (str(shop, "cityCode").equals(cityCode)) {
                shops.add(shop);
            }
        }
        final double fromLat = lat;
        final double fromLng = lng;
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> g : list(data, "homeGroups")) {
            int limit = (int) num(g, "limit");
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            String pick = str(g, "pick");
            if ("dishes".equals(pick)) {
                for (Map<String, Object> shop : shops) {
                    for (Map<String, Object> dish : list(shop, "dishes")) {
                        if (Boolean.TRUE.equals(dish.get("popular"))) {
                            Map<String, Object> item = shopItem(shop, userId, fromLat, fromLng);
                            item.put("menuId", str(dish, "id"));
                            item.put("menuCategoryId", str(dish, "categoryId"));
                            item.put("menuTitle", str(dish, "title"));
                            item.put("menuImg", str(dish, "img"));
                            items.add(item);
                        }
                    }
                }
            } else {
                for (Map<String, Object> shop : shops) {
                    if ("nearby".equals(pick) || Boolean.TRUE.equals(shop.get("featured"))) {
                        items.add(shopItem(shop, userId, fromLat, fromLng));
                    }
                }
            }
            if ("nearby".equals(pick) || "dishes".equals(pick)) {
                Collections.sort(items, Comparator.comparingDouble(m -> (Double) m.get("distance")));
            }
            if (items.isEmpty()) {
                continue;
            }
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("groupId", str(g, "groupId"));
            group.put("title", str(g, "title"));
            group.put("itemType", str(g, "itemType"));
            group.put("itemList", items.subList(0, Math.min(limit > 0 ? limit : items.size(), items.size())));
            groups.add(group);
        }

        Map<String, Object> reply = reply("200");
        reply.put("bgImgUrl", str(app, "bgImgUrl"));
        reply.put("bannerSiteMark", str(app, "bannerSiteMark"));
        reply.put("homeAdInfoList", banners);
        reply.put("homeCategoryList", list(data, "homeCategories"));
        reply.put("activityList", list(data, "hotspots"));
        reply.put("activityGroupList", groups);
        return reply;
    }

    /** One shop as a home-group item (HomeCategoryBean.ActivityGroupListBean.ItemListBean). */
    Map<String, Object> shopItem(Map<String, Object> shop, String userId, double lat, double lng) {
        double distance = distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("shopId", str(shop, "id"));
        item.put("shopTitle", str(shop, "title"));
        item.put("shopLogo", str(shop, "logo"));
        item.put("shopLargeLogo", str(shop, "largeLogo"));
        item.put("isMhigh", str(shop, "cateType"));
        item.put("SPrice", str(shop, "startPrice"));
        item.put("grade", num(shop, "grade"));
        item.put("distance", (double) Math.round(distance));
        // minutes: the kitchen's time plus about 4 minutes a kilometre on the road
        item.put("spend", String.valueOf((int) num(shop, "prepareMinutes") + (int) Math.round(distance / 250)));
        item.put("isOpen", isOpen(shop) ? "1" : "0");
        item.put("isCollected", isFavourite(userId, "0", str(shop, "id")) ? "1" : "0");
        Map<String, Object> benefit = new LinkedHashMap<String, Object>();
        benefit.put("fullCut", str(shop, "fullCut"));
        benefit.put("hasCoupon", couponsOf(str(shop, "id")).isEmpty() ? "" : "1");
        benefit.put("vipCut", str(shop, "vipCut"));
        item.put("benefitInfo", benefit);
        item.put("menuId", "");
        item.put("menuCategoryId", "");
        item.put("menuTitle", "");
        item.put("menuImg", "");
        return item;
    }

    /**
     * userOrder/1708 and 1706: toggles a favourite — type "0" a shop (cafeteriaId), "2" with an
     * itemId an article; else a dish or goods of any part's shops (itemId, or cafeteriaId when that is
     * empty: the dish pages send a single dish as type "2", a combo, brand or market goods as "1"),
     * kept as type "1". "1700" = now a favourite, "1703" = no longer.
     */
    Map<String, Object> favourite(Request r) {
        Map<String, Object> user = userById(r.get("userId"));
        if (user == null) {
            return error("1701", "请先登录");
        }
        String type = r.get("type");
        String kind = "0".equals(type) ? "0" : "2".equals(type) && !r.get("itemId").isEmpty() ? "2" : "1";
        String target = "0".equals(kind) || r.get("itemId").isEmpty() ? r.get("cafeteriaId") : r.get("itemId");
        boolean exists = "0".equals(kind) ? shopById(target) != null
                : "2".equals(kind) ? articleById(target) != null : dishById(target) != null;
        if (!exists) {
            return error("1702", "收藏对象不存在");
        }
        Set<String> set = favourites.get(str(user, "id"));
        if (set == null) {
            set = new HashSet<String>();
            favourites.put(str(user, "id"), set);
        }
        String key = kind + ":" + target;
        if (set.remove(key)) {
            return reply("1703");
        }
        set.add(key);
        return reply("1700");
    }

    // ------------------------------------------------------------------ order tab

    /** theOrder/1501: the user's orders, newest first; currentPage from 0, pageNum per page; "1500". */
    Map<String, Object> orderList(Request r) {
        Map<String, Object> user = userById(r.get("userId"));
        if (user == null) {
            return error("1501", "请先登录");
        }
        int belong = r.getInt("belong", 0);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : orders) {
            if (str(order, "userId").equals(str(user, "id")) && (belong == 0 || (int) num(order, "belong") == belong)) {
                mine.add(order);
            }
        }
        Collections.sort(mine, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int size = Math.max(1, r.getInt("pageNum", 10));
        int page = Math.max(0, r.getInt("currentPage", 0));
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            rows.add(orderRow(mine.get(i), user));
        }
        Map<String, Object> reply = reply("1500");
        reply.put("totalPage", (mine.size() + size - 1) / size);
        reply.put("currentPage", page);
        reply.put("orderList", rows);
        return reply;
    }

    Map<String, Object> orderRow(Map<String, Object> order, Map<String, Object> user) {
        Map<String, Object> shop = shopById(str(order, "shopId"));
        // a chef order names its chef, a homemaking order its company (compId, title)
        Map<String, Object> chef = byId(list(data, "chefs"), str(order, "chefId"));
        Map<String, Object> address = addressOf(user, str(order, "addressId"));
        double price = 0;
        int count = 0;
        List<Object> pics = new ArrayList<Object>();
        for (Map<String, Object> item : list(order, "items")) {
            Map<String, Object> dish = dishById(str(item, "dishId"));
            int n = (int) num(item, "count");
            count += n;
            if (dish != null) {
                price += num(dish, "price") * n;
                Map<String, Object> pic = new LinkedHashMap<String, Object>();
                pic.put("imgRoute", str(dish, "img"));
                pics.add(pic);
            }
        }
        String audit = str(order, "audit");
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", str(order, "id"));
        row.put("ordernum", str(order, "ordernum"));
        row.put("title", order.containsKey("title") ? str(order, "title")
                : chef != null ? str(chef, "name") : shop == null ? "" : str(shop, "title"));
        row.put("logo", chef != null ? str(chef, "logo") : shop == null ? "" : str(shop, "logo"));
        row.put("cafeteriaId", chef != null ? str(chef, "id") : order.containsKey("compId") ? str(order, "compId")
                : str(order, "shopId"));
        row.put("belong", (int) num(order, "belong"));
        row.put("belongUrl", "");
        row.put("price", order.containsKey("price") ? num(order, "price") : Math.round(price * 100) / 100.0);
        row.put("audit", audit);
        row.put("cancelState", "4".equals(audit) ? "1" : "0");
        row.put("orderType", str(order, "orderType"));
        row.put("extOrderType", str(order, "extOrderType"));
        row.put("deliveryType", str(order, "deliveryType"));
        row.put("delivery", str(order, "deliveryType"));
        row.put("createTime", str(order, "createTime"));
        row.put("systemTime", now());
        row.put("ontime", "");
        row.put("requireTime", "");
        row.put("isComment", str(order, "isComment"));
        row.put("cdStatus", str(order, "cdStatus"));
        row.put("isBook", (int) num(order, "isBook"));
        row.put("remark", str(order, "remark"));
        row.put("mobile", shop == null ? "" : str(shop, "mobile"));
        row.put("tel", shop == null ? "" : str(shop, "mobile"));
        row.put("scMobile", "");
        row.put("servicePhone", str(map(data, "app"), "customPhone"));
        row.put("userName", address == null ? str(user, "nickname") : str(address, "userName"));
        row.put("address", address == null ? "" : str(address, "address"));
        row.put("sendAddress", address == null ? "" : str(address, "address"));
        row.put("purchaseAddress", "");
        row.put("distance", shop == null || address == null ? ""
                : String.valueOf(Math.round(distance(num(address, "mapy"), num(address, "mapx"),
                num(shop, "latitude"), num(shop, "longitude")))));
        row.put("weight", "");
        row.put("menuCount", count);
        row.put("picList", pics);
        row.put("chefDelivery", "");
        row.put("sisterServices", str(order, "services"));
        row.put("sisterId", str(order, "sisterId"));
        row.put("sisterIsTechnician", !order.containsKey("compId") ? "" : str(order, "sisterId").isEmpty() ? "0" : "1");
        return row;
    }

    /**
     * The order state changes, by path: cancel (…/1506: unpaid or submitted → 4), remind
     * (theOrder/1508, chefOrder/3008, mobileSisters/1013: submitted or on the way → cdStatus 1),
     * confirm receipt (…/1509, chefOrder/3010: submitted or on the way → 3) and refund
     * (userPay/1403: a paid order not yet received → 5). Each family answers with its own codes.
     */
    Map<String, Object> orderAction(Request r) {
        String path = r.path;
        String ok;
        String fail;
        int family;
        if (path.startsWith("chefOrder/")) {
            family = 11;
        } else if (path.startsWith("mobileSisters/")) {
            family = 13;
        } else if (path.startsWith("zdptOrder/")) {
            family = 14;
        } else {
            family = 0;
        }
        if (path.equals("chefOrder/3008")) {
            ok = "3000";
            fail = "3001";
        } else if (path.equals("mobileSisters/1013")) {
            ok = "1000";
            fail = "1001";
        } else if (path.equals("userPay/1403")) {
            ok = "1400";
            fail = "1401";
        } else {
            ok = "1500";
            fail = "1501";
        }
        Map<String, Object> order = orderById(r.get("orderId"));
        if (order == null || (family != 0 && (int) num(order, "belong") != family)) {
            return error(fail, "订单不存在");
        }
        String audit = str(order, "audit");
        if (path.endsWith("/1506")) {
            if (!audit.equals("0") && !audit.equals("1")) {
                return error(fail, "订单当前状态不能取消");
            }
            order.put("audit", "4");
            return reply(ok);
        }
        if (path.endsWith("/1509") || path.equals("chefOrder/3010")) {
            if (!audit.equals("1") && !audit.equals("2")) {
                return error(fail, "订单当前状态不能确认收货");
            }
            order.put("audit", "3");
            return reply(ok);
        }
        if (path.equals("userPay/1403")) {
            if (!"1".equals(str(order, "orderType")) || (!audit.equals("1") && !audit.equals("2"))) {
                return error(fail, "订单当前状态不能退款");
            }
            order.put("audit", "5");
            return reply(ok);
        }
        // reminders
        if (!audit.equals("1") && !audit.equals("2")) {
            return error(fail, "订单当前状态不能催单");
        }
        if ("1".equals(str(order, "cdStatus"))) {
            return error(fail, "已经催过单了，请联系商家");
        }
        order.put("cdStatus", "1");
        return reply(ok);
    }

    /** theOrder/1512: what to order again — the shop and the dishes still on its menu; "1500". */
    Map<String, Object> oneMoreOrder(Request r) {
        Map<String, Object> order = orderById(r.get("orderId"));
        if (order == null || !str(order, "userId").equals(r.get("userId"))) {
            return error("1501", "订单不存在");
        }
        Map<String, Object> shop = shopById(str(order, "shopId"));
        if (shop == null) {
            return error("1501", "店铺已关闭");
        }
        List<Object> menu = new ArrayList<Object>();
        boolean missing = false;
        for (Map<String, Object> item : list(order, "items")) {
            if (dishOf(shop, str(item, "dishId")) == null) {
                missing = true;
                continue;
            }
            Map<String, Object> food = new LinkedHashMap<String, Object>();
            food.put("shoppedId", str(item, "dishId"));
            food.put("count", (int) num(item, "count"));
            food.put("isCombo", "0");
            menu.add(food);
        }
        Map<String, Object> reply = reply("1500");
        reply.put("error", missing ? "部分菜品已下架" : "");
        reply.put("belong", (int) num(order, "belong"));
        reply.put("cafeteriaId", str(shop, "id"));
        reply.put("mapx", num(shop, "longitude"));
        reply.put("mapy", num(shop, "latitude"));
        reply.put("orderType", 1);
        reply.put("menuList", menu);
        return reply;
    }

    /** theOrder/1552: the comment tags for goods and for delivery; "1500". */
    Map<String, Object> commentTags(Request r) {
        Map<String, Object> tags = map(data, "commentTags");
        Map<String, Object> reply = reply("1500");
        reply.put("goodsList", tags.get("goods"));
        reply.put("delList", tags.get("delivery"));
        return reply;
    }

    // ------------------------------------------------------------------ mine tab

    /** userInfo/1219: the user's account ("mine") and the service links; "1200", unknown user "1201". */
    Map<String, Object> userDetail(Request r) {
        Map<String, Object> user = userById(r.get("userId"));
        if (user == null) {
            return error("1201", "用户不存在，请重新登录");
        }
        Map<String, Object> app = map(data, "app");
        Map<String, Object> mine = new LinkedHashMap<String, Object>();
        mine.put("id", str(user, "id"));
        mine.put("nickname", str(user, "nickname"));
        mine.put("mobile", str(user, "mobile"));
        mine.put("email", str(user, "email"));
        mine.put("avatar", str(user, "avatar"));
        mine.put("money", num(user, "money"));
        mine.put("score", String.valueOf((long) num(user, "score")));
        mine.put("growValue", String.valueOf((long) num(user, "growValue")));
        mine.put("associatorLevel", str(user, "associatorLevel"));
        mine.put("totalRebate", num(user, "totalRebate"));
        mine.put("displayIntegral", (int) num(user, "displayIntegral"));
        mine.put("couponCount", stringList(user, "coupons").size());
        Map<String, Object> invite = new LinkedHashMap<String, Object>(map(app, "invite"));
        invite.put("inviteUrl", str(invite, "inviteUrl") + "?inviter=" + str(user, "id"));
        Map<String, Object> reply = reply("1200");
        reply.put("mine", mine);
        reply.put("customPhone", str(app, "customPhone"));
        reply.put("appEntranceLinkOfIntegralStore", str(app, "appEntranceLinkOfIntegralStore"));
        reply.put("donateUrl", str(app, "donateUrl"));
        reply.put("rechPageUrl", str(app, "rechPageUrl"));
        reply.put("invite", invite);
        return reply;
    }

    /** MediaUser/getState: the author certification state of userInfoId; code "0". */
    Map<String, Object> mediaState(Request r) {
        Map<String, Object> user = userById(r.get("userInfoId"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (user == null) {
            reply.put("code", "1");
            reply.put("msg", "用户不存在");
            return reply;
        }
        String state = str(user, "identState");
        reply.put("code", "0");
        reply.put("type", state);
        reply.put("msg", "0".equals(state) ? "认证审核中" : "1".equals(state) ? "已认证"
                : "2".equals(state) ? "认证未通过" : "未提交认证");
        return reply;
    }

    /**
     * init/initCount: the counters of a user or author — published articles, follows, fans, likes —
     * and the certification state; code "0".
     */
    Map<String, Object> mediaCounts(Request r) {
        String id = r.get("userId");
        Map<String, Object> user = userById(id);
        Map<String, Object> author = mediaUser(id);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (user == null && author == null) {
            reply.put("code", "1");
            reply.put("msg", "用户不存在");
            return reply;
        }
        int published = 0;
        long likes = 0;
        for (Map<String, Object> a : list(data, "articles")) {
            if (str(a, "mediaId").equals(id)) {
                published++;
                likes += (long) num(a, "likeCount");
            }
        }
        int fans = 0;
        for (Map<String, Object> u : users) {
            if (stringList(u, "follows").contains(id)) {
                fans++;
            }
        }
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("type", user != null ? str(user, "identState") : "1");
        reply.put("code", "0");
        reply.put("recommendCount", published);
        reply.put("followCount", user != null ? stringList(user, "follows").size() : 0);
        reply.put("fansCount", fans);
        reply.put("likeCount", likes);
        reply.put("avatar", user != null ? str(user, "avatar") : str(author, "avatar"));
        reply.put("nikeName", user != null ? str(user, "nickname") : str(author, "name"));
        reply.put("stateMap", state);
        return reply;
    }

    // ------------------------------------------------------------------ recommend tab

    /** ArticleGrouping/getArticleGrouping (classfiyBean): the article groups; result "success". */
    Map<String, Object> articleGroups(Request r) {
        Map<String, Object> reply = reply("success");
        reply.put("date", list(data, "articleGroups"));
        return reply;
    }

    /**
     * recommend/getNewsList (newCommendListBean): the articles of group "flag" for the city
     * (cityId), newest first; pageNo from 1, pageSize per page; code "0".
     */
    Map<String, Object> articleList(Request r) {
        String group = r.get("flag");
        String cityCode = r.get("cityId");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : list(data, "articles")) {
            String c = str(a, "cityCode");
            if ((group.isEmpty() || stringList(a, "groups").contains(group)) && (c.isEmpty() || c.equals(cityCode))) {
                found.add(a);
            }
        }
        Collections.sort(found, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(1, r.getInt("pageNo", 1));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            rows.add(articleRow(found.get(i)));
        }
        Map<String, Object> newList = new LinkedHashMap<String, Object>();
        newList.put("list", rows);
        newList.put("pages", (found.size() + size - 1) / size);
        newList.put("pageNum", page);
        newList.put("total", found.size());
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", "0");
        reply.put("newList", newList);
        return reply;
    }

    Map<String, Object> articleRow(Map<String, Object> a) {
        Map<String, Object> author = mediaUser(str(a, "mediaId"));
        List<String> images = stringList(a, "images");
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", str(a, "id"));
        row.put("itemType", str(a, "itemType"));
        row.put("itemValue", str(a, "id"));
        row.put("title", str(a, "title"));
        row.put("showType", (int) num(a, "showType"));
        row.put("mediaId", str(a, "mediaId"));
        row.put("createName", author == null ? "" : str(author, "name"));
        row.put("avatar", author == null ? "" : str(author, "avatar"));
        row.put("mediaState", "1");
        row.put("createTime", str(a, "createTime"));
        row.put("readAmount", String.valueOf((long) num(a, "readAmount")));
        row.put("likeCount", String.valueOf((long) num(a, "likeCount")));
        row.put("imgUrlOriginal", images.size() > 0 ? images.get(0) : "");
        row.put("imgUrlOriginal2", images.size() > 1 ? images.get(1) : "");
        row.put("imgUrlOriginal3", images.size() > 2 ? images.get(2) : "");
        row.put("videoUrl", str(a, "videoUrl"));
        row.put("videoImg", str(a, "videoImg"));
        row.put("canShare", "1");
        row.put("shareTitle", str(a, "title"));
        row.put("shareDescription", str(a, "title"));
        row.put("imgUrlShare", images.size() > 0 ? images.get(0) : "");
        return row;
    }

    // ------------------------------------------------------------------ quick login

    /** register/1119: a new picture code for the device; "1110" + imgCodeUrl (relative). */
    Map<String, Object> imageCode(Request r) {
        String device = r.get("deviceId");
        if (device.isEmpty()) {
            return error("1111", "缺少设备号");
        }
        imageCodes.put(device, String.format(Locale.US, "%04d", random.nextInt(10000)));
        Map<String, Object> reply = reply("1110");
        reply.put("imgCodeUrl", "verify/imgCode/" + safe(device) + "/" + (++imageCodeCount) + ".png");
        return reply;
    }

    byte[] imageCodePicture(String path) {
        String[] parts = path.split("/");
        String code = null;
        synchronized (this) {
            for (Map.Entry<String, String> e : imageCodes.entrySet()) {
                if (parts.length > 2 && safe(e.getKey()).equals(parts[2])) {
                    code = e.getValue();
                }
            }
        }
        return Png.digits(code == null ? "0000" : code, 6);
    }

    /**
     * register/1120 and 1121: "sends" a 6-digit code to mobile (printed, and kept for
     * lastSmsCode); type 2 (a new phone for the account) needs a number no user has. "1100" = sent.
     */
    Map<String, Object> smsCode(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return error("1101", "手机号码格式不正确");
        }
        if ("2".equals(r.get("type")) && userByMobile(mobile) != null) {
            return error("1102", "该手机号已注册");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsExpiry.put(mobile, System.currentTimeMillis() + (long) num(map(data, "app"), "smsCodeMinutes") * 60000L);
        log("SMS to " + mobile + ": " + code);
        return reply("1100");
    }

    /**
     * register/1113 (Model<UserInfo>): logs in with mobile + ranCode; a new number gets a new
     * account. "1100" + userinfo, a wrong or expired code "1101".
     */
    Map<String, Object> quickLogin(Request r) {
        String mobile = r.get("mobile");
        String code = r.get("ranCode");
        String expected = lastSmsCode(mobile);
        if (expected == null || !expected.equals(code)) {
            return error("1101", "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
        smsExpiry.remove(mobile);
        Map<String, Object> user = userByMobile(mobile);
        if (user == null) {
            user = new LinkedHashMap<String, Object>();
            int next = 10001;
            for (Map<String, Object> u : users) {
                try {
                    next = Math.max(next, Integer.parseInt(str(u, "id")) + 1);
                } catch (NumberFormatException e) {
                    // ids that are not numbers do not take part
                }
            }
            user.put("id", String.valueOf(next));
            user.put("username", mobile);
            user.put("mobile", mobile);
            user.put("nickname", "用户" + mobile.substring(7));
            user.put("avatar", "");
            user.put("email", "");
            user.put("money", 0.0);
            user.put("score", 0L);
            user.put("growValue", 0L);
            user.put("associatorLevel", "V1");
            user.put("totalRebate", 0.0);
            user.put("displayIntegral", 0L);
            user.put("identState", "3");
            user.put("userSource", r.get("userSource"));
            users.add(user);
        }
        Map<String, Object> reply = reply("1100");
        reply.put("userinfo", PartLogin.userinfo(this, user, r.get("userSource")));
        return reply;
    }

    // ------------------------------------------------------------------ data look-ups

    Map<String, Object> userById(String id) {
        for (Map<String, Object> u : users) {
            if (!id.isEmpty() && str(u, "id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users) {
            if (str(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> mediaUser(String id) {
        return byId(list(data, "mediaUsers"), id);
    }

    Map<String, Object> shopById(String id) {
        return byId(PartTakeout.allShops(this), id);
    }

    Map<String, Object> articleById(String id) {
        return byId(list(data, "articles"), id);
    }

    Map<String, Object> orderById(String id) {
        return byId(orders, id);
    }

    Map<String, Object> dishById(String id) {
        for (Map<String, Object> shop : PartTakeout.allShops(this)) {
            Map<String, Object> dish = dishOf(shop, id);
            if (dish != null) {
                return dish;
            }
        }
        return null;
    }

    static Map<String, Object> dishOf(Map<String, Object> shop, String id) {
        return byId(list(shop, "dishes"), id);
    }

    List<Map<String, Object>> couponsOf(String shopId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : list(data, "coupons")) {
            if (str(c, "shopId").equals(shopId)) {
                found.add(c);
            }
        }
        return found;
    }

    static Map<String, Object> addressOf(Map<String, Object> user, String id) {
        return byId(list(user, "addresses"), id);
    }

    Map<String, Object> cityByCode(String code) {
        for (Map<String, Object> c : list(data, "cities")) {
            if (str(c, "code").equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The service city within 50 km of the point, or null. */
    Map<String, Object> cityAt(double lat, double lng) {
        Map<String, Object> best = null;
        double bestDistance = 50000;
        for (Map<String, Object> c : list(data, "cities")) {
            double d = distance(lat, lng, num(c, "latitude"), num(c, "longitude"));
            if (d < bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        return best;
    }

    boolean isFavourite(String userId, String type, String id) {
        Set<String> set = favourites.get(userId);
        return set != null && set.contains(type + ":" + id);
    }

    static boolean isOpen(Map<String, Object> shop) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minute >= minutes(str(shop, "openTime")) && minute < minutes(str(shop, "closeTime"));
    }

    static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String safe(String s) {
        return s.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    // ------------------------------------------------------------------ JSON helpers

    static Map<String, Object> reply(String result) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("result", result);
        return reply;
    }

    static Map<String, Object> error(String result, String message) {
        Map<String, Object> reply = reply(result);
        reply.put("error", message);
        return reply;
    }

    static Map<String, Object> byId(List<Map<String, Object>> items, String id) {
        for (Map<String, Object> item : items) {
            if (str(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> obj, String key) {
        Object v = obj == null ? null : obj.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> obj, String key) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object v = obj == null ? null : obj.get(key);
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<String> stringList(Map<String, Object> obj, String key) {
        List<String> out = new ArrayList<String>();
        Object v = obj == null ? null : obj.get(key);
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                if (o instanceof String) {
                    out.add((String) o);
                }
            }
        }
        return out;
    }

    static String str(Map<String, Object> obj, String key) {
        Object v = obj == null ? null : obj.get(key);
        return v == null ? "" : v instanceof String ? (String) v : v.toString();
    }

    static double num(Map<String, Object> obj, String key) {
        Object v = obj == null ? null : obj.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> loadData(String path) throws IOException {
        String text;
        File file = new File(path);
        if (file.isFile()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = FingerlifeServer.class.getResourceAsStream("/server/data.json");
            if (in == null) {
                throw new IOException("no data file at " + file.getAbsolutePath());
            }
            try {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        return (Map<String, Object>) Json.parse(text);
    }
}
