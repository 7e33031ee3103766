/*
 * Connects the TapTap SDK to the IMedia tracking interface. initTouFangSDKInApplication reads the
 * client id from juhe_config.xml into a field, and every later call except onDestroy checks that
 * field first. If the value is missing, empty, "null" or "0", the call returns right after
 * logging. Otherwise initTouFangSDK reads the token and orientation and starts the SDK, login
 * attaches the user id, and pay logs a purchase event. initTouFangSDKInApplication must run first:
 * until it does the field is null, so every guarded call stops early.
 */
package com.gartavia.toufang;

import android.content.Context;
import android.util.Log;

import com.gartavia.utils.JuHeXmlTools;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;

import org.json.JSONObject;

public class JuHeSDKTouFangMedia_TapTap implements IMedia {

    /**
     * Holds the client id. It is written only by initTouFangSDKInApplication and read by each
     * guard below, where null, "", "null" and "0" all mean TapTap is not configured.
     */
    private String taptap_clientId;

    @Override
    public void initTouFangSDKInApplication(Context appContext) {
        Log.d("toufang", "TapTap initTouFangSDKInApplication");
        taptap_clientId = JuHeXmlTools.readXmlMsg(appContext, "juhe_config.xml", "JuHe_TapTap_ClientId");
        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }
    }

    @Override
    public void initTouFangSDK(Context appContext, FilterCallBack callback) {
        Log.d("toufang", "TapTap initTouFangSDK");

        // The callback gets 0 before the configuration check, so the caller gets a result even
        // when TapTap is not configured and the SDK is never initialised.
        callback.filterResult(0);

        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }

        // The token is used as read, with no check of its own; only the client id decides whether
        // the SDK starts.
        String taptap_clientToken = JuHeXmlTools.readXmlMsg(appContext, "juhe_config.xml", "JuHe_TapTap_ClientToken");

        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(taptap_clientId, taptap_clientToken, 0);

        String landscape = JuHeXmlTools.readXmlMsg(appContext, "juhe_config.xml", "JuHe_Landscape");
        // The constant goes first, so a missing JuHe_Landscape value (null) gives orientation 0
        // instead of throwing; only the exact text "true" gives 1.
        if("true".equals(landscape)) {
            tapTapSdkOptions.setScreenOrientation(1);
        } else {
            tapTapSdkOptions.setScreenOrientation(0);
        }

        tapTapSdkOptions.setEnableLog(false);

        // The SDK is started only here, so the events sent by login and pay depend on this call
        // having run with a configured client id.
        TapTapSdk.init(appContext, tapTapSdkOptions);
    }

    @Override
    public void register(Context appContext, String userid, FilterCallBack callback) {
        Log.d("toufang", "TapTap register, userid = " + userid);
        // As in initTouFangSDK, the filter result is reported before the configuration check.
        callback.filterResult(0);

        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }
    }

    @Override
    public void login(Context appContext, String userid) {
        Log.d("toufang", "TapTap login, userid = " + userid);

        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }

        // Attaches the account id to the TapTap events that follow, including the purchase logged
        // in pay.
        TapTapEvent.setUserId(userid, null);
    }

    @Override
    public void roleCreate(Context appContext, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        Log.d("toufang", "TapTap roleCreate, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }

    }

    @Override
    public void roleLogin(Context appContext, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel, FilterCallBack callback) {
        Log.d("toufang", "TapTap roleLogin, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);

        // The callback fires before the configuration check, so role logins are never filtered out
        // by this media.
        callback.filterResult(0);

        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }

    }

    @Override
    public void roleLevelup(Context appContext, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        Log.d("toufang", "TapTap roleLevelup, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);

        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }
    }

    @Override
    public void pay(Context appContext, String userid, String productName, String productId, String price, String orderSerialNo) {
        Log.d("toufang", "TapTap pay, " + userid + ", " + productName + ", " + productId + ", " + price + ", " + orderSerialNo);

        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }

        // Extra properties sent with the purchase. If a put fails, the exception is printed and
        // the event is still logged with whatever was added.
        JSONObject propertyData = new JSONObject();
        try{
            propertyData.put("user_id", userid);
            propertyData.put("product_id", productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the price in cents, so a price of "6" becomes 600.0. A non-numeric price throws
        // NumberFormatException, which is not caught here.
        TapTapEvent.logPurchasedEvent(new TapTapPurchasedEvent(orderSerialNo, productName, Double.parseDouble(price) * 100, "CNY", "sdk", propertyData));
    }

    @Override
    public void onPause(Context appContext) {
        Log.d("toufang", "TapTap onPause");
        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }
    }

    @Override
    public void onResume(Context appContext) {
        Log.d("toufang", "TapTap onResume");
        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }
    }

    @Override
    public void onDestroy(Context appContext) {
        // This is the only lifecycle method without the configuration check; it just logs.
        Log.d("toufang", "TapTap onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("toufang", "TapTap onRequestPermissionsResult");
        if(taptap_clientId == null || taptap_clientId.equals("") || taptap_clientId.equals("null") || taptap_clientId.equals("0")){
            return;
        }
    }
}
