/*
 * Stand-in, written for this project, for ChipView of the chip view library
 * (com.plumillonforge.android.chipview), because no registry serves it.
 */
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one view per chip, placed left to right and wrapped onto new lines when a line is full.
 */
public class ChipView extends ViewGroup {

    private List<Chip> mChipList = new ArrayList<Chip>();
    private ChipViewAdapter mAdapter;
    private OnChipClickListener mListener;
    private final int mSpacing;

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    public void setAdapter(ChipViewAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setChipList(mChipList);
        }
        refresh();
    }

    /** Keeps the given list object itself (not a copy) and rebuilds the chip views. */
    public void setChipList(List<Chip> chipList) {
        mChipList = chipList != null ? chipList : new ArrayList<Chip>();
        if (mAdapter != null) {
            mAdapter.setChipList(mChipList);
        }
        refresh();
    }

    /** The current chip list; never null. */
    public List<Chip> getChipList() {
        return mChipList;
    }

    public void setOnChipClickListener(OnChipClickListener listener) {
        mListener = listener;
    }

    /** Rebuilds one view per chip from the adapter; without an adapter no views are shown. */
    private void refresh() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final Chip chip = mChipList.get(i);
            View view = inflater.inflate(mAdapter.getLayoutRes(i), this, false);
            View text = view.findViewById(android.R.id.text1);
            if (text instanceof TextView) {
                ((TextView) text).setText(chip.getText());
            }
            int backgroundRes = mAdapter.getBackgroundRes(i);
            int backgroundColor = mAdapter.getBackgroundColor(i);
            if (backgroundRes != 0) {
                view.setBackgroundResource(backgroundRes);
            }
            if (backgroundColor != 0) {
                Drawable background = view.getBackground();
                if (backgroundRes != 0 && background != null) {
                    background.mutate().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                } else {
                    view.setBackgroundColor(backgroundColor);
                }
            }
            mAdapter.onLayout(view, i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChipClick(chip);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxLineWidth) {
                totalHeight += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            x += mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight += lineHeight;

        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += lineHeight + mSpacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
