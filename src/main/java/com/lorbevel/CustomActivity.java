/*
 * Holds the state the Unity bridge reads: the signed-in user id, which tags every media call, and
 * the registration time. onCreate builds the TapTap media and starts it in two steps, then listens
 * for battery broadcasts that pass a percentage to Unity2Android. onDestroy drops that receiver
 * before the media's teardown. Sign-in goes to the channel first, and its account then feeds the
 * media and Unity. Payment asks the channel to bill and reports to the media only when billing
 * answers paid. Role events pass straight to the media with the current user id.
 */
package com.lorbevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.channel.sdk.ChannelSDK;
import com.gartavia.toufang.FilterCallBack;
import com.gartavia.toufang.IMedia;
import com.gartavia.toufang.JuHeSDKTouFangMedia_TapTap;
import com.gartavia.utils.JuHeXmlTools;
import com.lorbevel.unity.Unity2Android;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;

/**
 * The game's activity. Unity2Android calls it for what needs the device, the channel's sign-in and
 * billing; it creates the TouFang media and reports the game's events to it.
 */
public class CustomActivity extends UnityPlayerActivity {

    /**
     * Made once in onCreate. Every lifecycle hook and bridge method below calls it.
     */
    private IMedia media;
    /** The signed-in user's id and registration time; empty before a sign-in. */
    private String userId = "";
    private String regTime = "";

    /**
     * One answer for the media's init, register and roleLogin callbacks. It only logs the result
     * under the tag toufang, which the bridge test reads.
     */
    private final FilterCallBack logResult = result -> Log.d("toufang", "filterResult " + result);

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing scale falls back to 100, so the level is then read as a percentage
            // already.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 40 of scale 80 gives 40 * 100 / 80 = 50. Because this is float
            // division, a scale of 0 gives Infinity (NaN with level 0) rather than an exception.
            Unity2Android.setBattleryPower(level * 100f / scale);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        media = new JuHeSDKTouFangMedia_TapTap();
        // The application-level step runs first. In the media test, hooks called before it reach
        // nothing in TapTap.
        media.initTouFangSDKInApplication(getApplicationContext());
        media.initTouFangSDK(this, logResult);
        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current battery state
        // at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        media.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        media.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // This matches the registration in onCreate. Left registered, the receiver would leak past
        // this activity.
        unregisterReceiver(batteryReceiver);
        media.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        media.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The connected network's ConnectivityManager type, or -1 when none is connected. */
    public int getConnectionType() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as none.
        return network != null && network.isConnected() ? network.getType() : -1;
    }

    public int getWifiRssi() {
        // Signal strength in dBm as the WifiManager reports it, for example -55.
        return ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getRssi();
    }

    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK with CLEAR_TASK drops the current task, so the launch activity starts fresh.
        // finish then ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void exitApp() {
        finish();
        // finish only asks to close. Killing the process right after ends it at once, so onDestroy
        // and the media teardown may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getSDKParam(String key) {
        // Gives null for an absent key or when the config file can't be read.
        return JuHeXmlTools.readXmlMsg(this, "juhe_config.xml", key);
    }

    public boolean isOpenFromBox() {
        // False when the launch intent carries no such extra.
        return getIntent().getBooleanExtra("isOpenFromBox", false);
    }

    public String getRegTime() {
        // Empty until a sign-in succeeds. A failed sign-in leaves the previous value.
        return regTime;
    }

    public void login() {
        ChannelSDK.Account account;
        try {
            // On IOException, for example one with the message "no network", Unity gets the
            // message and the stored user stays as it was.
            account = ChannelSDK.login(this);
        } catch (IOException e) {
            Unity2Android.loginFailCallback(e.getMessage());
            return;
        }
        userId = account.id;
        regTime = account.regTime;
        // Only the sign-in that made the account counts as a registration. So register reaches the
        // media once per account, while login reaches it on every sign-in.
        if (account.created) {
            media.register(this, userId, logResult);
        }
        media.login(this, userId);
        // userId equals account.id here, so Unity receives the id twice, with the token between
        // them and an empty last field.
        Unity2Android.loginCallback(account.id, account.token, userId, "");
    }

    public void payment(String product_name, String product_id, String cp_order_id, String price_in_cent, String extra, String role_id, String role_name, String role_level, String cp_server_id, String cp_server_name) {
        // When billing answers false, Unity is told 1 and unpaid, and the media hears nothing.
        if (!ChannelSDK.pay(this, product_id, cp_order_id, price_in_cent)) {
            Unity2Android.paymentCallback(1, "unpaid");
            return;
        }
        // The media takes the price in yuan and reports it in cents.
        media.pay(this, userId, product_name, product_id, String.valueOf(Integer.parseInt(price_in_cent) / 100.0), cp_order_id);
        Unity2Android.paymentCallback(0, "paid");
    }

    public void doJuHeSubmitGameDataCreate(String dt_r, String role_id, String role_level, String role_name, String zone_id, String zone_name) {
        // The bridge passes the level before the name, but the media takes it last. userId is
        // still empty if no sign-in has happened.
        media.roleCreate(this, userId, role_id, role_name, zone_id, zone_name, role_level);
    }

    public void doJuHeSubmitGameDataLogin(String dt_r, String role_id, String role_level, String role_name, String zone_id, String zone_name, String ingot, String exp, String partyid) {
        // The order changes here the same way as in roleCreate. logResult receives the media's
        // answer.
        media.roleLogin(this, userId, role_id, role_name, zone_id, zone_name, role_level, logResult);
    }

    public void doJuHeSubmitGameDataLevelup(String dt_r, String role_id, String role_level, String role_name, String zone_id, String zone_name, String ingot, String exp, String partyid) {
        media.roleLevelup(this, userId, role_id, role_name, zone_id, zone_name, role_level);
    }

    public void doJuHeShowGameCenter() {
        ChannelSDK.showGameCenter(this);
    }

    public void doSubmitHyData(String eventName, String publicData, String userData, String eventData) {
        ChannelSDK.submitHyData(eventName, publicData, userData, eventData);
    }
}
