/*
 * Builds a one-row table of four cells from styled attributes and theme integer resources: an
 * optional left image, a single-line fixed label, a stretchable text value and an optional right
 * image. The constructors load dimensions with initDimens, then read attributes. buildLayout turns
 * the stored fields into fresh child views, so every field must be set before it runs, and
 * setRightDrawable rebuilds the row to apply a change. Cell clicks go to two hooks: the
 * CompositedClickListener gets a per-cell call plus onCompositedClick, and the plain click
 * listener receives the view holding this table. The center D-pad key replays these hooks in
 * onKeyDown.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.utils.ViewUtils;

public class CompositedTextView extends TableLayout {

	/**
	 * Receives a per-cell callback followed by onCompositedClick for each cell click. It may stay
	 * null, in which case those calls are skipped.
	 */
	public CompositedClickListener listener = null;
	/**
	 * Set through the overridden setOnClickListener and called with the view that contains this
	 * table rather than with the clicked cell.
	 */
	public View.OnClickListener clickListener;

	private TextView fixedTextView;
	private TextView inputTextView;
	private ImageView leftImage;
	private ImageView rightImage;

	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private CharSequence fixedTextValue;
	/**
	 * Sizes are in sp; each is read as a float attribute and falls back to the theme's default
	 * text size.
	 */
	private float fixedTextSize;
	private ColorStateList fixedTextColor = null;
	private CharSequence inputTextValue;
	private float inputTextSize;
	private ColorStateList inputTextColor = null;
	private int gravity;
	private boolean fixedBold = false;
	private boolean inputBold = false;
	/**
	 * When false, the label and value swap styles: the label takes the input color, the minimum
	 * label size and right alignment, and its width becomes fixedTextWidth.
	 */
	private boolean isFixedLeft = true;
	/**
	 * Read by onKeyDown; the initial 5 matches no case there, so the center key goes straight to
	 * the composite callbacks.
	 */
	private int enterAction = 5;
	private int leftImageWidth;
	private int rightImageWidth;
	/**
	 * Width of the label cell; buildLayout overwrites it with fixedTextWidth when isFixedLeft is
	 * false, and the new value persists for later rebuilds.
	 */
	private int fixedWidth;
	private int fixedTextWidth;
	private int inputTextSizeMin;

	private int defaultPadding;
	/**
	 * Right padding of the label cell; starts equal to defaultPadding.
	 */
	private int rowPadding;
	private int inputLeftPadding;
	private int inputRightPadding;
	private float defaultTextSize;

	/** 字体缩放后的最小尺寸 */
	private int fixedTextSizeMin;

	/**
	 * Code-only construction has no attributes, so the drawables and texts stay null and the sizes
	 * stay 0. buildLayout then hides both images and the label.
	 */
	public CompositedTextView(Context context) {
		super(context);
		initDimens(context);
		buildLayout();
	}

	public CompositedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is passed as the default style attribute when reading CompositedText, not to the
	 * superclass. Without a drawableRight attribute the right cell gets the shared right-image
	 * drawable, so it is shown unless setRightDrawable(null) is called later.
	 */
	public CompositedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initDimens(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CompositedText, defStyle, 0);
		this.fixedTextValue = a
				.getText(R.styleable.CompositedText_fixedText);
		this.fixedTextSize = a.getFloat(
				R.styleable.CompositedText_fixedTextSize,
				this.defaultTextSize);
		this.fixedTextColor = a
				.getColorStateList(R.styleable.CompositedText_fixedTextColor);
		this.inputTextValue = a
				.getText(R.styleable.CompositedText_inputText);
		this.inputTextSize = a.getFloat(
				R.styleable.CompositedText_inputTextSize, this.defaultTextSize);
		this.inputTextColor = a
				.getColorStateList(R.styleable.CompositedText_inputTextColor);
		this.gravity = a.getInt(
				R.styleable.CompositedText_android_gravity,
				(Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		this.leftDrawable = a.getDrawable(R.styleable.CompositedText_drawableLeft);
		this.rightDrawable = a.getDrawable(R.styleable.CompositedText_drawableRight);
		if (this.rightDrawable == null) {
			this.rightDrawable = mContext.getResources().getDrawable(R.drawable.common_background_text_right_image);
		}
		// The TypedArray is recycled only after every value has been copied into fields, since it
		// cannot be read afterwards.
		a.recycle();
		buildLayout();
	}

	/**
	 * 初始化尺寸
	 */
	private void initDimens(Context context) {
		// These come from integer resources, not dimensions, and are used unconverted as sp text
		// sizes and as pixel widths and margins in layout params.
		defaultTextSize = ThemeResources.getIntegerResource(R.integer.composite_text_size, context);
		defaultPadding = ThemeResources.getIntegerResource(R.integer.composite_default_padding, context);
		rowPadding = defaultPadding;
		leftImageWidth = ThemeResources.getIntegerResource(R.integer.composite_left_image_width, context);
		rightImageWidth = ThemeResources.getIntegerResource(R.integer.composite_right_image_width, context);
		fixedWidth = ThemeResources.getIntegerResource(R.integer.composite_fixed_width, context);
		fixedTextWidth = ThemeResources.getIntegerResource(R.integer.composite_textview_fixed_width, context);
		fixedTextSizeMin = ThemeResources.getIntegerResource(R.integer.composite_text_font_size_min, context);
		inputTextSizeMin = ThemeResources.getIntegerResource(R.integer.composite_input_font_size_min, context);
		inputLeftPadding = ThemeResources.getIntegerResource(R.integer.composite_textview_widget_3_left_padding, context);
		inputRightPadding = ThemeResources.getIntegerResource(R.integer.composite_textview_widget_3_right_padding, context);
	}

	/**
	 * Recreates every child from the current fields, so any child view reference held from an
	 * earlier build is no longer in the table after it runs.
	 */
	private void buildLayout() {
		// Clears the previous row so repeated calls, such as from setRightDrawable, leave exactly
		// one row.
		this.removeAllViews();
		// Column indexes start at 0, so column 2 is the third cell, the value text view; it alone
		// grows or shrinks to take the remaining width.
		setColumnShrinkable(2, true);
		setColumnStretchable(2, true);

		TableRow row = new TableRow(mContext);
		row.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		leftImage = new ImageView(mContext);
		leftImage.setImageDrawable(leftDrawable);
		// The number passed to addCell is a 1-based cell position used only to choose padding
		// rules, not the table column index.
		addCell(row, leftImage, leftImageWidth, 1);

		fixedTextView = new TextView(mContext);
		fixedTextView.setText(fixedTextValue);
		fixedTextView.setSingleLine();
		if (isFixedLeft) {
			if (fixedTextColor != null) {
				fixedTextView.setTextColor(fixedTextColor);
			} else {
				fixedTextView.setTextColor(this.resolveColor(R.color.composited_fixed_text_color));
			}
			fixedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					fixedTextSize);
			fixedTextView.setGravity(Gravity.LEFT);
		} else {
			if (fixedTextColor != null) {
				fixedTextView.setTextColor(fixedTextColor);
			} else {
				fixedTextView.setTextColor(this.resolveColor(R.color.composited_input_text_color));
			}
			fixedTextView.setGravity(Gravity.RIGHT);
			fixedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fixedTextSizeMin);
			fixedWidth = fixedTextWidth;
		}
		if (fixedBold) {
			fixedTextView.getPaint().setFakeBoldText(true);
		} else {
			fixedTextView.getPaint().setFakeBoldText(false);
		}
		addCell(row, fixedTextView, fixedWidth, 2);

		inputTextView = new TextView(mContext);
		inputTextView.setText(inputTextValue);
		if (isFixedLeft) {
			if (inputTextColor != null) {
				inputTextView.setTextColor(inputTextColor);
			} else {
				inputTextView.setTextColor(this.resolveColor(R.color.composited_input_text_color));
			}
			inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					inputTextSize);
			inputTextView.setGravity(Gravity.RIGHT);
		} else {
			if (inputTextColor != null) {
				inputTextView.setTextColor(inputTextColor);
			} else {
				inputTextView.setTextColor(this.resolveColor(R.color.composited_fixed_text_color));
			}
			inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					inputTextSizeMin);
			inputTextView.setGravity(Gravity.LEFT);
		}
		inputTextView.setBackgroundResource(R.drawable.common_background_composited_text_transparent);
		if (inputBold) {
			inputTextView.getPaint().setFakeBoldText(true);
		} else {
			inputTextView.getPaint().setFakeBoldText(false);
		}
		// The value cell has no fixed width; WRAP_CONTENT together with the stretchable column
		// lets it fill what the fixed-width cells leave.
		addCell(row, inputTextView, LayoutParams.WRAP_CONTENT, 3);

		rightImage = new ImageView(mContext);
		rightImage.setImageDrawable(rightDrawable);
		addCell(row, rightImage, rightImageWidth, 4);

		// Listeners are bound only after all four views exist, because each listener is attached
		// to one of them.
		bindClickListeners();
		
		// Visibility follows the stored content: a null drawable hides its image cell, and a null
		// or empty label hides the label cell. The value cell's visibility is not touched here.
		if (leftDrawable == null) {
			this.setCellVisible(leftImage, false);
		} else {
			this.setCellVisible(leftImage, true);
		}

		if (TextUtils.isEmpty(fixedTextValue)) {
			this.setCellVisible(fixedTextView, false);
		} else {
			this.setCellVisible(fixedTextView, true);
		}

		if (rightDrawable == null) {
			this.setCellVisible(rightImage, false);
		} else {
			this.setCellVisible(rightImage, true);
		}
		
		this.addView(row);
	}

	/**
	 * Builds row params of the given width and wrap-content height and sets padding and margins by
	 * cell position. For example, with defaultPadding 10 and no left drawable, the label cell gets
	 * left padding 13 and right padding rowPadding, 10. With a left drawable its left padding is
	 * 10.
	 */
	private void addCell(TableRow row, View widget, int width, int cell) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		switch (cell) {
		case 1:
			if (leftDrawable != null) {
				params.leftMargin = 0;
			}
			ViewUtils.setPaddingLeft(widget, defaultPadding);
			break;
		case 2:
			if (leftDrawable == null) {
				params.leftMargin = 0;
				ViewUtils.setPaddingLeft(widget, defaultPadding + 3);
			} else {
				ViewUtils.setPaddingLeft(widget, defaultPadding);
			}
			ViewUtils.setPaddingRight(widget, rowPadding);
			break;
		case 3:
			// The value cell always gets inputLeftPadding as its left margin. Its right padding is
			// inputRightPadding only when no right drawable is set, and 0 otherwise.
			params.leftMargin = inputLeftPadding;
			if (rightDrawable == null) {
				ViewUtils.setPaddingLeft(widget, defaultPadding);
				ViewUtils.setPaddingRight(widget, inputRightPadding);
			} else {
				ViewUtils.setPaddingLeft(widget, defaultPadding);
				ViewUtils.setPaddingRight(widget, 0);
			}
			break;
		case 4:
			params.rightMargin = 0;
			widget.setPadding(0, 0, 0, 0);
			ViewUtils.setPaddingLeft(widget, 0);
			ViewUtils.setPaddingRight(widget, 0);
			break;
		default:
			break;
		}
		// Every cell is vertically centred in the row.
		params.gravity = Gravity.CENTER_VERTICAL;
		widget.setLayoutParams(params);
		widget.setBackgroundDrawable(null);
		row.addView(widget);
	}

	/**
	 * Gives each of the four cells a listener of the same shape: the cell-specific
	 * CompositedClickListener method runs before onCompositedClick, both with the clicked cell,
	 * and then the plain listener runs.
	 */
	private void bindClickListeners() {
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftImageClick(v);
					listener.onCompositedClick(v);
				}
				if (clickListener != null) {
					// A cell's parent is the TableRow and the row's parent is this table, so three
					// steps up reaches the view holding this table.
					clickListener.onClick((View)v.getParent().getParent().getParent());
				}
			}
		});

		fixedTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFixedTextClick(v);
					listener.onCompositedClick(v);
				}
				if (clickListener != null) {
					clickListener.onClick((View)v.getParent().getParent().getParent());
				}
			}
		});

		inputTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInputTextClick(v);
					listener.onCompositedClick(v);
				}
				if (clickListener != null) {
					clickListener.onClick((View)v.getParent().getParent().getParent());
				}
			}
		});

		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightImageClick(v);
					listener.onCompositedClick(v);
				}
				if (clickListener != null) {
					clickListener.onClick((View)v.getParent().getParent().getParent());
				}
			}
		});
	}

	/**
	 * 设置文字窗口点击事件监听器
	 *
	 * @param clickListener
	 */
	@Override
	public void setOnClickListener(View.OnClickListener clickListener) {
		// Overrides View's listener slot: the table itself gets no listener, and the stored one is
		// reached only through cell clicks and the center key.
		this.clickListener = clickListener;
	}

	/**
	 * 设置右侧图片
	 *
	 * @param drawable
	 */
	public final void setRightDrawable(Drawable drawable) {
		// Updates the current image and its visibility, then rebuilds the whole row, which
		// replaces rightImage and the other views with new ones built from the fields. rightImage
		// must already exist; every constructor creates it through buildLayout.
		rightDrawable = drawable;
		rightImage.setImageDrawable(rightDrawable);
		if (rightDrawable == null) {
			this.setCellVisible(rightImage, false);
		} else {
			this.setCellVisible(rightImage, true);
		}
		
		buildLayout();
	}

	/**
	 * 得到资源文件的颜色
	 *
	 * @return color state list
	 */
	public final ColorStateList resolveColor(int color) {
		// Looks up a color state list resource in this view's context; buildLayout uses it for the
		// default label and value colors when no attribute color is given.
		return mContext.getResources().getColorStateList(color);
	}


	/**
	 * 设置某个组件的可见性
	 *
	 * @param v
	 *            view for attribute
	 * @param visible
	 */
	private void setCellVisible(View v, boolean visible) {
		ViewUtils.setVisible(v, visible);
	}

	/**
	 * Only the center D-pad key is handled here. If enterAction names a cell and a listener is
	 * set, that cell's callback runs and the key is consumed. With no listener each case falls
	 * through to the next until the break, and handling continues below.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// cell clicked by the key: 1 left image, 2 fixed text, 3 input text, 4 right image
			switch (enterAction) {
				case 1:
					if (listener != null) {
						listener.onLeftImageClick(this.leftImage);
						return true;
					}
				case 2:
					if (listener != null) {
						listener.onFixedTextClick(this.fixedTextView);
						return true;
					}
				case 3:
					if (listener != null) {
						listener.onInputTextClick(this.inputTextView);
						return true;
					}
				case 4:
					if (listener != null) {
						listener.onRightImageClick(this.rightImage);
						return true;
					}
					break;
				default:
					break;
			}

			// Otherwise the composite callback and the plain listener both get this table's
			// parent. The key is consumed if either was set; if not, it goes to the superclass.
			boolean isConsume = false;
			if (listener != null) {
				listener.onCompositedClick(((View)this.getParent()));
				isConsume = true;
			}
			if (clickListener != null) {
				clickListener.onClick(((View)this.getParent()));
				isConsume = true;
			}
			if (isConsume) return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
