/*
 * Wraps one private SharedPreferences file that holds ad unit ids, a status string and two click
 * counters, all read and written by AppController. Every setter writes through a single Editor
 * created in the constructor and commits at once; getters return "" for missing strings and 0 for
 * missing counts.
 */
package com.mirivel.tiktokprofpicsdownload;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    int prefsMode = Context.MODE_PRIVATE;
    android.content.SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    private static String fallbackKey="a";


    public AppPrefs(Context context) {
        this.context = context;
        // The file name is fixed, so every AppPrefs instance reads and writes the same store.
        preferences = this.context.getSharedPreferences("TikProfpicsdnld", prefsMode);
        // One editor is reused for all writes; commit() writes synchronously on the calling thread
        // and returns a success flag, which these setters do not check.
        editor = preferences.edit();
    }

    public int getInterClickCount(){
        // "isClick" holds the interstitial click count, and "isClickBanner" holds the banner
        // count.
        return preferences.getInt("isClick", 0);
    }

    public void setBannerClickCount(int clickCount){
        editor.putInt("isClickBanner", clickCount);
        editor.commit();
    }

    void setStatusCode(String code){
        editor.putString("statusCode", code);
        editor.commit();
    }

    public int getBannerClickCount(){
        return preferences.getInt("isClickBanner", 0);
    }

    public void setInterClickCount(int clickCount){
        editor.putInt("isClick", clickCount);
        editor.commit();
    }

    void setGoogleInter(String ginter){
        editor.putString("googleInter", ginter);
        editor.commit();
    }

    public String getStatusCode(){
        // The status string is saved from the config, or set to "google" when fb_inter is missing,
        // and is "" until one of those runs.
        return preferences.getString("statusCode", "");
    }

    void setGoogleBanner(String gbanner){
        editor.putString("googleBanner", gbanner);
        editor.commit();
    }
    String getGoogleInter(){
        return preferences.getString("googleInter", "");
    }

    void setFbBanner(String fbanner){
        editor.putString("fbBanner", fbanner);
        editor.commit();
    }
    String getGoogleBanner(){
        return preferences.getString("googleBanner", "");
    }
    void setFbRec(String frec){
        editor.putString("fbRec", frec);
        editor.commit();
    }
    String getFbBanner(){
        return preferences.getString("fbBanner", "");
    }
    void setFbInter(String finter){
        editor.putString("fbInter", finter);
        editor.commit();
    }
    String getFbRec(){
        return preferences.getString("fbRec", "");
    }

    void setFbInter2(String finter2){
        editor.putString("fbInter2", finter2);
        editor.commit();
    }

    String getFbInter(){
        return preferences.getString("fbInter", "");
    }

    String getFbInter2(){
        return preferences.getString("fbInter2", "");
    }
}
