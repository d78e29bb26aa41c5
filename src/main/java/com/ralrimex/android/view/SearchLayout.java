/*
 * Runs a search bar whose child views come from an inflated layout and are wired once inflation
 * finishes. Typing swaps between a clear button and a search button and forwards each change to an
 * optional OnTextChangedListener. The right-hand button hides the whole bar; that also closes the
 * type popup and, through onVisibilityChanged, the soft keyboard. Tapping the type area opens a
 * screen-wide popup just below the type arrow, but only when a type adapter with at least one type
 * and a popup are present.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;

public class SearchLayout extends LinearLayout {
    public interface OnTextChangedListener {
        public void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
    private LinearLayout editLayout;
    private LinearLayout typeLayout;
    private ImageView searchRightButton;
    private ImageButton clearButton;
    private ImageButton searchButton;
    private AutoCompleteTextView editText;
    private ImageButton typeImage = null;
    private ImageView typeArrow;
    private TypePopupWindow typePopup = null;
    private CooldroidSearch.SearchTypeAdapter typeAdapter;
    private int typeIndex = -1;
    private boolean autoHide = true;
    private OnTextChangedListener textChangedListener;

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLayout(Context context) {
        super(context);
    }

    /**
     * Needs children with these ids in the inflated layout; a missing one gives null, and the
     * listener setup below throws.
     */
    private void initViews() {
        editLayout = (LinearLayout) this.findViewById(R.id.search_edit_layout);
        typeLayout = (LinearLayout) this.findViewById(R.id.search_type_layout);
        searchRightButton = (ImageView) findViewById(R.id.common_search_right_btn);
        clearButton = (ImageButton) findViewById(R.id.common_search_clear_btn);
        searchButton = (ImageButton) findViewById(R.id.common_search_btn);
        editText = (AutoCompleteTextView) findViewById(R.id.common_search_edit_text);
        typeImage = (ImageButton) findViewById(R.id.search_type_image);
        typeArrow = (ImageView) findViewById(R.id.search_type_arrow);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which swaps the buttons back.
                editText.getText().clear();
                editText.invalidate();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the two buttons is visible at a time, depending on whether there
                // is text.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                }

                // Forwarded after the buttons are updated, for every text change including
                // clearing.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        
        searchRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        
        // Links directional focus both ways between the edit text and the right-hand button.
        editText.setNextFocusRightId(R.id.common_search_right_btn);
        searchRightButton.setNextFocusLeftId(R.id.common_search_edit_text);

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("SearchLayout", "Type linearlayout clicked! show popwnd");
                if (typeAdapter == null || typeAdapter.getTypeCount() < 1) {
                    LogUtils.debug("SearchLayout",
                            "mSearchTypeAdapter is null or mSearchTypeAdapter.getTypeCount() < 1, return");
                    return;
                }

                // A popup that is already open is left alone, so repeated taps do not show it
                // twice.
                if (typePopup != null && !typePopup.isShowing()) {
                    typePopup.showPopup();
                }
            }

        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the findViewById calls can find the children.
        initViews();
    }

    /**
     * The popup lives in its own window, so hiding this view does not hide it; it is dismissed
     * here.
     */
    public final void hide() {
        setVisibility(View.GONE);

        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Also fires when an ancestor's visibility changes, so hiding a parent container closes
        // the keyboard too.
        if (visibility == View.GONE) {
            InputMethodManager imm = getInputMethodManager();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private class TypePopupWindow extends PopupWindow {
        private DividerLinearLayout contentLayout;
        private int[] location = new int[2];

        /**
         * Measures the content at exactly the screen width with unlimited height, then adds the
         * background's top and bottom padding. For example, 240 px of content with padding 8 and
         * 12 gives a height of 260.
         */
        public void showPopup() {
            LogUtils.debug("SearchLayout", "show popupwindow");
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    DisplayUtils.getScreenWidth(SearchLayout.this.mContext), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentLayout.measure(widthSpec, heightSpec);
            int width = contentLayout.getMeasuredWidth();
            setWidth(width);
            int height = contentLayout.getMeasuredHeight();
            Drawable background = getBackground();
            if (background != null) {
                Rect padding = new Rect();
                background.getPadding(padding);
                height += padding.top + padding.bottom;
            }
            setHeight(height);
            LogUtils.debug("SearchLayout", "width = " + width + ", height=" + height);
            // Read again on each show, since the arrow may have moved on screen.
            typeArrow.getLocationOnScreen(location);
            // show just below the type arrow
            int y = location[1] + typeArrow.getMeasuredHeight();
            // Gravity 0 and x 0 put the popup at the screen's left edge, with its top at the
            // arrow's bottom edge.
            showAtLocation(typeArrow, 0, 0, y);
        }
    }

}
