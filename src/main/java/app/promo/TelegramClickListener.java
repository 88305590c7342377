/*
 * Click handler for the promo's button: it closes the dialog it was given, then starts a view
 * intent for LINK from the activity.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Closes the promo and opens its link in Telegram.
 */
public class TelegramClickListener implements View.OnClickListener {
    public static final String LINK = "https://t.me/";
    private final Dialog dialog;
    private final Activity activity;

    public TelegramClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Dismiss runs first, so the dialog is already closed if the start below throws into
            // the catch.
            dialog.dismiss();
            // Throws when no app can open the link
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        } catch (Throwable e) {}
    }
}
