/*
 * Reads feature and store settings from the application's resources through MivorioApplication, so
 * it works only after the Application's onCreate has run. It also builds store links from a
 * sublink.
 */
package net.mivorio.dev697128.app757201;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

/**
 * The app's feature and store settings, read from its resources (res/values/settings.xml).
 */
public final class AppFeatures {
    private AppFeatures() {
    }

    private static Resources settings() {
        return MivorioApplication.getInstance().getResources();
    }

    public static boolean isWallpaperDisabled() {
        return settings().getBoolean(R.bool.wallpaper_disabled);
    }

    public static boolean isAmazonStore() {
        return "amazon".equals(settings().getString(R.string.store_type));
    }

    public static boolean usesCustomStore() {
        return "custom".equals(settings().getString(R.string.store_type));
    }

    /**
     * The Amazon app id for a store sublink that names an app ("details?id=package"), else "".
     */
    public static String getAmazonAppId(String sublink) {
        // Example: "details?id=a.b" is parsed with the market: prefix, its id query is "a.b", and
        // the result is "android?p=a.b". "developer?id=x" fails the prefix check and
        // "details?q=photos" has no id, so both give "".
        String packageName = sublink.startsWith("details?") ? Uri.parse("market://" + sublink).getQueryParameter("id") : null;
        return (packageName == null || packageName.isEmpty()) ? "" : "android?p=" + packageName;
    }

    /**
     * The custom store's link for the sublink, or "" when no custom store url is set.
     */
    public static String getCustomStoreUrl(Context context, String sublink) {
        String baseUrl = context.getString(R.string.custom_store_url);
        // The sublink is appended as is, with no separator added.
        return baseUrl.isEmpty() ? "" : baseUrl + sublink;
    }

    /**
     * Views uri, or fallbackUri when no app handles uri.
     */
    public static void openLink(Context context, String uri, String fallbackUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Needed when context is not an Activity, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with new data, keeping its action and flags. A failure
            // here is not caught.
            context.startActivity(intent.setData(Uri.parse(fallbackUri)));
        }
    }
}
