/*
 * Makes one HTTP or HTTPS call over HttpURLConnection. RequestBuilder validates the URL, derives
 * useHttps from its scheme, moves GET parameters into the query string and fills in default
 * timeouts. The constructor copies those values, and execute runs the plain or TLS path, then
 * wraps the status, body and headers in an HttpResponse. Both paths send form-encoded POST bodies,
 * decode gzip responses, store results in the response fields and release the connection and
 * streams in finally. Since results go into fields, each execute overwrites those of the previous
 * one.
 */
package com.belneria.hierarchy.http;

import android.text.TextUtils;

import com.belneria.hierarchy.config.HostConfig;
import com.ralsatec.global.SDKManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;


/**
 * http 请求
 */
public class HttpRequest {

    public String url;
    public int connectTimeout;//连接超时
    public int readTimeout;//读取超时
    public String method;
    public FormParams params;//请求参数
    public boolean useHttps;//是否是https
    public Headers requestHeaders;

    public byte[] responseBody;//相应数据
    public Headers responseHeaders;//响应头
    /**
     * Holds the outermost response stream, which is the gzip wrapper when one is added, so finally
     * closes that one; it is already closed when execute returns.
     */
    public InputStream responseStream;
    public int responseCode;//响应码

    public HttpRequest(RequestBuilder builder) {
        url = builder.url;
        method = builder.method;
        params = builder.params;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        useHttps = builder.useHttps;
        requestHeaders = builder.headers;
    }

    /**
     * The HttpResponse is built only after the chosen path returns normally; any exception from
     * that path propagates and no response is produced.
     */
    public HttpResponse execute() throws Exception {
        if (useHttps) {
            executeSecure();
        } else {
            executePlain();
        }

        return new HttpResponse.HttpResponseBuilder()
                .statusCode(responseCode)
                .body(responseBody)
                .headers(responseHeaders)
                .build();
    }

    public final void executePlain() throws Exception {
        HttpURLConnection conn = null;
        InputStream respStream = null;
        OutputStream outputStream = null;
        try {
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            //请求头
            if (requestHeaders != null && requestHeaders.getHeaders() != null) {
                // Each header name is sent once, with all its values joined by Headers.joinValues.
                for (String name : requestHeaders.getHeaders().keySet()) {
                    conn.setRequestProperty(name, requestHeaders.joinValues(name));
                }
            }

            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");

                // Set after the caller's headers, so it replaces any Content-Type they supplied.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // Content-Length must be set before getOutputStream, because request properties
                // can no longer be changed once the connection is opened for writing. With no
                // params, the POST goes out without a body.
                if (params != null && params.params != null && params.params.size() > 0) {
                    byte[] entityBytes = params.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(entityBytes.length));
                    outputStream = conn.getOutputStream();
                    outputStream.write(entityBytes);
                    outputStream.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                // GET parameters are not sent here; RequestBuilder.build has already appended them
                // to url.
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            // getInputStream throws an IOException for error statuses such as 404 or 500, so those
            // responses surface as exceptions and responseBody keeps its previous value.
            responseCode = conn.getResponseCode();

            respStream = responseStream = conn.getInputStream();
            responseHeaders = new Headers.HeadersBuilder().putAll(conn.getHeaderFields()).build();
            // Decoding happens only for an exact lowercase gzip Content-Encoding. The wrapper is
            // also stored in responseStream, so it is the stream that gets closed.
            if (respStream != null && "gzip".equals(conn.getContentEncoding())) {
                respStream = responseStream = new GZIPInputStream(respStream);
            }

            responseBody = IoUtils.readBytes(respStream);
        } catch (Exception e) {
            // The exception is rethrown unchanged, and finally still releases the connection and
            // streams.
            throw e;
        } finally {
            // Cleanup failures are swallowed, so one failed close cannot replace the original
            // exception or skip the remaining closes.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }

            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 配置https
     */
    public final void executeSecure() throws Exception {
        HttpsURLConnection conn = null;
        InputStream respStream = null;
        OutputStream outputStream = null;
        try {
            // SSLContext.init with three nulls uses the platform's default key managers, trust
            // managers and random source, so certificates are still checked against the system
            // trust store.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, null, null);
            URL realUrl = new URL(url);
            conn = (HttpsURLConnection) realUrl.openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            // A hostname must pass three checks in order: it must be non-empty, be accepted by the
            // default verifier for the session, and then appear in the SDK config's server URLs or
            // in HostConfig. Either list can approve it, and any other hostname is rejected.
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (TextUtils.isEmpty(hostname)) {
                        return false;
                    }

                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                        return false;
                    }

                    String[] urlServer = SDKManager.getConfig().getUrlServer();
                    if (urlServer != null) {
                        for (String url : urlServer) {
                            if (url != null && url.contains(hostname)) {
                                return true;
                            }
                        }
                    }

                    if (HostConfig.matchesAnyHost(hostname)) {
                        return true;
                    }

                    return false;
                }
            });
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            //请求头
            if (requestHeaders != null && requestHeaders.getHeaders() != null) {
                for (String name : requestHeaders.getHeaders().keySet()) {
                    conn.setRequestProperty(name, requestHeaders.joinValues(name));
                }
            }

            // POST and GET handling mirrors executePlain, including setting Content-Length before
            // the output stream is opened.
            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                if (params != null && params.params != null && params.params.size() > 0) {
                    byte[] entityBytes = params.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(entityBytes.length));
                    outputStream = conn.getOutputStream();
                    outputStream.write(entityBytes);
                    outputStream.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");

            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            responseCode = conn.getResponseCode();

            // Error-status handling, gzip wrapping and cleanup work as in executePlain.
            respStream = responseStream = conn.getInputStream();
            responseHeaders = new Headers.HeadersBuilder().putAll(conn.getHeaderFields()).build();
            if (respStream != null && "gzip".equals(conn.getContentEncoding())) {
                respStream = responseStream = new GZIPInputStream(respStream);
            }

            responseBody = IoUtils.readBytes(respStream);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }

            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Collects request settings. build validates and normalises them and is the only place that
     * sets useHttps.
     */
    public static class RequestBuilder {
        public String url;
        public String method; //"POST","GET"
        public FormParams params;
        public Headers headers;
        public int connectTimeout;
        public int readTimeout;
        public boolean useHttps;

        public RequestBuilder() {
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setParams(FormParams params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public RequestBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public final boolean checkScheme() {
            boolean result = true;

            if (url.regionMatches(true, 0, "http:", 0, 5)) {
                useHttps = false;

            } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
                useHttps = true;

            } else {
                result = false;
            }

            return result;
        }

        /**
         * 把参数拼接到url上
         */
        public final void appendParams() {
            if (this.params != null && this.params.getParams().size() > 0) {
                // A URL that already has a query gets "&" appended (nothing if it already ends
                // with "?" or "&"); anything else gets "?". For example,
                // "/a?x=1" becomes "/a?x=1&" followed by the params.
                if (this.url.contains("?")) {
                    if (!this.url.endsWith("?") && !this.url.endsWith("&")) {
                        this.url += "&";
                    }
                } else {
                    this.url += "?";
                }

                this.url += this.params.toString();
            }
        }

        /**
         * The scheme check must run before the request is created, because it sets useHttps.
         * method must be non-null, or equalsIgnoreCase throws a NullPointerException. For GET,
         * appendParams rewrites this builder's url in place.
         */
        public HttpRequest build() {
            if (TextUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("url不能为空");
            }

            if (!checkScheme()) {
                throw new IllegalArgumentException("url不合法:" + this.url);
            }

            if (this.method.equalsIgnoreCase("GET")) {
                appendParams();
            }

            // Zero or negative timeouts fall back to 8000 ms for connect and 12000 ms for read;
            // positive values are kept as given.
            if (this.connectTimeout <= 0) {
                this.connectTimeout = 8 * 1000;//默认8s
            }
            if (this.readTimeout <= 0) {
                this.readTimeout = 12 * 1000;//默认12s
            }
            return new HttpRequest(this);
        }
    }
}
