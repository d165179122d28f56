package com.syvinor.market.constant;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static class Path {
        /**
         * Directory of the file log. A log file is written only when PATH_LOG/&lt;package name&gt;/
         * already exists.
         */
        public static final String PATH_LOG = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "mksdk" + File.separator + "log";
    }
}
