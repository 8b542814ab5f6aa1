package fi.solnotec.log;

import android.util.Log;

/**
 * Stand-in for the 360° engine's logger (the engine is not available here): android.util.Log.
 */
public class Logger {

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logW(String tag, String message) {
        Log.w(tag, message);
    }
}
