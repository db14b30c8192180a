/*
 * Logging and method-tracing helpers that act only while the DEBUG constant is true; when it is
 * false, every call does nothing. Values are turned into text with String.valueOf, so a null value
 * logs as "null", and the one-argument overloads log under the class tag.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;

/**
 * log工具类,带开关
 */

public final class D
{
    private static final String TAG = "veltanex_demo";
    /**
     * Constant switch that every method checks before it logs or traces.
     */
    public static final boolean DEBUG = true;

    public static <T> void loge(String tag, T text) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(text));
        }
    }

    public static <T> void logv(String tag, T text) {
        if (DEBUG) {
            Log.v(tag, String.valueOf(text));
        }
    }

    /**
     * Logs under the class tag {@link #TAG}.
     */
    public static <T> void loge(T text) {
        loge(TAG, text);
    }

    public static <T> void logv(T text) {
        logv(TAG, text);
    }

    public static <T> void logi(String tag, T text) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(text));
        }
    }

    public static <T> void logd(String tag, T text) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(text));
        }
    }

    /**
     * Logs at verbose level with a ">>>" prefix that marks the message.
     */
    public static <T> void logBg(String tag, T text) {
        if (DEBUG) {
            Log.v(tag, ">>>" + text);
        }
    }

    /**
     * Writes the intent, its action, its data and each extra as separate verbose lines; a null
     * intent logs only the first line.
     */
    public static void log(String tag, Intent intent) {
        if (DEBUG) {
            logv(tag, tag + " intent: " + intent);
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                logv(tag, "        action: " + intent.getAction());
                logv(tag, "        data: " + intent.getDataString());
                logv(tag, "        extra size: " + (bundle == null ? 0 : bundle.size()));
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // An extra whose value is null is logged as "null".
                        logv(tag, "        extra data(" + key + "): "
                                + String.valueOf(bundle.get(key)));
                    }
                }
            }
        }
    }

    /**
     * The event must not be null while DEBUG is true, because toString is called on it.
     */
    public static void log(String tag, KeyEvent event) {
        if (DEBUG) {
            logv(tag, event.toString());
        }
    }

    /**
     * Starts Android method tracing to a trace file named by s; each call should be matched by a
     * call to stopTrace.
     */
    public static void startTrace(String s) {
        if (DEBUG) {
            Debug.startMethodTracing(s);
        }
    }

    public static void stopTrace() {
        if (DEBUG) {
            Debug.stopMethodTracing();
        }
    }
}
