/*
 * Application base that, at each process start, records the first-run date, bumps a total and a
 * per-version run counter, and compares the stored version code with the installed one, keeping
 * all of it in Prefs. The constructor puts the instance in a static field. getContext returns that
 * field and Prefs uses it to open preferences, so pref access works only once the application
 * object exists. onCreate runs the three checks in a fixed order and ends by calling either
 * onVersionUpdated or onVersionStarted for subclasses.
 */
package com.galmerel.lib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.UUID;

/**
 * Tracks first run, run count and version.
 */
public abstract class CoreApplication extends Application {
    protected static CoreApplication instance;
    /**
     * Becomes true only when no "ranbefore" flag was stored at this start.
     */
    private static boolean firstRun;

    public CoreApplication() {
        super();
        instance = this;
    }

    public static <T extends CoreApplication> T getInstance() {
        // Unchecked cast: a T that does not match the real subclass fails with ClassCastException
        // where the result is assigned.
        return (T) instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static String getUuid() {
        // The first call stores a random UUID; later calls return that stored value.
        String uuid = Prefs.getStringOrDefault("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            Prefs.setString("uuid", uuid);
        }
        return uuid;
    }

    private void checkVersionChange() {
        // A missing key reads as 0, so a first install with versionCode 7 takes the update branch
        // with onVersionUpdated(0, 7).
        int lastVersion = Prefs.getInt("versioncode_laststart");
        PackageInfo packageInfo = null;

        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exc) {
        }

        int newVersion = packageInfo == null ? 0 : packageInfo.versionCode;
        if (lastVersion != newVersion) {
            Prefs.setInt("versioncode_laststart", newVersion);
            Prefs.setDate("lastupdatedate", new Date());
            onVersionUpdated(lastVersion, newVersion);
        } else {
            onVersionStarted(newVersion);
        }
    }

    private void incrementRunCount() {
        int previousRunCount = Prefs.getInt("runcount");
        Prefs.setInt("runcount", previousRunCount + 1);
        previousRunCount = Prefs.getInt("runcount" + getVersionCode());
        Prefs.setInt("runcount" + getVersionCode(), previousRunCount + 1);
    }

    private static void checkFirstRun() {
        boolean ranBefore = Prefs.getFlag("ranbefore");
        if (!ranBefore) {
            Prefs.setDate("firstrundate", new Date());
            firstRun = true;
        }
        Prefs.setBoolean("ranbefore", true);
    }

    public int getVersionCode() {
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exc) {
            versionCode = 0;
        }
        return versionCode;
    }

    protected void onVersionUpdated(int oldVersionCode, int newVersionCode) {
    }

    protected void onVersionStarted(int versionCode) {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        checkFirstRun();
        incrementRunCount();
        checkVersionChange();
    }
}
