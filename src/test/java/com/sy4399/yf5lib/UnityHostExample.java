/*
 * Plays Unity's part for the start command: starts MainActivity on the Android host, as the
 * launcher would, hands it each call of the system property calls ('|' between them) and closes
 * it. Every log line shows, the replies among them (tag Unity).
 *   mvn -q test -Dtest=UnityHostExample -Dcalls='SetLogInfo;1|GetScreenInfo;|GetAppName'
 */
package com.sy4399.yf5lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (String call : System.getProperty("calls", "").split("\\|")) {
            if (call.contains(";")) {
                activity.CallAndroidFunc(call);
            } else if (!call.isEmpty()) {
                activity.CallAndroidFuncNoParam(call);
            }
        }
        controller.pause().stop().destroy();
    }
}
