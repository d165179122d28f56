/*
 * Sends requests that carry the sign string as the query, retries them across alternate hosts,
 * fills a caller-supplied model through parseJson and reports the outcome on the main thread.
 * request hands doRequest to a thread pool. doRequest builds one Request and runs each attempt
 * through executeAttempt, which waits up to eight seconds on a separate executor. It maps
 * exceptions to error codes on a RequestTask. On failure it moves the URL either to a resolved
 * server, with a Host header, or to a configured fallback host. Attempts use the static client
 * that initSdk creates, and every request gets the common headers when they are set.
 */
package com.belneria.hierarchy.http;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.config.HostConfig;
import com.belneria.hierarchy.config.HostSettings;
import com.belneria.hierarchy.config.LoginRecord;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.stub.Placeholder;
import com.belneria.hierarchy.support.CallableExecutor;
import com.belneria.hierarchy.support.NetworkUtil;
import com.belneria.hierarchy.support.TextHelper;
import com.belneria.hierarchy.support.ThreadPoolHelper;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * usage : HttpUtils入口。
 */
public final class HttpUtils {

    private static final String TAG = "hgsdk.HttpUtils";
    /**
     * Shared source of the per-request id attached to every tracking event of one doRequest call.
     */
    public static final Random random = new Random();
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    public volatile static HttpUtils instance;
    /**
     * Read without locking by applyCommonHeaders, which skips entries with an empty key or value.
     */
    public static HashMap<String, String> commonHeaders;
    /**
     * Replaced on each initSdk call; withRequest copies its timeouts into a new client for every
     * attempt.
     */
    public static HttpClient client;

    /**
     * Stays null until initSdk runs; isInitialized tests it.
     */
    public RequestConfig sdk;
    public Context appContext;

    public static List<LoginRecord> resolveHosts(List<LoginRecord> servers, String url) {
        if (servers == null) {
            return null;
        }
        try {
            if(!TextHelper.isEmptyText(url)){
                new URL(url);
            }
        } catch (MalformedURLException e) {

        }


        List<LoginRecord> copy = new ArrayList<>(servers.size());
        for (LoginRecord lr : servers) {
            String primary = lr.getPrimary();
            String secondary = lr.getSecondary();
            if (TextHelper.isEmptyText(primary) || TextHelper.isEmptyText(secondary)) {
                continue;
            }

            try {
                URL url2 = new URL(primary);
                LoginRecord dup = new LoginRecord();
                dup.setSecondary(url2.getHost());
                dup.setPrimary(new URL(url2.getProtocol(), secondary,
                        url2.getPort(), url2.getFile()).toString());
                copy.add(dup);
            } catch (MalformedURLException e) {
            }
        }
        return copy;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static HttpUtils getInstance() {
        if(null != instance) {
            return instance;
        }
        synchronized(HttpUtils.class){
            if (null == instance) {
                instance = new HttpUtils();
            }
        }
        return instance;
    }

    public void init(Context context, boolean china) {
    }

    public boolean isInitialized() {
        return null != sdk;
    }

    /**
     * Keeps the application context rather than the one passed in. synchronized so concurrent
     * calls replace sdk, context and client one at a time. Sets an 8000 ms connect timeout and a
     * 12000 ms read timeout.
     */
    public synchronized void initSdk(RequestConfig sdkConfig) {
        this.appContext = sdkConfig.context.getApplicationContext();
        this.sdk = sdkConfig;
        client = new HttpClient.HttpClientBuilder()
                .connectTimeout(8000)
                .readTimeout(12000)
                .build();
    }

    /**
     * Uses add, so a name already present keeps its earlier values and gains the common one. An
     * exception during iteration ends the loop and skips the remaining entries.
     */
    public static void applyCommonHeaders(Headers headers) {
        if (commonHeaders != null) {
            try {
                for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        headers.add(key, value);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public <T extends JsonModel> Placeholder request(Context context,
                                                     String url,
                                                     String sign,
                                                     ResponseCallback<T> callback) {

        // Returns at once; doRequest runs on a pool thread and later reports to the callback on
        // the main thread.
        ThreadPoolHelper.getInstance().execute(() -> doRequest(url, context, callback, sign));
        return null;
    }

    /**
     * Holds the outcome of one doRequest call and, when run on the main thread, turns it into
     * exactly one callback call: onSuccess or onFailure.
     */
    public static class RequestTask<T extends JsonModel> implements Runnable {
        public Context context;
        public int errorCode;
        public String errorMessage;
        public String url;
        public long startTime;
        public boolean done;
        public boolean httpSuccess;
        public int responseCode;
        public T result;
        public String body;
        public ResponseCallback<T> callback;

        public RequestTask(final Context context, final String url, final long startTime, final ResponseCallback<T> callback) {
            this.context = context;
            this.url = url;
            this.startTime = startTime;
            this.callback = callback;
            this.done = false;
            // Starts as a failure, so a task never given a result or error still reports -1003,
            // with a null message.
            this.errorCode = -1003;
        }

        public RequestTask<T> setError(int error, String detail) {
            this.errorCode = error;
            this.errorMessage = detail;
            return this;
        }

        public RequestTask<T> setResult(boolean done, int responseCode, boolean httpSuccess, String body, T result) {
            this.done = done;
            this.responseCode = responseCode;
            this.httpSuccess = httpSuccess;
            this.body = body;
            this.result = result;
            return this;
        }

        @Override
        public void run() {
            // done is the response-was-non-null flag from setResult; when it is false, the error
            // stored by doRequest's catch blocks is reported unchanged.
            if (done) {
                if (this.httpSuccess && result != null) {
                    Logger.d(TAG, "doRequest success");
                    callback.onSuccess(result, false);
                    return;
                } else if (this.httpSuccess) {
                    String error = "Invalid";
                    setError(-1003, error);
                } else {
                    Logger.d(TAG, "doRequest failed");
                    if (null == this.context) {
                        Logger.e(TAG, "doRequest failed...context is null error");
                        String error = "Miss";
                        setError(-1003, error);
                    } else {
                        boolean netWorkConnected = NetworkUtil.isNetworkConnected(this.context);
                        String failureReason = null;
                        try {
                            failureReason = ErrorCode.NETWORK_ERROR.getLocalizedMessage(this.context);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        if (null == failureReason) {
                            failureReason = "connection error!";
                        }
                        // The HTTP status becomes the error code unless the device is offline; for
                        // example, a 500 while connected reports 500, and any status while offline
                        // reports -1002.
                        int failureCode = responseCode;
                        if (!netWorkConnected) {
                            failureCode = -1002;
                            Logger.d(TAG, "doRequest failed...network not connected");
                        } else {
                            Logger.d(TAG, "doRequest failed code:" + responseCode);
                        }
                        setError(failureCode, failureReason);
                    }
                }
            }
            callback.onFailure(errorCode, errorMessage);
        }
    }

    /**
     * Loops over attempts until one is accepted or no retry path is left, then posts the task
     * once. Without host settings for the URL, retry and maxRetry stay 0 and suffix stays null, so
     * only one attempt is made and no host switching happens.
     */
    private <T extends JsonModel> void doRequest(String url,
                                                 Context context,
                                                 ResponseCallback<T> callback,
                                                 String sign) {

        int retry = 0;
        int maxRetry = 0;
        long timeout = 0L;
        final String suffix;
        long startTime = 0L;

        List<String> fallback = null;
        HostSettings hs = HostConfig.getInstance().parseUrl(url);
        if(null != hs) {
            fallback = hs.getFallbackHosts();
            suffix = hs.getSuffix();
            maxRetry = hs.getRetryCount();
            timeout = hs.getTimeoutMillis();
            startTime = System.currentTimeMillis();
            // retry counts down from maxRetry; later, retry == maxRetry means no host switch has
            // been made yet.
            retry = maxRetry;
        } else {
            suffix = null;
        }
        // The resolved list is a fresh copy, so removing entries below leaves the server
        // configuration alone.
        List<LoginRecord> servers =
                resolveHosts(ServerConfig.getServerList(), url);

        final long reqId = random.nextLong();
        RequestTask<T> task = new RequestTask<>(context, url, reqId,callback);
        // One builder serves every attempt: the empty form body and the common headers are set
        // once, and only the URL and the Host header change between attempts.
        Request.Builder requestBuilder = new Request.Builder().post();
        FormParams formParams = new FormParams.FormParamsBuilder().build();
        requestBuilder.body(formParams);
        applyCommonHeaders(requestBuilder.headers);

        // Each attempt gets the next id, and a result is accepted only if it carries the latest
        // id.
        final AtomicInteger currentAttemptId = new AtomicInteger(0);
        String sessionId = null;
        do {
            sessionId = String.valueOf(System.currentTimeMillis());
            try {
                String finalSign = sign;
                int attemptId = currentAttemptId.incrementAndGet();

                Logger.d(TAG, "doRequest..currentAttemptId: "+attemptId+",["+ url +"?"+finalSign+"]");
                Request request = requestBuilder.url(url + "?" + finalSign).build();
                String requestBody = (null == request.getBody()) ? null : request.getBody().toString();
                Tracker.track(context, "g_api_start",
                        "s_id", sessionId,
                        "api_reqId", reqId,
                        "api_url", url,
                        "api_sign", sign,
                        "api_params", requestBody);
                // Blocks for up to eight seconds; a failed request arrives below as
                // ExecutionException, and an expired wait arrives as TimeoutException.
                IndexedItem attemptResult = executeAttempt(client, request, attemptId);

                Logger.d("TAG", "doRequest..attemptId:"+((attemptResult!=null)?(""+attemptResult.index):"null"));

                // Only the result of the latest attempt finishes the task
                if (attemptResult != null && attemptResult.index == currentAttemptId.get()) {
                    HttpResponse response = attemptResult.payload;
                    boolean respNonNull =
                            response != null;
                    boolean httpSuccess =
                            respNonNull && response.isSuccessful();
                    int responseCode =
                            respNonNull ? response.getStatusCode() : -1;
                    String body =
                            respNonNull ? response.getBodyString() : null;
                    Logger.d(TAG, "doRequest response url:"+url+",content:"+body);
                    Tracker.track(context, "g_api_end",
                            "s_id", sessionId,
                            "api_reqId", reqId,
                            "api_url", url,
                            "api_resp_code", responseCode,
                            "api_resp_body", body);
                    T result = null;
                    // Parsing runs only for a 200 response with a body; if getResponseResultObject
                    // or parseJson throws, result is null and RequestTask reports a failure.
                    if (respNonNull && httpSuccess && body != null) {
                        try {
                            result = callback.getResponseResultObject();
                            result.parseJson(body);
                        } catch (Exception ex) {
                            result = null;
                            Logger.e(TAG, "doRequest parse failed. " + ex.getMessage());
                            Tracker.trackExceptionEvent(context, "g_api_end", "parseJson", ex,
                                    "s_id", sessionId,
                                    "api_reqId", reqId,
                                    "api_url", url,
                                    "api_resp_code", responseCode,
                                    "api_resp_body", body);
                        }
                    }

                    // Any accepted attempt ends the loop, even with a null response; done then
                    // stays false and RequestTask reports the stored error.
                    task.setResult(respNonNull, responseCode, httpSuccess, body, result);

                    if (null != suffix) {
                        ServerConfig.setActiveServer(url.substring(0, url.indexOf(suffix)));
                    }

                    // Has been completed
                    break;
                }
                // Falls through to the retry checks; this attempt records no error, so the task
                // keeps any earlier error code.
                Logger.d(TAG, "doRequest attemptResult is null or attemptId mismatch, ignoring this result.");
            } catch (ExecutionException e) {
                // ExecutionException wraps whatever the Callable threw, so its cause picks the
                // error code.
                Throwable actualException = e.getCause();
                if (actualException instanceof FileNotFoundException) {
                    task.setError(-1004, "FileNotFoundException");
                    Tracker.trackException(context, "g_api_error", actualException,
                            "s_id", sessionId,
                            "api_reqId", reqId,
                            "api_url", url);
                    Logger.e(TAG, "doRequest fileNotFoundException");
                    actualException.printStackTrace();
                } else if (actualException instanceof SocketTimeoutException) {
                    task.setError(-1005, "SocketTimeoutException");
                    Tracker.trackException(context, "g_api_error", actualException,
                            "s_id", sessionId,
                            "api_reqId", reqId,
                            "api_url", url);
                    Logger.e(TAG, "doRequest socket timeoutException");
                    actualException.printStackTrace();
                } else if (actualException instanceof UnknownHostException
                        || actualException instanceof CertificateException) {

                    // Certificate failures share this code and the server switch below with
                    // unknown hosts.
                    task.setError(-1007, "UnknownHostException");
                    Tracker.trackException(context, "g_api_error", actualException,
                            "s_id", sessionId,
                            "api_reqId", reqId,
                            "api_url", url);
                    Logger.e(TAG, "doRequest unknownHostException");
                    actualException.printStackTrace();

                    // Switch to a resolved server only before any retry has been used
                    if (retry == maxRetry && suffix != null && servers != null && !servers.isEmpty()) {
                        long efc = System.currentTimeMillis();
                        // Takes the next resolved server, sends the request to its rewritten
                        // primary URL and puts the original host name, now held in secondary, into
                        // the Host header.
                        LoginRecord server = servers.remove(0);
                        url = server.getPrimary() + suffix;

                        Tracker.trackEvent(context, "g_api_error", "retry2",
                                "s_id", sessionId,
                                "api_host", server.getSecondary(),
                                "api_url", server.getPrimary(),
                                "retry_left", retry,
                                "retry_time", (efc - startTime));

                        requestBuilder.headers.set("Host", server.getSecondary());
                        // Decrementing retry makes retry == maxRetry false from now on, so only
                        // the first such failure can switch servers this way.
                        retry--;
                        // continue skips the fallback logic below; in a do-while it still tests
                        // the true condition, so the loop runs again.
                        continue;
                    }
                } else {
                    task.setError(-1006, "ConnectionClosed");
                    Tracker.trackException(context, "g_api_error", actualException,
                            "s_id", sessionId,
                            "api_reqId", reqId,
                            "api_url", url);
                    if(null == actualException) {
                        Logger.e(TAG, "doRequest execute Exception2: cause is null");
                    } else {
                        Logger.e(TAG, "doRequest execute Exception2:" + actualException.getMessage());
                        actualException.printStackTrace();
                    }
                }
            } catch (TimeoutException e) {
                // Raised by executeAttempt when its eight-second wait on the future runs out; it
                // cancels the future before rethrowing.
                task.setError(-1005, "CallableTimeoutException");
                Tracker.trackException(context, "g_api_error", e,
                        "s_id", sessionId,
                        "api_reqId", reqId,
                        "api_url", url);
                Logger.e(TAG, "doRequest timeoutException");
                e.printStackTrace();
            } catch (Throwable t) {
                // Catches everything else, including exceptions thrown while building the request,
                // tracking, or parsing the URL.
                task.setError(-1006, "ConnectionClosed");
                Tracker.trackException(context, "g_api_error", t,
                        "s_id", sessionId,
                        "api_reqId", reqId,
                        "api_url", url);
                Logger.e(TAG, "doRequest execute Exception:" + t.getMessage());
                t.printStackTrace();
            }

            if (task.done) {
                // If task has been completed.
                break;
            }

            String message;
            // Fallback hosts are used only while retries remain and the deadline startTime +
            // timeout has not passed; for example startTime 1000 and timeout 5000 allow switches
            // while the clock reads up to 5999.
            if (retry > 0) {
                long currTime = System.currentTimeMillis();
                if (currTime < startTime + timeout && fallback != null && !fallback.isEmpty()) {
                    String host = fallback.get(0);
                    Tracker.trackEvent(context, "g_api_error", "retry",
                            "s_id", sessionId,
                            "api_host", host,
                            "retry_left", retry,
                            "retry_time", (currTime - startTime));

                    // Try fallback, continue for the next iteration
                    String fbUrl = fallback.remove(0);
                    url = fbUrl + suffix;
                    // Removes any Host header set by the server switch, since that header named a
                    // different host than the fallback URL.
                    requestBuilder.headers.getHeaders().remove("Host");
                    retry--;
                    continue;
                }
                message = "doRequest retry times exhausted or timeout reached, breaking loop...currentTimeMillis="
                        + currTime + ", targetTime=" + (startTime + timeout);
            } else {
                message = "doRequest retry times exhausted, breaking loop...retryTimes=" + retry;
            }
            Logger.d(TAG, message);
            break;

        } while (true);

        // Notify this request task, a post on the main thread
        CommonUtils.runOnMainThread(context, task);
    }

    /**
     * Runs one request on CallableExecutor and waits at most eight seconds for it. The result is
     * tagged with attemptId so doRequest can drop a stale one. Returns null when the executor
     * gives no future.
     */
    public final IndexedItem executeAttempt(final HttpClient client, final Request request, final int attemptId) throws Throwable {
        Callable<IndexedItem> callable =   new Callable<IndexedItem>() {
            @Override
            public IndexedItem call() throws Exception {
                Logger.d(TAG, "task..Callable...start");
                HttpResponse response = client.withRequest(request).execute();
                return (new IndexedItem(attemptId, response));
            }
        };
        Future<IndexedItem> future = CallableExecutor.getInstance().submit(callable);
        if (null == future) {
            Logger.d(TAG, "task..Callable...future is null");
            return null;
        }
        try {
            // This eight-second wait is separate from the client's 8000 ms connect and 12000 ms
            // read timeouts, so a slow read can be cut off here first.
            IndexedItem attemptResult = future.get(8L, TimeUnit.SECONDS);
            Logger.d(TAG, "task..Callable...ended success");
            return attemptResult;
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread that runs the abandoned attempt.
            future.cancel(true);
            Logger.d(TAG, "task..Callable...ended TimeoutException");
            throw e;
        } catch (Throwable t) {
            Logger.d(TAG, "task..Callable...ended Throwable.e="+t);
            throw t;
        }
    }
}
