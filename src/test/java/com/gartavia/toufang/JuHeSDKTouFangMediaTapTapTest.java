/*
 * Drives the TapTap media directly against the TapTap stubs, which record what they receive in
 * static fields. It checks what reaches those fields and the integer results sent back. The three
 * tests cover the two init steps, behavior before init, and price conversion for purchases.
 */
package com.gartavia.toufang;

import static org.junit.Assert.*;

import android.content.Context;

import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The media as the game drives it, with the config read from the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class JuHeSDKTouFangMediaTapTapTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final JuHeSDKTouFangMedia_TapTap media = new JuHeSDKTouFangMedia_TapTap();
    /**
     * Collects every FilterCallBack result in order, through results::add.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void clearTapTap() {
        // The stubs keep these in static fields, which would otherwise carry one test's calls into
        // the next.
        TapTapSdk.options = null;
        TapTapEvent.userId = null;
        TapTapEvent.lastPurchase = null;
    }

    @Test
    public void initInitsTapTapWithConfiguredClient() {
        media.initTouFangSDKInApplication(context);
        media.initTouFangSDK(context, results::add);
        // initTouFangSDK answers 0 exactly once.
        assertEquals(List.of(0), results);
        // Both values come from the config file in the shipped assets.
        assertEquals("your_taptap_client_id", TapTapSdk.options.clientId);
        assertEquals("your_taptap_client_token", TapTapSdk.options.clientToken);
        assertEquals(1, TapTapSdk.options.screenOrientation);
    }

    @Test
    public void hooksAreNoOpsBeforeInitButStillReportZero() {
        media.initTouFangSDK(context, results::add);
        media.register(context, "u1", results::add);
        media.roleLogin(context, "u1", "r1", "Hero", "z1", "Zone 1", "3", results::add);
        media.login(context, "u1");
        media.pay(context, "u1", "Gems", "gems_60", "6", "order-1");
        // Three zeros, from init, register and roleLogin, each answering 0 even without the
        // application step. login and pay take no callback.
        assertEquals(List.of(0, 0, 0), results);
        assertNull(TapTapSdk.options);
        assertNull(TapTapEvent.userId);
        assertNull(TapTapEvent.lastPurchase);
    }

    @Test
    public void loginAndPayReachTapTap() throws JSONException {
        media.initTouFangSDKInApplication(context);
        media.login(context, "u1");
        assertEquals("u1", TapTapEvent.userId);

        media.pay(context, "u1", "Gems", "gems_60", "6", "order-1");
        TapTapPurchasedEvent purchase = TapTapEvent.lastPurchase;
        assertEquals("order-1", purchase.orderId);
        assertEquals("Gems", purchase.productName);
        // The price goes in as yuan and comes out in cents: "6" gives 600.0.
        assertEquals(600.0, purchase.amount, 0);
        assertEquals("u1", purchase.properties.getString("user_id"));
        assertEquals("gems_60", purchase.properties.getString("product_id"));

        media.pay(context, "u1", "Gems", "gems_65", "6.5", "order-2");
        // "6.5" gives 650.0, so fractional yuan survive the conversion.
        assertEquals(650.0, TapTapEvent.lastPurchase.amount, 0);
    }
}
