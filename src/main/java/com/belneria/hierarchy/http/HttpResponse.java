/*
 * Carries a response's status code, raw body bytes and headers, set through a chained builder, and
 * decodes the body to text on demand.
 */
package com.belneria.hierarchy.http;

import android.util.Log;

import java.net.HttpURLConnection;

/**
 * usage : 封装Http请求响应。
 */
public class HttpResponse {
    public int statusCode;
    public byte[] body;
    public Headers headers;

    public HttpResponse(HttpResponseBuilder httpRequestBuilder) {
        this.statusCode = httpRequestBuilder.statusCode;
        this.body = httpRequestBuilder.body;
        this.headers = httpRequestBuilder.headers;
    }

    public static class HttpResponseBuilder {
        /**
         * -1 marks a status that was never set.
         */
        public int statusCode = -1;
        public byte[] body;
        public Headers headers;

        public HttpResponseBuilder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseBuilder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponseBuilder body(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }

    /**
     * Decodes the body as UTF-8 line by line, so CR LF becomes LF and every line, the last
     * included, ends with a newline; for example "a\r\nb" gives "a\nb\n". Any failure, including a
     * null body, yields an empty string. The body is decoded twice, once for the debug log and
     * once for the return value.
     */
    public String getBodyString() {
        try {
            Log.d("http", "HttpResponse:" + IoUtils.bytesToString(body));
            return IoUtils.bytesToString(body);
        } catch (Exception ex) {
        }
        return "";
    }

    public Headers getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only status 200 counts as success; other 2xx codes such as 204 do not.
     */
    public boolean isSuccessful() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }
}
