/*
 * Request settings created by ConfigBuilder, which fills in the timeout and a default storage path
 * before the constructor copies the values.
 */
package com.belneria.hierarchy.http;

import android.content.Context;

import com.belneria.hierarchy.support.FileUtils;
import com.belneria.hierarchy.support.Preconditions;
import com.belneria.hierarchy.support.TextHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RequestConfig {
    public final int timeout;
    public final Context context;
    public final Map<String, String> headers = new HashMap<>();
    public final String path;

    public RequestConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.timeout = builder.timeout;
        // Headers are copied into this instance's own map, so later changes to the builder's map
        // do not reach it.
        this.headers.putAll(builder.headers);
        this.path = builder.path;
    }

    public static class ConfigBuilder {
        public Context context;
        public String path;
        //设置超时
        public int timeout;
        public final Map<String, String> headers = new HashMap<>();

        public ConfigBuilder(Context context) {
            this.context = Preconditions.checkNotNull(context, "mContext");
        }

        public RequestConfig build() {
            applyDefaults();
            return new RequestConfig(this);
        }


        public final void applyDefaults() {
            // Always overwritten with 10000 ms, so a timeout set on the builder beforehand has no
            // effect.
            timeout = 10 * 1000;
            // An empty path defaults to FileUtils.getDirectory plus a trailing separator; a path
            // given by the caller is kept.
            if (TextHelper.isEmptyText(path)) {
                path = FileUtils.getDirectory(context) + File.separator;
            }
        }
    }
}
