package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.widget.Toast;

public class Market232501 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market232501_sublink);
            if (AppFeatures.isAmazonStore()) {
                String serviceId = AppFeatures.getAmazonAppId(sublink);
                // An empty id means there is no mapping for this sublink, so a short toast reports
                // failure instead.
                if (serviceId.length() > 0) {
                    AppFeatures.openLink(context, "amzn://apps/" + serviceId, "http://www.amazon.com/gp/mas/dl/" + serviceId);
                } else {
                    Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
                }
            } else if (AppFeatures.usesCustomStore()) {
                String serviceUrl = AppFeatures.getCustomStoreUrl(context, sublink);
                // A null or empty URL opens nothing and shows no message.
                if (serviceUrl != null && !serviceUrl.equals("")) {
                    AppFeatures.openLink(context, serviceUrl, serviceUrl);
                }
            } else {
                String marketUri = "market://" + sublink;
                // Sublinks starting "details?", "developer?" or "dev?" go under store/apps/, the
                // rest directly under store/; e.g. "details?id=x" yields store/apps/details?id=x.
                // The "dev?" branch alone uses https.
                String webUrl = !sublink.startsWith("details?") && !sublink.startsWith("developer?") ? (sublink.startsWith("dev?") ? "https://play.google.com/store/apps/" + sublink : "http://play.google.com/store/" + sublink) : "http://play.google.com/store/apps/" + sublink;
                AppFeatures.openLink(context, marketUri, webUrl);
            }
    }
}
