/*
 * Connects the app to the Play billing service and runs four kinds of work over that binding:
 * setup, reading owned items, buying, and consuming. startSetup must succeed first, because every
 * later call uses the service field directly. The query and consume operations call the service at
 * once on the caller's thread, then post the listener through deliver. The purchase flow is split
 * in two: launchPurchaseFlow keeps the request code, item type and listener in fields, and
 * handleActivityResult reads them back when the buy screen returns. The startAsync and endAsync
 * pair guards all of this with one flag, and every purchase that is returned or stored has first
 * passed verify against the public key.
 */
package com.galmerel.lib.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3). One async operation runs at a
 * time. The service is called on the calling thread, and the listeners are called later through
 * the main looper, except for setup and purchase results, which already arrive on the main thread.
 */
public class IabHelper {
    public static interface SetupListener {
        void onSetupFinished(IabResult result);
    }

    public static interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static interface PurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final int API_VERSION = 3;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String UNAVAILABLE = "Billing service unavailable on device.";

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so deliver and a failed setup call their listeners on the main
     * thread whatever thread started the work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected and again after a disconnect; the operations below call it
     * without a null check.
     */
    private IInAppBillingService service;
    private boolean setupDone;
    /**
     * Read and written only inside the synchronized startAsync and endAsync, so the check and the
     * set happen as one step.
     */
    private boolean asyncInProgress;
    /**
     * Together with the next two fields, this holds the running purchase flow between
     * launchPurchaseFlow and handleActivityResult; a non-null purchaseListener marks a flow that
     * is waiting for its result.
     */
    private int purchaseRequestCode;
    private String purchaseItemType;
    private PurchaseListener purchaseListener;

    /**
     * The application context is kept, since the service binding outlives the calling activity.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    /**
     * Binds the Play billing service. The listener gets response 3 when the service is missing,
     * or the service's answer when it does not support in-app billing.
     */
    public void startSetup(final SetupListener listener) {
        // The system calls these callbacks on the main thread, so the setup listener is called
        // directly here and not posted.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IabResult result;
                try {
                    connect(binder);
                    // Set only after connect returned without throwing, so it means both that the
                    // binding succeeded and that in-app billing is supported.
                    setupDone = true;
                    result = new IabResult(0, "Setup successful.");
                } catch (IabResultException ex) {
                    result = ex.getResult();
                }
                // If the system restarts the service, onServiceConnected runs again, so this
                // listener can be called more than once for a single startSetup.
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears the service and the setup flag, so isSetupDone reports false until the
                // service connects again.
                service = null;
                setupDone = false;
            }
        };
        // The package is set so the intent is explicit; Android 5 and later reject bindService
        // with an implicit service intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // False means no service matched. The failure is posted rather than called inline, so the
        // listener always runs after startSetup has returned.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSetupFinished(new IabResult(3, UNAVAILABLE));
                }
            });
        }
    }

    private void connect(IBinder binder) throws IabResultException {
        // Returns null only for a null binder, which is reported as response 3, the same as a
        // missing service.
        service = IInAppBillingService.Stub.asInterface(binder);
        if (service == null)
            throw new IabResultException(3, UNAVAILABLE);
        int response;
        try {
            // Only the "inapp" type is checked; subscription support is never queried here.
            response = service.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
        } catch (RemoteException ex) {
            throw new IabResultException(-1001, "RemoteException while setting up in-app billing.", ex);
        }
        // The service's own code is passed through unchanged. For example, 3 from Play reaches the
        // listener as response 3.
        if (response != 0)
            throw new IabResultException(response, "Error checking for billing v3 support.");
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Reads the owned in-app purchases. Purchases whose signature fails the check against the
     * public key are left out. On failure the listener gets a null inventory.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryListener listener) throws AsyncInProgressException {
        // No caller reads SKU details, so querySkuDetails and the SKU lists are ignored.
        startAsync("queryInventory");
        IabResult result;
        // Filled as purchases are read, then replaced with null if any step fails, so a listener
        // never sees a partial inventory.
        Inventory inventory = new Inventory();
        try {
            // Only "inapp" items are read, so every Purchase in the inventory has item type
            // "inapp".
            queryPurchases(inventory, "inapp");
            result = new IabResult(0, "Inventory refresh successful.");
        } catch (IabResultException ex) {
            result = ex.getResult();
            inventory = null;
        }
        final IabResult finalResult = result;
        final Inventory finalInventory = inventory;
        // deliver ends the async operation before calling the listener, so the listener can start
        // another operation at once.
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(finalResult, finalInventory);
            }
        });
    }

    private void queryPurchases(Inventory inventory, String itemType) throws IabResultException {
        Bundle owned;
        try {
            // The null continuation token asks for the list from its start; the result is read as
            // one bundle.
            owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        } catch (RemoteException ex) {
            throw new IabResultException(-1001, "Remote exception while refreshing inventory.", ex);
        }
        // A missing RESPONSE_CODE reads as 0 and so counts as success.
        int response = responseCode(owned);
        if (response != 0)
            throw new IabResultException(response, "Error refreshing inventory (querying owned items).");
        List<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // All three lists are required, even though the SKU list is not read after this point;
        // each SKU comes from the purchase JSON.
        if (skus == null || dataList == null || signatures == null)
            throw new IabResultException(-1002, "Bad response: owned items lists missing.");
        // The data and signature lists are parallel, so index i in one matches index i in the
        // other.
        for (int i = 0; i < dataList.size(); i++) {
            // A purchase with a bad signature is skipped without failing the query, so the
            // inventory simply lacks that SKU.
            if (!verify(dataList.get(i), signatures.get(i)))
                continue;
            try {
                // Only purchases that passed verification are parsed. One that verifies but has
                // bad JSON fails the whole query with -1002.
                inventory.addPurchase(new Purchase(itemType, dataList.get(i)));
            } catch (JSONException ex) {
                throw new IabResultException(-1002, "Bad purchase data.", ex);
            }
        }
    }

    /**
     * Starts Google Play's buy screen for the SKU. The result arrives through
     * handleActivityResult; a failure to start goes to the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
            int requestCode, final PurchaseListener listener, String extraData)
            throws AsyncInProgressException {
        // oldSkus is only for subscription up- and downgrades, which the app does not offer.
        startAsync("launchPurchaseFlow");
        // Stored before the buy screen starts, because the result can arrive only after this
        // method returns. The request code must not be used for anything else in the activity.
        purchaseRequestCode = requestCode;
        purchaseItemType = itemType;
        purchaseListener = listener;
        try {
            startBuyIntent(act, sku, itemType, requestCode, extraData);
        } catch (final IabResultException ex) {
            // Cleared so handleActivityResult ignores any later result with this request code.
            // deliver then ends the async operation before the listener runs.
            purchaseListener = null;
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseFinished(ex.getResult(), null);
                }
            });
        }
    }

    private void startBuyIntent(Activity act, String sku, String itemType, int requestCode,
            String extraData) throws IabResultException {
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    itemType, extraData);
            int response = responseCode(buyIntentBundle);
            if (response != 0)
                throw new IabResultException(response, "Unable to buy item.");
            // Play returns the buy screen as a PendingIntent under BUY_INTENT. Its IntentSender is
            // started for a result, so the outcome comes to the activity's onActivityResult.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // An empty fill-in intent and zero flags leave Play's intent unchanged.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                    0, 0, 0);
        } catch (IntentSender.SendIntentException ex) {
            throw new IabResultException(-1004, "Failed to send intent.", ex);
        } catch (RemoteException ex) {
            throw new IabResultException(-1001, "Remote exception while starting purchase flow.", ex);
        }
    }

    /**
     * Returns false when requestCode is not the one of the running purchase flow. Otherwise ends
     * the purchase flow and calls its listener directly.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle other request codes itself. It does the same when
        // no flow is waiting, for example after a failed launch.
        if (purchaseListener == null || requestCode != purchaseRequestCode)
            return false;
        Purchase purchase = null;
        IabResult result;
        try {
            purchase = readPurchase(resultCode, data);
            result = new IabResult(0, "Success");
        } catch (IabResultException ex) {
            result = ex.getResult();
        }
        // The listener is taken out of the field and the async flag cleared before the call, so
        // the listener can start, for example, consumeAsync without an AsyncInProgressException.
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        endAsync();
        // Called directly, not through deliver, because onActivityResult already runs on the main
        // thread.
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    private Purchase readPurchase(int resultCode, Intent data) throws IabResultException {
        // Checked before the null data check, so a Back press that returns no data is reported as
        // -1005 and not -1002.
        if (resultCode == Activity.RESULT_CANCELED)
            throw new IabResultException(-1005, "User canceled.");
        if (data == null)
            throw new IabResultException(-1002, "Null data in IAB activity result.");
        // Play's own error, such as 7 when the item is already owned, takes priority over the
        // result code checks that follow.
        int response = responseCode(data.getExtras());
        if (response != 0)
            throw new IabResultException(response, "Problem purchasing item.");
        // Reached only when resultCode is neither OK nor CANCELED and Play reported 0; that case
        // becomes -1006.
        if (resultCode != Activity.RESULT_OK)
            throw new IabResultException(-1006, "Unknown purchase response.");
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (json == null || signature == null)
            throw new IabResultException(-1008, "IAB returned null purchase data or signature.");
        Purchase purchase;
        try {
            // Uses the item type stored by launchPurchaseFlow, since the result intent does not
            // carry it.
            purchase = new Purchase(purchaseItemType, json);
        } catch (JSONException ex) {
            throw new IabResultException(-1002, "Failed to parse purchase data.", ex);
        }
        // Parsing runs before this check, so malformed JSON reports -1002 even when the signature
        // is also wrong.
        if (!verify(json, signature))
            throw new IabResultException(-1003, "Signature verification failed");
        return purchase;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener)
            throws AsyncInProgressException {
        startAsync("consume");
        IabResult result;
        try {
            consume(purchase);
            result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
        } catch (IabResultException ex) {
            result = ex.getResult();
        }
        final IabResult finalResult = result;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, finalResult);
            }
        });
    }

    private void consume(Purchase purchase) throws IabResultException {
        // Consuming is refused for subscriptions before any service call. Purchases read by
        // queryInventoryAsync are always "inapp", so they pass this check.
        if ("subs".equals(purchase.getItemType()))
            throw new IabResultException(-1010, "Subscriptions can't be consumed.");
        int response;
        try {
            // The purchase token from the purchase JSON identifies the purchase to Play.
            response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
        } catch (RemoteException ex) {
            throw new IabResultException(-1001, "Remote exception while consuming.", ex);
        }
        // Play's nonzero code is passed on, so the listener can tell one failure from another by
        // code.
        if (response != 0)
            throw new IabResultException(response, "Error consuming sku " + purchase.getSku());
    }

    /**
     * A missing RESPONSE_CODE means success. Play sends it as an Integer or a Long.
     */
    private static int responseCode(Bundle bundle) {
        // A null bundle counts the same as a missing key. For example, a Long 7 becomes 7 through
        // Number.intValue, and a missing key becomes 0.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        return code == null ? 0 : ((Number) code).intValue();
    }

    /**
     * Checks the SHA1withRSA signature of signedData against the public key. Any error, or a
     * missing key or signature, counts as a failed check.
     */
    private boolean verify(String signedData, String signature) {
        if (publicKey == null || signature == null)
            return false;
        try {
            // The key is decoded from Base64 and rebuilt on every call. It must be an X.509
            // SubjectPublicKeyInfo encoding of an RSA key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            // The JSON is signed exactly as received, so its UTF-8 bytes are checked as they are.
            // Any reformatting of the string would make the check fail.
            check.update(signedData.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception ex) {
            // Bad Base64, a bad key, or an unknown algorithm all end here as a failed check and
            // not as an exception.
            return false;
        }
    }

    private synchronized void startAsync(String operation) throws AsyncInProgressException {
        // A second start while the flag is set throws, naming the operation. For example, "Can't
        // start consume: another async operation is in progress."
        if (asyncInProgress)
            throw new AsyncInProgressException("Can't start " + operation
                    + ": another async operation is in progress.");
        asyncInProgress = true;
    }

    private synchronized void endAsync() {
        asyncInProgress = false;
    }

    /**
     * Posts the listener call to the main looper. The async operation ends just before it runs,
     * so the listener may start the next one.
     */
    private void deliver(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared here, just before the callback, rather than when the service call
                // returned; that keeps the operation marked busy until its listener has been
                // called.
                endAsync();
                callback.run();
            }
        });
    }
}
