/*
 * Thin wrappers over android.util.Log, one for each level, passing the tag and the message
 * straight through.
 */
package util.log;

import android.util.Log;

/**
 * The app's logger: one call a level, each with the tag it logs under.
 */
public final class Logger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
