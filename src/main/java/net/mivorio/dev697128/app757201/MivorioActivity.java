/*
 * Shared base of the app's screens. onCreate applies the detail style overrides, sets the
 * subclass's content view, and configures the action bar and status bar color from hooks the
 * subclass implements. The home button walks the subclass's list of parent class names to return
 * to a parent screen.
 */
package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the content view and the action bar,
 * and handles up navigation to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and setContentView so the views created then
        // see the overridden attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // Null when the theme provides no action bar.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // setStatusBarColor exists only from Lollipop on.
        if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue color = new TypedValue();
            // Resolving references puts the final color value in data.
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, color, true);
            getWindow().setStatusBarColor(color.data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Starts the first listed class that is not this screen and that loads; a class that
            // cannot be found falls through to the next one.
            for (String className : getParentClassNamesArray()) {
                if (!className.equals(getClass().getName())) {
                    try {
                        Intent intent = new Intent(this, Class.forName(className));
                        // Reuses an existing instance of the parent and closes the screens above
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    } catch (ClassNotFoundException e) {
                        // try the next parent
                    }
                }
            }
            // Runs even when no parent started, so home always leaves this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Subclasses may return another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    /**
     * Compares the app's theme name setting with a given name.
     */
    public static class ThemeChecker {
        /**
         * Calls equals on themeName, so the name must not be null.
         */
        public boolean isThemeActive(Context context, String themeName) {
            return themeName.equals(context.getString(R.string.theme_name));
        }
    }
}
