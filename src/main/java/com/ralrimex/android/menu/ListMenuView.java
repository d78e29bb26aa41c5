/*
 * Shows a menu's MenuItemImpl entries as rows in a list styled as a popup, sizes itself from those
 * rows, and handles taps. initialize() puts the items into the inner MenuAdapter and chooses
 * padding from the arrow orientation. getPreferredSize() then measures the rows to get a width and
 * a capped height. A tap goes through onItemClick to invokeMenuItem, which invokes the item, tells
 * the listener, and for an item with a submenu shows an AlertDialog of that submenu's visible
 * items. The fields subMenuItems and checkedIndex are shared with the dialog's click listeners,
 * which read them after invokeMenuItem has returned.
 */
package com.ralrimex.android.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.SubMenuBuilder;
import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.view.DisplayUtils;
import com.ralrimex.android.view.MenuHelper;
import com.ralrimex.android.view.dialog.AlertDialog;

import java.util.ArrayList;

public class ListMenuView extends ListView implements
		AdapterView.OnItemClickListener {
	private Context context;
	private Resources resources;
	private LayoutInflater inflater;
	private ArrayList<MenuItemImpl> menuItems;
	/**
	 * subMenuItem is null when a top-level row is reported; when a submenu entry is chosen it
	 * carries that entry, and menuItem carries its parent.
	 */
	public interface OnMenuItemClickListener{
		public void onMenuItemClick(MenuItem menuItem, MenuItem subMenuItem);
	}
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * Holds the submenu dialog while it is showing; its dismiss listener sets this back to null.
	 */
	private AlertDialog dialog;

	public ListMenuView(Context context) {
		this(context, null);
	}

	public ListMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * arrowHeight and maxVisibleItems are declared further down, but their initializers run right
	 * after super() and before init(), so the resource values read here are kept.
	 */
	private void init(Context context) {
		this.context = context;
		resources = this.context.getResources();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setSelector(R.drawable.list_selector_background);
		setItemsCanFocus(true);
		setDivider(resources.getDrawable(R.drawable.yl_menu_item_divider));
		setOnItemClickListener(this);
		maxVisibleItems = resources
				.getInteger(R.integer.popup_menu_list_max_item_show);
		arrowHeight = resources
				.getDimensionPixelOffset(R.dimen.popup_menu_background_arrow_height);
	}

	/**
	 * The width is the widest row measured without limits. The list is then measured at exactly
	 * that width, with height at most the screen minus the status bar, and the list's left and
	 * right padding are added. Row 0's height stands for every row when the height is capped: with
	 * rows 48 px high and maxVisibleItems 5, the cap is 48 × 5.7 = 273.6, cast to 273, so about
	 * 0.7 of a sixth row shows. With no adapter, width, row height and cap are all 0, so the
	 * height becomes 0.
	 */
	public int[] getPreferredSize() {
		int width = 0;
		int itemHeight = 0;
		MenuAdapter menuAdapter = (MenuAdapter) getAdapter();
		if (menuAdapter != null) {
			width = menuAdapter.measureMaxWidth();
			itemHeight = menuAdapter.measureHeight(width);
		}

		int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtils
				.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context), View.MeasureSpec.AT_MOST);
		measure(widthSpec, heightSpec);
		width = getMeasuredWidth() + getListPaddingLeft() + getListPaddingRight();
		int height = getMeasuredHeight();
		// limit the list to the configured number of visible items
		float maxHeight = itemHeight * (maxVisibleItems+0.7f);
		if (height > maxHeight) {
			height = (int) maxHeight;
		}
		return new int[] { width, height };
	}

	private ArrayList<MenuItemImpl> subMenuItems;
	private int checkedIndex = -1;
	private boolean showIcon = false;
	private boolean subMenuEnabled = true;
	/**
	 * Left and right padding are fixed at 2 px; top and bottom padding are set per arrow
	 * orientation in initialize().
	 */
	private final int paddingLeft = 2;
	private final int paddingRight = 2;
	private int topPadding = 0;
	private int bottomPadding = 0;
	/**
	 * A null or empty list returns early and keeps the previous items and background. The
	 * adapter's data is swapped only when the new list is not equals() to the current one,
	 * comparing element by element. Background and padding are set again only when the orientation
	 * changes.
	 */
	public void initialize(ArrayList<MenuItemImpl> items,
			MenuHelper.ArrowOrientation orientation) {
		if (items == null || items.isEmpty()) {
			LogUtils.debug(ListMenuView.class.getSimpleName(),
					"ListMenuView.initialize() return because menuarray is empty");
			return;
		}

		if (menuItems == null || !items.equals(menuItems)) {
			menuItems = items;

			MenuAdapter menuAdapter = (MenuAdapter) getAdapter();
			if (menuAdapter == null) {
				setAdapter(new MenuAdapter(menuItems));
			} else {
				menuAdapter.setItems(menuItems);
			}
		}

		if (arrowOrientation == null
				|| arrowOrientation != orientation) {
			arrowOrientation = orientation;

			int background = R.drawable.yl_menu_center_down_bg;
			// Every case uses the same drawable; only the padding differs. Down orientations
			// reserve arrowHeight at the bottom, Up orientations at the top, and the None variants
			// reserve nothing.
			switch (arrowOrientation) {
			case Left_Down:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = 0;
				bottomPadding = arrowHeight;
				break;
			case Center_Down:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = 0;
				bottomPadding = arrowHeight;
				break;
			case Right_Down:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = 0;
				bottomPadding = arrowHeight;
				break;
			case Right_Up:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = arrowHeight;
				bottomPadding = 0;
				break;
			case Center_Up:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = arrowHeight;
				bottomPadding = 0;
				break;
			case Left_Up:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = arrowHeight;
				bottomPadding = 0;
				break;
			case None:
			case None_Down:
			case None_Center:
			case None_Up:
				background = R.drawable.yl_menu_center_down_bg;
				topPadding = 0;
				bottomPadding = 0;
				break;
			default:
				LogUtils.debug(ListMenuView.class.getSimpleName(),
						"mArrowOrientation is not a usefull value");
				break;
			}

			// Setting a background drawable can apply that drawable's own padding, so setPadding
			// comes after it to keep the arrow-based values.
			setBackgroundDrawable(resources.getDrawable(background));
			setPadding(paddingLeft, topPadding, paddingRight, bottomPadding);
		}
	}

	private MenuHelper.ArrowOrientation arrowOrientation;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A disabled row also reports false from MenuAdapter.isEnabled, but this check still stops
		// a disabled item from being invoked here.
		MenuItemImpl menuItem = (MenuItemImpl) getAdapter().getItem(position);

		if (menuItem == null || !menuItem.isEnabled()) {
			LogUtils.debug(ListMenuView.class.getSimpleName(),
					"ListMenuView.onItemClick() return because menuItem is null or is disabled");
			return;
		}

		invokeMenuItem(menuItem);
	}

	
	private int arrowHeight = 0;
	private float maxVisibleItems = 0.0f;
	/**
	 * Adapter over the menu items. It supplies the rows and measures them for getPreferredSize.
	 */
	private class MenuAdapter extends BaseAdapter {
		private final ViewGroup.LayoutParams defaultLayoutParams;
		ArrayList<MenuItemImpl> items = null;

		@Override
		public Object getItem(int position) {
			return getMenuItem(position);
		}

		public MenuAdapter(ArrayList<MenuItemImpl> a) {
			defaultLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			items = a;

		}

		public void setItems(ArrayList<MenuItemImpl> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public boolean isEnabled(int position) {
			return getMenuItem(position).isEnabled();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public MenuItemImpl getMenuItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Measures each row with no limits, reusing one row view as a convert view, as ListView
		 * recycling does, and dropping it when the view type changes. Returns 0 for an empty list.
		 */
		public int measureMaxWidth() {
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			
			int itemCount = getCount();
			
			int itemType = 0; // previous view type
			View itemView = null;

			int itemWidth = 0;
			int maxWidth = 0;

			for (int i = 0; i < itemCount; i++) {
				int currItemType = getItemViewType(i);

				if (currItemType != itemType) { // clear convert view when view
												// type changes
					itemType = currItemType;
					itemView = null;
				}

				itemView = getView(i, itemView, null); // call adapter

				// A row inflated without a parent has no layout params, so default ones are set
				// before measuring.
				if (itemView.getLayoutParams() == null) {
					itemView.setLayoutParams(defaultLayoutParams);
				}

				itemView.measure(widthSpec, heightSpec);

				itemWidth = itemView.getMeasuredWidth();
				maxWidth = Math.max(maxWidth, itemWidth);
			}

			return maxWidth;
		}

		/**
		 * Measures only row 0 at the exact width given, so a title that wraps at that width is
		 * counted. The list must not be empty, because items.get(0) would throw.
		 */
		public int measureHeight(int width) {
			int widthSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);

			View itemView = getView(0, null, null); // call adapter

			itemView.measure(widthSpec, heightSpec);

			int itemHeight = itemView.getMeasuredHeight();

			return itemHeight;
		}

		/**
		 * The icon shows only when showIcon is set and the item has an icon. The flag image marks
		 * an item that has a submenu, and the row's enabled state follows the item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItemImpl menuItem = getMenuItem(position);
			if (menuItem == null) {
				LogUtils.debug(ListMenuView.class.getSimpleName(),
						"MenuAdapter.getView return null, because menuItem is null");
				return null;
			}

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.common_list_menu_item_layout, null);
			}

			ImageView iconImageView = (ImageView) convertView
					.findViewById(R.id.icon);
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.title);
			ImageView flagImageView = (ImageView) convertView
					.findViewById(R.id.flag);
			if (showIcon) {
				Drawable icon = menuItem.getIcon();
				iconImageView.setImageDrawable(icon);
				if (icon != null) {
					iconImageView.setVisibility(View.VISIBLE);
				} else {
					iconImageView.setVisibility(View.GONE);
				}
			} else {
				iconImageView.setVisibility(View.GONE);
			}

			titleTextView.setText(menuItem.getTitle());
			convertView.setEnabled(menuItem.isEnabled());
			if (menuItem.hasSubMenu()) {
				flagImageView.setVisibility(View.VISIBLE);
			} else {
				flagImageView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}
	/**
	 * Returns item.invoke()'s result whether or not a dialog opens. The submenu list is kept in a
	 * field for the dialog's listeners, so a later call replaces the list that an open dialog's
	 * listeners index into.
	 */
	public boolean invokeMenuItem(final MenuItemImpl item) {
		boolean invoke = item.invoke();
		if (onMenuItemClickListener != null) {
			onMenuItemClickListener.onMenuItemClick(item, null);
		}

		if (subMenuEnabled && item.hasSubMenu()) {
			CharSequence tempTitle = item.getTitle();
			subMenuItems = VisibleMenuItems
					.getVisibleItems((SubMenuBuilder) item.getSubMenu());
			if (subMenuItems == null || subMenuItems.isEmpty()) {
				LogUtils.debug(ListMenuView.class.getSimpleName(),
						"get sub menu visible item return null");
				return invoke;
			}

			final int count = subMenuItems.size();
			final ArrayList<CharSequence> menuOptions = new ArrayList<CharSequence>();
			CharSequence title = tempTitle;
			MenuItemImpl tempItem = null;
			boolean tempItemCheckable = false;
			// checkedIndex ends at the last checked item that is checkable; the single-choice
			// dialog opens with that row selected.
			for (int i = 0; i < count; i++) {
				tempItem = subMenuItems.get(i);
				menuOptions.add(tempItem.getTitle());

				if (tempItem.isCheckable()) {
					tempItemCheckable = true;
					if (tempItem.isChecked()) {
						checkedIndex = i;
					}
				}
			}

			// If even one submenu item is checkable, the whole dialog becomes a single-choice
			// list.
			int layoutId = tempItemCheckable ? R.layout.select_dialog_singlechoice
					: R.layout.select_dialog_item;
			// Rows for disabled submenu items are drawn disabled and cannot be picked.
			ListAdapter adapter = new ArrayAdapter<CharSequence>(context,
					layoutId, 0, menuOptions) {
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					v.setEnabled(isEnabled(position));
					return v;
				}

				@Override
				public boolean isEnabled(int position) {
					return subMenuItems.get(position).isEnabled();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(title);
			DialogInterface.OnClickListener listener;
			// In single-choice mode a tap invokes the item at once and records its index. The
			// listener hears about it only when OK is pressed, and then gets the last tapped or
			// first-checked item. Cancel reports nothing, even for items a tap has already
			// invoked.
			if (tempItemCheckable) {
				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MenuItemImpl menuItem = subMenuItems.get(which);
						menuItem.invoke();
						checkedIndex = which;
					}
				};
				builder.setSingleChoiceItems(adapter,
						checkedIndex, listener);
				builder.setPositiveButton(R.string.button_ok_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Covers checkedIndex still being -1, when nothing was checked or
								// tapped.
								if (checkedIndex < 0
										|| checkedIndex >= subMenuItems.size()) {
									return;
								}
								MenuItemImpl menuItem = subMenuItems
										.get(checkedIndex);
								if (onMenuItemClickListener != null) {
									onMenuItemClickListener
											.onMenuItemClick(item, menuItem);
								}
							}
						});
				builder.setNegativeButton(R.string.button_cancel_text, null);
			} else {
				// In plain-list mode a tap invokes the item and reports it at once.
				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MenuItemImpl menuItem = subMenuItems.get(which);
						menuItem.invoke();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(item,
									menuItem);
						}
					}
				};
				builder.setAdapter(adapter, listener);
			}
			if (showIcon) {
				builder.setIcon(item.getIcon());
			}
			// The dismiss listener clears the field, so dismissSubMenu has nothing to act on once
			// the dialog is gone.
			dialog = builder.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					ListMenuView.this.dialog = null;
				}
			});
		}

		return invoke;
	}
	public void dismissSubMenu() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	

	@Override
	protected void onDetachedFromWindow() {
		setChildrenDrawingCacheEnabled(false);
		super.onDetachedFromWindow();
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	/**
	 * When off, an item with a submenu is only invoked and reported; no submenu dialog opens.
	 */
	public void setSubMenuEnabled(boolean subMenuEnabled) {
		this.subMenuEnabled = subMenuEnabled;
	}
}
