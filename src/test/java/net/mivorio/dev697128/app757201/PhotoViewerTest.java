/*
 * Robolectric tests of the photo viewer activity, Gallery132015_Content, opened at a grid position
 * through the "index_position" extra. They check that a page shows its title, caption and image,
 * that the captions menu item hides caption panels and keeps that choice across recreation, what
 * the toolbar menu holds, and that Up starts the grid and finishes the viewer. viewerAt and page
 * are shared helpers that ShareTest and WallpaperTest also use. Every test builds its activity
 * through viewerAt, because that helper makes background work run inline and drains the main
 * looper so the pages exist before any assertion.
 */
package net.mivorio.dev697128.app757201;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    static ActivityController<Gallery132015_Content> viewerAt(int position) {
        // AsyncTask work then runs on the calling thread, so its results are in place once the
        // looper is idled. This is a static override, so it must be set before the activity starts
        // any task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent().putExtra("index_position", position);
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so the pager's views get laid out.
        ActivityController<Gallery132015_Content> controller = Robolectric.buildActivity(Gallery132015_Content.class, intent).setup().visible();
        // Runs the messages the startup posted, such as creating the pager's fragments, which
        // page() needs.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static View page(Gallery132015_Content viewer, int position) {
        // Reads the fragment the viewer's pager adapter keeps for this position and returns its
        // view. This only works for a page the pager has already built, such as the current page
        // and its neighbour; otherwise the chain of calls fails.
        return viewer.pagerAdapter.fragmentReferences.get(position).get().getView();
    }

    @Test
    public void showsThePhotoOfThePositionWithTitleAndCaption() {
        Gallery132015_Content viewer = viewerAt(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green square", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green square on white", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void captionsItemHidesCaptionsAndTheStateSurvivesRecreation() {
        ActivityController<Gallery132015_Content> controller = viewerAt(1);
        Gallery132015_Content viewer = controller.get();
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // The next page switches at once; the current one fades out.
        assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());
        // Advancing the looper clock by a second lets the fade-out on the current page run to its
        // end before its visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());

        // recreate() destroys the activity and builds a new one from its saved state, so the
        // hidden captions must come back from that state.
        viewer = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        // A second click on the same item toggles the captions back on.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void menuHoldsCaptionsWallpaperAndShareWithItsIcon() {
        Gallery132015_Content viewer = viewerAt(0).get();
        // The toolbar is found by the appcompat action_bar id, because the test holds no reference
        // to it.
        Toolbar toolbar = (Toolbar) viewer.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        Menu menu = toolbar.getMenu();
        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());
    }

    @Test
    public void upGoesToTheGrid() {
        Gallery132015_Content viewer = viewerAt(0).get();
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        // getNextStartedActivity returns the intent the Up click started.
        assertEquals(Gallery132015.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
