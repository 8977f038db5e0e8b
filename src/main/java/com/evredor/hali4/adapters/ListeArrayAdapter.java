package com.evredor.hali4.adapters;

/**
 * One row of the language list: its flag and its name.
 */
public class ListeArrayAdapter {

    /**
     * A drawable resource id, not an image.
     */
    private int mImageDrawable;
    private String mName;

    public ListeArrayAdapter(int mImageDrawable, String mName) {
        this.mImageDrawable = mImageDrawable;
        this.mName = mName;
    }

    public int getmImageDrawable() {
        return mImageDrawable;
    }

    public String getmName() {
        return mName;
    }
}
