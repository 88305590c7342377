/*
 * Robolectric checks of the promo dialog and the intro spinner shown at start: the promo's delay,
 * its contents, the click through to Telegram, and the launch-count rule that decides when it
 * shows again.
 */
package com.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromoDialogTest {
    private static Dialog promoAfter(int delayMs) {
        // Advances the paused main looper by virtual time, then returns the most recent dialog
        // Robolectric has seen, or null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void promoShowsOnFirstLaunchAfterDelayWithImageAndButton() {
        ArgentinaTVActivity activity = ArgentinaTVActivityTest.launch();
        // Not shown at 700 ms but shown by 900 ms, which brackets the delay.
        assertNull(promoAfter(700));
        Dialog promo = promoAfter(200);
        assertTrue(promo.isShowing());
        assertNotNull(Launch.find(promo.getWindow().getDecorView(), ImageView.class).getDrawable());
        Button button = Launch.find(promo.getWindow().getDecorView(), Button.class);
        assertEquals("ABRIR TELEGRAM", button.getText().toString().trim());

        // The click both dismisses the dialog and starts the view intent; the shadow records the
        // intent instead of launching it.
        button.performClick();
        assertFalse(promo.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/", opened.getDataString());
    }

    @Test
    public void promoSkipsSecondLaunchAndReturnsOnEleventh() {
        ArgentinaTVActivityTest.launch();
        promoAfter(1000);
        ArgentinaTVActivity second = ArgentinaTVActivityTest.launch();
        promoAfter(1000);
        // Only the first launch's dialog was shown, because the second launch skipped it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Sets the stored count under key c in prefs nf_p to 10, so the next launch is the
        // eleventh and shows the promo again.
        second.getSharedPreferences("nf_p", Context.MODE_PRIVATE).edit().putInt("c", 10).commit();
        ArgentinaTVActivityTest.launch();
        promoAfter(1000);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void introSpinnerOverlaysTheScreen() {
        ArgentinaTVActivity activity = ArgentinaTVActivityTest.launch();
        ProgressBar spinner = Launch.find(activity.getWindow().getDecorView(), ProgressBar.class);
        // The spinner is indeterminate and already shown right after launch.
        assertTrue(spinner.isIndeterminate());
        assertTrue(spinner.isShown());
    }
}
