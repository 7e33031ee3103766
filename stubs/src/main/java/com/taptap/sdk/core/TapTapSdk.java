package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

/** Stand-in for TapTap's SDK, which is not served here: keeps and logs the options it is started with. */
public class TapTapSdk {

    public static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
        Log.d("TapTap", "init " + sdkOptions.clientId + ", orientation " + sdkOptions.screenOrientation);
    }
}
