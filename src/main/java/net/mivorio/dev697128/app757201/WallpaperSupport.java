/*
 * Asks the package manager, reached through MivorioApplication, for activities that handle the
 * wallpaper intents, and starts the system picker.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which ways of setting a wallpaper the device offers.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }

    /** Whether some app takes an image through ACTION_ATTACH_DATA ("set as"). */
    public static boolean isChooserAvailable() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flag 0 lists every matching activity; an empty list means no app offers "set as".
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the system wallpaper picker is there. */
    public static boolean canUseFallbackPicker() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void launchFallbackPicker(Activity activity) {
        // Expects canUseFallbackPicker to be true; with no handler, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
