// Stand-in for Google Play services' com.google.android.gms.common.data.DataBufferUtils,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    /** Copies the buffer's items into a new list, then releases the buffer. */
    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        ArrayList<T> items = new ArrayList<T>(buffer.getCount());
        try {
            for (int i = 0; i < buffer.getCount(); i++) {
                items.add(buffer.get(i));
            }
        } finally {
            buffer.release();
        }
        return items;
    }
}
