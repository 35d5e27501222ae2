/*
 * Static helpers for empty-string checks, external storage state and int values kept in the
 * "prefData" shared preferences. isEnoughClickCount builds a click counter on top of getValue and
 * putValue. The static sp field is reassigned on every preference call, so it only holds the last
 * instance fetched.
 */
package com.seltatra.instsaver_photovideos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Helper {
    private static SharedPreferences sp;
    public static boolean isTextNullOrEmpty(String text) {
        // The null test comes first so that the equals and isEmpty calls never run on null.
        if (text == null || text.equals("") || text.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Counts as writable only when mounted read-write; the readable check below also accepts
     * read-only media.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static void putValue(Context con, String key, int v){
        sp = con.getSharedPreferences("prefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, v);
        editor.apply();
    }

    public static int getValue(Context con, String key){
        sp = con.getSharedPreferences("prefData", Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sp.getInt(key, 0);
    }

    // Returns true once the stored click count reaches the default count, otherwise counts this click
    public static boolean isEnoughClickCount(Context context){
            // If neither key is stored, 0 >= 0 returns true at once and nothing is counted. With
            // defaultCount 3, clickCount goes 0 to 1 to 2 to 3 over three calls returning false,
            // and from then on the call returns true without writing.
            int current = Helper.getValue(context, "clickCount");
            int d = Helper.getValue(context, "defaultCount");
            if (current >= d){
                return true;
            }else{
                Helper.putValue(context, "clickCount", current+1);
                return false;
            }
    }
}
