package com.brivono.iarrived.pulse.utils;

import com.plumillonforge.android.chipview.Chip;

public class ChipTag implements Chip {
    private String mName;
    /**
     * Type defaults to 4, which the adapter draws blue with the single-close layout.
     */
    private int mType = 4;

    public ChipTag(String name) {
        mName = name;
    }

    public ChipTag(String name, int type) {
        this(name);
        mType = type;
    }

    @Override
    public String getText() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections use identity; here any
     * non-null ChipTag compares equal.
     */
    public boolean equals(ChipTag obj) {
        return obj != null;
    }
}
