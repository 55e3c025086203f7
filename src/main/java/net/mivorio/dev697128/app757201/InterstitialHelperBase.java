/*
 * Runs a caller's follow-up action around an interstitial ad, leaving readiness, show state,
 * loading and display to subclasses. showWithCallback stores the action in pendingAction and runs
 * it at once when no ad will delay it. Otherwise it waits until a subclass calls completeAfterShow
 * or completeWithoutAd. A stored action runs at most once, and each path tells AdLoader the
 * interstitial finished. Static fields and a nested receiver hold shared audio state.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    public final boolean showWithCallback(final Runnable action) {
        // Runs the action depending on the show state; returns whether the ad was ready.

        pendingAction = action;
        // BEFORE_AD runs the action immediately and returns, so AdLoader hears of it once.
        if (getShowState() == AdState.BEFORE_AD) {
            //if not showing an ad keep the process moving
            runPendingAction();
            AdLoader.onInterstitialFinished();
            return isReady();
        }

        // From here the action waits only if an ad is ready and the state isn't WITH_AD; e.g. a
        // helper that isn't ready runs the action now and returns false.
        boolean result = isReady();
        if (!result || getShowState() == AdState.WITH_AD) {
            //if not showing an ad keep the process moving
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return result;
    }
    protected abstract boolean canShow();
    protected abstract int getShowState();
    protected abstract boolean isReady();
    protected abstract void load();
    protected void onAdClosed() {
        //override me
    }
    /**
     * Runs the stored action only in the AFTER_AD_SHOWN or AFTER_AD_FINISHED states, but always
     * reports the interstitial as finished.
     */
    protected final void completeAfterShow() {
        if (getShowState() == AdState.AFTER_AD_SHOWN || getShowState() == AdState.AFTER_AD_FINISHED) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }
    /**
     * Unlike completeAfterShow, runs the action only in AFTER_AD_FINISHED.
     */
    protected final void completeWithoutAd() {
        if (getShowState() == AdState.AFTER_AD_FINISHED) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }
    private void runPendingAction() {
        // Cleared after running so a later completion call cannot run the same action twice.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    protected abstract boolean showAd(Activity activity);
    private Runnable pendingAction;
    boolean enabled = true;

    static Context appContext;
    static AudioItem currentAudioItem;
    /**
     * One-shot flag: the next Paused broadcast copies its item into currentAudioItem and clears
     * it.
     */
    static boolean pendingAudioRestore;

    // restores the audio item when playback is paused
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    String stateStr = intent.getStringExtra("");
                    // The extra must match a PlaybackState constant name exactly.
                    AudioService.PlaybackState newState = AudioService.PlaybackState.valueOf(stateStr);

                    // Only Paused acts; every other state is ignored.
                    switch (newState) {
                        case Paused: {
                            if (pendingAudioRestore) {
                                currentAudioItem = intent.getParcelableExtra("");
                                pendingAudioRestore = false;
                            }
                        }
                        break;
                        default: {
                        }
                        break;
                    }
                }
            }
        }
    }
    static AudioServiceReceiver audioReceiver;

}
