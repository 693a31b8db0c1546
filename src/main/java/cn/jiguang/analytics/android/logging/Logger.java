/*
 * Static facade that sends every call to one shared BaseLogger, created here as a CommonLogger.
 * Each readable method name maps onto the matching short BaseLogger method, so callers never build
 * or hold a logger themselves.
 */
package cn.jiguang.analytics.android.logging;

import cn.jiguang.api.BaseLogger;

public final class Logger {

    /**
     * Created during class initialization, so it is ready before the first logging call, and
     * nothing in this class reassigns it.
     */
    private static BaseLogger logger = new CommonLogger();

    public static void verbose(String tag, String msg) {
        logger.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void debugDetail(String tag, String msg) {
        logger.dd(tag, msg);
    }

    public static void info(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void infoDetail(String tag, String msg) {
        logger.ii(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void warnDetail(String tag, String msg) {
        logger.ww(tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void errorDetail(String tag, String msg) {
        logger.ee(tag, msg);
    }

    /**
     * The Throwable overloads pass the exception as a third argument to the same w and e methods
     * that warn and error use.
     */
    public static void warnWithThrowable(String tag, String msg, Throwable e) {
        logger.w(tag, msg, e);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        logger.e(tag, msg, e);
    }
}
