/*
 * Holds one saved result's values; each is set once by the constructor and read by
 * RecyclerViewAdapter.onBindViewHolder. The two flags together choose its place label, and both
 * are true when the result is on the phone and online.
 */
package com.lorvilix.calcurgp;

import android.graphics.Bitmap;

/** One saved result in SavedResultActivity's grid: its file name, image and where it is kept. */
public class ResultDisplayModel {

    private final String name;
    private final Bitmap bitmap;
    private final boolean isFromInternal;
    private final boolean isFromOnline;

    public ResultDisplayModel(String name, Bitmap bitmap, boolean isFromInternal, boolean isFromOnline) {
        this.name = name;
        this.bitmap = bitmap;
        this.isFromInternal = isFromInternal;
        this.isFromOnline = isFromOnline;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isFromInternal() {
        return isFromInternal;
    }

    public boolean isFromOnline() {
        return isFromOnline;
    }
}
