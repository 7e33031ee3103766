/*
 * Runs one session end to end and prints the results instead of asserting, as a readable trace of
 * the bridge calls the Unity scripts make.
 */
package com.lorbevel;

import com.lorbevel.unity.Unity2Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches CustomActivity, then the game's Unity scripts call Unity2Android.
 * Prints what each call answered and the messages that reached SDKManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

    @Test
    public void run() {
        // setup runs create, start and resume, so the media is initialised and this activity
        // becomes the current one before any bridge call.
        Robolectric.buildActivity(CustomActivity.class).setup();
        Unity2Android bridge = new Unity2Android();
        System.out.println("getAppVersion: " + bridge.getAppVersion());
        System.out.println("getSDKParam(JuHe_Landscape): " + bridge.getSDKParam("JuHe_Landscape"));
        bridge.login();
        bridge.payment("60 Gems", "gems_60", "order-1", "600", "", "r1", "Hero", "3", "s1", "Server 1");
        bridge.doJuHeSubmitGameDataCreate("1", "r1", "3", "Hero", "s1", "Server 1");
        // The UnityPlayer stub logs each message under the tag Unity as object.method: message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
    }
}
