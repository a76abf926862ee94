// Stands in for the app's back end and WeChat's profile server: the endpoints the app calls, on loopback; what it
// shows comes from data.json.
package com.sylevia.assistant.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackEnd {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String dataText;
    private final Path imageDir;
    private final Path fileDir;
    private final Map<String, Route> routes = new HashMap<>();

    // What the app stores, per device
    private final Map<String, String> tokenDevice = new HashMap<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> remarks = new HashMap<>();
    private final Map<String, List<JsonObject>> shares = new HashMap<>();
    private final Map<String, String> voiceFiles = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Integer> invites = new HashMap<>();
    private final Map<String, Integer> adEvents = new HashMap<>();
    // WeChat access tokens issued, with the openid each is for
    private final Map<String, String> weChatTokens = new HashMap<>();
    private int nextId = 1;

    private interface Route {
        void handle(Req req) throws IOException;
    }

    private BackEnd(int port, Path dataFile) throws IOException {
        dataText = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        new JsonParser().parse(dataText).getAsJsonObject();
        imageDir = dataFile.toAbsolutePath().getParent().resolve("img");
        fileDir = Files.createTempDirectory("backend-files");

        routes.put("/api/GetWeChatAccessToken", this::weChatAccessToken);
        routes.put("/api/WxLogin", this::wxLogin);
        routes.put("/sns/userinfo", this::weChatUserInfo);
        routes.put("/api/Login", this::login);
        routes.put("/api/GetIsOpenAdvert", this::openAdvert);
        routes.put("/api/GetIsOpenAdvertV2", this::openAdvert);
        routes.put("/api/AdClickLog", this::adClickLog);
        routes.put("/api/ActiveDevice", this::activeDevice);
        routes.put("/api/InviteUserCount", this::inviteUserCount);
        routes.put("/api/CheckVip", this::checkVip);
        routes.put("/api/PayIndex", this::payIndex);
        routes.put("/api/AlipayIndex", this::alipayIndex);
        routes.put("/api/QueryOrderStatus", this::queryOrderStatus);
        routes.put("/api/GetProductList", req -> req.json(ok(named("menu", req.data().get("products")))));
        routes.put("/api/GetPayment", req -> req.json(ok(named("payment", req.data().get("payments")))));
        routes.put("/api/GetVipRemarkInfo", req -> req.json(capitalised(ok(req.data().get("vipRemarks")))));
        routes.put("/api/HomeData", req -> req.json(ok(req.data().get("home"))));
        routes.put("/api/GetAboutConent", this::aboutContent);
        routes.put("/api/GetMineMenuList", req -> req.json(ok(named("menu", req.data().get("mineMenu")))));
        routes.put("/api/ShowPayButton", req -> req.json(ok(switchOf(req, "showPayButton"))));
        routes.put("/api/GetRecomentMessage", req -> req.json(ok(req.data().get("recommendMessage"))));
        routes.put("/api/GetVoiceShareType", req -> req.json(ok(switchOf(req, "voiceShareType"))));
        routes.put("/api/VideoRemarkAdd", this::videoRemarkAdd);
        routes.put("/api/VideoRemarkGetList", this::videoRemarkGetList);
        routes.put("/api/CheckVoiceUpload", this::checkVoiceUpload);
        routes.put("/api/SaveShareVoice", this::saveShareVoice);
        routes.put("/api/GetShareVoiceList", this::shareVoiceList);
        routes.put("/api/DelVoiceShareRecord/", this::delShareRecord);
        routes.put("/share/", this::sharePage);
        routes.put("/files/", req -> req.file(fileDir));
        routes.put("/img/", req -> req.file(imageDir));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
    }

    public static BackEnd start(int port, Path dataFile) throws IOException {
        BackEnd backEnd = new BackEnd(port, dataFile);
        backEnd.server.start();
        return backEnd;
    }

    public void stop() {
        server.stop(0);
        File[] stored = fileDir.toFile().listFiles();
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
        fileDir.toFile().delete();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(port, dataFile);
        System.out.println("back end at http://127.0.0.1:" + port + " from " + dataFile);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                String prefix = path.substring(0, path.lastIndexOf('/') + 1);
                route = routes.containsKey(prefix) ? routes.get(prefix) : this::page;
                req.tail = path.substring(prefix.length());
            }
            route.handle(req);
        } catch (RuntimeException e) {
            new Req(exchange).json(result(400, "请求有误: " + e.getMessage(), null));
        } finally {
            exchange.close();
        }
    }

    // ---- sign-in stand-in ----

    private void weChatAccessToken(Req req) throws IOException {
        String code = req.param("code");
        if (code.isEmpty()) {
            req.json(result(400, "缺少 code", null));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // The openid is derived from the code, so each new code makes a new user and a code can be
        // used again, whereas WeChat gives one user the same openid every time and accepts each
        // code only once.
        String openid = "o" + md5(code.getBytes(StandardCharsets.UTF_8));
        weChatTokens.put(token, openid);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("expires_in", 7200);
        data.addProperty("openid", openid);
        data.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("unionid", "u" + md5(code.getBytes(StandardCharsets.UTF_8)));
        data.addProperty("scope", "snsapi_userinfo");
        req.json(ok(data));
    }

    // WeChat's profile server, as WeChat answers it: the profile for a token this stand-in issued, with its openid
    private void weChatUserInfo(Req req) throws IOException {
        String openid = req.param("openid");
        // Only a match is checked here, and tokens stay for the server's life, whereas WeChat also
        // refuses a token once its expires_in, here 7200 seconds, has passed.
        if (!openid.equals(weChatTokens.get(req.param("access_token")))) {
            JsonObject error = new JsonObject();
            error.addProperty("errcode", 40001);
            error.addProperty("errmsg", "invalid credential");
            req.json(error);
            return;
        }
        JsonObject user = req.data().getAsJsonObject("wechatUser");
        user.addProperty("openid", openid);
        user.addProperty("unionid", "u" + openid.substring(1));
        req.json(user);
    }

    private void wxLogin(Req req) throws IOException {
        JsonObject body = req.jsonBody();
        String device = req.param("device_id").isEmpty() ? text(body, "device_id") : req.param("device_id");
        if (device.isEmpty()) {
            req.json(result(400, "缺少设备号", null));
            return;
        }
        String openid = text(body, "openid");
        String user = openid.isEmpty() ? device : openid;
        boolean newUser = !userIds.containsKey(user);
        if (newUser) {
            userIds.put(user, nextId++);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenDevice.put(token, device);

        JsonObject info = new JsonObject();
        info.addProperty("id", userIds.get(user));
        info.addProperty("nickname", text(body, "nickname"));
        info.addProperty("headimgurl", text(body, "headimgurl"));
        info.add("sex", body.has("sex") ? body.get("sex") : new JsonPrimitive(0));
        info.addProperty("user_phone", "");
        info.addProperty("openid", openid);
        info.addProperty("app_openid", openid);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("is_newUser", newUser);
        data.add("info", info);
        req.json(ok(data));
    }

    private void login(Req req) throws IOException {
        Map<String, String> form = parseForm(req.bodyText());
        boolean filled = !form.getOrDefault("phone_number", "").isEmpty() && !form.getOrDefault("password", "").isEmpty();
        req.json(capitalised(result(filled ? 200 : 400, filled ? "登录成功" : "手机号或密码为空", new JsonPrimitive(filled))));
    }

    // ---- switches, ads, licence ----

    private void openAdvert(Req req) throws IOException {
        req.json(ok(switchOf(req, "openAdvert")));
    }

    private void adClickLog(Req req) throws IOException {
        String key = req.device() + ":" + parseForm(req.bodyText()).getOrDefault("type", "");
        adEvents.put(key, adEvents.getOrDefault(key, 0) + 1);
        req.json(ok(null));
    }

    // Activation codes are a licence check: always refused
    private void activeDevice(Req req) throws IOException {
        req.json(result(403, req.data().getAsJsonObject("activation").get("refused").getAsString(), null));
    }

    private void inviteUserCount(Req req) throws IOException {
        String device = req.requireDevice();
        if (device == null) {
            return;
        }
        JsonObject data = req.data().getAsJsonObject("invite");
        data.addProperty("invitedUserCount", invites.getOrDefault(device, 0));
        req.json(ok(data));
    }

    // ---- billing stand-in: orders are created, never paid ----

    private void checkVip(Req req) throws IOException {
        String device = req.tokenDevice();
        if (device == null) {
            req.json(result(401, "登录已失效，请重新登录", null));
            return;
        }
        JsonObject data = req.data().getAsJsonObject("nonMember");
        data.addProperty("isUserVip", false);
        data.add("isShowPayButton", switchOf(req, "showPayButton"));
        data.addProperty("myInviteURL", req.base + "/html/download.html?code=" + device);
        req.json(ok(data));
    }

    private JsonObject newOrder(Req req, JsonObject body) {
        int productId = body.has("product_id") ? body.get("product_id").getAsInt() : 0;
        JsonObject data = req.data();
        JsonArray products = data.getAsJsonArray("products");
        products.addAll(data.getAsJsonArray("pageProducts"));
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("product_id").getAsInt() == productId) {
                JsonObject order = new JsonObject();
                order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId++));
                order.addProperty("device_id", req.device());
                order.addProperty("pay_type", body.has("pay_type") ? text(body, "pay_type") : "wechat");
                order.addProperty("product_name", text(product, "product_name"));
                order.addProperty("order_amount", text(product, "price"));
                order.addProperty("pay_status", 0);
                orders.put(order.get("order_no").getAsString(), order);
                return order;
            }
        }
        return null;
    }

    private void payIndex(Req req) throws IOException {
        JsonObject order = newOrder(req, req.jsonBody());
        if (order == null) {
            req.json(capitalised(result(404, "商品不存在", null)));
            return;
        }
        JsonObject pay = req.data().getAsJsonObject("wechatPay");
        JsonObject data = new JsonObject();
        data.addProperty("order_no", text(order, "order_no"));
        data.addProperty("appId", text(pay, "appId"));
        data.addProperty("mchId", text(pay, "mchId"));
        data.addProperty("prepay_id", "wx" + text(order, "order_no"));
        data.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("package", "Sign=WXPay");
        String signed = "appid=" + text(data, "appId") + "&noncestr=" + text(data, "nonceStr") + "&package=Sign=WXPay&partnerid="
                + text(data, "mchId") + "&prepayid=" + text(data, "prepay_id") + "&timestamp=" + text(data, "timeStamp");
        // WeChat Pay signs these fields with the merchant's API key appended as &key= before the
        // MD5, whereas this stub hashes the fields alone.
        data.addProperty("paySign", md5(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase());
        req.json(capitalised(ok(data)));
    }

    private void alipayIndex(Req req) throws IOException {
        JsonObject order = newOrder(req, req.jsonBody());
        if (order == null) {
            req.json(result(404, "商品不存在", null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_no", text(order, "order_no"));
        // Alipay's app order string puts out_trade_no, total_amount and subject inside biz_content
        // and adds method, charset, timestamp and a sign, whereas this stub sends these four
        // fields bare and unsigned.
        data.addProperty("content", "app_id=" + text(req.data().getAsJsonObject("alipay"), "appId")
                + "&out_trade_no=" + text(order, "order_no") + "&total_amount=" + text(order, "order_amount")
                + "&subject=" + URLEncoder.encode(text(order, "product_name"), "UTF-8"));
        req.json(ok(data));
    }

    private void queryOrderStatus(Req req) throws IOException {
        JsonObject order = orders.get(req.param("order_no"));
        if (order == null) {
            req.json(result(404, "订单不存在", null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_no", text(order, "order_no"));
        data.addProperty("pay_status", order.get("pay_status").getAsInt());
        data.addProperty("order_amount", text(order, "order_amount"));
        data.addProperty("product_name", text(order, "product_name"));
        req.json(ok(data));
    }

    private void aboutContent(Req req) throws IOException {
        JsonElement about = req.data().getAsJsonObject("about").get(req.param("code"));
        req.json(about == null ? result(404, "内容不存在", null) : ok(about));
    }

    // ---- friend labels ----

    private void videoRemarkAdd(Req req) throws IOException {
        String device = req.requireDevice();
        if (device == null) {
            return;
        }
        JsonObject body = req.jsonBody();
        if (text(body, "user_code").isEmpty()) {
            req.json(result(400, "缺少 user_code", null));
            return;
        }
        JsonObject remark = new JsonObject();
        remark.addProperty("user_code", text(body, "user_code"));
        remark.addProperty("user_name", text(body, "user_name"));
        remark.addProperty("head_img", text(body, "head_img"));
        remarks.computeIfAbsent(device, key -> new LinkedHashMap<>()).put(text(body, "user_code"), remark);
        req.json(ok(null));
    }

    private void videoRemarkGetList(Req req) throws IOException {
        String device = req.requireDevice();
        if (device == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject remark : remarks.getOrDefault(device, new HashMap<String, JsonObject>()).values()) {
            list.add(remark);
        }
        req.json(ok(list));
    }

    // ---- shared voices ----

    private void checkVoiceUpload(Req req) throws IOException {
        String stored = voiceFiles.get(req.param("voiceMd5").toLowerCase());
        JsonObject data = new JsonObject();
        data.addProperty("isUpload", stored == null);
        data.addProperty("voiceUrl", stored == null ? "" : req.base + "/files/" + stored);
        req.json(ok(data));
    }

    private void saveShareVoice(Req req) throws IOException {
        String device = req.requireDevice();
        if (device == null) {
            return;
        }
        Map<String, Part> parts = multipart(req.exchange.getRequestHeaders().getFirst("Content-Type"), req.body());
        String md5 = parts.containsKey("voiceMd5") ? parts.get("voiceMd5").text().toLowerCase() : "";
        Part voice = parts.get("voiceFile");
        if (voice != null) {
            md5 = md5(voice.bytes);
            voiceFiles.put(md5, save(md5 + extension(voice.filename), voice.bytes));
        }
        if (!voiceFiles.containsKey(md5)) {
            req.json(result(400, "请上传语音文件", null));
            return;
        }
        int id = nextId++;
        Part cover = parts.get("coverFile");
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.addProperty("share_title", parts.containsKey("shareTitle") ? parts.get("shareTitle").text() : "");
        record.addProperty("words", parts.containsKey("words") ? parts.get("words").text() : "");
        record.addProperty("author", parts.containsKey("author") ? parts.get("author").text() : "");
        record.addProperty("cover_url", cover == null ? "" : req.base + "/files/" + save("cover" + id + extension(cover.filename), cover.bytes));
        record.addProperty("voice_url", req.base + "/files/" + voiceFiles.get(md5));
        record.addProperty("voice_share_url", req.base + "/share/" + id);
        shares.computeIfAbsent(device, key -> new ArrayList<>()).add(0, record);
        req.json(ok(record));
    }

    private void shareVoiceList(Req req) throws IOException {
        String device = req.requireDevice();
        if (device == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : shares.getOrDefault(device, new ArrayList<JsonObject>())) {
            list.add(record);
        }
        req.json(ok(list));
    }

    private void delShareRecord(Req req) throws IOException {
        String device = req.requireDevice();
        if (device == null) {
            return;
        }
        boolean removed = shares.getOrDefault(device, new ArrayList<JsonObject>()).removeIf(record -> text(record, "id").equals(req.tail));
        req.json(removed ? ok(null) : result(404, "记录不存在", null));
    }

    private void sharePage(Req req) throws IOException {
        for (List<JsonObject> records : shares.values()) {
            for (JsonObject record : records) {
                if (text(record, "id").equals(req.tail)) {
                    String html = req.data().get("sharePage").getAsString()
                            .replace("{title}", escape(text(record, "share_title")))
                            .replace("{words}", escape(text(record, "words")))
                            .replace("{author}", escape(text(record, "author")))
                            .replace("{cover}", escape(text(record, "cover_url")))
                            .replace("{voice}", escape(text(record, "voice_url")));
                    req.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        req.send(404, "text/plain; charset=utf-8", "分享已失效".getBytes(StandardCharsets.UTF_8));
    }

    // Web pages from the data file; opening the invite page counts an invite for its code
    private void page(Req req) throws IOException {
        String path = req.exchange.getRequestURI().getPath();
        JsonElement html = req.data().getAsJsonObject("pages").get(path);
        if (html == null) {
            req.send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/html/download.html") && !req.param("code").isEmpty()) {
            invites.put(req.param("code"), invites.getOrDefault(req.param("code"), 0) + 1);
        }
        req.send(200, "text/html; charset=utf-8", html.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private final class Req {
        final HttpExchange exchange;
        final Map<String, String> query;
        final String base;
        String tail = "";
        private byte[] body;

        Req(HttpExchange exchange) {
            this.exchange = exchange;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
        }

        String param(String name) {
            return query.getOrDefault(name, "");
        }

        // The device signed in with the request's token
        String tokenDevice() {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            return auth != null && auth.startsWith("SHA256 ") ? tokenDevice.get(auth.substring(7).trim()) : null;
        }

        // The signed-in device, else the device_id the request names
        String device() {
            String device = tokenDevice();
            return device != null ? device : param("device_id").isEmpty() ? null : param("device_id");
        }

        // As device(), answering 401 when there is none
        String requireDevice() throws IOException {
            String device = device();
            if (device == null) {
                json(result(401, "请先登录", null));
            }
            return device;
        }

        JsonObject data() {
            return new JsonParser().parse(dataText.replace("{base}", base)).getAsJsonObject();
        }

        byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        JsonObject jsonBody() throws IOException {
            JsonElement element = new JsonParser().parse(bodyText());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        void json(JsonObject answer) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        void file(Path dir) throws IOException {
            Path file = dir.resolve(tail);
            if (tail.isEmpty() || tail.contains("..") || !Files.isRegularFile(file)) {
                send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(tail);
            send(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
        }

        void send(int code, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static JsonObject result(int status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "ok", data);
    }

    // The same answer with the keys some endpoints use: Status, Message, Data
    private static JsonObject capitalised(JsonObject answer) {
        JsonObject caps = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : answer.entrySet()) {
            caps.add(Character.toUpperCase(entry.getKey().charAt(0)) + entry.getKey().substring(1), entry.getValue());
        }
        return caps;
    }

    private static JsonObject named(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonElement switchOf(Req req, String name) {
        return req.data().getAsJsonObject("switches").get(name);
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    // Parts of a multipart/form-data body by field name
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, blank, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, new Part(attribute(headers, "filename"), Arrays.copyOfRange(body, headerEnd + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private String save(String name, byte[] bytes) throws IOException {
        Files.write(fileDir.resolve(name), bytes);
        return name;
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
