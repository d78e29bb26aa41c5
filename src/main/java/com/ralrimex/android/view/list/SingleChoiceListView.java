/*
 * A list view in which at most one row at a time shows a check flag. All row behaviour is handed
 * to a replaceable ChoiceCallback. Each time the view is attached, it installs an item event
 * listener: a click hides every visible flag, a long press shows the pressed row's flag, and
 * binding sets each row's flag from checkedPosition before passing the row's inner view to the
 * callback. checkedPosition is shared by setSelectedPosition, the long-press handler and
 * bindItemView, so recycled rows redraw their flag from it. setItemLayoutId2 must be called before
 * binding, because a row without an inner view gets one inflated from that layout.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ViewUtils;

public class SingleChoiceListView extends BaseListView {

	/**
	 * Starts as a callback with empty hooks so the listener never null-checks it, and
	 * setChoiceCallback keeps it non-null.
	 */
	private ChoiceCallback choiceCallback = new ChoiceCallback();

	private int itemLayoutId2;
	private boolean showFlags = false;
	/**
	 * A value of -1 means no custom flag image, because bindItemView only applies a positive
	 * resource.
	 */
	private int flagImageRes = -1;

	/**
	 * A value of -1 matches no row position, so every bound row hides its flag until a row is
	 * checked.
	 */
	private int checkedPosition = -1;

	public SingleChoiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleChoiceListView(Context context) {
		this(context, null);
	}

	@Override
	protected void applyDefaultStyle() {
		super.applyDefaultStyle();
		setItemLayoutId(R.layout.common_layout_list_item_single);
		// The second id is the check flag that initialize and the holder lookups toggle.
		setItemViewIds(new int[] { R.id.common_list_single_view, R.id.common_list_single_flag });
	}

	// hides the check flag of every visible child
	public void initialize() {
		int count = getChildCount();
		while (count-- > 0) {
			View view = getChildAt(count);
			// Only children currently laid out are touched; rows bound later take their flag from
			// checkedPosition, which this does not reset.
			if (view == null) {
				continue;
			}
			View flag = view.findViewById(R.id.common_list_single_flag);
			if (flag != null) {
				flag.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void setSelectedPosition(int position) {
		super.setSelectedPosition(position);
		// Keeping checkedPosition in step makes the next bind show the flag on this row.
		checkedPosition = position;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setEventListener(new ItemEventListener() {
			@Override
			protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
				// Flags are cleared before the callback runs, and the callback receives the row's
				// inner item view rather than the whole row.
				initialize();
				view = getViewHolder(view).itemView;
				choiceCallback.onItemUnchecked(parent, view, position, id);
			}

			@Override
			protected void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
				ItemHolder holder = getViewHolder(view);
				if (showFlags) {
					// Flag state is recorded only when flags are shown, so it survives when the
					// row is rebound.
					checkedPosition = getSelectedPosition();
					holder.flagView.setVisibility(View.VISIBLE);
				}
				view = holder.itemView;
				choiceCallback.onItemChecked(parent, view, position, id);
			}

			@Override
			protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view = getViewHolder(view).itemView;
				choiceCallback.onItemClicked(parent, view, position, id);
			}

			@Override
			protected void bindItemView(final int position, View view, final ViewGroup parent) {
				final ItemHolder holder = getViewHolder(view);
				if (showFlags) {
					// A custom image is applied only when flagImageRes is positive. For example,
					// with checkedPosition 3 only the row bound at position 3 shows its flag, so a
					// recycled view never keeps a stale flag.
					if (flagImageRes > 0) {
						((ImageView) holder.flagView).setImageResource(flagImageRes);
					}
					if (checkedPosition == position) {
						holder.flagView.setVisibility(View.VISIBLE);
					} else {
						holder.flagView.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.flagView.setVisibility(View.INVISIBLE);
				}
				ViewGroup item = (ViewGroup) holder.rootView;
				view = holder.itemView;
				// The inner view is inflated into the row's root once per holder and reused on
				// later binds.
				if (view == null) {
					view = ViewUtils.inflateWithContext(context, item, itemLayoutId2);
					holder.itemView = view;
				}
				choiceCallback.bindView(position, view, parent);
			}

			@Override
			protected View getDisabledItemView(int position, View convertView, ViewGroup parent) {
				return choiceCallback.getView(position, convertView, parent);
			}

			@Override
			protected boolean isItemEnabled(int position) {
				return choiceCallback.isItemSelectable(position);
			}

			@Override
			protected void onCreateItemContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Hides all flags, then shows the target row's flag, without changing
				// checkedPosition.
				initialize();
				View view = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
				ItemHolder holder = getViewHolder(view);
				if (showFlags) {
					holder.flagView.setVisibility(View.VISIBLE);
				}
				choiceCallback.onContextMenuCreated(menu, v, menuInfo);
			}

		});
	}

	public final void setItemLayoutId2(int itemLayoutId2) {
		this.itemLayoutId2 = itemLayoutId2;
	}

	public final void setChoiceCallback(ChoiceCallback callback) {
		choiceCallback = callback;
		// Passing null restores the default callback.
		if (choiceCallback == null) {
			choiceCallback = new ChoiceCallback();
		}
	}

	/**
	 * Default hooks: getView returns null, isItemSelectable returns true for every row, and the
	 * rest do nothing. Subclasses override what they need.
	 */
	public static class ChoiceCallback {

		protected View getView(int position, View convertView, ViewGroup parent) {
			return null;
		};

		protected void bindView(int position, View view, ViewGroup parent) {
		}

		protected boolean isItemSelectable(int position) {
			return true;
		}

		protected void onItemChecked(AdapterView<?> parent, View view, int position, long id) {
		}

		protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
		}

		protected void onItemUnchecked(AdapterView<?> parent, View view, int position, long id) {
		}

		protected void onContextMenuCreated(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		}

	}

}
