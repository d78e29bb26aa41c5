/*
 * Extends a list view so that a horizontal swipe on the selected row reveals a delete button, and
 * tapping that button asks a DeleteCallback whether to delete, then animates the row away. onTouch
 * tracks the down and up points to decide on a swipe and calls showDeleteButton.
 * deleteClickListener calls onDeleteRequested and starts the slide-left animation.
 * animationListener then chains slide-up animations for the rows below and posts messages to
 * handler, which calls initialize to shrink the row count and fix the selection. The deleting flag
 * is shared by all of these: it is set when a delete starts, makes onTouch swallow touches, and is
 * cleared by initialize, by handler messages 2 and 3, or by the failure paths.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.utils.ViewUtils;

public class DeleteableListView extends BaseListView implements View.OnTouchListener {



    /**
     * Sets up the animations and the touch listener after the base class is built, and keeps a
     * self reference in listView that the delete click handler passes to callbacks.
     */
    public DeleteableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAnimations(context);

        listView = this;
    }

    /**
     * Delegates to the two-argument constructor with no attributes, then repeats its set-up steps.
     */
    public DeleteableListView(Context context) {
        this(context, null);

        initAnimations(context);

        listView = this;
    }


    /**
     * Layout resource inflated into a row's container as its delete view; bindItemView reads it
     * only when a bound row has no delete view yet, so a later change affects only rows not yet
     * given one.
     */
    private int deleteViewId;

    public final void setDeleteViewId(int deleteViewId) {
        this.deleteViewId = deleteViewId;
    }

    /**
     * When true, a valid swipe is ignored and no delete button appears.
     */
    private boolean deleteDisabled = false;

    protected DeleteableListView listView;

    protected Animation fadeInAnimation;

    protected Animation fadeOutAnimation;

    protected AnimationSet moveLeftAnimation;

    protected AnimationSet moveUpAnimation;

    /**
     * Adapter position of the row whose delete button is shown or being deleted; the animation
     * listener and handler message 2 read it afterwards.
     */
    protected int deletePosition;

    /**
     * Row view found for deletePosition in showDeleteButton; the delete click starts the
     * slide-left animation on it.
     */
    protected View itemView;

    /**
     * Button currently shown, or null when none is; onTouch and deleteClickListener use it to tell
     * whether a delete is pending.
     */
    protected Button deleteButton;

    /**
     * Set when a delete request starts; while true, onTouch consumes every event.
     */
    private boolean deleting = false;

    private int rowTop = 0;


    /**
     * Attaches the shared listener to the slide-left, slide-up and fade-out animations, because
     * the ends of these drive the next step, but not to fade-in; touchSlop is read through the
     * base class's context field rather than the parameter.
     */
    private void initAnimations(Context context) {

        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.delete_btn_fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.delete_btn_fade_in);

        moveLeftAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.row_move_left);
        moveUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.row_move_up);

        moveLeftAnimation.setAnimationListener(animationListener);
        moveUpAnimation.setAnimationListener(animationListener);
        fadeOutAnimation.setAnimationListener(animationListener);



        // Registers this view as its own touch listener, so onTouch sees every event.
        this.setOnTouchListener(this);

    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();
        setItemLayoutId(R.layout.common_layout_list_item_delete_anim);
        // Ids of the container that receives the delete view and of the delete button that
        // showDeleteButton looks up.
        setItemViewIds(new int[]{R.id.common_list_delete_view, R.id.id_delete});

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Routes each base-class item event to the current deleteCallbacks. In place of the row
        // view it passes the row's delete view from its holder, or null when the row has no
        // holder.
        setEventListener(new ItemEventListener() {

            @Override
            protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                View deleteView = null;
                ItemHolder holder = getViewHolder(view);
                if (holder != null) {
                    deleteView = holder.deleteView;
                }
                deleteCallbacks.onItemClick(parent, deleteView, position, id);
            }

            @Override
            protected void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
                View deleteView = null;
                ItemHolder holder = getViewHolder(view);
                if (holder != null) {
                    deleteView = holder.deleteView;
                }
                deleteCallbacks.onItemLongClick(parent, deleteView, position, id);
            }

            @Override
            protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View deleteView = null;
                ItemHolder holder = getViewHolder(view);
                if (holder != null) {
                    deleteView = holder.deleteView;
                }
                deleteCallbacks.onItemSelected(parent, deleteView, position, id);
            }

            @Override
            protected void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                deleteCallbacks.onCreateContextMenu(menu, view, menuInfo);
            }

            @Override
            protected void bindItemView(int position, View itemView, ViewGroup parent) {
                ItemHolder holder = getViewHolder(itemView);
                ViewGroup container = (ViewGroup) holder.container;
                View deleteView = holder.deleteView;
                // Inflated once per recycled row and stored in the holder, so later binds reuse
                // the same view.
                if (deleteView == null) {
                    deleteView = ViewUtils.inflateWithContext(DeleteableListView.this.context, container, deleteViewId);
                    holder.deleteView = deleteView;
                }

                // Any exception from the callback's binding is caught and logged instead of
                // propagating out of row binding.
                try {
                    deleteCallbacks.bindDeleteView(position, deleteView, parent);
                } catch (Exception e) {
                    LogUtils.info("DeleteableListView", "deleteView is null");
                }

            }

            @Override
            protected View getDisabledItemView(int position, View convertView, ViewGroup parent) {
                return deleteCallbacks.getRowView(position, convertView, parent);
            }

            // A row counts as enabled only when the callback reports it deletable.
            @Override
            protected boolean isItemEnabled(int position) {
                return deleteCallbacks.isRowDeletable(position);
            }

        });

    }


    @Override
    protected void onAdapterUpdated() {

    }

    /**
     * Hides any shown delete button without the fade-out, so no handler message 2 is posted for
     * it.
     */
    @Override
    protected void onItemViewReused() {
        hideDeleteButton();
    }


    /**
     * Never null: setDeleteCallbacks swaps null for a no-op instance, so it is called without
     * checks.
     */
    private DeleteCallback deleteCallbacks = new DeleteCallback();
    public final void setDeleteCallbacks(DeleteCallback calls) {
        deleteCallbacks = calls;
        if (deleteCallbacks == null) {
            deleteCallbacks = new DeleteCallback();
        }
    }

    /**
     * The default hooks do nothing. onDeleteRequested returns false, so without an override no row
     * is removed; every row counts as deletable, and each delete counts as one row.
     */
    public static class DeleteCallback {

        protected View getRowView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        protected void bindDeleteView(int position, View deleteView, ViewGroup parent) {

        }

        protected void onItemClick(AdapterView<?> parent, View deleteView, int position, long id) {

        }

        protected void onItemSelected(AdapterView<?> parent, View deleteView, int position, long id) {

        }

        protected void onItemLongClick(AdapterView<?> parent, View deleteView, int position, long id) {

        }

        /**
         * Return true to let the row animate out; when called from the delete click, the view
         * passed in is the row view.
         */
        protected boolean onDeleteRequested(AdapterView<?> parent, View deleteView, int position, long id) {
            return false;
        }

        protected void onCreateContextMenu(ContextMenu menu, View deleteView, ContextMenu.ContextMenuInfo menuInfo) {

        }

        protected boolean isRowDeletable(int position) {
            return true;
        }

        protected void onRowTouch(View mView, MotionEvent event) {

        }

        /**
         * Number that initialize subtracts from rows once the delete animation finishes.
         */
        protected int getDeletedCount() {
            return 1;
        }


    }




    /**
     * Runs after the delete animations via handler message 1. Example: with 5 rows, a deleted
     * count of 1 and selection 4, rows becomes 4; 4 is not below 4, so the selection moves to 0,
     * while a selection of 2 would stay; if rows reaches 0 the selection becomes INVALID_POSITION.
     */
    protected void initialize() {

        try {
            if (!selectionEnabled) {
                this.setFooterDividersEnabled(true);
            }

            int deletedCount = deleteCallbacks.getDeletedCount();
            rows = rows - deletedCount;

            int selectedPosition = this.getSelectedPosition();
            if (selectedPosition < rows) {
                this.setSelectedPosition(selectedPosition);
            } else if (rows > 0) {
                this.setSelectedPosition(0);
            } else {
                this.setSelectedPosition(AdapterView.INVALID_POSITION);
            }

            setRows(rows);

            deleting = false;
        } catch (Exception e) {
            rowTop = 0;
            deleting = false;
        }
    }

    /**
     * Hook called each time a delete button is about to be shown, before the row view is looked
     * up.
     */
    protected void onPendingDelete(int position) {

    }

    /**
     * Hook run from handler message 2, which follows the end of the delete button's fade-out.
     */
    protected void onItemDeleted(int position) {

    }

    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            try {
                // getChildAt counts only visible rows; for example, deletePosition 7 with first
                // visible position 5 gives child 2.
                int beginIndex = deletePosition - getFirstVisiblePosition(); // the deleted row's index on the screen
                /* delete row_move_left animation*/
                if (animation.equals(moveLeftAnimation)) {

                    // Slides up each visible row below the deleted one, all sharing the
                    // moveUpAnimation instance, whose end posts message 1.
                    int endIndex = getChildCount();
                    for (int i = beginIndex + 1; i < endIndex; i++) {
                        View v = getChildAt(i);
                        v.startAnimation(moveUpAnimation);
                    }

                    // When the deleted row is the last visible child, no row slides up, so message
                    // 1 is sent here instead.
                    if (beginIndex == endIndex - 1) {
                        if (handler != null) handler.sendEmptyMessage(1);
                    }



                    /* delete row_move_up animation*/
                } else if (animation.equals(moveUpAnimation)) {
                    if (handler != null) handler.sendEmptyMessage(1);
                    /* for delete button fade out animation */
                } else if (animation.equals(fadeOutAnimation)) {
                    if (handler != null) handler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                // Clears the flag, so a failure here does not leave touches blocked.
                deleting = false;
            }
        }
    };





    /**
     * Messages come from animationListener and deleteClickListener: 1 shrinks the rows via
     * initialize, 2 reports onItemDeleted and clears deleting, and 3 is the delayed reset of
     * deleting sent after a delete is accepted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            /* when you delete list items , the animation will be executed. This handler executes
            * after the animation to bring back to initial state.
            * */
            switch (msg.what) {
                case 1:
                    initialize();
                    break;
                case 2:
                    onItemDeleted(deletePosition);
                    deleting = false;
                    break;
                case 3:
                    deleting = false;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

        }
    };

    /********
     * codes for handling touch event
     **************************************************************/
    int touchedPosition = -1;
    int downX = -1;
    int downY = -1;

    /**
     * Pixel distance from ViewConfiguration, set in initAnimations; vertical movement up to this
     * much still counts as a horizontal swipe.
     */
    int touchSlop = -1;

    int lastTouchX = 1000;

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        if (!deleting) {
            // While no delete is running, every event goes to onRowTouch first.
            deleteCallbacks.onRowTouch(view, ev);
            /* when you touch-down to the one of list items,
             *  delete button will be appeared if you touch-up it and moved to the left.
             * */
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A touch-down while a button is visible only dismisses it with the fade-out, so
                // that tap never starts a new swipe.
                if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
                    lastTouchX = (int) ev.getX();
                    hideDeleteButtonAnimated();
                    return false;
                }

                // pointToPosition gives INVALID_POSITION, which is -1, when the point is not on a
                // row, and the up branch treats that as no swipe.
                touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                downX = (int) ev.getX();
                downY = (int) ev.getY();

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                int thispos = pointToPosition((int) ev.getX(), (int) ev.getY());
                int thisX = (int) ev.getX();
                int thisY = (int) ev.getY();

                // Lifting on a different row cancels the swipe.
                if (thispos != touchedPosition) {
                    touchedPosition = -1;
                }

                // A swipe needs more than 45 px horizontally in either direction and no more than
                // touchSlop vertically. Example: down at (200,50) and up at (140,55) with
                // touchSlop 16 gives 60 > 45 and 5 <= 16, so it counts.
                if (touchedPosition == -1 || Math.abs(downX - thisX) <= 45 || Math.abs(downY - thisY) > touchSlop) {
                    touchedPosition = -1;
                    downX = 0;
                } else {
                    int selPos = getSelectedPosition();

                    // Only the currently selected row can show its delete button.
                    if (touchedPosition == selPos) {
                        if (deleteDisabled) return false;
                        showDeleteButton(touchedPosition);
                    }
                }
            }
            // Returning false lets the list still scroll and handle clicks as usual.
            return false;
        }
        // touches are consumed while a delete is in progress
        return true;
    }

    /**
     * Records the position and calls onPendingDelete even when the row is off screen; the button
     * is shown only if the row's child view and its delete button exist.
     */
    protected void showDeleteButton(int position) {
        // show delete button
        deletePosition = position;
        this.onPendingDelete(position);

        itemView = this.getChildAt(position - getFirstVisiblePosition());

        if (itemView != null) {
            deleteButton = (Button) itemView.findViewById(R.id.id_delete);

            if (deleteButton != null) {
                deleteButton.startAnimation(fadeInAnimation);
                deleteButton.setVisibility(View.VISIBLE);
                // The shared click listener acts only on the button stored in deleteButton.
                deleteButton.setOnClickListener(deleteClickListener);
            }
        }



    }

    /**
     * Starting the fade-out also posts handler message 2 when it ends, which calls onItemDeleted
     * with the current deletePosition.
     */
    protected void hideDeleteButtonAnimated() {
        if (deleteButton != null) {
            deleteButton.startAnimation(fadeOutAnimation);
            deleteButton.setVisibility(View.GONE);
            deleteButton = null;
        }
    }

    public void hideDeleteButton() {
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
            deleteButton = null;
        }
    }


    public OnClickListener deleteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Ignores clicks from any view other than the current delete button.
            if (v.equals(deleteButton)) {
                deleting = true;
                // Disabled at once, so a second tap cannot start another delete request.
                deleteButton.setEnabled(false);

                View view = getChildAt(deletePosition - getFirstVisiblePosition());

                if (view != null) {
                    rowTop = view.getTop();
                }



                long itemId = getItemIdAtPosition(deletePosition);
                boolean deleted = false;

                try {
                    deleted = deleteCallbacks.onDeleteRequested(listView, view, deletePosition, itemId);

                    if (deleted && listView != null && listView.handler != null) {
                        // Clears deleting 1000 ms later, even if the animation chain has not reset
                        // it by then.
                        listView.handler.sendEmptyMessageDelayed(3, 1000);
                    }

                    if (deleted) {
                        setFooterDividersEnabled(false);
                        /* start the row_move_left  animation */
                        if (itemView != null) {
                            // The end of slide-left starts the slide-up chain in
                            // animationListener.
                            itemView.startAnimation(moveLeftAnimation);
                        }
                        hideDeleteButton();
                    } else {
                        // A refused or failing request restores the button, so the user can try
                        // again.
                        rowTop = 0;
                        deleting = false;
                        if (deleteButton != null) deleteButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    rowTop = 0;
                    deleting = false;
                    if (deleteButton != null) deleteButton.setEnabled(true);
                }
            }
        }
    };


}
