/*
 * Checks the converter's rules through their static entry points: BulbFunctions.parse turns a
 * formula string into a converter applied to a lumen BigDecimal, and KelvinColors maps a Kelvin
 * value to a colour and to a list of info strings. Results are compared as plain strings or Color
 * ints, so scale and rounding are pinned as well as value.
 */
package com.galmerel.ledtobulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

/** The conversion rules that the lumen and Kelvin pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() throws Exception {
        // Each test gets a fresh Robolectric application, so the Prefs cache is cleared here to
        // keep later tests off this one's preferences.
        StartApp.forgetPrefs();
    }

    private static String convert(String formula, String lumen) {
        // toPlainString keeps the scale visible, so "250.0" (2.5 × 100 keeps one decimal) and
        // "33.33" (100 / 3 cut to two places) check the rounding too.
        return BulbFunctions.parse(formula).convert(new BigDecimal(lumen)).toPlainString();
    }

    @Test
    public void parseReadsFactorsAndDivisorsAndRejectsUnknownFormulas() {
        assertEquals("250.0", convert("2.5*lm", "100"));
        assertEquals("33.33", convert("lm/3", "100"));
        try {
            // The factor must come before lm; this reversed order makes parse throw
            // FormulaException rather than return a converter.
            BulbFunctions.parse("lm*2");
            fail();
        } catch (FormulaException expected) {
        }
    }

    @Test
    public void zeroDivisorGivesZero() {
        // A zero divisor yields "0" instead of the ArithmeticException BigDecimal division would
        // throw.
        assertEquals("0", convert("lm/0.00", "500"));
    }

    @Test
    public void lm2bulbUsesThreeRanges() {
        // 130 and 131 lie on either side of the first boundary, and 801 and 802 on either side of
        // the second; the result falls from 68.64 to 61.07 across that one lumen.
        assertEquals("13.00", convert("lm2bulb", "130"));
        assertEquals("15.04", convert("lm2bulb", "131"));
        assertEquals("68.64", convert("lm2bulb", "801"));
        assertEquals("61.07", convert("lm2bulb", "802"));
    }

    @Test
    public void colorsClampToTheTable() {
        // Values below the table, including 1000, give the first entry, and values above it give
        // the last.
        assertEquals(Color.rgb(255, 51, 0), KelvinColors.colorForKelvin(-5));
        assertEquals(Color.rgb(255, 51, 0), KelvinColors.colorForKelvin(1000));
        assertEquals(Color.rgb(161, 183, 255), KelvinColors.colorForKelvin(55000));
    }

    @Test
    public void colorsTakeExactKeysAndBlendBetweenThem() {
        assertEquals(Color.rgb(255, 174, 84), KelvinColors.colorForKelvin(2700));
        // 1050 is not a key, so its colour is blended; green moves from the 51 that 1000 gives to
        // 58.
        assertEquals(Color.rgb(255, 58, 0), KelvinColors.colorForKelvin(1050));
    }

    private static String info(int id) {
        // Info is compared through the app's string resources, so these checks follow whatever
        // locale Robolectric runs with.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void infoBandsExcludeTheirEdges() {
        // A value on a band's edge falls outside that band: 4975 is in the xenon band but 5000 is
        // not, bands may overlap, and matches come back in the order asserted here.
        assertEquals(Collections.emptyList(), KelvinColors.infoForKelvin(1450));
        assertEquals(Arrays.asList(info(R.string.kelvin_info_candle)), KelvinColors.infoForKelvin(1500));
        assertEquals(Arrays.asList(info(R.string.kelvin_info_xenon), info(R.string.kelvin_info_risingsettingsun)),
                KelvinColors.infoForKelvin(4975));
        assertEquals(Arrays.asList(info(R.string.kelvin_info_risingsettingsun)), KelvinColors.infoForKelvin(5000));
        assertEquals(Arrays.asList(info(R.string.kelvin_info_middaysun), info(R.string.kelvin_info_photoflash),
                info(R.string.kelvin_info_clouded)), KelvinColors.infoForKelvin(5525));
        assertTrue(KelvinColors.infoForKelvin(6150).isEmpty());
        assertTrue(KelvinColors.infoForKelvin(7500).isEmpty());
        assertTrue(KelvinColors.infoForKelvin(12000).isEmpty());
    }
}
