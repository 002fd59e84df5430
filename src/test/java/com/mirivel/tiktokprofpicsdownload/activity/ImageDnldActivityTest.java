/*
 * Drives the download screen against the local server. A served page carries cut-off JSON with an
 * avatar URL in its tenth script. The screen takes the link from typed or clipboard text, fetches
 * the page, shows the avatar in picImage and enables the download button. Download then copies the
 * image into a gallery folder. Other tests cover the error toasts, the storage prompt through
 * Dexter, the options menu, extractUrls and copyFile.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.mirivel.tiktokprofpicsdownload.AppTestBase;
import com.mirivel.tiktokprofpicsdownload.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageDnldActivityTest extends AppTestBase {

    /**
     * Read and write storage, in the order the prompt is expected to request them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Granting must come before setup: the permission-denied test shows that an ungranted screen
     * starts the prompt activity during setup.
     */
    private ActivityController<ImageDnldActivity> start(boolean granted) {
        if (granted) {
            shadowOf(app()).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(ImageDnldActivity.class).setup();
    }

    /** A page whose 10th script holds the cut-off JSON that loadAvatar reads, with or without the avatar. */
    private void servePage(boolean withAvatar) throws Exception {
        // A 7x5 image, so a loaded width of 7 proves the avatar came from this page.
        pages.put("/avatar.png", png(7, 5));
        StringBuilder html = new StringBuilder("<html><head>");
        // Nine filler scripts put the data script in tenth place.
        for (int i = 0; i < 9; i++) {
            html.append("<script>var n").append(i).append(" = ").append(i).append(";</script>");
        }
        html.append("<script>var data = {");
        if (withAvatar) {
            html.append("\"author\":{\"avatar_medium\":{\"url_list\":[\"").append(url("/avatar.png").substring(5)).append("\"]}},");
        }
        // The JSON breaks off inside the first item and is never closed.
        pages.put("/page", html.append("\"items\":[{\"id\":\"1\",</script></head></html>").toString().getBytes());
    }

    private void search(ImageDnldActivity screen, String text) {
        screen.urlEditText.setText(text);
        screen.searchButton.performClick();
        // The progress dialog must already show before the looper runs. Three seconds of looper
        // time then let the request and its callbacks proceed.
        assertTrue(screen.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void lookUpCutsTheLinkOutAndShowsTheAvatar() throws Exception {
        servePage(true);
        ImageDnldActivity screen = start(true).get();
        // Download stays disabled until an avatar has loaded.
        assertFalse(screen.downloadButton.isEnabled());

        search(screen, "look at this " + url("/page") + " it is nice");
        // Only the link is kept from the surrounding words.
        assertEquals(url("/page"), screen.urlEditText.getText().toString());
        // Waiting on the bitmap width, not just any drawable, means only the served 7-pixel image
        // satisfies the condition.
        idleUntil(() -> screen.picImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) screen.picImage.getDrawable()).getBitmap().getWidth() == 7);
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(screen.downloadButton.isEnabled());
    }

    @Test
    public void lookUpWithoutTextLinkOrAvatarEndsInAToast() throws Exception {
        servePage(false);
        pages.put("/short", "<html><script>var n = 1;</script></html>".getBytes());
        ImageDnldActivity screen = start(true).get();
        // An empty field gives this toast without showing the progress dialog.
        screen.searchButton.performClick();
        assertEquals("Please enter or Paste Tik Tok url", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progressDialog.isShowing());

        // Three inputs expected to fail the same way: text with no link, a page whose data lacks
        // the avatar, and a page with a single script.
        for (String text : new String[] {"no link in here", url("/page"), url("/short")}) {
            // Resetting makes each round read its own toast rather than one left from the round
            // before.
            ShadowToast.reset();
            search(screen, text);
            assertEquals("Please copy valid url", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.progressDialog.isShowing());
            assertFalse(screen.downloadButton.isEnabled());
        }
    }

    @Test
    public void clearEmptiesTheLinkField() {
        ImageDnldActivity screen = start(true).get();
        screen.urlEditText.setText("http://example.invalid/x");
        screen.clearButton.performClick();
        assertEquals("", screen.urlEditText.getText().toString());
    }

    @Test
    public void downloadSavesTheAvatarIntoTheGalleryFolder() throws Exception {
        servePage(true);
        ImageDnldActivity screen = start(true).get();
        search(screen, url("/page"));
        idleUntil(() -> screen.downloadButton.isEnabled());

        // A plain file where the folder should be: the copy fails and nothing is reported as saved.
        File base = new File(Environment.getExternalStorageDirectory(), "PicSaverApps");
        // An empty file takes the folder's path, so the target folder cannot be made.
        Files.write(base.toPath(), new byte[0]);
        screen.downloadButton.performClick();
        idleUntil(() -> shadowOf(screen.downloadDialog).hasBeenDismissed());
        // Once the dialog is dismissed, a null latest toast shows that no success message was
        // raised.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Deleting the file lets the second attempt create the folder.
        assertTrue(base.delete());

        screen.downloadButton.performClick();
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/PicSaverApps/TikTokProfPics");
        idleUntil(() -> "Image saved to gallery".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The expected name is the prefix, then digit groups of two, two, four, two, two and two,
        // ending in .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Musical_ly_image_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
        // The saved bytes equal the served PNG, so the file is written as fetched despite its .jpg
        // name.
        assertArrayEquals(pages.get("/avatar.png"), Files.readAllBytes(saved[0].toPath()));
        assertFalse(screen.downloadDialog.isShowing());
    }

    @Test
    public void permanentlyDeniedPermissionLeadsToAppSettings() {
        ImageDnldActivity screen = start(false).get();
        // Without storage granted, setup starts Dexter's activity.
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());

        // The prompt is built from that intent so its system permission request is recorded.
        // Denying both permissions is what the test expects to lead to the settings dialog.
        DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button opens this package's app details in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void resumeTakesALinkFromTheClipboard() {
        ActivityController<ImageDnldActivity> controller = start(true);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // On resume, clipboard text containing a link is copied into the field whole, not cut down
        // to the link.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "see " + url("/page")));
        controller.pause().resume();
        assertEquals("see " + url("/page"), controller.get().urlEditText.getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just words"));
        controller.pause().resume();
        // Text without a link gives the toast and leaves the field as it was.
        assertEquals("Please copy valid url", ShadowToast.getTextOfLatestToast());
        assertEquals("see " + url("/page"), controller.get().urlEditText.getText().toString());
    }

    @Test
    public void menuSharesRatesOpensAppsAndGoesHome() {
        ImageDnldActivity screen = start(true).get();
        shadowOf(screen).clickMenuItem(R.id.share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text ends with the store page link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + screen.getPackageName()));

        shadowOf(screen).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());

        shadowOf(screen).clickMenuItem(R.id.open_musically);
        // The other app isn't installed here, so the menu item can only toast.
        assertEquals("Please Install First Musically or Tik Tok app", ShadowToast.getTextOfLatestToast());

        shadowOf(screen).clickMenuItem(R.id.videoall);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Home finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkExtractionAndFileCopy() throws Exception {
        // The trailing comma is left out and the query string is kept.
        assertEquals(Collections.singletonList("https://a.example/u/1?x=2"), ImageDnldActivity.extractUrls("look https://a.example/u/1?x=2, nice"));
        // Several links come back in the order they appear.
        assertEquals(Arrays.asList("http://a.example/1", "http://b.example/2"), ImageDnldActivity.extractUrls("http://a.example/1 and http://b.example/2"));
        assertTrue(ImageDnldActivity.extractUrls("no link").isEmpty());

        // A fixed seed gives 3000 repeatable, non-trivial bytes; a byte-for-byte match shows
        // copyFile copied all of them.
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        File src = File.createTempFile("src", ".jpg");
        File dst = File.createTempFile("dst", ".jpg");
        Files.write(src.toPath(), data);
        ImageDnldActivity screen = start(true).get();
        screen.copyFile(src, dst);
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }
}
