/*
 * Tests the splash screen's timing and its offline dialog. After setup the main looper clock is
 * advanced by hand, and the tests check exactly when PromotingActivity starts. They also check
 * that a pause and resume restarts the wait and that leaving cancels it. With no active network, a
 * non-cancelable dialog keeps reappearing until a network is present.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mirivel.tiktokprofpicsdownload.AppTestBase;
import com.mirivel.tiktokprofpicsdownload.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoadingFirstActivityTest extends AppTestBase {

    @Test
    public void splashHandsOnToStartScreenAfterFiveSeconds() {
        LoadingFirstActivity splash = Robolectric.setupActivity(LoadingFirstActivity.class);
        // The progress bar shows throughout the wait.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress_bar).getVisibility());

        // At 4900 ms nothing has started. The next 100 ms reaches exactly five seconds, when the
        // hand-off and finish happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PromotingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("Started " + splash.getClass().getSimpleName() + ", handed on to " + next.getComponent().getShortClassName());
    }

    @Test
    public void aResumeRestartsTheWaitAndLeavingCancelsIt() {
        ActivityController<LoadingFirstActivity> controller = Robolectric.buildActivity(LoadingFirstActivity.class).setup();
        // Two seconds in, a pause and resume. Five more seconds give exactly one start: the second
        // assertNull shows that the first timer did not also fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Starts are read from the application's shadow, where they are recorded whichever
        // activity started them.
        assertEquals(PromotingActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());

        controller = Robolectric.buildActivity(LoadingFirstActivity.class).setup();
        // Back, then pause, stop and destroy. No start follows even after a full five seconds.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offlineDialogStaysUntilConnectFindsANetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingFirstActivity splash = Robolectric.setupActivity(LoadingFirstActivity.class);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network Connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());

        // Connect while still offline closes this dialog and shows a new one, which assertNotSame
        // confirms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // With the network restored, Connect lets the five-second wait run and hand on.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(PromotingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
