/*
 * Serialises in-app billing requests so that one query, consume or purchase runs at a time. Each
 * public request claims the busy flag, stores its inputs in fields and wraps its IabHelper call in
 * an Action. That Action runs at once if the IabHelper is set up, or else after a new IabHelper
 * reports to onSetupFinished. The IabHelper result callbacks end the operation by running the
 * Action's cleanup and clearing the flag, and only then report to Callbacks with the stored
 * request id. Action codes are 1 for setup, 2 for inventory, 3 for consume and 4 for purchase.
 */
package com.galmerel.lib.billing;

import android.content.Context;

import com.galmerel.lib.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for Android IAB.
 * Runs one IAB operation at a time and reports its outcome to the callbacks.
 */
public final class BillingHelper implements IabHelper.SetupListener, IabHelper.QueryInventoryListener,
        IabHelper.PurchaseListener, IabHelper.ConsumeListener {
    /**
     * execute starts the asynchronous IabHelper call and may throw to abort it; cleanup clears the
     * fields that execute read, and endOperation calls it on every finish.
     */
    private static interface Action {
        void execute() throws BillingException;
        void cleanup();
    }

    public static interface Callbacks {
        void onInventoryReady(Inventory inventory, BillingHelper source, int requestId);
        void onConsumeReady(Purchase purchase, BillingHelper source, int requestId);
        void onPurchaseReady(Purchase purchase, BillingHelper source, int requestId);

        void onActionFailed(int action, IabResult result, BillingHelper source, int requestId);
        void onActionError(int action, IabResult result, BillingException exception, BillingHelper source,
                                  int requestId);
    }

    private String publicKey;
    private Context context;
    private Callbacks listener;
    private List<Product> inventorySkus;
    private IabHelper helper;
    /**
     * True from a successful beginOperation until endOperation; guarded by this object's monitor.
     */
    private boolean operationInProgress;
    private Purchase consumePurchase;
    /**
     * Set by each public request before startOperation and cleared in endOperation, so runAction
     * and endOperation expect it non-null.
     */
    private Action pendingAction;
    private Product purchaseSku;
    private Product oldSku;
    private IabActivity activity;
    /**
     * Id of the running request, set in startOperation and echoed by every finish method.
     */
    private int requestId;

    /**
     * When setup has to run first, the Action waits for onSetupFinished instead of running here.
     */
    private void startOperation(int action, int requestId) {
        this.requestId = requestId;
        if(!ensureHelperReady())
            runAction(action);
    }

    /**
     * Runs before an operation sets its fields, so that a refused one leaves the running one as
     * it is.
     */
    private synchronized boolean beginOperation(int action, int requestId) {
        // The refusal is reported to onActionError with the caller's request id, not the stored id
        // of the running request.
        if(operationInProgress) {
            if(listener != null)
                listener.onActionError(action, null, new BillingException("IAB operation in progress"), this, requestId);
            return false;
        }
        operationInProgress = true;
        return true;
    }

    private synchronized void runAction(int action) {
        try {
            Logger.logInfo("Executing IabAction " + action);
            pendingAction.execute();
        } catch (BillingException bre) {
            // A BillingException from execute ends the operation with a null IabResult and the
            // exception attached.
            finishWithError(action, null, bre);
        }
    }

    private synchronized void finishWithResult(int action, IabResult result) {
        // The operation ends before the listener is called, so a callback may start the next
        // request without being refused as busy.
        endOperation(action, false, this.requestId);
        if(listener != null)
            listener.onActionFailed(action, result, this, this.requestId);
    }

    private synchronized void finishWithError(int action, IabResult result, BillingException ex) {
        endOperation(action, false, this.requestId);
        if(listener != null)
            listener.onActionError(action, result, ex, this, this.requestId);
    }

    private synchronized void endOperation(int action, boolean success, int requestId) {
        Logger.logInfo("IabAction operationEnded: " + action + " success: " +
                (success ? "true" : "false") + " requestId: " +
                requestId);
        // Cleanup must run before pendingAction is cleared, since it is reached through that
        // field.
        pendingAction.cleanup();
        pendingAction = null;
        operationInProgress = false;
    }

    /** Launch a flow to buy the specified product. Client should wait until the the listener
     * specified in the constructor are called.
     * */
    public final synchronized void launchPurchaseFlow(Product sku, Product oldSku,
            IabActivity activity, int requestId) {
        Logger.logInfo("IabAction launchPurchaseFlow (4)");
        if(!beginOperation(4, requestId))
            return;
        this.purchaseSku = sku;
        this.oldSku = oldSku;
        this.activity = activity;
        this.pendingAction = new Action() {
            @Override
            public void execute() throws BillingException {
                BillingHelper.this.launchPurchaseAsync();
            }

            @Override
            public void cleanup() {
                BillingHelper.this.purchaseSku = null;
                BillingHelper.this.oldSku = null;
                BillingHelper.this.activity = null;
            }
        };
        startOperation(4, requestId);
    }

    /**
     * Consume the specified purchase. Client should wait until the listened specified in the
     * constructor are called.
     * @param purchase
     * @param requestId
     */
    public final synchronized void consume(Purchase purchase, int requestId) {
        Logger.logInfo("IabAction consume (3)");
        if(!beginOperation(3, requestId))
            return;
        this.consumePurchase = purchase;
        this.pendingAction = new Action() {
            @Override
            public void execute() throws BillingException {
                BillingHelper.this.consumeAsync();
            }

            @Override
            public void cleanup() {
                BillingHelper.this.consumePurchase = null;
            }
        };
        startOperation(3, requestId);
    }

    /**
     * Query the SKU inventory. This will update the listened with a call to onInventoryReady.
     * @param requestId Request id to match with callback and also attach to callbacks.
     */
    public final void queryInventory(int requestId) {
        // The cast selects the list overload; with null skus both sku lists sent to IabHelper are
        // empty.
        this.queryInventory((List<Product>) null, requestId);
    }

    /**
     * Query the SKU inventory. This will update the listened with a call to onInventoryReady.
     * @param skus SKUs to query and include in inventory.
     * @param requestId Request id to match with callback and also attach to callbacks.
     */
    public final synchronized void queryInventory(List<Product> skus, int requestId) {
        Logger.logInfo("IabAction queryInventory (2)");
        if(!beginOperation(2, requestId))
            return;
        this.inventorySkus = skus;
        this.pendingAction = new Action() {
            @Override
            public void execute() throws BillingException {
                BillingHelper.this.queryInventoryAsync();
            }

            @Override
            public void cleanup() {
                BillingHelper.this.inventorySkus = null;
            }
        };
        startOperation(2, requestId);
    }

    private void consumeAsync() throws BillingException {
        try {
            this.helper.consumeAsync(this.consumePurchase, this);
        } catch (AsyncInProgressException ex) {
            throw new BillingException("IAB async in progress.", ex);
        }
    }

    private void launchPurchaseAsync() throws BillingException {
        // For example, an old sku of type "subs" and a new one of type "inapp" throws here, and
        // runAction reports it through onActionError.
        if(this.oldSku != null) {
            // downgrades and upgrades are only allowed with subscriptions
            if(!this.oldSku.getType().equals("subs") ||
                    !this.purchaseSku.getType().equals("subs"))
                throw new BillingException(
                        "Can only up- or downgrade from subscriptions to subscriptions.");
        }
        try {
            // Request code 62 must match the one IabActivity checks before forwarding activity
            // results to this IabHelper.
            this.helper.launchPurchaseFlow(this.activity, this.purchaseSku.getSku(), this.purchaseSku.getType(),
                    null, 62, this, "");
        } catch (AsyncInProgressException ex) {
            throw new BillingException("IAB async in progress.", ex);
        }
    }

    private void queryInventoryAsync() throws BillingException {
        List<String> inAppSkus = new ArrayList<>();
        List<String> subscriptionSkus = new ArrayList<>();
        if(this.inventorySkus != null) {
            for(Product sku : this.inventorySkus) {
                // Products of any type other than "subs" or "inapp" are left out of the query.
                if(sku.getType().equals("subs")) {
                    subscriptionSkus.add(sku.getSku());
                } else if(sku.getType().equals("inapp")) {
                    inAppSkus.add(sku.getSku());
                }
            }
        }
        try {
            this.helper.queryInventoryAsync(true, inAppSkus, subscriptionSkus, this);
        } catch (AsyncInProgressException ex) {
            throw new BillingException("IAB async in progress.", ex);
        }
    }

    private void setUp(IabHelper helper, String publicKey, Callbacks listener, Context context) {
        this.helper = helper;
        this.publicKey = publicKey;
        this.context = context;
        this.listener = listener;
    }

    public BillingHelper(String publicKey, Callbacks listener, Context context) {
        // The IabHelper is created lazily by ensureHelperReady on the first request.
        setUp(null, publicKey, listener, context);
    }

    /**
     * Package-private so that IabActivity can forward purchase results to the current IabHelper.
     */
    IabHelper getIabHelper() {
        return this.helper;
    }

    private synchronized void finishQueryInventory(Inventory inventory) {
        endOperation(2, true, this.requestId);
        if(listener != null)
            listener.onInventoryReady(inventory, this, this.requestId);
    }

    private synchronized void finishConsume(Purchase purchase) {
        endOperation(3, true, this.requestId);
        if(this.listener != null)
            listener.onConsumeReady(purchase, this, this.requestId);
    }

    private synchronized void finishPurchase(Purchase purchase) {
        endOperation(4, true, this.requestId);
        if(this.listener != null)
            listener.onPurchaseReady(purchase, this, this.requestId);
    }

    /**
     * Creates the IabHelper and starts its setup unless it is already set up.
     * Returns true if setup was started.
     */
    private boolean ensureHelperReady() {
        // A helper whose setup has not completed, such as after a failed setup, is replaced by a
        // new one and set up again.
        if(this.helper != null && this.helper.isSetupDone()) {
            // already set up
            return false;
        } else {
            Logger.logInfo("Setting up IabHelper for IabAction");
            this.helper = new IabHelper(this.context, this.publicKey);
            this.helper.startSetup(this);
            return true;
        }
    }

    @Override
    public final void onSetupFinished(IabResult result) {
        if(result.isSuccess()) {
            // The pending Action runs under code 1 here, so an exception thrown by its execute
            // after a fresh setup is reported with action 1 rather than its own code.
            runAction(1);
        } else {
            // A failed setup ends the pending request through onActionError with code 1 and no
            // exception.
            finishWithError(1, result, null);
        }
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // A successful result without an inventory is still treated as an error.
        if(result.isSuccess() && inventory != null)
            finishQueryInventory(inventory);
        else
            finishWithError(2, result, null);
    }

    @Override
    public final void onPurchaseFinished(IabResult result, Purchase purchase) {
        if(result.isSuccess() && purchase != null) {
            finishPurchase(purchase);
        } else if(!result.isSuccess() && result.getResponse() == -1005) {
            finishWithResult(4, result);
        } else {
            finishWithError(4, result, null);
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if(result.isSuccess() && purchase != null) {
            finishConsume(purchase);
        } else {
            finishWithError(3, result, null);
        }
    }
}
