/*
 * Styles a button in code: a state list of two rounded backgrounds, an outlined one for the
 * focused state and a plain one for every other state, plus white bold text.
 */
package app.promo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class ButtonStyler {
    /**
     * A rounded background in the given colour with white bold text. When focused, as on a remote
     * control, a light outline shows around it.
     */
    public static void apply(Button button, int color) {
        float density = button.getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        // Order matters here, because a StateListDrawable picks the first entry that matches, so
        // the focused entry must come before the empty catch-all set.
        states.addState(new int[]{android.R.attr.state_focused}, background(color, density, true));
        states.addState(new int[0], background(color, density, false));
        button.setBackground(states);
        button.setTextColor(Color.WHITE);
        button.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private static GradientDrawable background(int color, float density, boolean outlined) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Sizes are dp scaled by density, so at density 2 the corner radius is 24 px and the
        // outline is 6 px.
        drawable.setCornerRadius(12 * density);
        if (outlined) {
            drawable.setStroke((int) (3 * density), 0xFFFFF3E0);
        }
        return drawable;
    }
}
