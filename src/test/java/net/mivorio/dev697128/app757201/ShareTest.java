/*
 * Tests sharing from the viewer. At position 3 the share item starts a chooser that wraps a send
 * intent. Its EXTRA_STREAM is a FileAssetProvider content URI made of the provider authority
 * followed by the asset path. Opening that URI gives the asset's bytes, its type is image/jpeg,
 * and a query returns one row with the file's display name and size. A missing asset makes
 * openInputStream throw with the URI in the message. The read helper is also used by
 * WallpaperTest.
 */
package net.mivorio.dev697128.app757201;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Copies the stream to its end into a byte array, 4096 bytes at a time, until read returns -1.
     * The try-with-resources closes the stream it was given, even when reading fails.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void viewerSharesAUriThatServesThePhotosBytes() throws IOException {
        // Positions count from 0 while the photo files count from 1, so position 3 is photo4.jpg.
        Gallery132015_Content viewer = PhotoViewerTest.viewerAt(3).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String asset = "Gallery132015/gallery_757201_697128_132015/photo4.jpg";
        assertEquals("content://net.mivorio.dev697128.app757201.provider.FileAssetProvider/" + asset, stream.toString());

        ContentResolver resolver = viewer.getContentResolver();
        // The expected bytes come straight from the assets, so the provider's output is compared
        // with the source file itself.
        byte[] expected = read(viewer.getAssets().open(asset));
        assertArrayEquals(expected, read(resolver.openInputStream(stream)));
        assertEquals("image/jpeg", resolver.getType(stream));
        try (Cursor row = resolver.query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo4.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size column must equal the asset's length in bytes.
            assertEquals(expected.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            // The query must return exactly one row.
            assertFalse(row.moveToNext());
        }
    }

    @Test
    public void missingAssetFailsWithItsUri() {
        Uri missing = Uri.parse("content://net.mivorio.dev697128.app757201.provider.FileAssetProvider/Gallery132015/none.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            // This line is reached only if opening the missing asset did not throw.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        // No length can be read, so the row has no size column.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(missing, null, null, null, null)) {
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
