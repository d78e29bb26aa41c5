/*
 * Draws a single line of text with at most one drawable, which can sit left of, above, right of or
 * below the text, and places both inside the view according to a gravity value. The constructor
 * reads the usual text attributes, and setText prepares a Paint. onMeasure sizes the view from the
 * text, the drawable and the padding. onLayout fits the text into the width left over and shortens
 * it with "..." when needed, and onDraw places both items from the sizes onLayout stored. Because
 * onLayout writes textWidth, textHeight and displayText and onDraw reads them, drawing reflects
 * the last layout pass.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.ralrimex.android.common.R;

public class TextImage extends View {
	private Context context;
	private CharSequence text = null;
	/**
	 * Text actually drawn, possibly shortened with "..."; onLayout sets it, and it is null when
	 * there is nothing to draw.
	 */
	private String displayText = null;
	private ColorStateList textColor;
	/**
	 * Text size in pixels; setText falls back to a resource size only when this is not positive.
	 */
	private float textSize = 15;
	private Paint textPaint;
	private Drawable drawable;
	private Drawable background;
	/**
	 * setDrawable ignores any position outside 1 to 4.
	 */
	private int drawablePosition = 2;// 1左，2上，3右，4下
	/**
	 * Added once to the drawable's intrinsic width and height in setDrawable, and used in onDraw
	 * to inset the drawable inside its background.
	 */
	private int drawablePadding = 0;
	/**
	 * Final bounds handed to drawable: either the computed rectangle, or that rectangle inset when
	 * a background is present.
	 */
	private Rect drawableRect = new Rect();
	private TruncateAt ellipsize = TruncateAt.END;
	private Align textAlign = Align.LEFT;
	/**
	 * A combination of horizontal and vertical Gravity bits. onDraw handles only
	 * CENTER_HORIZONTAL, LEFT and RIGHT horizontally and CENTER_VERTICAL, TOP and BOTTOM
	 * vertically; for any other value it leaves the matching offsets at 0.
	 */
	private int gravity = Gravity.CENTER;
	/**
	 * Drawable size including drawablePadding, or 0 when there is no drawable.
	 */
	private int drawableWidth = 0;
	private int drawableHeight = 0;
	/**
	 * Width actually used by the text and its line height from font metrics, both computed in
	 * onLayout.
	 */
	private int textWidth = 0;
	private int textHeight = 0;
	/**
	 * Scratch rectangle: it holds the text bounds while measuring and truncating, and the drawable
	 * rectangle while drawing.
	 */
	private Rect textBounds = new Rect();

	public TextImage(Context context) {
		this(context, null);
	}

	public TextImage(Context context, AttributeSet attrs) {
		// Uses the platform text view style as the default so that themed text attributes apply.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CharSequence text = null;
		// Reads the platform TextView attribute set, so the same XML attributes as a TextView
		// configure this view; only the cases below are acted on.
		TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
				com.android.internal.R.styleable.TextView, defStyle, 0);
		int n = arr.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = arr.getIndex(i);
			switch (attr) {
			case com.android.internal.R.styleable.TextView_textColor: // textColor
				textColor = arr.getColorStateList(attr);
				break;
			case com.android.internal.R.styleable.TextView_textSize: // textSize
				// Converts the dimension to pixels using its declared unit; the current 15 is kept
				// only if the attribute has no value.
				textSize = readDimension(arr, attr, (int) textSize);
				break;
			case com.android.internal.R.styleable.TextView_text: // text
				text = arr.getText(attr);
				break;
			case com.android.internal.R.styleable.TextView_ellipsize: // ellipsize
				// 1 maps to START and 2 to MIDDLE; every other value, including a missing one,
				// maps to END.
				int ellipsize = arr.getInt(attr, 3);
				switch (ellipsize) {
				case 1:
					this.ellipsize = TruncateAt.START;
					break;
				case 2:
					this.ellipsize = TruncateAt.MIDDLE;
					break;
				case 3:
					this.ellipsize = TruncateAt.END;
					break;
				default:
					this.ellipsize = TruncateAt.END;
					break;
				}
				break;
			case com.android.internal.R.styleable.TextView_gravity: // gravity
				int gravity = arr.getInt(attr, -1);
				setGravity(gravity);
				break;
			case com.android.internal.R.styleable.TextView_drawableTop: // drawableTop
				// Each drawable attribute calls setDrawable and only one drawable is kept, so when
				// several are given the last one read wins.
				setDrawable(arr.getDrawable(attr), 2);
				break;
			case com.android.internal.R.styleable.TextView_drawableBottom: // drawableBottom
				setDrawable(arr.getDrawable(attr), 4);
				break;
			case com.android.internal.R.styleable.TextView_drawableLeft: // drawableLeft
				setDrawable(arr.getDrawable(attr), 1);
				break;
			case com.android.internal.R.styleable.TextView_drawableRight: // drawableRight
				setDrawable(arr.getDrawable(attr), 3);
				break;
			default:
				break;
			}
		}
		// Text is applied after the loop so that setText sees the textSize read above, whatever
		// the attribute order.
		arr.recycle();
		if (text != null) {
			setText(text);
		}
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Clickable views receive the pressed state, which onDraw reads through getDrawableState
		// for both the drawable and the text color.
		setClickable(true);
	}

	/**
	 * Stores the text and, for non-empty text, creates the Paint on first use and configures it;
	 * null or empty text leaves any existing Paint as it is. requestLayout is needed because
	 * onLayout is where displayText and the text sizes are recomputed.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		if (this.text != null && this.text.length() > 0) {
			if (textPaint == null) {
				textPaint = new Paint();
			}
			textPaint.setTextAlign(textAlign);
			textPaint.setAntiAlias(true);
			// A size that is not positive falls back to an integer resource, which is taken as
			// pixels.
			if (textSize > 0) {
				textPaint.setTextSize(textSize);
			} else {
				textPaint.setTextSize(context.getResources().getInteger(
						R.integer.menu_content_view_text_size));
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Converts size with toPixels and acts only on a change. Without a Paint the new size is just
	 * stored, and the next setText with non-empty text applies it.
	 */
	public void setTextSize(int unit, float size) {
		float newSize = toPixels(unit, size);
		if (textSize != newSize) {
			textSize = newSize;
			if (textPaint != null) {
				textPaint.setTextSize(textSize);
				requestLayout();
				invalidate();
			}
		}
	}

	/**
	 * Reads a dimension resource without converting it, then splits its packed data into value and
	 * unit so that setTextSize applies the unit itself.
	 */
	public void setTextSizeFromResource(int id) {
		TypedValue typedValue = new TypedValue();
		getContext().getResources().getValue(id, typedValue, true);
		float textSize = TypedValue.complexToFloat(typedValue.data);
		int unit = (typedValue.data >> TypedValue.COMPLEX_UNIT_SHIFT)
				& TypedValue.COMPLEX_UNIT_MASK;
		setTextSize(unit, textSize);
	}

	/**
	 * Wraps one color for every state, so the text color no longer changes when the view is
	 * pressed.
	 */
	public void setTextColor(int selectColor) {
		textColor = ColorStateList.valueOf(selectColor);
	}

	/**
	 * Keeps one drawable at a time; a call with the same drawable and position does nothing. A
	 * null drawable clears the stored size, so measuring and drawing treat it as absent.
	 */
	public void setDrawable(Drawable drawable, int position) {
		if (this.drawable == drawable && this.drawablePosition == position)
			return;
		if (position == 1 || position == 2 || position == 3 || position == 4) {
			this.drawable = drawable;
			if (this.drawable == null) {
				drawableWidth = 0;
				drawableHeight = 0;
			} else {
				drawableWidth = this.drawable.getIntrinsicWidth()
						+ drawablePadding;
				drawableHeight = this.drawable.getIntrinsicHeight()
						+ drawablePadding;
			}
			this.drawablePosition = position;
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Only invalidates, because gravity changes where onDraw places content but not the measured
	 * size.
	 */
	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			invalidate();
		}
	}

	/**
	 * Computes the drawable rectangle in textBounds and the text's top-left origin (tX, tY) from
	 * gravity and drawablePosition, draws the drawable, then draws the text. With a left or right
	 * drawable, drawable and text are centered vertically each on its own; with a top or bottom
	 * drawable they are stacked and the pair is centered as one block.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float tX = 0;
		float tY = 0;
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		textBounds.setEmpty();
		if (drawable != null) {
			switch (drawablePosition) {
			case 1:
				// Left drawable: drawable and text form one row. Example: view width 200,
				// textWidth 100 and drawableWidth 40 give a left edge of 30, so the drawable spans
				// 30 to 70 and the text starts at 70.
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					textBounds.left = (viewWidth - textWidth - drawableWidth) / 2;
					break;
				case Gravity.LEFT:
					textBounds.left = paddingLeft;
					break;
				case Gravity.RIGHT:
					textBounds.left = viewWidth - paddingRight - textWidth
							- drawableWidth;
					break;
				default:
					break;
				}
				textBounds.right = textBounds.left + drawableWidth;
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					textBounds.top = (viewHeight - drawableHeight) / 2;
					tY = (viewHeight - textHeight) / 2;
					break;
				case Gravity.TOP:
					textBounds.top = paddingTop;
					tY = paddingTop;
					break;
				case Gravity.BOTTOM:
					textBounds.top = viewHeight - paddingBottom - drawableHeight;
					tY = viewHeight - paddingBottom - textHeight;
					break;
				default:
					break;
				}
				textBounds.bottom = textBounds.top + drawableHeight;
				// The text begins where the drawable ends and extends to the right.
				tX = textBounds.right;
				textAlign = Align.LEFT;
				break;
			case 2:
				// Top drawable: drawable and text are centered horizontally each on its own; with
				// RIGHT gravity the text is right-aligned against the right padding.
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					textBounds.left = (viewWidth - drawableWidth) / 2;
					tX = (viewWidth - textWidth) / 2;
					textAlign = Align.LEFT;
					break;
				case Gravity.LEFT:
					textBounds.left = paddingLeft;
					tX = paddingLeft;
					textAlign = Align.LEFT;
					break;
				case Gravity.RIGHT:
					textBounds.left = viewWidth - paddingRight - drawableWidth;
					tX = viewWidth - paddingRight;
					textAlign = Align.RIGHT;
					break;
				default:
					break;
				}
				textBounds.right = textBounds.left + drawableWidth;
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					// The drawable and the text below it are centered as one block. Example:
					// height 100, textHeight 20 and drawableHeight 40 give a top of 20, a drawable
					// bottom of 60 and a text top of 60.
					textBounds.top = (viewHeight - textHeight - drawableHeight) / 2;
					break;
				case Gravity.TOP:
					textBounds.top = paddingTop;
					break;
				case Gravity.BOTTOM:
					textBounds.top = viewHeight - paddingBottom - textHeight
							- drawableHeight;
					break;
				default:
					break;
				}
				textBounds.bottom = textBounds.top + drawableHeight;
				// The text top sits directly under the drawable.
				tY = textBounds.bottom;
				break;
			case 3:
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					// Right drawable: the row is centered and the drawable starts after textWidth.
					// Example: width 200, textWidth 100 and drawableWidth 40 put the drawable from
					// 130 to 170.
					textBounds.left = (viewWidth - textWidth - drawableWidth) / 2
							+ textWidth;
					break;
				case Gravity.LEFT:
					textBounds.left = paddingLeft + textWidth;
					break;
				case Gravity.RIGHT:
					textBounds.left = viewWidth - paddingRight - drawableWidth;
					break;
				default:
					break;
				}
				textBounds.right = textBounds.left + drawableWidth;
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					textBounds.top = (viewHeight - drawableHeight) / 2;
					tY = (viewHeight - textHeight) / 2;
					break;
				case Gravity.TOP:
					textBounds.top = paddingTop;
					tY = paddingTop;
					break;
				case Gravity.BOTTOM:
					textBounds.top = viewHeight - paddingBottom - drawableHeight;
					tY = viewHeight - paddingBottom - textHeight;
					break;
				default:
					break;
				}
				textBounds.bottom = textBounds.top + drawableHeight;
				// With right alignment tX is where the text ends, so the text finishes against the
				// drawable.
				tX = textBounds.left;
				textAlign = Align.RIGHT;
				break;
			case 4:
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					textBounds.left = (viewWidth - drawableWidth) / 2;
					tX = (viewWidth - textWidth) / 2;
					textAlign = Align.LEFT;
					break;
				case Gravity.LEFT:
					textBounds.left = paddingLeft;
					tX = paddingLeft;
					textAlign = Align.LEFT;
					break;
				case Gravity.RIGHT:
					textBounds.left = viewWidth - paddingRight - drawableWidth;
					tX = viewWidth - paddingRight;
					textAlign = Align.RIGHT;
					break;
				default:
					break;
				}
				textBounds.right = textBounds.left + drawableWidth;
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					// Bottom drawable: the block is centered with the text first, so the drawable
					// top is offset by textHeight.
					textBounds.top = (viewHeight - textHeight - drawableHeight) / 2
							+ textHeight;
					break;
				case Gravity.TOP:
					textBounds.top = paddingTop + textHeight;
					break;
				case Gravity.BOTTOM:
					textBounds.top = viewHeight - paddingBottom - drawableHeight;
					break;
				default:
					break;
				}
				textBounds.bottom = textBounds.top + drawableHeight;
				// The text is placed directly above the drawable.
				tY = textBounds.top - textHeight;
				break;
			default:
				break;
			}
			// Negative offsets, such as from content wider than the view, are clamped to 0 while
			// the drawable keeps its size, so it is shifted rather than shrunk.
			if (textBounds.left < 0) {
				textBounds.left = 0;
				textBounds.right = textBounds.left + drawableWidth;
			}
			if (textBounds.top < 0) {
				textBounds.top = 0;
				textBounds.bottom = textBounds.top + drawableHeight;
			}
			// With a background, the background fills the whole rectangle and the drawable is
			// inset by drawablePadding on each side.
			if (background != null) {
				if (drawablePadding != 0) {
					drawableRect.set(textBounds.left + drawablePadding,
							textBounds.top + drawablePadding, textBounds.right
									- drawablePadding, textBounds.bottom
									- drawablePadding);
				} else {
					drawableRect.set(textBounds);
				}
				background.setBounds(textBounds);
				background.draw(canvas);
			} else {
				drawableRect.set(textBounds);
			}
			drawable.setBounds(drawableRect);
			// The drawable follows the view's current state, such as pressed.
			drawable.setState(getDrawableState());
			drawable.draw(canvas);
		} else {
			// No drawable: gravity sets only the text origin and alignment.
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				tX = (viewWidth - textWidth) / 2;
				textAlign = Align.LEFT;
				break;
			case Gravity.LEFT:
				tX = paddingLeft;
				textAlign = Align.LEFT;
				break;
			case Gravity.RIGHT:
				tX = viewWidth - paddingRight;
				textAlign = Align.RIGHT;
				break;
			default:
				break;
			}
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				tY = (viewHeight - textHeight) / 2;
				break;
			case Gravity.TOP:
				tY = paddingTop;
				break;
			case Gravity.BOTTOM:
				tY = viewHeight - paddingBottom - textHeight;
				break;
			default:
				break;
			}
		}
		// Drawing needs onLayout to have produced displayText and nonzero sizes; otherwise no text
		// is drawn.
		if (displayText != null && textPaint != null && textWidth != 0
				&& textHeight != 0) {
			// Black is used when no color list is set; otherwise the color for the current state
			// is used, or 0 when the list has no match.
			int selectColor = Color.BLACK;
			if (textColor != null) {
				selectColor = textColor
						.getColorForState(getDrawableState(), 0);
			}
			/* SET TEXTCOLOR */
			textPaint.setColor(selectColor);
			/* DRAWTEXT */
			textPaint.setTextAlign(textAlign);
			// drawText takes a baseline, so subtracting the negative ascent moves the y position
			// from the text's top down to its baseline.
			tY = tY - textPaint.getFontMetrics().ascent;
			canvas.drawText(displayText, tX, tY, textPaint);
		}
	}

	/**
	 * Works out the width left for text after the padding and any side drawable, then measures the
	 * text and shortens it with truncateText when it is too wide.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int textAsceWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (drawable != null
				&& (1 == drawablePosition || 3 == drawablePosition)) {
			textAsceWidth -= drawableWidth;
		}
		// With no room, textWidth becomes 0 so onDraw skips the text, while displayText and
		// textHeight keep their earlier values.
		if (textAsceWidth <= 0) {
			textWidth = 0;
			return;
		} else {
			textWidth = textAsceWidth;
			textHeight = 0;
		}
		if (text != null && text.length() > 0 && textPaint != null) {
			displayText = text.toString();
			textPaint.getTextBounds(displayText, 0, displayText.length(),
					textBounds);
			textHeight = getTextHeight(textPaint);
			int width = textBounds.width();
			if (width > textAsceWidth) {
				int newIndex = truncateText(textAsceWidth);
				// When not even "..." fits, only the first character is kept.
				if (newIndex == -1) {
					displayText = displayText.substring(0, 1);
				}
				textPaint.getTextBounds(displayText, 0, displayText.length(),
						textBounds);
				textWidth = textBounds.width();
			} else {
				textWidth = width;
			}
		} else {
			displayText = null;
			textWidth = 0;
		}
	}

	/**
	 * Shortens displayText in place so that it fits layWidth including a "..." marker, and returns
	 * the new length, or -1 when "..." alone is at least as wide as layWidth. Example: with
	 * layWidth 100 and "..." 12 wide, 88 remains for characters.
	 */
	private int truncateText(int layWidth) {
		int newIndex = 0;
		textPaint.getTextBounds("...", 0, 3, textBounds);
		int width = textBounds.width();
		if (width >= layWidth)
			newIndex = -1;
		else {
			layWidth -= width;
			int mLength = displayText.length();
			switch (ellipsize) {
			case START:
				// START keeps the longest tail that fits by scanning backward; at the first
				// overflow the index steps forward one character. If the whole text fits, the loop
				// ends at -1, which is reset to 0.
				for (newIndex = mLength - 1; newIndex >= 0; newIndex--) {
					textPaint.getTextBounds(displayText, newIndex, mLength,
							textBounds);
					if (textBounds.width() > layWidth) {
						newIndex++;
						break;
					}
				}
				if (newIndex < 0)
					newIndex = 0;
				displayText = displayText.subSequence(newIndex, mLength)
						.toString();
				displayText = "..." + displayText;
				newIndex = displayText.length();
				break;
			case END:
			// MIDDLE is handled the same way as END here.
			case MIDDLE:
			default:
				// Grows the prefix until it overflows; the decrement below then keeps the longest
				// prefix that fit, or the whole text if nothing overflowed.
				for (newIndex = 0; newIndex <= mLength; newIndex++) {
					textPaint.getTextBounds(displayText, 0, newIndex, textBounds);
					if (textBounds.width() > layWidth)// 超出控件范围
						break;
				}
				if (newIndex == 0) {
					newIndex = -1;
				} else {
					displayText = displayText.subSequence(0, --newIndex)
							.toString();
					displayText = displayText + "...";
					newIndex = displayText.length();
				}
				break;
			}
		}
		return newIndex;
	}

	/**
	 * EXACTLY sizes are used as given. Otherwise the width is the text width plus horizontal
	 * padding, plus drawableWidth for a side drawable, or the larger of that and the padded
	 * drawable width for a top or bottom one; height works the same with the axes swapped. AT_MOST
	 * caps the result at the given size and raises it to the suggested minimum, while UNSPECIFIED
	 * keeps the larger of the result and the size super.onMeasure chose.
	 */
	@Override
	protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
		super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
		int wms = View.MeasureSpec.getMode(origWidthMeasureSpec);
		int hms = View.MeasureSpec.getMode(origHeightMeasureSpec);
		int origWidth = View.MeasureSpec.getSize(origWidthMeasureSpec);
		int origHeight = View.MeasureSpec.getSize(origHeightMeasureSpec);
		int width = 0;
		int height = 0;
		textBounds.setEmpty();
		int textHeight = 0;
		if (text != null && text.length() > 0) {
			String tmpText = text.toString();
			// textPaint exists here because setText creates it for any non-empty text.
			textPaint.getTextBounds(tmpText, 0, tmpText.length(), textBounds);
			textHeight = getTextHeight(textPaint);
		}
		if (wms == View.MeasureSpec.EXACTLY) {
			width = origWidth;
		} else if (wms == View.MeasureSpec.AT_MOST || wms == View.MeasureSpec.UNSPECIFIED) {
			width = textBounds.width() + getPaddingLeft();
			width += getPaddingRight();
			int tmpWidth = width;
			switch (drawablePosition) {
			case 1:
			case 3:
				tmpWidth = width + drawableWidth;
				break;
			case 2:
			case 4:
				tmpWidth = getPaddingLeft() + drawableWidth + getPaddingRight();
				if (tmpWidth <= width) {
					tmpWidth = width;
				}
			default:
				break;
			}
			if (wms == View.MeasureSpec.UNSPECIFIED) {
				width = Math.max(tmpWidth, getMeasuredWidth());
			} else {
				int minWidth = getSuggestedMinimumWidth();
				// Example: text 80 wide, padding 8 on each side and a left drawable 24 wide give
				// 120; with AT_MOST 100 the width becomes 100.
				if (origWidth < tmpWidth) {
					width = origWidth;
				} else {
					width = tmpWidth;
					width = width <= minWidth ? minWidth : width;
				}
			}
		}
		if (hms == View.MeasureSpec.EXACTLY) {
			height = origHeight;
		} else if (hms == View.MeasureSpec.AT_MOST || hms == View.MeasureSpec.UNSPECIFIED) {
			height = textHeight + getPaddingTop();
			height += getPaddingBottom();
			int tmpHeight = height;
			switch (drawablePosition) {
			case 1:
			case 3:
				// With a side drawable, the taller of drawable and text sets the height.
				tmpHeight = drawableHeight + getPaddingTop()
						+ getPaddingBottom();
				if (tmpHeight <= height) {
					tmpHeight = height;
				}
				break;
			case 2:
			case 4:
				tmpHeight = height + drawableHeight;
				break;
			default:
				break;
			}
			if (hms == View.MeasureSpec.UNSPECIFIED) {
				height = Math.max(tmpHeight, getMeasuredHeight());
			} else {
				int minHeight = getSuggestedMinimumHeight();
				if (tmpHeight > origHeight) {
					height = origHeight;
				} else if (tmpHeight <= minHeight) {
					height = minHeight;
				} else {
					height = tmpHeight;
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Returns defaultValue when the attribute holds no value; otherwise returns the dimension
	 * converted using its own unit.
	 */
	private int readDimension(TypedArray a, int attr, int defaultValue) {
		TypedValue typedValue = new TypedValue();
		if (a.getValue(attr, typedValue)) {
			float dimen = TypedValue.complexToFloat(typedValue.data);
			int unit = (typedValue.data >> TypedValue.COMPLEX_UNIT_SHIFT)
					& TypedValue.COMPLEX_UNIT_MASK;
			return toPixels(unit, dimen);
		}
		return defaultValue;
	}

	/**
	 * Converts a value in a TypedValue unit to whole pixels, rounding by adding 0.5 and
	 * truncating. A nonzero value that would round to 0 becomes 1 or -1 (0.3 px gives 1), so small
	 * sizes never vanish; an unknown unit yields 0 pixels and therefore 1, -1 or 0 by sign.
	 */
	private int toPixels(final int unit, final float v) {
		Context context = getContext();
		// Falls back to the system resources when no Context is available.
		Resources res = context == null ? Resources.getSystem() : context
				.getResources();
		final DisplayMetrics metrics = res.getDisplayMetrics();
		final float pixel;
		switch (unit) {
		case TypedValue.COMPLEX_UNIT_IN:
			pixel = metrics.xdpi * v;
			break;
		case TypedValue.COMPLEX_UNIT_PX:
			pixel = v;
			break;
		case TypedValue.COMPLEX_UNIT_DIP:
			pixel = metrics.density * v;
			break;
		case TypedValue.COMPLEX_UNIT_SP:
			pixel = suggestedScaledDensity(metrics) * v;
			break;
		case TypedValue.COMPLEX_UNIT_PT:
			pixel = metrics.xdpi * v * (1.0f / 72);
			break;
		case TypedValue.COMPLEX_UNIT_MM:
			pixel = metrics.xdpi * v * (1.0f / 25.4f);
			break;
		default:
			pixel = 0;
			break;
		}
		final int res2 = (int) (pixel + 0.5f);
		if (res2 != 0)
			return res2;
		else if (v == 0)
			return 0;
		else if (v > 0)
			return 1;
		else
			return -1;
	}

	/**
	 * Caps font scaling at 1.5 times the display density; for example, density 2 and scaledDensity
	 * 3.6 give 3.0.
	 */
	private float suggestedScaledDensity(DisplayMetrics metrics) {
		final float scaledDensity = metrics.scaledDensity;
		return scaledDensity > metrics.density * 1.5f ? metrics.density * 1.5f
				: scaledDensity;
	}

	/**
	 * Line height from font metrics; ascent is negative, so ascent -14.2 and descent 3.7 give
	 * 17.9, rounded up to 18.
	 */
	private int getTextHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil((double) (fm.descent - fm.ascent));
	}

}
