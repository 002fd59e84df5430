/*
 * Entry screen that shows a banner ad, a button into the image download screen, and a three-column
 * grid of promoted apps fetched over the network. A stored status code picks the banner. onCreate
 * binds the views first, because the Volley callbacks in loadAppList toggle them, and then starts
 * the fetch. The response either fills the grid through showAppList or falls back to the moreText
 * view. Back presses are caught by onKeyDown, which shows a rating dialog instead of leaving.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirivel.tiktokprofpicsdownload.AppController;
import com.mirivel.tiktokprofpicsdownload.AppPrefs;
import com.mirivel.tiktokprofpicsdownload.R;
import com.mirivel.tiktokprofpicsdownload.model.AppInfo;
import com.mirivel.tiktokprofpicsdownload.model.AppListResponse;
import com.mirivel.tiktokprofpicsdownload.adapter.AppListAdapter;

import java.util.ArrayList;

public class PromotingActivity extends AppCompatActivity {

    Button btnStart;
    RecyclerView appListView;
    TextView adText;
    TextView moreText;

    AppListAdapter adapter;
    private FirebaseAnalytics analytics;
    /**
     * Starts empty and is replaced, not filled, by the list parsed from a successful response.
     */
    ArrayList<AppInfo> appList = new ArrayList<>();
    private AppPrefs prefs;

    /**
     * Sends one GET request for the promoted-app list through the shared Volley queue, tagged
     * req_appList. Results arrive later on the callbacks below, so the views must already be bound
     * before this runs.
     */
    private void loadAppList() {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppController.appListUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Shows the ad label and grid before parsing. The size check below hides
                        // them again when the parsed list has no entries.
                        adText.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        AppListResponse resp = new AppListResponse().parse(response);

                        appList = resp.getApps();

                        // An empty list is handled like a failure: a response with zero apps
                        // leaves only moreText visible, the same state the error callback sets.
                        if (appList.size() == 0) {
                            adText.setVisibility(View.GONE);
                            appListView.setVisibility(View.GONE);
                            moreText.setVisibility(View.VISIBLE);
                        } else {
                            showAppList(appList);
                        }

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or a non-success status, lands here. The
                // screen switches to moreText and no retry is made.
                Log.e("getList Error", "getList Error: " + error.getMessage());
                adText.setVisibility(View.GONE);
                appListView.setVisibility(View.GONE);
                moreText.setVisibility(View.VISIBLE);
            }
        }) {
        };

        // Adding request to request queue
        AppController.getInstance(PromotingActivity.this).addToRequestQueue(strReq, "req_appList");
    }

    /**
     * Builds a fresh adapter over the given list on each call and lays the items out in three
     * columns, so 7 apps fill two full rows plus one item on a third. A null list leaves the grid
     * unchanged.
     */
    void showAppList(ArrayList<AppInfo> appList) {

        if (appList != null) {
            adapter = new AppListAdapter(this, appList);
            appListView.setLayoutManager(new GridLayoutManager(this, 3));
            appListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);

        btnStart = findViewById(R.id.btn_start);
        appListView = findViewById(R.id.rv_applist);
        adText = findViewById(R.id.tv_ad);
        moreText = findViewById(R.id.tv_more);

        analytics = FirebaseAnalytics.getInstance(this);
        prefs = new AppPrefs(PromotingActivity.this);

        // The stored status code selects the banner source for the same container. Google loads a
        // Google banner, fb and both load a Facebook banner, and any other value loads none.
        switch (prefs.getStatusCode()) {

            case "google":
                AppController.loadGoogleBanner(PromotingActivity.this, findViewById(R.id.banner_container1));
                break;
            case "fb":
            case "both":
                AppController.loadFacebookBanner(PromotingActivity.this, findViewById(R.id.banner_container1));
                break;
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromotingActivity.this, ImageDnldActivity.class));
            }
        });

        loadAppList();
    }

    /**
     * On back, shows a rating prompt with Rate Us, Exit and No buttons. The back key is consumed
     * here, so only Exit finishes the screen; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                    this, R.style.MyDialogTheme);
            // Not cancelable, so tapping outside or pressing back again does not close the dialog;
            // one of the three buttons must be chosen.
            builder
                    .setMessage(
                            "If you like this app please support and give 5 star rating.")
                    .setCancelable(false)
                    .setPositiveButton("Rate Us",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Opens this app's own store page by package name. If no app
                                    // handles the market scheme, the exception is printed and the
                                    // screen stays open.
                                    try {
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id="
                                                        + getPackageName()));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNeutralButton("Exit",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // This is the only way out of the screen from the back key,
                                    // because the key press itself is consumed below.
                                    finish();

                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Closes only the dialog and keeps the user on this screen.
                            dialog.cancel();
                        }
                    });
            builder.create().show();
            Log.d(getClass().getName(), "back button pressed");
            // Returning true marks the back event as handled, so the superclass does not finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();

        prefs.setInterClickCount(prefs.getInterClickCount());
        prefs.setBannerClickCount(prefs.getBannerClickCount());

    }
}
