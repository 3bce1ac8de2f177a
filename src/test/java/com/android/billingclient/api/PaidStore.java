package com.android.billingclient.api;

import org.cocos2dx.javascript.GooglePlayManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

// Tests only: the store's part of a paid purchase, which the unpaid stand-in never plays.
public class PaidStore {
    private static BillingClient client() throws Exception {
        Field field = GooglePlayManager.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        return (BillingClient) field.get(GooglePlayManager.getInstance());
    }

    // the purchases the account owns
    public static List<Purchase> owned() throws Exception {
        return client().owned;
    }

    // a billing flow for this product was paid
    public static void pay(String product, String token) throws Exception {
        Purchase purchase = new Purchase(product, token);
        owned().add(purchase);
        client().listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
    }

    public static void own(String product, String token) throws Exception {
        owned().add(new Purchase(product, token));
    }
}
