/*
 * Launches the app as Android would under Robolectric and prints its pager titles and the rows of
 * page 1, and also serves the other tests with three helpers. connectBillingStandIn maps the
 * billing bind intent onto an in-process service; a bind made before this call finds nothing, as
 * BillingTest's first remove-ads click shows. launch resolves the launcher activity through the
 * package manager, starts it and drains the main looper. forgetPrefs clears Prefs' static cache
 * and is called from every test class's @After.
 */
package com.galmerel.ledtobulb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.galmerel.lib.Prefs;
import com.galmerel.lib.ui.PagerFragments;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app under Robolectric as Android starts it (README: mvn test -Dtest=StartApp).
 * Not named *Test, so the plain test run leaves it out. Prints the converter's first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Connects the Play billing stand-in (stubs/) to the billing service intent, as Android binds the real one. */
    public static BillingServiceStandIn connectBillingStandIn(Application app) {
        BillingServiceStandIn standIn = new BillingServiceStandIn(app);
        // This action and package must equal the intent the billing code binds with, since
        // Robolectric hands the service only to a bindService whose intent matches this one.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                standIn);
        return standIn;
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER, found through the package manager. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when the manifest has no MAIN/LAUNCHER activity,
        // so a manifest without one fails here with a NullPointerException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, as a
        // real launch does.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted to the main thread, such as fragment transactions, so the pages exist
        // before callers look at them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Prefs caches the first application's SharedPreferences in a static field, which outlives
     * Robolectric's per-test application: tests call this after each test.
     */
    public static void forgetPrefs() throws Exception {
        // Found by name, so renaming the static field in Prefs makes this throw
        // NoSuchFieldException in every test's @After.
        Field prefs = Prefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Static field, so the target object is null.
        prefs.set(null, null);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectBillingStandIn(app);
        Activity activity = launch();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The current page's title is wrapped in brackets, giving output like "Pages: a [b]
            // c".
            pages.append(i == pager.getCurrentItem() ? " [" : " ").append(pager.getAdapter().getPageTitle(i))
                    .append(i == pager.getCurrentItem() ? "]" : "");
        }
        System.out.println("Pages:" + pages);
        // The page at position 1 must already have a view; if its fragment was never created,
        // getView is null and the next line throws.
        View page = PagerFragments.findFragment((android.support.v4.app.FragmentActivity) activity, R.id.viewPager, 1).getView();
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.lumenElementWrapper);
        // Each child row contributes its title and its result text, one line per row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.textViewTitle)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textViewResult)).getText());
        }
    }
}
