/*
 * Decodes one asset on a background thread and stores it in BitmapCache. Then, on the main thread,
 * it shows the result in its ImageView unless the view has since been tagged for another asset.
 * BitmapCache.getBitmap starts it on a miss, with the application context as its only parameter.
 */
package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, caches it in BitmapCache, and shows it in the ImageView
 * if the view's tag still asks for that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<Context, Void, BitmapDrawable> {
    /**
     * Weak so a pending decode does not keep a gone view or its screen alive.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Context... contexts) {
        // The one context BitmapCache passes to executeOnExecutor.
        Context context = contexts[0];
        try (InputStream stream = context.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream));
            // decodeStream returns null for data it cannot decode; such a result is neither cached
            // nor shown.
            if (drawable.getBitmap() == null) {
                return null;
            }
            // Cached before returning, so the next request for this path hits even if the view is
            // gone.
            BitmapCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing asset leaves the view and its tag untouched.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        // A recycled view may have been bound to another asset meanwhile.
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
