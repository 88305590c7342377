/*
 * Forwards each finished logo from the load task to the activity, which places it in the visible
 * rows bound to that URL.
 */
package cz.cyvalix;

import android.graphics.Bitmap;

public final class LogoLoadListener {
    public final ChannelListAdapter adapter;

    public LogoLoadListener(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onLogoLoaded(String key, Bitmap bitmap) {
        adapter.activity.refreshVisibleLogos(key, bitmap);
    }
}
