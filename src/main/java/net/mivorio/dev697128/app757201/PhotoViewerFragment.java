/*
 * Builds one viewer page from its arguments bundle. The photo comes from BitmapCache at once, or
 * later through a ThumbnailLoadTask. The caption panel's visibility lives in the arguments, so it
 * survives the fragment being recreated. setCaptionsVisible fades the panel when the view exists
 * and otherwise only records the choice.
 */
package net.mivorio.dev697128.app757201;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and caption. The photo opens the activity's context
 * menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

    private BitmapCache cache;
    private View captionPanel;

    /**
     * Everything but the cache goes in the arguments, which the system restores on recreation. The
     * cache field does not survive and is looked up again in onCreateView.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, BitmapCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        if (cache == null) {
            // Recreated by the pager after a configuration change.
            cache = BitmapCache.getInstance(inflater.getContext());
        }
        // The tag marks the asset this view still waits for; ThumbnailLoadTask sets the photo only
        // if the tag still matches.
        photo.setTag(assetPath);
        BitmapDrawable drawable = cache.getBitmap(assetPath, new ThumbnailLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit is shown at once and starts no task, so nothing is waited for and the
            // tag is cleared.
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so setCaptionsVisible leaves a destroyed view alone.
        captionPanel = null;
    }

    /** Shows or hides the title and caption, fading when animate is set. */
    public void setCaptionsVisible(final boolean visible, boolean animate) {
        // Recorded first so a view created later starts in the chosen state.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        if (captionPanel == null) {
            return;
        }
        final View panel = captionPanel;
        // Cancelling also drops a pending fade-out end action, so it cannot hide a panel that was
        // just shown again.
        panel.animate().cancel();
        if (!animate) {
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1f);
        } else {
            panel.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(View.GONE);
                    // Opacity is restored so a later show without animation is visible.
                    panel.setAlpha(1f);
                }
            });
        }
    }
}
