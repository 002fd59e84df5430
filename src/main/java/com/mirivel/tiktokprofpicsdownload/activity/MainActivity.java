/*
 * Shows the pictures saved by ImageDnldActivity in a two-column grid and opens a tapped one in an
 * outside image viewer. onCreate sets up the grid and fills it through loadImageFiles from the
 * same external folder that createImageFile writes to, then loads ads chosen by the stored status
 * code. When the folder is missing or empty, the grid is hidden and the empty-state text is shown
 * instead. The folder is read once per onCreate, so files saved while this screen stays open
 * appear only after it is created again.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mirivel.tiktokprofpicsdownload.AppController;
import com.mirivel.tiktokprofpicsdownload.AppPrefs;
import com.mirivel.tiktokprofpicsdownload.R;
import com.mirivel.tiktokprofpicsdownload.adapter.BaseRecyclerViewVideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    TextView emptyView;
    RecyclerView.LayoutManager layoutManager;
    private BaseRecyclerViewVideoListAdapter adapter;
    private AppPrefs prefs;

    /**
     * The adapter is attached before files are added, so the grid starts empty and fills through
     * addItems. Files appear in listFiles order, which the platform leaves unsorted.
     */
    private void loadImageFiles() {
        adapter = new BaseRecyclerViewVideoListAdapter(MainActivity.this) {
            @Override
            protected void onItemClick(int position, Object object) {
                super.onItemClick(position, object);

                try {
                    // Opens the tapped file with an app that views images, through a content link
                    // that it may read. A missing handler is only logged.
                    Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", (File) object);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    myIntent.setDataAndType(uri, "image/*");
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(myIntent);
                } catch (Exception e) {
                    // getUriForFile also throws when the file lies outside the paths the provider
                    // is set up for, and that case is logged here too.
                    Log.e(AppController.TAG, e.getMessage());
                }

            }
        };
        recyclerView.setAdapter(adapter);

        File root = new File(Environment.getExternalStorageDirectory().getPath() + "/PicSaverApps/TikTokProfPics");

        if (root.exists()) {
            try {
                // listFiles returns null when the folder cannot be read. The exception that
                // follows is only printed, and both views keep their layout visibility. Every
                // entry in the folder is listed, whatever its type.
                ArrayList<File> files = new ArrayList<>(Arrays.asList(root.listFiles()));
                adapter.addItems(files);

                if (files.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new AppPrefs(this);
        recyclerView = findViewById(R.id.rv_video);
        emptyView = findViewById(R.id.tv_nodata);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Called after the views and the layout manager are in place, because it uses recyclerView
        // and emptyView.
        loadImageFiles();

        // The rules match ImageDnldActivity. "both" gates the Google interstitial on the
        // interstitial counter and always loads the Facebook banner. "google" gates each ad on its
        // own counter. "fb" loads both unconditionally. Other values load nothing.
        switch (prefs.getStatusCode()) {
            case "both":
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    AppController.loadGoogleInterstitial(MainActivity.this, MainActivity.class, false);
                    AppController.loadFacebookBanner(MainActivity.this, findViewById(R.id.banner_container1));

                } else {
                    AppController.loadFacebookBanner(MainActivity.this, findViewById(R.id.banner_container1));
                }
                break;
            case "google":
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    AppController.loadGoogleInterstitial(MainActivity.this, MainActivity.class, false);
                }
                if (prefs.getBannerClickCount() == 0 || prefs.getBannerClickCount() == 1) {
                    AppController.loadGoogleBanner(MainActivity.this, findViewById(R.id.banner_container1));
                }
                break;
            case "fb":
                AppController.loadFacebookInterstitial(MainActivity.this, MainActivity.class, false);
                AppController.loadFacebookBanner(MainActivity.this, findViewById(R.id.banner_container1));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the shared static ad objects that the other screens also use and destroy.
        if (AppController.fbBannerAd != null) {
            AppController.fbBannerAd.destroy();
        }

        if (AppController.fbInterstitialAd != null) {
            AppController.fbInterstitialAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs.setBannerClickCount(prefs.getBannerClickCount());
        prefs.setInterClickCount(prefs.getInterClickCount());
    }
}
