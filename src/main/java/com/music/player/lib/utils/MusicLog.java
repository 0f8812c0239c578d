/*
 * Wraps android.util.Log so that each call writes only while the static IS_DEBUG flag is true, and
 * that flag starts false.
 */
package com.music.player.lib.utils;

import android.util.Log;

public class MusicLog {

    /**
     * Static, so changing it affects every later logging call from any class.
     */
    public static boolean IS_DEBUG = false;

    public static void d(String tag, String msg){
        if (IS_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag,String msg){
        if (IS_DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag,String msg){
        if (IS_DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            Log.i(tag, msg);
        }
    }
}
