package com.brivono.iarrived.pulse.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivono.iarrived.pulse.R;
import com.plumillonforge.android.chipview.ChipViewAdapter;

/**
 * Picks a layout, background color and text color for each chip from the type of its ChipTag, so
 * every chip given to this adapter must be a ChipTag or the cast fails. Types 1 and 5 use the
 * double-close layout and all others the single-close one; type 1 or 4 is blue, 2 or 5 purple, 3
 * teal, and any other type gets 0. A plain ChipTag has type 4, so it is drawn blue with one close
 * control.
 */
public class MainChipViewAdapter extends ChipViewAdapter {

	public MainChipViewAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutRes(int position) {
		int chipLayoutRes = R.layout.chip_close;

		ChipTag chip = (ChipTag) getChip(position);
		switch (chip.getType()) {
		case 1:
		case 5:
			chipLayoutRes = R.layout.chip_double_close;
			break;
		}
		return chipLayoutRes;
	}

	@Override
	public int getBackgroundColor(int position) {
		// Stays 0 for a type with no case below, such as 6.
		int backgroundColor = 0;

		ChipTag chip = (ChipTag) getChip(position);
		switch (chip.getType()) {
		case 1:
		case 4:
			backgroundColor = getColor(R.color.blue);
			break;
		case 2:
		case 5:
			backgroundColor = getColor(R.color.purple);
			break;
		case 3:
			backgroundColor = getColor(R.color.teal);
		}
		return backgroundColor;
	}

	@Override
	public int getBackgroundColorSelected(int position) {
		return 0;
	}

	@Override
	public int getBackgroundRes(int position) {
		return 0;
	}

	@Override
	public void onLayout(View view, int position) {
		ChipTag chip = (ChipTag) getChip(position);
		// Only type 2 chips get blue text, drawn on their purple background.
		if (chip.getType() == 2) {
			TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setTextColor(getColor(R.color.blue));
		}
	}
}
