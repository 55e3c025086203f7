/*
 * Holds one interstitial in a static field, shared by every screen. loadContentAd fills a screen's
 * banner slot and creates or reloads the interstitial, onInterstitialFinished reloads it, and
 * ActivityLauncher reads it through getInterstitial.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerAdView;

/**
 * Loads the ad network's banner into a screen and keeps the app's one interstitial loaded.
 */
public final class AdLoader {
    private static InterstitialHelperBase interstitial;

    private AdLoader() {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        if (adLayout != null) {
            // Clearing first keeps exactly one banner in the layout when a screen loads ads again.
            adLayout.removeAllViews();
            adLayout.addView(new BannerAdView(activity, placement.name()));
        }
        if (interstitial == null) {
            interstitial = new AdNetworkInterstitialHelper();
        }
        interstitial.load();
    }

    /** Loads the next interstitial once the last one is done with. */
    public static void onInterstitialFinished() {
        if (interstitial != null) {
            interstitial.load();
        }
    }

    /**
     * Null until loadContentAd has run once.
     */
    static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }
}
