package com.brivono.iarrived.pulse.utils;

import android.text.TextUtils;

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
     * This overloads rather than overrides Object.equals, so collections use identity; here two
     * chips are equal when their names and types are.
     */
    public boolean equals(ChipTag obj) {
        return obj != null && mType == obj.mType && TextUtils.equals(mName, obj.mName);
    }
}
