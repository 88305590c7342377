/*
 * Builds start-up visuals on an activity's window. start records the activity in a weak reference,
 * clears fadeStarted and calls loader, which lays a tinted, indeterminate spinner over the decor
 * view at its bottom centre. The other helpers drive view properties with ObjectAnimator: logoAnim
 * fades a logo in and then pulses it through createAnimator, and particle loops a view's drift,
 * fade and spin. Each routine catches every Throwable, so a failure stops that routine without
 * reaching the caller.
 */
package app.promo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.chocopop.R;

import java.lang.ref.WeakReference;

public class IntroAnim {
    /**
     * Held weakly so this static field does not keep a finished activity from being garbage
     * collected; set on each start call.
     */
    public static WeakReference<Activity> act;
    /**
     * Reset to false on every start call.
     */
    public static boolean fadeStarted = false;

    private static void loader(Activity activity) {
        try {
            Window w = activity.getWindow();
            if (w == null) return;
            View decor = w.getDecorView();
            // The spinner is added straight to the decor view, so it sits above the activity's own
            // content; a decor that is not a ViewGroup cannot take children, so the method gives
            // up.
            if (decor == null || !(decor instanceof ViewGroup)) return;
            ViewGroup root = (ViewGroup) decor;
            
            ProgressBar pb = new ProgressBar(activity);
            pb.setIndeterminate(true);
            try {
                android.graphics.drawable.Drawable d = pb.getIndeterminateDrawable();
                if (d != null) {
                    // SRC_IN keeps the drawable's shape and fills it with this opaque ARGB colour;
                    // errors here are caught on their own, so the spinner is still added, just
                    // untinted.
                    d.setColorFilter(0xFFFF6700, android.graphics.PorterDuff.Mode.SRC_IN);
                }
            } catch (Throwable ignored) {}
            
            // Converts dp to pixels: at density 2.0 the spinner is 120 px square and sits 100 px
            // above the bottom edge.
            int size = (int)(60 * activity.getResources().getDisplayMetrics().density);
            int bottomMargin = (int)(50 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = bottomMargin;
            root.addView(pb, lp);
        } catch (Throwable e1) {}
    }

    private static void logoAnim(Activity activity) {
        try {
            View logo = activity.findViewById(R.id.mImageIcon);
            if (logo != null) {
                // Starting values set before any animator runs, so the logo stays invisible until
                // the fade's 250 ms delay ends.
                logo.setAlpha(0f);
                logo.setScaleX(0.25f);
                logo.setScaleY(0.25f);
                
                ValueAnimator fade = createAnimator(logo, "alpha", new float[]{0f, 1f}, 850, 250, 0, ValueAnimator.RESTART);
                // The overshoot interpolator carries the value past 1 before it settles, giving
                // the fade a small bounce at its end.
                fade.setInterpolator(new android.view.animation.OvershootInterpolator(1.5f));
                fade.start();
                
                // INFINITE repeats forever, and REVERSE grows to 1.045 and back at 1150 ms each way.
                // The pulse starts after the fade has ended, since 250 + 850 = 1100 ms is less
                // than 1250 ms.
                ValueAnimator sx = createAnimator(logo, "scaleX", new float[]{1f, 1.045f}, 1150, 1250, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
                sx.start();
                
                // Uses the same timing as sx, so both axes scale in step and the logo keeps its
                // proportions.
                ValueAnimator sy = createAnimator(logo, "scaleY", new float[]{1f, 1.045f}, 1150, 1250, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
                sy.start();
            }
        } catch (Throwable e) {}
    }
    
    /**
     * Repeat INFINITE means forever, and the mode only matters when repeat is not 0.
     */
    private static android.animation.ObjectAnimator createAnimator(android.view.View target, String prop,
                                                                   float[] values, long duration,
                                                                   long delay, int repeat, int mode) {
        // The animator is returned unstarted, so callers can still add an interpolator before
        // calling start.
        var anim = android.animation.ObjectAnimator.ofFloat(target, prop, values);
        anim.setDuration(duration);
        anim.setStartDelay(delay);
        anim.setRepeatCount(repeat);
        anim.setRepeatMode(mode);
        return anim;
    }

    /**
     * Loops a view forever: it drifts dist pixels along Y and fades from 0 up to fade and back to
     * 0, both over dur, while it spins a full turn every spin ms; all three wait delay before
     * their first cycle.
     */
    private static void particle(View v, long dur, long delay, float dist, float fade, long spin) {
        try {
            // Hidden until the alpha animation's delay has passed.
            v.setAlpha(0f);
            
            ValueAnimator floatAnim = android.animation.ObjectAnimator
                .ofFloat(v, "translationY", 0f, dist);
            floatAnim.setDuration(dur);
            floatAnim.setStartDelay(delay);
            floatAnim.setRepeatCount(ValueAnimator.INFINITE);
            // RESTART snaps the view back to 0 at each cycle, unseen because the alpha animation
            // shares dur and delay and is back at 0 at that moment.
            floatAnim.setRepeatMode(ValueAnimator.RESTART);
            floatAnim.start();
            
            ValueAnimator alphaAnim = android.animation.ObjectAnimator
                .ofFloat(v, "alpha", 0f, fade, 0f);
            alphaAnim.setDuration(dur);
            alphaAnim.setStartDelay(delay);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setRepeatMode(ValueAnimator.RESTART);
            alphaAnim.start();
            
            ValueAnimator rotAnim = android.animation.ObjectAnimator
                .ofFloat(v, "rotation", 0f, 360f);
            rotAnim.setDuration(spin);
            rotAnim.setStartDelay(delay);
            rotAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotAnim.setRepeatMode(ValueAnimator.RESTART);
            // Linear timing keeps the spin speed steady, and 360° and 0° look the same, so the
            // restart shows no jump.
            rotAnim.setInterpolator(new android.view.animation.LinearInterpolator());
            rotAnim.start();
        } catch (Throwable e) {}
    }

    public static void start(Activity a) {
        fadeStarted = false;
        act = new WeakReference<>(a);
        loader(a);
    }
}
