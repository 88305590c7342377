/*
 * A Robolectric test used as a text-mode run of the app. It starts the activity the same way
 * launch does, advances the main looper one second so delayed work such as the promo can appear,
 * then prints each row, the intro spinner's state and the promo's button. find walks a view tree
 * depth first and is shared with PromoDialogTest.
 */
package com.main.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import cz.cyvalix.RowViewHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: launches the channel list screen and prints what it shows. Run it with
 * mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        ArgentinaTVActivity activity = Robolectric.buildActivity(ArgentinaTVActivity.class)
                .create().start().resume().visible().windowFocusChanged(true).get();
        // One second of virtual time is enough for the promo, which PromoDialogTest expects
        // between 700 and 900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== Channel list ==");
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows off
            // screen are printed too.
            RowViewHolder row = (RowViewHolder) activity.adapter.getView(i, null, activity.list).getTag();
            String logo = row.logoImage.getVisibility() == View.VISIBLE
                    ? "[logo]" : "[" + row.initialsText.getText() + "]";
            System.out.println(logo + " " + row.titleText.getText() + " | " + row.subtitleText.getText()
                    + " " + (row.favButton.checked ? "★" : "☆"));
        }
        ProgressBar spinner = find(activity.getWindow().getDecorView(), ProgressBar.class);
        System.out.println("Intro spinner: " + (spinner != null && spinner.isShown() ? "shown" : "none"));
        Dialog promo = ShadowDialog.getLatestDialog();
        // An absent or dismissed dialog prints "none" instead of failing.
        Button button = promo == null || !promo.isShowing() ? null : find(promo.getWindow().getDecorView(), Button.class);
        System.out.println("Promo dialog: " + (button == null ? "none" : "shown, button \"" + button.getText().toString().trim() + "\""));
    }

    // The first view of that type in the tree under root, or null
    static <T extends View> T find(View root, Class<T> type) {
        // Pre-order: the root is checked before its children, so an outer match wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // A root that is not a ViewGroup skips the loop and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
