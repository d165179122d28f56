package com.belneria.hierarchy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How a parsed answer becomes onSuccess or onFailure: BaseResponse's code/msg/error rules,
 * ApiClient.wrapCallback and CallbackWrapper's token-expiry rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseHandlingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActionThrottle.lastTriggerTimes.clear();
    }

    private static BaseResponse parse(String json) throws Exception {
        BaseResponse response = new BaseResponse();
        response.parseJson(json);
        return response;
    }

    private static class Recorder implements ResponseCallback2<BaseResponse> {
        final BaseResponse result = new BaseResponse();
        BaseResponse success;
        Integer failCode;
        String failMsg;
        RuntimeException throwOnSuccess;

        @Override
        public BaseResponse getResponseResultObject() {
            return result;
        }

        @Override
        public void onSuccess(BaseResponse r, boolean fromCache) {
            if (throwOnSuccess != null) {
                throw throwOnSuccess;
            }
            success = r;
        }

        @Override
        public void onFailure(int statusCode, String errReason) {
            failCode = statusCode;
            failMsg = errReason;
        }
    }

    @Test
    public void missingCodeMeansSuccessAndNoBizCode() throws Exception {
        BaseResponse r = parse("{}");
        assertEquals(0, r.getCode());
        assertEquals("", r.getMsg());
        assertEquals(-1, r.getBizCode());
    }

    @Test
    public void codeAndMsgAreRead() throws Exception {
        BaseResponse r = parse("{\"code\":12,\"msg\":\"need code\",\"bizCode\":3}");
        assertEquals(12, r.getCode());
        assertEquals("need code", r.getMsg());
        assertEquals(3, r.getBizCode());
    }

    @Test
    public void errorObjectWinsAndItsTipBecomesTheMessage() throws Exception {
        BaseResponse r = parse("{\"code\":0,\"msg\":\"fine\",\"error\":{\"code\":500,\"message\":\"m\",\"tip\":\"shown\",\"details\":\"x\"}}");
        assertEquals(500, r.getCode());
        assertEquals("shown", r.getMsg());
        assertEquals("m", r.message);
        assertEquals("x", r.details);
    }

    @Test
    public void errorObjectWithoutCodeGivesMinus999() throws Exception {
        BaseResponse r = parse("{\"error\":{\"tip\":\"t\"}}");
        assertEquals(-999, r.getCode());
        assertEquals("t", r.getMsg());
    }

    @Test
    public void wrapCallbackDeliversTheCapturedObjectForCodeZero() throws Exception {
        Recorder recorder = new Recorder();
        ResponseCallback<BaseResponse> wrapped = ApiClient.wrapCallback(app, recorder, "u");
        BaseResponse parsed = wrapped.getResponseResultObject();
        assertSame(recorder.result, parsed);
        parsed.parseJson("{\"code\":0,\"msg\":\"ok\"}");

        wrapped.onSuccess(parsed, false);

        assertSame(recorder.result, recorder.success);
        assertNull(recorder.failCode);
    }

    @Test
    public void wrapCallbackTurnsANonZeroCodeIntoAFailure() throws Exception {
        Recorder recorder = new Recorder();
        ResponseCallback<BaseResponse> wrapped = ApiClient.wrapCallback(app, recorder, "u");

        wrapped.onSuccess(parse("{\"code\":4,\"msg\":\"wrong password\"}"), false);

        assertNull(recorder.success);
        assertEquals(Integer.valueOf(4), recorder.failCode);
        assertEquals("wrong password", recorder.failMsg);
    }

    @Test
    public void wrapCallbackReportsBizCodeMinus101AsTokenExpiry() throws Exception {
        Recorder recorder = new Recorder();
        ResponseCallback<BaseResponse> wrapped = ApiClient.wrapCallback(app, recorder, "u");

        wrapped.onSuccess(parse("{\"code\":9,\"bizCode\":-101,\"msg\":\"expired\"}"), false);

        assertEquals(Integer.valueOf(-101), recorder.failCode);
        assertEquals("expired", recorder.failMsg);
    }

    @Test
    public void aThrowingSuccessHandlerBecomesMinus1000() throws Exception {
        Recorder recorder = new Recorder();
        recorder.throwOnSuccess = new IllegalStateException("boom");
        ResponseCallback<BaseResponse> wrapped = ApiClient.wrapCallback(app, recorder, "u");

        wrapped.onSuccess(parse("{\"code\":0,\"msg\":\"ok\"}"), false);

        assertEquals(Integer.valueOf(-1000), recorder.failCode);
        assertEquals("ok", recorder.failMsg);
    }

    @Test
    public void callbackWrapperKeepsTokenExpiryFromTheCaller() {
        Recorder recorder = new Recorder();
        ResponseCallback2<BaseResponse> wrapped = CallbackWrapper.wrap(recorder);

        wrapped.onFailure(-101, "expired");
        assertNull(recorder.failCode);

        wrapped.onFailure(-1005, "SocketTimeoutException");
        assertEquals(Integer.valueOf(-1005), recorder.failCode);
        assertEquals("SocketTimeoutException", recorder.failMsg);
    }
}
