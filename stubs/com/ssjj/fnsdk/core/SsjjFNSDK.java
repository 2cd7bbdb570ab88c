/*
 * Stand-in for the publisher's SDK (FNSDK): its generic action entry, which logs each action
 * (tag FNSDK) and takes any, with or without a parameter and callback.
 */
package com.ssjj.fnsdk.core;

import android.app.Activity;
import android.util.Log;

import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNParam;

public class SsjjFNSDK {

    private static final SsjjFNSDK INSTANCE = new SsjjFNSDK();

    public static SsjjFNSDK getInstance() {
        return INSTANCE;
    }

    public void invoke(Activity activity, String action, FNParam param, FNBack back) {
        Log.i("FNSDK", "invoke " + action + " " + (param == null ? "[]" : param.keySet()));
    }
}
