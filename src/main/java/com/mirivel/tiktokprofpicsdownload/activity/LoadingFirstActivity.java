/*
 * Splash screen that starts an interstitial load in onCreate. On each resume, it either waits 5000
 * ms and then moves to PromotingActivity, or, when offline, shows a blocking dialog until a
 * connection appears. The move happens only if AppController.interstitialLoaded is still false
 * when the delay ends; otherwise this screen takes no further step itself. onPause cancels the
 * pending move and closes the dialog, so each onResume sets up one fresh path.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.mirivel.tiktokprofpicsdownload.AppController;
import com.mirivel.tiktokprofpicsdownload.AppPrefs;
import com.mirivel.tiktokprofpicsdownload.R;

public class LoadingFirstActivity extends AppCompatActivity {
    /**
     * Waiting time before the hand-on; the interstitial has this long to load and set
     * interstitialLoaded.
     */
    int delayMillis = 5000;
    private ProgressBar progressBar;
    private AppPrefs prefs;
    private final Handler handler = new Handler();
    private AlertDialog noNetworkDialog;

    /**
     * The dialog cannot be cancelled, and its Connect button closes it as AlertDialog buttons do.
     * So while the device is still offline, the button shows the dialog again. Only the latest
     * dialog is kept in noNetworkDialog for onPause.
     */
    private void showNoNetworkDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Network Connection")
                    .setMessage("Please check your Internet connection")
                    .setCancelable(false)
                    .setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (!isNetworkAvailable()) {
                                showNoNetworkDialog();
                            } else {
                                proceedToNextScreen();
                            }
                        }
                    });
            noNetworkDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mgr.getActiveNetworkInfo();
        // No active network counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Each call posts a new delayed task. onPause clears them all, so repeated resumes do not
     * stack several hand-ons.
     */
    void proceedToNextScreen() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!AppController.interstitialLoaded) {
                        startActivity(new Intent(LoadingFirstActivity.this, PromotingActivity.class));
                        LoadingFirstActivity.this.finish();
                    }
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        prefs = new AppPrefs(LoadingFirstActivity.this);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // With "both" or "fb", loadFacebookInterstitialAlt runs. With "google",
        // loadGoogleInterstitial runs only while the interstitial counter is 0 or 1. Other values
        // load nothing, so the delayed hand-on still proceeds.
        switch (prefs.getStatusCode()) {
            case "both":
            case "fb":
                AppController.loadFacebookInterstitialAlt(LoadingFirstActivity.this, PromotingActivity.class, true);
                break;
            case "google":
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    AppController.loadGoogleInterstitial(LoadingFirstActivity.this, PromotingActivity.class, true);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppController.fbBannerAd != null) {
            AppController.fbBannerAd.destroy();
        }

        if (AppController.fbInterstitialAd != null) {
            AppController.fbInterstitialAd.destroy();
        }
    }

    /**
     * Drops the pending hand-on and the offline dialog; onResume checks again and sets up either.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        if (noNetworkDialog != null) {
            noNetworkDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isNetworkAvailable()) {
            showNoNetworkDialog();
        } else {
            proceedToNextScreen();
        }
        prefs.setBannerClickCount(prefs.getBannerClickCount());
        prefs.setInterClickCount(prefs.getInterClickCount());

    }
}
