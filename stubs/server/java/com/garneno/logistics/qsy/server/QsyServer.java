// A small working replacement for the app's backend server (the 去送药 logistics web service, which can't be had).
// Plain JDK HttpServer + Gson, data in memory, seeded from qsy-server-seed.json. It answers every endpoint the app
// calls, in the reply shapes the app parses; it also serves, as an HTTP proxy target, the image host and the version
// host that Urls fixes (requests with an absolute URI are routed by their path). Test scope only.
package com.garneno.logistics.qsy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class QsyServer {
    private static final String SEED = "/qsy-server-seed.json";
    private static final int SESSION_GONE = 931002, CANCELLED = 1, FAILED = 2;
    private static final String[] ROUTES = {"smsLogin", "login", "loginout", "v5/smsIndex", "onlineChange",
            "queryPharmacy", "nearPharmacy", "selectPharmacy", "queryMyPharmacy", "selectStationedPharmcy",
            "queryLogistics", "v5/queryLogisticsList", "queryLogisticsPharmacy", "v5/queryLogisticsDetail",
            "v5/checkNeedLot", "updateLogisticStatus", "updateJDLogisticStatus", "updateELMLogisticStatus",
            "queryCourierCurrstatus", "assignOrderLogistic", "dada/sendOrder", "dada/sendBaiduOrder",
            "dada/sendMeiTuanOrder", "shipping/v1.0/ele/send-orders", "thirdlogistics/sendOrder",
            "v5/getOrderDrugLots", "v5/updateOrderDrugLot", "v5/updatePickStatus", "updateLogisticsPromCd",
            "markLnglat", "userIntertion", "getHeartMills", "showPictures", "v5/uploadUnPickPic",
            "mobile/version/getNewVersion.json"};
    private static final String[] STATUS_NAMES = {"待分配", "待接单", "待派送", "派送中", "已完成", "配送异常", "已驳回", "已拒收", "已取消"};
    private static final Map<String, String> SHIPPING_NAMES = new HashMap<>();
    static { SHIPPING_NAMES.put("7", "京东配送"); SHIPPING_NAMES.put("8", "蜂鸟配送"); }
    private static QsyServer shared;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "qsy-server"); t.setDaemon(true); return t; });
    private final Random random = new Random();
    private final Map<String, byte[]> images = new HashMap<>();
    private final byte[] apk = buildApk();
    // the model, (re)filled by reset()
    private JsonObject version;
    private long heartMills;
    private int waybills;
    private final Map<String, JsonObject> pharmacies = new LinkedHashMap<>(), drugs = new LinkedHashMap<>(),
            accounts = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), smsCodes = new HashMap<>(), picTypes = new HashMap<>();
    private final Map<String, JsonArray> chosenLots = new HashMap<>(), tracks = new HashMap<>();
    private final Map<String, List<String>> picsByGoods = new HashMap<>();
    private final Map<String, byte[]> picFiles = new HashMap<>();
    private final List<JsonObject> heartbeats = new ArrayList<>();

    /** A refused request: becomes a reply with this respCode and message. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private QsyServer(int port) throws Exception {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static QsyServer start(int port) {
        try {
            return new QsyServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start QsyServer", e);
        }
    }

    /** One server per JVM: the app fixes its server address once, and Robolectric keeps it across tests. */
    public static synchronized QsyServer shared() {
        if (shared == null) shared = start(0);
        return shared;
    }

    public int getPort() { return http.getAddress().getPort(); }

    private volatile boolean down;

    /** While down (until reset), every call fails with HTTP 503, as an unreachable server looks to the app. */
    public void setDown(boolean down) { this.down = down; }

    /** The address to give the app (SettingsManager.setUrl), ending with "/". */
    public String getBaseUrl() { return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (QsyServer.class) { if (shared == this) shared = null; }
    }

    /** Reloads the seed data and forgets sessions, codes, uploads, tracks and heartbeats. */
    public synchronized void reset() {
        down = false;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        JsonObject seed;
        try (InputStream in = QsyServer.class.getResourceAsStream(SEED)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("{today}", today).replace("{yesterday}", yesterday)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (Map<?, ?> m : Arrays.asList(pharmacies, drugs, accounts, orders, sessions, smsCodes, picTypes, chosenLots, tracks, picsByGoods, picFiles)) m.clear();
        heartbeats.clear();
        version = seed.getAsJsonObject("version");
        heartMills = seed.get("heartMills").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("pharmacies")) pharmacies.put(s(e, "pharmCode"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("drugs")) drugs.put(s(e, "drugCode"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accounts")) accounts.put(s(e, "username"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject p = pharmacies.get(s(o, "pharmCD"));
            o.addProperty("pharmName", s(p, "pharmName"));
            o.addProperty("addr", s(p, "pharmAddr"));
            double total = 0;
            for (JsonElement g : o.getAsJsonArray("druglist")) {
                JsonObject goods = g.getAsJsonObject(), drug = drugs.get(s(g, "drugCode"));
                for (String k : new String[]{"drugName", "spec", "producters", "price", "barCode"}) goods.addProperty(k, s(drug, k));
                goods.addProperty("thumbnail", "/img/" + s(g, "drugCode") + ".png");
                JsonArray pics = new JsonArray();
                pics.add("/img/" + s(g, "drugCode") + "_1.png");
                pics.add("/img/" + s(g, "drugCode") + "_2.png");
                goods.add("pics", pics);
                if (!goods.has("isGift")) goods.addProperty("isGift", "0");
                else if ("1".equals(s(goods, "isGift"))) goods.addProperty("state", 5); // the app's check state of a gift
                total += num(s(drug, "price")) * num(s(g, "orderCnt"));
            }
            o.addProperty("amount", money(total + num(s(o, "freight")) - num(s(o, "disAmount"))));
            for (String k : new String[]{"platDiscountAmount", "shopDiscountAmount"}) if (!o.has(k)) o.addProperty(k, "0.00");
            o.addProperty("ordSrc", "1");
            o.addProperty("ordSrcName", "去送药APP");
            o.addProperty("shipingTypeName", SHIPPING_NAMES.getOrDefault(s(o, "shipingType"), "药店配送"));
            String[] pos = s(o, "ordPos").split(",");
            if (pos.length == 2) o.addProperty("distance", String.valueOf(Math.round(distance(num(s(p, "ycode")), num(s(p, "xcode")), num(pos[1]), num(pos[0])))));
            JsonObject courier = courier(s(o, "courierId"));
            if (courier != null) { o.addProperty("courierName", s(courier, "name")); o.addProperty("courierTelNum", s(courier, "telnum")); }
            setStatus(o, s(o, "currStatus"));
            orders.put(s(o, "orderCode"), o);
        }
    }

    // ---- accessors for tests (what the app's own requests can't show) ----

    /** The last SMS code "sent" to this phone, as the SMS gateway log shows it. */
    public synchronized String getSmsCode(String telnum) { return smsCodes.get(telnum); }

    /** The last heartbeat received: sessionId, username, type, time (ms), or null. */
    public synchronized JsonObject getLastHeartbeat() { return heartbeats.isEmpty() ? null : heartbeats.get(heartbeats.size() - 1).deepCopy(); }

    /** The track points (latitude, longitude, time) sent by markLnglat for this user. */
    public synchronized JsonArray getTrack(String username) { return tracks.containsKey(username) ? tracks.get(username).deepCopy() : new JsonArray(); }

    /** Publishes a new app release: the version check then answers this version. */
    public synchronized void publishVersion(float newVersion, String msg) {
        version.addProperty("version", newVersion);
        version.addProperty("msg", msg);
    }

    /** The customer or the shop cancels an order, as happens outside the app. */
    public synchronized void cancelOrder(String orderCode) {
        orders.get(orderCode).addProperty("currStatus", "8");
    }

    public static void main(String[] args) {
        QsyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("QsyServer listening on " + server.getBaseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            if (down) {
                send(ex, 503, "text/plain", "down".getBytes());
                return;
            }
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            System.out.println("[QsyServer] " + ex.getRequestMethod() + " " + path);
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            String route = null;
            for (String r : ROUTES) if (path.equals("/" + r) || path.endsWith("/" + r)) route = r;
            if (route == null) {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject reply;
            synchronized (this) {
                try {
                    if (type.startsWith("multipart/")) reply = upload(type, body);
                    else if (route.startsWith("mobile/version")) reply = latestVersion(ex.getRequestHeaders().getFirst("Cookie"));
                    else if (route.equals("login") && !text.startsWith("{")) reply = formLogin(text);
                    else reply = dispatch(route, text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject());
                } catch (Fail f) {
                    reply = route.equals("login") && !text.startsWith("{") ? result(1, f.getMessage(), null) : header(f.code, f.getMessage());
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    private void serveGet(HttpExchange ex, String path) throws Exception {
        if (path.startsWith("/apk/")) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        byte[] data;
        String type;
        synchronized (this) {
            data = picFiles.get(path);
            type = picTypes.get(path);
            if (data == null && path.matches("/.+\\.(png|jpg|jpeg|gif|webp)") && !path.startsWith("/pic/")) {
                data = images.computeIfAbsent(path, QsyServer::solidPng);
                type = "image/png";
            }
        }
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes());
        else send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    // ---- the endpoints ----

    private JsonObject dispatch(String route, JsonObject req) {
        if (route.equals("smsLogin")) {
            JsonObject a = find("telnum", s(req, "telnum"));
            if (a == null) throw new Fail(FAILED, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(s(a, "telnum"), code);
            System.out.println("[QsyServer SMS] to " + s(a, "telnum") + ": 您的验证码是" + code + "，5分钟内有效。");
            return ok();
        }
        if (route.equals("login")) {
            JsonObject a;
            if ("1".equals(s(req, "loginType"))) {
                a = find("telnum", s(req, "telnum"));
                String code = a == null ? null : smsCodes.get(s(a, "telnum"));
                if (code == null || !code.equals(s(req, "smscode"))) throw new Fail(FAILED, "验证码错误");
                smsCodes.remove(s(a, "telnum"));
            } else if ("2".equals(s(req, "loginType"))) {
                a = byPassword(s(req, "username"), s(req, "password"));
            } else throw new Fail(FAILED, "登录方式错误");
            JsonObject r = index(a);
            r.addProperty("sessionId", newSession(a));
            return r;
        }
        JsonObject me = user(req);
        switch (route) {
            case "loginout":
                sessions.remove(s(req, "sessionId"));
                return ok();
            case "v5/smsIndex":
                return index(me);
            case "onlineChange": {
                String t = s(req, "loginType");
                if (t.equals("01")) me.addProperty("currStatus", "1");
                else if (t.equals("06")) me.addProperty("currStatus", "0");
                else if (t.equals("02") || t.equals("03")) me.addProperty("isOnline", t);
                else throw new Fail(FAILED, "操作类型错误");
                if (!s(req, "addr").isEmpty()) me.addProperty("addr", s(req, "addr"));
                return ok();
            }
            case "queryPharmacy": {
                String kw = s(req, "keyword");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : pharmacies.values())
                    if (s(p, "pharmName").contains(kw) || s(p, "pharmAddr").contains(kw) || s(p, "shortName").contains(kw)) list.add(p);
                return pharmList(me, list);
            }
            case "nearPharmacy": {
                double lat = num(s(req, "latitude")), lng = num(s(req, "longitude"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : pharmacies.values())
                    if (s(req, "pharmCity").isEmpty() || s(req, "pharmCity").equals(s(p, "pharmCity"))) list.add(p);
                list.sort(Comparator.comparingDouble(p -> distance(lat, lng, num(s(p, "ycode")), num(s(p, "xcode")))));
                return pharmList(me, list);
            }
            case "selectPharmacy": {
                JsonArray codes = new JsonArray();
                for (String c : s(req, "pharmacyIDs").split(",")) {
                    if (c.trim().isEmpty()) continue;
                    if (!pharmacies.containsKey(c.trim())) throw new Fail(FAILED, "药店不存在");
                    codes.add(c.trim());
                }
                if (codes.size() == 0) throw new Fail(FAILED, "请选择药店");
                me.add("pharmacies", codes);
                if (!codes.contains(me.get("stationPharm"))) me.addProperty("stationPharm", "");
                return ok();
            }
            case "queryMyPharmacy": {
                List<JsonObject> list = new ArrayList<>();
                for (String c : myPharmacies(me)) list.add(pharmacies.get(c));
                return pharmList(me, list);
            }
            case "selectStationedPharmcy": {
                String c = s(req, "pharmCode").isEmpty() ? s(req, "pharmacyIDs") : s(req, "pharmCode");
                if (!myPharmacies(me).contains(c)) throw new Fail(FAILED, "只能驻扎在您服务的药店");
                me.addProperty("stationPharm", c);
                return ok();
            }
            case "queryLogistics": {
                String code = s(req, "orderCode").toUpperCase(), lcode = s(req, "logisticsCode");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : visibleOrders(me)) {
                    if (!code.isEmpty() ? s(o, "orderCode").toUpperCase().contains(code)
                            : (lcode.isEmpty() || lcode.equals(s(o, "logisticsCode"))) && inStatus(o, s(req, "currStatus"))
                            && (s(req, "pharmCode").isEmpty() || s(req, "pharmCode").equals(s(o, "pharmCD")))) list.add(o);
                }
                return page(list, s(req, "pageNum"), s(req, "pageCnt"));
            }
            case "v5/queryLogisticsList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : visibleOrders(me))
                    if (inStatus(o, s(req, "currStatus")) && (s(req, "pharmCode").isEmpty() || s(req, "pharmCode").equals(s(o, "pharmCD")))) list.add(o);
                return page(list, s(req, "pageNum"), s(req, "pageCnt"));
            }
            case "queryLogisticsPharmacy": {
                Set<String> codes = new TreeSet<>();
                for (JsonObject o : visibleOrders(me)) if (inStatus(o, s(req, "currStatus"))) codes.add(s(o, "pharmCD"));
                List<JsonObject> list = new ArrayList<>();
                for (String c : codes) list.add(pharmacies.get(c));
                // the list screens read isChecked as the selected row: none is selected here
                return pharmList(null, list);
            }
            case "v5/queryLogisticsDetail": {
                JsonObject r = ok();
                r.add("orderLogistics", out(find(me, s(req, "orderCode"))));
                return r;
            }
            case "v5/checkNeedLot": {
                JsonObject o = find(me, s(req, "orderCode")), r = ok(); // a question: a cancelled order may be viewed
                r.addProperty("orderCode", s(o, "orderCode"));
                r.addProperty("isNeed", "1".equals(s(o, "isNeedLot")) ? "1" : "0");
                return r;
            }
            case "updateLogisticStatus":
                return updateStatus(me, req);
            case "updateJDLogisticStatus":
            case "updateELMLogisticStatus": {
                boolean jd = route.equals("updateJDLogisticStatus");
                JsonObject o = order(me, s(req, "orderCode"));
                if (!s(o, "shipingType").equals(jd ? "7" : "8")) throw new Fail(FAILED, jd ? "该订单不是京东配送订单" : "该订单不是蜂鸟配送订单");
                if ("1".equals(s(req, "currStatus"))) sendToCarrier(o, jd ? "京东" : "蜂鸟");
                else if ("0".equals(s(req, "currStatus"))) {
                    need(o, "取消配送", "1");
                    o.remove("carrier");
                    o.remove("thirdPartCd");
                    o.remove("courierName");
                    setStatus(o, "0");
                } else throw new Fail(FAILED, "操作类型错误");
                return changed(Collections.singletonList(o), null);
            }
            case "queryCourierCurrstatus": {
                JsonObject p = pharmacies.get(s(req, "pharmCd"));
                if (p == null) throw new Fail(FAILED, "药店不存在");
                if (!s(req, "ordCd").isEmpty()) order(me, s(req, "ordCd"));
                JsonArray list = new JsonArray();
                for (JsonObject a : accounts.values()) {
                    if (num(s(a, "role")) != 1 || !myPharmacies(a).contains(s(p, "pharmCode"))) continue;
                    JsonObject c = new JsonObject();
                    c.addProperty("courierCode", s(a, "courierId"));
                    c.addProperty("courierName", s(a, "name"));
                    c.addProperty("telNum", s(a, "telnum"));
                    c.addProperty("currStatus", !"1".equals(s(a, "currStatus")) ? "0" : delivering(a) ? "1" : "2");
                    c.addProperty("btnStaus", 2);
                    c.addProperty("role", "1");
                    c.addProperty("pharmCd", s(p, "pharmCode"));
                    c.addProperty("pharmName", s(p, "pharmName"));
                    list.add(c);
                }
                for (JsonElement b : p.getAsJsonArray("thirdParty")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("btnStaus", b.getAsInt());
                    c.addProperty("pharmCd", s(p, "pharmCode"));
                    c.addProperty("pharmName", s(p, "pharmName"));
                    list.add(c);
                }
                JsonObject r = ok();
                r.add("courierList", list);
                return r;
            }
            case "assignOrderLogistic": {
                JsonObject o = order(me, s(req, "logisticsCode"));
                JsonObject a = courier(s(req, "courierId"));
                if (a == null || num(s(a, "role")) != 1 || !myPharmacies(a).contains(s(o, "pharmCD"))) throw new Fail(FAILED, "该配送员不属于此药店");
                need(o, "分配", "0", "1");
                o.addProperty("courierId", s(a, "courierId"));
                o.addProperty("courierName", s(a, "name"));
                o.addProperty("courierTelNum", s(a, "telnum"));
                o.remove("carrier");
                o.remove("thirdPartCd");
                setStatus(o, "1");
                return changed(Collections.singletonList(o), null);
            }
            case "dada/sendOrder":
            case "dada/sendBaiduOrder":
            case "dada/sendMeiTuanOrder":
            case "shipping/v1.0/ele/send-orders":
            case "thirdlogistics/sendOrder": {
                JsonObject o = order(me, s(req, "orderCd"));
                if (!s(req, "pharmacyCd").isEmpty() && !s(req, "pharmacyCd").equals(s(o, "pharmCD"))) throw new Fail(FAILED, "药店与订单不符");
                String carrier = route.startsWith("thirdlogistics") ? "三方物流" : route.startsWith("shipping") ? "蜂鸟"
                        : route.endsWith("sendBaiduOrder") ? "百度" : route.endsWith("MeiTuanOrder") ? "美团" : "达达";
                sendToCarrier(o, carrier);
                return changed(Collections.singletonList(o), null);
            }
            case "v5/getOrderDrugLots": {
                JsonObject o = order(me, s(req, "orderCode"));
                goods(o, s(req, "drugCode"));
                JsonObject r = ok();
                r.add("lotList", drugs.get(s(req, "drugCode")).getAsJsonArray("lots").deepCopy());
                return r;
            }
            case "v5/updateOrderDrugLot": {
                JsonObject o = order(me, s(req, "orderCode")), g = goods(o, s(req, "drugCode"));
                JsonArray lots = req.has("lotList") ? req.getAsJsonArray("lotList") : new JsonArray();
                JsonArray known = drugs.get(s(g, "drugCode")).getAsJsonArray("lots");
                double sum = 0;
                for (JsonElement l : lots) {
                    if (!known.contains(l.getAsJsonObject().get("lot"))) throw new Fail(FAILED, "批号不存在");
                    if (num(s(l, "amount")) <= 0) throw new Fail(FAILED, "批号数量必须大于零");
                    sum += num(s(l, "amount"));
                }
                if (sum != num(s(g, "orderCnt"))) throw new Fail(FAILED, "批号数量合计与订单数量不符");
                chosenLots.put(s(o, "orderCode") + "/" + s(g, "drugCode"), lots.deepCopy());
                return ok();
            }
            case "v5/updatePickStatus": {
                JsonObject o = order(me, s(req, "orderCode")), g = goods(o, s(req, "drugCode"));
                if (!s(g, "barCode").equals(s(req, "barCode").trim())) throw new Fail(FAILED, "条码与药品不符");
                g.addProperty("isPick", "1");
                return ok();
            }
            case "updateLogisticsPromCd": {
                JsonObject o = order(me, s(req, "logisticsCode").isEmpty() ? s(req, "orderCode") : s(req, "logisticsCode"));
                if (!s(req, "promCd").matches("[A-Za-z0-9]{4,20}")) throw new Fail(FAILED, "推广码格式不正确");
                o.addProperty("promCode", s(req, "promCd"));
                return ok();
            }
            case "markLnglat": {
                if (s(req, "latitude").isEmpty() || s(req, "longitude").isEmpty()) throw new Fail(FAILED, "缺少经纬度");
                JsonObject point = new JsonObject();
                point.addProperty("latitude", num(s(req, "latitude")));
                point.addProperty("longitude", num(s(req, "longitude")));
                point.addProperty("time", System.currentTimeMillis());
                tracks.computeIfAbsent(s(me, "username"), k -> new JsonArray()).add(point);
                return ok();
            }
            case "userIntertion": {
                JsonObject beat = new JsonObject();
                beat.addProperty("sessionId", s(req, "sessionId"));
                beat.addProperty("username", s(me, "username"));
                beat.addProperty("type", s(req, "type"));
                beat.addProperty("logText", s(req, "logText"));
                beat.addProperty("time", System.currentTimeMillis());
                heartbeats.add(beat);
                return ok();
            }
            case "getHeartMills": {
                JsonObject r = ok();
                r.addProperty("mills", heartMills);
                return r;
            }
            case "showPictures": {
                JsonObject o = order(me, s(req, "orderCode"));
                goods(o, s(req, "drugCode"));
                JsonObject r = ok();
                r.add("pics", picUrls(s(o, "orderCode") + "/" + s(req, "drugCode")));
                return r;
            }
            default:
                throw new Fail(FAILED, "请求方式错误");
        }
    }

    private JsonObject updateStatus(JsonObject me, JsonObject req) {
        String status = s(req, "status");
        String many = s(req, "logisticsCodes");
        if (many.isEmpty()) {
            JsonObject o = order(me, s(req, "ordercode").isEmpty() ? s(req, "logsiticCode") : s(req, "ordercode"));
            move(me, o, status, req);
            return changed(Collections.singletonList(o), null);
        }
        List<JsonObject> moved = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String code : many.split(",")) {
            if (code.trim().isEmpty()) continue;
            try {
                JsonObject o = order(me, code.trim());
                move(me, o, status, req);
                moved.add(o);
            } catch (Fail f) {
                failed.add(code.trim());
            }
        }
        if (moved.isEmpty()) {
            JsonObject r = header(FAILED, "订单处理失败");
            r.addProperty("failCodes", String.join(",", failed));
            return r;
        }
        return changed(moved, failed.isEmpty() ? null : String.join(",", failed));
    }

    private void move(JsonObject me, JsonObject o, String status, JsonObject req) {
        boolean courier = num(s(me, "role")) == 1;
        switch (status) {
            case "2":
                need(o, "接单", "1");
                for (JsonElement g : o.getAsJsonArray("druglist"))
                    if (!"1".equals(s(g, "isPick")) && !"1".equals(s(g, "isGift"))) throw new Fail(FAILED, "还有商品未拣货，不能接单");
                if (courier && s(o, "courierId").isEmpty()) {
                    o.addProperty("courierId", s(me, "courierId"));
                    o.addProperty("courierName", s(me, "name"));
                    o.addProperty("courierTelNum", s(me, "telnum"));
                }
                break;
            case "3":
                need(o, "开始配送", "2");
                break;
            case "4":
                need(o, "签收", "3");
                o.addProperty("revTime", now());
                break;
            case "5": {
                need(o, "异常签收", "3");
                String type = s(req, "expType");
                if (!type.equals("0") && !type.equals("1") && !type.equals("2")) throw new Fail(FAILED, "异常类型错误");
                if (type.equals("1")) {
                    if (s(req, "delayedTime").isEmpty()) throw new Fail(FAILED, "请填写延迟送达时间");
                    o.addProperty("delayedTime", s(req, "delayedTime"));
                }
                o.addProperty("expCd", type);
                o.addProperty("expInfo", s(req, "expMemo"));
                // refused: 已拒收; delayed: back to 待派送, where the list marks it 滞留 with the reason
                setStatus(o, type.equals("0") ? "7" : "2");
                return;
            }
            case "6": {
                need(o, "驳回", "0", "1", "2");
                String memo = s(req, "expMemo");
                if (memo.isEmpty()) throw new Fail(FAILED, "请选择缺货商品");
                for (String code : memo.split(",")) goods(o, code.trim());
                o.addProperty("expCd", "6");
                o.addProperty("expInfo", memo);
                break;
            }
            default:
                throw new Fail(FAILED, "订单状态错误");
        }
        setStatus(o, status);
    }

    private void sendToCarrier(JsonObject o, String carrier) {
        need(o, "派单", "0");
        o.remove("courierId");
        o.addProperty("carrier", carrier);
        o.addProperty("thirdPartCd", "YD" + (100000 + ++waybills)); // the carrier's waybill number
        o.addProperty("courierName", carrier);
        o.addProperty("courierTelNum", "");
        setStatus(o, "1");
    }

    /** The dashboard: counts over the orders this user sees, and his sign/online state. */
    private JsonObject index(JsonObject a) {
        int[] counts = new int[9];
        int today = 0;
        double income = 0;
        String day = now().substring(0, 10);
        for (JsonObject o : visibleOrders(a)) {
            int st = (int) num(s(o, "currStatus"));
            if (st >= 0 && st < 9) counts[st]++;
            if (st == 4) {
                income += num(s(o, "freight"));
                if (s(o, "revTime").startsWith(day)) today++;
            }
        }
        JsonObject r = ok();
        r.addProperty("role", (int) num(s(a, "role")));
        r.addProperty("courierId", s(a, "courierId"));
        r.addProperty("courierName", s(a, "name"));
        r.addProperty("waitingCnt", String.valueOf(counts[0]));
        r.addProperty("receivingCnt", String.valueOf(counts[1]));
        r.addProperty("accessCnt", String.valueOf(counts[2]));
        r.addProperty("sendCnt", String.valueOf(counts[3]));
        r.addProperty("completeCnt", String.valueOf(counts[4] + counts[7]));
        r.addProperty("cancelingCnt", String.valueOf(counts[8]));
        r.addProperty("todayCnt", String.valueOf(today));
        r.addProperty("recvAmount", money(income));
        JsonObject station = pharmacies.get(s(a, "stationPharm"));
        if (station != null) r.addProperty("stationPharm", s(station, "pharmName")); // none: the app reads null
        r.addProperty("currStatus", "1".equals(s(a, "currStatus")) ? "1" : "0");
        r.addProperty("isSign", "1".equals(s(a, "currStatus")) ? "1" : "0");
        r.addProperty("isOnline", s(a, "isOnline").isEmpty() ? "03" : s(a, "isOnline"));
        List<String> names = new ArrayList<>();
        for (String c : myPharmacies(a)) names.add(s(pharmacies.get(c), "pharmName"));
        r.addProperty("pharmNames", String.join(",", names));
        r.addProperty("pharmIds", String.join(",", myPharmacies(a)));
        return r;
    }

    private JsonObject formLogin(String form) {
        Map<String, String> f = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        JsonObject a = byPassword(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
        JsonObject d = new JsonObject();
        d.addProperty("username", s(a, "username"));
        d.addProperty("sid", newSession(a));
        d.addProperty("accountId", a.get("accountId").getAsLong());
        d.addProperty("memberId", a.get("memberId").getAsLong());
        d.addProperty("mobile", s(a, "telnum"));
        d.addProperty("name", s(a, "name"));
        d.addProperty("level", a.get("level").getAsInt());
        d.addProperty("loginType", 2);
        d.addProperty("openId", "");
        d.addProperty("unionId", "");
        return result(0, "登录成功", d);
    }

    /** Open to all; but a form request that carries a session (cookie "sid=...") the server no longer knows gets 931002. */
    private JsonObject latestVersion(String cookie) {
        if (cookie != null && !sessions.containsKey(cookie.replaceFirst("^.*sid=", ""))) return result(SESSION_GONE, "会话已失效，请重新登录", null);
        JsonObject d = new JsonObject();
        d.add("version", version.get("version"));
        d.addProperty("msg", s(version, "msg"));
        d.addProperty("url", getBaseUrl() + "apk/qsy.apk");
        return result(0, "SUCCESS", d);
    }

    /** v5/uploadUnPickPic: multipart fields drugCode, orderCode, sessionId and one or more file parts. */
    private JsonObject upload(String contentType, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) throw new Fail(FAILED, "上传格式错误");
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];   // so the first delimiter also starts with CRLF
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        JsonObject fields = new JsonObject();
        List<byte[]> files = new ArrayList<>();
        List<String> types = new ArrayList<>();
        int pos = indexOf(all, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) break;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(all, headEnd + 4, next);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            if (head.contains("filename=")) {
                files.add(data);
                types.add(ctype.find() ? ctype.group(1).trim() : "image/jpeg");
            } else if (name.find()) fields.addProperty(name.group(1), new String(data, StandardCharsets.UTF_8).trim());
            pos = next;
        }
        JsonObject me = user(fields);
        JsonObject o = order(me, s(fields, "orderCode"));
        JsonObject g = goods(o, s(fields, "drugCode"));
        if (files.isEmpty()) throw new Fail(FAILED, "请选择图片");
        g.addProperty("isPick", "1"); // photos stand in for the scan of a drug whose code won't scan
        String key = s(o, "orderCode") + "/" + s(fields, "drugCode");
        List<String> paths = picsByGoods.computeIfAbsent(key, k -> new ArrayList<>());
        for (int i = 0; i < files.size(); i++) {
            String t = types.get(i);
            // the time keeps a name from coming back after a restart, when the app's image cache still holds it
            String path = "/pic/" + key + "/" + System.currentTimeMillis() + "-" + (paths.size() + 1) + (t.contains("png") ? ".png" : ".jpg");
            paths.add(path);
            picFiles.put(path, files.get(i));
            picTypes.put(path, t);
        }
        JsonObject r = ok();
        r.add("pics", picUrls(key));
        r.addProperty("picNum", paths.size());
        return r;
    }

    // ---- model helpers ----

    private JsonObject user(JsonObject req) {
        String name = sessions.get(s(req, "sessionId"));
        if (name == null) throw new Fail(SESSION_GONE, "会话已失效，请重新登录");
        return accounts.get(name);
    }

    private String newSession(JsonObject a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, s(a, "username"));
        return sid;
    }

    private JsonObject byPassword(String name, String password) {
        JsonObject a = accounts.containsKey(name) ? accounts.get(name) : find("telnum", name);
        if (a == null || !s(a, "password").equals(password)) throw new Fail(FAILED, "用户名或密码错误");
        return a;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject a : accounts.values()) if (!value.isEmpty() && value.equals(s(a, key))) return a;
        return null;
    }

    private JsonObject courier(String courierId) { return courierId.isEmpty() ? null : find("courierId", courierId); }

    private static List<String> myPharmacies(JsonObject a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("pharmacies")) list.add(e.getAsString());
        return list;
    }

    /** Role 0 sees his pharmacies' orders; a courier sees the orders assigned to him and the unassigned ones of his pharmacies. */
    private List<JsonObject> visibleOrders(JsonObject a) {
        List<JsonObject> list = new ArrayList<>();
        List<String> mine = myPharmacies(a);
        for (JsonObject o : orders.values()) {
            boolean ofMine = mine.contains(s(o, "pharmCD"));
            if (num(s(a, "role")) == 0 ? ofMine
                    : !s(o, "courierId").isEmpty() ? s(o, "courierId").equals(s(a, "courierId")) : ofMine && s(o, "carrier").isEmpty()) list.add(o);
        }
        return list;
    }

    private boolean delivering(JsonObject a) {
        for (JsonObject o : orders.values()) if (s(o, "courierId").equals(s(a, "courierId")) && "3".equals(s(o, "currStatus"))) return true;
        return false;
    }

    /** An order this user may see, by order code or logistics code. */
    private JsonObject find(JsonObject me, String code) {
        JsonObject found = orders.get(code);
        if (found == null) for (JsonObject o : orders.values()) if (!code.isEmpty() && code.equals(s(o, "logisticsCode"))) found = o;
        if (found == null || !visibleOrders(me).contains(found)) throw new Fail(FAILED, "订单不存在");
        return found;
    }

    /** An order this user may act on; a cancelled one answers respCode 1. */
    private JsonObject order(JsonObject me, String code) {
        JsonObject found = find(me, code);
        if ("8".equals(s(found, "currStatus"))) throw new Fail(CANCELLED, "订单已取消");
        return found;
    }

    private static JsonObject goods(JsonObject o, String drugCode) {
        for (JsonElement g : o.getAsJsonArray("druglist")) if (drugCode.equals(s(g, "drugCode"))) return g.getAsJsonObject();
        throw new Fail(FAILED, "订单中没有该药品");
    }

    private static void need(JsonObject o, String action, String... from) {
        if (!Arrays.asList(from).contains(s(o, "currStatus")))
            throw new Fail(FAILED, "订单" + s(o, "currStatusName") + "，不能" + action);
    }

    private static void setStatus(JsonObject o, String status) {
        o.addProperty("currStatus", status);
        int i = (int) num(status);
        o.addProperty("currStatusName", i >= 0 && i < STATUS_NAMES.length ? STATUS_NAMES[i] : "");
    }

    private static boolean inStatus(JsonObject o, String statuses) {
        return statuses.isEmpty() || Arrays.asList(statuses.split(",")).contains(s(o, "currStatus"));
    }

    /** An order as the app reads it (LogisticsDTO), goods with their pictures' number and check state. */
    private JsonObject out(JsonObject o) {
        JsonObject copy = o.deepCopy();
        for (JsonElement e : copy.getAsJsonArray("druglist")) {
            JsonObject g = e.getAsJsonObject();
            List<String> pics = picsByGoods.get(s(o, "orderCode") + "/" + s(g, "drugCode"));
            g.addProperty("picNum", pics == null ? 0 : pics.size());
            // the check state as far as the server knows it: 4 photographed, 1 picked; a gift keeps its 5
            if (pics != null) g.addProperty("state", 4);
            else if ("1".equals(s(g, "isPick")) && !g.has("state")) g.addProperty("state", 1);
        }
        return copy;
    }

    private JsonObject page(List<JsonObject> list, String pageNum, String pageCnt) {
        int num = Math.max(1, (int) num(pageNum.isEmpty() ? "1" : pageNum));
        int cnt = pageCnt.isEmpty() ? Math.max(1, list.size()) : Math.max(1, (int) num(pageCnt));
        JsonArray items = new JsonArray();
        for (int i = (num - 1) * cnt; i < Math.min(list.size(), num * cnt); i++) items.add(out(list.get(i)));
        JsonObject r = ok();
        // an empty first page is "no orders", not "paged past the end"
        r.addProperty("lastPage", num * cnt >= list.size() && (num > 1 || !list.isEmpty()) ? "1" : "0");
        r.add("logistList", items);
        return r;
    }

    /** The pharmacies, each with isChecked "served by me"; without me none carries isChecked. */
    private JsonObject pharmList(JsonObject me, List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        List<String> mine = me == null ? null : myPharmacies(me);
        for (JsonObject p : list) {
            JsonObject c = p.deepCopy();
            c.remove("thirdParty");
            if (mine != null) c.addProperty("isChecked", mine.contains(s(p, "pharmCode")));
            arr.add(c);
        }
        JsonObject r = ok();
        r.add("pharmList", arr);
        return r;
    }

    private JsonObject changed(List<JsonObject> moved, String failCodes) {
        JsonArray items = new JsonArray();
        for (JsonObject o : moved) {
            JsonObject item = new JsonObject();
            for (String k : new String[]{"orderCode", "logisticsCode", "currStatus", "currStatusName"}) item.addProperty(k, s(o, k));
            items.add(item);
        }
        JsonObject r = ok();
        r.add("logsticsList", items);
        if (failCodes != null) r.addProperty("failCodes", failCodes);
        return r;
    }

    private JsonArray picUrls(String key) {
        JsonArray arr = new JsonArray();
        for (String p : picsByGoods.getOrDefault(key, Collections.emptyList())) arr.add(getBaseUrl() + p.substring(1));
        return arr;
    }

    // ---- reply shapes ----

    private static JsonObject ok() { return header(0, "SUCCESS"); }

    /** The header in every form the app's beans read: responseHeader, respHeader and top-level. */
    private static JsonObject header(int code, String msg) {
        JsonObject h = new JsonObject();
        h.addProperty("respCode", code);
        h.addProperty("respMessage", msg);
        JsonObject r = new JsonObject();
        r.add("responseHeader", h);
        r.add("respHeader", h.deepCopy());
        r.addProperty("respCode", code);
        r.addProperty("respMessage", msg);
        return r;
    }

    /** ObjectResult: {status, msg, data}. */
    private static JsonObject result(int status, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    // ---- small utilities ----

    private static String s(JsonElement obj, String key) {
        if (obj == null || !obj.isJsonObject()) return "";
        JsonElement e = obj.getAsJsonObject().get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 64x64 PNG in one colour taken from the path, for goods thumbnails and pictures. */
    private static byte[] solidPng(String path) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "APK" of a new release: a small zip, unsigned, so the app's signature check refuses it. */
    private static byte[] buildApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\r\nCreated-By: QsyServer\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.garneno.logistics.qsy\"/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
