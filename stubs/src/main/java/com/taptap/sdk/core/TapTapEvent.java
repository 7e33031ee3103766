package com.taptap.sdk.core;

import android.util.Log;

import org.json.JSONObject;

/** Stand-in for TapTap's SDK, which is not served here: keeps and logs the events it is given. */
public class TapTapEvent {

    public static String userId;
    public static TapTapPurchasedEvent lastPurchase;

    public static void setUserId(String id, JSONObject properties) {
        userId = id;
        Log.d("TapTap", "setUserId " + id);
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        lastPurchase = event;
        Log.d("TapTap", "purchase " + event.orderId + ", " + event.amount + " " + event.currency + ", " + event.properties);
    }
}
