/*
 * Plain HTTP request description built through Builder, whose url, method, body and headers are
 * copied in.
 */
package com.belneria.hierarchy.http;

public class Request{

    public String url;
    public String method;
    public FormParams body;
    public Headers headers;

    public Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        headers = builder.headers;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public FormParams getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url is the only field that can change after build.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public static class Builder {
        public String url;
        /**
         * Method defaults to GET and only post() changes it; headers start from a HeadersBuilder
         * built with nothing added.
         */
        public String method = "GET";
        public FormParams body;
        public Headers headers = new Headers.HeadersBuilder().build();

        public Builder(){}

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(){
            this.method = "POST";
            return this;
        }

        public Builder body(FormParams body) {
            this.body=body;
            return this;
        }

        public Request build() {
            // url is the only required value; body may stay null.
            if (url == null)
                throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
