/*
 * Loads the id set once at construction and writes the whole set back on save. Callers change ids
 * directly and must then call save for the change to persist.
 */
package cz.cyvalix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the favourite channels, kept in SharedPreferences so they survive a restart.
 */
public final class Favorites {
    public final SharedPreferences prefs;
    public final Set<String> ids;

    public Favorites(Context context) {
        prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
        // Copied, because the set that getStringSet returns must not be modified
        ids = new HashSet<>(prefs.getStringSet("ids", new HashSet<String>()));
    }

    public final void save() {
        // A fresh copy is stored, so the stored set is never the live one that later edits would
        // change.
        prefs.edit().putStringSet("ids", new HashSet<>(ids)).apply();
    }
}
