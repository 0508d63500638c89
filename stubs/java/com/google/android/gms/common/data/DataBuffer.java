// Stand-in for Google Play services' com.google.android.gms.common.data.DataBuffer,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.data;

/** A list of items that must be released when no longer needed. */
public interface DataBuffer<T> {
    int getCount();

    T get(int position);

    /** Frees the buffer; afterwards it holds no items. */
    void release();
}
