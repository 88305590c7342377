/*
 * Builds a single-screen channel list. onCreate loads the bundled channels into shown, then sets a
 * ListView whose ChannelListAdapter is built with this activity. A row tap records the channel in
 * current and asks the adapter to redraw. Favorites and LogoCache hold state that the row
 * listeners reach through the adapter's activity field. The dp, rounded and text helpers build
 * sizes, drawables and labels in code, and refreshVisibleLogos is how a finished logo load reaches
 * rows already on screen.
 */
package com.main.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.promo.IntroAnim;
import app.promo.PromoDialog;
import cz.cyvalix.Channel;
import cz.cyvalix.ChannelListAdapter;
import cz.cyvalix.Favorites;
import cz.cyvalix.LogoCache;
import cz.cyvalix.RowViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's one screen: the channel list, built in code. Tapping a row plays that channel.
 */
public class ArgentinaTVActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * onItemClick looks up the tapped row's channel here by its position.
     */
    public final List<Channel> shown = new ArrayList<>();
    // The channel playing; none at start
    public Channel current;
    public Favorites favs;
    public final LogoCache logos = new LogoCache();
    public ListView list;
    public ChannelListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favs = new Favorites(this);
        // Channels are read before the adapter is set, so the first layout already has every row,
        // and a failed read throws out of onCreate.
        readChannels();
        list = new ListView(this);
        list.setBackgroundColor(0xFF0E1116);
        list.setDividerHeight(dp(4.0F));
        list.setOnItemClickListener(this);
        adapter = new ChannelListAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);
        IntroAnim.start(this);
        PromoDialog.show(this);
    }

    // Reads the channels that ship with the app, a JSON array in assets/channels.json
    private void readChannels() {
        try (InputStream in = getAssets().open("channels.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one string. An empty file makes next() throw NoSuchElementException, which
            // is not one of the caught types.
            JSONArray channels = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                // id, name and category are required, and getString throws JSONException when one
                // is missing. detail and logo fall back to null through optString.
                shown.add(new Channel(c.getString("id"), c.getString("name"), c.getString("category"),
                        c.optString("detail", null), c.optString("logo", null)));
            }
        } catch (IOException | JSONException e) {
            // The error is wrapped as unchecked, so a broken asset stops onCreate instead of
            // leaving an empty list.
            throw new IllegalStateException("channels.json is unreadable", e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        current = shown.get(position);
        // Rebinding the visible rows lets the playing row's subtitle change to match current.
        adapter.notifyDataSetChanged();
    }

    public int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 4 dp is 6.0 +
        // 0.5, cast to 6, and 3 dp is 4.5 + 0.5, cast to 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    public Drawable rounded(int fillColor, float radiusDp, int strokeColor, float strokeWidthDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(dp(radiusDp));
        // A width of zero or less draws no outline, so callers pass 0 for a fill-only shape.
        if (strokeWidthDp > 0) {
            drawable.setStroke(dp(strokeWidthDp), strokeColor);
        }
        return drawable;
    }

    public TextView text(String value, float sizeSp, int color, boolean bold) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return view;
    }

    // Shows a logo that has just loaded in every row on screen that is bound to its key
    public void refreshVisibleLogos(String key, Bitmap bitmap) {
        // Only the list's current children are checked; each row view carries its RowViewHolder as
        // its tag.
        for (int i = 0; i < list.getChildCount(); i++) {
            RowViewHolder holder = (RowViewHolder) list.getChildAt(i).getTag();
            // logoUrl records which logo the row was bound to, so a recycled view now showing
            // another channel does not take this bitmap.
            if (holder != null && key.equals(holder.logoUrl)) {
                holder.logoImage.setImageBitmap(bitmap);
                holder.logoImage.setVisibility(View.VISIBLE);
                holder.initialsText.setVisibility(View.GONE);
            }
        }
    }
}
