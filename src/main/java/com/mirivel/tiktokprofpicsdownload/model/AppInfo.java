/*
 * A Gson model for one app entry in the config. The keys app_name, pkg_name and logo map to name,
 * package and logo URL, and a nested app_data list maps the same way.
 */
package com.mirivel.tiktokprofpicsdownload.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfo {

    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("pkg_name")
    @Expose
    private String packageName;
    @SerializedName("logo")
    @Expose
    private String logoUrl;
    @SerializedName("app_data")
    @Expose
    private List<AppInfo> apps = null;

    public String getAppName() {
        return appName;
    }


    public String getPackageName() {
        return packageName;
    }



    public String getLogoUrl() {
        return logoUrl;
    }


}
