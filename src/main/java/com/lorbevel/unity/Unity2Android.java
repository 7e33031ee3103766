/*
 * Links the Unity game and Android. Unity calls the instance methods, which read device or app
 * data or pass requests on to CustomActivity. The static callbacks send results back through
 * UnitySendMessage to the "SDKManager" object, joining several values with "|". The activity is
 * found by reflection on first use and kept per instance. The battery level is a static field:
 * setBattleryPower writes it and getBatteryPower reads it.
 */
package com.lorbevel.unity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lorbevel.CustomActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Unity2Android {

    /**
     * Name of the Unity game object that receives every message sent from this class.
     */
    private static final String receiveObj = "SDKManager";
    private CustomActivity _unityActivity;
    /**
     * Static, so setBattleryPower can be called without an instance; it reads 0 until the first
     * call.
     */
    private static float mBatteryPower = 0;

    /**
     * Reads UnityPlayer's static currentActivity by reflection and keeps it. If the lookup fails,
     * the exception is swallowed and null is returned, so the next call tries again, and callers
     * that use the result directly throw NullPointerException.
     */
    public CustomActivity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                Field field = classtype.getDeclaredField("currentActivity");
                _unityActivity = (CustomActivity) field.get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }

        return _unityActivity;

    }

    /**
     * Calls the static UnitySendMessage by reflection, so the target passed to invoke is ignored.
     * A missing class or method, or a failure inside the call, gives false instead of an
     * exception.
     */
    public static boolean callUnity(String func, String info) {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(unityPlayerClass, receiveObj, func, info);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Returns true whenever the file exists, even if building or starting the install intent
     * throws, since that exception is only printed. It returns false only when the file is
     * missing.
     */
    public boolean installApk(String apkPath) {
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the installer read the content URI, which belongs to this app's provider
                // rather than the installer.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // For a package "com.example.game" the authority is
                // "com.example.game.fileprovider"; it must match a FileProvider declared by the
                // app.
                String authority = UnityPlayer.currentActivity.getPackageName() + ".fileprovider";
                Unity2Android.callUnity("OnPrintLog", "Android: authority:" + authority);
                ProviderInfo info = UnityPlayer.currentActivity.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
                // A missing provider is only logged here; the code still goes on to getUriForFile,
                // and any exception from it is caught below.
                if(info == null) {
                    Unity2Android.callUnity("OnPrintLog", "Android: info == null");
                }
                Uri uriForFile = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, apkFile);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                UnityPlayer.currentActivity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else {
            Unity2Android.callUnity("OnPrintLog", "Android: 文件不存在:" + apkPath);
        }
        return false;
    }

    public int getTotalRAMSize() {
        ActivityManager manager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);

        // totalMem is in bytes and is divided twice by 1024 to give MiB: 4294967296 bytes gives
        // 4096.
        return (int) (mi.totalMem / 1024 / 1024);
    }

    public float getMemory() {
        // Stays -1 if any step below throws, so callers can tell a failure from a real reading.
        float memory = -1;
        try {
            ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);//获取应用程序管理器
            int pid = android.os.Process.myPid();

            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});

            // Total PSS for this process only, scaled by 1000: a PSS of 2048 gives 2048000.0.
            memory = memoryInfo[0].getTotalPss() * 1000.0F;
        } catch (Exception e) {
            Unity2Android.callUnity("OnPrintLog", "Android: getMemory error:" + e.toString());
        }

        return memory;
    }

    /**
     * Returns the package name, not the user-visible label.
     */
    public String getAppName() {
        return getActivity().getPackageName();
    }

    public String getMacAddress()
    {
        return "";
    }

    /**
     * The value is stored as given and returned unchanged by getBatteryPower; no range is
     * enforced.
     */
    public static void setBattleryPower(float batteryPercent)
    {
        Log.d("mBatteryPower", String.valueOf(batteryPercent));
        mBatteryPower = batteryPercent;
    }

    public float getBatteryPower()
    {
        return mBatteryPower;
    }

    public int getConnectionType()
    {
        return getActivity().getConnectionType();
    }

    public int getWifiRssi()
    {
        return getActivity().getWifiRssi();
    }

    public boolean isEmulator()
    {
        return getActivity().isEmulator();
    }

    public void openURL(final String urlCmd) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlCmd));
        getActivity().startActivity(intent);
    }

    /**
     * Returns versionCode as text, or "" if the package lookup fails.
     */
    public String getAppBuild() {
        String version = "";
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return version;
    }

    /**
     * Returns versionName, or "" if the package lookup fails.
     */
    public String getAppVersion() {
        String version = "";
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    public void restartApp() {
        getActivity().restartApp();
    }

    public void exitApp(){
        getActivity().exitApp();
    }

    /**
     * A missing file makes insertImage throw FileNotFoundException, which is printed, and the scan
     * broadcast below is still sent.
     */
    public void savePhoto(String imgPath) {
        File imgFile = new File(imgPath);
        try {
            MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    imgFile.getAbsolutePath(), imgFile.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Uri uri = Uri.fromFile(imgFile);
        getActivity().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

    }

    public void login()
    {
        getActivity().login();
    }

    /**
     * Joins the four values with "|", so ("c1","tk","u9","s2") is sent as "c1|tk|u9|s2". A value
     * that contains "|" would shift the fields on the receiving side.
     */
    public static void loginCallback(String channel_user_id, String token, String user_id, String cp_server_id)
    {
        String info = channel_user_id + "|" + token + "|" + user_id + "|" + cp_server_id;
        Unity2Android.callUnity("OnLoginSuccess", info);
    }

    public static void loginFailCallback(String info)
    {
        Unity2Android.callUnity("OnLoginFail", info);
    }

    /**
     * Sends an empty string, since a logout carries no data.
     */
    public static void logoutCallback()
    {
        Unity2Android.callUnity("OnLogoutSuccess", "");
    }

    public void payment(String product_name, String product_id, String cp_order_id, String price_in_cent, String extra, String role_id, String role_name, String role_level, String cp_server_id, String cp_server_name)
    {
        // Every argument, including the price string, is passed on unchanged; no parsing or checks
        // happen here.
        getActivity().payment(product_name, product_id, cp_order_id, price_in_cent, extra, role_id, role_name, role_level, cp_server_id, cp_server_name);
    }

    public boolean isOpenFromBox()
    {
        return getActivity().isOpenFromBox();
    }

    /**
     * Calls UnityPlayer.UnitySendMessage directly rather than through callUnity, so there is no
     * boolean result; ret 0 with msg "ok" is sent as "0|ok".
     */
    public static void paymentCallback(int ret, String msg)
    {
        String info = ret + "|" + msg;
        UnityPlayer.UnitySendMessage(receiveObj, "OnPayCallBack", info);
    }

    public void doJuHeSubmitGameDataCreate(String dt_r, String role_id, String role_level, String role_name, String zone_id, String zone_name)
    {
        getActivity().doJuHeSubmitGameDataCreate(dt_r, role_id, role_level, role_name, zone_id, zone_name);
    }

    public void doJuHeSubmitGameDataLogin(String dt_r, String role_id, String role_level, String role_name, String zone_id, String zone_name, String ingot, String exp, String partyid)
    {
        getActivity().doJuHeSubmitGameDataLogin(dt_r, role_id, role_level, role_name, zone_id, zone_name, ingot, exp, partyid);
    }

    public void doJuHeSubmitGameDataLevelup(String dt_r, String role_id, String role_level, String role_name, String zone_id, String zone_name, String ingot, String exp, String partyid)
    {
        getActivity().doJuHeSubmitGameDataLevelup(dt_r, role_id, role_level, role_name, zone_id, zone_name, ingot, exp, partyid);
    }

    public void doJuHeShowGameCenter()
    {
        getActivity().doJuHeShowGameCenter();
    }

    /**
     * Uses the same "ret|msg" format as paymentCallback, sent to a different Unity method.
     */
    public static void fbShareCallback(int ret, String msg)
    {
        String info = ret + "|" + msg;
        UnityPlayer.UnitySendMessage(receiveObj, "OnFbShareCallback", info);
    }

    /**
     * Passes msg through unchanged, without a result code.
     */
    public static void requestStoragePermissionCallback(String msg)
    {
        UnityPlayer.UnitySendMessage(receiveObj, "OnRequestStoragePermissionCallback", msg);
    }

    public void doSubmitHyData(String eventName, String publicData, String userData, String eventData)
    {
        getActivity().doSubmitHyData(eventName, publicData, userData, eventData);
    }

    public String getRegTime()
    {
        return getActivity().getRegTime();
    }

    public String getSDKParam(String key)
    {
        return getActivity().getSDKParam(key);
    }
}
