package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the app's ad wrapper (Google and Facebook banner ads). Ad services are not part of
 * this build: a banner call leaves its container empty and keeps a banner handle that the screens
 * destroy with themselves.
 */
public class AdManager {

    public static String appName = "jsn.photokeyboard";

    public static Banner publisherBannerAd;
    public static Banner bannerAd;

    /** The handle a screen destroys in onDestroy. */
    public static class Banner {
        public void destroy() {
        }
    }

    public static void showAdmobBanner(Activity activity, RelativeLayout container) {
        publisherBannerAd = new Banner();
    }

    public static void showFacebookBanner(Activity activity, RelativeLayout container) {
        bannerAd = new Banner();
    }
}
