/*
 * Binds the activity's shown channels to list rows built in code, highlighting the current channel
 * and showing each channel's favorite state from activity.favs. Each new row carries a
 * RowViewHolder as its tag, so recycled rows are rebound without rebuilding their views. A row
 * shows its logo from the activity's LogoCache when that bitmap is cached and the channel's
 * initials otherwise, and it submits a background load for a key that is neither loading nor
 * failed. All data is read from the activity on each call, and the adapter keeps no copy.
 */
package cz.cyvalix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.main.ui.activity.ArgentinaTVActivity;

public final class ChannelListAdapter extends BaseAdapter {
    public final ArgentinaTVActivity activity;

    public ChannelListAdapter(ArgentinaTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.shown.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.shown.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id names a different channel once shown is filtered or
        // reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // A row is built only when there is nothing to recycle: a logo frame stacking the image
        // over the initials, a weighted text column and a 44dp star. The holder set as the tag is
        // what every bind reads back.
        if (convertView == null) {
            RowViewHolder newHolder = new RowViewHolder();
            LinearLayout layout = new LinearLayout(activity);
            row = layout;
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(activity.dp(10.0F), activity.dp(6.0F), activity.dp(6.0F), activity.dp(6.0F));
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(64.0F)));
            newHolder.logoFrame = new FrameLayout(activity);
            newHolder.logoFrame.setBackground(activity.rounded(0xFFF1F4F9, 8.0F, 0, 0.0F));
            newHolder.logoImage = new ImageView(activity);
            newHolder.logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            newHolder.logoImage.setPadding(activity.dp(5.0F), activity.dp(4.0F), activity.dp(5.0F), activity.dp(4.0F));
            newHolder.logoFrame.addView(newHolder.logoImage,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            newHolder.initialsText = activity.text("", 16.0F, 0xFF30415F, true);
            newHolder.initialsText.setGravity(Gravity.CENTER);
            newHolder.logoFrame.addView(newHolder.initialsText,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(newHolder.logoFrame, new LinearLayout.LayoutParams(activity.dp(68.0F), activity.dp(46.0F)));
            LinearLayout textColumn = new LinearLayout(activity);
            textColumn.setOrientation(LinearLayout.VERTICAL);
            textColumn.setPadding(activity.dp(12.0F), 0, activity.dp(6.0F), 0);
            newHolder.titleText = activity.text("", 17.0F, Color.WHITE, true);
            newHolder.titleText.setSingleLine(true);
            newHolder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            newHolder.subtitleText = activity.text("", 12.0F, 0xFF9FB0C8, false);
            newHolder.subtitleText.setSingleLine(true);
            newHolder.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
            textColumn.addView(newHolder.titleText,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textColumn.addView(newHolder.subtitleText,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(textColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            FavoriteStarView favButton = new FavoriteStarView(activity, 5, null, 44);
            newHolder.favButton = favButton;
            // Star fields are written directly, so each change is followed by invalidate to
            // redraw.
            favButton.drawMode = 0;
            favButton.invalidate();
            // Kept unfocusable so the row itself, not the star, takes focus.
            newHolder.favButton.setFocusable(false);
            layout.addView(newHolder.favButton, new LinearLayout.LayoutParams(activity.dp(44.0F), activity.dp(44.0F)));
            row.setTag(newHolder);
        } else {
            row = convertView;
        }
        RowViewHolder holder = (RowViewHolder) row.getTag();
        Channel channel = activity.shown.get(position);
        // This is an identity comparison, so only the exact Channel instance held as current is
        // highlighted.
        boolean isPlaying = channel == activity.current;
        holder.titleText.setText(channel.name);
        holder.titleText.setTextColor(isPlaying ? 0xFF29B6F6 : Color.WHITE);
        // Category "Noticias" with detail "HD" gives "Noticias · HD"; a null detail leaves only
        // the category.
        String subtitle = channel.category + (channel.detail == null ? "" : " · " + channel.detail);
        holder.subtitleText.setText(isPlaying ? "Reproduciendo · " + subtitle : subtitle);
        FavoriteStarView favButton = holder.favButton;
        boolean isFavorite = activity.favs.ids.contains(channel.id);
        // The star is redrawn only when the recycled row's state actually changes.
        if (favButton.checked != isFavorite) {
            favButton.checked = isFavorite;
            favButton.invalidate();
        }
        // A fresh listener on each bind ties the click to this row's current channel, since
        // recycled rows change channels.
        holder.favButton.setOnClickListener(new FavoriteClickListener(this, channel));
        row.setBackground(activity.rounded(isPlaying ? 0xFF1B3350 : 0xFF152036, 10.0F, 0, 0.0F));
        String logoUrl = channel.logoKey;
        holder.logoUrl = logoUrl;
        // Up to two initials of the channel name, shown while no logo is available
        String[] words = channel.name.trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        // "Canal 9 Noticias" yields "C9". Words that start with a symbol add nothing, and a name
        // with no usable initial, including an empty one, shows "TV".
        for (String word : words) {
            if (!word.isEmpty()) {
                char first = word.charAt(0);
                if (Character.isLetterOrDigit(first)) {
                    initials.append(Character.toUpperCase(first));
                }
                if (initials.length() == 2) {
                    break;
                }
            }
        }
        holder.initialsText.setText(initials.length() == 0 ? "TV" : initials.toString());
        LogoCache logos = activity.logos;
        Bitmap logoBitmap;
        // A null logo key skips both the cache lookup and any load, leaving the initials.
        if (logoUrl == null) {
            logoBitmap = null;
        } else {
            logoBitmap = logos.cache.get(logoUrl);
        }
        if (logoBitmap != null) {
            holder.logoImage.setImageBitmap(logoBitmap);
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.initialsText.setVisibility(View.GONE);
        } else {
            // Drops any bitmap left from the row's previous channel.
            holder.logoImage.setImageDrawable(null);
            holder.logoImage.setVisibility(View.GONE);
            holder.initialsText.setVisibility(View.VISIBLE);
            if (logoUrl != null) {
                LogoLoadListener listener = new LogoLoadListener(this);
                // Keys in failed are not requested again here. A load is submitted only when add
                // reports the key as new to loading, so one load is submitted per key while it
                // stays there.
                if (!logos.failed.contains(logoUrl)) {
                    Bitmap cached = logos.cache.get(logoUrl);
                    if (cached != null) {
                        // A bitmap found on this second lookup refreshes the visible rows instead
                        // of starting a load.
                        activity.refreshVisibleLogos(logoUrl, cached);
                    } else if (logos.loading.add(logoUrl)) {
                        LogoLoadTask task = new LogoLoadTask(logos, logoUrl, listener);
                        logos.executor.execute(task);
                    }
                }
            }
        }
        return row;
    }
}
