/*
 * Holds the two text views of one mosque row, name and distance, for reuse.
 */
package com.welrevan.muslimsislamicapp.mosquefinder;

import android.widget.TextView;

public class MosqueViewHolder {
    public TextView textViewMosqueName;
    public TextView textViewMosqueDistance;

}
