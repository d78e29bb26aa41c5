/*
 * Turns ListView into a list whose adapter it builds itself, with every data decision delegated to
 * an ItemEventListener: the row count comes from rows, while data, ids, enabled state, row binding
 * and the views for disabled rows come from the listener's hooks. Enabled rows are inflated from
 * itemLayoutId, and their child views, found by itemViewIds, are cached in an ItemHolder kept as
 * the view tag. Disabled rows become group separators, and an optional pinned section header
 * driven by a SectionIndexer is measured, laid out and drawn by the list itself as it scrolls. The
 * layout id, view ids and listener should be set before setRows or updateAdapter builds the
 * adapter. Multi-choice modal mode adds an action-mode callback that keeps the title and a
 * select-all toggle in step with the checked count.
 */
package com.ralrimex.android.view.list;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.internal.app.ActionBarImpl;
import com.android.internal.widget.ActionBarContextView;
import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.view.ListGroupLableLayout;
import com.ralrimex.android.view.TextImage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ListView核心封装包括查询部份的数据由ItemEventListener负责，同时在getView中会优先考虑ConvertView的生成
 * @see AbsBaseListView
 * 
 */
public class BaseListView extends AbsBaseListView {

	/**
	 * Rebuilt on each updateAdapter call; it also acts as the scroll listener and pinned-header
	 * source when sections are on.
	 */
	private SectionedListAdapter sectionAdapter;

	/**
	 * Layout inflated for every enabled row; it must be set before the first row is created.
	 */
	private int itemLayoutId;

	public boolean selectionEnabled = false;

	private int selectionMode = CHOICE_MODE_NONE;

	/**
	 * Row count for the adapter; a value of zero or below builds an empty adapter.
	 */
	protected int rows = -1;

	/**
	 * Index of the last clicked or context-menu row, or -1 for none; updateAdapter moves it onto
	 * an enabled row.
	 */
	protected int selectedPosition = -1;

	/**
	 * Never null: setEventListener swaps a null argument for this no-op default.
	 */
	private ItemEventListener eventListener = new ItemEventListener();

	private boolean sectionEnabled = false;

	/**
	 * Set by updatePinnedHeader and read in dispatchDraw to decide whether the header is painted
	 * over the rows.
	 */
	private boolean pinnedHeaderVisible = false;

	private View pinnedHeader;

	private int pinnedHeaderWidth;

	private int pinnedHeaderHeight;

	// 1: 分组头使用ListGroupLableLayout，其他值: 使用TextView
	private int layoutStyle = 0;

	/**
	 * Supplies section titles and positions; while it is null the adapter falls back to one
	 * section plus the last row.
	 */
	private SectionIndexer sectionIndexer;

	/**
	 * Ids looked up in each new row and stored in ItemHolder.views by index, so at most 20 are
	 * allowed.
	 */
	private int[] itemViewIds;

	private View[] extraViews;

	private BaseListActionModeCloseButtonCallBack closeButtonCallBack;
	private BaseListActionModeExtraCallBack extraCallBack;

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			// Reads the listItemView layout and rows count from XML, so a list can be configured
			// without calling setRows.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListView, defStyle, 0);

			itemLayoutId = a.getResourceId(R.styleable.ListView_listItemView, 0);
			rows = a.getInteger(R.styleable.ListView_rows, 0);

			a.recycle();
			initialize();
		} catch (NullPointerException e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Uses none of the XML attributes read by the three-argument constructor; itemLayoutId and
	 * rows must be set in code.
	 */
	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public BaseListView(Context context) {
		this(context, null);
	}

	public boolean isDefaultStyle() {
		return layoutStyle == 0;
	}

	public final boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	/** 通过反射设置ListView.mDrawDividerBelowItems **/
	private void setDividerBelowItems(boolean value) {
		// Writes a private framework field by reflection; any failure is swallowed silently, so
		// where the field is absent the call does nothing.
		try {
			Class listViewClass = Class.forName("android.widget.ListView");
			Field mDrawDividerBelowItems = listViewClass.getDeclaredField("mDrawDividerBelowItems");
			mDrawDividerBelowItems.setAccessible(true);
			mDrawDividerBelowItems.set(this, value);
		} catch (Exception e) {
		}
	}

	private void initialize() {
		// Only the exact string "false" turns off the divider below items; null or any other value
		// leaves it on.
		Object disableItemNeedDivider = ThemeResources.queryThemeService("listview_disable_item_need_divider", "string");
		if ("false".equals(disableItemNeedDivider))
			setDividerBelowItems(false);
		else
			setDividerBelowItems(true);
        setBackgroundColor(getContext().getResources().getColor(R.color.listview_background_color));

    	setSelector(R.drawable.list_selector_background);
		// Clicks are routed through handleItemClick so subclasses can override the whole click
		// sequence in one place.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(parent, view, position, id);
            }
		});

		setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				int position = info.position;
				// Records the long-pressed row before the listener builds the menu, so menu
				// handlers can read getSelectedPosition.
				selectedPosition = position;
				eventListener.onCreateItemContextMenu(menu, view, menuInfo);
			}
		});
	}

	public final void setItemLayoutId(int itemLayoutId) {
		this.itemLayoutId = itemLayoutId;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public final void setItemViewIds(int[] itemViewIds) {
		this.itemViewIds = itemViewIds;
	}

	public final int[] getItemViewIds() {
		return itemViewIds;
	}

	public final View[] getExtraViews() {
		return this.extraViews;
	}

	/**
	 * Rebuilds the adapter with the new count; when sections are enabled it also inflates a fresh
	 * pinned header and registers the adapter for scroll callbacks.
	 */
	public final void setRows(int rows) {
		this.rows = rows;
		updateAdapter();
		if (sectionEnabled) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			setPinnedHeader(mLayoutInflater.inflate(R.layout.base_list_section, BaseListView.this, false));
			setOnScrollListener(sectionAdapter);
		}
	}

	/**
	 * Searches from position forward (next) or backward for a row the adapter reports enabled,
	 * returning -1 when none exists; for example, with rows 0–4 where only row 3 is enabled, a
	 * forward search from 1 gives 3 and a backward search from 2 gives -1.
	 */
	private int findNearestEnabled(int position, boolean next) {
		int target = -1;
		ListAdapter adapter = sectionAdapter;
		if (adapter != null) {
			final int itemCount = adapter.getCount();
			if (next) {
				// A negative start is clamped to 0 so the forward scan still begins inside the
				// list.
				int i = Math.max(0, position);
				while (i < itemCount && !adapter.isEnabled(i)) {
					i += 1;
				}
				target = i;
			} else {
				int i = Math.min(position, itemCount - 1);
				while (i >= 0 && !adapter.isEnabled(i)) {
					i -= 1;
				}
				target = i;
			}
			// A scan that ran off either end found nothing, so it reports -1 instead of an
			// out-of-range index.
			if (target < 0 || target >= itemCount) {
				target = -1;
			}
		}
		return target;
	}

	/**
	 * 把Adapter同View绑定
	 */
	public void updateAdapter() {
		if (isAdapterUpdatable()) {
			// Both branches create a fresh adapter, so rows from the old one are rebuilt from the
			// listener on the next layout.
			if (rows > 0) {
				sectionAdapter = new SectionedListAdapter(context, rows);
			} else {
				sectionAdapter = new SectionedListAdapter(context, 0);
			}

			// Runs after sectionAdapter is replaced, so findNearestEnabled checks enabled state
			// against the new adapter.
			int position = getSelectedPosition();
			// 将选中位置调整到最近的可用Item
			if (rows > 0 && position > -1) {
				position = findNearestEnabled(position, true);
				setSelectedPosition(position);
			}

			// setAdapter comes after the selection is adjusted, and onAdapterUpdated after both,
			// so subclass hooks see the final adapter and selection.
			setAdapter(sectionAdapter);
			onAdapterUpdated();
		}
	}

	/**
	 * Subclasses return false to keep updateAdapter and setRows from replacing the current
	 * adapter.
	 */
	protected boolean isAdapterUpdatable() {
		return true;
	}

	protected void onAdapterUpdated() {
	}

	/** 子类可以override，如果需要做自己的Item Click处理 **/
	public void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener hooks are called in this order, and selectedPosition is updated after
		// onItemSelected returns, so that hook still sees the previous selection.
		eventListener.onItemClicked(parent, view, position, id);
		eventListener.onItemSelected(parent, view, position, id);
		selectedPosition = position;
		eventListener.onItemLongClicked(parent, view, position, id);
	}

	/**
	 * Only rows built after this call use the new listener; call updateAdapter or setRows to
	 * rebuild existing ones.
	 */
	public void setEventListener(ItemEventListener listener) {
		this.eventListener = listener;
		if (this.eventListener == null) {
			this.eventListener = new ItemEventListener();
		}
	}

	/**
	 * Valid only for views made by createItemView; group rows carry no ItemHolder, so the cast
	 * yields null or fails for them.
	 */
	public final ItemHolder getViewHolder(View view) {
		return (ItemHolder) view.getTag();
	}

	/**
	 * You can override this method to do sth additional job<br>
	 */
	protected void onItemViewReused() {
	}

	/**
	 * 列表项视图缓存，views[]按setItemViewIds的顺序保存，命名字段由子类使用
	 */
	public static class ItemHolder {
		/**
		 * Filled by createItemView; slots without a matching id stay null.
		 */
		public View[] views = new View[20];
		public View view0, view1, view2, view3, view4, view5, view6, view7, view8, view9;
		public View view10, view11, view12, view13, view14, view15, view16, view17, view18, view19;
		// 0号、1号、2号视图的别名
		public View firstView, container, rootView;
		public View secondView, flagView, flagImage;
		public View thirdView;
		// 子类在绑定时创建并缓存的视图
		public View customView, contentView, itemView, deleteView;
	}

	/**
	 * Used as the section objects of the indexer when layoutStyle is 1, giving each pinned header
	 * a title and a subtitle.
	 */
	public static class SectionInfo {
		public String title = new String("");
		public String subtitle = new String("");
	}

	private static final class HeaderViewHolder {
		public TextView headerText;
		public ColorStateList headerTextColors;
		public ListGroupLableLayout headerLayout;
		public ColorStateList layoutColorStart;
		public ColorStateList layoutColorEnd;
	}

	/**
	 * Counts, ids and enabled flags all come from eventListener, so the adapter holds no row data
	 * of its own.
	 */
	public class SectionedListAdapter extends BaseAdapter implements OnScrollListener, SectionIndexer,
			PinnedHeaderAdapter {
		private LayoutInflater inflater = null;
		private int itemCount;
		/**
		 * Tag values that mark which kind of row a recycled view was built for; getView compares
		 * them before it reuses convertView.
		 */
		private String disabledTag = new String("NA");
		private String enabledTag = new String("A");
		private int disabledTagKey = R.integer.view_not_avail_key;
		private int enabledTagKey = R.integer.view_avail_key;

		/**
		 * Loaded when each adapter is created.
		 */
		Drawable groupBackground = resources.getDrawable(R.drawable.common_background_list_group_angle);

		public SectionedListAdapter(Context context, int itemCount) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.setItemCount(itemCount);
		}

		public void setItemCount(int itemCount) {
			this.itemCount = itemCount;
		}

		@Override
		public int getCount() {
			// Equals the rows value passed in, not a count of the listener's data, so the listener
			// must answer for every index below it.
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return eventListener.getItemData(position);
		}

		@Override
		public long getItemId(int position) {
			return eventListener.getItemIdAt(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled per row, which is what lets disabled
			// rows act as non-clickable separators.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return eventListener.isItemEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Enabled rows reuse convertView only if it carries the enabled tag and not the
			// disabled tag; every other recycled view is replaced by a newly inflated row.
			View result = null;
			if (isEnabled(position)) {
				String disabledTagValue = null;
				String enabledTagValue = null;
				if (convertView != null) {
					disabledTagValue = (String) convertView.getTag(disabledTagKey);
					enabledTagValue = (String) convertView.getTag(enabledTagKey);
					// A recycled separator must not be bound as a normal row, so a fresh item view
					// is built instead.
					if (disabledTagValue != null && disabledTagValue.equals(disabledTag)) {
						result = createItemView();
					} else if (enabledTagValue == null || !enabledTagValue.equals(enabledTag)) {
						result = createItemView();
					} else {
						onItemViewReused();
						result = convertView;
					}
				} else {
					result = createItemView();
				}
				// If binding a recycled view throws, the row is rebuilt from a fresh inflate and
				// bound once more; a second failure propagates to the caller.
				try {
					eventListener.bindItemView(position, result, parent);
				} catch (Exception e) {
					// the reused convertView may not match this item, so bind a new one
					result = createItemView();
					eventListener.bindItemView(position, result, parent);
				}
			} else {
				String tag = null;
				// A recycled separator is reused only if it carries the disabled tag; otherwise a
				// new group view is inflated below.
				if (convertView != null) {
					tag = (String) convertView.getTag(disabledTagKey);
					if (tag != null && tag.equals(disabledTag)) {
						// With the grouped label layout the whole recycled view goes to the
						// listener, and its return value, including null, is used directly.
						if (layoutStyle == 1) {
							return eventListener.getDisabledItemView(position, convertView, parent);
						} else {
							// The default style hands the listener only the inner separator text
							// view; a null or unchanged result keeps the recycled outer view.
							View container = convertView.findViewById(R.id.list_separator_text_view);
							if (container == null) {
								return eventListener.getDisabledItemView(position, convertView, parent);
							}
							
							View userView = eventListener.getDisabledItemView(position, container, parent);
							if (userView == null) {
								// user has exactly set the userView to null!
								convertView.setTag(disabledTagKey, tag);
								return convertView;
							} else if (userView == container) {
								// user has not set the userView!
								convertView.setTag(disabledTagKey, tag);
								return convertView;
							} else {
								// use the userView
								LogUtils.debug("BaseListView", "onCreateDisableItemView userView != defaultView too");
								userView.setTag(disabledTagKey, tag);
								return userView;
							}
						}
					}
				}

				// Style 1 gives the listener the whole group layout, while the default style gives
				// only its inner separator text view as the view to fill.
				View groupView = null;
				View defaultView = null;
				if (layoutStyle == 1) {
					groupView = LayoutInflater.from(context).inflate(R.layout.common_layout_list_group1, null);
					defaultView = groupView;
				} else {
					groupView = LayoutInflater.from(context).inflate(R.layout.common_layout_list_group2, null);
					defaultView = groupView.findViewById(R.id.list_separator_text_view);
				}
				// Returning null or the supplied view keeps the inflated group; any other view
				// replaces it and is tagged so that it can be recycled later.
				View userView = eventListener.getDisabledItemView(position, defaultView, parent);
				if (userView == null) {
					if (groupView != null) {
						groupView.setTag(disabledTagKey, disabledTag);
					}
					result = groupView;
				} else if (userView == defaultView) {
					// user returned the default view
					if (groupView != null) {
						groupView.setTag(disabledTagKey, disabledTag);
					}
					result = groupView;
				} else {
					LogUtils.debug("BaseListView", "onCreateDisableItemView userView != defaultView");
					if (userView != null) {
						userView.setTag(disabledTagKey, disabledTag);
					}
					result = userView;
				}
			}
			return result;
		}

		/**
		 * Inflates itemLayoutId with no parent, caches looked-up child views in a new ItemHolder
		 * and tags the view as an enabled row so getView can recycle it.
		 */
		private View createItemView() {
			ItemHolder holder = new ItemHolder();
			View view = inflater.inflate(itemLayoutId, null);

			int itemViewCount = 0;
			// More than 20 ids would index past ItemHolder.views, so the id array is limited to 20
			// entries.
			int[] itemViewIds = getItemViewIds();
			if (itemViewIds != null) {
				itemViewCount = itemViewIds.length;
				for (int index = 0; index < itemViewCount; index++) {
					holder.views[index] = view.findViewById(itemViewIds[index]);
				}
				// Clears the unused slots after the found views, so indices past the last id are
				// always null.
				for (; itemViewCount < 20; itemViewCount++) {
					holder.views[itemViewCount] = null;
				}
			}

			int extraViewCount = 0;
			// When extra views are set they are written into the same slots from index 0,
			// replacing views found by id at those indices.
			View[] extraViews = getExtraViews();
			if (extraViews != null) {
				extraViewCount = extraViews.length;
				for (int index = 0; index < extraViewCount; index++) {
					holder.views[index] = extraViews[index];
				}
				for (; extraViewCount < 20; extraViewCount++) {
					holder.views[extraViewCount] = null;
				}
			}

			// Copies the array into the named fields so subclasses can use either form.
			holder.view0 = holder.views[0];
			holder.view1 = holder.views[1];
			holder.view2 = holder.views[2];
			holder.view3 = holder.views[3];
			holder.view4 = holder.views[4];
			holder.view5 = holder.views[5];
			holder.view6 = holder.views[6];
			holder.view7 = holder.views[7];
			holder.view8 = holder.views[8];
			holder.view9 = holder.views[9];
			holder.view10 = holder.views[10];
			holder.view11 = holder.views[11];
			holder.view12 = holder.views[12];
			holder.view13 = holder.views[13];
			holder.view14 = holder.views[14];
			holder.view15 = holder.views[15];
			holder.view16 = holder.views[16];
			holder.view17 = holder.views[17];
			holder.view18 = holder.views[18];
			holder.view19 = holder.views[19];
			// Index 0 and index 1 each get three alias names, and index 2 one.
			holder.firstView = holder.container = holder.rootView = holder.views[0];
			holder.secondView = holder.flagView = holder.flagImage = holder.views[1];
			holder.thirdView = holder.views[2];

			// The holder goes in the plain tag and the enabled marker under its own key, so both
			// survive together on a recycled view.
			view.setTag(holder);
			view.setTag(enabledTagKey, enabledTag);
			return view;
		}

		// -------------------------------- Sectioning Features --------------------------

		/**
		 * 返回的值决定该index的组名如何显示
		 */
		@Override
		public int getPinnedHeaderState(int position) {
			// Without an indexer no header is shown, so the section fallbacks below never drive
			// the header.
			if (sectionIndexer == null) {
				return PINNED_HEADER_GONE;
			}

			int adapterPosition = toAdapterPosition(position);
			if (adapterPosition < 0) {
				return PINNED_HEADER_GONE;
			}

			// When the first visible row is the last row of its section, the next header is about
			// to reach the top, so the current one is pushed up.
			int section = getSectionForPosition(adapterPosition);
			int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1 && adapterPosition == nextSectionPosition - 1) {
				return PINNED_HEADER_PUSHED_UP;
			}

			return PINNED_HEADER_VISIBLE;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// Child views and their original text colors are looked up once and cached on the
			// header tag, then reused on every scroll.
			HeaderViewHolder viewHolder = (HeaderViewHolder) header.getTag();
			if (viewHolder == null) {
				viewHolder = new HeaderViewHolder();
				viewHolder.headerText = (TextView) header.findViewById(R.id.header_text);
				viewHolder.headerLayout = (ListGroupLableLayout) header.findViewById(R.id.header_layout);

				viewHolder.headerTextColors = viewHolder.headerText.getTextColors();
				viewHolder.layoutColorStart = viewHolder.headerLayout.getTitleTextColors();
				viewHolder.layoutColorEnd = viewHolder.headerLayout.getSubtitleTextColors();

				header.setTag(viewHolder);
			}

			// The section objects must be SectionInfo when layoutStyle is 1 and String otherwise,
			// or the casts below throw.
			int section = getSectionForPosition(toAdapterPosition(position));
			if (layoutStyle == 1) {
				// Colors are reset to the values cached on first use, so the header keeps its
				// original look on every update.
				SectionInfo sect = (SectionInfo) sectionIndexer.getSections()[section];
				String title = sect.title;
				String subtitle = sect.subtitle;
				viewHolder.headerLayout.setTitle(title);
				viewHolder.headerLayout.setSubtitle(subtitle);
				viewHolder.headerLayout.setTitleTextColors(viewHolder.layoutColorStart);
				viewHolder.headerLayout.setSubtitleTextColors(viewHolder.layoutColorEnd);
			} else {
				String title = (String) sectionIndexer.getSections()[section];
				viewHolder.headerText.setText(title);
				viewHolder.headerText.setTextColor(viewHolder.headerTextColors);
			}
		}

		@Override
		public Object[] getSections() {
			// The fallback is a single blank section, so fast-scroll code always receives a
			// non-empty array.
			if (sectionIndexer == null) {
				return new String[] { " " };
			} else {
				return sectionIndexer.getSections();
			}
		}

		@Override
		public int getPositionForSection(int section) {
			if (sectionIndexer == null) {
				// Without an indexer, section 0 starts at row 0 and every later section maps to
				// the last row; for a count of 10, section 1 gives 9.
				return section == 0 ? 0 : getCount() - 1;
			}
			return sectionIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			if (sectionIndexer == null) {
				// The matching fallback puts only the last row in section 1; for a count of 10,
				// row 9 gives 1 and rows 0–8 give 0.
				return position == getCount() - 1 ? 1 : 0;
			}
			return sectionIndexer.getSectionForPosition(position);
		}

		/**
		 * Identity mapping: list and adapter positions are the same here, as no header rows are
		 * offset.
		 */
		private int toAdapterPosition(int position) {
			return position;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// pinned header
			if (sectionEnabled && view != null) {
				((BaseListView) view).updatePinnedHeader(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Default listener: every row is enabled, data and id are the position itself, and binding and
	 * events do nothing; subclasses override only the hooks they need.
	 */
	public static class ItemEventListener {
		protected Object getItemData(int position) {
			// The position is autoboxed, so getItem returns an Integer until overridden.
			return position;
		}

		/**
		 * @return long Item id
		 */
		protected long getItemIdAt(int position) {
			return position;
		}

		protected boolean isItemEnabled(int position) {
			return true;
		}

		protected void bindItemView(int position, View rootView, ViewGroup parent) {
		}

		/**
		 * Returning null tells getView to use the default group view unchanged.
		 */
		protected View getDisabledItemView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
		}

		protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		protected void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
		}

		protected void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		}
	}

	/**
	 * Keeps the action mode title, subtitle and select-all toggle in step with the checked count;
	 * extraCallBack supplies the total, and without it the total is 0.
	 */
	private class MultiChoiceModeCallback implements AbsListView.MultiChoiceModeListener {
		View actionView = null;
		String selectedFormat = BaseListView.this.getContext().getResources().getString(R.string.list_action_mode_selected);
		String totalFormat = BaseListView.this.getContext().getResources().getString(R.string.list_action_mode_total);
		String itemSingular = BaseListView.this.getContext().getResources().getString(R.string.list_action_mode_item);
		String itemsPlural = BaseListView.this.getContext().getResources().getString(R.string.list_action_mode_items);
		
		/**
		 * When checked and total counts differ it asks to select all, otherwise to clear all; it
		 * does nothing without extraCallBack or the toggle view.
		 */
		View.OnClickListener selectAllClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checkedCount = getCheckedItemCount();
				if (extraCallBack != null) {
					int totalCount = extraCallBack.getCount();
					TextImage selectTextImage = null;
					if (actionView != null) {
						selectTextImage = (TextImage)actionView.findViewById(R.id.selectTextImage);
					}
					if (selectTextImage != null) {
						if (checkedCount != totalCount) {	
							extraCallBack.onSelectAllItems();
						} else {
							extraCallBack.onCancelSelectAllItems();
						}
					}

				}
			}
		};


		public MultiChoiceModeCallback() {
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// The close button listener is installed only when a callback is registered; otherwise
			// the framework default stays.
			if (closeButtonCallBack != null) {
				setCloseButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeButtonCallBack.onCloseButtonClicked();
					}
				});
			}
			// Set before the title is built so that the framework field is in place while the mode
			// is active.
			setActionModeNotQuit(true);
			int checkedCount = getCheckedItemCount();
			StringBuffer selectTitle = new StringBuffer();
			
			// The title is the count followed by the singular or plural word and the selected
			// label, so 3 checked items use the plural word.
			selectTitle.append(checkedCount);
			if (checkedCount > 1) {
				selectTitle.append(itemsPlural);
			} else {
				selectTitle.append(itemSingular);
			}
			selectTitle.append(selectedFormat);
			mode.setTitle(selectTitle.toString());
			
			int totalCount = 0;
			if (extraCallBack != null) {
				totalCount = extraCallBack.getCount();
			}
			MenuItem selectMenuItem = menu.add(getResources().getString(R.string.select_all));
			selectMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			actionView = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_select_unselect_menu_item_layout, null);
			TextImage selectTextImage = (TextImage)actionView.findViewById(R.id.selectTextImage);
			selectTextImage.setOnClickListener(selectAllClickListener);
			actionView.setOnClickListener(selectAllClickListener);
			// When every item is already checked the toggle shows cancel-all; with no
			// extraCallBack the total is 0, so it also shows cancel-all whenever nothing is
			// checked.
			if (checkedCount != totalCount) {
				selectTextImage.setDrawable(getResources().getDrawable(R.drawable.actionbar_ic_select_all), 2);
				selectTextImage.setText(getResources().getString(R.string.select_all));
			} else {
				selectTextImage.setDrawable(getResources().getDrawable(R.drawable.actionbar_ic_cancel_all), 2);
				selectTextImage.setText(getResources().getString(R.string.unSelect_all));
			}
			selectMenuItem.setActionView(actionView);

			StringBuffer totalTitle = new StringBuffer();
			totalTitle.append(totalFormat);
			totalTitle.append(totalCount);
			// Only totals above 1 take the plural word, so a total of 0 uses the singular one.
			if (totalCount > 1) {
				totalTitle.append(itemsPlural);
			} else {
				totalTitle.append(itemSingular);
			}
			mode.setSubtitle(totalTitle.toString());
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Dropping the view makes selectAllClickListener and onItemCheckedStateChanged skip
			// the toggle once the mode has ended.
			actionView = null;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			// Runs on every check change and rebuilds the title and toggle from the current counts
			// instead of tracking them step by step.
			int checkedCount = getCheckedItemCount();
			StringBuffer selectTitle = new StringBuffer();
			selectTitle.append(selectedFormat);
			selectTitle.append(checkedCount);
			if (checkedCount > 1) {
				selectTitle.append(itemsPlural);
			} else {
				selectTitle.append(itemSingular);
			}
			mode.setTitle(selectTitle.toString());
			int totalCount = 0;
			if (extraCallBack != null) {
				totalCount = extraCallBack.getCount();
			}
			TextImage selectTextImage = null;
			if (actionView != null) {
				selectTextImage = (TextImage)actionView.findViewById(R.id.selectTextImage);
			}
			if (selectTextImage != null) {
				if (checkedCount != totalCount) {	
					selectTextImage.setDrawable(getResources().getDrawable(R.drawable.actionbar_ic_select_all), 2);
					selectTextImage.setText(getResources().getString(R.string.select_all));
				} else {
					selectTextImage.setDrawable(getResources().getDrawable(R.drawable.actionbar_ic_cancel_all), 2);
					selectTextImage.setText(getResources().getString(R.string.unSelect_all));
				}
			}
		}
	}

	@Override
	public void setChoiceMode(int choiceMode) {
		super.setChoiceMode(choiceMode);
		// Only multi-choice modal mode gets the callback; other modes keep whatever listener is
		// already set.
		if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
			setMultiChoiceModeListener(new MultiChoiceModeCallback());
		}
	}

	/** reflection to AbsListView.mActionModeNotQuit */
	private void setActionModeNotQuit(boolean flag) {
		// Writes a private AbsListView field by reflection; failures only print a stack trace and
		// leave the mode unchanged.
		try {
			Class listViewClass = Class.forName("android.widget.AbsListView");
			Field mActionModeNotQuit = listViewClass.getDeclaredField("mActionModeNotQuit");
			mActionModeNotQuit.setAccessible(true);
			mActionModeNotQuit.setBoolean(this, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setCloseButtonClickListener(OnClickListener listener) {
		// Works only when the list was created with an Activity context whose action bar exists;
		// otherwise it returns without changes.
		if (context != null && context instanceof Activity) {
			ActionBar activityActionBar = ((Activity)context).getActionBar();
			ActionBarImpl actionBarImpl = null;
	        if (activityActionBar != null) {
	        	actionBarImpl = (ActionBarImpl)activityActionBar;
	        } else {
	        	return;
	        }
			ActionBarContextView mContextView = null;
			// Reads the action bar's private context view by reflection; on failure the field
			// stays null and the next step is skipped.
			try {
				Class mActionBarImplClass = actionBarImpl.getClass();
				Field mContextViewField = mActionBarImplClass.getDeclaredField("mContextView");
				mContextViewField.setAccessible(true);
				mContextView = (ActionBarContextView)mContextViewField.get(actionBarImpl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Calls a private method on the context view to replace its close button listener;
			// exceptions are printed and ignored.
			if (mContextView != null) {
				try {
					Class mContextViewClass = mContextView.getClass();
					Method resetCloseButtonOnClickListener = mContextViewClass.getDeclaredMethod("resetCloseButtonOnClickListener", 
							View.OnClickListener.class);
					resetCloseButtonOnClickListener.setAccessible(true);
					resetCloseButtonOnClickListener.invoke(mContextView, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Supplies the total item count and handles the select-all toggle during multi-choice mode.
	 */
	public static interface BaseListActionModeExtraCallBack {
		public int getCount();
		public void onCancelSelectAllItems();
		public void onSelectAllItems();
	}
	
	public static interface BaseListActionModeCloseButtonCallBack {
		public void onCloseButtonClicked();
	}

	/**
	 * Contract between the list and its pinned-header source: the state decides whether the header
	 * is shown and moved, and configurePinnedHeader fills it for a position.
	 */
	public static interface PinnedHeaderAdapter {
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 
		 * <b>Section头或列表Group头显示动画状态</b><br>
		 * 
		 * @param position
		 *            int 列表项位置
		 * @return int 状态值如下<br>
		 *         PINNED_HEADER_GONE 隐藏Section头、列表Group头<br>
		 *         PINNED_HEADER_VISIBLE 显示Section头、列表Group头<br>
		 *         PINNED_HEADER_PUSHED_UP 冲销Section头、列表Group头显示<br>
		 */
		int getPinnedHeaderState(int position);

		/*
		 * 设置Group或Section头显示内容
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * Called on each scroll and after layout; it picks the header state for the first visible row,
	 * then fills and positions the header that dispatchDraw paints.
	 */
	public void updatePinnedHeader(int firstVisibleItem) {
		if (pinnedHeader != null) {

			int adapterPosition = firstVisibleItem;
			// Requires a non-null sectionAdapter, which setRows builds before any pinned header is
			// created.
			switch (sectionAdapter.getPinnedHeaderState(adapterPosition)) {
			case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
				pinnedHeaderVisible = false;
				break;
			}

			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
				sectionAdapter.configurePinnedHeader(pinnedHeader, firstVisibleItem, 0xFF);
				// Moves the header back to the top only if a previous push-up left it offset,
				// which avoids redundant layout passes.
				int top = pinnedHeader.getTop();
				if (top != 0) {
					pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
				}
				pinnedHeaderVisible = true;
				break;
			}

			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
				// The first child is the last row of the current section; as its bottom rises
				// above the header height, the header slides up and fades.
				View firstView = getChildAt(0);
				int bottom = firstView.getBottom();
				int headerHeight = pinnedHeader.getHeight();
				int y;
				int alpha;
				// For example, bottom 30 and header height 50 give y = -20 and alpha 255 * 30 / 50
				// = 153; once bottom reaches 50 the header sits at 0 fully opaque.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = 0xFF * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = 0xFF;
				}
				sectionAdapter.configurePinnedHeader(pinnedHeader, firstVisibleItem, alpha);
				if (pinnedHeader.getTop() != y) {
					pinnedHeader.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
				}
				pinnedHeaderVisible = true;
				break;
			}
			}
		}
	}

	/**
	 * Shows the label layout for style 1 or the plain text view otherwise, and turns off fading
	 * edges so they do not draw over the header.
	 */
	private void setPinnedHeader(View pinnedHeaderView) {
		if (pinnedHeaderView != null) {
			this.pinnedHeader = pinnedHeaderView;
			View textView = this.pinnedHeader.findViewById(R.id.header_text);
			View listGroupLableLayout = this.pinnedHeader.findViewById(R.id.header_layout);
			if (layoutStyle == 1) {
				textView.setVisibility(View.GONE);
				listGroupLableLayout.setVisibility(View.VISIBLE);
			} else {
				listGroupLableLayout.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
			}
			if (this.pinnedHeader != null) {
				setFadingEdgeLength(0);
			}
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The header is not a real child, so the list measures it itself with its own specs and
		// keeps the size for later layout calls.
		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeader.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// After the rows are laid out, the header is reset to the top and then repositioned for
		// the current first visible row.
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows, so the header overlays them.
		if (pinnedHeaderVisible) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}
}
