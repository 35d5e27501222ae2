package com.seltatra.instsaver_photovideos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launch count and rate flag for the rate dialog, kept in the app's "appPreferences" file.
 */
public class AppPreferences {
    private static final String KEY_LAUNCH_COUNT = "launchCount";
    private static final String KEY_APP_RATE = "appRate";
    private static AppPreferences sInstance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
    }

    // One instance for the application; a new application gets its own.
    public static synchronized AppPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new AppPreferences(app);
        }
        return sInstance;
    }

    public void incrementLaunchCount() {
        prefs.edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt(KEY_LAUNCH_COUNT, 0);
    }

    public void resetLaunchCount() {
        prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
    }

    // True until the user has chosen to rate.
    public boolean getAppRate() {
        return prefs.getBoolean(KEY_APP_RATE, true);
    }

    public void setAppRate(boolean appRate) {
        prefs.edit().putBoolean(KEY_APP_RATE, appRate).apply();
    }
}
