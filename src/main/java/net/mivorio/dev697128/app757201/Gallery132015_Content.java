/*
 * Shows the photos bundled as assets in a swipeable pager, and lets the user toggle captions,
 * share the current photo or set it as wallpaper. File names, titles and captions come from three
 * parallel string arrays indexed by page position. The adapter creates one viewer fragment per
 * entry and keeps weak references to the live ones by position. The caption toggle walks those
 * references so every loaded page follows the shared captionsShown flag. Wallpaper requests go
 * through ensureStoragePermission, which asks for write-storage access (resuming in
 * onRequestPermissionsResult under request code 2) or calls applyWallpaper directly. The receiver
 * registered in onCreate and removed in onDestroy toasts only while wallpaperPending is set, which
 * only the direct WallpaperManager paths do.
 */
package net.mivorio.dev697128.app757201;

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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery132015_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    int selectedIndex = -1;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 by ensureStoragePermission and passed to requestPermissions from the rationale
     * dialog; onRequestPermissionsResult matches the same value to resume the wallpaper step.
     */
    private int permissionRequestCode;
    /**
     * Static, so one checker serves every instance; isParentReachable asks it whether the
     * "material" theme is active.
     */
    private static MivorioActivity.ThemeChecker reachabilityChecker = new MivorioActivity.ThemeChecker();
    /**
     * When true, onCreate opens the pager at the page named by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; gates the wallpaper context entry, the options item
     * and every branch of applyWallpaper.
     */
    private boolean wallpaperEnabled = !AppFeatures.isWallpaperDisabled();

    private boolean shareEnabled = true;

    /**
     * Caption state for a fresh launch; when false, onCreateOptionsMenu also removes the captions
     * toggle.
     */
    private boolean captionsDefault = true;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the current page and the one sliding in are both on screen, so both get
        // the current caption state without animation; position+1 past the last page is dropped by
        // refreshFragmentAt.
        refreshFragmentAt(position, captionsShown, false);
        refreshFragmentAt(position+1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.pendingSelection = null;
        refreshFragmentAt(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery132015_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // use the pinned variant of the detail overrides
        int resId = super.getDetailOverridesResId();
        // Maps each unpinned style to its pinned twin, e.g. UnpinnedNoImage becomes PinnedNoImage;
        // any other id from the base class is returned unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    public String[] getParentClassNamesArray() {
        // class names of the parent activities
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isThemeActive(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Entries are told apart by group id, since onCreateContextMenu adds every entry with item
        // id 0: group 1 is wallpaper, group 3 is share, and group 2 is consumed with no action.
        int currentItem = viewPager.getCurrentItem();
        boolean result = false;
        if (currentItem != -1) {
            final int groupId = item.getGroupId();
            switch (groupId) {
                case 1: /*set as wallpaper*/
                    if (wallpaperEnabled) {
                        // Wallpaper setting waits on storage permission; the event still counts as
                        // handled when wallpaper is disabled.
                        ensureStoragePermission();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3: /*share*/
                    if (shareEnabled) {
                        // createShareIntent returns null when sharing is off or the page has no
                        // asset, and then nothing is started.
                        Intent intent = createShareIntent(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Creates viewer fragments on demand and tracks the live ones by position through weak
     * references, so the activity can reach loaded pages without holding them after the pager
     * destroys them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-reads the file-name array on each call; titles and captions are indexed with the
            // same positions, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery132015_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery132015_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery132015_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery132015_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    // The caption state is copied into the fragment only at creation, so later
                    // toggles reach it through refreshFragmentAt or the loop in
                    // onOptionsItemSelected.
                    fragment = PhotoViewerFragment.newInstance("Gallery132015/gallery_757201_697128_132015/" + fileNames[position], titles[position], captions[position], captionsShown, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The reference is cleared but its map entry stays, so a lookup for this position
            // yields a reference whose get() is null until the page is instantiated again.
            WeakReference<Fragment> ref = fragmentReferences.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base call returns the fragment already held for this position or creates one,
            // which is why refreshFragmentAt can use this method to fetch a live page; the map
            // entry is replaced each time.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragmentReferences.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        /**
         * Keyed by page position and read directly by the captions toggle in
         * onOptionsItemSelected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();
    }
    /**
     * One caption state shared by all pages, saved under "CaptionState" and read back in onCreate
     * and onRestoreInstanceState.
     */
    private boolean captionsShown = captionsDefault;
    private BitmapCache imageCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery132015_activity_title);

        if (savedInstanceState != null) {
            // Saved state takes priority over the default; a bundle without the key reads as true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsShown = captionsDefault;
        }

        // Must be set before setAdapter below, because getItem hands this cache to every fragment
        // it creates.
        imageCache = BitmapCache.getInstance(this);

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver reacts only while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // 16 dp converted to pixels for the screen density, e.g. 32 px at density 2.0, used as the
        // gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());

        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Missing extras or a missing key leave the index at -1 and the pager on its first page;
        // otherwise it jumps to the page without a scroll animation.
        if (useIntentIndex) {
            int intentIndex = -1;
            Intent intent = getIntent();

            Bundle extras = intent.getExtras();
            if (extras != null) {
                intentIndex = extras.getInt("index_position", -1);
            }
            if (intentIndex != -1) {
                viewPager.setCurrentItem(intentIndex, false);
            }
        }

        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        // Group ids 1 and 3 are what onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0,
                    R.string.photo_context_menu_share);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Inflated items are pruned to match the feature flags before the share action is
            // added.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Added in code with the R.id.share id that onOptionsItemSelected handles, and always
            // shown in the action bar with its icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.share:
                // Shares whichever page is current when the item is tapped.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;
            case R.id.captions:
                // Flips the shared flag, animates the change on the visible page, then applies it
                // without animation to every other page still alive in the reference map; pages
                // created later pick it up in getItem.
                captionsShown = !captionsShown;
                int currentItem = viewPager.getCurrentItem();
                refreshFragmentAt(currentItem, captionsShown, true);
                for (int index = 0; index < pagerAdapter.getCount(); ++index) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentReferences.get(index);

                    PhotoViewerFragment photoViewerFragment = ref != null ? (PhotoViewerFragment)ref.get(): null;
                    if (index != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
     }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and default as onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Kept so that a configuration change or process restart preserves the caption toggle.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is what ensureStoragePermission requests with; on grant the wallpaper is applied
        // to the page current at that moment, and a denial or cancel does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    applyWallpaper(viewPager.getCurrentItem());

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Reacts to the system wallpaper-changed broadcast, but toasts only when this activity started
     * a direct WallpaperManager set, then clears the flag so the toast appears once.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct setStream call and reset when that call fails.
     */
    private boolean wallpaperPending = false;

    private Uri exportPhotoToStorage(int position, boolean forWallpaper) {
        Uri result = null;
        String filePath = getPhotoAssetPath(position);
        if (filePath != "") {
            Uri sourceAssetUri = Uri.parse(filePath);
            if (sourceAssetUri != null) {

                File targetFile = null;
                String fileName = sourceAssetUri.getLastPathSegment();
                // Keeps the extension with its dot, e.g. "photo_7.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper the base name becomes "wallpaper" with the source extension, e.g.
                // "photo_7.png" is saved as "wallpaper.png", or "wallpaper1.png" if that exists;
                // otherwise the source name is kept.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File directory;
                // FROYO and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ghost Rider Wallpaper");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ghost Rider Wallpaper");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String outputName = null;
                String directoryPath = directory.getAbsolutePath();
                if (directoryPath != null) {
                    outputName = uniqueFileUri(directoryPath, fileName, fileExtension);
                }

                Uri targetFileUri = null;
                if (outputName != null) {
                    targetFileUri = Uri.parse(outputName);
                    if (targetFileUri != null) {
                        targetFile = new File(targetFileUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(filePath), targetFile);
                        // Lets the media store index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                targetFileUri));

                        result = targetFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = targetFileUri;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Tries base+ext, then base1+ext, base2+ext and so on until a name is free. For example, with
     * wallpaper.jpg and wallpaper1.jpg present it returns the Uri for wallpaper2.jpg. The
     * existence check and the later write are separate steps.
     */
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int index = 0;
        while (file.exists()) {
            ++index;

            fileName = baseName + index + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Applies the wallpaper at once if write-storage permission is already granted; otherwise asks
     * for it, with the result arriving in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        int writePermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale is due, a dialog explains first; only its OK button
            // requests the permission, while Cancel shares the listener and matches no case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery132015_Content.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);

                                break;

                        }

                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).
                        setPositiveButton(android.R.string.ok, listener).
                        setNegativeButton(android.R.string.cancel, listener).
                        create().
                        show();
            } else {

                // Request code 2 is the one onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    private void refreshFragmentAt(int index, boolean captionsVisible, boolean animate) {
        // Out-of-range indexes, such as position+1 on the last page, are ignored; otherwise the
        // page's fragment is fetched or created through the adapter.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }
    /**
     * Streams the asset in 8 KB chunks; both streams are closed in finally, and any IOException
     * from copying or closing is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor file, File targetFile) throws IOException {
        final int bufferSize = 8192;
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            byte[] buffer = new byte[bufferSize];

            inputStream = new BufferedInputStream(file.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int amountRead;

            while ((amountRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, amountRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Wraps an ACTION_SEND of type image/jpeg in a chooser. Returns null when sharing is off or
     * the index has no asset.
     */
    private Intent createShareIntent(int index) {
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String file = getPhotoAssetPath(index);
                if (file != "") {
                    Uri uri;
                    // Points at this app's FileAssetProvider authority followed by the asset path,
                    // so the receiving app reads the photo through that provider and no copy is
                    // made.
                    String path = "content://" + "net.mivorio.dev697128.app757201" + ".provider.FileAssetProvider" + "/" + file;
                    uri = Uri.parse(path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }
    /**
     * Gives the asset-relative path for the index, or an empty string when the index is out of
     * range or its array entry is blank; callers test for that empty result before going on.
     */
    private String getPhotoAssetPath(int index) {
        String filePath = "";
        //get the list of asset photo files for this activity
        String[] photoFiles = getResources().getStringArray(R.array.Gallery132015_photo_files);
        if (index >= 0 && index < photoFiles.length) {
            if (!photoFiles[index].isEmpty()) {
                filePath = "Gallery132015/gallery_757201_697128_132015/" + photoFiles[index];
            }
        }
        return filePath;
    }
    /**
     * On API 9 and later, or when a "set as" app is available, this exports the file, finds or creates
     * its MediaStore row and offers a "set as" chooser. Older releases set the wallpaper directly
     * from the asset stream.
     */
    private void applyWallpaper(int index) {
        Uri selectedUri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserAvailable()) {
                if (wallpaperEnabled) {
                    String file = getPhotoAssetPath(index);
                    if (file != "") {
                        // wallpaperEnabled is true at this point, so the export takes the
                        // wallpaper naming branch.
                        Uri savedFileUri = exportPhotoToStorage(index, wallpaperEnabled);
                        File savedFile = new File(savedFileUri.getPath());
                        String filePath = savedFile.getAbsolutePath();

                        // Finds an existing MediaStore row by the file's absolute path in the DATA
                        // column; if none exists but the file was written, a row holding only that
                        // path is inserted.
                        Cursor cursor = getContentResolver().query
                                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{MediaStore.Images.Media._ID},
                                        MediaStore.Images.Media.DATA + "=? ",
                                        new String[]{filePath},
                                        null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt
                                    (cursor.getColumnIndex
                                            (MediaStore.MediaColumns._ID));
                            selectedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (savedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);


                            selectedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        // Closed whichever branch produced the Uri.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (selectedUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(selectedUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read and write the MediaStore item it receives.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.canUseFallbackPicker()) {
                                    WallpaperSupport.launchFallbackPicker(Gallery132015_Content.this);
                                }
                                else {
                                    try {
                                        //use the older method of setting the wallpaper...
                                        if (file != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows shows the success toast; an
                                                // IOException resets it and shows a failure toast
                                                // instead.
                                                wallpaperPending = true;
                                                InputStream sourceStream = getResources().getAssets().open(file);
                                                try {
                                                    WallpaperManager.getInstance(Gallery132015_Content.this).setStream(sourceStream);
                                                } finally {
                                                    sourceStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery132015_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }

                }
            }
            else {
                String file = getPhotoAssetPath(index);
                if (file != "") {
                    //use the older method of setting the wallpaper...
                    try {
                        wallpaperPending = true;
                        InputStream sourceStream =  getResources().getAssets().open(file);
                        try {
                            WallpaperManager.getInstance(Gallery132015_Content.this).setStream(sourceStream);
                        } finally {
                            sourceStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery132015_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }

        }
    }
}
