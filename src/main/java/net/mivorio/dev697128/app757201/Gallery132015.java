/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes the grid
 * columns from the display and builds the nested adapter. Its view holders report taps through the
 * item click listener and add context menu entries whose group is the action and whose item id is
 * the adapter position. The wallpaper action may first ask for storage permission, keeping the
 * position in pendingPosition so onRequestPermissionsResult can resume. A receiver registered in
 * onCreate and removed in onDestroy shows a success toast only while wallpaperPending is set.
 */
package net.mivorio.dev697128.app757201;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery132015 extends MivorioActivity implements PhotoGridItemClickListener {
    /**
     * Shared with the nested view holder: when false, no wallpaper menu entry is added and both
     * onContextItemSelected and setAsWallpaper skip the wallpaper work.
     */
    private static boolean wallpaperEnabled = !AppFeatures.isWallpaperDisabled();

    /**
     * Gates the share menu entry and createShareIntent; nothing in this class assigns it after
     * initialisation.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared static helper used only by isParentReachable.
     */
    private static MivorioActivity.ThemeChecker navHelper = new MivorioActivity.ThemeChecker();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoGridAdapter adapter;
    /**
     * -1 marks the span count as not yet computed, so onCreate asks SpanHelper only when it still
     * holds that value.
     */
    int spanCount = -1;
    /**
     * Request code used by the rationale dialog's OK button when it asks for storage permission.
     */
    int pendingRequestCode;
    /**
     * Adapter position waiting on the storage permission result; set before the request and read
     * back in onRequestPermissionsResult.
     */
    private int pendingPosition;
    private int lastSelectedPosition = -1;
    /**
     * True only between starting a direct WallpaperManager write and either its IOException or the
     * next wallpaper-changed broadcast, so the success toast appears only for writes started here.
     */
    private boolean wallpaperPending = false;

    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both column values are derived in onCreate; columnWidth becomes the square thumbnail size
     * passed to the adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 0 picks a vertical list, 1 a grid with spacing; any other value falls back to the list.
     */
    private int layoutMode = 1;


    /**
     * Registers the wallpaper receiver first, then sizes and wires the grid only if the layout has
     * a recycler view; the content ad is loaded either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper change broadcast receiver; used to tell the user that the wallpaper has properly been set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        if (spanCount == -1) {
            spanCount = SpanHelper.getSpanCount(this);
        }
        setToolbarTitle(R.string.Gallery132015_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The target width is a third of the shorter screen side, e.g. 1920x1080 gives
            // min(640, 360) = 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly: 1920 / 360 is 5 in
            // integer math but 5.33 as a double, so 6 columns.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }

            // Recomputes the width so the columns span the full screen width, up to integer
            // truncation: 1920 / 6 = 320 pixels per column; a 1080-wide portrait screen keeps 3
            // columns of 360.
            columnWidth = display.getWidth() / columnCount;

            // Lets RecyclerView skip re-measuring itself when adapter contents change.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is the click listener, so taps on a thumbnail come back to
            // onItemClick.
            adapter = new PhotoGridAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layouts get none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the wallpaper request code is handled here; on denial or an empty result nothing
     * happens and the pending position is simply not used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PhotoGridAdapter.REQUEST_PERMISSION_SET_WALLPAPER:
                // Storage permission granted: set the pending photo as wallpaper
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery132015_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves the detail activity by class name at run time; if the class cannot be loaded the
     * tap is ignored. The position is forwarded as given, including -1 when the holder had no
     * adapter position.
     */
    @Override
    public final void onItemClick(int position) {
        // Starts a new Intent to view the photo slideshow
        try {
            Class c = Class.forName("net.mivorio.dev697128.app757201.Gallery132015_Content");
            final Intent intent = new Intent(this, c);
            // With CLEAR_TOP, an existing detail instance in the task has the activities above it
            // cleared instead of a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }

    }

    /**
     * The holder encodes the adapter position as the item id and the action as the group id. An id
     * of -1 means no position, so the item goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        final int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case PhotoGridAdapter.MENU_SET_AS_WALLPAPER:
                    if (wallpaperEnabled) {
                        // Saves the request code and position before any permission request,
                        // because the dialog callback and onRequestPermissionsResult run later and
                        // read them from these fields.
                        pendingRequestCode = PhotoGridAdapter.REQUEST_PERMISSION_SET_WALLPAPER;
                        pendingPosition = position;
                        // If storage permission is already granted the wallpaper is set at once;
                        // otherwise a rationale dialog or a direct request comes first.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String errMessage = getString(R.string.file_save_permission_request);
                                // OK triggers the permission request; Cancel only closes the
                                // dialog, so the wallpaper is not set.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery132015.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(errMessage)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PhotoGridAdapter.REQUEST_PERMISSION_SET_WALLPAPER);
                            }
                        } else {
                            setAsWallpaper(position);
                        }
                    }
                    // The item counts as consumed even when wallpaper support is off and nothing
                    // was done.
                    result = true;
                    break;
                // Group 2 is consumed with no action; the shown view holder adds entries only to
                // groups 1 and 3.
                case 2:
                    result = true;
                    break;
                case PhotoGridAdapter.MENU_SHARE_IMAGE:
                    // share the selected photo
                    if (shareEnabled) {
                        // createShareIntent yields null for a position with no photo file, and
                        // then nothing is launched.
                        Intent shareIntent = createShareIntent(position);

                        // Send it off to the Activity-Chooser
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Delegates to the shared checker with the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return navHelper.isThemeActive(this, "material");
    }

    /**
     * Parent activity class names come from a string array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Builds an ACTION_SEND for JPEG whose stream is a content URI formed by appending the asset
     * path to the app's provider authority, wrapped in a chooser. Returns null when the position
     * has no photo file or sharing is off.
     */
    private Intent createShareIntent(int position) {
        String assetUri = getPhotoPath(position);
        Intent result = null;
        if (shareEnabled) {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/jpeg");

            if (assetUri != "") {
                result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://net.mivorio.dev697128.app757201.provider.FileAssetProvider/" + assetUri));
                result = Intent.createChooser(result, getString(R.string.share_using));
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Three routes: an ACTION_ATTACH_DATA chooser over a MediaStore copy of the photo, a fallback
     * picker from WallpaperSupport, or writing the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The chooser route is taken on Gingerbread and later or when WallpaperSupport reports
            // a chooser; any other case writes directly in the else branch.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isChooserAvailable()) {
                if (wallpaperEnabled) {

                    final String assetUri = getPhotoPath(position);
                    if (assetUri != "") {
                        // copy image to a pictures folder where remote application can access it
                        Uri pictureUri = copyToPictures(position, wallpaperEnabled);
                        File file = new File(pictureUri.getPath());
                        Uri contentUri = null;
                        // look the file up in the MediaStore, adding it if it is missing
                        final String selection = MediaStore.Images.Media.DATA + "=? ";
                        final String[] selectionArgs = new String[]{file.getAbsolutePath()};
                        final String[] projection = new String[]{MediaStore.Images.Media._ID};
                        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        // A matching row gives a content URI from its id; if there is none but the
                        // file exists, a new row pointing at the path is inserted. If neither
                        // holds, contentUri stays null and nothing is launched.
                        if (cursor != null && cursor.moveToFirst()) {
                            // File is in MediaStore as expected
                            final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (file.exists()) {
                            // File exists but MediaStore scan has not registered it
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on every branch, after the id has been read from
                        // it.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // The receiving app gets read and write grants on the content URI;
                            // NEW_TASK is added to the chooser intent itself.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity accepts the chooser: the legacy
                                // picker is used if WallpaperSupport allows it, otherwise the
                                // asset is written directly.
                                if (WallpaperSupport.canUseFallbackPicker()) {
                                    // could not find activity to handle it; use older wallpaper approach
                                    WallpaperSupport.launchFallbackPicker(this);
                                } else {
                                    try {
                                        // Set the wallpaper directly from the asset
                                        if (assetUri != "") {
                                            final InputStream imageStream;
                                            try {
                                                // wallpaperPending is raised before setStream so the
                                                // broadcast it triggers shows the success toast; an
                                                // IOException clears it and shows the failure toast
                                                // instead.
                                                wallpaperPending = true;
                                                Resources resources = getResources();
                                                AssetManager am = resources.getAssets();
                                                imageStream = am.open(assetUri);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    // The asset stream is closed in finally, whether
                                                    // setStream succeeds or throws.
                                                    wallpaperManager.setStream(imageStream);
                                                } finally {
                                                    imageStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                // Display wallpaper failure toast
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct route when no chooser is available: the asset is streamed straight into
                // WallpaperManager, with the same pending flag and toasts as the fallback above.
                final String assetUri = getPhotoPath(position);
                // Set the wallpaper directly from the asset
                if (assetUri != "") {
                    final InputStream imageStream;
                    try {
                        wallpaperPending = true;
                        Resources resources = getResources();
                        AssetManager am = resources.getAssets();
                        imageStream = am.open(assetUri);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        // Display wallpaper failure toast
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Unregisters the receiver registered in onCreate; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps a position to an asset path through the photo_files array, which differs from the
     * photo_index_files array the grid shows; both are indexed by the same position. An empty
     * entry yields "", and position must be a valid index.
     */
    private String getPhotoPath(int position) {
        String result = "";
        String[] imagePathArray = getResources().getStringArray(R.array.Gallery132015_photo_files);

        if (!imagePathArray[position].isEmpty()) {
            result = "Gallery132015/gallery_757201_697128_132015/" + imagePathArray[position];
        }

        return result;
    }

    private Uri copyToPictures(int position, final boolean forWallpaper) {
        String imagePath = getPhotoPath(position);
        File newFile = null; // new file in Pictures folder
        String filePrefixName = "image";
        String fileExtension = ".jpg";
        String fileFolderName = "Ghost Rider Wallpaper";

        if (imagePath != "") {
            Uri photoUri = Uri.parse(imagePath);

            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();

                // The extension is everything from the last dot of the file name, so "pic.png"
                // gives ".png".
                fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper) {
                    fileFolderName = "Ghost Rider Wallpaper";
                    if ((fileName != null) && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        filePrefixName = "wallpaper";
                    } else {
                        filePrefixName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if ((fileName != null) && !"".equals(fileName)) {
                        filePrefixName = fileName;
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        filePrefixName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File rootDirectory;
                final File workingDirectory;
                // Froyo and later use the public Pictures directory; older versions build the
                // Pictures path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    workingDirectory = new File(rootDirectory, File.separator + fileFolderName);
                } else {
                    rootDirectory = Environment.getExternalStorageDirectory();
                    workingDirectory = new File(rootDirectory + File.separator + "Pictures" + File.separator + fileFolderName);
                }

                // The target folder is created on first use, including any missing parents.
                if (!workingDirectory.exists()) {
                    workingDirectory.mkdirs();
                }

                // Picks a name not yet used in the folder, so earlier copies are never
                // overwritten.
                final String filePathName = uniqueFilePath(workingDirectory.getAbsolutePath(), filePrefixName, fileExtension);

                // determine where to save the file
                Uri file = null;

                if (filePathName != null) {
                    file = Uri.parse(filePathName);
                    if (file != null) {
                        newFile = new File(file.getPath());
                    }
                }

                if (newFile != null) {
                    try {
                        // After the copy, a media scanner broadcast asks for the file to be
                        // indexed. On IOException the trace is printed and the Uri is still
                        // returned below, so the caller checks file.exists() before inserting a
                        // MediaStore row.
                        copyStream(getResources().getAssets().openFd(imagePath), newFile);

                        // Ask the media scanner to add the file to the MediaStore
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(file);
                        sendBroadcast(mediaScanIntent);

                        return file;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return file;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static String uniqueFilePath(String rootFilePath, String prefixName, String extension) {
        String testName = prefixName + extension;
        File testFile = new File(rootFilePath, testName);

        int i = 0;
        while (testFile.exists()) {
            i++;
            testName = prefixName + i + extension;
            testFile = new File(rootFilePath, testName);
        }

        return "file://" + rootFilePath + File.separator + testName;
    }

    /**
     * Copies the asset into the destination file in 8 KB chunks. Both streams are closed in
     * finally, and any IOException is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor fileDescriptor, File destination) throws IOException {
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        byte[] buffer = new byte[8192];
        try {
            inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                   inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Wallpaper-changed broadcasts arrive for any change, but a toast is shown only while a direct
     * write from this screen is pending. The flag is then cleared, so each write gives at most one
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies the grid from the photo_index_files array, read once in the constructor, so the
     * item count is fixed for the adapter's lifetime. Thumbnails are fetched through the shared
     * BitmapCache.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        /**
         * Menu group ids: 1 for wallpaper and 3 for share. REQUEST_PERMISSION_SET_WALLPAPER is a
         * permission request code, not a menu group.
         */
        private static final int MENU_SHARE_IMAGE = 3;
        private static final int MENU_SET_AS_WALLPAPER = 1;
        static final int REQUEST_PERMISSION_SET_WALLPAPER = 2;

        private BitmapCache imageCache = null;

        private final LayoutInflater inflater;

        Resources resources;
        String[] photoNames;

        int photoNamesArrayId = R.array.Gallery132015_photo_index_files;

        private int thumbnailSize;
        private PhotoGridItemClickListener clickListener;

        public PhotoGridAdapter(Context context, int thumbnailSize, PhotoGridItemClickListener clickHandler) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            this.resources = context.getResources();

            photoNames = resources.getStringArray(photoNamesArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickHandler;
        }

        @Override
        public final int getItemCount() {
            return this.photoNames.length;
        }

        /**
         * Tags the view with its asset path before asking the cache, and clears the tag when the
         * cache returns a bitmap at once. On a miss the tag stays set, and the ThumbnailLoadTask
         * given to the cache holds the view and path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    String photoPath;
                    photoPath = "Gallery132015/gallery_757201_697128_132015/" + photoNames[position];

                    ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(photoViewHolder.thumbnail, photoPath);

                    photoViewHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable bitmap = imageCache.getBitmap(photoPath, thumbnailLoadTask);
                    if (bitmap != null) {
                        photoViewHolder.thumbnail.setImageDrawable(bitmap);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflates each cell against the parent without attaching it; the holder gets the
         * activity's column width as its thumbnail size.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoGridItemClickListener clickListener;
            ImageView thumbnail = null;

            /**
             * Forces the thumbnail to a square of thumbnailSize pixels. The long-press menu is
             * attached only if wallpaper or share is enabled.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoGridItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                if ((wallpaperEnabled) || (shareEnabled)){
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            /**
             * Forwards the holder's current adapter position, which can be -1 if the item is no
             * longer bound.
             */
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            /**
             * Adds one entry per enabled action, with the action as group and the adapter position
             * as item id; onContextItemSelected decodes both.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MENU_SET_AS_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_SHARE_IMAGE, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
