package com.ralrimex.android.view.popupedit;

import android.content.Context;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * This is the implementation of PopupEditText
 */
public class PopupEditText extends AutoCompleteTextView {

	/**
	 * The current contacts button group.
	 */
	private PopupButtonGroupLayout buttonGroup;
	/**
	 * Composite component. Which is combined with PopupButtonGroupLayout and a
	 * type-search list.
	 */
	private CompositedPopupEditText composite;

	/**
	 * The content is separated by the seperator.
	 */
	private String separator = ";";
	/**
	 * Text listener, which is called when the value of a popup button shall be
	 * put into this edit text.
	 */
	private OnEditPopupTextListener popupTextListener = new OnEditPopupTextListener() {

		@Override
		public void onEditPopupText(String content, String value) {
			// Text still in the field becomes buttons first, so it is not lost. Then the edited
			// value replaces it, with the cursor at the end.
			if (null != buttonGroup) {
				buttonGroup.addButtonsFromText(PopupEditText.this.getText()
						.toString(), separator);
				buttonGroup.refresh();
				PopupEditText.this.setText("", false);
			}
			// 把xxx设置到输入栏内。
			PopupEditText.this.setText("" + value);
			
			Spannable text = PopupEditText.this.getText();  
		    Selection.setSelection(text, text.length());
		}
	};
	
	/**
	 * This listener is called whiening user tap on the type-search list.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * 
	 * @param context
	 */
	public PopupEditText(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 
	 * @param context
	 */
	public PopupEditText(Context context, CompositedPopupEditText composite) {
		super(context);
		init(context);

		// Set composited editText.
		this.composite = composite;
	}
	
	/**
	 * @param context
	 */
	private void init(Context context) {
		// Keeps the drop-down open after a choice, so several items can be toggled in a row.
		setDropDownDismissedOnCompletion(false);

		// Set item click listener.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An external item listener replaces all of the handling below.
				if (null != itemClickListener) {
					itemClickListener.onItemClick(parent, view, position, id);
					return;
				}

				if (null == view) {
					return;
				}
				if (null != buttonGroup && view instanceof CheckedLayout) {

					CheckedLayout checkedLayout = (CheckedLayout) view;

					// In any case, if the layout is checked, the content shall
					// be added as a button.
					String content = ((CheckedLayout) view).getContent();
					String[] contentArray = PopupEditText.this
							.getAdapter() instanceof PopupMultiTextAdapter ? content.split(((PopupMultiTextAdapter) PopupEditText.this
							.getAdapter()).getSeparator()) : new String[] { content };

					String value = "";
					// The last part is the value and the first part is the content. With a single
					// part, both are the same string.
					if (contentArray.length >= 2) {
						// value = <content><<XXXXX@com>>
						value = contentArray[contentArray.length - 1];
					} else if (contentArray.length == 1) {
						value = contentArray[0];

					}
					// Trim the value.
					value = value.trim();

					// On Jelly bean, we shall consider the old status of the
					// checked field.
					boolean bIsChecked = true;
					if (Build.VERSION.SDK_INT >= 16) {
						bIsChecked = !checkedLayout.isChecked();
					} else {
						bIsChecked = checkedLayout.isChecked();
					}

					// A false flag adds the item as a button. A true flag removes the matching
					// button.
					if (!bIsChecked) {
						// If this layout is not deleted-status.
						if (null != composite) {
							composite.addButton(contentArray[0], value);
						} else {
							buttonGroup.addButtonAndNotify(contentArray[0],
									value);
							buttonGroup.refresh();
						}
					} else {

						// Remove button on the buttongroup.
						if (null != composite) {

							// for composite case.
							if (!composite.removeButton(contentArray[0], value)) {
								// Remove button on the buttongroup.
								buttonGroup
										.removeButtonByValue(
												contentArray[0], value);
								buttonGroup.refresh();
							}
						} else {
							buttonGroup
									.removeButtonByValue(contentArray[0], value);
							buttonGroup.refresh();
						}
					}

					// Clear the editText for selected item.
					PopupEditText.this.setText("", false);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter is consumed on key down. Its text is turned into buttons on key up.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRet = super.onKeyUp(keyCode, event);

		// If confirm key or enter key is tapped.
		if ((event.getKeyCode() == event.KEYCODE_ENTER) || (bRet && (event.getKeyCode() == event.KEYCODE_DPAD_CENTER))) {
			// Enter always converts the text, but the centre key does so only when super handled
			// it. The field is then cleared without triggering filtering.
			if (getText().length() > 0 && buttonGroup != null) {
				buttonGroup.addButtonsFromText(getText().toString(), separator);
				buttonGroup.refresh();
				PopupEditText.this.setText("", false);
			}
		}

		return bRet;

	}

	protected boolean dispatchPointerToPopupWindow(MotionEvent event) {
		// Pointer events are never forwarded to the popup window.
		return false;
	}
}
