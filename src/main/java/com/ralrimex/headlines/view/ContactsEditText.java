/*
 * Builds a single form row in code: a drop-list button followed by a single-line editor that fills
 * the remaining width, with a small clear icon layered over the editor's right end. Every
 * constructor runs initViews once. That method reads the stacked and hasBottomButton fields as
 * they are at that moment and builds either a side-by-side row or a vertical arrangement: the same
 * row plus an optional hidden second drop button. Callers reach the parts through the getters and
 * setText, and setText is the only place that makes the clear icon visible.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrimex.android.view.DropListButton;
import com.ralrimex.android.view.XdroidEditText;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.constants.UIConstants;
import com.ralrimex.headlines.util.StringUtil;
import com.ralrimex.headlines.util.ViewStyleUtils;

public class ContactsEditText extends LinearLayout {
	protected DropListButton dropButton;
	protected XdroidEditText editText;
	protected DropListButton bottomDropButton;
	protected ImageView clearButton;
	/**
	 * Horizontal padding of the editor in pixels, converted from 8 dp with the application
	 * context; it is also added to the icon width when sizing the clear button.
	 */
	protected int padding = ViewStyleUtils.dpToPx(ContactsApplication.getAppContext(), 8.0F);

	/**
	 * Clear-button side length in pixels, shared by every instance; -1 means not yet measured, so
	 * only the first initViews reads the drawable's bounds.
	 */
	protected static int iconSize = -1;

	protected boolean stacked = false;

	/**
	 * Read only inside the stacked branch of initViews; in every other case bottomDropButton stays
	 * null.
	 */
	protected boolean hasBottomButton;

	public ContactsEditText(Context context) {
		super(context);
		initViews();
	}
	
	public ContactsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public ContactsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Appends its children on every call, so it relies on running once per instance, from the
	 * constructors.
	 */
	public void initViews(){
		LinearLayout.LayoutParams selfparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		selfparams.setMargins(0,
				getResources().getDimensionPixelSize(R.dimen.edit_fixedtext_marginTop), 0, 0);
		setLayoutParams(selfparams);

		dropButton = new DropListButton(getContext());
		dropButton.setButtonTextColor(UIConstants.Y_COLOR);
		LayoutParams dropParams = new LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.edit_fixedtext_width),
				getResources().getDimensionPixelSize(R.dimen.edit_fixedtext_height));
		dropButton.setLayoutParams(dropParams);
		dropButton.setGravity(Gravity.CENTER_VERTICAL);
		dropButton.setButtonWidth(LayoutParams.WRAP_CONTENT);

		FrameLayout editLayout = new FrameLayout(getContext());
		// Zero width with weight 1 lets the editor area take whatever horizontal space the
		// fixed-width drop button leaves.
		LayoutParams params = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		params.weight = 1.f;
		params.setMargins(0, 0, 0, 0);
		editLayout.setLayoutParams(params);

		editText = new XdroidEditText(getContext());
		editText.getEditor().getEditText().setSingleLine();
		editText.setPadding(padding, 0, padding, 0);
		editText.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.edit_fixedtext_height));
        editText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Bounds-only decoding fills outWidth without allocating pixels. With a 40 px wide icon
		// and 16 px padding (8 dp at density 2) the button becomes 56 px square, leaving room
		// around the centered, unscaled image.
		if (iconSize == -1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 获取图片高宽
			BitmapFactory.decodeResource(getContext().getResources(), R.drawable.people_del, options);
			iconSize = options.outWidth + padding;
		}
		clearButton = new ImageView(getContext());
		FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(iconSize, iconSize);
		clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		clearButton.setScaleType(ImageView.ScaleType.CENTER);
		clearButton.setImageResource(R.drawable.people_del);
		clearButton.setBackgroundDrawable(ViewStyleUtils.createStateDrawable(getContext()));
		// Hidden until setText receives non-empty text in stacked mode.
		clearButton.setVisibility(View.GONE);
		clearButton.setLayoutParams(clearParams);

		// Adding the editor first puts the clear icon on top of it in the FrameLayout's drawing
		// order.
		editLayout.addView(editText);
		editLayout.addView(clearButton);

		if (stacked) {
			setOrientation(LinearLayout.VERTICAL);

			LinearLayout horizontalLayout = new LinearLayout(getContext());
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			horizontalLayout.addView(dropButton);
			horizontalLayout.addView(editLayout);
			addView(horizontalLayout);

			if (hasBottomButton) {
				bottomDropButton = new DropListButton(getContext());
				LayoutParams bottomDropParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Half the row's top margin separates it from the row above; it starts GONE and
				// nothing here shows it.
				bottomDropParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.edit_fixedtext_marginTop) / 2, 0, 0);
				bottomDropButton.setLayoutParams(bottomDropParams);
				bottomDropButton.setGravity(Gravity.CENTER_VERTICAL);
				bottomDropButton.setButtonWidth(LayoutParams.WRAP_CONTENT);

				bottomDropButton.setVisibility(View.GONE);
				addView(bottomDropButton);
			}
		} else {
			setOrientation(LinearLayout.HORIZONTAL);
			addView(dropButton);
			addView(editLayout);
		}
	}
	
	public EditText getEditText(){
		return editText.getEditText();
	}

	public CharSequence getText() {
		return editText.getText();
	}

	/**
	 * The icon is only ever switched on here: null or empty text leaves its visibility as it was,
	 * and in the side-by-side layout it is never touched.
	 */
	public void setText(CharSequence text) {
		editText.setText(text);
		if (stacked && text != null && StringUtil.isNotEmpty(text.toString())) {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	public void setMaxLength(int maxLength) {
		editText.setInputMaxLength(maxLength);
	}
	
	public DropListButton getDropButton(){
		return dropButton;
	}
	
	public XdroidEditText getXdroidEditText(){
		return editText;
	}
}
