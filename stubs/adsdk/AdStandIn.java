// Stand-in for the ad SDK, which is not rebuilt: no banner is shown and the ad before an action
// closes at once, so the action runs.
package adsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public final class AdStandIn {
    private AdStandIn() {
    }

    public static void showBanner(FrameLayout container) {
        container.removeAllViews();
    }

    public static void showInterstitial(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
