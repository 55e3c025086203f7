/*
 * Tests "set as wallpaper", started from the grid's long-press menu or the viewer's menu item.
 * With storage permission, the photo asset is copied to a file, a MediaStore row is inserted for
 * it, and a chooser wrapping ACTION_ATTACH_DATA for that row is started. Repeated copies get new
 * names. A row that a MediaStore query finds is used instead, and its cursor is closed. When
 * nothing can handle the chooser, WallpaperManager gets the asset's stream, and a toast follows
 * the first ACTION_WALLPAPER_CHANGED. Without permission, a rationale dialog comes first, then a
 * request with code 2, and the flow goes on from the result callback.
 */
package net.mivorio.dev697128.app757201;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    static final String FOLDER = "Gallery132015/gallery_757201_697128_132015/";

    static void grantStorage() {
        // Permission checks read the grants from the application shadow, so this must run before
        // the flow starts. The rationale test calls it only after the request has been made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void chooseWallpaperFromGridMenu(Gallery132015 grid, int position) {
        // A long press on the grid item opens a list dialog, and idling the looper lets it show.
        // Item 0 of that list is taken to be the wallpaper action.
        GalleryGridTest.holderAt(grid, position).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(0);
        ShadowLooper.idleMainLooper();
    }

    /** Checks the "set as" chooser, and returns the file whose MediaStore row it hands on. */
    static File assertSetAsChooser(Activity activity, String asset) throws IOException {
        // getNextStartedActivity removes the intent it returns, so each call checks a new start;
        // the viewer test pairs two calls with two clicks.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri row = attach.getData();
        // With its last path segment, the row id, removed, the data URI must be the MediaStore
        // external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), row.toString().substring(0, row.toString().lastIndexOf('/')));

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The DATA column of the latest insert gives the path of the copy, which is then compared
        // byte for byte with the asset.
        File copy = new File(inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertArrayEquals(ShareTest.read(activity.getAssets().open(asset)), ShareTest.read(new FileInputStream(copy)));
        return copy;
    }

    @Test
    public void gridCopiesThePhotoAndOffersItToSetAs() throws IOException {
        grantStorage();
        Gallery132015 grid = GalleryGridTest.launchGrid();
        chooseWallpaperFromGridMenu(grid, 1);
        assertEquals("wallpaper.jpg", assertSetAsChooser(grid, FOLDER + "photo2.jpg").getName());
    }

    @Test
    public void viewerCopiesThePhotoUnderANewNameEachTime() throws IOException {
        grantStorage();
        Gallery132015_Content viewer = PhotoViewerTest.viewerAt(2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals("wallpaper.jpg", assertSetAsChooser(viewer, FOLDER + "photo3.jpg").getName());
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The second copy is named wallpaper1.jpg, so a number is added once wallpaper.jpg has
        // been used.
        assertEquals("wallpaper1.jpg", assertSetAsChooser(viewer, FOLDER + "photo3.jpg").getName());
    }

    @Test
    public void viewerHandsOnTheMediaStoreRowItFindsAndClosesTheCursor() {
        grantStorage();
        Gallery132015_Content viewer = PhotoViewerTest.viewerAt(0).get();
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        rows.setResults(new Object[][]{{7}});
        // The fake cursor holds one _ID row, 7, and is returned for queries on the external images
        // URI. The viewer appends that id, giving .../images/media/7, and inserts no new row.
        shadowOf(viewer.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("content://media/external/images/media/7", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
        // The viewer must close the cursor it queried.
        assertTrue(rows.isClosed());
    }

    /** Robolectric 4.18.1's own WallpaperManager shadow fails to load on SDK 35; this one keeps what setStream gets. */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerShadow {
        /**
         * Static, so the last decoded bitmap stays here across tests; it is null until setStream
         * runs.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setStream(InputStream stream) {
            wallpaper = BitmapFactory.decodeStream(stream);
        }
    }

    @Test
    @Config(shadows = WallpaperManagerShadow.class)
    public void withNoSetAsAppTheWallpaperIsSetFromTheAsset() {
        grantStorage();
        // With activity checking on, startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, so the chooser cannot start and the wallpaper is set
        // through WallpaperManager instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery132015 grid = GalleryGridTest.launchGrid();
        chooseWallpaperFromGridMenu(grid, 0);
        // A decoded width of 360 shows that setStream received the photo's image data.
        assertEquals(360, WallpaperManagerShadow.wallpaper.getWidth());

        // The system's broadcast brings one toast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        // A second broadcast shows no further toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void permissionIsAskedAfterTheRationaleThenTheWallpaperFlowRuns() throws IOException {
        // With the rationale flag set, the grid must show its explanation dialog before it
        // requests the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery132015 grid = GalleryGridTest.launchGrid();
        chooseWallpaperFromGridMenu(grid, 3);
        // Nothing starts before the user answers the rationale.
        assertNull(shadowOf(grid).getNextStartedActivity());

        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        grantStorage();
        // The permission is granted first and the callback is then called with the same request
        // code. The flow goes on for position 3, so the chooser carries photo4.jpg.
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(grid, FOLDER + "photo4.jpg");
    }
}
