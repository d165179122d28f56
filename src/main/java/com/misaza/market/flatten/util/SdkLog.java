/*
 * Sends SDK messages to logcat and, once init has run, to a java.util.logging Logger that can
 * append encoded lines to a per-day file under the package's log folder. init builds the logger
 * once, attaches the file handler when that folder exists, and installs a process-wide
 * uncaught-exception hook. The hook logs each crash, then passes it to the previous handler.
 * Before init, logInfo and logWarning reach logcat only.
 */
package com.misaza.market.flatten.util;

import android.content.Context;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.constant.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class SdkLog {

    /**
     * The path is PATH_LOG/<package name>/<yyyy-MM-dd>.log. It is dated when init runs, so a
     * long-lived process keeps appending to that first day's file.
     */
    private static File getLogFile(Context context) {
        File directory = new File(Constants.Path.PATH_LOG);

        File packageLogDir = new File(directory, context.getPackageName());
        String fileDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date());
        File logPath = new File(packageLogDir, fileDate + ".log");
        return logPath;
    }

    /**
     * Wraps the existing default handler instead of replacing it, so normal crash handling still
     * runs after logging. init's early return on a set logger keeps this from being installed
     * twice.
     */
    private static void installCrashHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            Thread.UncaughtExceptionHandler previousHandler = defaultHandler;

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                SdkLog.logUncaught(String.valueOf(thread), ex);

                // Each crash is written to the Logger twice: once from logUncaught, as a formatted
                // stack trace at WARNING, and once here at SEVERE with the throwable attached.
                Logger logger = getLogger();
                if (logger != null) {
                    logger.log(Level.SEVERE, String.valueOf(thread), ex);
                }
                if (previousHandler != null) previousHandler.uncaughtException(thread, ex);
            }
        });
    }

    public static void init(Context context) {

        if (logger != null) {
            return;
        }

        // Every record written to the file goes through CryptoUtil.encodeToken with channel
        // "mksdk", so lines read "<timestamp>-<level>:<encoded message>" instead of plain text.
        Formatter fmt = new Formatter() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

            @Override
            public String format(LogRecord record) {
                String encodeToken = CryptoUtil.encodeToken(record.getMessage(), "mksdk");
                Date date = new Date(record.getMillis());
                return simpleDateFormat.format(date) + "-" + record.getLevel() + ":" + encodeToken + "\n";
            }
        };

        Logger logger = Logger.getLogger("mksdk");
        FileHandler fileHandler = null;
        try {
            File logPath = getLogFile(context);
            // When the log path is a directory, no file handler is added and records flow to the
            // parent handlers. Otherwise parent handlers are turned off, so records reach only the
            // file handler.
            if (logPath.isDirectory()) {
                logger.setUseParentHandlers(true);
            } else {
                logger.setUseParentHandlers(false);
            }

            logger.setLevel(Level.ALL);

            // A handler is created only when the package log folder already exists, and nothing
            // here creates that folder. Without it, the logger has no handler and, with parent
            // handlers off, its records are not written anywhere.
            fileHandler = logPath.isDirectory() ? null : (logPath.getParentFile().exists() ? new FileHandler(logPath.getAbsolutePath(), true) : null);

            if (fileHandler != null) {
                fileHandler.setLevel(Level.ALL);
                fileHandler.setFormatter(fmt);
                logger.addHandler(fileHandler);
            }

        } catch (IOException e) {
        }

        // The logger is stored even when no handler was attached, so later init calls return early
        // and never retry the file setup.
        SdkLog.logger = logger;
        Log.d("mksdk", String.format("%s, pkg:%s", MarketSDK.getVersionDesc(), context.getPackageName()));
        installCrashHandler();
    }

    public static void logInfo(String msg) {
        log("mksdk", msg, Level.INFO);
    }

    public static void logWarning(String msg) {
        log("mksdk", msg, Level.WARNING);
    }

    /**
     * WARNING goes to logcat at error priority and every other level at debug. The tag is also
     * prefixed to the message passed to the Logger.
     */
    private static void log(String tag, String msg, Level level) {
        if (logger != null) logger.log(level, tag + " " + msg);
        if (level == Level.WARNING) Log.e(tag, "" + msg);
        else Log.d(tag, "" + msg);
    }

    /**
     * Joins the throwable's message and one line per stack frame (file, class, method, line) into
     * one string, then logs it at WARNING under the "mksdk" tag. Causes are not included.
     */
    private static void logThrowable(String tag, Throwable e) {
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(e.getMessage()));
        for (StackTraceElement trace : stackTraceElements) {
            sb.append("file:").append(trace.getFileName()).append(" ")
                    .append("class:").append(trace.getClassName()).append(" ")
                    .append("method:").append(trace.getMethodName()).append(" ")
                    .append("line:").append(trace.getLineNumber()).append("\n");
        }

        log("mksdk", sb.toString(), Level.WARNING);
    }

    static void logUncaught(String tag, Throwable e) {
        logThrowable(tag, e);
    }

    private static Logger logger;

    static Logger getLogger() {
        return logger;
    }
}
