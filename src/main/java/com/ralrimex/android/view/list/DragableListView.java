/*
 * Implements drag-to-reorder for a list. A touch near a row's drag handle snapshots that row into
 * a bitmap and shows it in a floating window that follows the finger. While the finger moves, rows
 * are resized and hidden to mark the hover spot, and the list scrolls near its edges. On release,
 * the listeners get the start and end positions. onInterceptTouchEvent starts the drag through
 * startDrag. onTouchEvent then drives moveDrag, initialize and the scrolling: a direct
 * smoothScrollBy, or the self-reposting AutoScrollTask when the finger is very close to the top or
 * bottom. stopDrag removes the floating window. The fields dragFromPosition and lastDragPosition
 * carry the hover position and the origin position between these calls. onAttachedToWindow routes
 * item events, drag and drop into a replaceable DragCallbacks object.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.utils.ViewUtils;

public class DragableListView extends BaseListView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private ImageView dragImage;
    /**
     * Distance from the touch point down to the top of the touched row, so the floating image
     * keeps the same grab point under the finger.
     */
    private int touchOffsetY;
    /**
     * Difference between the screen Y and the list-local Y at touch down; adding it turns list
     * coordinates into the screen coordinates the floating window uses.
     */
    private int rawOffsetY;
    /**
     * Adapter position the finger currently hovers over; it changes as rows are crossed and, on
     * release, becomes the drop target.
     */
    private int dragFromPosition;
    /**
     * Adapter position where the drag began; it is set once in onInterceptTouchEvent and passed as
     * the "from" argument of drop.
     */
    private int lastDragPosition;
    private DropListener dropListener;
    private DragListener dragListener;
    /**
     * View id looked up inside the touched row; a drag starts only when the touch lands
     * horizontally near that view.
     */
    private int dragHandleId;

    /**
     * Layout inflated into a row's container the first time bindItemView sees that holder without
     * a content view.
     */
    private int flagLayoutRes;
    private int pressBackgroundRes;
    /**
     * bindItemView applies this image only when it is positive, so -1 leaves the flag view's image
     * as it is.
     */
    private int flagImageRes = -1;
    /**
     * Scratch rectangle reused for handle bounds, child hit tests and the floating image's bounds,
     * so no Rect is allocated per event.
     */
    private Rect dragRect = new Rect();
    /**
     * Both heights start from dimension resources, but onInterceptTouchEvent overwrites them with
     * a child's measured height, which makes them equal whenever such a child exists.
     */
    private int normalItemHeight;
    private int expandedItemHeight;

    private int touchSlop;

    /**
     * Y limits inside the list: above upperScrollBound the list scrolls up, below lowerScrollBound
     * it scrolls down.
     */
    private int upperScrollBound;
    private int lowerScrollBound;

    private int listHeight;
    private int lastTouchY;
    /**
     * AutoScrollTask checks this on every run; setting it to false ends the task's reposting
     * chain.
     */
    private boolean autoScrolling;
    private AutoScrollTask autoScrollTask;

    /**
     * Kept so that stopDrag can recycle the snapshot once the floating image no longer shows it.
     */
    private Bitmap dragBitmap;

    public DragableListView(Context context) {
        this(context, null);
    }

    public DragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void initResources(Context context) {
        // The touch slop widens the scroll bounds around the first touch, so a drag that starts
        // near an edge does not scroll at once.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        Resources res = getResources();
        normalItemHeight = res.getDimensionPixelSize(R.dimen.common_dragable_list_normal_height);
        expandedItemHeight = res.getDimensionPixelSize(R.dimen.common_dragable_list_expanded_height);
    }

    /**
     * Takes a snapshot of the row with the press background swapped in, then puts the row's own
     * background back so the row in the list looks unchanged.
     */
    private Bitmap createDragBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Drawable bkg = view.getBackground();
        if (pressBackgroundRes != 0) {
            view.setBackgroundResource(pressBackgroundRes);
        } else {
            view.setBackgroundResource(R.drawable.list_selector_background_press);
        }
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        view.setBackgroundDrawable(bkg);

        return bmp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refreshes the row heights from a measured child so the sizes used by initialize and
        // findPositionAt match the real rows.
        View first = getChildAt(getFirstVisiblePosition());
        if (first != null) {
            normalItemHeight = first.getHeight();
            expandedItemHeight = normalItemHeight;
        }

        // Drag handling runs only when a listener is set; onAttachedToWindow installs both
        // listeners.
        if (dragListener != null || dropListener != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int item = pointToPosition(x, y);

                if (item != android.widget.AdapterView.INVALID_POSITION) {
                    try {
                        // pointToPosition returns an adapter position, and subtracting the first
                        // visible position gives the child index.
                        ViewGroup listItem = (ViewGroup) getChildAt(item - getFirstVisiblePosition());

                        touchOffsetY = y - listItem.getTop();
                        // Example: a touch at list y=120 with raw y=300 gives rawOffsetY=180,
                        // which startDrag and moveDrag add to every list y.
                        rawOffsetY = (int) ev.getRawY() - y;

                        View dragHandle = listItem.findViewById(dragHandleId);
                        dragHandle.getDrawingRect(dragRect);

                        // The handle's left and right edges are widened by 5% on each side.
                        // Example: left=400 and right=480 accept any x between 380 and 504.
                        if ((x > 0.95f * dragHandle.getLeft())
                                        && (x < 1.05f * dragHandle.getRight())) {
                            startDrag(createDragBitmap(listItem), y);
                            dragFromPosition = item;
                            lastDragPosition = dragFromPosition;
                            listHeight = getHeight();
                            int touchSlop = this.touchSlop;
                            // Example: height 900, touch y=200, slop 16 gives upper = min(184,
                            // 300) = 184 and lower = max(216, 600) = 600, so scrolling waits until
                            // the finger passes the slop.
                            upperScrollBound = Math.min(y - touchSlop, listHeight / 3);
                            lowerScrollBound = Math.max(y + touchSlop, listHeight * 2 / 3);
                            // Returns without calling super, leaving the rest of the gesture to
                            // onTouchEvent, which takes over because dragImage is now set.
                            return false;
                        }
                    } catch (ClassCastException cce) {
                        // the touched child is not a ViewGroup
                        return false;
                    }
                    // A touch on a row outside the handle clears any floating image left from an
                    // earlier drag.
                    stopDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release seen here ends any drag and gives every row its normal height and
                // visibility back.
                stopDrag();
                setDividerBelowItems(false);
                break;
            default:
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Hit-tests the children from last to first and returns an adapter position. For a y above the
     * list, it retries one row lower and returns the row before. Example: height 80, y=-30 retries
     * at y=50; a hit on position 5 gives 4. A retry result of 0 or less falls through to the scan,
     * which finds nothing and returns INVALID_POSITION.
     */
    private int findPositionAt(int x, int y) {
        if (y < 0) {
            int pos = findPositionAt(x, y + normalItemHeight);
            if (pos > 0) {
                return pos - 1;
            }
        }
        Rect frame = dragRect;
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return i + getFirstVisiblePosition();
            }
        }
        return android.widget.AdapterView.INVALID_POSITION;
    }

    /**
     * Maps a miss above the list to position 0; any other miss, such as a touch below the last
     * row, stays INVALID_POSITION.
     */
    private int findDropPosition(int x, int y) {
        int pos = findPositionAt(x, y);
        if (pos < 0) {
            if (y < 0) {
                return 0;
            }
        }
        return pos;
    }

    /**
     * Once the finger reaches the middle band, the bounds narrowed at touch down snap back to the
     * thirds. Example: height 900 and a start upper bound of 184 become 300 once y reaches 300.
     */
    private void updateScrollBounds(int y) {
        if (y >= listHeight / 3) {
            upperScrollBound = listHeight / 3;
        }
        if (y <= listHeight * 2 / 3) {
            lowerScrollBound = listHeight * 2 / 3;
        }
    }

    /**
     * Gives every child the normal height and makes it visible, undoing what initialize did. The
     * loop ends when no child exists even after a layout pass. Both calls in this class pass
     * false.
     */
    private void setDividerBelowItems(boolean updateAdapter) {
        int i = 0;
        while (true) {
            View child = getChildAt(i);
            if (child == null) {
                if (updateAdapter) {
                    int first = getFirstVisiblePosition();
                    // The first child's top offset is saved so setSelectionFromTop can restore the
                    // scroll position after setAdapter rebuilds the rows.
                    int y = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(first, y);
                }

                try {
                    // A layout pass may create more children once the rows have their normal
                    // heights again; an IllegalStateException is only logged, and the loop stops
                    // if there is still no child.
                    layoutChildren();
                    child = getChildAt(i);
                } catch (IllegalStateException ex) {
                    LogUtils.debug("DragableListView", "Catch a Illegal State Exception");
                }

                if (child == null) {
                    return;
                }
            }

            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = normalItemHeight;
            child.setLayoutParams(params);
            child.setVisibility(View.VISIBLE);
            ++i;
        }
    }

    /**
     * Marks the hover state. The origin row (lastDragPosition) becomes invisible while the hover
     * is still at the origin, and collapses to height 0 once the hover moves away. The child at
     * the hover index gets expandedItemHeight, and every other child gets the normal height and is
     * visible.
     */
    private void initialize() {
        int dragPosition = dragFromPosition - getFirstVisiblePosition();
        if (dragFromPosition > lastDragPosition) {
            // Example: origin 2, hover 5, first visible 0 gives child index 6 expanded while the
            // collapsed origin row takes no space.
            dragPosition += 1;
        }

        View prevDragView = getChildAt(lastDragPosition - getFirstVisiblePosition());

        int i = 0;
        View child;
        int h;
        int v;
        while ((child = getChildAt(i)) != null) {
            h = normalItemHeight;
            v = View.VISIBLE;
            if (child.equals(prevDragView)) {
                if (dragFromPosition == lastDragPosition) {
                    v = View.INVISIBLE;
                } else {
                    h = 0;
                    v = View.VISIBLE;
                }
            } else {
                // Hovering over the last adapter item expands no row.
                if ((i == dragPosition) && (dragFromPosition < getCount() - 1)) {
                    h = expandedItemHeight;
                    v = View.VISIBLE;
                }
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = h;
            child.setLayoutParams(params);
            child.setVisibility(v);
            ++i;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Takes over only while a floating image exists, and then consumes every event by
        // returning true.
        if ((dragListener != null || dropListener != null) && (dragImage != null)) {
            int action = ev.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                moveDrag(x, y);
                // A negative result means the finger is over no row and not above the list, so
                // only the image moves.
                int dragPosition = findDropPosition(x, y);
                if (dragPosition >= 0) {
                    // On touch down, or on entering a new row, the drag listener gets the old and
                    // new hover positions before the rows are laid out again.
                    if ((action == MotionEvent.ACTION_DOWN)
                                    || (dragPosition != dragFromPosition)) {
                        if (dragListener != null) {
                            dragListener.drag(dragFromPosition, dragPosition);
                        }
                        dragFromPosition = dragPosition;
                        initialize();
                    }
                    updateScrollBounds(y);

                    int scrollUnit = 0;
                    int duration = 16;
                    // Below the lower bound the list scrolls down 16px over 16ms. At the last item
                    // it stops once the last child's bottom fits inside the bottom padding;
                    // otherwise it creeps 1px at a time.
                    if (y > lowerScrollBound) {
                        scrollUnit = 16;
                        duration = 16;

                        if (getLastVisiblePosition() != getCount() - 1) {
                        } else {
                            View bottomChild = getChildAt(getChildCount() - 1);
                            final int bottom = getHeight() - getPaddingBottom();
                            if (bottomChild != null) {
                                if (bottomChild.getBottom() <= bottom) {
                                    scrollUnit = 0;
                                } else {
                                    scrollUnit = 1;
                                    duration = 1;
                                }
                            } else {
                                scrollUnit = 1;
                                duration = 1;
                            }
                        }
                    } else {
                        if (y < upperScrollBound) {
                            scrollUnit = -16;
                            duration = 16;
                            // Above the upper bound the list scrolls up, unless the first row is
                            // already fully shown at the top.
                            if ((getChildCount() > 0) && (getFirstVisiblePosition() == 0)
                                            && (getChildAt(0).getTop() >= getPaddingTop())) {
                                scrollUnit = 0;
                            }
                        } else {
                            scrollUnit = 0;
                        }
                    }

                    lastTouchY = y;

                    // In the outer tenth of the height (for height 900: y > 810 or y < 90),
                    // AutoScrollTask keeps scrolling without further move events; elsewhere the
                    // flag is cleared, which ends that chain.
                    if ((scrollUnit != 0) && ((lastTouchY > listHeight * 9 / 10) || (lastTouchY < listHeight * 1 / 10))) {
                        if (autoScrollTask == null) {
                            autoScrollTask = new AutoScrollTask();
                        }
                        autoScrolling = true;
                        // Removing any pending run before posting keeps repeated moves from
                        // stacking several task chains.
                        removeCallbacks(autoScrollTask);
                        post(autoScrollTask);
                    } else {
                        autoScrolling = false;
                        if (scrollUnit != 0) {
                            this.smoothScrollBy(scrollUnit, duration);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                x = (int) ev.getX();
                y = (int) ev.getY();
                autoScrolling = false;
                int dropPosition = findDropPosition(x, y);
                // Only a release over a valid row changes the final position; a cancel keeps the
                // last hover position.
                if ((dropPosition >= 0)
                                && (action == MotionEvent.ACTION_UP)) {
                    dragFromPosition = dropPosition;
                }
                Rect frame = dragRect;
                dragImage.getDrawingRect(frame);
                stopDrag();
                // The range check skips drop when the final position is outside the adapter's
                // current count.
                if (dropListener != null && dragFromPosition >= 0
                                && dragFromPosition < getCount()) {
                    dropListener.drop(lastDragPosition, dragFromPosition);
                }
                setDividerBelowItems(false);
                break;
            default:
                break;
            }

            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Runs while autoScrolling is true and reposts itself every 64ms, using the latest lastTouchY.
     * In the bottom zone it scrolls 64px while rows remain below, and creeps 1px at the end. In
     * the top zone it scrolls -64px unless the first row is fully shown. Between the zones it only
     * reposts itself.
     */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            if (autoScrolling) {
                int scrollUnit = 0;
                int duration = 32;
                int scrollDelay = 64;

                if (lastTouchY > (listHeight * 9 / 10)) {
                    if (getLastVisiblePosition() < (getCount() - 1)) {
                        scrollUnit = 64;
                    }

                    if (getLastVisiblePosition() == (getCount() - 1)) {
                        View bottomChild = getChildAt(getChildCount() - 1);
                        final int bottom = getHeight() - getPaddingBottom();
                        
                        if (bottomChild != null) {
                            if (bottomChild.getBottom() <= bottom) {
                                autoScrolling = true;
                            } else {
                                scrollUnit = 1;
                                duration = 1;
                            }
                        } else {
                            scrollUnit = 1;
                            duration = 1;
                        }
                    }

                } else {
                    if (lastTouchY < (listHeight * 1 / 10)) {
                        scrollUnit = -64;

                        if ((getFirstVisiblePosition() == 0)
                                        && (getChildAt(0).getTop() >= getPaddingTop())) {
                            scrollUnit = 0;
                            autoScrolling = true;
                        }
                    }
                }

                if (scrollUnit != 0) {
                    smoothScrollBy(scrollUnit, duration);
                }
                postDelayed(this, scrollDelay);
            }
        }
    }

    private void startDrag(Bitmap dragBm, int y) {
        // Clears any previous floating image before creating a new one.
        stopDrag();

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP;
        dragLayoutParams.x = 0;
        // Example: touch y=120 on a row whose top is 100 gives touchOffsetY=20; with
        // rawOffsetY=180 the window sits at 120-20+180 = 280 from the screen top.
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
        dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches keep going to the list below;
        // FLAG_LAYOUT_IN_SCREEN measures y from the screen's top.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSPARENT;
        dragLayoutParams.windowAnimations = 0;

        ImageView v = new ImageView(context);
        v.setImageBitmap(dragBm);
        dragBitmap = dragBm;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, dragLayoutParams);
        dragImage = v;
    }

    /**
     * Moves the image vertically only; x is ignored and the window stays at x=0.
     */
    private void moveDrag(int x, int y) {
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
        windowManager.updateViewLayout(dragImage, dragLayoutParams);
    }

    /**
     * Does nothing when no drag is active, so it can be called at any point. It detaches the image
     * from the bitmap before recycling the bitmap.
     */
    private void stopDrag() {
        if (dragImage != null) {
            ((WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE))
                            .removeView(dragImage);

            dragImage.setImageDrawable(null);
            dragImage = null;
        }

        if (dragBitmap != null) {
            if (!dragBitmap.isRecycled()) {
                dragBitmap.recycle();
            }
            dragBitmap = null;
        }
    }

    /**
     * onAttachedToWindow replaces any listener set here with one that forwards to dragCallbacks.
     */
    public void setDragListener(DragListener l) {
        dragListener = l;
    }

    /**
     * Set drop listener for this list.
     * 
     * @param l
     *            Drop Listener.
     */
    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public final void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();

        setItemLayoutId(R.layout.common_layout_list_item_dragable);
        setItemViewIds(new int[] { R.id.common_list_drag_view, R.id.common_list_drag_flag });
        setDragHandleId(R.id.common_list_drag_flag);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each listener reads dragCallbacks when it is called, so setDragCallbacks also takes
        // effect after attach. Click maps to onItemPressed, selection to onItemReleased and long
        // click to onItemCanceled.
        setEventListener(new ItemEventListener() {
            @Override
            protected boolean isItemEnabled(int position) {
                return dragCallbacks.canDragItem(position);
            }

            @Override
            protected void onItemClicked(AdapterView<?> parent,
                            View view, int position, long id) {
                // The callbacks get the holder's content view rather than the wrapping row.
                View hostView = getViewHolder(view).contentView;
                dragCallbacks.onItemPressed(
                                parent, hostView, position, id);
            }

            @Override
            protected void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                View hostView = getViewHolder(view).contentView;
                dragCallbacks.onItemReleased(
                                parent, hostView, position, id);
            }

            @Override
            protected void onItemLongClicked(AdapterView<?> parent,
                            View view, int position, long id) {
                View hostView = getViewHolder(view).contentView;
                dragCallbacks.onItemCanceled(
                                parent, hostView, position, id);
            }

            @Override
            protected void bindItemView(int position, View view,
                            ViewGroup parent) {
                ItemHolder holder = getViewHolder(view);
                if (flagImageRes > 0) {
                    ((ImageView) holder.flagImage).setImageResource(flagImageRes);
                }

                ViewGroup container = (ViewGroup) holder.container;
                View contentView = holder.contentView;
                // Content is inflated once per holder from flagLayoutRes and cached, so recycled
                // rows only rebind.
                if (contentView == null) {
                    contentView =
                                    ViewUtils.inflateWithContext(context,
                                                    container, flagLayoutRes);
                    holder.contentView = contentView;
                }
                dragCallbacks.bindDragItem(position, contentView, parent);
            }

            @Override
            protected View getDisabledItemView(
                            int position, View convertView,
                            ViewGroup parent) {
                return dragCallbacks.getDragItemView(
                                position, convertView, parent);
            }
        });

        setDropListener(new DropListener() {
            @Override
            public void drop(int from, int to) {
                dragCallbacks.onDragDropped(from, to);
            }
        });

        setDragListener(new DragListener() {
            @Override
            public void drag(int from, int to) {
                dragCallbacks.onDragMoved(from, to);
            }
        });
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    public final void setFlagLayoutRes(int flagLayoutRes) {
        this.flagLayoutRes = flagLayoutRes;
    }

    /**
     * The defaults do nothing, allow dragging every item, and return null from getDragItemView.
     */
    public static class DragCallbacks {
        protected void bindDragItem(int position, View view,
                        ViewGroup parent) {

        }

        protected View getDragItemView(int position,
                        View convertView, ViewGroup parent) {
            return null;
        }

        protected void onItemPressed(AdapterView<?> parent,
                        View view, int position, long id) {

        }

        protected void onItemReleased(AdapterView<?> parent,
                        View view, int position, long id) {

        }

        protected void onItemCanceled(AdapterView<?> parent,
                        View view, int position, long id) {

        }

        protected boolean canDragItem(int position) {
            return true;
        }

        protected void onDragMoved(int from, int to) {

        }

        protected void onDragDropped(int from, int to) {

        }
    }

    private DragCallbacks dragCallbacks = new DragCallbacks();

    public final void setDragCallbacks(DragCallbacks callbacks) {
        this.dragCallbacks = callbacks;
        // A null argument falls back to the default callbacks, so dragCallbacks is never null.
        if (dragCallbacks == null) {
            dragCallbacks = new DragCallbacks();
        }
    }
}
