/*
 * Static getters and setters over one private preferences file named by R.string.myPrefs, each
 * call opening that file afresh and writing with apply, which saves in the background. Flag
 * defaults differ: speaking and downloading are off until set, while ads are on until set. The
 * time pair stores an int under any key the caller gives; PDFActivity passes the day's date string
 * and uses it as a daily download count.
 */
package com.alralor.jeecrashcourse;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

    public static boolean getSpeakEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);
        return prefs.getBoolean(context.getString(R.string.enableSpeak), false);
    }

    public static void setSpeakEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.enableSpeak), enabled);
        editor.apply();
    }

    public static void setShowAds(Context context, boolean showAds) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.showAds), showAds);
        editor.apply();
    }

    public static boolean getShowAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);
        // Defaults to true, so ads show for anyone who has never stored the flag.
        return prefs.getBoolean(context.getString(R.string.showAds), true);
    }


    public static void setAllowDownload(Context context, boolean showAds) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.allowDownload), showAds);
        editor.apply();
    }

    public static boolean getAllowDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);
        // Defaults to false, in which case PDFActivity applies its daily copy limit.
        return prefs.getBoolean(context.getString(R.string.allowDownload), false);
    }

    /**
     * The key is whatever the caller passes, so these entries share the file with the flags above.
     */
    public static void setTime(Context context, String currentTime, int time) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(currentTime, time);
        editor.apply();
    }

    /**
     * Returns 0 for a key never written, so each new day's count starts at zero.
     */
    public static int getTime(Context context, String currentTime) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.myPrefs), Context.MODE_PRIVATE);
        return prefs.getInt(currentTime, 0);
    }
}
