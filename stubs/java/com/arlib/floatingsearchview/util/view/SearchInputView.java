/*
 * Stand-in, written for this project, for SearchInputView of the app's changed copy of the
 * floating search view library (com.arlib.floatingsearchview), because no registry serves it.
 */
package com.arlib.floatingsearchview.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The text field of the search bar. Reports the keyboard's search key (IME action search) and
 * the enter key to one listener.
 */
public class SearchInputView extends EditText {

    public interface OnKeyboardSearchKeyClickListener {
        void onSearchKeyClicked();
    }

    private OnKeyboardSearchKeyClickListener mSearchKeyListener;

    public SearchInputView(Context context) {
        super(context);
        init();
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
    }

    /** Replaces the listener told about the search key; null removes it. */
    public void setOnSearchKeyListener(OnKeyboardSearchKeyClickListener listener) {
        mSearchKeyListener = listener;
    }

    private void notifySearchKey() {
        if (mSearchKeyListener != null) {
            mSearchKeyListener.onSearchKeyClicked();
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
            notifySearchKey();
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnter(keyCode)) {
            notifySearchKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isEnter(keyCode)) {
            // Already handled on key down; consumed so focus does not move on.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private static boolean isEnter(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }
}
