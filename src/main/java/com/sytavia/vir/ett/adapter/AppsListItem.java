/*
 * Holds one scanned app's data and carries it between screens as a Parcel: writeToParcel writes
 * the fields in a fixed order, and CREATOR reads them back in that same order through the
 * constructor. The icon is set afterwards through setIcon and is not written, so an item rebuilt
 * from a parcel has a null icon until it is set again.
 */
package com.sytavia.vir.ett.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned app: its names, sizes, version, system flag and whether it is on the blacklist.
 * The icon is loaded again on the screen that shows it, so it does not travel in the parcel.
 */
public class AppsListItem implements Parcelable {

    private final String packageName;
    private final String applicationName;
    private final long cacheSize;
    private final long totalSize;
    private final String version;
    private final boolean system;
    private final boolean flagged;
    /**
     * Not final, unlike the other fields, because it is filled in after construction.
     */
    private Drawable icon;

    public AppsListItem(String packageName, String applicationName, long cacheSize, long totalSize,
                        String version, boolean system, boolean flagged) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.cacheSize = cacheSize;
        this.totalSize = totalSize;
        this.version = version;
        this.system = system;
        this.flagged = flagged;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * True when the app is on the blacklist.
     */
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; swapping the two longs,
        // for example, would silently exchange cacheSize and totalSize.
        dest.writeString(packageName);
        dest.writeString(applicationName);
        dest.writeLong(cacheSize);
        dest.writeLong(totalSize);
        dest.writeString(version);
        // Booleans travel as ints: true writes 1 and is read back as 1 == 1, true, while false
        // writes 0.
        dest.writeInt(system ? 1 : 0);
        dest.writeInt(flagged ? 1 : 0);
    }

    public static final Creator<AppsListItem> CREATOR = new Creator<AppsListItem>() {
        @Override
        public AppsListItem createFromParcel(Parcel in) {
            return new AppsListItem(in.readString(), in.readString(), in.readLong(), in.readLong(),
                    in.readString(), in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public AppsListItem[] newArray(int size) {
            return new AppsListItem[size];
        }
    };

}
