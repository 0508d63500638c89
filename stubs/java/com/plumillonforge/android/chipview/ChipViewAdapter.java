/*
 * Stand-in, written for this project, for ChipViewAdapter of the chip view library
 * (com.plumillonforge.android.chipview), because no registry serves it.
 */
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.List;

/**
 * Describes how ChipView draws each chip. Holds the chip list the ChipView gives it.
 */
public abstract class ChipViewAdapter {

    private final Context mContext;
    private List<Chip> mChipList;

    public ChipViewAdapter(Context context) {
        mContext = context;
    }

    /** Set by ChipView.setAdapter / ChipView.setChipList (the same list object, not a copy). */
    void setChipList(List<Chip> chipList) {
        mChipList = chipList;
    }

    public Context getContext() {
        return mContext;
    }

    public Chip getChip(int position) {
        return mChipList.get(position);
    }

    public int getCount() {
        return mChipList == null ? 0 : mChipList.size();
    }

    /** The colour value of the given colour resource. */
    public int getColor(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    /** Layout inflated for the chip; it should contain a TextView with id android.R.id.text1. */
    public abstract int getLayoutRes(int position);

    /** Background colour of the chip view, or 0 for none. */
    public abstract int getBackgroundColor(int position);

    /** Background colour of a selected chip, or 0 for none (not used by this stand-in). */
    public abstract int getBackgroundColorSelected(int position);

    /** Background drawable resource of the chip view, or 0 for none. */
    public abstract int getBackgroundRes(int position);

    /** Last chance to change the chip view after it is set up. */
    public abstract void onLayout(View view, int position);
}
