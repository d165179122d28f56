/*
 * Stand-in for the publisher's account and pay server, the back end that the SDK's request code
 * (com.belneria.hierarchy.support.ApiClient -> http.HttpUtils, paths in sdkconfig.ServerConfig.Endpoint)
 * talks to. It cannot be had here, so this small plain-Java program speaks the same wire format on
 * this machine and keeps its state in memory: accounts (tourist by suid, email with password,
 * account name with password, third-party identities from its own sign-in pages), tokens, binds,
 * roles, devices, agreements and orders. Store receipts it cannot check are refused: orders stay
 * unpaid. The web pages the SDK opens are in WebPages.java. It also stands in for the publisher's
 * data server: it takes the data SDK's events (JSON bodies posted to DATA_PATH) and prints them.
 *
 * Wire format: POST <base><path>?data=D&pcode=P&sign=S&timestamp=T with an empty body, where D is
 * URL-safe Base64 (no padding) of a JSON object, with the characters at (1,33) (10,42) (18,50)
 * (19,51) swapped when D is longer than 51 characters, and S = md5("data="+D+"&pcode="+P+
 * "&timestamp="+T+"&"+productKey) in lowercase hex. Answers are JSON objects with code (0 = ok),
 * msg and the fields the SDK's response class reads. A bad sign is refused.
 *
 * Start: java -cp <classes>:<gson jar> stub.server.StubServer [port [productCode productKey]]
 * (port 18931 by default; code and key come from src/main/assets/ralsatec_params.properties,
 * looked for from the working directory upwards, unless given as arguments).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 18931;
    static final String PARAMS_FILE = "ralsatec_params.properties";
    static final String DEMO_SUID = "10000000001";

    // userType numbers the SDK sends (com.ralsatec.global.third.ThirdChannel values)
    static final int TOURIST = 0;
    static final int SUID_PSD_LOGIN = 6;
    static final int ACCOUNT_PSD_LOGIN = 9;
    static final int EMAIL_LOGIN = 16;
    /** userType -> field prefix of UserBindInfo ("<prefix>Bind", "<prefix>NickName"). */
    static final Map<Integer, String> BIND_PREFIX = new LinkedHashMap<>();
    static {
        BIND_PREFIX.put(1, "fb");
        BIND_PREFIX.put(2, "google");
        BIND_PREFIX.put(3, "googlePlay");
        BIND_PREFIX.put(4, "gameWith");
        BIND_PREFIX.put(5, "twitter");
        BIND_PREFIX.put(7, "huawei");
        BIND_PREFIX.put(8, "line");
        BIND_PREFIX.put(10, "vk");
        BIND_PREFIX.put(11, "oppo");
        BIND_PREFIX.put(12, "dd");
        BIND_PREFIX.put(13, "tk");
    }
    /** Platform names for the sign-in pages this server offers in place of the platforms' own. */
    static final Map<Integer, String> WEB_LOGIN_NAMES = new HashMap<>();
    static {
        WEB_LOGIN_NAMES.put(4, "GameWith");
        WEB_LOGIN_NAMES.put(5, "X (Twitter)");
        WEB_LOGIN_NAMES.put(12, "Discord");
    }

    /** The goods this stand-in sells: goodsId -> name, amount, currency. */
    static final Map<String, Goods> GOODS = new LinkedHashMap<>();
    static {
        addGoods("com.example.gems60", "60 Gems", 0.99, "USD");
        addGoods("com.example.gems300", "300 Gems", 4.99, "USD");
        addGoods("com.example.gems980", "980 Gems", 14.99, "USD");
        addGoods("com.example.monthcard", "Monthly Card", 4.99, "USD");
    }

    // error codes of this server (0 = ok; -101 = token expired, the one the SDK checks for)
    static final int E_TOKEN = -101;
    static final int E_TOURIST_LIMIT = 1;
    static final int E_SIGN = 1001, E_PCODE = 1002, E_DATA = 1003, E_PARAM = 1004, E_PATH = 1005;
    static final int E_NO_ACCOUNT = 2001, E_PASSWORD = 2002, E_DELETED = 2003, E_NO_DELETION = 2004;
    static final int E_CODE = 3001, E_EMAIL_TAKEN = 3002, E_EMAIL_UNKNOWN = 3003, E_VERIFY_TOKEN = 3004;
    static final int E_THIRD_TOKEN = 4001, E_BOUND_ELSEWHERE = 4002, E_NOT_BOUND = 4003, E_ALREADY_BOUND = 4004;
    static final int E_GOODS = 5001, E_ORDER = 5002, E_RECEIPT = 5003, E_UNPAID = 5004;
    /** The SDK's own code: the pay type list asks for the birth date (PayIndexLayout's age gate). */
    static final int E_AGE_CONFIRM = 20001;

    static final int TOURISTS_PER_DEVICE = 10;
    static final long CODE_TTL = 10 * 60 * 1000L;
    static final long VERIFY_TOKEN_TTL = 30 * 60 * 1000L;
    static final long DELETION_DELAY = 7 * 24 * 3600 * 1000L;

    final String productCode;
    final String productKey;
    final HttpServer http;
    final ExecutorService executor;
    final SecureRandom random = new SecureRandom();
    final Object lock = new Object();
    final WebPages web = new WebPages(this);

    // state, guarded by lock
    final Map<String, Account> accounts = new LinkedHashMap<>();      // suid -> account
    final Map<String, Session> sessions = new HashMap<>();            // accessToken -> session
    final Map<String, MailCode> mailCodes = new HashMap<>();          // email -> last code sent
    final Map<String, Grant> verifyTokens = new HashMap<>();          // verifyToken -> email
    final Map<String, String> emailTokens = new HashMap<>();          // emailToken -> email
    final Map<String, ThirdId> webLoginTokens = new HashMap<>();      // token from our sign-in page
    final Map<String, String> pictureCodes = new HashMap<>();         // deviceId -> picture code shown
    final Map<String, Order> orders = new LinkedHashMap<>();          // hgOrderNum -> order
    final Map<String, Integer> touristsByDevice = new HashMap<>();
    long nextUid = 100001;
    int nextDeviceId = 1;
    int nextOrder = 1;

    // ------------------------------------------------------------------ start and stop

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 2) {
            start(port, args[1], args[2]);
        } else {
            start(port);
        }
    }

    /** Starts on 127.0.0.1:port with the product code and key from the app's settings file. */
    public static StubServer start(int port) throws IOException {
        Properties settings = readSettings();
        if (settings == null) {
            throw new IOException("no src/main/assets/" + PARAMS_FILE + " found from "
                    + new File("").getAbsolutePath() + " upwards; pass productCode and productKey");
        }
        return start(port, settings.getProperty("global_product_code", ""),
                settings.getProperty("global_product_key", ""));
    }

    public static StubServer start(int port, String productCode, String productKey) throws IOException {
        StubServer server = new StubServer(port, productCode, productKey);
        server.http.start();
        System.out.println("[stub] account and pay server on http://127.0.0.1:" + server.getPort()
                + "/ (pcode " + productCode + ")");
        // The demo account, with a fixed suid so that a UID login can be written down before a run.
        Account demo = server.createNamedAccount("demo", "demo1234", DEMO_SUID);
        System.out.println("[stub] account-name login: demo / demo1234 (suid " + demo.suid + ")");
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    StubServer(int port, String productCode, String productKey) throws IOException {
        this.productCode = productCode;
        this.productKey = productKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    static Properties readSettings() throws IOException {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "src/main/assets/" + PARAMS_FILE);
            if (f.isFile()) {
                Properties p = new Properties();
                try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    p.load(r);
                }
                return p;
            }
        }
        return null;
    }

    /** An account that logs in with a name and password (the account-name login). */
    public Account createNamedAccount(String loginName, String password) {
        return createNamedAccount(loginName, password, null);
    }

    Account createNamedAccount(String loginName, String password, String suid) {
        synchronized (lock) {
            Account a = newAccount(ACCOUNT_PSD_LOGIN, suid);
            a.nickName = loginName;
            a.loginName = loginName;
            a.password = password;
            return a;
        }
    }

    // ------------------------------------------------------------------ HTTP and wire format

    void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            // From the raw target: "//v1/user/listDevices" (DEVICE_LOGIN_LIST, DEL_DEVICE_ITEMS)
            // would otherwise be read as a host name.
            String target = ex.getRequestURI().toString();
            int qm = target.indexOf('?');
            String path = (qm < 0 ? target : target.substring(0, qm)).replaceAll("^/+", "");
            String query = qm < 0 ? null : target.substring(qm + 1);
            if (path.startsWith("web/") || path.isEmpty()) {
                web.handle(ex, path, query, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                sendJson(ex, 405, error(E_PATH, "POST only"));
                return;
            }
            if (path.equals(DATA_PATH)) {
                dataEvent(ex, body);
                return;
            }
            Api api = API.get(path);
            if (api == null) api = patternApi(path);
            if (api == null) {
                System.out.println("[stub] " + path + " -> no such endpoint");
                sendJson(ex, 404, error(E_PATH, "no such endpoint: " + path));
                return;
            }
            JsonObject reply;
            try {
                Req req = decode(ex, path, query);
                synchronized (lock) {
                    reply = api.call(this, req);
                }
                if (!reply.has("code")) reply.addProperty("code", 0);
                if (!reply.has("msg")) reply.addProperty("msg", "success");
            } catch (ApiError e) {
                reply = error(e.code, e.getMessage());
            }
            System.out.println("[stub] " + path + " -> " + reply.get("code") + " " + reply.get("msg").getAsString());
            sendJson(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, error(-1, "server error: " + e));
        }
    }

    Req decode(HttpExchange ex, String path, String query) {
        Map<String, String> q = parseQuery(query);
        String data = q.get("data"), pcode = q.get("pcode"), sign = q.get("sign"), ts = q.get("timestamp");
        if (data == null || pcode == null || sign == null || ts == null) {
            throw new ApiError(E_PARAM, "data, pcode, sign and timestamp are required");
        }
        if (!pcode.equals(productCode)) throw new ApiError(E_PCODE, "unknown product code");
        String expected = md5("data=" + data + "&pcode=" + pcode + "&timestamp=" + ts + "&" + productKey);
        if (!expected.equals(sign)) throw new ApiError(E_SIGN, "bad sign");
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(unswap(data)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(E_DATA, "data is not Base64 JSON");
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + getPort();
        return new Req(this, path, p, "http://" + host + "/", ex.getRemoteAddress().getAddress().getHostAddress());
    }

    /** PayloadEncoder's swap; it is its own inverse. */
    static String unswap(String d) {
        if (d.length() <= 51) return d;
        char[] c = d.toCharArray();
        int[] pairs = {1, 33, 10, 42, 18, 50, 19, 51};
        for (int i = 0; i < pairs.length; i += 2) {
            char t = c[pairs[i]];
            c[pairs[i]] = c[pairs[i + 1]];
            c[pairs[i + 1]] = t;
        }
        return new String(c);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query == null) return m;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(urlDecode(k), urlDecode(v));
        }
        return m;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString());
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (code == E_TOKEN) o.addProperty("bizCode", E_TOKEN);
        return o;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ------------------------------------------------------------------ data events

    /** Where the data SDK posts its events: the path of global_data_server_address. */
    static final String DATA_PATH = "v3/track/android/data";

    /** One event of the data SDK, its JSON as the body: printed and taken. */
    static void dataEvent(HttpExchange ex, byte[] body) throws IOException {
        JsonObject event = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        System.out.println("[stub] data event " + event.get("event").getAsString() + " " + event.get("properties"));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "success");
        sendJson(ex, 200, reply);
    }

    // ------------------------------------------------------------------ state types

    static class Goods {
        String id, name, currency;
        double amount;
    }

    static void addGoods(String id, String name, double amount, String currency) {
        Goods g = new Goods();
        g.id = id;
        g.name = name;
        g.amount = amount;
        g.currency = currency;
        GOODS.put(id, g);
    }

    public static class Account {
        public String suid;
        long uid;
        int originType;
        String nickName = "";
        String loginName;
        String password;
        String email;
        String birthDay;            // recorded by the age gate (v1/jp/real-name)
        boolean invalidGuest;
        long logoutCreateTime;      // 0: no deletion pending
        long created = System.currentTimeMillis();
        final Map<Integer, ThirdId> binds = new TreeMap<>();
        final Map<String, Integer> agreements = new HashMap<>();
        final Map<String, Role> roles = new LinkedHashMap<>();
        final Map<String, Device> devices = new LinkedHashMap<>();   // deviceId -> device
        Role lastRole;
        long lastLogin;
        int lastLoginType;
    }

    static class ThirdId {
        int userType;
        String uid, nickName;
    }

    static class Role {
        String serverId, serverName, roleId, roleName, roleLevel;
    }

    static class Device {
        int id;
        String deviceId, model, os, ip;
        int plat;
        long lastLogin;
    }

    static class Session {
        String token, suid, deviceId;
        int userType;
        boolean created;            // this login made the account (not a guest): it may bind a guest
    }

    static class MailCode {
        String code, type;
        long expires;
    }

    static class Grant {
        String email;
        long expires;
    }

    static class Order {
        String hgOrderNum, suid, channel, goodsId, cpOrder, roleId, serverId, roleName, serverName,
                customMsg, callbackUrl, payId, paySubType, status = "unpaid";
        Goods goods;
        long created = System.currentTimeMillis();
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One decoded request: the JSON payload and where it came from. */
    static class Req {
        final StubServer s;
        final String path, base, ip;
        final JsonObject p;

        Req(StubServer s, String path, JsonObject p, String base, String ip) {
            this.s = s;
            this.path = path;
            this.p = p;
            this.base = base;
            this.ip = ip;
        }

        String str(String key) {
            JsonElement e = p.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String key) {
            String v = str(key).trim();
            if (v.isEmpty()) throw new ApiError(E_PARAM, key + " is required");
            return v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String deviceId() {
            for (String k : new String[]{"tdn", "gaid", "imei", "dn"}) {
                if (!str(k).isEmpty()) return str(k);
            }
            return "unknown-device";
        }

        /** The session of accessToken; a revoked or unknown token is the SDK's "token expired". */
        Session session() {
            Session ses = s.sessions.get(str("accessToken"));
            if (ses == null || !s.accounts.containsKey(ses.suid)) {
                throw new ApiError(E_TOKEN, "token expired, please log in again");
            }
            return ses;
        }

        Account account() {
            return s.accounts.get(session().suid);
        }
    }

    interface Api {
        JsonObject call(StubServer s, Req r);
    }

    // ------------------------------------------------------------------ endpoints

    static final Map<String, Api> API = new HashMap<>();
    static {
        API.put("v1/sys/init.lg", StubServer::init);
        API.put("v1/sys/device.lg", StubServer::deviceRegister);
        API.put("v1/sys/agr.lg", StubServer::registerAgreement);
        API.put("v1/login/qklgn.lg", StubServer::touristLogin);
        API.put("v1/login/lgn.lg", StubServer::thirdLogin);
        API.put("v1/login/checkreg.lg", StubServer::checkReg);
        API.put("v1/login/extLgn.lg", StubServer::accountLogin);
        API.put("v1/login/unameLgn.lg", StubServer::suidLogin);
        API.put("v1/login/ddLoginUrl.lg", StubServer::webLoginUrl);
        API.put("v1/login/gamewithLoginUrl", StubServer::webLoginUrl);
        API.put("v1/login/roleReport.lg", StubServer::roleReport);
        API.put("v1/login/retrieveAccount.lg", StubServer::findAccounts);
        API.put("v1/email/login", StubServer::emailLoginV1);
        API.put("v2/email/login", StubServer::emailLogin);
        API.put("v2/email/register-login", StubServer::emailRegisterLogin);
        API.put("v2/email/check/exist", StubServer::emailExist);
        API.put("v1/email/sendImageVerifyCode", StubServer::pictureCode);
        API.put("v1/email/sendVerifyCode", StubServer::sendCode);
        API.put("v1/email/verifyCode", StubServer::verifyCode);
        API.put("v1/email/updatePwd", StubServer::updatePassword);
        API.put("v1/email/register", StubServer::emailRegister);
        API.put("v1/mail/verifyCode", StubServer::mailBindCode);
        API.put("v1/mail/bind", StubServer::mailBind);
        API.put("v1/user/getBindNewEmailCode.lg", StubServer::newEmailCode);
        API.put("v1/user/bindNewEmail.lg", StubServer::bindNewEmail);
        API.put("v1/user/bind.lg", StubServer::bind);
        API.put("v1/user/unbind.lg", StubServer::unbind);
        API.put("v1/user/bindstatus.lg", StubServer::bindStatus);
        API.put("v1/user/setPwd.lg", StubServer::setPassword);
        API.put("v1/user/invalidGuest", StubServer::invalidGuest);
        API.put("v1/user/bindGuest.lg", StubServer::bindGuest);
        API.put("v1/user/agr.lg", StubServer::confirmAgreement);
        API.put("v1/user/actionLogout.lg", StubServer::actionLogout);
        API.put("v1/user/listDevices", StubServer::listDevices);
        API.put("v1/user/deleteDevices", StubServer::deleteDevices);
        API.put("v1/paytype/payTypeList.lg", StubServer::payTypeList);
        API.put("v1/paytype/payTypeListNew.lg", StubServer::payTypeList);
        API.put("v1/jp/real-name", StubServer::realName);
        API.put("v1/xsolla/user/getStoreUrl", StubServer::storeUrl);
        API.put("v1/pay/more/placeOrder", StubServer::placeOrder);
        API.put("v1/pay/more/orderStatusCheck", StubServer::orderStatus);
    }

    /** v1/pay/<store>/placeOrder.lg and v1/pay/<store>/notifyOrder.lg for every store. */
    static Api patternApi(String path) {
        if (path.matches("v1/pay/[a-z]+/placeOrder\\.lg")) return StubServer::placeOrder;
        if (path.matches("v1/pay/[a-z]+/notifyOrder\\.lg")) return StubServer::notifyOrder;
        return null;
    }

    // init: the login-control config the login screens read
    static JsonObject init(StubServer s, Req r) {
        JsonObject control = new JsonObject();
        control.addProperty("qk_login", 1);
        control.addProperty("email_login", 1);
        control.addProperty("google_login", 1);
        control.addProperty("dd_login", 1);
        control.addProperty("twitter_login", 1);
        control.addProperty("gamewith_login", 1);
        control.addProperty("ext_login", 1);
        control.addProperty("uname_login", 1);
        control.addProperty("show_login_bind", 1);
        control.addProperty("show_help_dialog", 1);
        control.addProperty("show_agr", 1);
        control.addProperty("show_mail_bind_center", 1);
        control.addProperty("unbind_flag", 1);
        control.addProperty("float_login_switch", 1);
        control.addProperty("show_register_tip", 0);
        control.addProperty("qk_switch", 0);
        control.addProperty("mail_is_force_bind", 0);
        control.addProperty("device_m", 1);
        control.addProperty("recovery_user", 1);
        control.addProperty("deletion_user", 1);
        control.addProperty("access_control", 1);
        JsonObject help = new JsonObject();
        help.addProperty("tel", "");
        help.addProperty("email", "support@localhost");
        help.addProperty("facebook", "");
        help.addProperty("userAgrUrl", r.base + "web/agreement/user");
        help.addProperty("privacyAgrUrl", r.base + "web/agreement/privacy");
        help.addProperty("ruleAgrUrl", r.base + "web/agreement/rule");
        help.addProperty("logoutUrl", r.base + "web/logout");
        help.addProperty("kfSwitch", "1");
        help.addProperty("kfUrl", r.base + "web/kf");
        JsonObject o = new JsonObject();
        o.add("control", control);
        o.add("helpInfo", help);
        o.addProperty("marketInfo", "");
        return o;
    }

    static JsonObject deviceRegister(StubServer s, Req r) {
        r.deviceId();
        return new JsonObject();
    }

    /** The agreements a new email account accepts (UserAgreement: agr[]). */
    static JsonObject registerAgreement(StubServer s, Req r) {
        JsonObject o = new JsonObject();
        o.add("agr", s.agreements(null, r.base));
        return o;
    }

    static JsonObject touristLogin(StubServer s, Req r) {
        String suid = r.str("suid").trim();
        Account a = suid.isEmpty() ? null : s.accounts.get(suid);
        if (a != null && a.invalidGuest) a = null;
        if (a == null) {
            String device = r.deviceId();
            int made = s.touristsByDevice.getOrDefault(device, 0);
            if (made >= TOURISTS_PER_DEVICE) {
                throw new ApiError(E_TOURIST_LIMIT, "too many guest accounts on this device");
            }
            s.touristsByDevice.put(device, made + 1);
            // A suid the server does not know (for example after a restart) is taken over as is.
            boolean reuse = !suid.isEmpty() && !s.accounts.containsKey(suid);
            a = s.newAccount(TOURIST, reuse ? suid : null);
            a.nickName = "Guest" + a.suid.substring(a.suid.length() - 4);
            return s.login(r, a, TOURIST, true);
        }
        return s.login(r, a, TOURIST, false);
    }

    static JsonObject thirdLogin(StubServer s, Req r) {
        ThirdId id = s.identity(r);
        Account a = s.boundTo(id);
        boolean first = a == null;
        if (first) {
            a = s.newAccount(id.userType, null);
            a.nickName = id.nickName;
            if (id.userType == EMAIL_LOGIN) a.email = id.uid;
            else a.binds.put(id.userType, id);
        }
        return s.login(r, a, id.userType, first);
    }

    /** ResultStatus: status 1 when the third-party identity has an account, 0 when not. */
    static JsonObject checkReg(StubServer s, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s.boundTo(s.identity(r)) == null ? 0 : 1);
        return o;
    }

    static JsonObject accountLogin(StubServer s, Req r) {
        String name = r.need("loginName");
        Account a = null;
        for (Account x : s.accounts.values()) {
            if (name.equals(x.loginName) || name.equalsIgnoreCase(nz(x.email)) || name.equals(x.suid)) a = x;
        }
        s.checkPassword(a, r.str("password"));
        return s.login(r, a, ACCOUNT_PSD_LOGIN, false);
    }

    static JsonObject suidLogin(StubServer s, Req r) {
        Account a = s.accounts.get(r.need("suid"));
        s.checkPassword(a, r.str("password"));
        return s.login(r, a, SUID_PSD_LOGIN, false);
    }

    /** LoginUrlInfo: the sign-in page for a web login (Discord, GameWith, X). */
    static JsonObject webLoginUrl(StubServer s, Req r) {
        // GameWith's own endpoint names its platform: ThirdGameWith sends no userType.
        int type = r.path.startsWith("v1/login/gamewith") ? 4 : r.num("userType", -1);
        if (!WEB_LOGIN_NAMES.containsKey(type)) throw new ApiError(E_PARAM, "no web login for userType " + type);
        JsonObject o = new JsonObject();
        o.addProperty("loginUrl", r.base + "web/login?userType=" + type);
        return o;
    }

    static JsonObject roleReport(StubServer s, Req r) {
        Account a = r.account();
        Role role = new Role();
        role.serverId = r.str("serverId");
        role.serverName = r.str("serverName");
        role.roleId = r.need("roleId");
        role.roleName = r.str("roleName");
        role.roleLevel = r.str("roleLevel");
        a.roles.put(role.serverId + "/" + role.roleId, role);
        a.lastRole = role;
        return new JsonObject();
    }

    /** The accounts that logged in on the asking device (FindAccountResponse: accounts[]). */
    static JsonObject findAccounts(StubServer s, Req r) {
        String device = r.deviceId();
        JsonArray list = new JsonArray();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Account a : s.accounts.values()) {
            if (a.invalidGuest || !a.devices.containsKey(device)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("suid", a.suid);
            o.addProperty("uid", String.valueOf(a.uid));
            o.addProperty("userType", a.originType);
            o.addProperty("loginType", a.lastLoginType);
            o.addProperty("nickName", a.nickName);
            o.addProperty("userName", a.loginName != null ? a.loginName : a.email != null ? a.email : a.suid);
            o.addProperty("email", nz(a.email));
            o.addProperty("roleInfo", a.lastRole == null ? "" : a.lastRole.roleName + " (" + a.lastRole.serverName + ")");
            o.addProperty("loginTime", fmt.format(new Date(a.devices.get(device).lastLogin)));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("accounts", list);
        return o;
    }

    static JsonObject emailLoginV1(StubServer s, Req r) {
        Account a = s.byEmail(r.need("email"));
        if (a == null) throw new ApiError(E_EMAIL_UNKNOWN, "this email is not registered");
        s.checkPassword(a, r.str("password"));
        return s.login(r, a, EMAIL_LOGIN, a.lastLogin == 0);
    }

    /**
     * UserInfo2; emailWithPwd 0 = with a mailed code, 1 = with the password, 2 = with the emailToken
     * of an earlier login. A wrong password or code is answered with status 12 and the reason.
     */
    static JsonObject emailLogin(StubServer s, Req r) {
        String email = r.need("email");
        Account a = s.byEmail(email);
        // The code page's button is "Log in / Register": a code login of a new address registers it.
        if (a == null && r.num("emailWithPwd", 1) == 0) return emailRegisterLogin(s, r);
        if (a == null) throw new ApiError(E_EMAIL_UNKNOWN, "this email is not registered");
        int way = r.num("emailWithPwd", 1);
        String failure = null;
        if (way == 0) {
            failure = s.takeCode(email, r.str("code"));
        } else if (way == 2) {
            if (!email.equalsIgnoreCase(nz(s.emailTokens.get(r.str("emailToken"))))) failure = "sign-in expired, please enter your password";
        } else if (a.password == null) {
            failure = "no password is set for this account; sign in with a code";
        } else if (!a.password.equals(r.str("password"))) {
            failure = "wrong password";
        }
        if (failure != null) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 12);
            o.addProperty("msg", failure);
            return o;
        }
        return s.login(r, a, EMAIL_LOGIN, a.lastLogin == 0);
    }

    static JsonObject emailRegisterLogin(StubServer s, Req r) {
        String email = r.need("email");
        String failure = s.takeCode(email, r.str("code"));
        if (failure != null) throw new ApiError(E_CODE, failure);
        Account a = s.byEmail(email);
        boolean first = a == null;
        if (first) {
            a = s.newAccount(EMAIL_LOGIN, null);
            a.email = email;
            a.nickName = email;
        }
        return s.login(r, a, EMAIL_LOGIN, first);
    }

    /** EmailExistResult: exist 1/0 and hasPwd 1/0. */
    static JsonObject emailExist(StubServer s, Req r) {
        Account a = s.byEmail(r.need("email"));
        JsonObject o = new JsonObject();
        o.addProperty("exist", a == null ? 0 : 1);
        o.addProperty("hasPwd", a != null && a.password != null ? 1 : 0);
        return o;
    }

    /** "Mails" a 4-digit code (the SDK's code boxes take four): it is printed on stdout. */
    static JsonObject sendCode(StubServer s, Req r) {
        String email = emailAddress(r.need("email"));
        String type = r.str("emailType");
        Account owner = s.byEmail(email);
        if (("verifyCode".equals(type) || "bindCode".equals(type)) && owner != null) {
            throw new ApiError(E_EMAIL_TAKEN, "this email is already registered");
        }
        if ("updateCode".equals(type) && owner == null) {
            throw new ApiError(E_EMAIL_UNKNOWN, "this email is not registered");
        }
        // "Send the code again" sends the picture code that v1/email/sendImageVerifyCode showed this device.
        if (r.p.has("code") && !r.str("code").equals(s.pictureCodes.remove(r.deviceId()))) {
            throw new ApiError(E_CODE, "wrong picture code");
        }
        s.mail(email, type);
        return new JsonObject();
    }

    /** VerifyCodeResponse: the 4-digit code that ImgVerityCodeDialog draws for the user to type. */
    static JsonObject pictureCode(StubServer s, Req r) {
        String code = String.format("%04d", s.random.nextInt(10000));
        s.pictureCodes.put(r.deviceId(), code);
        JsonObject o = new JsonObject();
        o.addProperty("verifyCode", code);
        return o;
    }

    /** EmailBindDialog: a code to the address the logged-in account binds with v1/mail/bind. */
    static JsonObject mailBindCode(StubServer s, Req r) {
        s.mail(s.freeEmail(r.account(), r.need("mail_address")), "mailBind");
        return new JsonObject();
    }

    /** EmailVerifyDialog: the mailed code binds the address to the account. */
    static JsonObject mailBind(StubServer s, Req r) {
        Account a = r.account();
        String email = s.freeEmail(a, r.need("mail_address"));
        String failure = s.takeCode(email, r.str("mail_verify_code"));
        if (failure != null) throw new ApiError(E_CODE, failure);
        a.email = email;
        return new JsonObject();
    }

    /** VerifyTokenResponse: a verifyToken for the email, used by register, reset, bind and unbind. */
    static JsonObject verifyCode(StubServer s, Req r) {
        String email = r.need("email").toLowerCase();
        String failure = s.takeCode(email, r.str("code"));
        if (failure != null) throw new ApiError(E_CODE, failure);
        Grant g = new Grant();
        g.email = email;
        g.expires = System.currentTimeMillis() + VERIFY_TOKEN_TTL;
        String token = s.newToken();
        s.verifyTokens.put(token, g);
        JsonObject o = new JsonObject();
        o.addProperty("verifyToken", token);
        return o;
    }

    static JsonObject updatePassword(StubServer s, Req r) {
        String email = r.need("email");
        String password = r.need("password");
        s.takeVerifyToken(r.str("verifyToken"), email);
        Account a = s.byEmail(email);
        if (a == null) throw new ApiError(E_EMAIL_UNKNOWN, "this email is not registered");
        a.password = password;
        return new JsonObject();
    }

    static JsonObject emailRegister(StubServer s, Req r) {
        String email = r.need("email").toLowerCase();
        String password = r.need("password");
        if (s.byEmail(email) != null) throw new ApiError(E_EMAIL_TAKEN, "this email is already registered");
        s.takeVerifyToken(r.str("verifyToken"), email);
        Account a = s.newAccount(EMAIL_LOGIN, null);
        a.email = email;
        a.nickName = email;
        a.password = password;
        return new JsonObject();
    }

    /** Change of the bound email, step 1: cToken proves the old email, a code goes to the new one. */
    static JsonObject newEmailCode(StubServer s, Req r) {
        Account a = r.account();
        String oldEmail = r.need("oldEmail"), newEmail = r.need("newEmail").toLowerCase();
        if (!oldEmail.equalsIgnoreCase(nz(a.email))) throw new ApiError(E_NOT_BOUND, "the old email is not bound to this account");
        Grant g = s.verifyTokens.get(r.str("cToken"));
        if (g == null || g.expires < System.currentTimeMillis() || !g.email.equalsIgnoreCase(oldEmail)) {
            throw new ApiError(E_VERIFY_TOKEN, "verify the old email first");
        }
        if (s.byEmail(newEmail) != null) throw new ApiError(E_EMAIL_TAKEN, "this email is already registered");
        s.mail(newEmail, "emailChangeBind");
        return new JsonObject();
    }

    /** Change of the bound email, step 2: the code mailed to the new email. */
    static JsonObject bindNewEmail(StubServer s, Req r) {
        Account a = r.account();
        String oldEmail = r.need("oldEmail"), newEmail = r.need("newEmail").toLowerCase();
        if (!oldEmail.equalsIgnoreCase(nz(a.email))) throw new ApiError(E_NOT_BOUND, "the old email is not bound to this account");
        if (s.byEmail(newEmail) != null) throw new ApiError(E_EMAIL_TAKEN, "this email is already registered");
        String failure = s.takeCode(newEmail, r.str("code"));
        if (failure != null) throw new ApiError(E_CODE, failure);
        s.verifyTokens.values().removeIf(g -> g.email.equalsIgnoreCase(oldEmail));
        a.email = newEmail;
        return new JsonObject();
    }

    /** UserInfo2 of the account after binding the identity that cToken proves. */
    static JsonObject bind(StubServer s, Req r) {
        Session ses = r.session();
        Account a = s.accounts.get(ses.suid);
        ThirdId id = s.identity(r);
        Account other = s.boundTo(id);
        if (other == a) throw new ApiError(E_ALREADY_BOUND, "already bound to this account");
        if (other != null) throw new ApiError(E_BOUND_ELSEWHERE, "this account is already bound to another game account");
        if (id.userType == EMAIL_LOGIN) {
            if (a.email != null) throw new ApiError(E_ALREADY_BOUND, "an email is already bound; change it instead");
            a.email = id.uid;
            JsonObject extra = parseObject(r.str("extra"));
            String password = extra.has("password") ? extra.get("password").getAsString() : "";
            if (!password.isEmpty()) a.password = password;
        } else {
            if (a.binds.containsKey(id.userType)) throw new ApiError(E_ALREADY_BOUND, "this platform is already bound; unbind it first");
            a.binds.put(id.userType, id);
        }
        return s.userInfo(r, a, ses, false);
    }

    static JsonObject unbind(StubServer s, Req r) {
        Session ses = r.session();
        Account a = s.accounts.get(ses.suid);
        ThirdId id = s.identity(r);
        if (s.boundTo(id) != a) throw new ApiError(E_NOT_BOUND, "this identity is not bound to the account");
        if (id.userType == EMAIL_LOGIN) a.email = null;
        else a.binds.remove(id.userType);
        return s.userInfo(r, a, ses, false);
    }

    /** UserBindInfo: <prefix>Bind / <prefix>NickName for each platform, the email fields, pwdStatus. */
    static JsonObject bindStatus(StubServer s, Req r) {
        Account a = r.account();
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        for (Map.Entry<Integer, String> e : BIND_PREFIX.entrySet()) {
            ThirdId id = a.binds.get(e.getKey());
            o.addProperty(e.getValue() + "Bind", id == null ? 0 : 1);
            o.addProperty(e.getValue() + "NickName", id == null ? "" : id.nickName);
        }
        int mail = a.email == null ? 0 : 1;
        o.addProperty("emailBind", mail);
        o.addProperty("emailNickName", nz(a.email));
        o.addProperty("emailNickNameV2", nz(a.email));
        o.addProperty("mailBind", mail);
        o.addProperty("mailNickName", nz(a.email));
        o.addProperty("mailChangeBind", mail == 1 ? "1" : "0");
        o.addProperty("pwdStatus", a.password == null ? 0 : 1);
        return o;
    }

    static JsonObject setPassword(StubServer s, Req r) {
        Account a = r.account();
        a.password = r.need("password");
        return new JsonObject();
    }

    /** Gives up a guest account: its tokens end and its suid no longer logs in. */
    static JsonObject invalidGuest(StubServer s, Req r) {
        Account a = r.account();
        if (a.originType != TOURIST) throw new ApiError(E_PARAM, "not a guest account");
        a.invalidGuest = true;
        s.revoke(a.suid, null);
        return new JsonObject();
    }

    /**
     * SaveAccountDialog: the identity whose login just made a new account (accessToken) moves onto
     * the guest account stored on the device (suid); the new account is dropped. The SDK keeps its
     * token (Global.updateLoginResult copies none), so that session moves onto the guest account.
     * UserInfo2 of the guest.
     */
    static JsonObject bindGuest(StubServer s, Req r) {
        Session ses = r.session();
        Account made = s.accounts.get(ses.suid);
        if (!ses.created) throw new ApiError(E_PARAM, "only the login that made a new account can bind a guest");
        Account guest = s.accounts.get(r.need("suid"));
        if (guest == null || guest.originType != TOURIST || guest.invalidGuest) {
            throw new ApiError(E_NO_ACCOUNT, "no such guest account");
        }
        int type = made.originType;
        if (type == EMAIL_LOGIN ? guest.email != null : guest.binds.containsKey(type)) {
            throw new ApiError(E_ALREADY_BOUND, "this guest account is already bound to such an account");
        }
        if (type == EMAIL_LOGIN) {
            guest.email = made.email;
            guest.password = made.password;
        } else {
            guest.binds.put(type, made.binds.get(type));
        }
        s.accounts.remove(made.suid);
        ses.suid = guest.suid;
        ses.created = false;
        s.revoke(made.suid, null);
        guest.lastLoginType = ses.userType;
        return s.userInfo(r, guest, ses, false);
    }

    /** Stores each agreement type sent (value 1 = accepted, 0 = not). */
    static JsonObject confirmAgreement(StubServer s, Req r) {
        Account a = r.account();
        for (String type : new String[]{"agr_user", "agr_privacy", "push_news"}) {
            if (r.p.has(type)) a.agreements.put(type, r.num(type, 0));
        }
        return new JsonObject();
    }

    /** type 1: undo the pending deletion; type 0: request deletion (as the deletion page does). */
    static JsonObject actionLogout(StubServer s, Req r) {
        Account a = r.account();
        if (r.num("type", 1) == 1) {
            if (a.logoutCreateTime == 0) throw new ApiError(E_NO_DELETION, "no deletion is pending for this account");
            a.logoutCreateTime = 0;
        } else {
            s.requestDeletion(a);
        }
        return new JsonObject();
    }

    /** AccountCenterLoginDevices: deviceList[]. */
    static JsonObject listDevices(StubServer s, Req r) {
        Account a = r.account();
        JsonArray list = new JsonArray();
        for (Device d : a.devices.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("deviceId", d.deviceId);
            o.addProperty("plat", d.plat);
            o.addProperty("deviceModel", d.model);
            o.addProperty("osVersion", d.os);
            o.addProperty("ipAddress", d.ip);
            o.addProperty("regionCode", "");
            o.addProperty("lastLoginTimestamp", d.lastLogin);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("deviceList", list);
        return o;
    }

    /** ids "3,7": those devices leave the list and their tokens end. */
    static JsonObject deleteDevices(StubServer s, Req r) {
        Account a = r.account();
        List<String> ids = new ArrayList<>();
        for (String id : r.need("ids").replaceAll("[\\[\\]\"\\s]", "").split(",")) ids.add(id);
        Iterator<Device> it = a.devices.values().iterator();
        while (it.hasNext()) {
            Device d = it.next();
            if (ids.contains(String.valueOf(d.id))) {
                it.remove();
                s.revoke(a.suid, d.deviceId);
            }
        }
        return new JsonObject();
    }

    /**
     * PayChannelList / PayConfig: Google Play, Cafe Bazaar and the web shop for the goods (propId),
     * and the help e-mail that the pay-cancel tip shows (payDetainmentConf, type 2 = e-mail).
     */
    static JsonObject payTypeList(StubServer s, Req r) {
        Account a = r.account();
        // The Japanese age gate: asked while a request in Japanese comes from an account with no birth date.
        if (r.str("lang").startsWith("ja") && a.birthDay == null) {
            throw new ApiError(E_AGE_CONFIRM, "please confirm your date of birth");
        }
        Goods g = GOODS.get(r.need("propId"));
        if (g == null) throw new ApiError(E_GOODS, "unknown goods: " + r.str("propId"));
        JsonArray list = new JsonArray();
        list.add(channel(2, "Google Pay", "", g));
        list.add(channel(15, "Cafe Bazaar", "", g));
        list.add(channel(-99, "Web Pay", "web", g));
        JsonObject o = new JsonObject();
        o.add("paytypeList", list);
        o.add("morePaytypeList", new JsonArray());
        o.addProperty("url", "");
        JsonObject detainment = new JsonObject();
        detainment.addProperty("type", "2");
        detainment.addProperty("content", "support@localhost");
        o.add("payDetainmentConf", detainment);
        return o;
    }

    /** AgeConfirmDialog: records the birth date ("2000-1-5"). */
    static JsonObject realName(StubServer s, Req r) {
        Account a = r.account();
        String day = r.need("birthDay");
        if (!day.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new ApiError(E_PARAM, "birthDay is not a date");
        a.birthDay = day;
        return new JsonObject();
    }

    /** UrlInfo: this server's store page (web/store) for the role; XsollaIndexDialog opens it in-app or in the browser. */
    static JsonObject storeUrl(StubServer s, Req r) {
        Session ses = r.session();
        JsonObject o = new JsonObject();
        o.addProperty("url", r.base + "web/store?accessToken=" + ses.token + "&role=" + URLEncoder.encode(r.str("role"), StandardCharsets.UTF_8)
                + "&area=" + URLEncoder.encode(r.str("area"), StandardCharsets.UTF_8));
        return o;
    }

    static JsonObject channel(int type, String name, String payId, Goods g) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("channelName", name);
        c.addProperty("payId", payId);
        c.addProperty("paySubType", "");
        c.addProperty("propName", g.name);
        c.addProperty("price", String.valueOf(g.amount));
        c.addProperty("currency", g.currency);
        c.addProperty("webPayType", type == -99);
        c.addProperty("showOnWifi", true);
        return c;
    }

    /** OrderResult / PayOrder for v1/pay/<store>/placeOrder.lg and v1/pay/more/placeOrder. */
    static JsonObject placeOrder(StubServer s, Req r) {
        Session ses = r.session();
        Goods g = GOODS.get(r.need("goodsId"));
        if (g == null) throw new ApiError(E_GOODS, "unknown goods: " + r.str("goodsId"));
        Order o = new Order();
        o.hgOrderNum = "HG" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.nextOrder++);
        o.suid = ses.suid;
        o.channel = r.path.split("/")[2];
        o.goods = g;
        o.goodsId = g.id;
        o.cpOrder = r.str("cpOrder");
        o.roleId = r.str("roleId");
        o.serverId = r.str("serverId");
        o.roleName = r.str("roleName");
        o.serverName = r.str("serverName");
        o.customMsg = r.str("customMsg");
        o.callbackUrl = r.str("callbackUrl");
        o.payId = r.str("payId");
        o.paySubType = r.str("paySubType");
        s.orders.put(o.hgOrderNum, o);
        boolean web = "more".equals(o.channel) || "mycard".equals(o.channel);
        JsonObject j = new JsonObject();
        j.addProperty("hgOrderNum", o.hgOrderNum);
        j.addProperty("goodsId", g.id);
        j.addProperty("goodsName", g.name);
        j.addProperty("goodsDesc", g.name);
        j.addProperty("amount", g.amount);
        j.addProperty("currency", g.currency);
        j.addProperty("customMsg", o.customMsg);
        j.addProperty("suid", o.suid);
        j.addProperty("_p_", o.hgOrderNum);
        j.addProperty("subscribe", 0);
        j.addProperty("expireTime", String.valueOf(o.created + 3600 * 1000L));
        j.addProperty("orderUrl", web ? r.base + "web/pay?order=" + o.hgOrderNum : "");
        if (web) {
            j.addProperty("callbackUrl", r.base + "web/pay/done?order=" + o.hgOrderNum);
            j.addProperty("failedCallbackUrl", r.base + "web/pay/failed?order=" + o.hgOrderNum);
        }
        j.addProperty("payFailHelpUrl", r.base + "web/kf");
        return j;
    }

    /** A store receipt: this stand-in has no way to check it, so it is refused and the order stays unpaid. */
    static JsonObject notifyOrder(StubServer s, Req r) {
        Order o = s.orders.get(r.str("hgOrderNum"));
        if (o == null) throw new ApiError(E_ORDER, "unknown order: " + r.str("hgOrderNum"));
        System.out.println("[stub] receipt for " + o.hgOrderNum + " (store order " + r.str("orderId")
                + ") cannot be verified here: order stays unpaid");
        throw new ApiError(E_RECEIPT, "the purchase could not be verified; the order is not paid");
    }

    static JsonObject orderStatus(StubServer s, Req r) {
        Session ses = r.session();
        Order o = s.orders.get(r.need("hgOrderNum"));
        if (o == null || !o.suid.equals(ses.suid)) throw new ApiError(E_ORDER, "unknown order: " + r.str("hgOrderNum"));
        if (!"paid".equals(o.status)) throw new ApiError(E_UNPAID, "the order is not paid");
        return new JsonObject();
    }

    // ------------------------------------------------------------------ account logic

    Account newAccount(int originType, String suid) {
        Account a = new Account();
        a.uid = nextUid++;
        if (suid == null) {
            do {
                suid = String.valueOf(10000000000L + (random.nextLong() & Long.MAX_VALUE) % 89999999999L);
            } while (accounts.containsKey(suid));
        }
        a.suid = suid;
        a.originType = originType;
        accounts.put(suid, a);
        return a;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(nz(a.email))) return a;
        }
        return null;
    }

    Account boundTo(ThirdId id) {
        if (id.userType == EMAIL_LOGIN) return byEmail(id.uid);
        for (Account a : accounts.values()) {
            ThirdId b = a.binds.get(id.userType);
            if (b != null && b.uid.equals(id.uid)) return a;
        }
        return null;
    }

    void checkPassword(Account a, String password) {
        if (a == null) throw new ApiError(E_NO_ACCOUNT, "no such account");
        if (a.password == null || !a.password.equals(password)) throw new ApiError(E_PASSWORD, "wrong account or password");
    }

    /**
     * The identity that cToken proves: for email (userType 16) a verifyToken from verifyCode, for
     * the web logins a token from this server's sign-in page. Other platforms' tokens (Google,
     * Facebook...) cannot be checked here and are refused.
     */
    ThirdId identity(Req r) {
        int type = r.num("userType", -1);
        String cToken = r.str("cToken");
        if (type == EMAIL_LOGIN) {
            Grant g = verifyTokens.remove(cToken);
            if (g == null || g.expires < System.currentTimeMillis()) throw new ApiError(E_VERIFY_TOKEN, "verify the email with a code first");
            JsonObject extra = parseObject(r.str("extra"));
            if (extra.has("email") && !extra.get("email").getAsString().equalsIgnoreCase(g.email)) {
                throw new ApiError(E_VERIFY_TOKEN, "the code was sent to another email");
            }
            ThirdId id = new ThirdId();
            id.userType = type;
            id.uid = g.email;
            id.nickName = g.email;
            return id;
        }
        ThirdId id = webLoginTokens.get(cToken);
        if (id == null || id.userType != type) {
            throw new ApiError(E_THIRD_TOKEN, "the sign-in of platform " + type + " cannot be verified by this server");
        }
        return id;
    }

    /** Checks a mailed code (single use); returns the reason it fails, or null. */
    String takeCode(String email, String code) {
        MailCode m = mailCodes.get(email.toLowerCase());
        if (m == null || m.expires < System.currentTimeMillis()) return "the code has expired, please request a new one";
        if (!m.code.equals(code.trim())) return "wrong verification code";
        mailCodes.remove(email.toLowerCase());
        return null;
    }

    /** An address the account may bind: well formed, none bound yet, no other account's. */
    String freeEmail(Account a, String email) {
        email = emailAddress(email);
        if (a.email != null) throw new ApiError(E_ALREADY_BOUND, "an email is already bound; change it instead");
        if (byEmail(email) != null) throw new ApiError(E_EMAIL_TAKEN, "this email is already registered");
        return email;
    }

    static String emailAddress(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(E_PARAM, "not an email address");
        return email.toLowerCase();
    }

    void takeVerifyToken(String token, String email) {
        Grant g = verifyTokens.remove(token);
        if (g == null || g.expires < System.currentTimeMillis() || !g.email.equalsIgnoreCase(email)) {
            throw new ApiError(E_VERIFY_TOKEN, "verify the email with a code first");
        }
    }

    void mail(String email, String type) {
        MailCode m = new MailCode();
        m.code = String.format("%04d", random.nextInt(10000));
        m.type = type;
        m.expires = System.currentTimeMillis() + CODE_TTL;
        mailCodes.put(email.toLowerCase(), m);
        System.out.println("[stub] MAIL to " + email + ": your verification code is " + m.code + " (" + type + ")");
    }

    void requestDeletion(Account a) {
        if (a.logoutCreateTime == 0) a.logoutCreateTime = System.currentTimeMillis();
        revoke(a.suid, null);
        System.out.println("[stub] deletion requested for account " + a.suid);
    }

    /** Ends the tokens of an account, all of them or those of one device. */
    public void revoke(String suid, String deviceId) {
        sessions.values().removeIf(x -> x.suid.equals(suid) && (deviceId == null || deviceId.equals(x.deviceId)));
    }

    /** A new session for the account on the asking device, answered as UserInfo2. */
    JsonObject login(Req r, Account a, int userType, boolean firstReg) {
        if (a.logoutCreateTime != 0 && System.currentTimeMillis() > a.logoutCreateTime + DELETION_DELAY) {
            accounts.remove(a.suid);
            throw new ApiError(E_DELETED, "this account has been deleted");
        }
        Session ses = new Session();
        ses.token = newToken();
        ses.suid = a.suid;
        ses.deviceId = r.deviceId();
        ses.userType = userType;
        ses.created = firstReg && userType != TOURIST;
        sessions.put(ses.token, ses);
        Device d = a.devices.get(ses.deviceId);
        if (d == null) {
            d = new Device();
            d.id = nextDeviceId++;
            d.deviceId = ses.deviceId;
            a.devices.put(d.deviceId, d);
        }
        d.plat = r.num("plat", 0);
        d.model = r.str("deviceMode");
        d.os = r.str("osVersion");
        d.ip = r.ip;
        d.lastLogin = a.lastLogin = System.currentTimeMillis();
        a.lastLoginType = userType;
        return userInfo(r, a, ses, firstReg);
    }

    JsonObject userInfo(Req r, Account a, Session ses, boolean firstReg) {
        JsonObject o = new JsonObject();
        o.addProperty("suid", a.suid);
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("cuid", r.str("cpUid"));
        o.addProperty("accessToken", ses.token);
        // 1: this login made a new account, so a guest stored on the device may be bound to it (SaveAccountDialog).
        o.addProperty("status", firstReg && ses.userType != TOURIST ? 1 : 0);
        o.addProperty("userType", ses.userType);
        o.addProperty("nickName", a.nickName);
        o.addProperty("pwdStatus", a.password == null ? 0 : 1);
        // 1 asks for the "save your account" tip (BindDialog, PayIndexLayout): a guest with nothing bound.
        o.addProperty("bind", ses.userType == TOURIST && a.email == null && a.binds.isEmpty() ? 1 : 0);
        o.addProperty("mailBind", a.email == null ? 0 : 1);
        if (a.email != null && ses.userType == EMAIL_LOGIN) {
            String et = newToken();
            emailTokens.put(et, a.email);
            o.addProperty("emailToken", et);
        }
        o.addProperty("emailPdLoginRisk", 0);
        o.addProperty("payBind", 0);
        o.addProperty("firstReg", firstReg);
        if (a.logoutCreateTime != 0) {
            JsonObject logout = new JsonObject();
            logout.addProperty("status", 1);
            logout.addProperty("logoutCreateTime", a.logoutCreateTime);
            logout.addProperty("logoutSubActionTime", a.logoutCreateTime + DELETION_DELAY);
            o.add("logout", logout);
        }
        o.add("agr", agreements(a, r.base));
        JsonArray push = new JsonArray();
        JsonObject news = new JsonObject();
        news.addProperty("type", "push_news");
        news.addProperty("text", "Receive news and offers");
        news.addProperty("enable", a.agreements.getOrDefault("push_news", 0));
        push.add(news);
        o.add("pushAgr", push);
        return o;
    }

    /** The agreements still to accept (all of them when a is null). */
    JsonArray agreements(Account a, String base) {
        JsonArray list = new JsonArray();
        String[][] items = {
                {"agr_user", "I have read and agree to the $1User Agreement1$", "web/agreement/user"},
                {"agr_privacy", "I have read and agree to the $1Privacy Policy1$", "web/agreement/privacy"}};
        for (String[] it : items) {
            if (a != null && a.agreements.getOrDefault(it[0], 0) == 1) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", it[0]);
            o.addProperty("require", 1);
            o.addProperty("text", it[1]);
            JsonArray urls = new JsonArray();
            urls.add(base + it[2]);
            o.add("agrUrls", urls);
            list.add(o);
        }
        return list;
    }

    static JsonObject parseObject(String s) {
        try {
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
