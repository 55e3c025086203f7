/*
 * Int codes returned by getShowState. They decide whether the pending action runs at once, only
 * after a shown ad closes, or after the ad closes or fails.
 */
package net.mivorio.dev697128.app757201;

/**
 * When InterstitialHelperBase runs its pending action, relative to the interstitial.
 */
public final class AdState {
    private AdState() {
    }

    /** At once, before the ad shows. */
    public static final int BEFORE_AD = 0;
    /** At once, while the ad shows. */
    public static final int WITH_AD = 1;
    /** When a shown ad is closed. */
    public static final int AFTER_AD_SHOWN = 2;
    /** When the ad is closed or could not show. */
    public static final int AFTER_AD_FINISHED = 3;
}
