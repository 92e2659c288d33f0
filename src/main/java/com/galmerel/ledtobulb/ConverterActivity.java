/*
 * Hosts a three-page light converter whose seek bars drive the page fragments, and adds in-app
 * purchase handling for a "remove_ads" product. onCreate picks the decimal separator, binds the
 * views, installs the pager adapter and then wires the listeners, in that order, because each step
 * uses fields set by the one before. Moving a seek bar converts its progress into lumen or kelvin
 * and pushes the value into the fragment on the matching page, while page changes decide which bar
 * is shown. Billing runs through a lazily created BillingHelper whose callbacks keep
 * PurchaseStore, the removeAdsPurchased flag and the options menu in step.
 */
package com.galmerel.ledtobulb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galmerel.lib.Prefs;
import com.galmerel.lib.billing.BillingException;
import com.galmerel.lib.billing.BillingHelper;
import com.galmerel.lib.billing.IabActivity;
import com.galmerel.lib.billing.IabResult;
import com.galmerel.lib.billing.Inventory;
import com.galmerel.lib.billing.Product;
import com.galmerel.lib.billing.Purchase;
import com.galmerel.lib.billing.PurchaseStore;
import com.galmerel.lib.c.Decimals;
import com.galmerel.lib.ui.PagerFragments;
import com.galmerel.lib.ui.a.AlertDialogs;

import java.util.Locale;

public class ConverterActivity extends IabActivity implements BillingHelper.Callbacks{

    SeekBar lumenSeekBar;

    SeekBar kelvinSeekBar;

    ViewPager viewPager;

    ConverterPagerAdapter pagerAdapter;

    /**
     * Set when a "remove_ads" purchase completes and cleared when it is consumed.
     */
    private boolean removeAdsPurchased;

    /**
     * Stays null until the first purchase or inventory action creates it, so getBillingHelper
     * returns null before then.
     */
    private BillingHelper billingHelper;

    @Override
    protected BillingHelper getBillingHelper() {
        return billingHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.converter);

        Locale loc = Locale.getDefault();

        // Compares against the language's display name, so a German locale gives "deutsch", which
        // contains "de" and selects a comma.
        String lang = loc.getDisplayLanguage().toLowerCase(loc);

        char decimalChar = '.';
        if (lang.contains("de")){
            decimalChar = ',';
        }

        Decimals.setDecimalSeparator(decimalChar);

        initViews();

        setupPagerAdapter();

        setupSeekBarListeners();
    }

    private void initViews() {

        lumenSeekBar = (SeekBar)findViewById(R.id.seekBarLumen);
        kelvinSeekBar = (SeekBar)findViewById(R.id.seekBarKelvin);

        viewPager = (ViewPager)findViewById(R.id.viewPager);

    }

    private void setupPagerAdapter() {

        pagerAdapter = new ConverterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The page-change listener is only registered later in setupSeekBarListeners, so the bar
        // visibility for the starting page has to be set by hand here.
        updateSeekBarVisibility(1);
        viewPager.setCurrentItem(1);

    }

    private void setupSeekBarListeners() {

        SeekBar.OnSeekBarChangeListener kelvinListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KelvinPageFragment fragment = (KelvinPageFragment)PagerFragments.findFragment(ConverterActivity.this, R.id.viewPager, 0);

                if (fragment != null){
                    fragment.showKelvin(progressToKelvin(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        kelvinSeekBar.setOnSeekBarChangeListener(kelvinListener);
        // Called once by hand so the kelvin page shows the bar's initial value without waiting for
        // a user drag.
        kelvinListener.onProgressChanged(kelvinSeekBar, kelvinSeekBar.getProgress(), false);

        SeekBar.OnSeekBarChangeListener lumenListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LumenFragment fragment = (LumenFragment)PagerFragments.findFragment(ConverterActivity.this, R.id.viewPager, 1);
                if (fragment != null){
                    fragment.updateResults(progressToLumen(progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        lumenSeekBar.setOnSeekBarChangeListener(lumenListener);

        // Same initial push for the lumen page, at position 1.
        lumenListener.onProgressChanged(lumenSeekBar, lumenSeekBar.getProgress(), false);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSeekBarVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu, menu);

        // All three purchase-related items are hidden whatever removeAdsPurchased holds, and
        // invalidateOptionsMenu re-runs this method.
        MenuItem item = menu.findItem(R.id.ombtn_remove_ads);
        item.setVisible(false);

        item = menu.findItem(R.id.ombtn_consume_debug);
        item.setVisible(false);

        item = menu.findItem(R.id.ombtn_consume_crash);
        item.setVisible(false);


        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.ombtn_info:
                Intent infoIntent = new Intent(this, PreferencesActivity.class);
                startActivity(infoIntent);
                break;

            case R.id.ombtn_remove_ads:
                startRemoveAdsPurchase();
                break;

            case R.id.ombtn_consume_debug:
                if(billingHelper == null){
                    billingHelper = new BillingHelper(
                            "YOUR_PLAY_LICENSE_KEY", this, this);
                }

                // Request code 24 marks this query so onInventoryReady consumes the "remove_ads"
                // purchase instead of ignoring the result.
                billingHelper.queryInventory(24);
                break;

            case R.id.ombtn_consume_crash:

                throw new RuntimeException("Test Exception");
        }
        return super.onOptionsItemSelected(item);
    }

    private void startRemoveAdsPurchase() {

        if(billingHelper == null){
            billingHelper = new BillingHelper(
                    "YOUR_PLAY_LICENSE_KEY", this, this);
        }

        Product p = new Product("remove_ads", false);
        billingHelper.launchPurchaseFlow(p, null, this, 0);

    }

    @Override
    public void onActionError(int actionId, IabResult actionResult, BillingException billingException, BillingHelper billingHelper, int reqCode) {

        // -1 acts as "no message", so action ids other than 1 (init) and 4 (purchase) show no
        // toast.
        int msgResId = -1;

        switch (actionId){
            case 1:
                msgResId = R.string.iab_init_error;
                break;

            case 4:
                msgResId = R.string.iab_purchase_error;
                break;
        }

        if (msgResId > -1){
            Toast.makeText(this, msgResId, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActionFailed(int actionId, IabResult actionResult, BillingHelper billingHelper, int reqCode) {

    }

    @Override
    public void onInventoryReady(Inventory inventory, BillingHelper billingHelper, int reqCode) {

       // Only inventory results from the request-code-24 query are acted on.
       if (reqCode == 24){

           Purchase purchase = inventory.getPurchase("remove_ads");

           if(purchase != null){
               billingHelper.consume(purchase, 0);
           }
           else{
               Toast.makeText(this, "Purchase was null", Toast.LENGTH_SHORT).show();
           }
       }

    }

    @Override
    public void onPurchaseReady(Purchase purchase, BillingHelper billingHelper, int reqCode) {

        if (purchase != null){
            // Purchases of any other SKU are ignored.
            if (purchase.getSku().equals("remove_ads")){
                PurchaseStore.save("remove_ads");
                removeAdsPurchased = true;
                invalidateOptionsMenu();

                AlertDialogs.showDialog(0, R.string.iab_purchase_success, 0, this);
            }
        }


    }

    @Override
    public void onStart(){
        super.onStart();

        Prefs.incrementPref("activityopencount");

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // The key is stored before the dialog is shown, so the first-start dialog appears once per
        // install, in this activity's private preferences.
        if (!prefs.contains("first_start")){
            prefs.edit().putBoolean("first_start", true).apply();
            AlertDialogs.showDialog(R.string.first_start_title, R.string.first_start_message , 0, this);
        }
    }

    public void setLumenProgress(int lumen){
        if (lumenSeekBar != null){
            lumenSeekBar.setProgress(lumenToProgress(lumen));
        }
    }

    /**
     * Inverse of progressToLumen, rounded up: 800 lumen gives ceil(sqrt(1,600,000)) = ceil(1264.9)
     * = 1265, and 1265 maps back to (int)800.1 = 800.
     */
    public int lumenToProgress(int lumen){
        return (int) Math.ceil(Math.sqrt(lumen / 0.0005));
    }

    /**
     * Quadratic scale that gives finer steps at low output, for example progress 1000 becomes
     * 0.0005 × 1,000,000 = 500 lumen.
     */
    public int progressToLumen(int progress){
        return (int) (0.0005 * Math.pow(progress, 2));
    }

    /**
     * Linear offset, so progress 0 is 1000 K and progress 5500 is 6500 K.
     */
    public int progressToKelvin(int progress){
        return progress + 1000;
    }

    public int getLumen(){

        // Returns 0 when called before initViews has bound the seek bars.
        if(lumenSeekBar != null){
            return progressToLumen(lumenSeekBar.getProgress());
        }
        else{
            return 0;
        }
    }

    public int getKelvin(){
        if(kelvinSeekBar != null){
            return progressToKelvin(kelvinSeekBar.getProgress());
        }
        else{
            return 0;
        }
    }

    /**
     * Page 0 shows only the kelvin bar, page 1 only the lumen bar, and page 2 neither. Other
     * positions leave visibility unchanged.
     */
    public void updateSeekBarVisibility(int pos){
        switch (pos){
            case 0:
                kelvinSeekBar.setVisibility(View.VISIBLE);
                lumenSeekBar.setVisibility(View.GONE);
                break;

            case 1:
                kelvinSeekBar.setVisibility(View.GONE);
                lumenSeekBar.setVisibility(View.VISIBLE);
                break;

            case 2:
                kelvinSeekBar.setVisibility(View.GONE);
                lumenSeekBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onConsumeReady(Purchase purchase, BillingHelper billingHelper, int reqCode) {
        // Removes the stored SKU and resets the flag, reversing what onPurchaseReady recorded.
        PurchaseStore.clear(purchase.getSku());
        removeAdsPurchased = false;
        invalidateOptionsMenu();
        Toast.makeText(this, "Purchase consumed!", Toast.LENGTH_SHORT).show();
    }
}
