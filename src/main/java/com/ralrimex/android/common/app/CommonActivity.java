/*
 * Base activity that builds a fixed frame of top panel, body and bottom panel in onCreate and lets
 * subclasses fill the body only through inflateContent. onCreate binds the panels and then creates
 * the top bar and bottom bar controllers. For each bar it calls the attach hook, then the prepare
 * hook, then the first menu build; invalidateTopBar and invalidateBottomBar rerun the prepare hook
 * and rebuild later. A short Menu press opens the top bar overflow menu, and pause and resume
 * events go to registered state listeners. The controllers and panels exist only after onCreate,
 * so the invalidate methods and inflateContent need it to have run.
 */
package com.ralrimex.android.common.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.internal.view.BottomBarContainer;
import com.ralrimex.android.common.internal.view.BottomBarBuilder;
import com.ralrimex.android.common.internal.view.TopBarImpl;
import com.ralrimex.android.common.view.BottomBar;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.utils.LogUtils;

import java.util.ArrayList;

public class CommonActivity extends Activity{

    private static String TAG = "CommonActivity";


    private RelativeLayout parentPanel;

    private FrameLayout topPanel;

    private BottomBarContainer bottomPanel;

    private FrameLayout contentPanel;

    /**
     * Created in setupTopBar during onCreate and never reset, so it is non-null from then on; the
     * null checks only matter before that.
     */
    private TopBarImpl topBarController;

    private BottomBarBuilder bottomBarController;

    /**
     * Set when a long-press Menu key-down arrives so that the matching key-up skips the overflow
     * menu; every Menu key-up clears it.
     */
    private boolean menuKeyDown;

    /**
     * Bound to the main looper; onStart uses it to schedule the delayed bottom bar show.
     */
    private Handler handler;

    /**
     * Guarded by synchronizing on the list itself. Null listeners are never stored, but duplicates
     * are, and each copy is notified.
     */
    private ArrayList<OnStateChangeListener> stateChangeListeners = new ArrayList<OnStateChangeListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // action bar overlay and action mode overlay
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        this.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        handler = new Handler(this.getMainLooper());

        // super is needed because this class's own setContentView overloads throw; the window
        // features above must be requested before this call.
        super.setContentView(R.layout.activity_framework);

        // The panels must be bound before the bar setup, which hands topPanel and bottomPanel to
        // the controllers.
        bindViews();

        // top bar
        setupTopBar();
        // bottom bar
        setupBottomBar();

    }



    @Override
    public ActionBar getActionBar() {
        // only the TOP_BAR_GONE style (or no top bar yet) exposes the action bar
        if(topBarController != null &&
                topBarController.getTopBarStyle() != TopBar.TopBarStyle.TOP_BAR_GONE_STYLE) {
            return null;
        } else {
            return super.getActionBar();
        }
    }

    /**
     * 子类可通过inflateContent 添加body view
     */
    @Override
    public void setContentView(int layoutResID) {
        // Throwing keeps the frame layout installed by onCreate from being replaced; onCreate
        // reaches the real method through super.
        throw new RuntimeException("use setBodyLayout");
    }

    /**
     * 子类可通过inflateContent 添加body view
     */
    @Override
    public void setContentView(View view) {
        throw new RuntimeException("use setBodyLayout");
    }

    /**
     * 子类可通过inflateContent 添加body view
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("use setBodyLayout");
    }

    /* menu 弹出处理*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every Menu key-down is consumed by returning true, so the framework's own menu handling
        // never sees it; other keys fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                // 不处理长按menu按键事件
                menuKeyDown = true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /* menu 弹出处理*/
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){
            // A short press opens the top bar overflow menu; after a long press the flag
            // suppresses it.
            if (!menuKeyDown && (topBarController != null)) {

                topBarController.showOverflowMenu();

            }
            // Reset on each Menu key-up so the next press starts clean.
            menuKeyDown = false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open top bar popup whenever the activity stops.
        if(topBarController != null) {
            topBarController.dismissPopup();
        }
    }
    /**
     * 每次返回页面都会显示bottombar
     */
    @Override
    protected void onStart() {
        super.onStart();
        //  bottombar初始状态
        if(bottomBarController != null) {
            // The bar is hidden without animation first and then shown with animation 400 ms later
            // on the main thread, so each start replays its entrance.
            bottomBarController.hide(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBarController.show(true);
                }
            }, 400);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause, Activity = " + this.getClass().getName());
        // The snapshot lets a listener add or remove itself during its callback without disturbing
        // the loop. The lock is still held while listeners run, so other threads calling add or
        // remove wait meanwhile.
        synchronized (stateChangeListeners) {
            ArrayList<OnStateChangeListener> listeners =
                    new ArrayList<OnStateChangeListener>(stateChangeListeners);
            int size = listeners.size();
            if(size > 0) {
                for(int i = 0; i < size; i++) {
                    // Reports a RESUMED to PAUSED transition; onResume sends the reverse pair.
                    listeners.get(i).onStateChange(
                            OnStateChangeListener.STATE_RESUMED,
                            OnStateChangeListener.STATE_PAUSED);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume, Activity = " + this.getClass().getName());
        synchronized (stateChangeListeners) {
            ArrayList<OnStateChangeListener> listeners =
                    new ArrayList<OnStateChangeListener>(stateChangeListeners);
            int size = listeners.size();
            if(size > 0) {
                for(int i = 0; i < size; i++) {
                    listeners.get(i).onStateChange(
                            OnStateChangeListener.STATE_PAUSED,
                            OnStateChangeListener.STATE_RESUMED);
                }
            }
        }
    }


    /** 显示具体的body panel content, nPanelResId 为 panel content*/
    public final View inflateContent(int nPanelResId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The previous body is removed first, so each call replaces the body instead of stacking
        // layouts.
        contentPanel.removeAllViews();
        // Because the root is non-null, the inflated layout is attached to contentPanel, and the
        // returned view is contentPanel itself, not the layout's own root view.
        View view = inflater.inflate(nPanelResId, contentPanel);

        return view;
    }


    /**
     * 强制刷新重置BottomBat及菜单
     */
    public final void invalidateBottomBar() {
        // The controller is created in onCreate, so a call made before then throws.
        if (bottomBarController == null) {
            throw new IllegalStateException("create BottomBar first");
        }
        // The onPrepareBottomBar hook runs again right before each menu rebuild, so subclasses can set up
        // the menus there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and posts it
                // otherwise, so invalidateBottomBar may be called from any thread.
                onPrepareBottomBar(bottomBarController);
                bottomBarController.refreshMenu();
            }
        });
    }

    /**
     * 强制刷新重置TopBat及菜单
     */
    public final void invalidateTopBar() {
        if (topBarController == null) {
            throw new IllegalStateException("create TopBar first");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same order as in setupTopBar: the prepare hook runs first, then the buttons are
                // rebuilt.
                onPrepareTopBar(topBarController);
                topBarController.refreshMenuButtons();
            }
        });
    }

    /**
     * Null is ignored; adding the same listener twice makes it get notified twice.
     */
    public void addOnStateChangeListener(OnStateChangeListener l) {
        synchronized (stateChangeListeners) {
            if (l != null) {
                stateChangeListeners.add(l);
            }
        }
    }

    public void removeOnStateChangeListener(OnStateChangeListener l) {
        synchronized (stateChangeListeners) {
            if (l != null) {
                // ArrayList.remove drops only the first matching entry, so a listener added twice
                // needs two removals.
                stateChangeListeners.remove(l);
            }
        }
    }

    /**
     * This activity only sends the pairs (STATE_RESUMED, STATE_PAUSED) from onPause and
     * (STATE_PAUSED, STATE_RESUMED) from onResume.
     */
    public interface OnStateChangeListener {
        public final int STATE_RESUMED = 0;
        public final int STATE_PAUSED = 1;
        public void onStateChange(int oldState, int newState);
    }
    /**
     * Called once from onCreate right after the bottom bar controller is created, before the first
     * onPrepareBottomBar.
     */
    protected void onBottomBarAttached(BottomBar controller) {
    }

    /**
     * Called before every bottom bar menu rebuild: once in onCreate and again on each
     * invalidateBottomBar.
     */
    protected void onPrepareBottomBar(BottomBar controller) {
    }

    /**
     * Called once from onCreate right after the top bar controller is created, before the first
     * onPrepareTopBar.
     */
    protected void onTopBarAttached(TopBar controller) {
    }

    /**
     * Called before every top bar rebuild: once in onCreate and again on each invalidateTopBar.
     */
    protected void onPrepareTopBar(TopBar controller) {
    }

    private void bindViews() {

        parentPanel =  (RelativeLayout)findViewById(R.id.activity_parent_panel);
        topPanel = (FrameLayout)findViewById(R.id.activity_top_panel);
        bottomPanel = (BottomBarContainer)findViewById(R.id.activity_bottom_panel);
        contentPanel = (FrameLayout)findViewById(R.id.activity_content_panel);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);
    }

    private void setupTopBar() {
        topBarController = new TopBarImpl(this, topPanel);
        // Both hooks run once before the first menu build; invalidateTopBar runs onPrepareTopBar again
        // later.
        onTopBarAttached(topBarController);
        onPrepareTopBar(topBarController);
        // build top bar with menus
        topBarController.refreshMenuButtons();

        // super is used because this class's getActionBar returns null for any visible top bar
        // style, and the controller already exists at this point.
        ActionBar actionBar = super.getActionBar();
        if(actionBar == null) {
            // A theme without an action bar makes onCreate fail here.
            throw new RuntimeException("[NORTHWIND] your theme has no actionbar, fix it");
        }

        // top bar gone style use action bar to get back home feature
        actionBar.hide();
        // The action bar is hidden in every case. Only the gone style also hides the top panel and
        // turns on the action bar's home and title display.
        if(topBarController.getTopBarStyle() == TopBar.TopBarStyle.TOP_BAR_GONE_STYLE) {
            topPanel.setVisibility(View.GONE);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        } else {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void setupBottomBar() {
        bottomBarController = new BottomBarBuilder(this, bottomPanel);
        // Same order as the top bar: the attach hook, then the prepare hook, then the first menu
        // build.
        onBottomBarAttached(bottomBarController);
        onPrepareBottomBar(bottomBarController);
        bottomBarController.refreshMenu();
    }
}
