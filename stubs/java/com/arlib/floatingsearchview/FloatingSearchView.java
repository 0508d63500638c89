/*
 * Stand-in, written for this project, for FloatingSearchView of the app's changed copy of the
 * floating search view library (com.arlib.floatingsearchview), because no registry serves it.
 * Views are built in code; only the members the app calls are provided.
 */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;

import java.util.List;

/**
 * A search bar (menu button, text field, progress, clear button, menu item buttons) with a
 * list of suggestion rows below it.
 */
public class FloatingSearchView extends LinearLayout {

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    /** Tag of the left menu (drawer) button. */
    public static final String TAG_MENU_BUTTON = "floatingSearch_menuButton";
    /** Tag of the progress indicator. */
    public static final String TAG_PROGRESS = "floatingSearch_progress";
    /** Tag of the vertical layout holding the suggestion rows. */
    public static final String TAG_SUGGESTIONS = "floatingSearch_suggestions";

    private final SearchInputView mInput;
    private final ImageView mMenuButton;
    private final ImageView mClearButton;
    private final ProgressBar mProgress;
    private final LinearLayout mBar;
    private final LinearLayout mSuggestions;

    private DrawerLayout mDrawer;
    private OnSearchListener mSearchListener;
    private OnMenuItemClickListener mMenuItemListener;
    private OnQueryChangeListener mQueryListener;
    private OnFocusChangeListener mFocusListener;
    private SearchSuggestionsAdapter.OnBindSuggestionCallback mBindCallback;

    private boolean mFocused;
    private boolean mShowMoveUpSuggestion = true;
    private String mOldQuery = "";

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Lets clearSearchFocus() move focus here, off the text field.
        setFocusable(true);
        setFocusableInTouchMode(true);

        String hint = null;
        int menuRes = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingSearchView);
            try {
                hint = a.getString(R.styleable.FloatingSearchView_floatingSearch_searchHint);
                menuRes = a.getResourceId(R.styleable.FloatingSearchView_floatingSearch_menu, 0);
            } finally {
                a.recycle();
            }
        }

        int pad = dp(8);
        mBar = new LinearLayout(context);
        mBar.setOrientation(HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(Color.WHITE);
        mBar.setPadding(pad, pad / 2, pad, pad / 2);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMenuButton = new ImageView(context);
        mMenuButton.setTag(TAG_MENU_BUTTON);
        mMenuButton.setContentDescription("menu");
        // A fixed glyph that never changes, unlike the library's menu icon, which turns into a
        // back arrow while the bar has focus.
        mMenuButton.setImageDrawable(new GlyphDrawable("\u2261", dp(24)));
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawer != null) {
                    mDrawer.openDrawer(GravityCompat.START, false);
                }
            }
        });
        mBar.addView(mMenuButton, new LayoutParams(dp(40), dp(40)));

        mInput = new SearchInputView(context);
        mInput.setId(R.id.search_bar_text);
        mInput.setHint(hint);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onQueryTextChanged(s.toString());
            }
        });
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusedState(hasFocus);
            }
        });
        mInput.setOnSearchKeyListener(new SearchInputView.OnKeyboardSearchKeyClickListener() {
            @Override
            public void onSearchKeyClicked() {
                if (mSearchListener != null) {
                    mSearchListener.onSearchAction(getQuery());
                }
            }
        });
        mBar.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setTag(TAG_PROGRESS);
        mProgress.setVisibility(GONE);
        mBar.addView(mProgress, new LayoutParams(dp(24), dp(24)));

        mClearButton = new ImageView(context);
        mClearButton.setId(R.id.clear_btn);
        mClearButton.setContentDescription("clear");
        mClearButton.setImageDrawable(new GlyphDrawable("\u00D7", dp(24)));
        mClearButton.setVisibility(INVISIBLE);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.setText("");
            }
        });
        mBar.addView(mClearButton, new LayoutParams(dp(40), dp(40)));

        if (menuRes != 0) {
            addMenuButtons(menuRes);
        }

        mSuggestions = new LinearLayout(context);
        mSuggestions.setOrientation(VERTICAL);
        mSuggestions.setTag(TAG_SUGGESTIONS);
        mSuggestions.setBackgroundColor(Color.WHITE);
        mSuggestions.setVisibility(GONE);
        addView(mSuggestions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addMenuButtons(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView button = new TextView(getContext());
            if (item.getItemId() != 0) {
                button.setId(item.getItemId());
            }
            button.setTag(item);
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(8), dp(8), dp(8), dp(8));
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuItemListener != null) {
                        mMenuItemListener.onActionMenuItemSelected(item);
                    }
                }
            });
            mBar.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onQueryTextChanged(String newQuery) {
        mClearButton.setVisibility(newQuery.length() > 0 ? VISIBLE : INVISIBLE);
        if (newQuery.equals(mOldQuery)) {
            return;
        }
        String oldQuery = mOldQuery;
        mOldQuery = newQuery;
        if (mQueryListener != null) {
            mQueryListener.onSearchTextChanged(oldQuery, newQuery);
        }
    }

    /** Records the focus state of the text field and tells the listener when it changes. */
    private void setFocusedState(boolean focused) {
        if (focused == mFocused) {
            return;
        }
        mFocused = focused;
        if (focused) {
            if (mFocusListener != null) {
                mFocusListener.onFocus();
            }
        } else {
            hideSuggestions();
            hideKeyboard();
            if (mFocusListener != null) {
                mFocusListener.onFocusCleared();
            }
        }
    }

    // ---- members the app calls ----

    public void setShowMoveUpSuggestion(boolean show) {
        // Only stored: rows built by this stub never get the move-up arrow that the library adds
        // to each suggestion when this is true.
        mShowMoveUpSuggestion = show;
    }

    /** When true the keyboard shows a search key (IME action search). */
    public void setShowSearchKey(boolean show) {
        mInput.setImeOptions(show ? EditorInfo.IME_ACTION_SEARCH : EditorInfo.IME_ACTION_NONE);
    }

    /** Takes focus off the text field and hides the suggestions and the keyboard. */
    public void clearSearchFocus() {
        if (mInput.hasFocus()) {
            requestFocus();
            if (mInput.hasFocus()) {
                mInput.clearFocus();
            }
        }
        setFocusedState(false);
        hideSuggestions();
        hideKeyboard();
    }

    public String getQuery() {
        return mInput.getText().toString();
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mSearchListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        mQueryListener = listener;
    }

    /** Told when the search text field gains or loses focus. */
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mFocusListener = listener;
    }

    public boolean isSearchBarFocused() {
        return mFocused;
    }

    /**
     * Focuses or unfocuses the search text field.
     *
     * @return true when the focus state changed
     */
    public boolean setSearchFocused(boolean focused) {
        if (focused == mFocused) {
            return false;
        }
        if (focused) {
            mInput.requestFocus();
            setFocusedState(true);
            InputMethodManager imm = inputMethodManager();
            if (imm != null) {
                imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            clearSearchFocus();
        }
        return true;
    }

    public void setOnBindSuggestionCallback(SearchSuggestionsAdapter.OnBindSuggestionCallback callback) {
        mBindCallback = callback;
    }

    /** The left menu button opens this drawer's start side. */
    public void attachNavigationDrawerToMenuButton(DrawerLayout drawerLayout) {
        mDrawer = drawerLayout;
    }

    /** Replaces the suggestion rows; the list is shown only when there are rows. */
    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        // Rows are added at once as plain views in a LinearLayout, without the library's
        // RecyclerView adapter or its show and hide animation. The bind callback is called
        // directly for each built row.
        mSuggestions.removeAllViews();
        if (suggestions != null) {
            for (int i = 0; i < suggestions.size(); i++) {
                mSuggestions.addView(buildRow(suggestions.get(i), i));
            }
        }
        mSuggestions.setVisibility(mSuggestions.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void clearSuggestions() {
        hideSuggestions();
    }

    public void showProgress() {
        mProgress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(GONE);
    }

    // ---- helpers ----

    private View buildRow(final SearchSuggestion item, int position) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(8), dp(8), dp(8), dp(8));
        row.setTag(item);
        row.setClickable(true);

        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        row.addView(icon, new LayoutParams(dp(24), dp(24)));

        String text = rowText(item);
        TextView textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setText(text);
        textView.setPadding(dp(16), 0, 0, 0);
        row.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.onSuggestionClicked(item);
                }
                clearSearchFocus();
            }
        });

        if (mBindCallback != null) {
            mBindCallback.onBindSuggestion(row, icon, text, item, position);
        }
        return row;
    }

    /** "body" or, when the sub text is not empty, "body, sub". */
    private static String rowText(SearchSuggestion item) {
        String body = item.getBody() == null ? "" : item.getBody();
        String sub = item.getBody_Sub();
        if (sub == null || sub.isEmpty()) {
            return body;
        }
        return body + ", " + sub;
    }

    private void hideSuggestions() {
        mSuggestions.removeAllViews();
        mSuggestions.setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Draws one dark grey character centred in its bounds, used for the bar's buttons. */
    private static final class GlyphDrawable extends Drawable {
        private final String mGlyph;
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GlyphDrawable(String glyph, int size) {
            mGlyph = glyph;
            mSize = size;
            mPaint.setColor(0xFF616161);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(size);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float y = b.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(mGlyph, b.exactCenterX(), y, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
