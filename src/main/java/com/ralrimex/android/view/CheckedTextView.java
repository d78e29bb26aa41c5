/*
 * Draws a text view with a check mark drawable beside its text and, when layoutFlags asks for it,
 * a full-size background behind everything. A checked flag feeds the drawable state. The
 * constructor reads layoutFlags, saves the original left and right padding, and installs the check
 * mark and checked background, falling back to bundled drawables when the attributes give none.
 * setChecked leads to onCreateDrawableState, which adds state_checked, and to
 * drawableStateChanged, which copies the state to both drawables and redraws. onMeasure and onDraw
 * then widen the padding by the mark's width plus margin, starting from the saved padding so
 * repeated passes do not keep adding to it.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class CheckedTextView extends TextView implements Checkable {

	/*
	 * Bit 1: check mark on the right (text padded on the right), otherwise on
	 * the left. Bit 2: draw the checked background.
	 */
	private int layoutFlags = 1;

	/**
	 * Changes only through setChecked, which refreshes the drawable state whenever the value
	 * actually flips.
	 */
	private boolean checked;
	private int checkMarkResId;
	private int checkMarkWidth;
	private Drawable checkMark;
	/**
	 * Padding as it stood after super construction. onDraw rewrites the real padding on every
	 * pass, so these stay the base values that the check mark space is added to.
	 */
	private int leftPadding, rightPadding;
	/**
	 * Gap between the check mark and the text, read from a dimension resource in the constructor.
	 */
	private int checkMarkMargin;
	private Drawable background;
	private boolean checkMarkChanged;

	/**
	 * Single-entry state array, used both to merge the checked state and to size drawables in
	 * their checked look.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public CheckedTextView(Context context) {
		this(context, null);
	}

	public CheckedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Defaults to 1 (mark on the right, no background) when the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.YLCheckedTextView, defStyle, 0);
		layoutFlags = a.getInt(R.styleable.YLCheckedTextView_checkableAttr,
				layoutFlags);
		a.recycle();

		TypedArray cta = context.obtainStyledAttributes(attrs,
				com.android.internal.R.styleable.CheckedTextView, defStyle, 0);
		// Captured before onDraw adds the check mark space, so onMeasure can later subtract that
		// space back out.
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		checkMarkMargin = getContext().getResources().getDimensionPixelSize(
				R.dimen.alert_dialog_list_checkmark_margin_content);

		Drawable d = cta.getDrawable(com.android.internal.R.styleable.CheckedTextView_checkMark);
		// With no check mark attribute, the common_checkbox drawable is used instead.
		if (d == null) {
			d = context.getResources().getDrawable(R.drawable.common_checkbox);
			if (d != null)
				setCheckMarkDrawable(d);
		} else
			setCheckMarkDrawable(d);

		// setChecked refreshes only on a change, so passing false to a fresh view does nothing.
		setChecked(cta.getBoolean(com.android.internal.R.styleable.CheckedTextView_checked, false));
		cta.recycle();

		TypedArray a1 = context.obtainStyledAttributes(attrs,
				com.android.internal.R.styleable.View, defStyle, 0);

		// The view background attribute is reused as the checked background, and
		// checked_background is the fallback when none is set.
		Drawable b = a1.getDrawable(com.android.internal.R.styleable.View_background);
		if (b == null) {
			b = getResources()
					.getDrawable(R.drawable.checked_background);
			if (b != null)
				setCheckedBackground(b);
		} else
			setCheckedBackground(b);
		a1.recycle();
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
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public void setCheckMarkResource(int resid) {
		// Reloads when resid is 0, which clears the mark, or when it differs from the current id.
		// Passing the current nonzero id does nothing.
		if (resid == 0 || (resid != 0 && resid != checkMarkResId)) {
			checkMarkResId = resid;
			Drawable d = checkMarkResId != 0 ? getResources().getDrawable(
					checkMarkResId) : null;
			setCheckMarkDrawable(d);
		}
	}

	public void setCheckMarkDrawable(Drawable d) {
		// Detach the old drawable so it no longer invalidates this view or runs scheduled frames.
		Drawable oldButton = checkMark;
		if (oldButton != null) {
			oldButton.setCallback(null);
			unscheduleDrawable(oldButton);
		}
		checkMarkChanged = d != checkMark;
		if (d != null) {
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			// Sized in the checked state, so a mark whose size depends on state reserves room for
			// its checked look. The real state is restored right after.
			d.setState(CHECKED_STATE_SET);
			// Keeps the view at least as tall as the mark.
			setMinHeight(d.getIntrinsicHeight());
			checkMarkWidth = d.getIntrinsicWidth();
			d.setState(getDrawableState());
		} else {
			checkMarkWidth = 0;
		}
		checkMark = d;
		resolvePadding();
	}

	public void setCheckedBackground(Drawable b) {
		Drawable oldButton = background;
		if (oldButton != null) {
			oldButton.setCallback(null);
			unscheduleDrawable(oldButton);
		}
		if (b != null) {
			b.setCallback(this);
			b.setVisible(getVisibility() == VISIBLE, false);
			// Same checked-then-actual state sequence as for the check mark.
			b.setState(CHECKED_STATE_SET);
			b.setState(getDrawableState());
		}
		background = b;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// An exact width cannot grow, so only the right padding field is set to leave room for the
		// mark, with no re-measure.
		if (widthMode == MeasureSpec.EXACTLY) {
			mPaddingRight = checkMarkWidth + checkMarkMargin;
		} else {
			int heightSize = getMeasuredHeightAndState();
			// Space an earlier draw already added to the padding. Example: saved padding 10 and 10
			// with a 40 px mark and 8 px margin on the right gives right padding 58 after a draw.
			// extraPadding is then 48, so a measured 200 becomes 200 - 48 + 48 = 200, the same
			// result as the first pass.
			int extraPadding = getPaddingLeft() + getPaddingRight()
					- leftPadding - rightPadding;
			int measuredWidth = getMeasuredWidthAndState() - extraPadding
					+ checkMarkWidth + checkMarkMargin;
			// AT_MOST caps the widened width at the offered size; UNSPECIFIED keeps it.
			if (widthMode == MeasureSpec.AT_MOST) {
				if (width < measuredWidth) {
					measuredWidth = width;
				}
			}
			setMeasuredDimension(measuredWidth, heightSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		/* draw background */
		if ((layoutFlags & 2) == 2) {
			if (background != null) {
				background.setBounds(0, 0, getWidth(), getHeight());
				background.draw(canvas);
			}
		}

		final Drawable checkMark = this.checkMark;
		if (checkMark != null) {
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = checkMark.getIntrinsicHeight();
			int paddingLeft = leftPadding;
			int paddingTop = getPaddingTop();
			int paddingRight = rightPadding;
			int paddingBottom = getPaddingBottom();

			// Bit 1 reserves the mark's space on the right, otherwise on the left. The space is
			// added to the saved padding, so every draw sets the same values.
			if ((layoutFlags & 1) == 1) {
				paddingRight = rightPadding + checkMarkWidth + checkMarkMargin;
			} else {
				paddingLeft = leftPadding + checkMarkWidth + checkMarkMargin;
			}

			// Applied before super.onDraw so the text is laid out clear of the mark.
			super.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
			super.onDraw(canvas);

			int y = 0;

			// Any other vertical gravity, top included, leaves y at 0. Example: a view 60 tall
			// with a 40 px mark gives y = 10 when centered and y = 20 at the bottom.
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;
			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - height) / 2;
				break;
			}

			int width = getWidth();
			/* draw check mark */
			if ((layoutFlags & 1) == 1) {
				checkMark.setBounds(width - rightPadding - checkMarkWidth, y,
						width - rightPadding, y + height);
			} else {
				checkMark.setBounds(leftPadding, y, leftPadding
						+ checkMarkWidth, y + height);
			}
			checkMark.draw(canvas);

		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot holds state_checked when it is merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Both drawables are drawn by hand in onDraw, so they need the new state pushed to them
		// and a redraw.
		final int[] state = getDrawableState();

		if (background != null) {
			background.setState(state);
		}

		if (checkMark != null) {
			checkMark.setState(state);
		}
		invalidate();
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Lets accessibility services report the checked flag.
		event.setChecked(checked);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setChecked(checked);
	}

}
