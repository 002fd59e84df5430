/*
 * A Gson model of the remote config JSON: an app list, a status code, Google and Facebook ad unit
 * ids and a shremove flag. Any key missing from the JSON leaves its field null, and AppController
 * relies on this when it checks fb_inter to choose between remote ids and built-in ids.
 */
package com.mirivel.tiktokprofpicsdownload.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppListResponse {

    @SerializedName("app_data")
    @Expose
    private List<AppInfo> apps = null;

    @SerializedName("status_code")
    @Expose
    private String statusCode = null;

    @SerializedName("google_banner")
    @Expose
    private  String googleBannerId = null;

    @SerializedName("google_inter")
    @Expose
    private  String googleInterId = null;

    @SerializedName("fb_rec")
    @Expose
    private String fbRecId = null;

    @SerializedName("fb_banner")
    @Expose
    private String fbBannerId = null;

    @SerializedName("fb_inter")
    @Expose
    private String fbInterId = null;

    @SerializedName("fb_inter2")
    @Expose
    private String fbInterId2 = null;

    @SerializedName("shremove")
    @Expose
    private String shareRemoveFlag = null;

    public AppListResponse parse(String responseBody) {
        Gson gson = new Gson();
        // Gson builds a new instance from the body; a null or empty body yields null, and the log
        // line prints the object's default toString.
        AppListResponse response = gson.fromJson(responseBody, AppListResponse.class);
        Log.e("JsonParsers", String.valueOf(response));
        return response;
    }

    public String getShareRemoveFlag(){
        return this.shareRemoveFlag;
    }

    /**
     * Gson fills List fields with an ArrayList, so the cast holds for parsed data; the method
     * returns null when app_data is absent.
     */
    public ArrayList<AppInfo> getApps() {
        return (ArrayList<AppInfo>)apps;
    }

    public String getStatusCode(){
        return statusCode;
    }



    public String getFbInterId(){
        return fbInterId;
    }

    public String getFbInterId2(){
        return fbInterId2;
    }



    public String getGoogleBannerId(){
        return googleBannerId;
    }

    public String getGoogleInterId(){
        return googleInterId;
    }

    public String getFbBannerId(){
        return fbBannerId;
    }

    public  String getFbRecId(){
        return fbRecId;
    }



}
