/*
 * Exercises the bridge against a real activity lifecycle under Robolectric. Effects are read from
 * Robolectric shadows, from TapTapEvent's static fields, and from log tags: Unity for messages to
 * SDKManager, toufang for the media, and ChannelSDK for the channel. Each test launches a fresh
 * activity first, so the bridge works with that activity. Device answers are steered through
 * shadows of system services and Build, and billing through ChannelSDK.paid.
 */
package com.lorbevel.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.channel.sdk.ChannelSDK;
import com.lorbevel.CustomActivity;
import com.taptap.sdk.core.TapTapEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/** Launches the game's activity, then calls Unity2Android the way the Unity scripts do. */
@RunWith(RobolectricTestRunner.class)
public class Unity2AndroidTest {

    private CustomActivity activity;
    private final Unity2Android bridge = new Unity2Android();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        // paid is static and one test sets it to true, so it is reset before each test.
        ChannelSDK.paid = false;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The last message that reached the Unity object SDKManager, without "SDKManager.". */
    private static String toUnity() {
        List<String> messages = logs("Unity");
        // Fails with an index error when nothing has reached Unity yet. Example:
        // SDKManager.OnTest: hi becomes OnTest: hi.
        return messages.get(messages.size() - 1).substring("SDKManager.".length());
    }

    @Test
    public void callbacksReachSDKManager() {
        // callUnity answers true and sends the method and message unchanged.
        assertTrue(Unity2Android.callUnity("OnTest", "hi"));
        assertEquals("OnTest: hi", toUnity());
        Unity2Android.logoutCallback();
        // logoutCallback sends an empty message.
        assertEquals("OnLogoutSuccess: ", toUnity());
        Unity2Android.fbShareCallback(0, "shared");
        // The share code and message are joined with a bar.
        assertEquals("OnFbShareCallback: 0|shared", toUnity());
        Unity2Android.requestStoragePermissionCallback("granted");
        assertEquals("OnRequestStoragePermissionCallback: granted", toUnity());
    }

    @Test
    public void installApkOpensInstallerOrTellsUnityTheFileIsMissing() throws IOException {
        File apk = new File(activity.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // The file must exist. It lies under filesDir, which appears as the files segment of the
        // content URI below.
        assertTrue(bridge.installApk(apk.getPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("content://com.lorbevel.fileprovider/files/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer gets read access to the content URI only through this grant flag.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertFalse(bridge.installApk("/sdcard/missing.apk"));
        // A missing file returns false and is reported to Unity as a log line with its path.
        assertEquals("OnPrintLog: Android: 文件不存在:/sdcard/missing.apk", toUnity());
    }

    @Test
    public void memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L * 1024 * 1024;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        // 4096 * 1024 * 1024 bytes, divided by 1024 twice, gives 4096.
        assertEquals(4096, bridge.getTotalRAMSize());
        // Robolectric answers no process memory info, so getMemory takes its error path.
        assertEquals(-1f, bridge.getMemory(), 0);
        assertTrue(toUnity().startsWith("OnPrintLog: Android: getMemory error:"));
    }

    @Test
    public void appInfoComesFromManifest() {
        assertEquals("com.lorbevel", bridge.getAppName());
        assertEquals("1", bridge.getAppBuild());
        assertEquals("1.0", bridge.getAppVersion());
        assertEquals("", bridge.getMacAddress());
    }

    @Test
    public void batteryChangesReachTheBridge() {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        // The broadcast is delivered on the main looper, which must run before the value is read.
        // Level 40 of scale 80 gives 50.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50f, bridge.getBatteryPower(), 0);
    }

    @Test
    public void deviceState() {
        // Robolectric's default active network is a connected mobile one.
        assertEquals(ConnectivityManager.TYPE_MOBILE, bridge.getConnectionType());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // No active network gives -1.
        assertEquals(-1, bridge.getConnectionType());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-55);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        assertEquals(-55, bridge.getWifiRssi());

        assertFalse(bridge.isEmulator());
        // The default Robolectric build matches no emulator marker. A fingerprint starting with
        // generic does.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        assertTrue(bridge.isEmulator());
    }

    @Test
    public void openURL() {
        bridge.openURL("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());
    }

    @Test
    public void restartAndExit() {
        bridge.restartApp();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The package's launch intent resolves to CustomActivity itself.
        assertEquals(CustomActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        bridge.exitApp();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePhotoAddsToGalleryAndScans() throws IOException {
        File photo = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge.savePhoto(photo.getPath());
        // The first insert into MediaStore carries the file's name as its display name.
        assertEquals("shot.png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
        // The scan request is the last broadcast, and it names the original file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
    }

    @Test
    public void loginSignsInAndReportsToMediaAndUnity() {
        // Nothing has signed in on the fresh activity yet.
        assertEquals("", bridge.getRegTime());
        bridge.login();
        // The message is id|token|id| with an empty last field, and the limit -1 keeps that field.
        String[] first = toUnity().split("\\|", -1);
        String userId = first[0].substring("OnLoginSuccess: ".length());
        assertEquals(userId, first[2]);
        assertEquals(userId, TapTapEvent.userId);
        assertFalse(bridge.getRegTime().isEmpty());

        bridge.login();
        String[] second = toUnity().split("\\|", -1);
        assertEquals(first[0], second[0]);
        // The stub keeps the account but makes a new token on every sign-in.
        assertNotEquals(first[1], second[1]);
        // Only the first sign-in created the account, so register reached the media once.
        assertEquals(1, logs("toufang").stream().filter(msg -> msg.startsWith("TapTap register")).count());
    }

    @Test
    public void loginWithoutNetworkFails() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.login();
        // The stub's IOException message passes to Unity unchanged.
        assertEquals("OnLoginFail: no network", toUnity());
        // A failed sign-in leaves the registration time empty.
        assertEquals("", bridge.getRegTime());
    }

    @Test
    public void paymentUnpaidThenPaid() {
        // Signs in first, so the media gets a user id with the purchase.
        bridge.login();
        // Login reports no purchase, but a purchase from an earlier test can remain in the static
        // field.
        TapTapEvent.lastPurchase = null;
        Runnable pay = () -> bridge.payment("Gems", "gems_60", "order-1", "650", "", "r1", "Hero", "3", "s1", "Server 1");
        pay.run();
        assertEquals("OnPayCallBack: 1|unpaid", toUnity());
        // With unpaid billing, nothing reaches the media.
        assertNull(TapTapEvent.lastPurchase);

        ChannelSDK.paid = true;
        pay.run();
        assertEquals("OnPayCallBack: 0|paid", toUnity());
        assertEquals("order-1", TapTapEvent.lastPurchase.orderId);
        // 650 cents become 6.5 for the media, which reports 650 again.
        assertEquals(650.0, TapTapEvent.lastPurchase.amount, 0);
    }

    @Test
    public void launchAndConfigParams() {
        assertFalse(bridge.isOpenFromBox());
        // The value comes from the config file in the assets. An absent key gives null.
        assertEquals("true", bridge.getSDKParam("JuHe_Landscape"));
        assertNull(bridge.getSDKParam("JuHe_Missing"));

        Intent fromBox = new Intent(activity, CustomActivity.class).putExtra("isOpenFromBox", true);
        // The second launch, carrying the extra, replaces the current activity. A new bridge then
        // reports true.
        Robolectric.buildActivity(CustomActivity.class, fromBox).setup();
        assertTrue(new Unity2Android().isOpenFromBox());
    }

    @Test
    public void gameDataGoesToMediaAndChannel() {
        bridge.login();
        String user = TapTapEvent.userId;
        bridge.doJuHeSubmitGameDataCreate("1", "r1", "3", "Hero", "z1", "Zone 1");
        bridge.doJuHeSubmitGameDataLogin("2", "r1", "3", "Hero", "z1", "Zone 1", "100", "50", "p1");
        bridge.doJuHeSubmitGameDataLevelup("3", "r1", "4", "Hero", "z1", "Zone 1", "100", "60", "p1");
        // The media's log lines put the level last, after the zone name.
        List<String> media = logs("toufang");
        assertTrue(media.contains("TapTap roleCreate, " + user + ", r1, Hero, z1, Zone 1, 3"));
        assertTrue(media.contains("TapTap roleLogin, " + user + ", r1, Hero, z1, Zone 1, 3"));
        assertTrue(media.contains("TapTap roleLevelup, " + user + ", r1, Hero, z1, Zone 1, 4"));

        bridge.doJuHeShowGameCenter();
        bridge.doSubmitHyData("level_up", "{}", "{\"uid\":1}", "{\"lv\":4}");
        // Exactly these two reach the channel, in call order. No pay call happens in this test.
        assertEquals(List.of("showGameCenter", "submitHyData level_up, {}, {\"uid\":1}, {\"lv\":4}"), logs("ChannelSDK"));
    }
}
