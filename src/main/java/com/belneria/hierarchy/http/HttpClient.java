/*
 * Runs one request synchronously with the configured connect and read timeouts, following a single
 * redirect for 301, 302 and 307 responses. The builder carries the timeouts. withRequest makes a
 * fresh client that holds both timeouts and a request. execute copies method, headers, body and
 * URL onto an HttpRequest builder and runs it. On a redirect status it resolves the Location
 * header against the original URL and runs once more with the same builder.
 */
package com.belneria.hierarchy.http;

import java.net.URL;

/**
 * usage : 执行Http请求
 * 支持同步请求
 * 支持简单的301、302、307重定向
 */
public class HttpClient {
    public Request request;
    public int connectTimeout;//milliseconds
    public int readTimeout;//milliseconds

    public HttpClient() {
        this(new HttpClientBuilder());
    }

    public HttpClient(HttpClientBuilder httpClientBuilder) {
        this.connectTimeout = httpClientBuilder.connectTimeout;
        this.readTimeout = httpClientBuilder.readTimeout;
    }
    public static class HttpClientBuilder{
        public int connectTimeout=0;//默认为0；单位毫秒milliseconds。
        public int readTimeout=0;//默认为0；单位毫秒milliseconds。
        public HttpClientBuilder connectTimeout(int timeoutMs){
            connectTimeout=timeoutMs;
            return this;
        }
        public HttpClientBuilder readTimeout(int timeoutMs){
            readTimeout=timeoutMs;
            return this;
        }
        public HttpClient build(){
            return new HttpClient(this);
        }
    }

    /**
     * Returns a new client rather than setting the request on this one, so a shared client keeps
     * no per-request state.
     */
    public HttpClient withRequest(Request request) {
        HttpClient httpClient = new HttpClient();
        httpClient.connectTimeout = this.connectTimeout;
        httpClient.readTimeout = this.readTimeout;
        httpClient.request = request;
        return httpClient;
    }

    /**
     * 执行请求
     */
    public HttpResponse execute() throws Exception {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setConnectTimeout(connectTimeout)
                .setReadTimeout(readTimeout)
                .setMethod(request.getMethod())
                .setHeaders(request.getHeaders())
                .setParams(request.getBody())
                .setUrl(request.getUrl());
        HttpRequest httpRequest = requestBuilder.build();
        HttpResponse response = httpRequest.execute();
        // Only one hop is followed: the second response is returned whatever its status, so a
        // redirect that leads to another redirect comes back as a 3xx.
        if (response.getStatusCode()==301||response.getStatusCode()==302||response.getStatusCode()==307){//简单处理301、302、307重定向
            // Header lookup is case-sensitive, so the capitalised and the lower-case spellings are
            // each tried.
            String location = response.getHeaders().joinValues("Location");
            if (location.isEmpty()) {
                location = response.getHeaders().joinValues("location");
            }
            if (!location.isEmpty()) {
                location = new URL(new URL(request.getUrl()), location).toString();
            }
            // The caller's Request is updated in place, so it holds the redirected URL after this
            // returns.
            request.setUrl(location);
            httpRequest = requestBuilder.setUrl(location).build();
            response = httpRequest.execute();
        }
        return response;
    }
}
