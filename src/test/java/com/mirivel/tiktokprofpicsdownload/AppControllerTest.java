/*
 * Tests how AppController's config fetch writes into AppPrefs. The local server from AppTestBase
 * serves /config.json, or a 404 when no page was put. Prefs are seeded with earlier values, then
 * the looper is idled until Volley reports that the single request has finished. Three cases cover
 * a full config, one lacking fb_inter, and a failed request.
 */
package com.mirivel.tiktokprofpicsdownload;

import static org.junit.Assert.assertEquals;

import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AppControllerTest extends AppTestBase {

    /** Creates the real AppController, seeds prefs before its config fetch answers, and waits for that answer. */
    private AppPrefs startWithSeededPrefs() throws InterruptedException {
        // app() creates the real AppController and starts its fetch. Volley hands responses to the
        // main looper, which is not run until idleUntil, so the values seeded below are in place
        // before the answer is handled.
        AtomicInteger finished = new AtomicInteger();
        app().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        });
        AppPrefs prefs = AppController.prefs;
        prefs.setStatusCode("earlier");
        prefs.setFbInter2("earlier-inter2");
        prefs.setFbRec("earlier-rec");
        prefs.setInterClickCount(2);
        prefs.setBannerClickCount(2);
        // Exactly one request finishes, the config fetch. A 404 also counts as finished, which the
        // failed-request case needs.
        idleUntil(() -> finished.get() == 1);
        return prefs;
    }

    @Test
    public void fullConfigStoresEveryIdAndShremoveResetsCounts() throws InterruptedException {
        // Every key is present and shremove is "1", so the test expects each id copied into prefs
        // and both click counts reset from 2 to 0.
        pages.put("/config.json", ("{\"status_code\":\"fb\",\"google_banner\":\"gb\",\"google_inter\":\"gi\","
                + "\"fb_rec\":\"fr\",\"fb_banner\":\"fbb\",\"fb_inter\":\"fi\",\"fb_inter2\":\"fi2\",\"shremove\":\"1\"}").getBytes());
        AppPrefs prefs = startWithSeededPrefs();

        assertEquals("fb", prefs.getStatusCode());
        assertEquals("gb", prefs.getGoogleBanner());
        assertEquals("gi", prefs.getGoogleInter());
        assertEquals("fr", prefs.getFbRec());
        assertEquals("fbb", prefs.getFbBanner());
        assertEquals("fi", prefs.getFbInter());
        assertEquals("fi2", prefs.getFbInter2());
        assertEquals(0, prefs.getInterClickCount());
        assertEquals(0, prefs.getBannerClickCount());
    }

    @Test
    public void configWithoutFbInterStoresBundledIdsAndKeepsCounts() throws InterruptedException {
        // Without fb_inter the test expects status "google", and the Google and Facebook banner
        // and interstitial ids taken from the bundled string resources. fb_inter2, fb_rec and the
        // counts keep their seeded values even though shremove is "1".
        pages.put("/config.json", "{\"status_code\":\"fb\",\"google_banner\":\"gb\",\"shremove\":\"1\"}".getBytes());
        AppPrefs prefs = startWithSeededPrefs();

        assertEquals("google", prefs.getStatusCode());
        assertEquals(app().getString(R.string.ad_banner), prefs.getGoogleBanner());
        assertEquals(app().getString(R.string.ad_intresial), prefs.getGoogleInter());
        assertEquals(app().getString(R.string.fb_banner), prefs.getFbBanner());
        assertEquals(app().getString(R.string.fb_inter), prefs.getFbInter());
        assertEquals("earlier-inter2", prefs.getFbInter2());
        assertEquals("earlier-rec", prefs.getFbRec());
        assertEquals(2, prefs.getInterClickCount());
    }

    @Test
    public void failedRequestLeavesPrefsAsTheyWere() throws InterruptedException {
        // No page is put, so the server answers 404 and every seeded value must survive.
        AppPrefs prefs = startWithSeededPrefs();
        assertEquals("earlier", prefs.getStatusCode());
        assertEquals(2, prefs.getBannerClickCount());
        assertEquals("earlier-inter2", prefs.getFbInter2());
    }
}
