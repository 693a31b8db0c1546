// Stand-in for the core SDK's logger base, which can't be had here: only the members that this
// library calls, each writing to android.util.Log at its own level under the common tag.
package cn.jiguang.api;

import android.util.Log;

public abstract class BaseLogger {

    public abstract String getCommonTag();

    private String line(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    public void v(String tag, String msg) {
        Log.v(getCommonTag(), line(tag, msg));
    }

    public void d(String tag, String msg) {
        Log.d(getCommonTag(), line(tag, msg));
    }

    public void dd(String tag, String msg) {
        d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(getCommonTag(), line(tag, msg));
    }

    public void ii(String tag, String msg) {
        i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(getCommonTag(), line(tag, msg));
    }

    public void ww(String tag, String msg) {
        w(tag, msg);
    }

    public void w(String tag, String msg, Throwable e) {
        Log.w(getCommonTag(), line(tag, msg), e);
    }

    public void e(String tag, String msg) {
        Log.e(getCommonTag(), line(tag, msg));
    }

    public void ee(String tag, String msg) {
        e(tag, msg);
    }

    public void e(String tag, String msg, Throwable e) {
        Log.e(getCommonTag(), line(tag, msg), e);
    }
}
