/*
 * Calls the shared library directly under Robolectric: hashing, decimal and date formatting, Prefs
 * counters, the bookkeeping CoreApplication.onCreate does at each start, Logger output, dp to px
 * conversion, the alert dialog, FontFitTextView's fitting and WebViewActivity's loading. Decimals'
 * separator and the Prefs cache are static and would outlive a test, so tearDown restores both.
 * The onCreate tests rely on the application having already run onCreate once when Robolectric
 * created it, which is why a single extra call makes the counts 2.
 */
package com.galmerel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galmerel.ledtobulb.R;
import com.galmerel.ledtobulb.StartApp;
import com.galmerel.lib.b.Hashes;
import com.galmerel.lib.c.DateFormats;
import com.galmerel.lib.c.Decimals;
import com.galmerel.lib.ui.ResourceIds;
import com.galmerel.lib.ui.Units;
import com.galmerel.lib.ui.a.AlertDialogs;
import com.galmerel.lib.ui.activities.WebViewActivity;
import com.galmerel.lib.ui.views.FontFitTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.GregorianCalendar;

/** The library's own calls, as their code and comments say. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @After
    public void tearDown() throws Exception {
        StartApp.forgetPrefs();
        // Puts back ',' so a test that sets '.' does not change what later tests format.
        Decimals.setDecimalSeparator(',');
    }

    @Test
    public void hashesGiveLowercaseHexOrNull() {
        // The one-argument overload uses SHA-256; the expected value is the standard test vector
        // for "abc", and the second argument picks any other algorithm by name.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hashes.hash("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hashes.hash("abc", "MD5"));
        assertNull(Hashes.hash(null));
        // An unknown algorithm name gives null rather than an exception, as does null input.
        assertNull(Hashes.hash("abc", "NO-SUCH-DIGEST"));
    }

    @Test
    public void decimalsShrinkWithSizeAndTrimZeros() {
        Decimals.setDecimalSeparator('.');
        // About three significant digits are kept: 149.6 rounds to 150, 12.34 to 12.3 and 0.1234
        // to 0.123.
        assertEquals("150", Decimals.format(new BigDecimal("149.6")));
        assertEquals("12.3", Decimals.format(new BigDecimal("12.34")));
        assertEquals("1.23", Decimals.format(new BigDecimal("1.234")));
        assertEquals("0.123", Decimals.format(new BigDecimal("0.1234")));
        // With an explicit scale of 1, -10.25 becomes -10.3, so the halfway case rounds away from
        // zero.
        assertEquals("-10.3", Decimals.format(new BigDecimal("-10.25"), 1));
        assertEquals("1.5", Decimals.format(new BigDecimal("1.500")));
        // Trailing zeros are trimmed and a separator left with nothing after it goes too, while
        // 100 keeps its integer zeros.
        assertEquals("2", Decimals.format(new BigDecimal("2.000")));
        assertEquals("100", Decimals.format(new BigDecimal("100")));
    }

    @Test
    public void decimalSeparatorIsCheckedAndApplied() {
        Decimals.setDecimalSeparator(',');
        assertEquals("10,2", Decimals.format(new BigDecimal("10.2")));
        try {
            // ';' is refused with LibraryException, and the check below shows the ',' set before
            // it stays in force.
            Decimals.setDecimalSeparator(';');
            fail();
        } catch (LibraryException expected) {
        }
        assertEquals("10,2", Decimals.format(new BigDecimal("10.2")));
    }

    @Test
    public void datesUseTheLibraryFormat() {
        // Pattern is year.month.day hour:minute:second with a 24-hour clock; the calendar uses the
        // default time zone, so local time goes in and comes out.
        assertEquals("2024.01.02 13:04:05", DateFormats.format(new GregorianCalendar(2024, 0, 2, 13, 4, 5).getTime()));
    }

    @Test
    public void prefsCountAndDefault() {
        // A missing counter starts at 0, and each call returns the value after incrementing.
        assertEquals(1, Prefs.incrementPref("opens"));
        assertEquals(2, Prefs.incrementPref("opens"));
        assertEquals("x", Prefs.getStringOrDefault("missing", "x"));
        Prefs.setDate("when", new GregorianCalendar(2024, 0, 2, 13, 4, 5).getTime());
        // setDate stores the date as a string in the same format DateFormats uses.
        assertEquals("2024.01.02 13:04:05", Prefs.getString("when"));
    }

    @Test
    public void uuidIsMadeOnceAndVersionCodeComesFromTheManifest() {
        String uuid = CoreApplication.getUuid();
        // 36 characters is the hyphenated UUID text form; the same value is returned again and
        // kept in Prefs under "uuid".
        assertEquals(36, uuid.length());
        assertEquals(uuid, CoreApplication.getUuid());
        assertEquals(uuid, Prefs.getString("uuid"));
        CoreApplication app = CoreApplication.getInstance();
        // 16 is the versionCode declared in the manifest Robolectric loads.
        assertEquals(16, app.getVersionCode());
    }

    @Test
    public void aLaterStartOfTheSameVersionOnlyCounts() {
        String firstRun = Prefs.getString("firstrundate");
        Prefs.setString("lastupdatedate", "old");
        // Same version as the start Robolectric already made, so only runcount and the per-version
        // runcount16 grow, to 2; the first-run and last-update dates are left alone.
        CoreApplication.getInstance().onCreate();
        assertEquals(2, Prefs.getInt("runcount"));
        assertEquals(2, Prefs.getInt("runcount16"));
        assertEquals("old", Prefs.getString("lastupdatedate"));
        assertEquals(firstRun, Prefs.getString("firstrundate"));
    }

    @Test
    public void versionChangeIsRecorded() {
        // A stored last version of 15 differs from 16, so onCreate saves 16 and writes a fresh
        // lastupdatedate.
        Prefs.setInt("versioncode_laststart", 15);
        Prefs.setString("lastupdatedate", "old");
        CoreApplication.getInstance().onCreate();
        assertEquals(16, Prefs.getInt("versioncode_laststart"));
        assertTrue(!"old".equals(Prefs.getString("lastupdatedate")));
    }

    /** Logger has no setters for its flags. */
    private static void setLoggerFlags(boolean on) throws Exception {
        // Both flags are static booleans, so they are set on the class with a null target.
        for (String name : new String[] {"debugEnabled", "locationEnabled"}) {
            Field field = Logger.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, on);
        }
    }

    @Test
    public void loggerDescribesTheCauseChainAndTheCaller() throws Exception {
        setLoggerFlags(true);
        try {
            Logger.logError(new IllegalStateException("x", new IOException("y")));
        } finally {
            // Switched off again in finally so later tests log nothing extra, even when logError
            // throws.
            setLoggerFlags(false);
        }
        // Two entries go to this tag: first the error with its cause chain, then the caller's
        // location.
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("examplevendor").get(0);
        assertEquals(Log.ERROR, error.type);
        assertEquals("Exception: class java.lang.IllegalStateException: x (cause: java.io.IOException: y)", error.msg);
        String location = ShadowLog.getLogsForTag("examplevendor").get(1).msg;
        // The location starts with the calling class and method, then a stack listing that
        // includes Logger.getCallerLocation itself.
        assertTrue(location.startsWith("Location: com.galmerel.lib.LibraryTest.loggerDescribesTheCauseChainAndTheCaller: #"));
        assertTrue(location.contains("\ncom.galmerel.lib.Logger.getCallerLocation("));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void unitsTruncateDpToPx() {
        // hdpi has density 1.5, so 3 dp is 4.5 px and the fraction is dropped, giving 4.
        assertEquals(4, Units.dpToPx(3));
    }

    @Test
    public void alertDialogOkDismissesThenCallsTheListener() {
        // One-element array so the anonymous listener can write a result the test reads
        // afterwards.
        final boolean[] called = new boolean[1];
        AlertDialog dialog = AlertDialogs.showDialog("T", null, 0, RuntimeEnvironment.getApplication(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Passes only if the dialog is already dismissed when the listener runs
                        // and the click comes from the neutral button, which carries the OK text.
                        called[0] = !((AlertDialog) d).isShowing() && which == DialogInterface.BUTTON_NEUTRAL;
                    }
                });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_dialog_ok),
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs main-looper work queued by the click before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(called[0]);
    }

    private static String fitText(int fitMode) {
        FontFitTextView view = new FontFitTextView(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.setFitMode(fitMode);
        // 20 px wide is far too narrow for the text, so any fitting mode has to act.
        view.layout(0, 0, 20, 50);
        view.setText("Flux: a long lamp name");
        return view.getText().toString();
    }

    @Test
    public void fontFitBreaksAtColonsOnlyWhenItsModeAsks() {
        assertEquals("Flux: a long lamp name", fitText(0));
        // Mode 4 breaks the line after the colon, while mode 0 leaves the text unchanged.
        assertEquals("Flux:\na long lamp name", fitText(4));
    }

    private static WebView webView(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (WebView) activity.findViewById(ResourceIds.ViewIds.webview);
    }

    @Test
    public void webViewShowsARawResourceOrAnAssetButNotBoth() {
        Intent raw = new Intent().putExtra("resid", R.raw.info).putExtra("title", "T");
        // A "resid" extra loads the raw resource's HTML as data rather than as a URL.
        assertTrue(shadowOf(webView(raw)).getLastLoadData().data.contains("<html>"));
        Intent asset = new Intent().putExtra("filename", "a.html");
        assertEquals("file:///android_asset/a.html", shadowOf(webView(asset)).getLastLoadedUrl());
        WebView both = webView(new Intent().putExtra("filename", "a.html").putExtra("resid", R.raw.info));
        // With both extras the activity loads neither a URL nor data.
        assertNull(shadowOf(both).getLastLoadedUrl());
        assertNull(shadowOf(both).getLastLoadData());
    }
}
