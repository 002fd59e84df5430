/*
 * Checks which ad views the screens build from the stored status code and click counts. counts()
 * seeds AppPrefs, Robolectric builds the activity, and the main looper is idled so that pending ad
 * callbacks run before the containers are read. Ad state lives in AppController's static fields,
 * so the @Before method and counts() clear them before each scenario. The test expects the
 * Facebook loads to fail here, which drives the Google fallback that is being checked.
 */
package com.mirivel.tiktokprofpicsdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.LinearLayout;

import com.mirivel.tiktokprofpicsdownload.activity.ImageDnldActivity;
import com.mirivel.tiktokprofpicsdownload.activity.LoadingFirstActivity;
import com.mirivel.tiktokprofpicsdownload.activity.PromotingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTestBase {

    @Before
    public void noAdsYet() {
        // Granting storage keeps ImageDnldActivity from opening its permission prompt. The
        // Facebook interstitial is cleared because a static may still hold one from an earlier
        // test.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppController.fbInterstitialAd = null;
    }

    /**
     * Drops any Google interstitial too, so each assertion on interstitialAd sees only what the
     * screen built after this call created.
     */
    private static void counts(String status, int banner, int inter) {
        AppController.prefs.setStatusCode(status);
        AppController.prefs.setBannerClickCount(banner);
        AppController.prefs.setInterClickCount(inter);
        AppController.interstitialAd = null;
    }

    @Test
    public void facebookFailureFallsBackToGoogleOnlyWhileTheCountIsBelowTwo() {
        // banner count, interstitial count, Google banner expected, Google interstitial expected
        int[][] cases = {{0, 0, 1, 1}, {2, 2, 0, 0}, {2, 0, 0, 1}};
        // Worked case: {2, 0, 0, 1} has a banner count of 2, which blocks the Google banner, so
        // the container holds only the Facebook AdView (1 + 0 children). Its interstitial count of
        // 0 still lets a Google interstitial be created.
        for (int[] c : cases) {
            counts("fb", c[0], c[1]);
            ImageDnldActivity screen = Robolectric.setupActivity(ImageDnldActivity.class);
            // Runs the queued Facebook failure callbacks, which are what add the Google fallback
            // views.
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout banners = screen.findViewById(R.id.banner_container1);
            // The case row is the failure message, so a failing assertion names the case it came
            // from.
            assertEquals(java.util.Arrays.toString(c), 1 + c[2], banners.getChildCount());
            assertTrue(banners.getChildAt(0) instanceof com.facebook.ads.AdView);
            if (c[2] == 1) {
                assertTrue(banners.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
            }
            assertEquals(c[3] == 1, AppController.interstitialAd != null);
        }

        // With both counts at 0, loadFacebookRectangle follows the same rule and appends a Google
        // AdView after the Facebook one.
        counts("fb", 0, 0);
        LinearLayout layout = new LinearLayout(app());
        AppController.loadFacebookRectangle(app(), layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(layout.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void statusCodeChoosesTheAdsAndLeavingAScreenDestroysThem() {
        counts("google", 0, 0);
        PromotingActivity start = Robolectric.setupActivity(PromotingActivity.class);
        LinearLayout banners = start.findViewById(R.id.banner_container1);
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        counts("fb", 0, 0);
        LoadingFirstActivity splash = Robolectric.setupActivity(LoadingFirstActivity.class);
        // With status "fb" the splash screen creates a Facebook interstitial at once. Five seconds
        // of looper time then let it hand on to the start screen.
        assertNotNull(AppController.fbInterstitialAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(PromotingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        counts("fb", 0, 0);
        // The screen is destroyed before the looper runs the failure callbacks. The test expects
        // the Facebook banner to remain, with no Google banner added and no Google interstitial
        // created.
        ImageDnldActivity screen = Robolectric.buildActivity(ImageDnldActivity.class).create().destroy().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.banner_container1)).getChildCount());
        assertNull(AppController.interstitialAd);
    }
}
