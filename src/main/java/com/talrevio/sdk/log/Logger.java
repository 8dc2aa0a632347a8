/*
 * Wraps android.util.Log with a static minimum level: 1 debug, 2 info, 3 warn and 4 error.
 * Messages below the level are dropped, and info and error are aliases of i and e.
 */
package com.talrevio.sdk.log;

import android.util.Log;

/**
 * 日志类
 */
public class Logger {

    /**
     * Defaults to 3, so debug and info stay silent until setLevel lowers it; any value above 4
     * silences everything.
     */
    private static byte level = 3;

    public static void setLevel(byte l) {
        level = l;
    }

    private static void print(byte type, String tag, String msg) {
        // A type that passes this check but is outside 1 to 4 matches no case, so nothing is
        // printed.
        if (level <= type) {
            switch (type) {
                case 1:
                    Log.d(tag, msg);
                    break;
                case 2:
                    Log.i(tag, msg);
                    break;
                case 3:
                    Log.w(tag, msg);
                    break;
                case 4:
                    Log.e(tag, msg);
                    break;
            }
        }
    }

    public static void d(String tag, String message) {
        print((byte) 1, tag, message);
    }

    public static void i(String tag, String message) {
        print((byte) 2, tag, message);
    }

    public static void w(String tag, String message) {
        print((byte) 3, tag, message);
    }

    public static void e(String tag, String message) {
        print((byte) 4, tag, message);
    }

    public static void info(String tag, String message) {
        print((byte) 2, tag, message);
    }

    public static void error(String tag, String message) {
        print((byte) 4, tag, message);
    }

    /**
     * Logs at debug level 1, so under the default level 3 the message is dropped while
     * printStackTrace still writes to standard error.
     */
    public static void e(String tag, String message, Exception e) {
        if (e != null) {
            print((byte) 1, tag, message + " Exception:" + e.getMessage());
            e.printStackTrace();
        } else {
            print((byte) 1, tag, message + " Exception: unknow");
        }

    }

}
