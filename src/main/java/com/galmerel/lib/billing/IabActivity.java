package com.galmerel.lib.billing;

import android.content.Intent;

/**
 * Base class for activities that host a BillingHelper object.
 */
public abstract class IabActivity extends android.support.v7.app.AppCompatActivity {
    protected abstract BillingHelper getBillingHelper();

    /**
     * Results for request 62 never reach super. They are dropped when there is no billing helper
     * or IabHelper yet, and otherwise forwarded to the IabHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 62 is the request code used when launching the purchase flow
        if (requestCode == 62) {
            BillingHelper billingHelper = getBillingHelper();
            if(billingHelper == null)
                return;
            IabHelper iabHelper = billingHelper.getIabHelper();
            if(iabHelper == null)
                return;
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
