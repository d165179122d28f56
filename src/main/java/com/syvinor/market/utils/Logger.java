/*
 * Sends every log call to Android logcat and, once init has run, also to a java.util.logging
 * logger that can append encrypted lines to a per-package daily file. Each public level method
 * funnels through logHandler, which picks the logcat priority and writes to the file logger when
 * one is set. init must run before any file output appears, and it does nothing once the static
 * logger is set. It also installs a process-wide uncaught-exception handler that logs the crash,
 * then hands it on to the previous handler.
 */
package com.syvinor.market.utils;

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

public class Logger {
    private static final String TAG = "mksdk";
    /**
     * Null until init finishes; while null, messages reach logcat only.
     */
    private static java.util.logging.Logger logger;

    public static void i(String message){
        logHandler(TAG, message, Level.INFO);
    }
    public static void i(String tag, String message){
        logHandler(tag, message, Level.INFO);
    }

    /**
     * e logs at WARNING, the only level that logHandler sends to Log.e.
     */
    public static void e(String message) {
        logHandler(TAG, message, Level.WARNING);
    }

    public static void e(String tag, String message) {
        logHandler(tag, message, Level.WARNING);
    }

    /**
     * w, d and v all log at INFO, so in logcat they appear at debug priority.
     */
    public static void w(String message) {
        logHandler(TAG, message, Level.INFO);
    }
    public static void w(String tag, String message) {
        logHandler(tag, message, Level.INFO);
    }
    public static void d(String message) {
        logHandler(TAG, message, Level.INFO);
    }
    public static void d(String tag, String message) {
        logHandler(tag, message, Level.INFO);
    }
    public static void v(String message) {
        logHandler(TAG, message, Level.INFO);
    }
    public static void v(String tag, String message) {
        logHandler(tag, message, Level.INFO);
    }

    /**
     * Builds the throwable message followed by one "file: class: method: line:" entry per stack
     * frame; the message is joined to the first frame with no separator.
     */
    private static void thread(String tag, Throwable throwable) {
        StackTraceElement[] stackElements = throwable.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(throwable.getMessage());
        for (StackTraceElement stackElement : stackElements) {
            sb.append("file:");
            sb.append(stackElement.getFileName());
            sb.append(" class:");
            sb.append(stackElement.getClassName());
            sb.append(" method:");
            sb.append(stackElement.getMethodName());
            sb.append(" line:");
            sb.append(stackElement.getLineNumber());
            sb.append("\n");
        }
        logHandler(TAG, sb.toString(), Level.WARNING);
    }

    private static void logHandler(String tag, String msg, Level l) {
        if (logger != null) {
            logger.log(l, tag + " " + msg);
        }
		// Only WARNING goes to Log.e and every other level goes to Log.d; prefixing "" turns a
		// null msg into the text "null".
		if (l == Level.WARNING)
			Log.e(tag, ""+msg);
		else
			Log.d(tag, ""+msg);
    }

    /**
     * Builds PATH_LOG/<package name>/<yyyy-MM-dd>.log, so each calendar day gets a new file name.
     */
    private static File genLogFile(Context context) {
        File pfd = new File(Constants.Path.PATH_LOG);
        File fd = new File(pfd, context.getPackageName());
        String fname = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date());
        return new File(fd, fname + ".log");
    }
    public static void init(Context context){
        if (logger != null)
            return;
        Formatter logFormatter = new Formatter() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

            // 对于每条日志记录我们会调用这个format(LogRecord record)方法
            @Override
            public String format(LogRecord record) {
                // 这个方法定义了日志记录的格式
                String val = EncryptUtils.encrypt(record.getMessage(), TAG);
                // Each line is the timestamp, "-", the level, ":" and the message encrypted by
                // EncryptUtils.encrypt with TAG as key; it can be read back with decrypt(String,
                // String) and the same tag.
                return sdf.format(new Date(record.getMillis())) + "-" + record.getLevel() + ":" + val + "\n";
            }
        };
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(TAG);

        try {
            File lf = genLogFile(context);
            // allow is true only when the log path is itself a directory; records then also go to
            // parent handlers and no file handler is added.
            boolean allow = lf.isDirectory();
            logger.setUseParentHandlers(allow);
            logger.setLevel(Level.ALL);
            // The parent folder is not created here, so file output happens only if
            // PATH_LOG/<package> already exists.
            if (!allow && lf.getParentFile().exists()) {
                // The true argument opens the file in append mode, so records written the same day
                // go into one file.
                FileHandler lfh = new FileHandler(lf.getAbsolutePath(), true);
                lfh.setLevel(Level.ALL);
                // 将我们所创建的formatter 设置来format LOG msg
                lfh.setFormatter(logFormatter);
                logger.addHandler(lfh);
            }
        } catch (IOException ex) {/** ignore **/}
        // Set even when FileHandler threw IOException, so later init calls still return early and
        // logging falls back to logcat alone.
        Logger.logger = logger;
        Log.d(TAG,MarketSDK.getVersionDesc()+", pkg:"+context.getPackageName());

        initDefaultExceptionHandler();
    }
    private static void initDefaultExceptionHandler(){
        // Captured before the replacement so that the new handler can chain to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            Thread.UncaughtExceptionHandler mDefaultHandler = defaultHandler;//获取系统默认的UncaughtException处理器

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Writes the frame list at WARNING to logcat and, when the logger is set, to the
                // file.
                thread(String.valueOf(t), e);
                if (logger != null) {
                    // The formatter writes only the message text, so this SEVERE record stores the
                    // thread name; the stack itself is in the WARNING record above.
                    logger.log(Level.SEVERE, String.valueOf(t), e);
                }
                if (mDefaultHandler != null) {//如果用户没有处理则让系统默认的异常处理器来处理
                    // Passing the exception on keeps the platform's usual crash handling after
                    // logging.
                    mDefaultHandler.uncaughtException(t, e);
                }
            }
        });
    }
}
