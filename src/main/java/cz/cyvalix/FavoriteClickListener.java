/*
 * Star click handler that toggles one channel's id in the shared Favorites, persists the change
 * and redraws the list.
 */
package cz.cyvalix;

import android.view.View;

public final class FavoriteClickListener implements View.OnClickListener {
    public final ChannelListAdapter adapter;
    public final Channel channel;

    public FavoriteClickListener(ChannelListAdapter adapter, Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public final void onClick(View v) {
        Favorites favs = adapter.activity.favs;
        // remove returns false when the id was absent, so this one call both removes a favourite
        // and tells when the id must be added instead.
        if (!favs.ids.remove(channel.id)) {
            favs.ids.add(channel.id);
        }
        favs.save();
        adapter.notifyDataSetChanged();
    }
}
