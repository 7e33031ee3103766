package com.taptap.sdk.core;

import org.json.JSONObject;

/** Stand-in for TapTap's SDK, which is not served here: one purchase to report. */
public class TapTapPurchasedEvent {

    public final String orderId;
    public final String productName;
    public final double amount;
    public final String currency;
    public final String paymentMethod;
    public final JSONObject properties;

    public TapTapPurchasedEvent(String orderId, String productName, double amount, String currency, String paymentMethod, JSONObject properties) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.paymentMethod = paymentMethod;
        this.properties = properties;
    }
}
