/*
 * Stand-in, written for this project, for Chip of the chip view library
 * (com.plumillonforge.android.chipview), because no registry serves it.
 */
package com.plumillonforge.android.chipview;

/** One chip: a piece of text shown by ChipView. */
public interface Chip {
    String getText();
}
