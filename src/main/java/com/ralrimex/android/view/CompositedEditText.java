/*
 * Builds a one-row table of four cells: an optional left icon, an optional fixed label, an
 * auto-complete input that takes the remaining width, and an optional right icon. Constructors
 * load sizes from theme integer resources and read XML attributes into fields. buildLayout then
 * creates the child views from those fields, so the fields must be set before it runs. Later
 * setters update both the field and the live input view. A click on any cell goes to the
 * CompositedClickListener, if one is set, and to the handler given to setOnClickListener.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.utils.ViewUtils;

public class CompositedEditText extends TableLayout {

	/**
	 * Shared empty array that removes any length limit when inputMaxLength is negative.
	 */
	private static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
	private AutoCompleteTextView inputView;
	private TextView fixedView;
	private ImageView leftImage;
	private ImageView rightImage;
	private CharSequence fixedText;
	private CharSequence inputText;
	private CharSequence inputHintText;
	private ColorStateList fixedTextColor = null;
	private ColorStateList inputTextColor = null;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private int inputType;
	private int imeOptions;
	private int gravity;

	private float defaultTextSize;
	private int defaultPadding;
	private float fontSizeMin;
	private float inputFontSizeMin;

	private int leftImageWidth;
	private int rightImageWidth;

	private int fixedWidth;
	private int leftMarginWidget3;
	private int leftOffsetWidget3;
	private int rightPaddingWidget3;
	private float fixedTextSize;
	private float inputTextSize;
	/**
	 * Gets a per-cell callback and then onChildClick for each child click; when null, nothing is
	 * called.
	 */
	CompositedClickListener compositeListener = null;

	/**
	 * Stored by the overridden setOnClickListener and invoked from the child click listeners.
	 */
	View.OnClickListener clickHandler = null;

	/**
	 * Chooses between fixedTextSize and fontSizeMin for the label in buildLayout.
	 */
	private boolean useFixedTextSize = true;

	/**
	 * Zero means buildLayout applies no minimum height to the input.
	 */
	private int minHeight = 0;
	/**
	 * A negative value means no length limit; see setInputMaxLength.
	 */
	private int inputMaxLength;

	private boolean fixedTextBold = false;
	private boolean inputTextBold = false;

	/**
	 * Sizes and paddings are integer resources resolved through ThemeResources, so they follow the
	 * current theme.
	 */
	private void loadDimensions(Context context) {
		defaultTextSize = ThemeResources.getIntegerResource(R.integer.composite_text_size,mContext);
		fontSizeMin = ThemeResources.getIntegerResource(R.integer.composite_text_font_size_min,mContext);
		inputFontSizeMin = ThemeResources.getIntegerResource(R.integer.composite_input_font_size_min,mContext);
		defaultPadding = ThemeResources.getIntegerResource(R.integer.composite_default_padding,mContext);
		leftImageWidth = ThemeResources.getIntegerResource(R.integer.composite_left_image_width,mContext);
		rightImageWidth = ThemeResources.getIntegerResource(R.integer.composite_right_image_width,mContext);
		fixedWidth = ThemeResources.getIntegerResource(R.integer.composite_fixed_width,mContext);
		leftMarginWidget3 = ThemeResources.getIntegerResource(R.integer.composite_edittext_widget_3_left_margin,mContext);
		leftOffsetWidget3 = ThemeResources.getIntegerResource(R.integer.composite_edittext_widget_3_left_offset,mContext);
		rightPaddingWidget3 = ThemeResources.getIntegerResource(R.integer.composite_edittext_widget_3_right_padding,mContext);
	}

	public CompositedEditText(Context context) {
		super(context);
		loadDimensions(context);
		// Without attributes, both texts start at the theme default size, and the other settings
		// match the attribute defaults used by the three-argument constructor.
		fixedTextSize = defaultTextSize;
		inputTextSize = defaultTextSize;
		inputType = InputType.TYPE_CLASS_TEXT;
		imeOptions = EditorInfo.IME_ACTION_NEXT;
		gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		inputMaxLength = -1;
		buildLayout();
	}

	public CompositedEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompositedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		loadDimensions(context);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CompositedText, defStyle, 0);

		fixedText = a.getText(R.styleable.CompositedText_fixedText);
		fixedTextSize = a.getFloat(R.styleable.CompositedText_fixedTextSize, defaultTextSize);
		fixedTextColor = a.getColorStateList(R.styleable.CompositedText_fixedTextColor);

		inputText = a.getText(R.styleable.CompositedText_inputText);
		inputTextSize = a.getFloat(R.styleable.CompositedText_inputTextSize, defaultTextSize);
		inputTextColor = a.getColorStateList(R.styleable.CompositedText_inputTextColor);

		leftDrawable = a.getDrawable(R.styleable.CompositedText_drawableLeft);
		rightDrawable = a.getDrawable(R.styleable.CompositedText_drawableRight);
		inputType = a.getInt(R.styleable.CompositedText_android_inputType,InputType.TYPE_CLASS_TEXT);
		imeOptions = a.getInt(R.styleable.CompositedText_android_imeOptions,EditorInfo.IME_ACTION_NEXT);
		gravity = a.getInt(R.styleable.CompositedText_android_gravity,(Gravity.CENTER_VERTICAL | Gravity.LEFT));

		inputHintText = a.getText(R.styleable.CompositedText_inputHintText);
		// Stays -1 when the attribute is absent, which buildLayout turns into no filter.
		inputMaxLength = a.getInt(R.styleable.CompositedText_inputMaxLength,-1);
		a.recycle();

		buildLayout();
	}

	private void buildLayout() {
		// Clears the children so the layout ends up holding only the single row added at the end.
		removeAllViews();

		// Column 2 is the input cell. Letting it shrink and stretch gives it whatever width the
		// icons and label leave, whether that is more or less than it asked for.
		setColumnShrinkable(2, true);
		setColumnStretchable(2, true);

		TableRow row = new TableRow(mContext);
		TableRow.LayoutParams rowLayoutParms = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		rowLayoutParms.gravity = Gravity.CENTER;
		row.setLayoutParams(rowLayoutParms);

		// left image
		leftImage = new ImageView(mContext);
		leftImage.setImageDrawable(leftDrawable);
		layoutChild(row, leftImage, leftImageWidth, 1);

		// fixed text
		fixedView = new TextView(mContext);
		fixedView.setText(fixedText);
		// The label uses fixedTextSize when useFixedTextSize is true and fontSizeMin otherwise.
		// Its colour falls back to font_color_Y when no attribute gave one.
		if (useFixedTextSize) {
			if (fixedTextColor != null)
				fixedView.setTextColor(fixedTextColor);
			else
				fixedView
						.setTextColor(getColorStateList(R.color.font_color_Y));
			fixedView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			fixedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fixedTextSize);
		} else {
			if (fixedTextColor != null)
				fixedView.setTextColor(fixedTextColor);
			else
				fixedView
						.setTextColor(getColorStateList(R.color.font_color_Y));
			fixedView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			fixedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMin);
		}
		if (fixedTextBold)
			fixedView.getPaint().setFakeBoldText(true);
		else
			fixedView.getPaint().setFakeBoldText(false);
		layoutChild(row, fixedView, fixedWidth, 2);

		inputView = new AutoCompleteTextView(mContext);
		if (minHeight != 0)
			inputView.setMinHeight(minHeight);
		inputView.setText(inputText);
		inputView.setHint(inputHintText);
		inputView.setHintTextColor(ThemeResources.getColor(mContext,
				ThemeResources.colorIndex24));
		// A non-negative limit installs a LengthFilter. For example, 11 caps the input at 11
		// characters and 0 blocks all typing. A negative limit clears the filters.
		if (inputMaxLength >= 0) {
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					inputMaxLength) });
		} else {
			inputView.setFilters(EMPTY_FILTERS);
		}

		// On either branch the input is sized at inputFontSizeMin sp, and its colour falls back to
		// font_color_Y.
		if (useFixedTextSize) {
			if (inputTextColor != null)
				inputView.setTextColor(inputTextColor);
			else
				inputView
						.setTextColor(getColorStateList(R.color.font_color_Y));
			inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					inputFontSizeMin);
			inputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			if (inputTextColor != null)
				inputView.setTextColor(inputTextColor);
			else
				inputView
						.setTextColor(getColorStateList(R.color.font_color_Y));
			inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					inputFontSizeMin);
			inputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		if (inputTextBold)
			inputView.getPaint().setFakeBoldText(true);
		else
			inputView.getPaint().setFakeBoldText(false);

		inputView.setInputType(inputType);
		inputView.setImeOptions(imeOptions);
		inputView
				.setBackgroundResource(R.drawable.common_background_composited_text_transparent);
		// Width -1 is MATCH_PARENT; the stretchable column then sets the actual width.
		layoutChild(row, inputView, -1, 3);

		rightImage = new ImageView(mContext);
		rightImage.setImageDrawable(rightDrawable);
		rightImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_menu_item_bg_selector));
		layoutChild(row, rightImage, rightImageWidth, 4);

		// Listeners are attached only after all four children exist, because setClickListeners
		// references each of them.
		setClickListeners();

		// Cells with nothing to show are hidden. The label is hidden when fixedText is null or
		// empty.
		if (leftDrawable == null)
			setViewVisible(leftImage, false);
		else
			setViewVisible(leftImage, true);
		if (TextUtils.isEmpty(fixedText))
			setViewVisible(fixedView, false);
		else
			setViewVisible(fixedView, true);
		if (rightDrawable == null)
			setViewVisible(rightImage, false);
		else
			setViewVisible(rightImage, true);
		addView(row);
	}

	/**
	 * offset is the 1-based cell position and selects that cell's padding. Every cell gets the
	 * full row height and CENTER_VERTICAL gravity.
	 */
	private void layoutChild(TableRow row, View view, int width, int offset) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT);
		switch (offset) {
		case 1:
			if(leftDrawable != null)
				lp.leftMargin = 0;
			ViewUtils.setPaddingLeft(view,defaultPadding);
			break;
		case 2:
			// With no left icon the label is the first visible cell, so it gets 3 px more left
			// padding.
			if(leftDrawable == null){
				lp.leftMargin = 0;
				ViewUtils.setPaddingLeft(view,3 + defaultPadding);
			}
			else
				ViewUtils.setPaddingLeft(view,defaultPadding);
			ViewUtils.setPaddingRight(view, defaultPadding);
			break;
		case 3:
			// Input padding depends on its neighbours. Left padding is leftOffsetWidget3 when
			// neither the left icon nor the label is set, and leftMarginWidget3 otherwise. Right
			// padding is zero when the right icon follows. These checks count a non-null but empty
			// fixedText as present, although buildLayout hides that label.
			if((rightDrawable == null) &&(leftDrawable == null) && (fixedText == null)) {
				ViewUtils.setPaddingLeft(view, leftOffsetWidget3);
				ViewUtils.setPaddingRight(view, rightPaddingWidget3);
			}
			else if((rightDrawable != null) &&(leftDrawable == null) && (fixedText == null)) {
				ViewUtils.setPaddingLeft(view, leftOffsetWidget3);
				ViewUtils.setPaddingRight(view, 0);
			}
			else if((rightDrawable == null) && (leftDrawable != null  || fixedText != null)) {
				ViewUtils.setPaddingLeft(view, leftMarginWidget3);
				ViewUtils.setPaddingRight(view, rightPaddingWidget3);
			}
			else {
				ViewUtils.setPaddingLeft(view, leftMarginWidget3);
				ViewUtils.setPaddingRight(view, 0);
			}
			break;
		case 4:
			// The right icon sits flush, with no padding of its own.
			ViewUtils.setPaddingRight(view, 0);
			ViewUtils.setPaddingLeft(view, 0);
			break;
		}
		lp.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp);
		row.addView(view);
	}

	/**
	 * Exposes the inner input so callers can configure it directly, for example by adding
	 * listeners or text watchers.
	 */
	public final EditText getEditText() {
		return inputView;
	}

	private void setClickListeners() {
		// Each child click calls its own callback, then onChildClick, then clickHandler.
		// clickHandler receives the child's third ancestor: after the row and this layout, that is
		// this layout's parent.
		leftImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (compositeListener != null) {
					compositeListener.onLeftImageClick(v);
					compositeListener.onChildClick(v);
				}
				if (clickHandler != null)
					clickHandler.onClick((View) v.getParent().getParent().getParent());
			}
		});

		fixedView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (compositeListener != null) {
					compositeListener.onFixedTextClick(v);
					compositeListener.onChildClick(v);
				}
				if (clickHandler != null)
					clickHandler.onClick((View) v.getParent().getParent()
							.getParent());
			}
		});

		inputView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (compositeListener != null) {
					compositeListener.onInputTextClick(v);
					compositeListener.onChildClick(v);
				}
				if (clickHandler != null)
					clickHandler.onClick((View) v.getParent().getParent()
							.getParent());
			}
		});

		rightImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (compositeListener != null) {
					compositeListener.onRightImageClick(v);
					compositeListener.onChildClick(v);
				}
				if (clickHandler != null)
					clickHandler.onClick((View) v.getParent().getParent()
							.getParent());
			}
		});
	}

	/**
	 * Reads the live text from the input, so it includes what the user typed, unlike the inputText
	 * field.
	 */
	public final CharSequence getInputText() {
		return inputView.getText();
	}

	/**
	 * Keeps the field in step with the view.
	 */
	public final void setInputText(CharSequence inputText) {
		this.inputText = inputText;
		inputView.setText(inputText);
	}

	public final void setInputHintText(CharSequence inputHintText) {
		this.inputHintText = inputHintText;
		inputView.setHint(inputHintText);
	}

	/**
	 * Does not call super, so no listener is set on the layout itself; the handler runs only
	 * through the child listeners.
	 */
	@Override
	public void setOnClickListener(
			View.OnClickListener compositedCheckedTextListener) {
		clickHandler = compositedCheckedTextListener;
	}

	/**
	 * Same rule as buildLayout: a negative length removes all filters, and any other value
	 * replaces them with a single LengthFilter.
	 */
	public final void setInputMaxLength(int length) {
		inputMaxLength = length;
		if (inputMaxLength >= 0) {
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					inputMaxLength) });
		} else {
			inputView.setFilters(EMPTY_FILTERS);
		}
	}

	public final ColorStateList getColorStateList(int resid) {
		return mContext.getResources().getColorStateList(resid);
	}

	private void setViewVisible(View v, boolean visible) {
		ViewUtils.setVisible(v, visible);
	}

	/**
	 * Only the input's long-click flag changes; the layout's own flag is left as it is.
	 */
	@Override
	public void setLongClickable(boolean longClickable) {
		inputView.setLongClickable(longClickable);
	}

	/**
	 * The null check covers calls made before buildLayout has created inputView; after that, the
	 * input gets the same minimum height.
	 */
	@Override
	public void setMinimumHeight(int minHeight) {
		super.setMinimumHeight(minHeight);
		this.minHeight = minHeight;
		if (inputView != null)
			inputView.setMinHeight(minHeight);
	}
}
