/*
 * Turns a pasted share link into a downloadable profile picture. The search button waits three
 * seconds, pulls the links out of the text field with extractUrls and passes them to loadAvatar.
 * loadAvatar reads the linked page, takes the avatar address from JSON embedded in a script
 * element, shows the picture and enables the download button. The download button fetches
 * imageUrl, which loadAvatar sets, and saves it through copyFile into a file from createImageFile,
 * but only after the storage request has set checkPermission. onResume refills the text field from
 * the clipboard, and onCreate loads ads chosen by the stored status code.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mirivel.tiktokprofpicsdownload.AppController;
import com.mirivel.tiktokprofpicsdownload.AppPrefs;
import com.mirivel.tiktokprofpicsdownload.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDnldActivity extends AppCompatActivity {

    EditText urlEditText;
    ImageView searchButton, clearButton, picImage;
    ProgressDialog progressDialog, downloadDialog;
    TextView downloadButton;

    /**
     * Avatar address written by loadAvatar and read by the download button. It stays null until a
     * page has been parsed; the disabled download button keeps it from being read before then.
     */
    String imageUrl;
    /**
     * final_url holds the bracketed text form of the extracted link list, and end_url holds the
     * same text with the brackets cut off.
     */
    private String final_url;
    private String end_url;
    private ClipboardManager clipboard;
    /**
     * Set true by the permission listener only when every requested storage permission is granted.
     * Nothing resets it, so one grant unlocks downloads for the life of this activity.
     */
    private boolean checkPermission = false;
    private AppPrefs prefs;
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String regex = "\\b((?:https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(input.substring(m.start(0), m.end(0)));
        }
        return result;
    }

    /**
     * Only builds the path; the file itself is created later, when copyFile opens it for writing.
     * The folder is the one MainActivity lists, and mkdirs creates it on first use. The name
     * carries the current time to the second, so two saves within the same second get the same
     * name.
     */
    private File createImageFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/PicSaverApps/TikTokProfPics");

        if (!dir.exists()) {
            dir.mkdirs();

        }
        String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date());
        String imageFileName = "Musical_ly_image_" + timeStamp + ".jpg";
        return new File(dir, imageFileName);
    }
    /**
     * Asks for storage read and write together. Only a full grant sets checkPermission. A
     * permanent denial of either permission leads to the settings dialog instead, because the
     * system no longer shows a prompt for it.
     */
    private void requestStoragePermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            checkPermission = true;
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Offers a jump to this app's settings page. Cancel only closes the dialog, so checkPermission
     * stays false and the next download tap asks again.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void openAppSettings() {
        // A grant made on the settings page reaches checkPermission only through a later
        // requestStoragePermissions call, which the download button makes while the flag is false.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Copies src to dst in 1024-byte chunks until read returns 0 or -1. A failure during the copy
     * closes both streams and is thrown on to the caller.
     */
    public void copyFile(File src, File dst) throws IOException {

        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Throwable e) {
            in.close();
            if (out != null) {
                out.close();
            }
            // Rethrowing the caught Throwable still fits the throws IOException clause, because
            // Java's precise rethrow limits it to what the try body can throw: IOException and
            // unchecked exceptions.
            throw e;
        }
    }


    /**
     * Runs on the main thread from the search button's delayed task, so the page fetch blocks the
     * UI while it lasts. The permitAll thread policy set in onCreate is what allows a network call
     * there. Every failure, whether in the fetch, the script lookup or the JSON parsing, ends in
     * the shared tail that closes the spinner and shows a toast.
     */
    void loadAvatar(String avatarUrl) {

        // timeout(0) makes Jsoup wait without a time limit. get(9) picks the tenth script element.
        // A page with fewer scripts, or a script shorter than 11 characters, throws
        // IndexOutOfBoundsException, which is caught below.
        try {
            // Drop the leading script text and close the cut-off JSON object
            String text = Jsoup.connect(avatarUrl).timeout(0).get().select("script").get(9).html().substring(11);
            String json_string = text + "\"weibo_schema\": \"\"}]}";
            try {
                JSONObject json = new JSONObject(json_string);
                // The path author, then avatar_medium, then url_list must exist. A missing key
                // throws JSONException, which is only printed before the code falls through to the
                // failure tail.
                JSONArray url = json.getJSONObject("author").getJSONObject("avatar_medium").getJSONArray("url_list");


                Log.e("img_url", String.valueOf(url.get(0)));

                Uri img_uri = Uri.parse("http:" + url.get(0));
                imageUrl = String.valueOf(img_uri);

                // Picasso loads in the background and shows the placeholder meanwhile. The spinner
                // closes and the download button turns on right away, before the picture arrives.
                Picasso.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.progress_animation)
                        .into(picImage);

                progressDialog.dismiss();
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            // Connection and HTTP errors land here. The next catch takes addresses Jsoup refuses
            // and the short script cases, and logs nothing.
            e.printStackTrace();
            Log.e("url error", e.getMessage());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
        }
        // Reached only from the catch blocks above, because the success path returns.
        urlEditText.setText(urlEditText.getText());

        // The spinner is not cancelable, so it must be closed on every failure as well, or it
        // would keep covering the screen.
        progressDialog.dismiss();
        Toast.makeText(this, "Please copy valid url", Toast.LENGTH_SHORT).show();

    }
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept for onResume, which reads the clipboard each time the activity comes to the front.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        downloadButton = findViewById(R.id.tv_dnld);
        urlEditText = findViewById(R.id.ed_url);
        searchButton = findViewById(R.id.img_serach);
        clearButton = findViewById(R.id.img_clear);
        picImage = findViewById(R.id.img_pics);

        progressDialog = new ProgressDialog(this);
        downloadDialog = new ProgressDialog(this);
        prefs = new AppPrefs(this);
        // With "both", loadGoogleInterstitial runs only while the interstitial counter is 0 or 1,
        // and loadFacebookBanner runs in both branches. With "google", the interstitial and the
        // banner each depend on their own counter. With "fb", both loaders run unconditionally.
        // Any other value loads no ads.
        switch (prefs.getStatusCode()) {
            case "both":
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    AppController.loadGoogleInterstitial(ImageDnldActivity.this, ImageDnldActivity.class, false);
                    AppController.loadFacebookBanner(ImageDnldActivity.this, findViewById(R.id.banner_container1));

                } else {
                    AppController.loadFacebookBanner(ImageDnldActivity.this, findViewById(R.id.banner_container1));
                }
                break;
            case "google":
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    AppController.loadGoogleInterstitial(ImageDnldActivity.this, ImageDnldActivity.class, false);
                }
                if (prefs.getBannerClickCount() == 0 || prefs.getBannerClickCount() == 1) {
                    AppController.loadGoogleBanner(ImageDnldActivity.this, findViewById(R.id.banner_container1));
                }
                break;
            case "fb":
                AppController.loadFacebookInterstitial(ImageDnldActivity.this, ImageDnldActivity.class, false);
                AppController.loadFacebookBanner(ImageDnldActivity.this, findViewById(R.id.banner_container1));
                break;
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // length() counts characters, so a field holding only spaces passes this check and
                // reaches extractUrls, which then returns an empty list.
                if (urlEditText.length() == 0) {


                    Toast.makeText(ImageDnldActivity.this, "Please enter or Paste Tik Tok url", Toast.LENGTH_SHORT).show();


                } else {


                    // Set non-cancelable so that only the dismiss calls in loadAvatar close it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait Loading Image.....");
                    progressDialog.show();


                    // The Handler is created on the main thread inside onClick. So this task, and
                    // with it loadAvatar's blocking fetch, runs on the main thread after 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final_url = String.valueOf(extractUrls(urlEditText.getText().toString()));

                            Log.e("final_url", final_url);

                            end_url = final_url.substring(1, final_url.length() - 1);

                            Log.e("end_url", end_url);

                            // The cleaned text replaces the field, so the user sees exactly what
                            // is being fetched.
                            urlEditText.setText(end_url);

                            loadAvatar(end_url);
                        }
                    }, 3000);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlEditText.setText("");
            }
        });

        // permitAll lifts the main-thread network ban for this thread. loadAvatar depends on that
        // because it fetches the page on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Stays disabled and grey until loadAvatar succeeds, which keeps imageUrl set before any
        // download can start.
        downloadButton.setEnabled(false);
        downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_500)));
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the grant, the tap only runs the permission request again; the user has
                // to tap once more after granting.
                if (checkPermission) {
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadDialog.setMessage("Please Wait Downloading Image.....");
                    downloadDialog.setCancelable(false);
                    if (imageUrl.length() > 0) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        // The handler writes the response body to a temporary file and passes that
                        // file to onSuccess. copyFile then copies it into the save folder.
                        client.get(imageUrl, new FileAsyncHttpResponseHandler(getApplicationContext()) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File file) {
                                Log.d("tag", "File : " + file.getAbsolutePath());
                                downloadDialog.dismiss();
                                try {
                                    // A copy failure is only printed, so the user sees no toast at
                                    // all in that case.
                                    copyFile(file, createImageFile());
                                    Toast.makeText(ImageDnldActivity.this, "Image saved to gallery", Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                                super.onProgress(bytesWritten, totalSize);

                                // Multiplying before dividing keeps integer precision. For 51,200
                                // of 204,800 bytes, 5,120,000 / 204,800 = 25, while dividing first
                                // would give 0 until the last byte.
                                long progress = (bytesWritten * 100) / totalSize;
                                Log.d("tag", "Data :" + progress);

                                downloadDialog.setProgress((int) progress);
                            }


                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog appears when the request actually starts, not at the
                                // tap.
                                downloadDialog.show();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                    }

                } else {
                    requestStoragePermissions();
                }
            }
        });

        // Asked once at startup, so a later download tap usually finds checkPermission already
        // set.
        requestStoragePermissions();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These ad objects are static AppController fields shared with the other activities, which
        // destroy the same fields in their own onDestroy.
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
            // Sends plain text with a store link built from this package name. Any failure is
            // swallowed.
            case R.id.share:
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Musically Tiktok Profile Pics Downloader App");
                    String body = "Musically Tiktok Video Downloader App " +
                            "\n Thanks for Sharing! \n Download Now! \n" +
                            "https://play.google.com/store/apps/details?id=" + getPackageName();

                    i.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(i);
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;

            // Opens this app's listing through a market: address. If no app can handle it, the
            // exception is only printed.
            case R.id.rate:

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + this.getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            // getLaunchIntentForPackage returns null when that package is not installed, and the
            // toast branch handles that case.
            case R.id.open_musically:
                try {
                    Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(launchIntent);//null pointer check in case package name was not found
                    } else {
                        Toast.makeText(this, "Please Install First Musically or Tik Tok app", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return true;
            // Opens MainActivity, the grid of saved pictures.
            case R.id.videoall:
                try {
                    Intent intent = new Intent(ImageDnldActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(intent);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the front, so a link copied in another app is pasted
        // automatically and replaces whatever was typed. Text without "http" gets the same toast
        // as a failed search. An empty clipboard does nothing.
        if (clipboard.getText() != null) {

            if (clipboard.getText().toString().contains("http")) {

                urlEditText.setText(clipboard.getText());

            } else {
                Toast.makeText(this, "Please copy valid url", Toast.LENGTH_SHORT).show();
            }
        }

        prefs.setBannerClickCount(prefs.getBannerClickCount());
        prefs.setInterClickCount(prefs.getInterClickCount());

    }
}
