/*
 * Keeps the running Application in a static field set in onCreate, and getInstance returns null
 * before then. AppFeatures and WallpaperSupport reach resources and the package manager through
 * it.
 */
package net.mivorio.dev697128.app757201;

import android.app.Application;

/**
 * The app's Application; gives code without a Context access to the app's resources and settings.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
