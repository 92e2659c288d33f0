/*
 * Runs the lumen and kelvin converter under Robolectric: it launches ConverterActivity through
 * StartApp, reaches pager fragments by position, taps views, and runs the main looper with idle so
 * posted work and dialogs settle before each assertion. The field a always holds the activity from
 * the latest start, and the row helpers read the lumen page at pager position 1, whose rows are
 * the children of lumenElementWrapper. Tests check stored preferences, formatted results, dialogs,
 * started intents and the info screen. Some call activity or fragment methods directly to reach
 * edge values that the UI cannot produce.
 */
package com.galmerel.ledtobulb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmerel.lib.Prefs;
import com.galmerel.lib.ui.PagerFragments;

import java.util.Locale;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private ConverterActivity a;

    @After
    public void tearDown() throws Exception {
        StartApp.forgetPrefs();
    }

    /**
     * Sets the field a as well as returning it, so the helpers below always read from the most
     * recently launched activity.
     */
    private ConverterActivity start() throws Exception {
        StartApp.connectBillingStandIn(RuntimeEnvironment.getApplication());
        a = (ConverterActivity) StartApp.launch();
        return a;
    }

    /**
     * Runs everything queued on the main looper, so dialogs, clicks and posted listener calls
     * finish before the test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks the fragment up by pager position, so the page must already be created, as the current
     * page or one next to it.
     */
    private View page(int pos) {
        return PagerFragments.findFragment(a, R.id.viewPager, pos).getView();
    }

    private LumenFragment lumenPage() {
        return (LumenFragment) PagerFragments.findFragment(a, R.id.viewPager, 1);
    }

    private ViewGroup rows() {
        return (ViewGroup) page(1).findViewById(R.id.lumenElementWrapper);
    }

    private String result(int row) {
        return text(rows().getChildAt(row), R.id.textViewResult);
    }

    private String customInfo() {
        return text(rows().getChildAt(7), R.id.textViewCalcInfo);
    }

    /**
     * Depth-first search that returns the first view of the class in pre-order, or null when none
     * matches.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    private android.support.v7.app.AlertDialog tapRow(int row) {
        rows().getChildAt(row).performClick();
        idle();
        // Clicking a row shows its dialog only after idle, so the latest dialog is the one that
        // row opened.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enterLumen(String input) {
        android.support.v7.app.AlertDialog d = tapRow(0);
        find(d.getWindow().getDecorView(), EditText.class).setText(input);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startRecordsRunsOpensOnLumenAndWelcomesOnce() throws Exception {
        start();
        // A first start records the run flag, the first-run date, the run counters, and version 16
        // as the last version started.
        assertTrue(Prefs.getFlag("ranbefore"));
        assertNotNull(Prefs.getString("firstrundate"));
        assertEquals(1, Prefs.getInt("runcount"));
        assertEquals(1, Prefs.getInt("runcount16"));
        assertEquals(16, Prefs.getInt("versioncode_laststart"));
        assertNotNull(Prefs.getString("lastupdatedate"));
        // Position 1 is the Lumen page, so the app opens there and not on Kelvin.
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(1, Prefs.getInt("activityopencount"));

        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(welcome.isShowing());
        assertEquals(str(R.string.first_start_title), shadowOf(welcome).getTitle().toString());
        assertEquals(str(R.string.alert_dialog_ok), welcome.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // A second launch raises the open count but shows no new welcome dialog, so the latest
        // dialog stays the same one.
        StartApp.launch();
        assertEquals(2, Prefs.getInt("activityopencount"));
        assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decimalSeparatorFollowsLanguageName() throws Exception {
        // The default locale is restored in finally, so the tests that follow format numbers as
        // usual.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            start().lumenSeekBar.setProgress(1000);
            // The same progress of 1000 (500 lm) gives row 2 as "9,8 W" in German and as "9.8 W"
            // in English.
            assertEquals("9,8 W", result(2));
            Locale.setDefault(Locale.ENGLISH);
            start().lumenSeekBar.setProgress(1000);
            assertEquals("9.8 W", result(2));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void pagesHaveTitlesSeekBarsAndFragments() throws Exception {
        start();
        PagerAdapter adapter = a.viewPager.getAdapter();
        assertEquals(3, adapter.getCount());
        String[] titles = {"Kelvin", "Lumen", "Links"};
        PagerTitleStrip strip = find(a.viewPager, PagerTitleStrip.class);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], adapter.getPageTitle(i).toString());
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        // Visits Kelvin, then Links, then Lumen, so both seek bars are checked as shown and as
        // hidden after real page changes.
        int[] order = {0, 2, 1};
        Class<?>[] kinds = {KelvinPageFragment.class, LumenFragment.class, LinksPageFragment.class};
        for (int pos : order) {
            a.viewPager.setCurrentItem(pos);
            idle();
            assertEquals(pos == 0 ? View.VISIBLE : View.GONE, a.kelvinSeekBar.getVisibility());
            assertEquals(pos == 1 ? View.VISIBLE : View.GONE, a.lumenSeekBar.getVisibility());
            assertTrue(kinds[pos].isInstance(PagerFragments.findFragment(a, R.id.viewPager, pos)));
        }
    }

    @Test
    public void lumenSeekBarFillsEveryRow() throws Exception {
        start().lumenSeekBar.setProgress(1000);
        // Progress 1000 is 500 lm, so row 0 shows the lumen value and the other rows show watts.
        // Row 7, the custom one, shows "?" while no efficiency is set.
        String[] expected = {"500 lm", "45 W", "9.8 W", "7.4 W", "5.8 W", "8.3 W", "27.8 W", "? W"};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], result(i));

        // Values outside the range are clamped: 2500 shows 2000 lm and -5 shows 0 lm.
        lumenPage().updateResults(2500);
        assertEquals("2000 lm", result(0));
        lumenPage().updateResults(-5);
        assertEquals("0 lm", result(0));
    }

    @Test
    public void enterLumenDialogSetsRowsAndSeekBar() throws Exception {
        start();
        enterLumen("800");
        assertEquals("800 lm", result(0));
        // Entering a value moves the seek bar to that value's own progress position, not only the
        // displayed row.
        assertEquals(a.lumenToProgress(800), a.lumenSeekBar.getProgress());

        // An empty entry gives 600 lm rather than keeping the previous 800.
        enterLumen("");
        assertEquals("600 lm", result(0));
        assertEquals(a.lumenToProgress(600), a.lumenSeekBar.getProgress());
    }

    @Test
    public void typicalBulbListSetsLumenAndWatts() throws Exception {
        start();
        int[] lumen = {193, 318, 443, 693, 1236, 1390};
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.typical_bulbs);
        for (int i = 0; i < 6; i++) {
            ListView list = tapRow(1).getListView();
            assertEquals(6, list.getAdapter().getCount());
            assertEquals(names[i], list.getAdapter().getItem(i).toString());
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            idle();
            // Each list entry sets the lumen value given here. The wattage row shows the leading
            // number of the entry's name, for example a name starting "40 " gives "40 W".
            assertEquals(a.lumenToProgress(lumen[i]), a.lumenSeekBar.getProgress());
            assertEquals(names[i].substring(0, names[i].indexOf(' ')) + " W", result(1));
        }
    }

    @Test
    public void customEfficiencyIsAskedSavedAndKept() throws Exception {
        start().lumenSeekBar.setProgress(1000);
        rows().getChildAt(7).findViewById(R.id.textViewCalcInfo).performClick();
        // Tapping the custom info text asks for a value through CustomEfficiencyDialogActivity.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomEfficiencyDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
        // A request started from a fragment carries extra bits above the low 16, so the mask
        // recovers the fragment's own request code, 452.
        assertEquals(452, asked.requestCode & 0xffff);

        Intent data = submitEfficiency(asked.intent, "75", 0);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle();
        assertEquals(75, Prefs.getInt("customval"));
        assertEquals("75 lm/W", customInfo());
        // At 500 lm and 75 lm/W the row shows 500 / 75 = 6.67, rounded to "6.7 W".
        assertEquals("6.7 W", result(7));

        ConverterActivity old = a;
        a.recreate();
        idle();
        // recreate makes a new activity instance, so the resumed ConverterActivity is looked up
        // and stored back into a.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (resumed instanceof ConverterActivity) a = (ConverterActivity) resumed;
        }
        assertNotSame(old, a);
        assertEquals("75 lm/W", customInfo());
        assertEquals("6.7 W", result(7));

        // A new view for the same attached fragment, as the pager's detach and attach give it.
        LumenFragment f = lumenPage();
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        // After the detach and attach the fragment builds its views again, and the saved 75 lm/W
        // must still show.
        assertEquals("75 lm/W", customInfo());
        assertEquals("6.7 W", result(7));
        rows().getChildAt(7).findViewById(R.id.textViewCalcInfo).performClick();
        // The click handler is bound again on the new view, so it still asks with request code
        // 452.
        assertEquals(452, shadowOf(a).getNextStartedActivityForResult().requestCode & 0xffff);
    }

    /** how: 0 = OK button, 1 = Done action, 2 = Back. */
    private static Intent submitEfficiency(Intent intent, String input, int how) {
        CustomEfficiencyDialogActivity d = Robolectric.buildActivity(CustomEfficiencyDialogActivity.class, intent).setup().get();
        EditText field = (EditText) d.findViewById(R.id.editTextCustomEff);
        field.setText(input);
        if (how == 0) d.findViewById(R.id.buttonOk).performClick();
        else if (how == 1) field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        else d.onBackPressed();
        idle();
        // Every way of leaving, including Back, finishes the dialog with RESULT_OK and a result
        // intent.
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        return shadowOf(d).getResultIntent();
    }

    @Test
    public void customEfficiencyResultIsBoundedAndDefaults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomEfficiencyDialogActivity.class);
        // getIntExtra defaults to 0 here, so -1 proves the dialog stored -1 itself: blank input
        // left by Back and non-numeric input sent by Done both give -1.
        assertEquals(-1, submitEfficiency(intent, "  ", 2).getIntExtra("cr", 0));
        assertEquals(-1, submitEfficiency(intent, "12a", 1).getIntExtra("cr", 0));
        // An input above the range is capped: 12345 becomes 9999.
        assertEquals(9999, submitEfficiency(intent, "12345", 0).getIntExtra("cr", 0));
    }

    @Test
    public void customFormulaOnlyFrom1To9999() throws Exception {
        start().lumenSeekBar.setProgress(1000);
        // Only 1 to 9999 are used: 0 and 10000 show "?". At 500 lm, 1 lm/W gives 500 W and 9999
        // lm/W gives 0.05, shown as "0.1 W".
        int[] values = {1, 0, 9999, 10000};
        String[] info = {"1 lm/W", "? lm/W", "9999 lm/W", "? lm/W"};
        String[] results = {"500 W", "? W", "0.1 W", "? W"};
        for (int i = 0; i < values.length; i++) {
            // The result is passed straight to the fragment with the unmasked request code 452,
            // bypassing the dialog.
            lumenPage().onActivityResult(452, Activity.RESULT_OK, new Intent().putExtra("cr", values[i]));
            assertEquals(info[i], customInfo());
            assertEquals(results[i], result(7));
        }
    }

    @Test
    public void kelvinSeekBarShowsKelvinColourAndLabels() throws Exception {
        start().viewPager.setCurrentItem(0);
        idle();
        View v = page(0);
        // Kelvin progress is offset by 1000, so 1700 shows 2700 K. The bulb image and both labels
        // take that temperature's colour.
        a.kelvinSeekBar.setProgress(1700);
        assertEquals("2700 K", text(v, R.id.textViewKelvinResult));
        assertEquals(str(R.string.kelvin_info_40w), text(v, R.id.textViewKelvinInfo));
        int[] ids = {R.id.imageViewBulb, R.id.textViewKelvinResult, R.id.textViewKelvinInfo};
        for (int id : ids) {
            assertEquals(KelvinColors.colorForKelvin(2700), ((ColorDrawable) v.findViewById(id).getBackground()).getColor());
        }
        a.kelvinSeekBar.setProgress(2400);
        assertEquals("3400 K", text(v, R.id.textViewKelvinResult));
        // At 3400 K the info text joins two labels with ", ".
        assertEquals(str(R.string.kelvin_info_halogenlowv) + ", " + str(R.string.kelvin_info_beforedusk),
                text(v, R.id.textViewKelvinInfo));
        assertEquals(KelvinColors.colorForKelvin(3400), ((ColorDrawable) v.findViewById(R.id.imageViewBulb).getBackground()).getColor());
    }

    @Test
    public void linkRowsOpenTheirUrlOrExplain() throws Exception {
        start().viewPager.setCurrentItem(2);
        idle();
        ViewGroup links = (ViewGroup) page(2).findViewById(R.id.linksElementWrapper);
        assertEquals(5, links.getChildCount());
        for (int i = 0; i < 5; i++) {
            View row = links.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
            assertFalse(text(row, R.id.textViewTitle).isEmpty());
            assertFalse(text(row, R.id.textViewDesc).isEmpty());
            row.performClick();
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(text(row, R.id.textViewLink)), opened.getData());
            // Each row opens its own shown link with ACTION_VIEW, and every link uses https.
            assertTrue(opened.getDataString().startsWith("https://"));
        }
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent. The row must catch this and show the not-found alert.
        shadowOf(app).checkActivities(true);
        links.getChildAt(0).performClick();
        idle();
        assertEquals(str(R.string.alerttitle_actnotfound),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void infoMenuOpensPreferencesLeadingToInfo() throws Exception {
        start();
        shadowOf(a).clickMenuItem(R.id.ombtn_info);
        Intent prefsIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), prefsIntent.getComponent().getClassName());
        PreferencesActivity p = Robolectric.buildActivity(PreferencesActivity.class, prefsIntent).setup().get();
        // The version summary shows the version name and, in parentheses, the version code 16.
        assertEquals("Version 3.1 (16)", p.findPreference("appversion").getSummary().toString());

        Intent infoIntent = p.findPreference("info").getIntent();
        assertEquals(InfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        // The info entry opens InfoActivity on the raw resource named "info", titled with the
        // pref_info string.
        assertEquals("info", infoIntent.getStringExtra("rawres"));
        assertEquals(str(R.string.pref_info), infoIntent.getStringExtra("title"));
    }

    static android.webkit.WebView webView(Activity info) {
        return (android.webkit.WebView) info.findViewById(R.id.webview);
    }

    static InfoActivity info(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("title", "T");
        // Extras come as name and value pairs, so an odd count would index past the array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    @Test
    public void infoScreenShowsRawPageAndGoesUp() {
        InfoActivity info = info("rawres", "info");
        // The screen title is the given title, then " - ", then the app name.
        assertEquals("T - " + str(R.string.app_name), info.getTitle().toString());
        assertTrue(shadowOf(webView(info)).getLastLoadDataWithBaseURL().data.contains("<h3>Lumen Converter</h3>"));
        assertTrue((info.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }

    @Test
    public void infoScreenShowsAnAssetAlone() {
        InfoActivity info = info("filename", "page.html");
        assertEquals("T - " + str(R.string.app_name), info.getTitle().toString());
        // A filename extra loads that file from the app's assets rather than from a raw resource.
        assertEquals("file:///android_asset/page.html", shadowOf(webView(info)).getLastLoadedUrl());
    }

    @Test
    public void infoScreenNeedsExactlyOneSource() {
        // Both sources at once, a raw resource that does not exist, or no source at all: each
        // loads nothing and shows only the app name as title.
        InfoActivity[] none = {info("filename", "page.html", "rawres", "info"), info("rawres", "nosuch"), info()};
        for (InfoActivity info : none) {
            assertEquals(str(R.string.app_name), info.getTitle().toString());
            assertNull(shadowOf(webView(info)).getLastLoadedUrl());
            assertNull(shadowOf(webView(info)).getLastLoadDataWithBaseURL());
        }
    }

    @Test
    public void crashMenuItemThrows() throws Exception {
        start();
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> shadowOf(a).clickMenuItem(R.id.ombtn_consume_crash));
        assertEquals("Test Exception", e.getMessage());
    }

    @Test
    public void lumenAndKelvinScales() throws Exception {
        // Built with new and never launched, so getLumen and getKelvin read 0 without any view.
        ConverterActivity bare = new ConverterActivity();
        assertEquals(0, bare.getLumen());
        assertEquals(0, bare.getKelvin());
        assertEquals(500, bare.progressToLumen(1000));
        // The scale is not linear: progress 44 still rounds down to 0 lm while 1000 gives 500 lm,
        // and 800 lm maps to progress 1265.
        assertEquals(0, bare.progressToLumen(44));
        assertEquals(1265, bare.lumenToProgress(800));
        assertEquals(0, bare.lumenToProgress(-1));
        for (int lm = 0; lm <= 2000; lm++) {
            int back = bare.progressToLumen(bare.lumenToProgress(lm));
            // A lumen value sent to progress and back comes out at most 2 lm higher and never
            // lower, for every value from 0 to 2000.
            assertTrue(lm + " -> " + back, back >= lm && back <= lm + 2);
        }
        // Kelvin is progress plus 1000 across the whole range: 0 gives 1000 K and 39000 gives
        // 40000 K.
        assertEquals(1000, bare.progressToKelvin(0));
        assertEquals(40000, bare.progressToKelvin(39000));

        start().lumenSeekBar.setProgress(1000);
        a.kelvinSeekBar.setProgress(1700);
        assertEquals(500, a.getLumen());
        assertEquals(2700, a.getKelvin());
    }

    @Test
    public void seekBarVisibilityIgnoresUnknownPages() throws Exception {
        start().updateSeekBarVisibility(0);
        // Positions 3 and -1 match no page and leave the state set for page 0: the Kelvin bar
        // shown and the Lumen bar hidden.
        a.updateSeekBarVisibility(3);
        a.updateSeekBarVisibility(-1);
        assertEquals(View.VISIBLE, a.kelvinSeekBar.getVisibility());
        assertEquals(View.GONE, a.lumenSeekBar.getVisibility());
    }
}
