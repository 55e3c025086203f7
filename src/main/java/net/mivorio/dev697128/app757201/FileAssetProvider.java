/*
 * Exposes the app's packaged assets through content URIs, taking the URI path without its leading
 * slash as the asset name. onCreate stores the AssetManager that the open and query methods read,
 * so it must run before them. The open methods return the asset's file descriptor, query describes
 * one asset in a single-row cursor, and the write methods change nothing. Every asset is reported
 * as image/jpeg.
 */
package net.mivorio.dev697128.app757201;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  private AssetManager assetManager;

  private static String buildErrorMessage(Uri uri) {
    // Fills the open-failure string resource with the URI, read through the application instance.
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // Drops the leading slash, so path "/img/a.jpg" becomes asset name "img/a.jpg"; a null or
    // empty path gives null and a FileNotFoundException below.
    String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

    if (filePath != null) {
      try {
        return assetManager.openFd(filePath);
      } catch (IOException e) {
        // Any open failure, including an asset stored compressed that openFd cannot map, reaches
        // the caller as FileNotFoundException.
        throw new FileNotFoundException(buildErrorMessage(uri));
      }
    } else {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    // Same lookup as openAssetFile; the type filter and options are not consulted.
    String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

    if (filePath != null) {
      try {
        return assetManager.openFd(filePath);
      } catch (IOException e) {
        throw new FileNotFoundException(buildErrorMessage(uri));
      }
    } else {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Get the file length
    String assetPath = uri.getPath().substring(1);
    AssetFileDescriptor afd;
    long length;

    if (assetPath != null) {
      // Stays 0 if openFd fails, which leaves the size column out below.
      length = 0;
      try {
        // Save the length of the asset file
        afd = assetManager.openFd(assetPath);
        length = (afd != null) ? afd.getLength() : 0;

        // Close the asset
        if (afd != null) {
          afd.close();
        }
      } catch (IOException e) {
        // Keep whatever length was read before the failure
      }
    } else {
      length = 0;
    }

    // The size column appears only for a nonzero length, so each row below must match the column
    // set chosen here.
    String[] columns = (length == 0) ? (new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}) :(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
    MatrixCursor cursor = new MatrixCursor(columns);

    // Generate the resource information
    if (length == 0) {
      // Both the display name and the data column hold the last path segment, for example "a.jpg"
      // for "/img/a.jpg".
      cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
    } else {
      cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
    }

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
