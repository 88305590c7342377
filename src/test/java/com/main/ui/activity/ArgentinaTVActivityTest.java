/*
 * End-to-end Robolectric tests of the channel screen against the bundled channels.json: row text,
 * tap to play, favourites across a relaunch, and logo loading from a local HTTP server. launch
 * drives the activity to a visible, focused state and drains the main looper, so work posted at
 * startup has run before any assertion.
 */
package com.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import cz.cyvalix.Channel;
import cz.cyvalix.RowViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArgentinaTVActivityTest {
    static ArgentinaTVActivity launch() {
        ArgentinaTVActivity activity = Robolectric.buildActivity(ArgentinaTVActivity.class)
                .create().start().resume().visible().windowFocusChanged(true).get();
        // Draining the looper runs the posted startup work, so the list has laid out its children
        // before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the holder of the visible child at that index, which equals the adapter position only
     * while the list is scrolled to the top.
     */
    private static RowViewHolder row(ArgentinaTVActivity activity, int position) {
        return (RowViewHolder) activity.list.getChildAt(position).getTag();
    }

    private static void refresh(ArgentinaTVActivity activity) {
        // Rebinds the rows after a test changes shown directly, then drains the looper so the new
        // layout is in place.
        activity.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsShippedChannelsWithSubtitleAndInitials() {
        ArgentinaTVActivity activity = launch();
        // Eight entries ship in channels.json, and the checks below depend on their order.
        assertEquals(8, activity.list.getCount());
        RowViewHolder news = row(activity, 4);
        assertEquals("Canal 13 + Noticias", news.titleText.getText().toString());
        // The expected subtitle is the category followed by the detail, joined by " · ". Row 3 has
        // no detail and shows only "Aire".
        assertEquals("Noticias · HD", news.subtitleText.getText().toString());
        // The expected initials take the first characters of the first two words here, and further
        // down "TV" for a name made only of spaces and "+".
        assertEquals("C1", news.initialsText.getText().toString());
        assertEquals("Aire", row(activity, 3).subtitleText.getText().toString());
        assertEquals("T", row(activity, 1).initialsText.getText().toString());
        // Inserting at 0 shifts every channel down by one, and the refresh makes row 0 show the
        // new entry.
        activity.shown.add(0, new Channel("blank", " + ", "Otros", null, null));
        refresh(activity);
        assertEquals("TV", row(activity, 0).initialsText.getText().toString());
    }

    @Test
    public void rowTapPlaysThatChannel() {
        ArgentinaTVActivity activity = launch();
        // performItemClick reaches onItemClick, which sets current and redraws the rows.
        activity.list.performItemClick(activity.list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.shown.get(1), activity.current);
        // Only the playing row gets the "Reproduciendo" prefix; row 0 keeps its plain subtitle.
        assertEquals("Reproduciendo · Aire · HD", row(activity, 1).subtitleText.getText().toString());
        assertEquals("Aire · HD", row(activity, 0).subtitleText.getText().toString());
    }

    @Test
    public void starTogglesFavouriteThatSurvivesRestart() {
        ArgentinaTVActivity activity = launch();
        // Index 2 is the channel with id el-trece in the shipped list.
        row(activity, 2).favButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.favs.ids.contains("el-trece"));
        assertTrue(row(activity, 2).favButton.checked);

        // A second activity reads the same SharedPreferences, so this checks that the id was saved
        // and is loaded back in the Favorites constructor.
        ArgentinaTVActivity restarted = launch();
        assertTrue(restarted.favs.ids.contains("el-trece"));
        assertTrue(row(restarted, 2).favButton.checked);
        // A second click removes the id, and save writes the smaller set.
        row(restarted, 2).favButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(restarted.favs.ids.contains("el-trece"));
        assertFalse(row(restarted, 2).favButton.checked);
    }

    @Test
    public void loadsLogoIntoRowAndNeverRetriesFailedOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG, so BitmapFactory on the worker thread has a valid image to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger missingRequests = new AtomicInteger();
        // Port 0 lets the system pick a free port, and base is built from the address actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        });
        server.createContext("/missing.png", exchange -> {
            missingRequests.incrementAndGet();
            // -1 means no body. The 404 makes load return null, so the URL goes into failed.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ArgentinaTVActivity activity = launch();
            activity.shown.add(0, new Channel("logo", "Con Logo", "Aire", null, base + "/logo.png"));
            activity.shown.add(1, new Channel("none", "Sin Logo", "Aire", null, base + "/missing.png"));
            refresh(activity);
            // Loads finish on executor threads and complete through a main-looper post, so the
            // loop sleeps and idles until loading empties, at most 500 times 10 ms, about five
            // seconds.
            for (int i = 0; i < 500 && !activity.logos.loading.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RowViewHolder withLogo = row(activity, 0);
            assertEquals(View.VISIBLE, withLogo.logoImage.getVisibility());
            assertEquals(View.GONE, withLogo.initialsText.getVisibility());
            // assertSame proves the row shows the exact bitmap held in the cache.
            assertSame(activity.logos.cache.get(base + "/logo.png"),
                    ((BitmapDrawable) withLogo.logoImage.getDrawable()).getBitmap());
            assertTrue(activity.logos.failed.contains(base + "/missing.png"));
            assertEquals(View.VISIBLE, row(activity, 1).initialsText.getVisibility());

            // The second refresh rebinds both rows. Shutting down and awaiting the executor means
            // any new load would have reached the server before the count is read.
            refresh(activity);
            activity.logos.executor.shutdown();
            assertTrue(activity.logos.executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS));
            // One request means the failed URL was not fetched again when the rows were rebound.
            assertEquals(1, missingRequests.get());
        } finally {
            server.stop(0);
        }
    }
}
