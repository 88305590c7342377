/*
 * Shows a promotional dialog on some launches. show counts its calls in private SharedPreferences
 * and, on the first call and every tenth one after it, posts a PromoDialog to the main thread
 * after 800 ms. run waits for the activity to gain window focus, reposting itself every 600 ms. It
 * then builds an image and one button inside a scrolling vertical layout and shows them as a
 * dialog. Any error in run is swallowed.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PromoDialog implements Runnable {
    private final Activity activity;
    /**
     * Counts reposts while waiting for focus; once it reaches 80 the dialog is shown even without
     * focus, about 48 s (80 × 600 ms) after the first try.
     */
    private int retries = 0;

    public PromoDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity) {
        if (activity == null) return;
        
        SharedPreferences prefs = activity.getSharedPreferences("nf_p", android.content.Context.MODE_PRIVATE);
        // The stored count starts at 0, so the first call stores 1; apply writes in the
        // background, which is enough because the new value is used from the local variable right
        // away.
        int launchCount = prefs.getInt("c", 0) + 1;
        prefs.edit().putInt("c", launchCount).apply();
        
        // Shown on the first call and every tenth one after it
        if ((launchCount - 1) % 10 != 0) return;
        
        PromoDialog promo = new PromoDialog(activity);
        // This same instance is reposted by run, so retries keeps growing across attempts.
        new Handler(Looper.getMainLooper()).postDelayed(promo, 800);
    }

    @Override
    public void run() {
        try {
            Activity a = activity;
            
            // A finishing activity cannot host a dialog, so the task stops instead of retrying.
            if (a.isFinishing()) return;
            if (!a.hasWindowFocus() && retries < 80) {
                retries++;
                new Handler(Looper.getMainLooper()).postDelayed(this, 600);
                return;
            }
            
            int imgId = a.getResources().getIdentifier("nf_promo", "drawable", a.getPackageName());
            // getIdentifier returns 0 when the package has no drawable of that name, and then
            // nothing is shown.
            if (imgId == 0) return;
            
            LinearLayout root = new LinearLayout(a);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setBackgroundColor(0xFF000000);
            // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
            root.setPadding(32, 32, 32, 32);
            
            ImageView img = new ImageView(a);
            img.setImageResource(imgId);
            img.setAdjustViewBounds(true);
            
            DisplayMetrics metrics = a.getResources().getDisplayMetrics();
            // Integer percentages of the screen: a 1080 x 2400 display caps the image at 972 px
            // wide and 1560 px tall, and setAdjustViewBounds keeps its proportions within those
            // limits.
            int maxHeight = (metrics.heightPixels * 65) / 100;
            int maxWidth = (metrics.widthPixels * 90) / 100;
            img.setMaxHeight(maxHeight);
            img.setMaxWidth(maxWidth);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(img);
            
            Dialog dialog = new Dialog(a);
            // The feature has to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            LinearLayout btnRow = new LinearLayout(a);
            btnRow.setOrientation(LinearLayout.HORIZONTAL);
            btnRow.setPadding(0, 28, 0, 0);
            
            Button openBtn = new Button(a);
            openBtn.setText("   ABRIR TELEGRAM   ");
            openBtn.setOnClickListener(new TelegramClickListener(dialog, a));
            ButtonStyler.apply(openBtn, 0xFFFF8A00);
            btnRow.addView(openBtn);
            root.addView(btnRow);
            
            ScrollView scroll = new ScrollView(a);
            // Lets the content scroll when the image and button are taller than the window; fill
            // viewport stretches root to at least the visible height.
            scroll.setFillViewport(true);
            scroll.addView(root);
            
            dialog.setContentView(scroll);
            dialog.setCancelable(true);
            // Back dismisses the dialog, but taps outside it do not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            
            openBtn.setFocusableInTouchMode(true);
            openBtn.requestFocus();
            openBtn.post(new ButtonFocusTask(openBtn));
            
            Window w = dialog.getWindow();
            // A transparent window background leaves the black root as the only visible backing.
            if (w != null) w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Throwable e) {}
    }
}
