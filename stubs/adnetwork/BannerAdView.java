/*
 * Stand-in for the ad network's SDK (not the real one, which this project does not have): a banner
 * that shows a plain placeholder. It makes no network request.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {
    public BannerAdView(Context context, String adUnit) {
        super(context);
        setText("Ad: " + adUnit);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFEE58);
        setMinHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }
}
