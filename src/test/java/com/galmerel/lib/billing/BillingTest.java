/*
 * Runs the purchase and consume flows against the in-process billing service, through the launched
 * activity's menu, through a BillingHelper whose Callbacks append to calls, and through IabHelper
 * directly. The service never pays, so each purchase is finished by feeding an activity result for
 * request code 62; the data is signed with a freshly generated RSA key, and only an IabHelper set
 * up with that public key accepts it. calls and the purchased_remove_ads pref are the shared state
 * the assertions read, and the Prefs cache is cleared after each test.
 */
package com.galmerel.lib.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;
import com.galmerel.ledtobulb.R;
import com.galmerel.ledtobulb.StartApp;
import com.galmerel.lib.Prefs;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 (remove-ads purchase) and 12 (consume, debug), then BillingHelper's and IabHelper's rules. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Passed where the app's key goes; in signatureCheckedAgainstPublicKey it makes IabHelper
     * reject signatures from the generated key.
     */
    private static final String APP_KEY = "YOUR_PLAY_LICENSE_KEY";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assertions compare the whole list, so both the order and the count of outcomes matter.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each outcome as "callback action response-or-message". */
    private final BillingHelper.Callbacks record = new BillingHelper.Callbacks() {
        public void onInventoryReady(Inventory inventory, BillingHelper source, int requestId) {
            calls.add("inventory " + requestId);
        }
        public void onConsumeReady(Purchase purchase, BillingHelper source, int requestId) {
            calls.add("consumed " + requestId);
        }
        public void onPurchaseReady(Purchase purchase, BillingHelper source, int requestId) {
            calls.add("purchased " + requestId);
        }
        public void onActionFailed(int action, IabResult result, BillingHelper source, int requestId) {
            calls.add("failed " + action + " " + result.getResponse());
        }
        public void onActionError(int action, IabResult result, BillingException ex, BillingHelper source,
                int requestId) {
            // result may be null here, and then the exception's message is recorded, as in "error
            // 2 IAB operation in progress".
            calls.add("error " + action + " " + (result != null ? result.getResponse() : ex.getMessage()));
        }
    };

    @After
    public void forgetPrefs() throws Exception {
        StartApp.forgetPrefs();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The billing menu items are hidden, so clickMenuItem refuses them: select them directly. */
    private static void click(Activity activity, int id) {
        // Goes straight to onOptionsItemSelected; idle then runs the service binding and callbacks
        // the handler posts.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static String json(String sku, String token) throws Exception {
        return new JSONObject().put("productId", sku).put("purchaseToken", token).toString();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // SHA1withRSA over the exact UTF-8 bytes, Base64 without line breaks; any change to the
        // JSON text after signing makes verification fail.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private IabHelper setUpIabHelper(String key) {
        IabHelper iab = new IabHelper(app, key);
        iab.startSetup(result -> calls.add("setup " + result.getResponse()));
        idle();
        // Confirms setup answered 0 and removes that entry so tests start with calls empty.
        assertEquals("setup 0", calls.remove(calls.size() - 1));
        return iab;
    }

    private static Intent purchaseData(String json, String signature) {
        // The extra names a purchase result carries back to onActivityResult.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void removeAdsWithoutServiceThenCancelled() throws Exception {
        Activity activity = StartApp.launch();
        click(activity, R.id.ombtn_remove_ads);
        // No service is bound yet, so the click shows the init error and no buy intent is sent.
        assertEquals(app.getString(R.string.iab_init_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        StartApp.connectBillingStandIn(app);
        click(activity, R.id.ombtn_remove_ads);
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(62, buy.requestCode);
        int toasts = ShadowToast.shownToastCount();
        // A cancel ends the purchase quietly: no new toast and no stored flag.
        shadowOf(activity).callOnActivityResult(62, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(Prefs.getFlag("purchased_remove_ads"));
        // the cancel (-1005, onActionFailed) ended the operation: the next purchase starts
        click(activity, R.id.ombtn_remove_ads);
        assertNotSame(buy, shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void consumeDebug() throws Exception {
        BillingServiceStandIn standIn = StartApp.connectBillingStandIn(app);
        Activity activity = StartApp.launch();
        click(activity, R.id.ombtn_consume_debug);
        assertEquals("Purchase was null", ShadowToast.getTextOfLatestToast());
        // Owning the purchase in the service alone still leaves the app's consume-debug with no
        // purchase.
        standIn.ownPurchase("remove_ads", "token", "YmFk");
        ShadowToast.reset();
        click(activity, R.id.ombtn_consume_debug);
        assertEquals("Purchase was null", ShadowToast.getTextOfLatestToast());

        // The local flag is saved first so the consume below has something to clear.
        PurchaseStore.save("remove_ads");
        BillingHelper helper = ((IabActivity) activity).getBillingHelper();
        helper.consume(new Purchase("inapp", json("remove_ads", "token")), 0);
        idle();
        assertEquals("Purchase consumed!", ShadowToast.getTextOfLatestToast());
        // getBoolean with a default of true returns false, so the flag is stored as false.
        assertFalse(Prefs.getBoolean("purchased_remove_ads", true));
        assertTrue(standIn.getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    @Test
    public void secondOperationRefusedWhileFirstRuns() throws Exception {
        StartApp.connectBillingStandIn(app);
        IabActivity activity = (IabActivity) StartApp.launch();
        BillingHelper helper = new BillingHelper(APP_KEY, record, app);
        helper.launchPurchaseFlow(new Product("remove_ads", false), null, activity, 5);
        idle();
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(62, buy.requestCode);
        // A purchase is still waiting for its result, so the query is refused through
        // onActionError with action 2, and no second buy intent is sent.
        helper.queryInventory(6);
        idle();
        assertEquals(asList("error 2 IAB operation in progress"), calls);
        assertSame(buy, shadowOf(activity).getLastIntentSenderRequest());
        calls.clear();
        // The cancel reaches BillingHelper as onActionFailed with action 4, the purchase action,
        // and response -1005.
        helper.getIabHelper().handleActivityResult(62, Activity.RESULT_CANCELED, null);
        assertEquals(asList("failed 4 -1005"), calls);
    }

    @Test
    public void upgradesOnlyBetweenSubscriptions() throws Exception {
        StartApp.connectBillingStandIn(app);
        IabActivity activity = (IabActivity) StartApp.launch();
        BillingHelper helper = new BillingHelper(APP_KEY, record, app);
        helper.queryInventory(0);
        idle();
        Product inapp = new Product("remove_ads", false), subs = new Product("gold", true);
        // Both mixes of in-app and subscription are refused before any buy intent is made; only
        // subscription to subscription, on the next call, reaches the service.
        helper.launchPurchaseFlow(subs, inapp, activity, 1);
        helper.launchPurchaseFlow(inapp, subs, activity, 2);
        idle();
        String refused = "error 4 Can only up- or downgrade from subscriptions to subscriptions.";
        assertEquals(asList("inventory 0", refused, refused), calls);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        helper.launchPurchaseFlow(subs, new Product("silver", true), activity, 3);
        idle();
        assertEquals(62, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void onlyCancelIsAFailureOtherResultsAreErrors() throws Exception {
        StartApp.connectBillingStandIn(app);
        Activity activity = StartApp.launch();
        Intent badlySigned = purchaseData(json("remove_ads", "token"), sign(keys(), "other data"));
        // A bad signature and missing data both count as errors and toast, unlike the quiet cancel
        // in the first test; the flag stays unset either way.
        for (Intent data : new Intent[] {badlySigned, null}) {
            ShadowToast.reset();
            click(activity, R.id.ombtn_remove_ads);
            shadowOf(activity).callOnActivityResult(62, Activity.RESULT_OK, data);
            idle();
            assertEquals(app.getString(R.string.iab_purchase_error), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(Prefs.getFlag("purchased_remove_ads"));
    }

    @Test
    public void signatureCheckedAgainstPublicKey() throws Exception {
        BillingServiceStandIn standIn = StartApp.connectBillingStandIn(app);
        KeyPair keys = keys();
        standIn.ownPurchase("remove_ads", "t1", sign(keys, json("remove_ads", "t1")));
        // This signature covers t1's data, so it does not match "other"'s own data and the
        // purchase is dropped.
        standIn.ownPurchase("other", "t2", sign(keys, json("remove_ads", "t1"))); // signs other data
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        for (String k : new String[] {key, APP_KEY}) {
            IabHelper iab = setUpIabHelper(k);
            iab.queryInventoryAsync(false, null, null, (result, inventory) -> {
                for (String sku : new String[] {"remove_ads", "other"})
                    if (inventory.getPurchase(sku) != null)
                        calls.add(sku);
                calls.add("|");
            });
            idle();
        }
        // With the generated public key only remove_ads survives; with APP_KEY neither does.
        assertEquals(asList("remove_ads", "|", "|"), calls);
    }

    @Test
    public void oneAsyncOperationAtATime() throws Exception {
        StartApp.connectBillingStandIn(app);
        Activity activity = StartApp.launch();
        KeyPair keys = keys();
        IabHelper iab = setUpIabHelper(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        iab.launchPurchaseFlow(activity, "remove_ads", "inapp", null, 62,
                (result, purchase) -> calls.add(result.getResponse() + " " + purchase.getSku()), "");
        try {
            // The purchase flow is still open, so starting another async operation throws at once
            // instead of queueing.
            iab.queryInventoryAsync(false, null, null, (result, inventory) -> fail());
            fail();
        } catch (AsyncInProgressException expected) {
        }
        String json = json("remove_ads", "token");
        // handleActivityResult returns true for request code 62 and reports the verified purchase
        // synchronously.
        assertTrue(iab.handleActivityResult(62, Activity.RESULT_OK, purchaseData(json, sign(keys, json))));
        assertEquals(asList("0 remove_ads"), calls);
        iab.queryInventoryAsync(false, null, null, (result, inventory) -> calls.add("inventory"));
        Purchase purchase = new Purchase("inapp", json);
        try {
            // The inventory query started above has not run yet, so consume is refused too.
            iab.consumeAsync(purchase, (p, result) -> fail());
            fail();
        } catch (AsyncInProgressException expected) {
        }
        idle();
        iab.consumeAsync(purchase, (p, result) -> calls.add("consume " + result.getResponse()));
        idle();
        // Consume answers 8 because the service never recorded the flow's purchase as owned.
        assertEquals(asList("0 remove_ads", "inventory", "consume 8"), calls);
    }
}
