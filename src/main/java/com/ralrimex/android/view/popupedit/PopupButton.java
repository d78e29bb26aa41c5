/*
 * Draws one line of text centred vertically over the view's background, shortening it with "..."
 * when text plus background width would overflow the view width, and picks normal or error
 * background drawables through an optional content check. The style decides both drawing and touch
 * handling: in NO_FORK_STYLE text is centred and touches go to the default ImageView handling. In
 * FORK_STYLE a release over the rightmost 60 pixels calls the right-area listener and a release
 * anywhere else inside the view calls the left-area listener, each 100 ms later. Callers set text,
 * then call validate() so the background matches the content.
 */
package com.ralrimex.android.view.popupedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.utils.LogUtils;

public class PopupButton extends ImageView {
	private String text;
	private String secondText;
	private float textHeight = 0.0f;
	/**
	 * Static, so every instance shares it, and each new constructor call overwrites it.
	 */
	private static int textSize;
	private Paint textPaint;
	/**
	 * Scratch rectangle reused for measuring the ellipsis and then the current text on every draw.
	 */
	private Rect textBounds; // Bounds of the text.
	/**
	 * Right click strip, recomputed on each release in fork style.
	 */
	private Rect rightArea = new Rect();
	private Rect bounds;
	/**
	 * Pixel width of "...", measured once and reserved whenever text must be shortened.
	 */
	private int ellipsisWidth;
	private OnContentCheck contentCheck;
	private BUTTON_STYLE style = BUTTON_STYLE.FORK_STYLE;
	/**
	 * Read from the theme in the constructor; 1 switches fork style to left-aligned text with 8 dp
	 * padding on both sides.
	 */
	private int displayMode = 0;

	public static enum BUTTON_STYLE {
		NO_FORK_STYLE, FORK_STYLE
	}
	
    public interface onButtonRightAreaClickListener {
        void onClick(View view);
    }
    
    public interface OnButtonLeftAreaClickListener {
        void onClick(View view);
    }

    /**
     * Default listeners only log, so the click paths in onTouchEvent run even when no caller
     * listener is set.
     */
    OnButtonLeftAreaClickListener leftClickListener = new OnButtonLeftAreaClickListener(){

		@Override
		public void onClick(View view) {
			LogUtils.debug("PopupButton", "PopupButton, click left");
		}
    	
    };
    
    onButtonRightAreaClickListener rightClickListener = new onButtonRightAreaClickListener(){

		@Override
		public void onClick(View view) {
			LogUtils.debug("PopupButton", "PopupButton, click right");
		}
    	
    };	
	void setStyle (BUTTON_STYLE style) {
        this.style = style;
	}

	// Constructor
	public PopupButton(Context context) {
		super(context);

		// get text size from theme.
		textSize = getContext().getResources().getDimensionPixelSize(R.dimen.BASIC_FONT_SIZE_FIXED_D);

		// Paint
		textBounds = new Rect();
		bounds = new Rect();
		textPaint = new Paint();
		textPaint.setColor(getContext().getResources().getColor(
				R.color.popup_paint_color));
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Align.CENTER);

		// Ellipsis width.
		textPaint.getTextBounds("...", 0, "...".length(), textBounds);
		ellipsisWidth = textBounds.width();

		// Full line height from top to bottom of the font metrics, used to centre the baseline
		// vertically.
		textHeight = textPaint.getFontMetrics().bottom
				- textPaint.getFontMetrics().top;

		setClickable(true);
		
		displayMode = ThemeResources.getThemeStyleFlag(context);
	}

	/**
	 * Set text.
	 * 
	 * @param txt
	 */
	public void setText(String txt) {
		text = txt;
	}

	public void setSecondText(String txt) {
		secondText = txt;
	}

	/**
	 * Get text.
	 */
	public String getText() {
		return text;
	}

	public String getSecondText() {
		return secondText;
	}

	/**
	 * Falls back to "" for null text so the check always receives non-null strings, and uses the
	 * normal background when no check is set.
	 */
	public void validate() {

		String t = "";
		String st = "";
		if (text != null)
			t = text.toString();
		if (secondText != null)
			st = secondText.toString();

		if (contentCheck != null) {
			if (!contentCheck.onCheckCorrect(t, st)) {
				updateBackground(2);
			} else {
				updateBackground(1);
			}
		} else {
			updateBackground(1);
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// get width.
		int w = getWidth();

		// get height
		int h = getHeight();
		// Before layout the height is 0, so the background's intrinsic height is used instead.
		// Without a background the height stays 0.
		Drawable background = this.getBackground();
		if (h == 0 && background != null)
			h = background.getIntrinsicHeight();

		textBounds.setEmpty();
		
		// calculate string length
		if (text != null && text.length() > 0) {

			// Draw text.
			textPaint.getTextBounds(text.toString(), 0, text.length(),
					textBounds);
			float posX;
			// Fallback baseline at half the height, used only when the line is taller than the
			// view.
			float posY = h / 2;
			if (textHeight <= h) {
				// adjust text y pos.
				posY = (h - textHeight) / 2 + textHeight
						- textPaint.getFontMetrics().bottom;
			}
			// The background width is reserved as well, so text fits only if text width plus this
			// width stays within w.
			int intrinsicWidth = background != null ? background.getIntrinsicWidth() : 0;
			
			if (style == BUTTON_STYLE.NO_FORK_STYLE) {
				if ((textBounds.width() + intrinsicWidth) > w) {

					// Text is centered in this style.
					textPaint.setTextAlign(Align.CENTER);
					posX = w / 2;
					
					// Average pixels per character, so the cut is an estimate, e.g. 300 px over 30
					// chars gives 10.
					int strWidth = textBounds.width() / text.length();
					// Characters that fit after reserving ellipsis and background, e.g. w=200,
					// ellipsisWidth=12, intrinsicWidth=40 gives (200-12-40)/10=14, drawn as 14
					// chars plus "...".
					int fitLength = (w - ellipsisWidth - intrinsicWidth)
							/ strWidth;
					// When no whole character fits, or the whole text already fits, the full text
					// is drawn unshortened.
					if (fitLength > 0 && fitLength < text.length()) {
						String subStr = text.toString().substring(0, fitLength);
						canvas.drawText(subStr + "...", posX, posY, textPaint);
					} else {
						textPaint.setTextAlign(Align.CENTER);
						posX = w / 2;
						canvas.drawText(text.toString(), posX, posY, textPaint);
					}

				} else {
					textPaint.setTextAlign(Align.CENTER);
					posX = w / 2;
					canvas.drawText(text.toString(), posX, posY, textPaint);
				}

			} else {
				if (displayMode == 1) {
					int padding_offset_l = 8;
					// Converts 8 dp to pixels, used as left inset and counted twice in the fit
					// test.
					padding_offset_l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_offset_l, getResources().getDisplayMetrics());
					if ((textBounds.width() + intrinsicWidth + padding_offset_l*2) > w) {
						textPaint.setTextAlign(Align.LEFT);
						posX = padding_offset_l;

						int strWidth = textBounds.width() / text.length();
						int fitLength = (w - ellipsisWidth - intrinsicWidth - padding_offset_l*2)
								/ strWidth;
						if (fitLength > 0 && fitLength < text.length()) {
							String subStr = text.toString().substring(0, fitLength);
							canvas.drawText(subStr + "...", posX, posY, textPaint);
						} else {
							textPaint.setTextAlign(Align.LEFT);
							posX = padding_offset_l;
							canvas.drawText(text.toString(), posX, posY, textPaint);
						}		
					} else {
						textPaint.setTextAlign(Align.LEFT);
						posX = padding_offset_l;
						canvas.drawText(text.toString(), posX, posY, textPaint);
					}
				} else {
					// Left-aligned text starts half the background width in from the left edge.
					posX = intrinsicWidth / 2;
					if ((textBounds.width() + intrinsicWidth) > w) {
						textPaint.setTextAlign(Align.LEFT);

						int strWidth = textBounds.width() / text.length();
						int fitLength = (w - ellipsisWidth - intrinsicWidth)
								/ strWidth;
						if (fitLength > 0 && fitLength < text.length()) {
							String subStr = text.toString().substring(0, fitLength);
							canvas.drawText(subStr + "...", posX, posY, textPaint);
						} else {
							textPaint.setTextAlign(Align.LEFT);
							canvas.drawText(text.toString(), posX, posY, textPaint);
						}

					} else {
						textPaint.setTextAlign(Align.LEFT);
						canvas.drawText(text.toString(), posX, posY, textPaint);
					}
				}
			}
		}
	}

	/**
	 * @return the bounds of this view in its own coordinates.
	 */
	public Rect getBounds() {
		// Fills and returns the same Rect each time, so callers share and overwrite one object.
		bounds.set(0, 0, getRight() - getLeft(), getBottom() - getTop());

		return bounds;
	}

	/**
	 * Update button's background.
	 * 
	 * @param type bit flags: 1 for the normal state, 2 for the error state.
	 */
	public void updateBackground(int type) {

		// Bit 1 is tested first, so type 3 gives the normal background; a type with neither bit
		// leaves the background unchanged.
		if (style == BUTTON_STYLE.NO_FORK_STYLE) {
			if ((type & 1) == 1) {
				setBackgroundResource(com.ralrimex.android.common.R.drawable.popup_button_no_del_background);
			} else if ((type & 2) == 2) {
				setBackgroundResource(com.ralrimex.android.common.R.drawable.popup_button_error_no_del_background);
			}
		} else if (style == BUTTON_STYLE.FORK_STYLE) {
			if ((type & 1) == 1) {
				setBackgroundResource(com.ralrimex.android.common.R.drawable.popup_button_background);
			} else if ((type & 2) == 2) {
				setBackgroundResource(com.ralrimex.android.common.R.drawable.popup_button_error_background);
			}
		} else {
			// Reached only when style is neither enum value, i.e. null.
			setBackgroundResource(com.ralrimex.android.common.R.drawable.popup_button_background);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Get the background size.
		Drawable d = this.getBackground();
		// With a background, its intrinsic height fixes the height and is passed down as an
		// EXACTLY spec.
		if (d != null) {
			// The background drawable shall determine the size of this view.
			int height = d.getIntrinsicHeight();
			int width = widthMeasureSpec;
			setMeasuredDimension(width, height);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event)  {
    	
    	// In no fork style, just use the default function.
		if (style == BUTTON_STYLE.NO_FORK_STYLE) {
			return super.onTouchEvent(event);
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// DOWN and UP are always reported as consumed, whatever the superclass returns.
			boolean ret = true;

			// Only should process ACTION_DOWN && ACTION_UP.
			// because we should consider the LONG PRESS action from parent.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_UP) {

				// The superclass still sees DOWN and UP so pressed state and its long-press
				// handling keep working.
				super.onTouchEvent(event);

				// On click?
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// Get bounds of this control.
					Rect r = getBounds();
					int rWidth = 60;
					rightArea.set(r.right - rWidth, r.top, r.right, r.bottom);

					// Click on the button.
					if (r.contains(x, y)) {
						if (rightArea.contains(x, y)) {
							// The listener field is read when the runnable runs, 100 ms later, so
							// a listener replaced in between is the one called.
							postDelayed(new Runnable() {
								public void run() {
									if (rightClickListener != null) {
										rightClickListener
												.onClick(PopupButton.this);
									}
								}
							}, 100);

						} else {
							postDelayed(new Runnable() {
								public void run() {
									if (leftClickListener != null) {
										leftClickListener
												.onClick(PopupButton.this);
									}
								}
							}, 100);

						}
					}
				}
			} else {

				// The event shall be processed by upper layer.
				ret = super.onTouchEvent(event);
			}

			return ret;
		}
    }
    
    /**
     * @param check checker used to validate the button content
     */
    public void setContentCheck(OnContentCheck check) {
    	this.contentCheck = check;
    }
    
    /**
     * @param listener called when the right area of the button is clicked
     */
    public void setRightClickListener(onButtonRightAreaClickListener listener) {
    	this.rightClickListener = listener;
    }
    
    /**
     * @param listener called when the left area of the button is clicked
     */
    public void setLeftClickListener(OnButtonLeftAreaClickListener listener) {
    	this.leftClickListener = listener;
    }
}
