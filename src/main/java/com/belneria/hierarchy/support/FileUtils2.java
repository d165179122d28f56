package com.belneria.hierarchy.support;

import android.content.Context;

public class FileUtils2 {

    /**
     * The app's private cache directory, without a trailing separator.
     */
    public static String getDirectory(Context context) {
        return context.getCacheDir().getPath();
    }
}
