/*
 * Exercises the gallery grid screen: its title and thumbnails, the tap path through the
 * interstitial to the viewer, and the long-press menu's share chooser. Other tests reuse
 * launchGrid and holderAt to get a laid-out grid.
 */
package net.mivorio.dev697128.app757201;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {
    static Gallery132015 launchGrid() {
        // Makes AsyncTasks run their work on the calling thread, so every thumbnail decodes during
        // setup; idling the main looper then delivers the results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Gallery132015 grid = Robolectric.buildActivity(Gallery132015.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return grid;
    }

    static RecyclerView.ViewHolder holderAt(Gallery132015 grid, int position) {
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Null for a position without a bound view holder.
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsItsTitleAndAThumbnailPerPhoto() {
        Gallery132015 grid = launchGrid();
        assertEquals("Gallery", grid.getSupportActionBar().getTitle().toString());
        // The expected count comes from the photo_index_files array, one cell per entry.
        int photos = grid.getResources().getStringArray(R.array.Gallery132015_photo_index_files).length;
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertEquals(photos, recycler.getAdapter().getItemCount());
        for (int i = 0; i < photos; i++) {
            ImageView thumbnail = (ImageView) holderAt(grid, i).itemView.findViewById(R.id.thumbnail);
            assertNotNull("thumbnail " + i, thumbnail.getDrawable());
            // A null tag means the view no longer waits for its asset.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPositionAfterTheInterstitial() {
        Gallery132015 grid = launchGrid();
        // Position 2 should reach the viewer as index_position 2 after the ad.
        holderAt(grid, 2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The start waits while the interstitial shows, and runs once when it is closed.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(grid).getNextStartedActivity());
        // A registered audio receiver shows that showAd succeeded and the ad is up.
        assertNotNull(InterstitialHelperBase.audioReceiver);
        // Closing the ad unregisters the receiver and runs the pending start.
        ad.findViewById(android.R.id.closeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(InterstitialHelperBase.audioReceiver);
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery132015_Content.class.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // No second start, so the action ran once.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void longPressOffersWallpaperAndSharesThatPhoto() {
        Gallery132015 grid = launchGrid();
        holderAt(grid, 1).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // The menu offers exactly two actions, wallpaper first.
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getAdapter().getItem(0).toString());
        assertEquals("Share", items.getAdapter().getItem(1).toString());

        // Item 1 is Share.
        shadowOf(items).performItemClick(1);
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream, served by the app's FileAssetProvider, names photo2.jpg for position 1.
        assertEquals("content://net.mivorio.dev697128.app757201.provider.FileAssetProvider/Gallery132015/gallery_757201_697128_132015/photo2.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
