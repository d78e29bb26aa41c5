/*
 * Shows a grid of PopupButton cells built from a list of (content, value) pairs that the inner
 * adapter reads directly, so list changes appear only after the adapter is notified. In fork style
 * a tap on a cell's right area starts a disappearing animation, and the animation listener removes
 * the button at pendingPosition when it ends. A tap on the rest of the cell hands the pair to the
 * edit listener and removes it at once. The clickable flag blocks both taps while the animation
 * runs, and each add resets pendingPosition so an animation ending after an add removes nothing.
 * Measuring sizes the container from the button count when the parent leaves height open.
 */
package com.ralrimex.android.view.popupedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.ralrimex.android.common.R;

import java.util.ArrayList;
import java.util.List;

public class PopupButtonGroupLayout extends FrameLayout {

	private Context context;

	/**
	 * Backing data of the grid adapter; list index equals grid position and the Integer tag of
	 * each cell.
	 */
	private List<StringPair> buttons;

	private int buttonWidth;
	private int buttonHeight;

	private GridView grid;

	public static enum POPUP_BUTTON_STYLE {
		POPUP_BUTTON_NO_FORK_STYLE, POPUP_BUTTON_FORK_STYLE
	}

	/**
	 * max height of the container.
	 */
	private int maxHeight;

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 */
	public PopupButtonGroupLayout(Context ctx) {
		super(ctx);
		this.context = ctx;
		init();
	}

	public void init() {
		inflate(context, R.layout.popup_button_layout, this);

		// Integer resources read as raw pixel sizes for each cell.
		buttonWidth = getResources().getInteger(R.integer.popup_button_layout_width);
		buttonHeight = getResources().getInteger(R.integer.popup_button_layout_height);
		
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		// Display width of exactly 480 pixels overrides the resource cell width with 155.
		if(displayWidth == 480) {
			buttonWidth = 155;
		}
		
		grid = (GridView) findViewById(R.id.grid);
		buttons = new ArrayList<StringPair>();
		// The animation listener is attached here and is what removes a forked button once it has
		// played.
		disappearAnimation = (AnimationSet) AnimationUtils.loadAnimation(context,
				R.anim.scale_alpha_disappearing);
		disappearAnimation.setAnimationListener(animationListener);
		initAdapter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// calculate the height according to button size.
		int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
		int containerHeight = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.UNSPECIFIED) {

			// get the view.
			View childView = this.getChildAt(0);
			if (childView != null && childView instanceof GridView) {

				// If size of the gridview cannot be measured,
				// should calculate spec by ourselves.
				GridView gridView = (GridView) childView;
				ListAdapter adp = gridView.getAdapter();
				int count = 0;
				if (adp != null) {
					count = gridView.getAdapter().getCount();
				}

				// Columns from container width, e.g. 480/155 gives 3; falls back to 3 when width
				// is open or no column fits.
				int col = containerWidth / buttonWidth;
				if (widthMode == MeasureSpec.UNSPECIFIED || col <= 0) {

					// Default to 3 cols.
					col = 3;
				}

				// Rows round up, e.g. 7 buttons in 3 columns gives 3 rows of buttonHeight plus 4
				// pixels each.
				int rowCount = (int) Math.ceil(count / (double) col);
				containerHeight = rowCount * (buttonHeight + 4);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						containerHeight, MeasureSpec.AT_MOST);
			}
		}

		// The cap applies to any height spec, not only the computed one.
		if (containerHeight > maxHeight && maxHeight > 0) {
			containerHeight = maxHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(containerHeight,
					MeasureSpec.AT_MOST);
		}

		setMeasuredDimension(containerWidth, containerHeight);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Remove the specified button
	 * 
	 * @param index
	 *            Index of the button.
	 */
	void removeButton(int index) {
		// Out-of-range indexes, including the -1 of pendingPosition, do nothing.
		if (index < 0 || index >= buttons.size())
			return;

		String content = buttons.get(index).getFirst();
		String value = buttons.get(index).getSecond();

		// Listener is told with the old index before the pair is removed.
		if (popupChangeListener != null) {
			popupChangeListener.onPopupButtonDeleted(content, value, index);
		}
		buttons.remove(index);
		notifyAdapterChanged();
	}

	/**
	 * Hand the specified button over for editing and remove it.
	 * 
	 * @param index
	 *            Index of the button.
	 */
	void editButton(int index) {
		if (index < 0 || index >= buttons.size())
			return;

		String content = buttons.get(index).getFirst();
		String value = buttons.get(index).getSecond();

		// The edit listener receives the pair before removal; the delete listener is then told as
		// well.
		if(editTextListener != null){
			editTextListener.onEditPopupText(content, value);
		}
		
		if (popupChangeListener != null) {
			popupChangeListener.onPopupButtonDeleted(content, value, index);
		}
		buttons.remove(index);
		notifyAdapterChanged();
	}

	/**
	 * Add buttons from the separated parts of text.
	 * 
	 * @param text
	 *            content of the buttons.
	 */
	void addButtonsFromText(String text, String separator) {
		// Any add cancels a pending animated removal, since list indexes may have shifted.
		pendingPosition = -1;
		if (text != null) {

			// Handle all the input editText's text.
			String[] separatorValues = null;
			String tmp = "";
			// Newlines, carriage returns and all spaces are dropped and commas become the
			// separator. For example "a, b\n;c" with ";" gives three parts a, b and c.
			tmp = text.replaceAll("\n", "");
			tmp = tmp.replaceAll("\r", "");
			tmp = tmp.replaceAll(" ", "");
			tmp = tmp.replaceAll(",", separator);
			// split treats separator as a regular expression and drops trailing empty parts; empty
			// parts in between are skipped below.
			separatorValues = tmp.split(separator);

			String temp = null;
			for (int i = 0; i < separatorValues.length; i++) {
				temp = separatorValues[i];
				if (temp != null && !temp.equals("") && temp.length() != 0) {
					// A bind listener takes over adding each part; without one the part is added
					// with an empty value.
					if (bindDataListener != null) {
						bindDataListener.onBindPopupData(temp, "");
					} else {
						addButton(temp, "");
					}
				}
			}

		}
	}

	/**
	 * Remove the button with the given content and value.
	 * 
	 * @param content
	 *            content of the button.
	 * @param value
	 *            value of the button.
	 */
	public void removeButtonByValue(String content, String value) {
		// Only the first pair that matches both content and value is removed. The adapter is not
		// notified here, so callers refresh afterwards.
		int pos = -1;
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getFirst().equals(content)
					&& buttons.get(i).getSecond().equals(value)) {
				pos = i;
				break;
			}
		}

		if (pos > -1 && pos < buttons.size()) {
			if (popupChangeListener != null) {
				popupChangeListener.onPopupButtonDeleted(content, value, pos);
			}
			buttons.remove(pos);
		}
	}

	/**
	 * Add a button whose text is content.
	 * 
	 * @param content
	 *            content of the button.
	 */
	public void addButton(String content, String value) {
		pendingPosition = -1;

		if (content == null)
			return;
		// isDuplicate always returns false, so identical pairs may be added again.
		if (isDuplicate(value))
			return;
		buttons.add(new StringPair(content, value));
	}

	/**
	 * Add a button and notify.
	 * 
	 * @param content
	 * @param value
	 */
	void addButtonAndNotify(String content, String value) {
		pendingPosition = -1;

		if (content == null)
			return;
		if (isDuplicate(value))
			return;
		
		buttons.add(new StringPair(content, value));
		// Unlike addButton, this reports the new pair to the add listener; neither method notifies
		// the adapter.
		if (addDataListener != null)
			addDataListener.onPopupButtonAdded(content, value);
	}

	/**
	 * Duplicate values are not filtered.
	 * 
	 * @param text
	 * @return always false
	 */
	boolean isDuplicate(String text) {
		return false;
	}

	/**
	 * Refresh all the buttons.
	 */
	public void refresh() {
		if (grid.getAdapter() != null)
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

	private void notifyAdapterChanged() {
		if (grid.getAdapter() != null)
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

	void initAdapter() {
		grid.setAdapter(new GroupAdapter());
	}

	class GroupAdapter extends BaseAdapter {

		public GroupAdapter() {
		}

		@Override
		public final int getCount() {
			return buttons.size();
		}

		@Override
		public final Object getItem(int position) {
			return buttons.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			PopupButton btn;
			// Style, listeners, content check and size are set only on new cells; recycled cells
			// keep them and only get new text and tag.
			if (convertView == null) {
				btn = new PopupButton(context);
				if (style == POPUP_BUTTON_STYLE.POPUP_BUTTON_NO_FORK_STYLE) {
					btn.setStyle(PopupButton.BUTTON_STYLE.NO_FORK_STYLE);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Object tag = v.getTag();

							if (null == tag)
								return;
							if (tag instanceof Integer) {
								PopupButton btn = (PopupButton) v;
								String content = btn.getText();
								String value = btn.getSecondText();
								if (buttonClickListener != null) {
									buttonClickListener.onClick(content, value);
								}
							}
						}
					});
				} else if (style == POPUP_BUTTON_STYLE.POPUP_BUTTON_FORK_STYLE) {
					btn.setStyle(PopupButton.BUTTON_STYLE.FORK_STYLE);

					// Set fork's click listener.
					btn.setRightClickListener(new PopupButton.onButtonRightAreaClickListener() {

						@Override
						public void onClick(View v) {
							// Ignored while the disappearing animation runs, so a second tap
							// cannot change pendingPosition.
							if (!clickable)
								return;

							// If the button is clicked.
							Object tag = v.getTag();
							if (null == tag) {
								return;
							}

							if (tag instanceof Integer) {
								int pos = ((Integer) tag).intValue();
								
								// remember the position to remove after the animation
								pendingPosition = pos;

								// Begin animation.
								v.startAnimation(disappearAnimation);
							}
						}

					});

					// Set Button content click listener.
					btn.setLeftClickListener(new PopupButton.OnButtonLeftAreaClickListener() {

						@Override
						public void onClick(View v) {
							if (!clickable)
								return;
							Object tag = v.getTag();
							if (null == tag)
								return;

							if (tag instanceof Integer) {
								int pos = ((Integer) tag).intValue();
								editButton(pos);
							}
						}
					});
				}

				// Set content check.
				if (contentCheck != null) {
					btn.setContentCheck(contentCheck);
				}

				btn.setLayoutParams(new AbsListView.LayoutParams(buttonWidth, buttonHeight));
				btn.setAdjustViewBounds(false);
				btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
				btn.setPadding(1, 1, 1, 1);
				
			} else {
				btn = (PopupButton) convertView;
			}

			// set button content.
			StringPair item = buttons.get(position);
			btn.setText(item.getFirst());
			btn.setSecondText(item.getSecond());
			// Validation runs after both texts are set, so the check sees the current pair.
			btn.validate();
			// Position tag read by the click listeners to find the pair in buttons.
			btn.setTag(new Integer(position));

			return btn;
		}
	}

	private AnimationSet disappearAnimation;

	private boolean clickable = true;
	private int pendingPosition = -1;
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			clickable = true;
			// Removes the tapped button, or nothing when an add has reset pendingPosition to -1.
			removeButton(pendingPosition);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			clickable = false;
		}
	};

	// button clicked!
	public interface onPopupButtonClickListener {
		public void onClick(String content, String value);
	}

	// Listener for button click.
	private onPopupButtonClickListener buttonClickListener;

	private OnPopupChangeListener popupChangeListener;

	private OnAddPopDataInPopupListListener addDataListener;

	private OnBindPopupDataListener bindDataListener;
	
	private OnEditPopupTextListener editTextListener;

	/**
	 * Content check listener.
	 */
	private OnContentCheck contentCheck;

	private POPUP_BUTTON_STYLE style = POPUP_BUTTON_STYLE.POPUP_BUTTON_FORK_STYLE;

}
