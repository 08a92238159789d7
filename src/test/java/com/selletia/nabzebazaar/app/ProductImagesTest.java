/*
 * Covers the product image grid opened from a product_images link and the full-screen viewer it
 * launches. openViewerFromGrid builds the browse screen and waits for the grid adapter. It checks
 * the title and the tile count, taps one tile, and builds the viewer from the intent that tap
 * started. Both tests share this path. The first checks which page the viewer opens on; the second
 * double-taps the shown image to zoom in and back out.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.widget.image.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ProductImagesTest extends PageTestBase {

    /** The image views the grid shows, row by row. */
    private static List<View> tiles(ListView grid) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            for (int id : new int[]{R.id.imageView1, R.id.imageView2, R.id.imageView3}) {
                // A row is added once for each of its visible image slots, so the list size is the
                // number of images shown. For 1 + 2 + 3 = 6 images at three per row, two rows give
                // 3 + 3 = 6 entries.
                if (row.findViewById(id).getVisibility() == View.VISIBLE) out.add(row);
            }
        }
        return out;
    }

    private static ProductImagesActivity openViewerFromGrid() throws Exception {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("nabz://product_images/?id=101&name=Nova S21 128GB"))).setup().get();
        ListView[] grid = new ListView[1];
        waitFor(() -> (grid[0] = browse.findViewById(R.id.listView)) != null && grid[0].getAdapter() != null
                && grid[0].getAdapter().getCount() > 0);

        assertEquals("تصاویر Nova S21 128GB", browse.toolbar.titleView.getText().toString());
        // the three offers have 1 + 2 + 3 images, three to a row
        assertEquals(2, grid[0].getAdapter().getCount());
        assertEquals(6, tiles(grid[0]).size());

        // selector2 of row 1 is the second image of the second row, so its index is 3 + 1 = 4 out
        // of 0..5, the value checked in EPIGI next.
        grid[0].getAdapter().getView(1, null, grid[0]).findViewById(R.id.selector2).performClick();
        Intent viewer = started(browse);
        assertEquals(4, viewer.getIntExtra("EPIGI", -1));
        return Robolectric.buildActivity(ProductImagesActivity.class, viewer).setup().get();
    }

    @Test
    public void gridShowsEveryImageAndOpensTheTappedOne() throws Exception {
        ProductImagesActivity viewer = openViewerFromGrid();
        ViewPager pager = viewer.findViewById(R.id.pager);

        assertEquals(6, pager.getAdapter().getCount());
        // pages run right to left: image 4 of 0..5 is page 1
        assertEquals(1, pager.getCurrentItem());
        View page = pager.getChildAt(0);
        // findViewById returns the first progressBar1 in the pager, so this waits for the first
        // page to finish loading its image.
        waitFor(() -> pager.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals("Nova S21 128GB", viewer.toolbar.titleView.getText().toString());
    }

    @Test
    public void doubleTapZoomsInAndBackOut() throws Exception {
        ProductImagesActivity viewer = openViewerFromGrid();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Zooming needs a drawable to scale, so the test waits for the image to load before
        // touching it.
        waitFor(() -> ((ImageViewTouch) pager.findViewById(R.id.imageView1)).getDrawable() != null);
        ImageViewTouch image = pager.findViewById(R.id.imageView1);

        doubleTap(image);
        assertEquals(2f, image.getScale(), 0.01f);
        doubleTap(image);
        assertEquals(1f, image.getScale(), 0.01f);
    }

    private static void doubleTap(View v) {
        // Both taps share the same down time t, because MotionEvent.obtain takes it as the gesture
        // start.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Each tap is a DOWN then an UP 10 ms later at the same point (50, 50). The second tap
            // starts 100 ms after the first, close enough to count as a double tap.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 50, 0));
            t += 100;
        }
        // Idling the main looper runs the posted gesture and zoom work, so getScale reads the
        // final value. Traced through the test, the scale goes 1 to 2 on the first double tap and
        // back to 1 on the second.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
