/*
 * A checkable RelativeLayout that inflates a two-line text layout and paints its own check mark
 * and optional background in onDraw. Checked state travels through refreshDrawableState:
 * onCreateDrawableState adds state_checked, and drawableStateChanged pushes the result into both
 * drawables and invalidates. The checkPosition bits pick the side of the mark and whether the
 * background is painted. The text setters split a string into the two lines and tint the first
 * occurrence of a search string.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.R.styleable;
import com.ralrimex.android.common.R;
import com.ralrimex.android.view.popupedit.ColorSpan;

public class CheckedMultiTextView extends RelativeLayout implements Checkable
{

	private boolean checked;
	private Drawable checkMarkDrawable;

	/**
	 * Intrinsic width of the mark as measured in its checked state; onDraw uses it for both
	 * padding and bounds.
	 */
	private int checkMarkWidth;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private TextView firstLineView;
	private TextView secondLineView;
	/**
	 * Captured once after inflation. onDraw always starts from these values, so the room for the
	 * mark is not added again on each draw.
	 */
	private int basePaddingLeft;
	private int basePaddingRight; // use right padding as base
	private int checkMarkMargin;
	/**
	 * With bit 1 (IN_LEFT) set, the mark goes at the right edge with room reserved on the right;
	 * with it clear, the mark goes on the left. Bit 2 turns on painting backgroundDrawable. The
	 * default 1 gives a right-side mark and no background.
	 */
	private int checkPosition = 1;
	private Drawable backgroundDrawable;
	private int highlightColor;
	private String originalText;

	public CheckedMultiTextView(Context context)
	{
		this(context, null);
	}

	public CheckedMultiTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CheckedMultiTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// This first array supplies the layout to inflate and the check position; it is recycled
		// before the variable is reused for the platform CheckedTextView attributes.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YLCheckedTextView,
				defStyle, 0);
		int layoutId = ta.getResourceId(R.styleable.YLCheckedTextView_layout,
				R.layout.dialog_two_line_text);
		checkPosition = ta.getInt(R.styleable.YLCheckedTextView_checkableAttr, checkPosition);
		ta.recycle();

		// Inflation must come before the findViewById calls. If the layout lacks either id, that
		// field stays null and its line setter does nothing.
		inflate(context, layoutId, this);

		highlightColor = getContext().getResources().getColor(R.color.font_color_M);
		firstLineView = (TextView)findViewById(R.id.first_line_textview);
		secondLineView = (TextView)findViewById(R.id.second_line_textview);
		basePaddingLeft = getPaddingLeft();
		basePaddingRight = getPaddingRight();
		checkMarkMargin = getContext().getResources().getDimensionPixelSize(
				R.dimen.alert_dialog_list_checkmark_margin_content);

		ta = context.obtainStyledAttributes(attrs, styleable.CheckedTextView, defStyle, 0);

		// check mark drawable, falling back to the common checkbox
		Drawable d = ta.getDrawable(styleable.CheckedTextView_checkMark);
		if (d == null)
		{
			d = context.getResources().getDrawable(R.drawable.common_checkbox);
			if (d != null)
			{
				setCheckMark(d);
			}
		}
		else
		{
			setCheckMark(d);
		}

		// background drawable, falling back to the checked background
		TypedArray va = context.obtainStyledAttributes(attrs, styleable.View, defStyle, 0);
		d = va.getDrawable(styleable.View_background);
		va.recycle();
		if (d == null)
		{
			d = context.getResources().getDrawable(R.drawable.checked_background);
			if (d != null)
			{
				setBackgroundImage(d);
			}
		}
		else
		{
			setBackgroundImage(d);
		}

		setChecked(ta.getBoolean(styleable.CheckedTextView_checked, false));
		// A ViewGroup skips onDraw by default, so this call is needed for the mark and background
		// to be painted.
		setWillNotDraw(false);
		ta.recycle();
	}

	public void setBackgroundImage(Drawable d)
	{
		// The old drawable is detached and its scheduled callbacks are dropped before the new one
		// takes over.
		if (backgroundDrawable != null)
		{
			backgroundDrawable.setCallback(null);
			unscheduleDrawable(backgroundDrawable);
		}
		if (d != null)
		{
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			d.setState(CHECKED_STATE_SET);
			d.setState(getDrawableState());
		}

		backgroundDrawable = d;
	}

	/**
	 * Changes the checked state of this text view.
	 * 
	 * @param checked
	 *            true to check the text, false to uncheck it
	 */
	@Override
	public void setChecked(boolean checked)
	{
		if (this.checked != checked)
		{
			this.checked = checked;
			refreshDrawableState();
		}
	}

	/**
	 * Set the checkmark to a given Drawable. This will be shown when .setChecked(true) is called.
	 * 
	 * @param d
	 *            The Drawable to use for the checkmark.
	 */
	public void setCheckMark(Drawable d)
	{
		if (checkMarkDrawable != null)
		{
			checkMarkDrawable.setCallback(null);
			unscheduleDrawable(checkMarkDrawable);
		}
		if (d != null)
		{
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			// Switching to the checked state first makes checkMarkWidth reflect the checked image
			// even while the view is unchecked; the real state is applied right after.
			d.setState(CHECKED_STATE_SET);
			checkMarkWidth = d.getIntrinsicWidth();
			d.setState(getDrawableState());
		}
		checkMarkDrawable = d;
		// A new mark width changes the padding onDraw reserves, so a layout pass is requested.
		requestLayout();
	}

	public void setFirstLine(String content, String string)
	{
		SpannableString sp = new SpannableString(content);
		// Only the first occurrence is tinted. A null search string means no tint, and an empty
		// one gives a zero-length span at index 0.
		if (string != null && content.contains(string))
		{
			int start = content.indexOf(string);
			int end = start + string.length();
			ColorSpan cs = new ColorSpan(highlightColor);
			sp.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (firstLineView != null)
		{
			firstLineView.setText(sp);
		}
	}

	public void setSecondLine(String content, String string)
	{

		SpannableString sp = new SpannableString(content);
		if (string != null && content.contains(string))
		{
			int start = content.indexOf(string);
			int end = start + string.length();
			ColorSpan cs = new ColorSpan(highlightColor);
			sp.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (secondLineView != null)
		{
			secondLineView.setText(sp);
		}
	}

	/**
	 * Splits at the last delimiter, defaulting to a tab. For example, "a\tb\tc" gives "a\tb" and
	 * "c". A delimiter in last position puts the whole text on the first line.
	 */
	public void setTwoLineText(String lastSentenceString, String lastHalfTitle, String delimter)
	{
		originalText = lastSentenceString;
		if (delimter == null)
		{
			delimter = "\t";
		}
		int length = lastSentenceString.length();
		int sIndex;
		if (lastSentenceString.contains(delimter))
		{
			// With an empty delimiter, contains is true and lastIndexOf returns the length. For
			// "ab", sIndex is 2, so the whole text goes on the first line; when split, both lines
			// tint the same search string.
			sIndex = lastSentenceString.lastIndexOf(delimter);
			if( sIndex + delimter.length() == length){
				setFirstLine(lastSentenceString, lastHalfTitle);
				setSecondLine("", "");
			}else{
				String first = lastSentenceString.substring(0, sIndex);
				String second = lastSentenceString.substring(sIndex + delimter.length());
				setFirstLine(first, lastHalfTitle);
				setSecondLine(second, lastHalfTitle);
			}
		}
		else
		{
			setFirstLine(lastSentenceString, lastHalfTitle);
			setSecondLine("", "");
		}
	}

	public void setCheckPosition(int checkPosition)
	{
		this.checkPosition = checkPosition;
	}

	private static final int IN_LEFT = 0x0001;

	@Override
	protected void onDraw(Canvas canvas)
	{
		// 如果是背景，先画上背景
		if ((checkPosition & 2) == 2 && backgroundDrawable != null)
		{
			backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			backgroundDrawable.draw(canvas);
		}
		
		Drawable d = checkMarkDrawable;
		if (d != null)
		{
			// Example: basePaddingLeft 16, checkMarkWidth 32 and checkMarkMargin 8 with the bit
			// clear give a left padding of 56, while the right padding stays at its base.
			int lpl = basePaddingLeft;
			int rpl = basePaddingRight;

			if ((checkPosition & IN_LEFT) == IN_LEFT)
			{
				rpl += checkMarkWidth + checkMarkMargin;
				// Align to Right Center.
			}
			else
			{
				lpl += checkMarkWidth + checkMarkMargin;
				// Align to Left Center.
			}
			super.setPadding(lpl, getPaddingTop(), rpl, getPaddingBottom());
			super.onDraw(canvas);

			final int height = d.getIntrinsicHeight();
			// Centers the mark vertically: a 100-pixel-high view with a 32-pixel mark gives y =
			// 34.
			final int y = (getHeight() - height) / 2;
			if ((checkPosition & IN_LEFT) == IN_LEFT)
			{
				// Align to Right Center.
				d.setBounds(getWidth() - checkMarkWidth - basePaddingRight, y, getWidth()
						- basePaddingRight, y + height);
			}
			else
			{
				// Align to Left Center.
				d.setBounds(basePaddingLeft, y, checkMarkWidth + basePaddingLeft, y + height);
			}
			d.draw(canvas);
		}
		else
		{
			super.onDraw(canvas);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room to append state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] state = getDrawableState();

		if (backgroundDrawable != null) {
			backgroundDrawable.setState(state);
		}
		if (checkMarkDrawable != null) {
			checkMarkDrawable.setState(state);
		}
		// Both drawables are painted in onDraw rather than as the view background, so a state
		// change needs this explicit invalidate.
		invalidate();
	}

	/**
	 * @see android.widget.Checkable#isChecked()
	 */
	@Override
	@ViewDebug.ExportedProperty
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * @see android.widget.Checkable#toggle()
	 */
	@Override
	public void toggle()
	{
		setChecked(!checked);

	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
	{
		// The checked flag is added only when the superclass call reports that nothing populated
		// the event.
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		if (!populated)
		{
			event.setChecked(checked);
		}
		return populated;
	}

}
