/*
 * Tests the start screen that lists promoted apps from the config JSON. start() serves the given
 * config, builds the screen, and waits for either outcome of the fetch: the grid gets an adapter,
 * or the "more" text appears. Tests then cover the three-column grid and its market links, the
 * empty and failed cases, the start button, and the rating dialog shown on back.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirivel.tiktokprofpicsdownload.AppTestBase;
import com.mirivel.tiktokprofpicsdownload.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PromotingActivityTest extends AppTestBase {

    private PromotingActivity start(String config) throws InterruptedException {
        // A null config puts no page, so the fetch gets a 404.
        if (config != null) {
            pages.put("/config.json", config.getBytes());
        }
        PromotingActivity screen = Robolectric.setupActivity(PromotingActivity.class);
        // Waiting on either outcome lets one helper serve success, empty and failed configs.
        idleUntil(() -> screen.findViewById(R.id.tv_more).getVisibility() == View.VISIBLE
                || screen.appListView.getAdapter() != null);
        return screen;
    }

    @Test
    public void gridShowsTheListedAppsAndATapOpensTheirMarketPage() throws Exception {
        StringBuilder apps = new StringBuilder();
        // Three entries with logo URLs on the local server. No logo pages are put, so they get 404
        // but still show up in requested.
        for (int i = 1; i <= 3; i++) {
            apps.append(i > 1 ? "," : "").append("{\"app_name\":\"App ").append(i).append("\",\"pkg_name\":\"com.example.app")
                    .append(i).append("\",\"logo\":\"").append(url("/logo" + i + ".png")).append("\"}");
        }
        PromotingActivity screen = start("{\"app_data\":[" + apps + "]}");
        RecyclerView grid = screen.appListView;
        layOut(grid);

        // Three columns: the three apps fill one row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("App " + (i + 1), ((TextView) grid.getChildAt(i).findViewById(R.id.tv_appname)).getText().toString());
        }
        // A non-empty list shows adText and hides moreText.
        assertEquals(View.VISIBLE, screen.adText.getVisibility());
        assertEquals(View.GONE, screen.moreText.getVisibility());
        // Each row requests its own logo.
        idleUntil(() -> requested.contains("/logo1.png") && requested.contains("/logo2.png") && requested.contains("/logo3.png"));

        // A tap on the second row's main_lin opens the market page for that entry's pkg_name.
        grid.getChildAt(1).findViewById(R.id.main_lin).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app2", market.getDataString());
    }

    @Test
    public void emptyListOrFailedRequestShowsOnlyTheMoreText() throws Exception {
        // Both an empty list and a missing page must leave only the more text.
        for (String config : new String[] {"{\"app_data\":[]}", null}) {
            PromotingActivity screen = start(config);
            assertEquals(View.VISIBLE, screen.moreText.getVisibility());
            assertEquals(View.GONE, screen.adText.getVisibility());
            assertEquals(View.GONE, screen.appListView.getVisibility());
            // Clearing makes the null round's request fail instead of finding the config left from
            // the previous round.
            pages.clear();
        }
    }

    @Test
    public void startOpensTheDownloadScreenAndBackAsksForARating() throws Exception {
        PromotingActivity screen = start("{\"app_data\":[]}");
        // The start button opens the download screen.
        screen.btnStart.performClick();
        assertEquals(ImageDnldActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Each full back-key press shows the rating dialog without finishing. No leaves the screen
        // open, and Rate Us opens the store page yet the next round still finds the screen not
        // finishing. Only Exit finishes it.
        String[] buttons = {"No", "Rate Us", "Exit"};
        int[] which = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            // Both down and up are sent, making a complete key press.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(screen.isFinishing());
            assertEquals(buttons[i], dialog.getButton(which[i]).getText().toString());
            dialog.getButton(which[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            if (i == 0) {
                assertFalse(screen.isFinishing());
            } else if (i == 1) {
                assertEquals("market://details?id=" + screen.getPackageName(),
                        shadowOf(screen).getNextStartedActivity().getDataString());
            }
        }
        // Only Exit, the last button pressed, finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
