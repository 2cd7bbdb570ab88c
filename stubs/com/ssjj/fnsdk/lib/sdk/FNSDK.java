/*
 * Stand-in for the publisher's SDK (FNSDK): the host activity's life, forwarded to it. Each call
 * is one log line (tag FNSDK); this stand-in takes every optional hook.
 */
package com.ssjj.fnsdk.lib.sdk;

import android.content.Intent;
import android.util.Log;

public class FNSDK {

    private static void log(String call) {
        Log.i("FNSDK", call);
    }

    public static void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onStart() {
        log("onStart");
    }

    public static void onRestart() {
        log("onRestart");
    }

    public static void onResume() {
        log("onResume");
    }

    public static void onPause() {
        log("onPause");
    }

    public static void onStop() {
        log("onStop");
    }

    public static void onDestroy() {
        log("onDestroy");
    }

    public static boolean isSupport(String hook) {
        return true;
    }

    public static void invoke(String hook, FNParam param) {
        log("invoke " + hook + " " + param.keySet());
    }
}
