package com.channel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the channel's sign-in, billing and game center, which are not here. Sign-in answers
 * an account of this device; billing answers unpaid.
 */
public class ChannelSDK {

    /** Billing's answer. Only test code sets it to true. */
    public static boolean paid = false;

    public static class Account {
        public String id;
        public String token;
        public String regTime;
        /** True on the sign-in that made the account. */
        public boolean created;
    }

    /** Throws, with the reason as its message, when no network is connected. */
    public static Account login(Context context) throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("no network");
        }
        SharedPreferences prefs = context.getSharedPreferences("channel_account", Context.MODE_PRIVATE);
        Account account = new Account();
        account.created = !prefs.contains("id");
        if (account.created) {
            prefs.edit().putString("id", UUID.randomUUID().toString())
                    .putString("reg_time", String.valueOf(System.currentTimeMillis() / 1000)).apply();
        }
        account.id = prefs.getString("id", null);
        account.regTime = prefs.getString("reg_time", null);
        account.token = UUID.randomUUID().toString();
        return account;
    }

    public static boolean pay(Context context, String productId, String orderId, String priceInCent) {
        Log.d("ChannelSDK", "pay " + productId + ", " + orderId + ", " + priceInCent + ": " + (paid ? "paid" : "unpaid"));
        return paid;
    }

    public static void showGameCenter(Context context) {
        Log.d("ChannelSDK", "showGameCenter");
    }

    public static void submitHyData(String eventName, String publicData, String userData, String eventData) {
        Log.d("ChannelSDK", "submitHyData " + eventName + ", " + publicData + ", " + userData + ", " + eventData);
    }
}
