/*
 * Thin static wrappers over android.util.Log that send each message at error, info, warning, debug
 * or verbose level under the single shared tag Constants.LOG_TAG.
 */
package zenlanex.pisti.helper;

import android.util.Log;

/**
 * Wrapper for android logs.
 *
 */
@SuppressWarnings("unused")
public class Logger {
    public static void e(String log) {
        Log.e(Constants.LOG_TAG, log);
    }

    public static void i(String log) {
        Log.i(Constants.LOG_TAG, log);
    }

    public static void w(String log) {
        Log.w(Constants.LOG_TAG, log);
    }

    public static void d(String log) {
        Log.d(Constants.LOG_TAG, log);
    }

    public static void v(String log) {
        Log.v(Constants.LOG_TAG, log);
    }
}
