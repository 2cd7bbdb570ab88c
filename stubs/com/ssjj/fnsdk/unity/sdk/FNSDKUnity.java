/*
 * Stand-in for the publisher's SDK (FNSDK): its start for a Unity host. It logs the call (tag
 * FNSDK) and answers once, succeeding when it is handed the host activity under "activity".
 */
package com.ssjj.fnsdk.unity.sdk;

import android.app.Activity;
import android.util.Log;

import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNCode;
import com.ssjj.fnsdk.lib.sdk.FNParam;

public class FNSDKUnity {

    public static void init(FNParam param, FNBack back) {
        Log.i("FNSDK", "init " + param.keySet());
        if (param.get("activity") instanceof Activity) {
            back.onBack(FNCode.SUCC, "init", param);
        } else {
            back.onBack(FNCode.FAIL, "no activity", param);
        }
    }
}
