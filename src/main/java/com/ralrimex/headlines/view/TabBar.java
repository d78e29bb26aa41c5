/*
 * A horizontally scrolling tab bar. Tabs are equal-weight items in a strip, which sits inside a
 * vertical container that can also hold an indicator image below the strip. Clicks on any tab go
 * through one shared listener to handleTabClick, which swaps the selected look, notifies the
 * TabBarListener and scrolls the tab into view; selectTab does the same from code. selectedIndex
 * is state shared by selection, moveBottomBar and the indicator placement in
 * TabContainer.onLayout. The bar's onMeasure sets maxTabWidth before its children are measured,
 * and TabItem.onMeasure uses it to cap each tab's width.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.headlines.R;

import java.util.Map;

public class TabBar extends HorizontalScrollView {

	/**
	 * Equals the -1 that indexOfChild returns for a view that is not a child.
	 */
	static private int NO_SELECTION = -1;

	private LinearLayout tabStrip;
	private LinearLayout container;
	/**
	 * Starts at 0, so the first tab added gets the selected text color from createTabView before
	 * any click.
	 */
	private int selectedIndex = 0;
	private int tabMinWidth;
	/**
	 * Pixel cap on each tab's width; -1 turns the cap off.
	 */
	private int maxTabWidth;

	public interface TabBarListener {
		void onTabSelected(int index);

		void onTabUnselected(int index);

		void onTabReselected(int index);
	};

	public interface IOnItemViewSelectedListener {
		final static int ITEM_VIEW_STATE_SELECTED = 1;
		final static int ITEM_VIEW_STATE_UNSELECTED = 2;

		// viewState: ITEM_VIEW_STATE_UNSELECTED or
		// ITEM_VIEW_STATE_SELECTED
		void onItemViewSelectedStateChange(View view, int viewState);
	}

	private ImageView bottomBar;
	/**
	 * Content views in this map have selection changes reported to their listener instead of
	 * having their text color set.
	 */
	private Map<View, IOnItemViewSelectedListener> itemViewListeners;

	private View.OnClickListener tabClickListener;

	private TabBarListener listener;

	private DisplayMetrics displayMetrics;

	public TabBar(Context context) {
		super(context);

		init(null);
	}

	void init(AttributeSet attrs) {
		displayMetrics = getContext().getResources().getDisplayMetrics();
		// Rounds 320 dp to pixels, e.g. 320 * 1.5 + 0.5 = 480.5, giving 480 at density 1.5.
		maxTabWidth = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics) + 0.5f);

		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);

		// At density 2.0, 22 dp gives 44.5, truncated to 44 pixels.
		int height = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics) + 0.5f);

		// The bar fills the parent's width and is 22dp high.
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height));

		// The constructor shown passes null attributes here, so values come from the theme or the
		// defaults given below.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.Adrian_Custom_TabBar);
		// The default 180 is in pixels, not dp.
		tabMinWidth = a.getDimensionPixelSize(R.styleable.Adrian_Custom_TabBar_itemMinWidth, 180);
		Drawable divider = a.getDrawable(R.styleable.Adrian_Custom_TabBar_itemDivider);
		Drawable bottomBarRes = null;
		boolean hasBottomBar = a.getBoolean(R.styleable.Adrian_Custom_TabBar_hasBottomBar, false);
		// Enabling the bottom bar without its drawable fails right away with an exception.
		if (hasBottomBar) {
			bottomBarRes = a.getDrawable(R.styleable.Adrian_Custom_TabBar_itemBottomBar);
			if (bottomBarRes == null) {
				throw new IllegalStateException("there is a bottombar, please set its drawable attribute");
			}
		}
		a.recycle();

		tabStrip = new LinearLayout(getContext());
		// Together with the weight of 1 each tab gets, this lets wrap-content tabs all take the
		// width of the widest one.
		tabStrip.setMeasureWithLargestChildEnabled(true);
		tabStrip.setDividerDrawable(divider);
		tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

		// The container stacks vertically, so the bottom bar, added after the strip, is placed
		// beneath it.
		container = new TabContainer(getContext());
		container.addView(tabStrip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(container, params);

		if (hasBottomBar && bottomBarRes != null) {
			setBottomBarDrawable(bottomBarRes);
		}

		// One listener is shared by all tabs; addTabView depends on it, so tabs can only be added
		// after init.
		tabClickListener = new TabClickListener();

	}

	/**
	 * Chooses the selected or normal color by comparing index with selectedIndex; addTab passes
	 * the current child count, which is the new tab's position.
	 */
	protected TextView createTabView(CharSequence text, int index) {
		TextView view = new TextView(getContext());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setShadowLayer(2, 0, 2, Color.BLACK);
		if (index == selectedIndex) {
			view.setTextColor(getResources().getColor(
					R.color.contact_detail_info_tab_bar_text_selected_color));
		} else {
			view.setTextColor(getResources().getColor(
					R.color.contact_detail_info_tab_bar_text_normal_color));
		}
		view.setText(text);
		view.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.tab_bar_text_margin));
		view.setLayoutParams(params);
		
		ThemeResources.setTextSizeFromResource(getContext(), view, ThemeResources.textSizeIndex1);

		return view;
	}

	/**
	 * Computes the cap before super.onMeasure so that every TabItem measured in this pass sees it.
	 * With two or more tabs and a bounded width, the cap is half the width for two tabs or 0.4 of
	 * it for three or more, never above 320 dp. For example, width 1000 px, three tabs, density
	 * 2.0: min(400, 640) = 400. Because the minimum is taken against the previous value, the cap
	 * carries over and can only shrink until a pass resets it to -1.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = tabStrip.getChildCount();
		if (childCount > 1
				&& (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY)) {
			// Restores the 320 dp ceiling after an earlier pass turned the cap off.
			if (maxTabWidth <= 0) {
				maxTabWidth = (int) (TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics) + 0.5f);
			}
			if (childCount > 2) {
				maxTabWidth = Math.min((int) (size * 0.4), maxTabWidth);
			} else {
				maxTabWidth = Math.min(size / 2, maxTabWidth);
			}
		} else {
			maxTabWidth = -1;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Creates the indicator view the first time only; later calls just swap its background.
	 */
	public void setBottomBarDrawable(Drawable d) {
		if (bottomBar == null) {
			bottomBar = createBottomBar();
		}
		if (bottomBar != null) {
			bottomBar.setBackground(d);
		}
	}

	/**
	 * Its width is set later in TabContainer.onMeasure to match the first tab.
	 */
	protected ImageView createBottomBar() {
		ImageView imageView = new ImageView(getContext());

		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.leftMargin = 0;
		container.addView(imageView, params);

		return imageView;

	}

	public TabBar addTab(CharSequence text) {
		if (tabStrip != null) {
			TextView view = createTabView(text, tabStrip.getChildCount());
			addTabView(view);
		}

		return this;
	}

	protected TabBar addTabView(View contentView) {
		if (tabStrip != null) {
			TabItem tabItem = new TabItem(getContext());
			tabItem.setOnClickListener(tabClickListener);
			tabItem.setSelected(false);
			tabItem.setGravity(Gravity.CENTER_HORIZONTAL);
			tabItem.addView(contentView);
			tabItem.setMinimumWidth(tabMinWidth);

			// A width of 0 with weight 1 splits the strip's width equally among tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

			tabStrip.addView(tabItem, params);
		}

		return this;
	}

	/**
	 * Clicks change nothing until setTabListener has been called. The old index is reported as
	 * unselected before selectedIndex changes, and the new one as selected after it. The tab is
	 * scrolled into view whether it was reselected or newly chosen.
	 */
	void handleTabClick(View tab) {
		if (listener != null) {
			int id = tabStrip.indexOfChild(tab);
			if (id != NO_SELECTION) {
				TabItem oldTab = (TabItem) tabStrip.getChildAt(selectedIndex);
				if (oldTab == tab) {
					listener.onTabReselected(selectedIndex);
				} else {
					listener.onTabUnselected(selectedIndex);
					deselectItem(oldTab);
					selectItem((TabItem) tab);
					selectedIndex = id;
					listener.onTabSelected(id);
				}

				scrollToTab(id);
			}
		}
	}

	/**
	 * The content view is always the item's first child; without an item listener it must be a
	 * TextView, or the cast fails.
	 */
	void selectItem(TabItem tabView) {
		tabView.setSelected(true);

		View contentView = tabView.getChildAt(0);
		if (!hasItemViewListener(contentView)) {
			((TextView) contentView)
					.setTextColor(getResources()
							.getColor(
									R.color.contact_detail_info_tab_bar_text_selected_color));
		} else {
			IOnItemViewSelectedListener listener = itemViewListeners
					.get(contentView);
			if (listener != null) {
				listener.onItemViewSelectedStateChange(contentView,
						IOnItemViewSelectedListener.ITEM_VIEW_STATE_SELECTED);
			}
		}

	}

	void deselectItem(TabItem tabView) {
		tabView.setSelected(false);

		View contentView = tabView.getChildAt(0);
		if (!hasItemViewListener(contentView)) {
			((TextView) contentView)
					.setTextColor(getResources()
							.getColor(
									R.color.contact_detail_info_tab_bar_text_normal_color));
		} else {
			IOnItemViewSelectedListener listener = itemViewListeners
					.get(contentView);
			if (listener != null) {
				listener.onItemViewSelectedStateChange(contentView,
						IOnItemViewSelectedListener.ITEM_VIEW_STATE_UNSELECTED);
			}
		}
	}

	/**
	 * Indices outside 0 to count - 1 are ignored. Unlike a click, this fires no select or unselect
	 * callbacks. It scrolls by tab width times the distance, e.g. 200 px tabs moving from 1 to 3
	 * scroll 400 px right. moveBottomBar runs before selectedIndex is updated.
	 */
	public void selectTab(int index) {
		if (tabStrip.getChildCount() <= index || index <= NO_SELECTION) {
			return;
		}
		if (index == this.selectedIndex) {
			if (this.listener != null)
				this.listener.onTabReselected(index);

		} else {
			View tab = tabStrip.getChildAt(index);
			smoothScrollBy(tab.getWidth() * (index - selectedIndex),
					0);
			selectItem((TabItem) tab);
			deselectItem((TabItem) tabStrip.getChildAt(selectedIndex));
			moveBottomBar(index, 0);
			selectedIndex = index;
		}
	}

	/**
	 * The offset is index * width plus weight * width, rounded, so weight places the bar between
	 * tabs. Example: width 200, index 2, weight 0.5 gives 100 + 400 = 500, so the bar spans 500 to
	 * 700. It uses the last tab's width for every tab.
	 */
	public void moveBottomBar(int index, float weight) {
		if (bottomBar != null && selectedIndex > NO_SELECTION) {
			int childCount = tabStrip.getChildCount();
			View lastView = tabStrip.getChildAt(childCount - 1);
			int childWidth = lastView.getWidth();
			int offset = 0;
			offset += (int) (weight * childWidth + 0.5f);
			offset += index * childWidth;
			bottomBar.layout(offset, bottomBar.getTop(), offset + childWidth,
					bottomBar.getBottom());
		}
	}

	 public void setTabListener(TabBarListener listener) {
		this.listener = listener;
	}

	boolean hasItemViewListener(View view) {
			return itemViewListeners != null
					&& itemViewListeners.containsKey(view);
		}

	/**
	 * Only scrolls when the strip is wider than the bar. It centers the tab, e.g. left 600, tab
	 * 200, bar 500 gives a scroll x of 450.
	 */
	void scrollToTab(int index) {
		int childCount = tabStrip.getChildCount();
		int stripWidth = tabStrip.getWidth();
		int selfWidth = getWidth();
		if (childCount <= index || stripWidth <= selfWidth)
			return;

		View tab = tabStrip.getChildAt(index);
		smoothScrollTo(
				tab.getLeft()
						- (getWidth() - tab.getWidth()) / 2, 0);
	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View tab) {
			TabBar.this.handleTabClick(tab);
		}
	}

	/**
	 * Vertical holder for the strip and the optional indicator below it.
	 */
	class TabContainer extends LinearLayout {
		
		public TabContainer(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int stripWidth = tabStrip.getMeasuredWidth();
			int stripHeight = tabStrip.getMeasuredHeight();
			int selfWidth = getMeasuredWidth();
			// stretch the tab strip to fill the container
			if (selfWidth > stripWidth) {
				tabStrip.measure(
						MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(stripHeight, MeasureSpec.AT_MOST));
			}
			// The indicator takes the first tab's measured width and keeps its own height.
			if (tabStrip.getChildCount() > 0 && bottomBar != null) {
				int childWidth = tabStrip.getChildAt(0).getMeasuredWidth();
				bottomBar.measure(
						MeasureSpec.makeMeasureSpec(childWidth,
								MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
								bottomBar.getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}

		/**
		 * Each layout puts the indicator back under selectedIndex, so a position set by
		 * moveBottomBar lasts only until the next layout.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			if (bottomBar != null) {
				int childCount = tabStrip.getChildCount();
				if (childCount > 0) {
					int childWidth = tabStrip.getChildAt(childCount - 1)
							.getMeasuredWidth();
					if (selectedIndex > NO_SELECTION) {
						int offset = 0;
						offset += selectedIndex * childWidth;
						bottomBar.layout(offset, bottomBar.getTop(), offset
								+ childWidth, bottomBar.getBottom());
					}
				}
			}
		}
	}

	/**
	 * A tab's frame; its first child is the content view used by selectItem and deselectItem.
	 */
	class TabItem extends LinearLayout {

		public TabItem(Context context) {
			super(context);
			init();
		}

		/**
		 * Measures normally first, then measures again at exactly the cap when the tab came out
		 * wider than maxTabWidth.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int width =  getMeasuredWidth();
			if (maxTabWidth > 0 && width > maxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}
		
		void init(){}
	}
}
