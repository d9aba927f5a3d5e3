/*
 * Holds one gift-wall app as public, mutable fields that callers fill and read directly, and
 * flattens part of them into a Parcel. Only writeToParcel is defined here, so whatever reads the
 * parcel must read the same fields in the same order. Most fields, including the per-placement
 * counts and the properties map, stay local to the process and are not written.
 */
package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One app of the gift wall: what the gift file and the gift table say of it, its display counts per
 * placement and whether its images are cached. Parcelled in the order that parcel.EntityCreator
 * (kind 4) reads; its CREATOR joins once EntityCreator compiles (it waits on the music entities).
 */
public class GiftEntity implements Parcelable {
    public int id;
    public int index;
    public String title;
    public String name;
    public String packageName;
    public String details;
    public String detailed;
    public String description;
    public String icon;
    public String iconUrl;
    public String iconPath;
    public String poster;
    public String posterUrl;
    public String posterPath;
    public String imagePath;
    public String url;
    public String marketUrl;
    public String version;
    public String category;
    public String language;
    public String appType;
    public String showTarget;
    public String target;
    public String type;
    public String source;
    public String tag;
    public String extraData;
    public boolean recommended;
    public boolean installed;
    public boolean submitted;
    public boolean displayed;
    public boolean excluded;
    public boolean cached;
    public boolean ready;
    public boolean showPoster;
    public boolean skipPoster;
    public boolean iconExists;
    public boolean posterExists;
    public boolean iconLoaded;
    public boolean posterLoaded;
    public boolean iconPreloaded;
    public boolean posterPreloaded;
    public int clicked;
    /** Its app was updated since the feed last listed it. */
    public boolean updated;
    public int showCount;
    public int clickCount;
    public int priority;
    public int rating;
    public int downloadCount;
    public int displayLimit;
    public int clickLimit;
    public int rateCount;
    public int listCount;
    public int dialogCount;
    public int sidebarCount;
    public int interstitialCount;
    public int bannerCount;
    public int rCount;
    public int dCount;
    public int lCount;
    public int sCount;
    public int iCount;
    public int bCount;
    /**
     * Filled by callers; writeToParcel leaves it out, so its entries are lost when a gift crosses
     * a parcel.
     */
    public final Map<String, String> properties = new HashMap<>();

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order is the wire format: id, title, package, icon and poster URLs, details,
        // recommended, market URL, installed, category, language, seven counts and limits,
        // clicked, displayed, extra data. Reordering or inserting a write shifts every later read.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(packageName);
        parcel.writeString(iconUrl);
        parcel.writeString(posterUrl);
        parcel.writeString(details);
        // Booleans travel as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (recommended ? 1 : 0));
        parcel.writeString(marketUrl);
        parcel.writeByte((byte) (installed ? 1 : 0));
        parcel.writeString(category);
        parcel.writeString(language);
        parcel.writeInt(showCount);
        parcel.writeInt(clickCount);
        parcel.writeInt(priority);
        parcel.writeInt(rating);
        parcel.writeInt(downloadCount);
        parcel.writeInt(displayLimit);
        parcel.writeInt(clickLimit);
        // clicked is an int but goes out as one byte, so only its low eight bits arrive; 300, for
        // example, is read back as 44.
        parcel.writeByte((byte) clicked);
        parcel.writeByte((byte) (displayed ? 1 : 0));
        parcel.writeString(extraData);
    }
}
