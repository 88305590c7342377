/*
 * Holds the views of one list row and is kept as the row view's tag. logoUrl is the logo the row
 * is bound to.
 */
package cz.cyvalix;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {
    public FrameLayout logoFrame;
    public ImageView logoImage;
    public TextView initialsText;
    public TextView titleText;
    public TextView subtitleText;
    public FavoriteStarView favButton;
    public String logoUrl;
}
