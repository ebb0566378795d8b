/*
 * Writes log lines to the Android log under one tag, each followed by the file and line of the
 * calling code. Two static switches gate every method: enabled turns logging off entirely, and
 * logLevel drops messages below that Android priority. error also appends the exception's full
 * stack trace.
 */
package ota.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Internal Log system
 */
public class OtaLog {
    static String TAG = "OTA_CORE";
    /**
     * With the default DEBUG level every method here logs; raising it to WARN, for instance,
     * silences debug and info.
     */
    static int logLevel = Log.DEBUG;
    static boolean enabled = true;

    static String formatLocation(StackTraceElement stackTrace) {
        return stackTrace.getFileName() + "(" + stackTrace.getLineNumber() + ")";
    }

    public static String stackTraceToString(Throwable tr) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(out);
        tr.printStackTrace(ps);
        // Decoded with the platform default charset, the same one the PrintStream used to encode.
        return new String(out.toByteArray());
    }

    public static void debug(String msg) {
        if (!enabled) return;
        if (logLevel <= Log.DEBUG) {
            // A null message is logged as empty text rather than the word null.
            if (null == msg) {
                msg = "";
            }
            // Index 1 is the frame of the code that called debug, since index 0 is debug itself,
            // where the Throwable was created.
            String location = formatLocation(new Throwable().getStackTrace()[1]);
            Log.d(TAG, msg + " @ " + location);
        }
    }

    public static void info(String msg) {
        if (!enabled) return;
        if (logLevel <= Log.INFO) {
            if (null == msg) {
                msg = "";
            }
            String location = formatLocation(new Throwable().getStackTrace()[1]);
            Log.i(TAG, msg + " @ " + location);
        }
    }

    public static void warn(String msg) {
        if (!enabled) return;
        if (logLevel <= Log.WARN) {
            if (null == msg) {
                msg = "";
            }
            String location = formatLocation(new Throwable().getStackTrace()[1]);
            Log.w(TAG, msg + " @ " + location);
        }
    }

    /**
     * for internal unrecoverable error
     */
    public static void logError(String msg) {
        if (!enabled) return;
        if (logLevel <= Log.ERROR) {
            if (null == msg) {
                msg = "";
            }
            String location = formatLocation(new Throwable().getStackTrace()[1]);
            Log.e(TAG, msg + " @ " + location);
        }
    }

    /**
     * for Exception
     */
    public static void error(Throwable e) {
        if (!enabled) return;
        if (logLevel <= Log.ERROR) {
            // A null exception message shows as the text null before the stack trace.
            String msg = e.getMessage() + " : " + stackTraceToString(e);
            String location = formatLocation(new Throwable().getStackTrace()[1]);
            Log.e(TAG, msg + " @ " + location);
        }
    }
}
