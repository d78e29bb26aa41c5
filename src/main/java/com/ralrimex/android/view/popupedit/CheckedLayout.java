/*
 * A RelativeLayout row that inflates a text-and-image item layout and acts as a Checkable,
 * painting a state-aware background and a check-box drawable itself in onDraw. setChecked feeds
 * the checked flag into onCreateDrawableState, and drawableStateChanged pushes the merged state to
 * both drawables and invalidates, so a check change reaches the screen through
 * refreshDrawableState, then drawableStateChanged, then onDraw. setContent splits a string on its
 * last separator between the primary and secondary TextViews. onDraw rebuilds the horizontal
 * padding on each pass from the paddings captured at construction, reserving checkBoxWidth on the
 * side chosen by checkSide.
 */
package com.ralrimex.android.view.popupedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.TextImage;

// Simulate CheckedTextView
public class CheckedLayout extends RelativeLayout implements Checkable {

    /**
     * Detaches the previous background's callback and scheduled work before adopting the new one,
     * so the old drawable can no longer invalidate or animate this view. The drawable is set to
     * CHECKED_STATE and then to the view's real state; only the second setState remains in effect.
     * Passing null removes the background, and onDraw then skips it.
     */
    public void setCheckedBackground(Drawable backgroundDrawable) {
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setCallback(null);
            this.unscheduleDrawable(this.backgroundDrawable);
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(this);
            backgroundDrawable.setVisible(getVisibility() == View.VISIBLE, false);
            backgroundDrawable.setState(CHECKED_STATE);
            backgroundDrawable.setState(this.getDrawableState());
        }
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     * Any value with bit 0x01 set puts the check box at the right edge, and any value with it
     * clear puts it at the left; the default is 0x01. Nothing here invalidates, so the new side
     * shows on the next onDraw.
     */
    public void setCheckSide(int checkSide) {
        this.checkSide = checkSide;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Splits on the last occurrence of the separator, which is a tab when null, so "a\tb\tc" gives
     * primary "a\tb" and secondary "c". resultString goes to both setters as the substring to
     * highlight. A null content is stored and then throws NullPointerException at
     * content.length().
     */
    public void setContent(String content, String resultString, String SEPERATOR) {
        this.content = content;

        if (SEPERATOR == null) {
            SEPERATOR = "\t";
        }

        final int len = content.length();
        if (content.contains(SEPERATOR)) {
            final int index = content.lastIndexOf(SEPERATOR);
            // True when the separator ends the content, as in "a\t"; the whole
            // content then goes to the primary text.
            if (index + SEPERATOR.length() == len) {

                // check pair is not completed, the second string is empty
                setPrimaryText(content, resultString);
                // Both arguments are empty so a secondary value from an earlier setContent call
                // does not remain.
                setSecondaryText("", "");
            } else {
                final String primaryText = content.substring(0, index);
                // Skips the whole separator length, so a multi-character separator does not leak
                // into the secondary text.
                final String seccondaryText = content.substring(index + SEPERATOR.length());
                setPrimaryText(primaryText, resultString);
                setSecondaryText(seccondaryText, resultString);
            }
        } else {

            // set primary text
            setPrimaryText(content, resultString);

            // clear secondary text
            setSecondaryText("", "");
        }
    }

    public CheckedLayout(Context context) {
        this(context, null);
    }

    public CheckedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view before the lookups below, so each findViewById
        // returns a view only if that layout holds the matching id; setPrimaryText and
        // setSecondaryText skip a null TextView.
        inflate(context, R.layout.popup_multi_text_item, this); // add childView
        textColor = getContext().getResources().getColor(R.color.font_color_M);
        primaryText = (TextView) findViewById(R.id.textView1);
        secondaryText = (TextView) findViewById(R.id.textView2);
        textImage = (TextImage) findViewById(R.id.imageView1);
        markView = (ImageView) findViewById(R.id.popup_mark_item);

        // Captured once after inflation; onDraw adds the check-box width to these base values on
        // each pass instead of to the current padding, which it overwrites, so the reserve never
        // accumulates.
        basePaddingLeft = this.getPaddingLeft();
        basePaddingRight = this.getPaddingRight();

        Drawable d = context.getResources().getDrawable(R.drawable.common_checkbox);
        if (d != null) {
            setCheckBox(d);
        }
        d = getResources().getDrawable(R.drawable.checked_background);
        if (d != null) {
            setCheckedBackground(d);
        }

        // checked already starts false, so this call changes nothing and triggers no refresh; both
        // drawables got the current state in their setters.
        setChecked(false);

        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the background
        // and check box.
        setWillNotDraw(false);
    }

    public TextImage getTextImage() {
        return textImage;
    }

    public ImageView getMarkView() {
        return markView;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state, so repeated calls with the same value
        // cause no redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    /**
     * The width is read while the drawable shows CHECKED_STATE, so checkBoxWidth is the checked
     * image's intrinsic width; the state is then reset to the view's current state. A null
     * drawable leaves checkBoxWidth at its old value, and onDraw then takes its no-check-box
     * branch.
     */
    public void setCheckBox(Drawable d) {
        if (checkBox != null) {
            checkBox.setCallback(null);
            unscheduleDrawable(checkBox);
        }
        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == View.VISIBLE, false);
            d.setState(CHECKED_STATE);
            checkBoxWidth = d.getIntrinsicWidth();
            d.setState(getDrawableState());
        }

        checkBox = d;
        requestLayout();
    }

    /**
     * The SEPERATOR argument here is the text to highlight, not a split point: only its first
     * occurrence in str gets a ColorSpan carrying textColor. For str "ab-cd" and "-", the span
     * covers index 2 to 3. A null argument leaves the text unstyled.
     */
    public void setPrimaryText(final String str, final String SEPERATOR) {
        final SpannableString span1 = new SpannableString(str);

        if (SEPERATOR != null) {
            if (str.contains(SEPERATOR)) {
                final int index = str.indexOf(SEPERATOR);
                final int beginPos = index;
                final int endPos = beginPos + SEPERATOR.length();
                final ColorSpan colorSpan = new ColorSpan(textColor);
                span1.setSpan(colorSpan, beginPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (primaryText != null) {
            primaryText.setText(span1);
        }
    }

    public void setSecondaryText(final String str, final String SEPERATOR) {
        final SpannableString span1 = new SpannableString(str);

        if (SEPERATOR != null) {
            if (str.contains(SEPERATOR)) {
                final int index = str.indexOf(SEPERATOR);
                final int beginPos = index;
                final int endPos = beginPos + SEPERATOR.length();
                final ColorSpan colorSpan = new ColorSpan(textColor);
                span1.setSpan(colorSpan, beginPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (secondaryText != null) {
            secondaryText.setText(span1);
        }
    }

    /**
     * Paints the background first, then super.onDraw, then the check box; the framework draws
     * children after onDraw, so the text and image children appear above both drawables.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }

        Drawable checkBoxDrawable = checkBox;
        if (checkBoxDrawable != null) {
            int left = basePaddingLeft;
            int top = this.getPaddingTop();
            int right = basePaddingRight;
            int bottom = this.getPaddingBottom();

            // reserve room for the check box on the chosen side
            if ((checkSide & 0x01) == 0x01) {
                right = basePaddingRight + checkBoxWidth;
            } else {
                left = basePaddingLeft + checkBoxWidth;
            }

            // With checkSide 0x01, basePaddingRight 8 and checkBoxWidth 40, right padding becomes
            // 48 while left returns to basePaddingLeft.
            super.setPadding(left, top, right, bottom);

            super.onDraw(canvas);

            final int height = checkBoxDrawable.getIntrinsicHeight();
            // check box is always centered vertically
            int y = (getHeight() - height) / 2;

            // For a 300-wide view and a 40-wide box on the right, the bounds run from x 260 to
            // 300; the left case starts at x 0, outside any padding.
            if ((this.checkSide & 0x01) == 0x01) {
                int newleft = this.getWidth() - this.checkBoxWidth;
                int newY = y;
                int newright = newleft + this.checkBoxWidth;
                int newbottom = height + newY;
                checkBoxDrawable.setBounds(newleft, newY, newright, newbottom);
            } else {
                checkBoxDrawable.setBounds(0, y, checkBoxWidth, height + y);
            }

            checkBoxDrawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Both drawables receive the same state array, so state lists keyed on checked or pressed
        // switch together.
        final int[] state = getDrawableState();
        if (backgroundDrawable != null) {
            backgroundDrawable.setState(state);
        }
        if (checkBox != null) {
            checkBox.setState(state);
        }
        invalidate();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The checked flag is added only when the super call reports the event was not populated.
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        if (!populated) {
            event.setChecked(checked);
        }
        return populated;
    }

    private TextView primaryText;
    private TextView secondaryText;

    private ImageView markView;
    private TextImage textImage;
    private boolean checked;
    private int checkSide = 0x01;
    private int textColor;

    private int basePaddingLeft;

    private int basePaddingRight;
    private Drawable backgroundDrawable;
    private Drawable checkBox;
    private int checkBoxWidth;
    /**
     * The full string from the last setContent, returned by getContent unchanged by the split for
     * display.
     */
    private String content;

    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
}
