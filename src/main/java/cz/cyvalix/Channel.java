/*
 * An immutable row of the channel list, built from one JSON object in channels.json. id is the key
 * that Favorites stores and that the star toggles.
 */
package cz.cyvalix;

public final class Channel {
    public final String id;
    public final String name;
    public final String category;
    // May be null
    public final String detail;
    // The logo's URL, may be null
    public final String logoKey;

    public Channel(String id, String name, String category, String detail, String logoKey) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.detail = detail;
        this.logoKey = logoKey;
    }
}
