/*
 * Checks the saved-images screen. It lists files from the gallery folder in a two-column grid, or
 * shows the empty text when the folder is missing or empty. A tap opens the image through a
 * content URI granted for reading. A second test checks the adapter's insert notification when
 * items are appended.
 */
package com.mirivel.tiktokprofpicsdownload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mirivel.tiktokprofpicsdownload.AppTestBase;
import com.mirivel.tiktokprofpicsdownload.R;
import com.mirivel.tiktokprofpicsdownload.adapter.BaseRecyclerViewVideoListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void gridShowsEachSavedImageOrTheEmptyText() throws Exception {
        // Creates the real application first, as building the first activity would.
        app();
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/PicSaverApps/TikTokProfPics");
        // Round one runs with no folder and round two with an empty one; both must show only the
        // empty text.
        for (int step = 0; step < 2; step++) {
            MainActivity screen = Robolectric.setupActivity(MainActivity.class);
            assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
            assertEquals(View.GONE, screen.recyclerView.getVisibility());
            folder.mkdirs();
        }
        // PNG bytes under .jpg names. The widths 6 and 8 tell which image a row shows.
        Files.write(new File(folder, "a.jpg").toPath(), png(6, 4));
        Files.write(new File(folder, "b.jpg").toPath(), png(8, 2));

        MainActivity screen = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, screen.emptyView.getVisibility());
        assertEquals(View.VISIBLE, screen.recyclerView.getVisibility());
        assertEquals(2, ((GridLayoutManager) screen.recyclerView.getLayoutManager()).getSpanCount());
        // Layout binds the rows, so both become child views.
        layOut(screen.recyclerView);
        assertEquals(2, screen.recyclerView.getChildCount());
        HashSet<Integer> widths = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            ImageView image = screen.recyclerView.getChildAt(i).findViewById(R.id.iv_image);
            widths.add(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
        // Compared as a set, since the order of rows isn't checked.
        assertEquals(new HashSet<>(Arrays.asList(6, 8)), widths);

        screen.recyclerView.getChildAt(0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // A content URI, not a file path, with the read grant flag so the viewing app may open it.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver yields the same bytes as the file named by the URI's last
        // segment.
        assertArrayEquals(Files.readAllBytes(new File(folder, view.getData().getLastPathSegment()).toPath()),
                app().getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void addingToAFilledGridReportsTheRowsWhereTheyLand() {
        BaseRecyclerViewVideoListAdapter adapter = new BaseRecyclerViewVideoListAdapter(app());
        // These two are added before the observer is registered, so only the later add is
        // recorded.
        adapter.addItems(new ArrayList<>(Arrays.asList(new File("a.jpg"), new File("b.jpg"))));
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.addItems(new ArrayList<>(Arrays.asList(new File("c.jpg"))));
        // One item inserted at position 2, right after the existing two.
        assertArrayEquals(new int[] {2, 1}, inserted);
    }
}
