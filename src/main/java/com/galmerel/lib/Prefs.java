/*
 * Static wrapper over the default SharedPreferences: each accessor first opens them from
 * CoreApplication's context if the cached static field is still null, then reads or writes one
 * key. Missing keys read as 0 for ints, null for strings and the caller's default for booleans.
 * Writes go through one shared path that applies asynchronously on Gingerbread and later and
 * commits synchronously before it. Dates are stored as strings produced by DateFormats.format.
 */
package com.galmerel.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.galmerel.lib.c.DateFormats;

import java.util.Date;

public class Prefs {
    private static SharedPreferences prefs;

    /**
     * Returns the stored value after incrementing: a stored 4 becomes and returns 5, and a missing
     * key becomes 1.
     */
    public static int incrementPref(String pref) {
        int currentValue = Prefs.getInt(pref);
        Prefs.setInt(pref, ++currentValue);
        return currentValue;
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a later read in this process sees the new value.
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void setInt(String pref, int val) {
        if (prefs == null) {
            Context ctx = CoreApplication.getContext();
            Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putInt(pref, val);
            applyEditor(editor);
        }
    }

    public static void setString(String key, String value) {
        if (prefs == null) {
            Context ctx = CoreApplication.getContext();
            Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putString(key, value);
            applyEditor(editor);
        }
    }

    public static void setDate(String key, Date date) {
        setString(key, DateFormats.format(date));
    }

    public static void setBoolean(String key, boolean value) {
        if (prefs == null) {
            Context ctx = CoreApplication.getContext();
            Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            applyEditor(editor);
        }
    }

    public static int getInt(String pref) {
        if (Prefs.prefs == null) {
            Context ctx = CoreApplication.getContext();
            Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        // 0 is both the default and a storable value, so callers cannot tell an unset key from a
        // stored 0.
        return Prefs.prefs.getInt(pref, 0);
    }

    public static String getStringOrDefault(String key, String defVal) {
        String val = getString(key);
        // defVal is returned only when the key is absent.
        return val == null ? defVal : val;
    }

    public static boolean getBoolean(String key, boolean defVal) {
        if (prefs == null) {
            Context ctx = CoreApplication.getContext();
            Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return prefs.getBoolean(key, defVal);
    }

    public static boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public static String getString(String key) {
        if (Prefs.prefs == null) {
            Context ctx = CoreApplication.getContext();
            Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return Prefs.prefs.getString(key, null);
    }
}
