package com.sy4399.yf5lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Each job of MainActivity, as Unity calls it; replies and SDK calls are read from the log. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept alongside the activity so tests can drive its lifecycle, save its state and change its
     * configuration.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() carries the activity through create, start and resume, so the SDK start lines
        // are already logged when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Message texts of every entry under the tag, in logging order; entries stay until
     * ShadowLog.clear().
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static List<String> replies() {
        List<String> replies = new ArrayList<>();
        for (String line : logs("Unity")) {
            replies.add(line.replaceFirst("^MainController\\.AndroidBackLua\\((.*)\\)$", "$1"));
        }
        return replies;
    }

    /**
     * Clearing first and comparing with a one-element list means the call must reply exactly once;
     * no reply or two replies both fail.
     */
    private void assertReply(String call, String reply) {
        ShadowLog.clear();
        activity.CallAndroidFunc(call);
        assertEquals(List.of(reply), replies());
    }

    /**
     * getRealMetrics gives the whole display's size, which the test expects the activity to have
     * stored as realWidth and realHeight at start.
     */
    private DisplayMetrics realMetrics() {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return real;
    }

    @Test
    public void startCapturesRealMetricsAndStartsTheSdk() {
        DisplayMetrics real = realMetrics();
        assertEquals(real.widthPixels, activity.realWidth);
        assertEquals(real.heightPixels, activity.realHeight);
        List<String> sdk = logs("FNSDK");
        // The start order is fixed: init with its one key "activity", then adaptCutout with no
        // parameters.
        assertEquals("init [activity]", sdk.get(0));
        assertEquals("invoke adaptCutout []", sdk.get(1));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // Drops the start lines so only the calls from the steps below are counted.
        ShadowLog.clear();
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        Intent asked = new Intent("pick");
        activity.startActivityForResult(asked, 1);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        for (String line : logs("FNSDK")) {
            // Lines starting with "invoke" come from optional hooks such as window focus.
            // Filtering them out leaves only the fixed lifecycle callbacks, whose order is
            // asserted.
            if (!line.startsWith("invoke")) {
                calls.add(line);
            }
        }
        // The -1 is Activity.RESULT_OK. onStart follows onRestart because a restart passes through
        // start again.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 1 -1", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void optionalHooksReachTheSdkWithTheirKeys() {
        ShadowLog.clear();
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        controller.windowFocusChanged(true);
        // A second activity built from the saved bundle triggers onRestoreInstanceState. Its lines
        // join the same log, which is why the hooks are checked with contains rather than in
        // order.
        Robolectric.buildActivity(MainActivity.class).setup(state);
        List<String> hooks = logs("FNSDK");
        assertTrue(hooks.contains("invoke onRequestPermissionsResult [requestCode, permissions, grantResults]"));
        assertTrue(hooks.contains("invoke onSaveInstanceState [bundle]"));
        assertTrue(hooks.contains("invoke onConfigurationChanged [configuration]"));
        assertTrue(hooks.contains("invoke onWindowFocusChanged [hasFocus]"));
        assertTrue(hooks.contains("invoke onRestoreInstanceState [bundle]"));
        assertTrue(hooks.contains("invoke onAttachedToWindow []"));
    }

    @Test
    public void callsAreDispatchedByName() {
        assertReply("GetDeviceInfo", "GetDeviceInfo;" + Build.MANUFACTURER);
        // The parameter "x" has no effect on the answer.
        assertReply("GetMaxBrightness;x", "GetMaxBrightness;1.0");
        // A parameter holding ';' reaches the method whole.
        assertReply("GetSystemProperty;a;b", "GetSystemProperty;a;b#");
        ShadowLog.clear();
        activity.CallAndroidFuncNoParam("GetAppName");
        activity.CallAndroidFunc("Unknown;1");
        activity.CallAndroidFunc("GetAppName;1");
        activity.CallAndroidFuncNoParam("GetDeviceInfo");
        activity.CallAndroidFunc("");
        // Five calls yield one reply. An unknown name and the empty string give none. GetAppName
        // through CallAndroidFunc and GetDeviceInfo through CallAndroidFuncNoParam also give none,
        // so the entry point matters as well as the name.
        assertEquals(List.of("GetAppName;yf5lib"), replies());
    }

    @Test
    public void setLogInfoSwitchesLogsAndToasts() {
        // Before SetLogInfo, a call leaves no ##Log line and shows no toast.
        activity.CallAndroidFunc("GetMaxBrightness;");
        assertEquals(List.of(), logs("##Log"));
        assertEquals(0, ShadowToast.shownToastCount());
        // Both values are sent, so the test shows only that logging is on after the pair, not
        // which value turned it on.
        activity.CallAndroidFunc("SetLogInfo;1");
        activity.CallAndroidFunc("SetLogInfo;on");
        ShadowLog.clear();
        activity.CallAndroidFunc("GetDeviceInfo;");
        assertTrue(logs("##Log").contains("##CallAndroidFunc:GetDeviceInfo;"));
        assertEquals("GetDeviceInfo;" + Build.MANUFACTURER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getScreenInfoReportsTheMetricsOfTheStart() {
        DisplayMetrics m = realMetrics();
        // The field order is width, height, density, densityDpi, scaledDensity, xdpi, ydpi.
        assertReply("GetScreenInfo;", "GetScreenInfo;" + m.widthPixels + "#" + m.heightPixels + "#" + m.density
                + "#" + m.densityDpi + "#" + m.scaledDensity + "#" + m.xdpi + "#" + m.ydpi);
    }

    @Test
    public void getDeviceInfoReportsTheManufacturer() {
        assertReply("GetDeviceInfo;", "GetDeviceInfo;" + Build.MANUFACTURER);
    }

    @Test
    public void getSystemPropertyReportsKeyAndValue() {
        // Robolectric's system properties hold the emulated SDK level under this key, so the value
        // matches Build.VERSION.SDK_INT.
        assertReply("GetSystemProperty;ro.build.version.sdk", "GetSystemProperty;ro.build.version.sdk#" + Build.VERSION.SDK_INT);
    }

    @Test
    public void isHuaWeiHideNotchReadsTheSecureSetting() {
        // When the setting is absent the reply is 0; after it is written as 1 the reply follows
        // it.
        assertReply("IsHuaWeiHideNotch;", "IsHuaWeiHideNotch;0");
        Settings.Secure.putInt(activity.getContentResolver(), "display_notch_status", 1);
        assertReply("IsHuaWeiHideNotch;", "IsHuaWeiHideNotch;1");
    }

    @Test
    public void isXiaoMiHideNotchReadsTheGlobalSetting() {
        assertReply("IsXiaoMiHideNotch;", "IsXiaoMiHideNotch;0");
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 1);
        assertReply("IsXiaoMiHideNotch;", "IsXiaoMiHideNotch;1");
    }

    @Test
    public void getPermissionInfoTellsGrantedFromNot() {
        // The reply ends in 0 for a permission that has not been granted and 1 once it has.
        assertReply("GetPermissionInfo;android.permission.CAMERA", "GetPermissionInfo;android.permission.CAMERA#0");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertReply("GetPermissionInfo;android.permission.CAMERA", "GetPermissionInfo;android.permission.CAMERA#1");
    }

    @Test
    public void getMaxBrightnessIsOne() {
        assertReply("GetMaxBrightness;", "GetMaxBrightness;1.0");
    }

    @Test
    public void goToWeChatOpensItsLauncherOrRepliesZero() {
        // With checkActivities on, starting an activity that nothing resolves throws, so while
        // WeChat is absent the call must answer 0.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertReply("GoToWeChat;", "GoToWeChat;0");
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        ShadowLog.clear();
        activity.CallAndroidFunc("GoToWeChat;");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(weChat, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once the launcher resolves, the activity is started and no reply is sent.
        assertEquals(List.of(), replies());
    }

    private void assertRestartAlarm(String call, int requestCode) {
        // The alarm must fall 500 ms after the call. Bounding it between before+500 and now+500
        // allows for time passing during the call.
        long before = System.currentTimeMillis();
        activity.CallAndroidFunc(call);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 500);
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        // The request code tells the two restart variants apart: 334411 for RestartApp and 123456
        // for RestartApp1.
        assertEquals(requestCode, pending.getRequestCode());
        // Both variants are expected to schedule an intent for MainActivity itself in this app.
        assertEquals(new ComponentName(activity, MainActivity.class), pending.getSavedIntent().getComponent());
    }

    @Test
    public void restartAppSetsAnAlarmForTheLaunchActivity() {
        assertRestartAlarm("RestartApp;500", 334411);
    }

    @Test
    public void restartApp1SetsAnAlarmForMainActivity() {
        assertRestartAlarm("RestartApp1;500", 123456);
    }

    @Test
    public void getAppNameReportsTheLauncherLabel() {
        // GetAppName takes no parameter, so it is sent through the no-parameter entry point.
        activity.CallAndroidFuncNoParam("GetAppName");
        assertEquals(List.of("GetAppName;yf5lib"), replies());
    }

    @Test
    public void scanPhotoAlbumScansTheFileAsJpeg() {
        // The test expects the path to be handed to the media scanner with the image/jpeg type.
        activity.CallAndroidFunc("ScanPhotoAlbum;/sdcard/a.jpg");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/a.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/jpeg"));
    }
}
