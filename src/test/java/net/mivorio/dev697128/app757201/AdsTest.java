/*
 * Checks the pending-action timing of InterstitialHelperBase with a helper whose readiness the
 * test sets. Also checks that the grid and viewer screens each place one content banner.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adnetwork.BannerAdView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Reports the show state and readiness that a test sets. */
    static class ReportingHelper extends InterstitialHelperBase {
        int showState;
        /**
         * Every readiness-dependent method reports this flag, so one assignment makes the ad both
         * unready and unshowable.
         */
        boolean ready = true;

        @Override
        protected boolean canShow() {
            return ready;
        }

        @Override
        protected int getShowState() {
            return showState;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean showAd(Activity activity) {
            return ready;
        }
    }

    /**
     * A one-element array lets the anonymous Runnable count its runs.
     */
    final int[] runs = new int[1];
    final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs[0]++;
        }
    };

    ReportingHelper helper(int showState) {
        ReportingHelper helper = new ReportingHelper();
        helper.showState = showState;
        // Each new helper restarts the count, so every assertion counts from zero for that helper.
        runs[0] = 0;
        return helper;
    }

    @Test
    public void showStatesRunTheActionOnceAtTheirMoment() {
        // Before or with the ad: at once.
        assertTrue(helper(AdState.BEFORE_AD).showWithCallback(action));
        // By now showWithCallback has returned true and already run the action.
        assertEquals(1, runs[0]);
        assertTrue(helper(AdState.WITH_AD).showWithCallback(action));
        assertEquals(1, runs[0]);

        // After the ad: when it is closed, once.
        ReportingHelper afterShown = helper(AdState.AFTER_AD_SHOWN);
        assertTrue(afterShown.showWithCallback(action));
        assertEquals(0, runs[0]);
        afterShown.completeAfterShow();
        // The second call must not run the action again.
        afterShown.completeAfterShow();
        assertEquals(1, runs[0]);

        // An ad that could not show: only AFTER_AD_FINISHED still runs the action.
        afterShown.showWithCallback(action);
        afterShown.completeWithoutAd();
        // The count is still 1 from the shown case, so completeWithoutAd adds nothing for
        // AFTER_AD_SHOWN.
        assertEquals(1, runs[0]);
        ReportingHelper afterFinished = helper(AdState.AFTER_AD_FINISHED);
        afterFinished.showWithCallback(action);
        afterFinished.completeWithoutAd();
        assertEquals(1, runs[0]);

        // No ad ready: at once.
        ReportingHelper notReady = helper(AdState.AFTER_AD_FINISHED);
        notReady.ready = false;
        // With ready false, showWithCallback reports false and has already run the action.
        assertFalse(notReady.showWithCallback(action));
        assertEquals(1, runs[0]);
    }

    @Test
    public void bothScreensShowTheBannerInContentAdLayout() {
        // Each screen is launched by the helper of its own test class.
        Activity[] screens = {GalleryGridTest.launchGrid(), PhotoViewerTest.viewerAt(0).get()};
        for (Activity screen : screens) {
            LinearLayout adLayout = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
            assertEquals(1, adLayout.getChildCount());
            assertTrue(adLayout.getChildAt(0) instanceof BannerAdView);
            // The banner's text carries the placement name, CONTENT.
            assertEquals("Ad: CONTENT", ((TextView) adLayout.getChildAt(0)).getText().toString());
        }
    }
}
