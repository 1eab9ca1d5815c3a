/*
 * Checks the rating prompt that StartActivity shows. Each home() sets up a new StartActivity, and
 * getLatestDialog returns the last dialog shown. Getting the same dialog back therefore means no
 * new prompt appeared. Never and any star rating stop the prompt; Later closes it, but the next
 * start shows a fresh one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    /** Opens the home screen, which asks for a rating, and returns the dialog it showed. */
    private static Dialog home() {
        Robolectric.setupActivity(StartActivity.class);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void neverKeepsThePromptAway() {
        Dialog first = home();
        assertTrue(first.isShowing());
        first.findViewById(R.id.rate_never).performClick();
        assertFalse(first.isShowing());
        assertSame(first, home());
    }

    @Test
    public void laterClosesButAsksAgain() {
        Dialog first = home();
        first.findViewById(R.id.rate_later).performClick();
        assertFalse(first.isShowing());
        assertNotSame(first, home());
    }

    @Test
    public void anyStarOpensTheMarketAndStopsThePrompt() {
        StartActivity screen = Robolectric.setupActivity(StartActivity.class);
        Dialog first = ShadowDialog.getLatestDialog();
        ((RatingBar) first.findViewById(R.id.rate_now)).setRating(2);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=jsn.photokeyboard", market.getDataString());
        assertSame(first, home());
    }
}
