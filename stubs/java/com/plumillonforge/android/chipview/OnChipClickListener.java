/*
 * Stand-in, written for this project, for OnChipClickListener of the chip view library
 * (com.plumillonforge.android.chipview), because no registry serves it.
 */
package com.plumillonforge.android.chipview;

/** Told when a chip view of a ChipView is tapped. */
public interface OnChipClickListener {
    void onChipClick(Chip chip);
}
