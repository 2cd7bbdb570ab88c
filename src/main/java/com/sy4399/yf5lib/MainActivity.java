/*
 * Hosts the Unity player and connects it to FNSDK and a set of device queries. onCreate captures
 * the real screen metrics into fields and then starts the SDK. Each lifecycle callback calls the
 * superclass first and then forwards to FNSDK; optional callbacks are forwarded only when
 * FNSDK.isSupport reports the hook name. Unity calls CallAndroidFunc or CallAndroidFuncNoParam
 * with a method name, which is found by reflection among this class's declared methods and
 * invoked. Replies go back through UnitySendMessage to AndroidBackLua as Name;payload, with
 * several values joined by #.
 */
package com.sy4399.yf5lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNCode;
import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.ssjj.fnsdk.lib.sdk.FNSDK;
import com.ssjj.fnsdk.unity.sdk.FNSDKUnity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity GameObject that receives every reply; UnitySendMessage finds it by name,
     * so renaming it in the scene silences all callbacks.
     */
    final String UnityMsgReceiver = "MainController";
    
    /**
     * Any value above 0 turns on ShowLog output and AndroidTip toasts; it starts at 0 and changes
     * only through SetLogInfo.
     */
    int debugStatus=0;
    /**
     * Screen metrics are captured once in onCreate by InitMobileScreen and reported later by
     * GetScreenInfo; they stay 0 if the capture throws.
     */
    int realWidth = 0;
    int realHeight = 0;
	float density=0;
	int densityDpi = 0;
	float scaledDensity=0;
	float xdpi=0;
	float ydpi=0;
	
    /**
     * Set to this activity in onCreate; the query methods use it for content resolvers, permission
     * checks and the package manager, so they must not run before onCreate.
     */
    Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext=this;
        InitMobileScreen();
        InitFNSdk();
    }

    private void InitFNSdk() {
        FNParam init = new FNParam();
        // The SDK receives the host activity under the key activity.
        init.putObj("activity", this);

        // The callback only logs the outcome and does not notify Unity, so a failed init is
        // visible only when debugStatus is above 0.
        FNSDKUnity.init(init, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                if (FNCode.isSucc(code)) {
                    // 初始化成功
                    ShowLog("FNSDK Init Success");
                }
                else {
                    // 初始化失败
                    ShowLog("FNSDK Init Fail");
                }
            }
        });

		// Runs the SDK's adaptCutout action through its generic invoke entry with no parameters or
		// callback, right after init is requested and without waiting for the init callback.
		SsjjFNSDK.getInstance().invoke(this, "adaptCutout", null, null);
    }
    
    private void InitMobileScreen() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics reports the full display size without subtracting system decoration
            // areas, unlike getMetrics.
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
	    
	        realWidth = displayMetrics.widthPixels;
	        realHeight = displayMetrics.heightPixels;
	        density =displayMetrics.density;
	        densityDpi = displayMetrics.densityDpi;
	        scaledDensity=displayMetrics.scaledDensity;
	        xdpi=displayMetrics.xdpi;
	        ydpi=displayMetrics.ydpi;
	    
	        ShowLog("realWidth:"+realWidth);
	        ShowLog("realHeight:"+realHeight);
	        ShowLog("density:"+displayMetrics.density);
	        ShowLog("densityDpi:"+displayMetrics.densityDpi);
	        ShowLog("scaledDensity:"+displayMetrics.scaledDensity);
	        ShowLog("xdpi:"+displayMetrics.xdpi);
	        ShowLog("ydpi:"+displayMetrics.ydpi);
		}
     	catch (Exception e) 
       	{
	   		// A failure leaves the metric fields at 0, and GetScreenInfo then reports those zeros
	   		// unchanged.
	   		e.printStackTrace();
		}
    }

    /**
     * Each lifecycle override below runs the superclass first and then forwards the same event to
     * FNSDK.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FNSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FNSDK.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStart() {
        super.onStart();
        FNSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FNSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FNSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FNSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FNSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FNSDK.onDestroy();
    }

    /**
     * Forwarded only when the SDK reports support for this hook; the arguments are packed into an
     * FNParam under fixed key names. The superclass is not called, so the result reaches only the
     * SDK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (FNSDK.isSupport("onRequestPermissionsResult")) {
            FNParam param = new FNParam();
            param.putObj("requestCode", requestCode);
            param.putObj("permissions", permissions);
            param.putObj("grantResults", grantResults);
            FNSDK.invoke("onRequestPermissionsResult", param);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded only when supported, after the superclass has written its own state into
        // outState.
        if (FNSDK.isSupport("onSaveInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", outState);
            FNSDK.invoke("onSaveInstanceState", param);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (FNSDK.isSupport("onRestoreInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", savedInstanceState);
            FNSDK.invoke("onRestoreInstanceState", param);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (FNSDK.isSupport("onConfigurationChanged")) {
            FNParam param = new FNParam();
            param.putObj("configuration", newConfig);
            FNSDK.invoke("onConfigurationChanged", param);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (FNSDK.isSupport("onAttachedToWindow")) {
            FNParam param = new FNParam();
            // The hook carries no data, but an empty FNParam is still passed.
            FNSDK.invoke("onAttachedToWindow", param);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (FNSDK.isSupport("onWindowFocusChanged")) {
            FNParam param = new FNParam();
            param.putObj("hasFocus", hasFocus);
            FNSDK.invoke("onWindowFocusChanged", param);
        }
    }

    /**
     * Shows a short toast only in debug mode; it echoes both incoming calls and outgoing replies.
     */
    public void AndroidTip(String info) {
        if(debugStatus>0)
        {
            Toast.makeText(this,info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All log lines share the ##Log tag and a ## prefix so they can be filtered together.
     */
    private void ShowLog(String msg) {
		if(debugStatus>0){
			Log.d("##Log", "##"+msg);
		}
    }


    /**
     * Entry point called from Unity with a string such as SetLogInfo;1. The text before the first
     * ';' names the method, and the rest becomes its single String argument.
     */
    public void CallAndroidFunc(String infos) 
    {
        AndroidTip(infos);
        ShowLog("CallAndroidFunc:" + infos);

        // split drops trailing empty strings, so SetLogInfo; yields one part and the method gets
        // an empty parameter; an empty input still yields one empty part, which matches no method.
        String[] parts = infos.split(";");//用;分割
        if(parts.length > 0)
        {
            ShowLog("infos[0]"+parts[0]);
            String methodName = parts[0];
            String szParm = "";
        
            //能分割出来说明有参数
            if(parts.length == 2)
            { 
                ShowLog("infos.length"+"infos[1]"+parts[1]); 
                // Example: SetLogInfo;1 splits into two parts, so szParm becomes 1.
                szParm = parts[1];
            }
            else if(parts.length == 1)
            {
                szParm = "";
            }
            else{
                // With three or more parts, the parameter is cut from the original string starting
                // after the first ';', so a value containing ';' is passed as one string rather
                // than split further.
                int start = infos.indexOf(";");
                szParm = infos.substring(start+1);
            }
        
            // getDeclaredMethods lists this class's own public and private methods in no fixed
            // order and omits inherited ones; the first method whose name matches is used, and the
            // loop then stops.
            Method[] methods = this.getClass().getDeclaredMethods();//得到类方法

            for (int i = 0; i < methods.length; i++) 
            {
                if (methods[i].getName().equals(methodName))
                {
                        ShowLog("findclass"+methodName);

                    try
                    {
                        // Invokes with exactly one String argument. A matching method with another
                        // signature, such as GetAppName, throws IllegalArgumentException, which is
                        // only printed. Exceptions thrown inside the target arrive wrapped in
                        // InvocationTargetException and are also only printed, so Unity gets no
                        // reply in those cases.
                        methods[i].invoke(this,szParm);//方法调用
                    }
                    catch (IllegalArgumentException e) 
                    {
                      e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                    catch (InvocationTargetException e) 
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }


    /**
     * Same lookup as CallAndroidFunc, for methods that take no arguments such as GetAppName; a
     * one-parameter method found here fails with IllegalArgumentException, which is printed and
     * ignored.
     */
    public void CallAndroidFuncNoParam(String methodName) 
    {
        AndroidTip(methodName);
        ShowLog("CallAndroidFunc:" + methodName);
        Method[] methods = this.getClass().getDeclaredMethods();//得到类方法
            
        for (int i = 0; i < methods.length; i++) 
        {
            if (methods[i].getName().equals(methodName))
            {
                    ShowLog("findclass"+methodName);

                try
                {
                    methods[i].invoke(this);//方法调用
                }
                catch (IllegalArgumentException e) 
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e) 
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

//----------------------------------
//------------Android Func----------------------------

	public void SetLogInfo(String parm) 
    {
            // Text that is not an integer makes parseInt throw; the reflective caller catches and
            // prints it, and debugStatus stays unchanged.
            debugStatus = Integer.parseInt(parm);
    }

	public void GetScreenInfo(String parm) 
	{
		// Values are joined with #, for example GetScreenInfo;1080#2340#3.0#480#3.0#401.0#402.0
		// for width, height, density, densityDpi, scaledDensity, xdpi and ydpi; the parameter is
		// ignored.
		String backinfo = String.format("GetScreenInfo;%s#%s#%s#%s#%s#%s#%s",realWidth,realHeight,density,densityDpi,scaledDensity,xdpi,ydpi);
		ShowLog("GetScreenInfo:"+backinfo);
		AndroidTip(backinfo);
		UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", backinfo);
	}
	
	public void GetDeviceInfo(String parm) 
	{
        try 
		{
            // Only the manufacturer string is reported, and the parameter is ignored.
            String backinfo = String.format("GetDeviceInfo;%s",Build.MANUFACTURER);
            ShowLog("GetDeviceInfo:"+backinfo);
            AndroidTip(backinfo);
            UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", backinfo);
         }
        catch (Exception e) 
         {
            e.printStackTrace();
         }
	}
	
	public void GetSystemProperty(String parm) 
	{
        try 
		{
            String result = SystemProperties.getInstance().get(parm);
            // The reply echoes the key beside its value, as GetSystemProperty;key#value, so the
            // receiver can tell replies for different keys apart; a null result is formatted as
            // the text null.
            String backinfo = String.format("GetSystemProperty;%s#%s",parm,result);
            ShowLog("GetSystemProperty:"+backinfo);
            AndroidTip(backinfo);
            UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", backinfo);
         }
        catch (Exception e) 
         {
            e.printStackTrace();
         }
	}
	
	public void IsHuaWeiHideNotch(String parm) 
	{
        try 
		{
            // getInt with a default returns 0 when the setting is absent, so Unity cannot tell a
            // missing key from a stored 0.
            int result = Settings.Secure.getInt(mContext.getContentResolver(), "display_notch_status", 0);
            
            String backinfo = String.format("IsHuaWeiHideNotch;%s",result);
            ShowLog("IsHuaWeiHideNotch:"+result);
            AndroidTip(backinfo);
            UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", backinfo);
         }
        catch (Exception e) 
         {
            e.printStackTrace();
         }
	}

	
	public void IsXiaoMiHideNotch(String parm) 
	{
        try 
		{
			// Read from Settings.Global rather than Secure; as above, an absent key reads as 0.
			int result = Settings.Global.getInt(mContext.getContentResolver(), "force_black", 0);
            
            String backinfo = String.format("IsXiaoMiHideNotch;%s",result);
            ShowLog("IsXiaoMiHideNotch:"+result);
            AndroidTip(backinfo);
            UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", backinfo);
         }
        catch (Exception e) 
         {
            e.printStackTrace();
         }
	}
    
    
	/**
	 * The parameter is a permission name. The reply is GetPermissionInfo;name#1 when the
	 * permission is granted and name#0 otherwise; this method only checks and never requests the
	 * permission.
	 */
	public void GetPermissionInfo(String permissionType) 
	{
		try {
			ShowLog("GetPermissionInfo:"+permissionType);

            boolean isAllow ;
            if (ActivityCompat.checkSelfPermission(mContext,permissionType) == PackageManager.PERMISSION_GRANTED){
                //已经获得权限
                isAllow = true;
            }else {
                //未获得权限
                isAllow = false;
            }

            if (isAllow) {
                UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("GetPermissionInfo;%s#1",permissionType));
            }
            else{
                UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("GetPermissionInfo;%s#0",permissionType));
            }
		}
		catch (Exception e) 
		{
		   e.printStackTrace();
		}
	}

	
	public void GetMaxBrightness(String parm) 
	{
		try {
            // Fixed at 1.0 and never read from the device; the parameter is ignored.
            float maxBrightness = 1.0f;
			
			ShowLog("GetMaxBrightness:"+maxBrightness);
            UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", String.format("GetMaxBrightness;%s",maxBrightness));
		}
		catch (Exception e) 
		{
		   e.printStackTrace();
		}
	}

    /**
     * Opens the launcher activity of a fixed external package in a new task. Unity receives
     * GoToWeChat;0 only when that activity cannot be found; success sends no reply, and other
     * exceptions pass up to the reflective caller.
     */
    public void GoToWeChat(String parm) 
	{
        try{
            ShowLog("GoToWeChat");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName=new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            startActivity(intent);
        } 
        catch (ActivityNotFoundException e) 
        {
             UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", "GoToWeChat;0");
             e.printStackTrace();
        }
	}

	
    /**
     * Schedules a one-shot alarm that relaunches this package's launch activity after delay
     * milliseconds; for example, RestartApp;500 fires half a second later. It only schedules the
     * relaunch and does not end the running process.
     */
    public void RestartApp(String delay) 
	{
        try {
            ShowLog("RestartApp");
            int delayTime = Integer.parseInt(delay);

            // The alarm uses RTC, which is wall-clock time and does not wake a sleeping device, so
            // the relaunch can run later than requested.
            AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // getLaunchIntentForPackage can return null; addFlags then throws, the catch below
            // swallows the exception, and no alarm is set.
            Intent reStartIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            reStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//FLAG_ACTIVITY_CLEAR_TOP 如果该Activity在栈中有了, 直接把这个Activity上面的Activity都关闭, 把该Activity提前到栈顶
            // Request code 334411 differs from the one in RestartApp1, so pending restarts from
            // the two methods do not replace each other.
            PendingIntent restartIntent = PendingIntent.getActivity(mContext, 334411, reStartIntent, PendingIntent.FLAG_CANCEL_CURRENT);//FLAG_CANCEL_CURRENT 取消之前的同一PendingIntent，只保留最新的
            //等待delayTime毫秒后重启动
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, restartIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Variant of RestartApp that targets this activity class directly through the application
     * context instead of the package's launch intent, using its own request code 123456.
     */
    public void RestartApp1(String delay) 
	{
        try {
            ShowLog("RestartApp1");
            int delayTime = Integer.parseInt(delay);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, restartIntent);//delayTime毫秒后开启应用
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Takes no parameter, so it is reachable only through CallAndroidFuncNoParam. It first reads
     * the label of this package's launcher activity, and any exception there sets the fallback
     * appname.
     */
    public void GetAppName() 
    {
        PackageManager packageManager = mContext.getPackageManager();
        String app_name = "";
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setPackage(mContext.getPackageName());
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ResolveInfo resolveInfo = packageManager.resolveActivity(mainIntent, 0);
            app_name = resolveInfo.activityInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            app_name = "appname";
        }
        // The application label is tried only when the activity label came back empty, because the
        // exception path has already stored a non-empty fallback.
        if (TextUtils.isEmpty(app_name)) {
            try {
                PackageInfo p = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                app_name = p.applicationInfo.loadLabel(packageManager).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
                
        String backinfo = String.format("GetAppName;%s",app_name!=null?app_name:"appname1");
         ShowLog("GetAppName:"+backinfo);
         AndroidTip(backinfo);
         UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", backinfo);

    }
	

    /**
     * Asks the media scanner to add one file to the media store as image/jpeg; the listener
     * reports ScanPhotoAlbum;1 when the scan completes.
     */
    public void ScanPhotoAlbum(String path) 
	{
		ShowLog("Start ScanPhotoAlbum:"+path);
		try{
			MediaScannerConnection.scanFile(this, new String[]{new File(path).toString()}, 
				new String[]{"image/jpeg"},
				new MediaScannerConnection.OnScanCompletedListener() 
				{
					@Override
					public void onScanCompleted(String path, Uri uri) 
					{
						ShowLog("Finish ScanPhotoAlbum:"+path);
						// Sent for every completed scan, whatever uri results; only an exception
						// thrown directly by scanFile produces the ScanPhotoAlbum;0 reply below.
						UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", "ScanPhotoAlbum;1");
					}
					
				});
			}
		catch(Exception e){
			UnityPlayer.UnitySendMessage(UnityMsgReceiver, "AndroidBackLua", "ScanPhotoAlbum;0");
			e.printStackTrace();
		}
	}
}
