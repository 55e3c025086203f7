/*
 * Runs the app's launcher screen inside Robolectric rather than testing it. It resolves the
 * launcher from the package manager and waits for grid thumbnails to load. It then draws the decor
 * view into a bitmap, saves it as a PNG, and prints the title, the count of shown photos and the
 * file path.
 */
package net.mivorio.dev697128.app757201;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test): launches the manifest's launcher activity in Robolectric, writes
 * its screen to target/start-screen.png and prints its title and the photos it shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the launcher by class name, which is loaded and narrowed to an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through its start-up callbacks.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        // Thumbnails load off the main thread.
        for (int tries = 0; tries < 100 && shown < grid.getChildCount(); tries++) {
            // At most 100 rounds of 20ms, about two seconds. Each round lets background decodes
            // progress, runs their posted results on the main looper and recounts, stopping once
            // every visible cell has a drawable. An empty grid skips the wait.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
                shown += thumbnail.getDrawable() != null ? 1 : 0;
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 360×640dp screen at xhdpi, so the image is 720×1280 pixels; native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Photos shown: " + shown);
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
