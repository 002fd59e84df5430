package com.mirivel.tiktokprofpicsdownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.mirivel.tiktokprofpicsdownload.AppTestBase;
import com.mirivel.tiktokprofpicsdownload.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void gridShowsEachSavedImageOrTheEmptyText() throws Exception {
        app();
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/PicSaverApps/TikTokProfPics");
        for (int step = 0; step < 2; step++) {
            MainActivity screen = Robolectric.setupActivity(MainActivity.class);
            assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
            assertEquals(View.GONE, screen.recyclerView.getVisibility());
            folder.mkdirs();
        }
        Files.write(new File(folder, "a.jpg").toPath(), png(6, 4));
        Files.write(new File(folder, "b.jpg").toPath(), png(8, 2));

        MainActivity screen = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, screen.emptyView.getVisibility());
        assertEquals(View.VISIBLE, screen.recyclerView.getVisibility());
        assertEquals(2, ((GridLayoutManager) screen.recyclerView.getLayoutManager()).getSpanCount());
        layOut(screen.recyclerView);
        assertEquals(2, screen.recyclerView.getChildCount());
        HashSet<Integer> widths = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            ImageView image = screen.recyclerView.getChildAt(i).findViewById(R.id.iv_image);
            widths.add(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
        assertEquals(new HashSet<>(Arrays.asList(6, 8)), widths);

        screen.recyclerView.getChildAt(0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertTrue(Arrays.asList(folder.listFiles()).contains(new File(view.getData().getPath())));
    }
}
