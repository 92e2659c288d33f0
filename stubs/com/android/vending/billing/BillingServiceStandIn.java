/*
 * Stand-in for Google Play's in-app billing service (the Play Store's InAppBillingService), which
 * is not available on this machine. It answers unpaid: it owns no purchase, and only a test's own
 * call to ownPurchase gives it one. Its buy intent never pays; the answer to it comes back as an
 * activity result.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private final Context context;
    /** Owned in-app purchases by SKU: {purchase JSON, purchase token, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /**
     * Makes the service own an in-app purchase. Its purchase data is
     * {"productId":sku,"purchaseToken":purchaseToken}, as built by org.json, and it is reported with
     * the given signature.
     */
    public void ownPurchase(String sku, String purchaseToken, String signature) throws JSONException {
        String json = new JSONObject().put("productId", sku).put("purchaseToken", purchaseToken)
                .toString();
        owned.put(sku, new String[] {json, purchaseToken, signature});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) || "subs".equals(type) ? 0 : 3;
    }

    /** Response 7 when the SKU is owned, else a buy intent aimed at the calling app. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
        Intent intent = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage(context.getPackageName());
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** Owned purchases are all in-app, so "subs" gets empty lists. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> dataList = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (Map.Entry<String, String[]> entry : owned.entrySet()) {
                skus.add(entry.getKey());
                dataList.add(entry.getValue()[0]);
                // Signatures are returned just as ownPurchase received them, not made over the
                // data as Play does, so a test decides whether verification passes.
                signatures.add(entry.getValue()[2]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** Removes the owned purchase with that token: 0, or 8 (not owned) when there is none. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Iterator<String[]> purchases = owned.values().iterator();
        while (purchases.hasNext()) {
            if (purchases.next()[1].equals(purchaseToken)) {
                purchases.remove();
                return 0;
            }
        }
        return 8;
    }
}
