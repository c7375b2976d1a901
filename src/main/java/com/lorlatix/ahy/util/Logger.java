/*
 * Filters Android log output by comparing one fixed level with each method's threshold, and every
 * message uses the same tag.
 */
package com.lorlatix.ahy.util;

import android.util.Log;

/**
 * 日志工具，level 控制输出的日志级别
 */
public class Logger {

    private static String tag = "lorlatix";

    private final static int LEVEL_DEBUG = 2;
    private final static int LEVEL_INFO = 3;
    private final static int LEVEL_WARN = 4;
    private final static int LEVEL_ERROR = 5;
    /**
     * A call logs when level is at least its threshold, so a larger level prints more. At 5 every
     * method logs; at 3 debug and info log but warn and error do not.
     */
    private static int level = LEVEL_ERROR;

    private static long lastLogTime = 0;

    private static final Object lock = new Object();

    public static void debug(String message) {
        if (level >= LEVEL_DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void warn(String message, Throwable tr) {
        // Unlike the other methods, this one drops a null message.
        if (level >= LEVEL_WARN && message != null) {
            Log.w(tag, message, tr);
        }
    }

    public static void error(Throwable e) {
        if (level >= LEVEL_ERROR) {
            Log.e(tag, "", e);
        }
    }

    public static void info(String message) {
        if (level >= LEVEL_INFO) {
            Log.i(tag, message);
        }
    }

    public static void errorMessage(String message) {
        if (level >= LEVEL_ERROR) {
            Log.e(tag, message);
        }
    }
}
