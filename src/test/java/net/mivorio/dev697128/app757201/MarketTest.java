/*
 * Checks three things. Market232501.runIntent views the app's own store page, and falls back to
 * the web page when no app handles the store uri. AppFeatures.getAmazonAppId treats only some
 * sublinks as naming an app.
 */
package net.mivorio.dev697128.app757201;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    @Test
    public void opensTheStorePageOfTheSublink() {
        Application app = RuntimeEnvironment.getApplication();
        // Without activity checking, Robolectric records the started intent whether or not
        // anything could handle it.
        new Market232501().runIntent(app);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=net.mivorio.dev697128.app757201", view.getDataString());
    }

    @Test
    public void withNoStoreAppTheWebPageIsViewed() {
        Application app = RuntimeEnvironment.getApplication();
        String webPage = "http://play.google.com/store/apps/details?id=net.mivorio.dev697128.app757201";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Only the web page intent resolves, to a fake browser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        // From here, an intent that no activity resolves throws ActivityNotFoundException, so the
        // market-scheme intent fails and only the fallback is recorded.
        shadowOf(app).checkActivities(true);

        new Market232501().runIntent(app);
        assertEquals(webPage, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void amazonAppIdOnlyForASublinkThatNamesAnApp() {
        // A details sublink with an id maps to android?p= plus the package.
        assertEquals("android?p=net.mivorio.dev697128.app757201", AppFeatures.getAmazonAppId("details?id=net.mivorio.dev697128.app757201"));
        // Does not start with "details?".
        assertEquals("", AppFeatures.getAmazonAppId("developer?id=Mivorio"));
        // Has no id parameter.
        assertEquals("", AppFeatures.getAmazonAppId("details?q=photos"));
    }
}
