/*
 * Lists the calls a media receives: two init steps, account and role events, purchases, and the
 * activity's lifecycle and permission results. Account, role and purchase calls take the signed-in
 * user id right after the context. Only initTouFangSDK, register and roleLogin answer, through a
 * FilterCallBack. CustomActivity runs the application-level init before initTouFangSDK.
 */
package com.gartavia.toufang;

import android.content.Context;

/** A TouFang (ad attribution) media that the game reports its events to. */
public interface IMedia {

    void initTouFangSDKInApplication(Context appContext);

    void initTouFangSDK(Context appContext, FilterCallBack callback);

    void register(Context appContext, String userid, FilterCallBack callback);

    void login(Context appContext, String userid);

    void roleCreate(Context appContext, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel);

    void roleLogin(Context appContext, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel, FilterCallBack callback);

    void roleLevelup(Context appContext, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel);

    /**
     * price is a decimal string. CustomActivity passes it in yuan, for example "6.5".
     */
    void pay(Context appContext, String userid, String productName, String productId, String price, String orderSerialNo);

    void onPause(Context appContext);

    void onResume(Context appContext);

    void onDestroy(Context appContext);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
