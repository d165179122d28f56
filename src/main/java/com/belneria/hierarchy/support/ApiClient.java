/*
 * Builds signed, encoded request bodies and sends them through the shared HttpUtils singleton,
 * adapting callers' typed callbacks on the way. The sendRequest overloads all end in
 * doRequestInternal. It runs initSdk once if needed. Then, while holding the lock on trackParams,
 * it rebuilds that static map of app, device and session fields and merges it with the caller's
 * params. The caller's map is cleared and refilled with pcode, data, timestamp and sign, and the
 * sorted query-style string goes to HttpUtils.request. wrapCallback turns nonzero response codes
 * into onFailure, which reports each failure to DataAnalyzeUtils before reaching the caller.
 */
package com.belneria.hierarchy.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.analytics.SessionPrefs;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.deviceid.DeviceIds;
import com.belneria.hierarchy.http.CallbackWrapper;
import com.belneria.hierarchy.http.ClientOptions;
import com.belneria.hierarchy.http.HttpUtils;
import com.belneria.hierarchy.http.LogOptions;
import com.belneria.hierarchy.http.RequestConfig;
import com.belneria.hierarchy.http.ResponseCallback;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.stub.Placeholder;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.AppsflyerUtil;
import com.ralsatec.global.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ApiClient {

    /**
     * Set only by initSdk. initIfNeeded checks it together with HttpUtils' own initialized state,
     * so initSdk runs only while both report uninitialized.
     */
    public static boolean mInitSdk = false;

    /**
     * A single static map shared by every request. It is cleared and refilled per request, and
     * doRequestInternal holds its monitor across refresh and merge so another request cannot clear
     * it in the middle of a merge.
     */
    public static final Map<String, String> trackParams = new HashMap<>();

    /**
     * Clearing first means keys that fillTrackParams adds only conditionally (cid, imgId) do not
     * linger from an earlier call once their values become empty.
     */
    public static void refreshTrackParams(Context context) {
        trackParams.clear();
        fillTrackParams(context);
    }

    public static void setUserConsent(Context context, boolean consent) {
        HttpUtils.getInstance().init(context, consent);
    }

    /**
     * A null context skips initialization entirely, leaving HttpUtils as it was.
     */
    public static void initIfNeeded(Context context) {
        if (!mInitSdk && context != null && !HttpUtils.getInstance().isInitialized()) {
            initSdk(context);
        }
    }

    /**
     * Returns null for a null callback. The callback's result object is read once, up front, and
     * must be non-null or Preconditions fails. That captured object, not the pResponse argument,
     * is what the caller's onSuccess receives.
     */
    public static <T extends BaseResponse> ResponseCallback<BaseResponse> wrapCallback(final Context pContext, final ResponseCallback2<T> pCallback, final String pPath) {
        if (pCallback == null) return null;
        final T response = pCallback.getResponseResultObject();
        Preconditions.checkNotNull(response, "ResponseResultObject");
        return new ResponseCallback<BaseResponse>() {
            @Override
            public final BaseResponse getResponseResultObject() {
                return response;
            }

            @Override
            public void onSuccess(BaseResponse pResponse, boolean pCached) {
                int code = pResponse.getCode();
                try {
                    // Only code 0 counts as success.
                    if (code == 0) {
                        pCallback.onSuccess(response, pCached);
                    } else if (pResponse.getBizCode() == -101) {
                        onFailure(-101, pResponse.getMsg());
                    } else {
                        onFailure(code, pResponse.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception from the caller's onSuccess, or from reading the response,
                    // becomes failure code -1000. The caller may therefore get onFailure after its
                    // onSuccess has partly run.
                    ErrorUtils.printExceptionInfo(e);
                    onFailure(-1000, pResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int pCode, String pMessage) {
                // Every failure path, including the ones raised inside onSuccess above, records
                // the request path and code before the caller hears of it.
                DataAnalyzeUtils.netError(pContext, pPath, pCode, pMessage);
                pCallback.onFailure(pCode, pMessage);
            }
        };
    }

    /**
     * Takes the caller's map whatever its value type (callers pass Map<String, Object> and
     * Map<String, String>); only String values are added to it.
     */
    @SuppressWarnings("unchecked")
    public static void sendRequest(Context pContext, String pPath, Map pParams, ResponseCallback2 pCallback) {
        // The raw Map is passed on unchecked, and buildSignedParams later empties it and refills
        // it with four String entries.
        sendRequestWithCallback(pContext, pPath, pParams, pCallback, null);
    }

    public static void sendRequestWithCallback(Context context, String path, Map<String, Object> params, ResponseCallback2 callback, ClientOptions options) {
        sendRequestWithFlag(context, path, params, callback, options, false);
    }

    public static void sendRequestWithFlag(Context context, String pPath, Map<String, Object> pParams, ResponseCallback2 pCallback, ClientOptions options, boolean isPcode) {
        // This entry point always passes true for closeLog.
        doRequest(context, pPath, pParams, pCallback, options, true, isPcode);
    }

    public static <T extends BaseResponse> Placeholder doRequest(Context context, String path, Map<String, Object> params, ResponseCallback2<T> callback, ClientOptions options, boolean closeLog, boolean isPcode) {
        // The retry count is fixed at 1 for every call that comes through doRequest.
        return doRequestInternal(1, context, path, params, callback, options, closeLog, isPcode);
    }

    /**
     * 请求接口
     *
     * @param pContext  当前Context
     * @param pPath     地址
     * @param pParams   参数
     * @param pCallback 回调
     * @param options   客户端配置
     * @return 任务对象
     */
    public static <T extends BaseResponse> Placeholder doRequestInternal(int pMaxRetry, Context pContext, String pPath, Map<String, Object> pParams, ResponseCallback2<T> pCallback, ClientOptions options, boolean closeLog, boolean isPcode) {
        // This must run before the track params are built, because fillTrackParams and the request
        // both depend on HttpUtils and Global being usable.
        initIfNeeded(pContext);

        String path;
        synchronized (trackParams) {
            refreshTrackParams(pContext);

            // buildSignedParams mutates pParams and returns the sorted key=value string. Despite
            // its name, the local variable path holds that body, not a URL path.
            path = buildSignedParams(pParams);
        }

        LogOptions logOptions = new LogOptions();
        logOptions.maxRetries = pMaxRetry;
        logOptions.cacheEnabled = isPcode;
        if (null != options) {
            logOptions.setLogEnabled(true);
            logOptions.setDebug(options.isCancelable());
            logOptions.setFileLogging(options.isVisible());
            logOptions.setLogTag(options.getMessage());
        } else {
            logOptions.setLogEnabled(false);
        }

        // wrapCallback receives the wrapped callback, so both the captured result object and every
        // success or failure call go through CallbackWrapper first.
        ResponseCallback2 newCallback = CallbackWrapper.wrap(pCallback);

        ResponseCallback wrapperCallbackInternal = wrapCallback(pContext, newCallback, pPath);

        // The original pPath and the signed parameter string are passed separately.
        return HttpUtils.getInstance().request(pContext, pPath, path, wrapperCallbackInternal);
    }

    public static String currentTimestampSeconds() {
        // Integer division truncates to whole seconds, for example 1700000000999 ms becomes
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static void initSdk(Context pContext) {
        RequestConfig.ConfigBuilder builder = new RequestConfig.ConfigBuilder(pContext);
        // mInitSdk is set only after HttpUtils.initSdk returns, so if that call throws the flag
        // stays false and the next request tries again.
        HttpUtils.getInstance().initSdk(builder.build());
        mInitSdk = true;
    }

    public static void fillTrackParams(Context context) {
        // Values are stored as the helpers return them. HashMap accepts nulls, and any null here
        // later goes into the JSON payload as is.
        trackParams.put("pk", DeviceInfoUtil.getPackageName(context));
        trackParams.put("vc", String.valueOf(DeviceInfoUtil.getVersionCode(context)));
        trackParams.put("vn", DeviceInfoUtil.getVersionName(context));
        // The SDK version code and name are fixed literals rather than being read from the
        // package.
        trackParams.put("svc", String.valueOf(50015));
        trackParams.put("svn", "5.0.0.15");
        trackParams.put("plat", "0");
        trackParams.put("dn", DeviceInfoUtil.getDeviceName(context));
        trackParams.put("imei", DeviceInfoUtil.getImei(context));
        trackParams.put("imsi", DeviceInfoUtil.getImsi(context));
        trackParams.put("lang", DeviceInfoUtil.getLanguage(context));
        trackParams.put("ov", Build.VERSION.RELEASE);
        trackParams.put("osh", String.valueOf(DeviceInfoUtil.getScreenHeight(context)));
        trackParams.put("osw", String.valueOf(DeviceInfoUtil.getScreenWidth(context)));
        trackParams.put("nt", String.valueOf(NetworkUtil.getNetworkType(context)));
        trackParams.put("oriDev", "0");

        //添加设备号、会话ID、锁定会话ID、客户端会话id到请求数据中
        trackParams.put("tdn", SessionPrefs.getDeviceId(context));
        trackParams.put("tsid", SessionPrefs.getSessionId(context));
        trackParams.put("tusid", SessionPrefs.getUSessionId(context));
        trackParams.put("tcsid", SessionPrefs.getCSessionId(context));

        trackParams.put("deviceMode", Build.MODEL);
        trackParams.put("osVersion", Build.VERSION.RELEASE);

        Log.d("trackData", "hgsssdk...tdn:" + trackParams.get("tdn") + ", tsid:" + trackParams.get("tsid") + ", tusid:" + trackParams.get("tusid") + ", tcsid:" + trackParams.get("tcsid"));

        // cid is added only for a non-empty channel id, and imgId only for a non-empty image id
        // other than "0". Outside this branch neither key is set.
        if (Global.getInstance().isPureUSDKVersion()) {
            trackParams.put("upv", "1");
            String channelId = Global.getInstance().getChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                trackParams.put("cid", channelId);
            }

            String channelIcon = Global.getInstance().getChannelImageId();
            if (!TextUtils.isEmpty(channelIcon) && !"0".equals(channelIcon)) {
                trackParams.put("imgId", channelIcon);

            }
        } else {
            trackParams.put("upv", "0");
        }

        // Null results from AppsflyerUtil are replaced with "", while gaid and gfsid are stored as
        // returned.
        String appsflyerId = AppsflyerUtil.getAppsFlyerUID(context);
        String version = AppsflyerUtil.getVersion();
        trackParams.put("gaid", DeviceIds.getCachedGaid());
        trackParams.put("afid", appsflyerId == null ? "" : appsflyerId);
        trackParams.put("af_version", version == null ? "" : version);
        trackParams.put("gfsid", DeviceIds.getGsfId(context));
    }

    /**
     * Copies the caller's entries and rejects a null key with a NullPointerException. It then adds
     * gid and projectId, then every track param, so on a shared key the later put wins. For
     * example, a caller's "lang" is replaced by the device language.
     */
    public static String buildSignedParams(Map<String, Object> pParams) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : pParams.entrySet()) {
            String key = Objects.requireNonNull(entry.getKey(), "key == null");
            Object value = entry.getValue();
            params.put(key, value);
        }

        Global global = Global.getInstance();
        params.put("gid", global.getGameId());
        params.put("projectId", global.getProjectId());
        params.putAll(trackParams);

        // From here on the caller's map holds only the four signed fields, so callers cannot reuse
        // their original params after a request.
        pParams.clear();

        String encryptBase64 = "";
        try {
            // If encoding throws, data stays "" and the request is still signed and returned with
            // an empty payload.
            encryptBase64 = PayloadEncoder.encodeParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String timestamp = currentTimestampSeconds();
        final String pCode = global.getProductCode();
        pParams.put("pcode", pCode);
        pParams.put("data", encryptBase64);
        pParams.put("timestamp", timestamp);
        final String signKey = global.getProductKey();
        // The signature covers the three name/value pairs in this fixed order, independent of the
        // sorted output order below.
        String signature = SignUtils.signParams(signKey, "pcode", pCode, "data", encryptBase64, "timestamp", timestamp);
        pParams.put("sign", signature);

        // Sorted output is "data=…&pcode=…&sign=…&timestamp=…", with no URL encoding. A null pcode
        // makes toString throw.
        List<String> keys = new ArrayList<String>(pParams.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            String v = pParams.get(k).toString();

            if (k != null && k.length() > 0) {
                sb.append(k).append("=").append(v).append('&');
            }
        }
        String str = sb.toString();
        // Drops the trailing '&'. The map always holds four entries here, so the builder is never
        // empty.
        str = str.substring(0, str.length() - 1);
        return str;
    }

}
