/*
 * An Application subclass that, on startup, initialises the Audience Network SDK, creates the
 * shared preference wrapper and fetches a remote JSON config whose ad unit ids it saves in those
 * preferences. Static loader methods then read the saved ids to build Google and Facebook banners,
 * rectangles and interstitials: they add banner views to a caller's LinearLayout, and they show
 * interstitials as soon as they load. When a Facebook ad fails, it falls back to the matching
 * Google loader only while the stored click count is 0 or 1, and clicks on Google ads raise those
 * counts. Every loader reads the static prefs set in onCreate, so loaders only work after the
 * Application has been created.
 */
package com.mirivel.tiktokprofpicsdownload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.mirivel.tiktokprofpicsdownload.model.AppListResponse;

@SuppressLint("StaticFieldLeak")
public class AppController extends Application {

    public static boolean adsEnabled = true;

    /**
     * Config endpoint fetched once per process start by fetchAppList; its JSON keys map onto
     * AppListResponse fields.
     */
    public static String appListUrl = "https://s3.us-east-2.amazonaws.com/example-bucket/apps/json/4_tikprof.json";

    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate; getInstance returns it and is null before that point.
     */
    private static AppController instance;
    /**
     * Created in onCreate and read by every loader for its ad unit id, so a loader called before
     * onCreate has no prefs to read.
     */
    public static AppPrefs prefs;

    private static Context appContext;
    private RequestQueue requestQueue;

    /**
     * Shared by loadGoogleBanner and loadGoogleRectangle; each call replaces the reference with
     * the newest view.
     */
    public static com.google.android.gms.ads.AdView bannerAd;
    public static com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Shared by loadFacebookBanner and loadFacebookRectangle; likewise, only the latest view is
     * referenced.
     */
    public static com.facebook.ads.AdView fbBannerAd;
    public static com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Set true when an interstitial from either network loads and false when one fails; closing an
     * ad does not change it.
     */
    public static boolean interstitialLoaded = false;
    /**
     * In-memory copy only; the persisted count in prefs is reread before each increment, so the
     * stored value is the one that counts.
     */
    public static int bannerClickCount;
    public static int interClickCount;


    public static synchronized AppController getInstance(Context context) {
        return instance;
    }

    /**
     *Method to load google banner ad at linear layout
     */
    public static void loadGoogleBanner(Context context, LinearLayout linearLayout) {
        // Each call builds a new smart-size AdView from the stored Google banner id, so an empty
        // id (first launch before the config arrives) is passed through as is.
        bannerAd = new com.google.android.gms.ads.AdView(context);
        bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(prefs.getGoogleBanner());
        // The same request builder, with one registered test device, is used by all three Google
        // loaders.
        AdRequest request = new AdRequest.Builder().addTestDevice("A2C190EA63FBFE40E734DCC3DCA525EF").build();
        bannerAd.loadAd(request);
        // The view is added inside a try so that an exception from attaching the view is printed
        // and does not end the method; the listener below is still set.
        try {
            if (linearLayout.getParent() != null) {
                ((ViewGroup) linearLayout.getParent()).removeView(bannerAd);
            }
            linearLayout.addView(bannerAd);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The listener is attached after loadAd, and a load failure is only passed on to super,
        // with no retry.
        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Read, increment, write back, so the total persists across restarts; for example,
                // going from 1 to 2 stops Facebook banner and rectangle errors from falling back
                // to Google ads.
                bannerClickCount = prefs.getBannerClickCount();
                bannerClickCount++;
                prefs.setBannerClickCount(bannerClickCount);
                Log.e("tot ban click", prefs.getBannerClickCount() + "");
            }
        });

    }

    /**
     * Method to load google interstitial ad
     */

    public static void loadGoogleInterstitial(final Context context, final Class<?> activity, final boolean finishCode ) {

        // Replaces the static interstitialAd and requests it with the stored Google interstitial
        // id; the callbacks below drive everything that happens next.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(prefs.getGoogleInter());
        AdRequest request = new AdRequest.Builder().addTestDevice("A2C190EA63FBFE40E734DCC3DCA525EF").build();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // show() is called on the ad right from this callback, so the caller has no further
                // step after loading.
                interstitialLoaded = true;
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialLoaded = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // With finishCode true, closing the ad starts the given activity and finishes the
                // current one, so the context passed in must be an Activity; a
                // ClassNotFoundException is logged and leaves the user on the current screen.
                if (finishCode) {
                    try {
                        Intent intent = new Intent(context, Class.forName(activity.getName()));
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Same persisted counting as banners; once the interstitial count passes 1,
                // Facebook interstitial errors no longer fall back to Google.
                interClickCount = prefs.getInterClickCount();
                interClickCount++;
                prefs.setInterClickCount(interClickCount);
                Log.e("tot inter click", prefs.getInterClickCount() + "");
            }
        });

    }

    /**
     * Method to load FacebookInterstitial ad
     */
    public static void loadFacebookInterstitial(final Context context, final Class<?> activity, final boolean finishCode ) {
        // Uses the primary Facebook interstitial id, and sets the listener before loadAd so that
        // the load and error events reach it.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, prefs.getFbInter());
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialLoaded = true;
                fbInterstitialAd.show();

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same navigation as the Google close handler: it happens only on dismissal, so if
                // no ad ever shows, the caller does not move on.
                if (finishCode) {
                    try {
                        Intent intent = new Intent(context, Class.forName(activity.getName()));
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("fbInterError", error.getErrorMessage());
                // Falls back only while the stored interstitial click count is 0 or 1; at 2, an
                // error leaves no ad showing, and no dismissal callback will fire for finishCode.
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    loadGoogleInterstitial(context, activity, finishCode);
                }
                interstitialLoaded = false;
            }
        });

        fbInterstitialAd.loadAd();

    }

    /**
     * Method to load Google Rectangle ad
     */
    public static void loadGoogleRectangle(Context context, LinearLayout linearLayout) {
        // Same flow as loadGoogleBanner but at MEDIUM_RECTANGLE size. It reuses the Google banner
        // unit id, the bannerAd field and the banner click counter.
        bannerAd = new com.google.android.gms.ads.AdView(context);
        bannerAd.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        bannerAd.setAdUnitId(prefs.getGoogleBanner());
        AdRequest request = new AdRequest.Builder().addTestDevice("A2C190EA63FBFE40E734DCC3DCA525EF").build();
        bannerAd.loadAd(request);
        try {
            if (linearLayout.getParent() != null) {
                ((ViewGroup) linearLayout.getParent()).removeView(bannerAd);
            }
            linearLayout.addView(bannerAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                bannerClickCount = prefs.getBannerClickCount();
                bannerClickCount++;
                prefs.setBannerClickCount(bannerClickCount);
                Log.e("tot rec click", prefs.getBannerClickCount() + "");
            }
        });
    }

    /**
     * Method to load a Facebook interstitial ad using the second interstitial placement id
     */
    public static void loadFacebookInterstitialAlt(final Context context, final Class<?> activity, final boolean finishCode ) {

        // Same flow as loadFacebookInterstitial but with the second Facebook interstitial id, and
        // errors are not logged; both variants overwrite the same fbInterstitialAd field.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, prefs.getFbInter2());
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialLoaded = true;
                fbInterstitialAd.show();

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (finishCode) {
                    try {
                        Intent intent = new Intent(context, Class.forName(activity.getName()));
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Same fallback rule as the primary variant: a Google interstitial is loaded only
                // when the stored count is 0 or 1.
                if (prefs.getInterClickCount() == 0 || prefs.getInterClickCount() == 1) {
                    loadGoogleInterstitial(context, activity, finishCode);
                }
                interstitialLoaded = false;
            }
        });

        fbInterstitialAd.loadAd();

    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The Audience Network SDK is initialised here, before any loader can create a Facebook
        // ad.
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);

        // instance must be set before fetchAppList, which queues its request through instance at
        // once.
        instance = this;
        appContext = getApplicationContext();
        // initialise the app's preferences
        prefs = new AppPrefs(this);
        // The fetch runs asynchronously; loaders called before the response arrives use the ids
        // stored by an earlier run, or "" on the very first launch.
        fetchAppList();

    }

    /*
           * Method to fetch data from app_list server
           */

    private void fetchAppList() {
        // api call to get the app list
        StringRequest appListRequest = new StringRequest(Request.Method.GET,
                appListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // parse returns a new object built by Gson rather than filling the receiver, so
                // the returned value is the one used.
                AppListResponse appListResponse = new AppListResponse().parse(response);

                // The presence of fb_inter chooses the branch: if it is present, every id comes
                // from the response; if not, the ids come from string resources, with status
                // "google", and the fbRec and fbInter2 values stored earlier are left unchanged.
                if (appListResponse.getFbInterId() != null) {
                    prefs.setStatusCode(appListResponse.getStatusCode());
                    prefs.setGoogleBanner(appListResponse.getGoogleBannerId());
                    prefs.setGoogleInter(appListResponse.getGoogleInterId());
                    prefs.setFbRec(appListResponse.getFbRecId());
                    prefs.setFbBanner(appListResponse.getFbBannerId());
                    prefs.setFbInter(appListResponse.getFbInterId());
                    prefs.setFbInter2(appListResponse.getFbInterId2());
                    // When shremove is "1", both persisted click counters are reset to 0, which
                    // turns the Facebook-to-Google fallbacks back on.
                    if ("1".equals(appListResponse.getShareRemoveFlag())) {
                        prefs.setInterClickCount(0);
                        prefs.setBannerClickCount(0);
                    }
                } else {
                    prefs.setStatusCode("google");
                    prefs.setGoogleBanner(instance.getString(R.string.ad_banner));
                    prefs.setGoogleInter(instance.getString(R.string.ad_intresial));
                    prefs.setFbBanner(instance.getString(R.string.fb_banner));
                    prefs.setFbInter(instance.getString(R.string.fb_inter));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure is only logged, so prefs keep whatever ids an earlier run
                // stored.
                Log.e("getList Error", "getList Error: " + error.getMessage());
            }
        }) {

        };
        // Queued under the tag "req_appList" through the lazily created queue.
        instance.addToRequestQueue(appListRequest, "req_appList");

    }

    /**
     * Method to load FacebookBanner ad
     */

    public static void loadFacebookBanner(final Context context, final LinearLayout linearLayout ) {

        // Builds a 50dp-high Facebook banner from the stored id, attaches it to the layout and
        // then loads it; the listener is attached only after loadAd.
        fbBannerAd = new com.facebook.ads.AdView(context, prefs.getFbBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeView(fbBannerAd);
        }
        linearLayout.addView(fbBannerAd);
        fbBannerAd.loadAd();
        fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On error, a Google banner is added to the same layout, but only while the stored
                // banner click count is 0 or 1.
                if (prefs.getBannerClickCount() == 0 || prefs.getBannerClickCount() == 1) {
                    loadGoogleBanner(context, linearLayout);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    /**
     * Method to load FacebookRectangle ad
     */
    public static void loadFacebookRectangle(final Context context, final LinearLayout linearLayout ) {
        // Same flow as loadFacebookBanner with a 250dp rectangle and the stored fbRec id; it also
        // shares the fbBannerAd field.
        fbBannerAd = new com.facebook.ads.AdView(context, prefs.getFbRec(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeView(fbBannerAd);
        }
        linearLayout.addView(fbBannerAd);
        fbBannerAd.loadAd();
        fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // The fallback uses loadGoogleRectangle under the same 0-or-1 banner click rule.
                if (prefs.getBannerClickCount() == 0 || prefs.getBannerClickCount() == 1) {
                    loadGoogleRectangle(context, linearLayout);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


    }

    /**
     * Volley
     */

    public RequestQueue getRequestQueue() {
        // Created lazily on first use with the application context, so the queue is not tied to
        // any one Activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {

        // A null or empty tag is replaced by the class's simple name, so every request carries a
        // tag that can be used to cancel it.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);

    }

}
