/*
 * Starts a screen through the shared interstitial. The start is wrapped in a Runnable and handed
 * to the interstitial that AdLoader keeps, which runs it at its own moment; with no interstitial,
 * the start runs at once.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /** Starts the screen, showing the interstitial first when one is ready. */
    public static void start(final Activity activity, final Intent intent) {
        Runnable startScreen = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        };
        // Null until AdLoader.loadContentAd has run once.
        InterstitialHelperBase interstitial = AdLoader.getInterstitial();
        if (interstitial == null) {
            startScreen.run();
        } else if (interstitial.showWithCallback(startScreen)) {
            // Runs only after showWithCallback has reported true.
            interstitial.showAd(activity);
        }
    }
}
