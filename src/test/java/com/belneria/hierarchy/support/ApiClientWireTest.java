package com.belneria.hierarchy.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.state.GlobalConfig;
import com.ralsatec.global.global.Global;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A request sent through ApiClient's own code to a local HTTP server: what goes on the wire, and
 * how each kind of answer reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientWireTest {

    private static final String PRODUCT_CODE = "pc42";
    private static final String PRODUCT_KEY = "secret-key";

    private HttpServer server;
    private Application app;

    // What the server saw of the last request.
    private volatile String method;
    private volatile String path;
    private volatile String rawQuery;
    private volatile byte[] body;

    // What the server answers.
    private volatile int status = 200;
    private volatile String answer = "{\"code\":0}";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.ralsatec.global.Config config = new com.ralsatec.global.Config();
        config.setGameId("1001");
        config.setProjectId("p7");
        config.setProductCode(PRODUCT_CODE);
        config.setProductKey(PRODUCT_KEY);
        GlobalConfig.setConfig(config);
        Global.getInstance().setApplicationContext(app);
        ActionThrottle.lastTriggerTimes.clear();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        ServerConfig.setServerUrls(new String[]{"http://127.0.0.1:" + server.getAddress().getPort() + "/"});
    }

    @After
    public void tearDown() {
        server.stop(0);
        ServerConfig.setServerUrls(null);
        GlobalConfig.setConfig(null);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        rawQuery = exchange.getRequestURI().getRawQuery();
        body = readAll(exchange.getRequestBody());
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Records the one call a request ends in. */
    private static class Recorder<T extends BaseResponse> implements ResponseCallback2<T> {
        final T result;
        volatile boolean done;
        T success;
        int failCode;
        String failMsg;
        int calls;

        Recorder(T result) {
            this.result = result;
        }

        @Override
        public T getResponseResultObject() {
            return result;
        }

        @Override
        public void onSuccess(T t, boolean fromCache) {
            success = t;
            calls++;
            done = true;
        }

        @Override
        public void onFailure(int statusCode, String errReason) {
            failCode = statusCode;
            failMsg = errReason;
            calls++;
            done = true;
        }
    }

    /** Runs the main looper until the callback fired, or until the request surely ended. */
    private void await(Recorder<?> recorder, boolean expectCall) throws InterruptedException {
        long end = System.currentTimeMillis() + (expectCall ? 15000 : 3000);
        while (System.currentTimeMillis() < end && !recorder.done) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> parseQuery(String query, List<String> order) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            order.add(pair.substring(0, eq));
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** What a server does with data: undo the four swaps, then URL-safe Base64 to JSON. */
    private static JSONObject decodeData(String data) throws Exception {
        char[] c = data.toCharArray();
        if (c.length > 51) {
            int[] pairs = {1, 33, 10, 42, 18, 50, 19, 51};
            for (int i = 0; i < pairs.length; i += 2) {
                char t = c[pairs[i]];
                c[pairs[i]] = c[pairs[i + 1]];
                c[pairs[i + 1]] = t;
            }
        }
        byte[] json = Base64.decode(new String(c), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    @Test
    public void requestIsAnEmptyPostWithDataPcodeSignTimestampInTheQuery() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("smd5", "abc");
        params.put("email", "player@example.com");
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());
        long before = System.currentTimeMillis() / 1000;

        ApiClient.sendRequest(app, ServerConfig.Endpoint.INIT.getFullUrl(), params, recorder);
        await(recorder, true);

        assertEquals("POST", method);
        assertEquals("/v1/sys/init.lg", path);
        assertEquals(0, body.length);

        List<String> order = new ArrayList<>();
        Map<String, String> query = parseQuery(rawQuery, order);
        assertEquals(java.util.Arrays.asList("data", "pcode", "sign", "timestamp"), order);
        assertEquals(PRODUCT_CODE, query.get("pcode"));
        long ts = Long.parseLong(query.get("timestamp"));
        assertTrue(ts >= before && ts <= System.currentTimeMillis() / 1000);

        String data = query.get("data");
        assertEquals(md5("data=" + data + "&pcode=" + PRODUCT_CODE + "&timestamp=" + query.get("timestamp") + "&" + PRODUCT_KEY),
                query.get("sign"));

        assertTrue("data carries the track params, so it is long enough to be swapped", data.length() > 51);
        assertFalse(data.contains("+") || data.contains("/") || data.contains("="));
        JSONObject json = decodeData(data);
        assertEquals("abc", json.getString("smd5"));
        assertEquals("player@example.com", json.getString("email"));
        assertEquals("1001", json.getString("gid"));
        assertEquals("p7", json.getString("projectId"));
        assertEquals(app.getPackageName(), json.getString("pk"));
        assertEquals("50015", json.getString("svc"));
        assertEquals("5.0.0.15", json.getString("svn"));
        assertEquals("0", json.getString("plat"));
        assertTrue(json.has("lang"));
        assertTrue(json.has("osw"));
        assertTrue(json.has("osh"));

        // The caller's map now holds the four signed fields instead of its own entries.
        assertEquals(4, params.size());
        assertNull(params.get("smd5"));
        assertEquals(1, recorder.calls);
    }

    /** A pure-SDK build sends its channel image id with every request. */
    @Test
    public void pureSdkBuildSendsTheChannelImageId() throws Exception {
        Global.getInstance().getConfig().setPureUSDKVersion(true);
        Global.getInstance().getConfig().setChannelImageId("7");
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.INIT.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, true);

        JSONObject json = decodeData(parseQuery(rawQuery, new ArrayList<>()).get("data"));
        assertEquals("1", json.getString("upv"));
        assertEquals("7", json.getString("imgId"));
    }

    @Test
    public void successDeliversTheFilledResultObjectOnTheMainThread() throws Exception {
        answer = "{\"code\":0,\"msg\":\"ok\",\"suid\":\"s-1\",\"accessToken\":\"tok-1\",\"userType\":3}";
        UserInfo2 expected = new UserInfo2();
        Recorder<UserInfo2> recorder = new Recorder<>(expected);

        ApiClient.sendRequest(app, ServerConfig.Endpoint.TOURIST_LOGIN.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, true);

        assertSame(expected, recorder.success);
        assertEquals("s-1", recorder.success.getSuid());
        assertEquals("tok-1", recorder.success.getAccessToken());
        assertEquals(3, recorder.success.getUserType());
        assertEquals("ok", recorder.success.getMsg());
        assertEquals(1, recorder.calls);
    }

    @Test
    public void nonZeroCodeFailsWithCodeAndMsg() throws Exception {
        answer = "{\"code\":1001,\"msg\":\"bad sign\"}";
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.INIT.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, true);

        assertNull(recorder.success);
        assertEquals(1001, recorder.failCode);
        assertEquals("bad sign", recorder.failMsg);
    }

    @Test
    public void errorObjectOverridesCodeAndTakesTheTipAsMessage() throws Exception {
        answer = "{\"code\":0,\"msg\":\"ignored\",\"error\":{\"code\":40001,\"message\":\"internal\",\"tip\":\"Try later\",\"details\":\"d\"}}";
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.INIT.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, true);

        assertNull(recorder.success);
        assertEquals(40001, recorder.failCode);
        assertEquals("Try later", recorder.failMsg);
    }

    @Test
    public void expiredTokenGoesToTheGlobalHandlerNotToTheCaller() throws Exception {
        answer = "{\"code\":-101,\"msg\":\"token expired\"}";
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, false);

        assertEquals("/v1/user/bindstatus.lg", path);
        assertEquals(0, recorder.calls);
        assertNotNull("token expiry went through its throttle", ActionThrottle.lastTriggerTimes.get("tokenExpired"));
    }

    @Test
    public void bizCodeMinus101CountsAsExpiredTokenWhateverTheCode() throws Exception {
        answer = "{\"code\":7,\"bizCode\":-101,\"msg\":\"expired\"}";
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, false);

        assertEquals("/v1/user/bindstatus.lg", path);
        assertEquals(0, recorder.calls);
        assertNotNull(ActionThrottle.lastTriggerTimes.get("tokenExpired"));
    }

    @Test
    public void httpNotFoundFailsWithMinus1004() throws Exception {
        status = 404;
        answer = "not here";
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.INIT.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, true);

        assertNull(recorder.success);
        assertEquals(-1004, recorder.failCode);
    }

    @Test
    public void unparsableBodyFailsWithMinus1003() throws Exception {
        answer = "<html>gateway</html>";
        Recorder<BaseResponse> recorder = new Recorder<>(new BaseResponse());

        ApiClient.sendRequest(app, ServerConfig.Endpoint.INIT.getFullUrl(), new HashMap<>(), recorder);
        await(recorder, true);

        assertNull(recorder.success);
        assertEquals(-1003, recorder.failCode);
    }
}
