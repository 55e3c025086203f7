/*
 * Tests three view and image setups. ColumnGridLayoutManager should change its span count from its
 * laid-out width. The grid screen's RecyclerView should lose its adapter when it is detached.
 * Glide should pick up the app's configuration, which the test sees as an ARGB_8888 decode format.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ReusableViewsTest {
    /**
     * Builds a RecyclerView whose ColumnGridLayoutManager starts at 2 spans and adds it to the
     * parent at a fixed width and a 100 px height. The span count is only known after layout, so
     * callers idle the looper before reading it.
     */
    static ColumnGridLayoutManager gridOfWidth(FrameLayout parent, int widthPixels) {
        RecyclerView recycler = new RecyclerView(parent.getContext());
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(parent.getContext(), 2);
        recycler.setLayoutManager(layoutManager);
        parent.addView(recycler, new FrameLayout.LayoutParams(widthPixels, 100));
        return layoutManager;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void spanCountFollowsTheWidthOnceLaidOut() {
        // The screen's shorter side is 1080 px, so 2 columns of 540 px are the reference.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ColumnGridLayoutManager atReference = gridOfWidth(parent, 1080);
        // 1600 px is about 2.96 reference columns of 540 px, and the expected count is 3.
        ColumnGridLayoutManager wide = gridOfWidth(parent, 1600);
        ShadowLooper.idleMainLooper();
        assertEquals(2, atReference.getSpanCount());
        assertEquals(3, wide.getSpanCount());

        // Taken off the screen and put back at the same width, the grid keeps its count.
        RecyclerView wideRecycler = (RecyclerView) parent.getChildAt(1);
        // Removing the view and adding it again runs detach and reattach at an unchanged width.
        parent.removeView(wideRecycler);
        parent.addView(wideRecycler);
        ShadowLooper.idleMainLooper();
        assertEquals(3, wide.getSpanCount());
    }

    @Test
    public void detachedGridDropsItsAdapter() {
        Gallery132015 grid = GalleryGridTest.launchGrid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the view from its parent detaches it, and the grid is expected to clear its
        // adapter then.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void glideAppliesGlideConfiguration() throws Exception {
        // Reads a private Glide field by reflection, so this test depends on that field's name in
        // the Glide version in use and throws NoSuchFieldException if the field is not there.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        // Glide.get builds the singleton on first use, applying the app's configuration as it
        // does.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
