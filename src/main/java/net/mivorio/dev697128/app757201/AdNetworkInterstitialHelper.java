/*
 * Adapts the ad network's InterstitialAd to InterstitialHelperBase. showAd shows a loaded ad and
 * registers an audio receiver; the listener's onAdClosed unregisters it and finishes the pending
 * action. Because the show state is AFTER_AD_FINISHED, the action runs either when the ad closes
 * or, through completeWithoutAd, when the ad cannot show.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.content.IntentFilter;

import adnetwork.InterstitialAd;

/**
 * The ad network's interstitial (stubs/adnetwork). A pending action runs once the ad is closed,
 * or at once when no ad can show.
 */
class AdNetworkInterstitialHelper extends InterstitialHelperBase implements InterstitialAd.Listener {
    private final InterstitialAd interstitialAd;
    private boolean showing;

    AdNetworkInterstitialHelper() {
        interstitialAd = new InterstitialAd();
        interstitialAd.setListener(this);
    }

    @Override
    protected boolean canShow() {
        // The showing flag keeps a second ad from opening over one already on screen.
        return enabled && !showing && isReady();
    }

    @Override
    protected int getShowState() {
        return AdState.AFTER_AD_FINISHED;
    }

    @Override
    protected boolean isReady() {
        return interstitialAd.isLoaded();
    }

    @Override
    protected void load() {
        // Skips a new request while an ad is loaded, so repeated calls keep that ad.
        if (!isReady()) {
            interstitialAd.load();
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (canShow() && interstitialAd.show(activity)) {
            showing = true;
            // The application context is kept so that onAdClosed unregisters on the same context
            // the receiver was registered on.
            appContext = activity.getApplicationContext();
            pendingAudioRestore = true;
            audioReceiver = new AudioServiceReceiver();
            appContext.registerReceiver(audioReceiver, new IntentFilter(""));
            return true;
        }
        completeWithoutAd();
        return false;
    }

    /**
     * Expects a successful showAd before it, which set appContext and audioReceiver.
     */
    @Override
    public void onAdClosed() {
        showing = false;
        appContext.unregisterReceiver(audioReceiver);
        audioReceiver = null;
        completeAfterShow();
    }
}
