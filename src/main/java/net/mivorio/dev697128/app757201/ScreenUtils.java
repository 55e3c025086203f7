/*
 * Reads the display metrics of the context's resources.
 */
package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Whether the screen's size is known. */
    public static boolean isMeasurable(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels > 0 && metrics.heightPixels > 0;
    }

    /** The screen's shorter side in pixels. */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The same in either orientation: for example, 1080×1920 and 1920×1080 both give 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
