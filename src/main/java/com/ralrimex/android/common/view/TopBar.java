package com.ralrimex.android.common.view;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrimex.android.common.internal.widget.TopBarDropView;
import com.ralrimex.android.view.TabBar;

/**
 * Contract for the title bar at the top of a screen. Which setters matter depends on the
 * TopBarStyle in force; the text-edit setters, for example, apply only in TOP_BAR_TEXT_EDIT_STYLE.
 */
public interface TopBar {
	/**
	 * Callback for TOP_BAR_OK_CANCEL_BUTTON_STYLE. The action argument tells which of the two
	 * buttons was clicked.
	 */
	public interface ButtonStyleClickListener {
		/**
		 * Values passed as the action argument of onClick.
		 */
		public static final int ACTION_OK = 0;
		public static final int ACTION_CANCEL = 1;

		/**
		 * the onlicklistener for topbar when the style is set to be
		 * TopBarStyle.TOP_BAR_OK_CANCEL_BUTTON_STYLE
		 * @param view
		 *            : the view which is clicled
		 * @param action
		 *            : TopBar.ButtonStyleClickListener.ACTION_OK or
		 *            TopBar.ButtonStyleClickListener.ACTION_CANCEL
		 */
		public void onClick(View view, int action);
	}

	/**
	 * Supplies list state for TOP_BAR_BATCH_EDIT_STYLE. The bar reads the checked and total counts
	 * for its status text and calls back for select-all and clear-all.
	 */
	public interface BatchCallBack {
		/**
		 * for batch_edit_style.
		 * return the selected-item count
		 */
		public int getCheckedItemCount();

		/**
		 * for batch_edit_style.
		 * return the items count of the listview
		 */
		public int getTotalItemCount();

		/**
		 * Asks the list to check every item.
		 */
		public void onSelectAllItems();

		/**
		 * Asks the list to uncheck every item.
		 */
		public void onClearAllItems();
	}

	/** topBar的样式总数 */
	public static enum TopBarStyle {
		/** 顶边栏不显示 */
		TOP_BAR_GONE_STYLE,
		/** 普通 */
		TOP_BAR_NOTMAL_STYLE,
		/** 下拉列表 */
		TOP_BAR_DROP_LIST_STYLE,

		/**
		 * Tabs shown in the bar; see getTabBar and getMiniTabBar.
		 */
		TOP_BAR_TAB_STYLE,

		/**
		 * Shows the cooperation view; see setCooperationType and setCooperationOnClickListener.
		 */
		TOP_BAR_COOPERATION_STYLE,

		/**
		 * Batch selection mode, driven by the BatchCallBack.
		 */
		TOP_BAR_BATCH_EDIT_STYLE,

		/**
		 * OK and Cancel buttons, reported through ButtonStyleClickListener.
		 */
		TOP_BAR_OK_CANCEL_BUTTON_STYLE,
		/** else custom style */
		TOP_BAR_CUSTOM_STYLE,

		/**
		 * Drop list combined with tabs.
		 */
		TOP_BAR_DROP_LIST_TAB_STYLE,

		/**
		 * Title with an edit button; see setEditTextString and getTopBarEditTextButton.
		 */
		TOP_BAR_TEXT_EDIT_STYLE,
	}

	/** 顶边栏的ActionMenu最多只能有3个子项 */
	public static final int MAX_ACTION_BUTTON_COUNT = 3;

	/**
	 * Set the Menu of Action for the TopBar.
	 * @param resId
	 *            The resource ID of the Menu
	 */
	public void inflateMenu(int resId);

	/**
	 * Display a Menu of Action using the TopBar.
	 * @return The Menu Object of the TopBar.
	 */
	public Menu getMenu();

	/**
	 * Set the title of the TopBar.
	 * @param resId
	 */
	public void setTopBarTitle(int resId);

	/**
	 * Set the title of the TopBar.
	 * @param title
	 */
	public void setTopBarTitle(CharSequence title);

	/**
	 * Set the subtitle of the TopBar.
	 * @param resId
	 */
	public void setTopBarSubtitle(int resId);

	/**
	 * Set the subtitle of the TopBar.
	 * @param subtitle
	 */
	public void setTopBarSubtitle(CharSequence subtitle);

	/**
	 * To show the topbar by the setting TopBarStyle
	 * @see TopBarStyle
	 */
	public void show();

	/**
	 * To Hide the topbar.
	 */
	public void hide();

	/**
	 * set the logo view of the topbar(the up navigation).
	 * @param drawable
	 *            the logo picture.
	 */
	public void setUpViewDrawable(Drawable drawable);

	/**
	 * set the OnClickListerner of the logo view(the up navigation).
	 * @param listener
	 */
	public void setUpViewOnClickListener(View.OnClickListener listener);

	/**
	 * set the cooperation type's OnClickListener.
	 * @param listener
	 * @see #setCooperationType(boolean, int)
	 */
	public void setCooperationOnClickListener(View.OnClickListener listener);

	/**
	 * set the appearance of the cooperation view
	 * @param isExpand
	 *            : whether the cooperation view is Expaned
	 * @param resIdType
	 * 			  resource id of the cooperation type
	 */
	public void setCooperationType(boolean isExpand, int resIdType);

	/**
	 * Set the TopBarStyle.
	 * @param style
	 *            the style of the TopBar style, contains the
	 *            TopBarStyle.TOP_BAR_NOTMAL_STYLE, TopBarStyle.TOP_BAR_TAB_STYLE,
	 *            TopBarStyle.TOP_BAR_DROP_LIST_STYLE::
	 * @see TopBarStyle
	 */
	public void setTopBarStyle(TopBarStyle style);

	/**
	 * Returns the TopBarStyle the bar currently uses.
	 */
	public TopBarStyle getTopBarStyle();

	/**
	 * this is for the drop_tab_button.
	 * @return the dropListView,for setAdapter
	 */
	public TopBarDropView getDropListView();

	/**
	 * Set a background drawable for the TopBar.
	 * @param background: A drawable to set as the background
	 */
	public void setBackground(Drawable background);

	/**
	 * Set the TopBar custom view
	 * @param view in the TopBar
	 */
	public void setTopBarCustomView(View view);

	/**
	 * Get the TopBar custom view
	 * @return the Topbar's custom view
	 */
	public View getTopBarCustomView();

	/**
	 * set the DisplayUpView visibility
	 * @param visibility
	 */
	public void setDisplayUpView(boolean visibility);

	/**
	 * use for batch to control the text.
	 * @param strText
	 *            = null , then use get the selected-count,all-count default.
	 */
	public void setTopBarStatus(CharSequence strText, int status);

	/**
	 * to set the batch-editmode visible ;
	 */
	public void setBatchVisible(boolean isVisible);

	/**
	 * Tells the bar the checked or total count may have changed, so it reads the BatchCallBack
	 * again.
	 */
	public void notifyBatchStateChanged();

	/**
	 * Source of the counts for TOP_BAR_BATCH_EDIT_STYLE.
	 */
	public void setBatchCallBack(BatchCallBack callback);

	/**
	 * Listener for leaving batch-edit mode.
	 */
	public void setBatchExitListener(View.OnClickListener l);

	public int getHeight();

	/**
	 * Used only in TOP_BAR_OK_CANCEL_BUTTON_STYLE.
	 */
	public void setButtonStyleClickListener(
			ButtonStyleClickListener buttonStyleClickListener);

	/**
	 * @return the MiniBar of the TopBar
	 */
	public TabBar getMiniTabBar();

	/**
	 * @return the TabBar of the TopBar
	 */
	public TabBar getTabBar();

	/**
	 * @return the LeftTopViewGroup, for more Tabs adding on the leftside
	 */
	public ViewGroup getTabLeftViewGroup();

	/**
	 * @return the content container of the TabBar
	 */
	public View getTabBarContentContainer();

	/**
	 * Shows or hides the TabBar returned by getMiniTabBar.
	 */
	public void setMiniTabBarVisible(boolean visible);

	/**
	 * ONLY work when the TopBar is set to be in "TOP_BAR_TEXT_EDIT_STYLE" mode.
	 */
	public void setEditTextString(CharSequence text);
	
	/**
	 * get the button for the topbar when the topBarStyle is set to 
	 * TopBarStyle.TOP_BAR_TEXT_EDIT_STYLE;
	 * @return the text edit button
	 */
	public Button getTopBarEditTextButton();
	
	/**
	 * set the title of the topBar when the topBarStyle is set to 
	 * TopBarStyle.TOP_BAR_TEXT_EDIT_STYLE;
	 * @param title
	 */
	public void setTextEditStyleTitle(int title);
	
	/**
	 * set the title of the topBar when the topBarStyle is set to 
	 * TopBarStyle.TOP_BAR_TEXT_EDIT_STYLE;
	 * @param title
	 */
	public void setTextEditStyleTitle(CharSequence title);
}
