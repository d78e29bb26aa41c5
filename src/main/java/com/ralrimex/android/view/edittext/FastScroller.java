/*
 * Draws and drives a large draggable scroll thumb over an EditScrollView. onScroll decides whether
 * the content is tall enough for the thumb, places it from the scroll position and starts a
 * delayed fade. Touch handling moves the thumb on drag and turns thumb positions into scroll
 * offsets through scrollToFraction. A small state machine (none, visible, dragging, exiting) is
 * shared by draw, the touch methods and two Runnables: ScrollBarFader animates the fade-out, and
 * dragStartRunnable turns a long press on the thumb into a drag. The Handler posts run on the
 * thread that built this object.
 */
package com.ralrimex.android.view.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralrimex.android.common.R;

/**
 * FastScroller 控制以及绘制大滚动条
 */
class FastScroller {

    /**
     * The content must be at least this many times the view height for the thumb to appear; with
     * integer division 3999/1000 gives 3, so 4000 is the smallest content height that qualifies
     * for a 1000 px view.
     */
    private static int scrollRatioThreshold = 4;

    private static final int OVERLAY_FLOATING = 0;

    /**
     * Picks the edge: 1 puts the thumb on the left, and 0 or 2 put it on the right.
     */
    private int side = OVERLAY_FLOATING;

    private Handler handler = new Handler();

    /**
     * 惰性控制滚动条动画类
     */
    public class ScrollBarFader implements Runnable {
        /**
         * The fade runs linearly from alpha 208 to 0 over duration ms from startTime; after 100 ms
         * of 200 the value is 208 - 100*208/200 = 104.
         */
        long startTime;
        long duration;

        void start()
        {
            duration = 200L;
            startTime = SystemClock.uptimeMillis();
            FastScroller.this.setState(STATE_EXITING);
        }

        int getAlpha()
        {
            int alpha;
            if (FastScroller.this.getState() != STATE_EXITING)
            {
                alpha = 208;
            } else
            {
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime > startTime + duration)
                {
                    alpha = 0;
                } else
                {
                    alpha = (int)(208L - ((currentTime - startTime) * 208L) / duration);
                }
            }
            return alpha;
        }

        /**
         * Posted after a delay: the first run switches to EXITING, later runs only invalidate
         * while alpha is above 0, and the last one resets to NONE. Redrawing frame by frame is
         * driven by draw's own invalidate calls.
         */
        public void run()
        {
            if (FastScroller.this.getState() != STATE_EXITING)
            {
                start();
            } else
            if (getAlpha() > 0)
            {
                scrollView.invalidate();
            } else
            {
                FastScroller.this.setState(STATE_NONE);
            }
        }
    }


    /**任务动作*/
    private final Runnable dragStartRunnable = new Runnable()
    {

        // Runs 180 ms after a press on the thumb. The thumb top becomes the touch Y minus
        // thumbHeight plus 30, clamped into the view, and is then turned into a fraction; with
        // height 1000, thumbHeight 100 and a touch at 570, top is 500 and the fraction is 500/900.
        public void run()
        {
            startDragging();

            int availableScrollBarHeight =  scrollView.getHeight();
            int top = ((int)touchStartY -  thumbHeight) + 30;
            if (top < 0)
            {
                top = 0;
            } else
            if (top +  thumbHeight > availableScrollBarHeight)
            {
                top = availableScrollBarHeight -  thumbHeight;
            }
            thumbTop = top;
            scrollToFraction((float)thumbTop / (float)(availableScrollBarHeight -  thumbHeight));
            // Clearing the pending flag stops the following ACTION_UP from repeating the jump.
            isDragPending = false;
        }
    };

    EditScrollView scrollView;

    private int fastScrollMinPixels = 2;

    /**内容高度*/
    private int contentHeight;

    /**当前处于"滚动"状态或者"拖拽"状态*/
    private int state;//0隐藏，2显示，3拖动，4渐隐

    //滚动条
    private Drawable thumbDrawable;

    /**滚动条宽度*/
    int thumbWidth;

    /**滚动条高度*/
    int thumbHeight;

    /**滚动条顶部位置*/
    int thumbTop;

    /**拖动滚动条时是否同步滚动内容*/
    boolean scrollFollowsThumb = true;

    private boolean alwaysVisible;

    /**
     * Last target offset worked out by scrollToFraction, in pixels of content.
     */
    private int scrollOffset;

    private boolean isScrollable;

    private static final int STATE_NONE = 0;

    private static final int STATE_VISIBLE = 2;

    private static final int STATE_DRAGGING = 3;

    private static final int STATE_EXITING = 4;

    private static final int[] PRESSED_STATE_SET = {
    		android.R.attr.state_pressed
    	};

    private static final int[] EMPTY_STATE_SET = new int[0];

    /**Touch*/
    float touchStartY;
    int touchSlop;
    /**
     * Set while dragStartRunnable is posted; a move past touchSlop or the delayed run turns it
     * into a real drag, and UP or CANCEL clear it.
     */
    boolean isDragPending;

    /**
     * This handles the fade-out animation of the scroll bar
     */
    
    private ScrollBarFader fadeRunnable;

    public FastScroller(Context context,EditScrollView scrollView)
    {
        this.scrollView = scrollView;
        init(context);
    }


    private void updateDrawableState()
    {
    	int[] stateArray = this.state == STATE_DRAGGING ? PRESSED_STATE_SET : EMPTY_STATE_SET;
        if (thumbDrawable != null && thumbDrawable.isStateful())
        {
        	thumbDrawable.setState(stateArray);
        }
    }

    public void setState(int state)
    {
        // Side effects run before the new state is stored, so the checks against this.state still
        // see the old state.
        switch (state)
        {
        case STATE_NONE:
            handler.removeCallbacks(fadeRunnable);
            ((View)scrollView).invalidate();
            break;

        case STATE_VISIBLE:
            // Bounds and alpha are reset only on entry to VISIBLE; this case has no break and
            // falls into DRAGGING, so any pending fade is removed as well.
            if (this.state != STATE_VISIBLE)
            {
                updateThumbBounds();
            }

        case STATE_DRAGGING:
        	handler.removeCallbacks(fadeRunnable);
            break;

        case STATE_EXITING:
        	// Invalidates only the thumb strip, shifted by scrollY so the rectangle is in the
        	// scrolled coordinates passed to invalidate.
        	int viewWidth = scrollView.getWidth();
            int left = viewWidth -  thumbWidth;
            int top =  thumbTop + scrollView.getScrollY();
            int bottom =  thumbTop +  thumbHeight + scrollView.getScrollY();
            scrollView.invalidate(left, top, viewWidth, bottom);
            break;
        }
        this.state = state;
        // The drawable shows its pressed state only while dragging.
        updateDrawableState();
    }

    public int getState()
    {
        return state;
    }
    

    private void updateThumbBounds()
    {
    	int viewWidth = scrollView.getWidth();
        switch (side)
        {
        case 0:
            thumbDrawable.setBounds(viewWidth -  thumbWidth, 0, viewWidth,  thumbHeight);
            break;

        case 1:
            thumbDrawable.setBounds(0, 0,  thumbWidth,  thumbHeight);
            break;

        case 2:
            thumbDrawable.setBounds(viewWidth -  thumbWidth, 0, viewWidth,  thumbHeight);
            break;
        }
        // Restores the full 208 alpha that draw lowers during a fade.
        thumbDrawable.setAlpha(208);
    }

    private void setThumbDrawable(Context context, Drawable drawable)
    {
        thumbDrawable = drawable;
        // A nine-patch has no fixed intrinsic size, so its width and height come from two fixed
        // dimension resources; any other drawable uses its intrinsic size.
        if (drawable instanceof NinePatchDrawable)
        {
            thumbWidth = context.getResources().getDimensionPixelSize(17104920);
            thumbHeight = context.getResources().getDimensionPixelSize(17104921);
        } else
        {
            thumbWidth = drawable.getIntrinsicWidth();
            thumbHeight = drawable.getIntrinsicHeight();
        }
    }

    private void init(Context context)
    {
        scrollFollowsThumb = true;
        // The drawable must be set before layoutThumb, which reads thumbWidth and thumbHeight.
        // Layout happens here only when the view already has a size.
        setThumbDrawable(context, context.getResources().getDrawable(R.drawable.common_vertical_scroll_bar_big));
        fastScrollMinPixels = context.getResources().getInteger(R.integer.fast_scroll_min_pixels);
        fadeRunnable = new ScrollBarFader();
        if (scrollView.getWidth() > 0 && scrollView.getHeight() > 0)
        {
            layoutThumb(scrollView.getWidth(), scrollView.getHeight(), 0, 0);
        }
        state = 0;
        updateDrawableState();
        
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        updateContentHeight();
    }

    void hide()
    {
        setState(STATE_NONE);
    }

    public void draw(Canvas canvas)
    {
        if (state != STATE_NONE)
        {
            // Drawable bounds start at y 0, so the canvas is shifted down by thumbTop for drawing
            // and shifted back afterwards.
            int viewTop =  thumbTop;
            int viewWidth = scrollView.getWidth();
            int alpha = -1;
            if (state == STATE_EXITING)
            {
                alpha = fadeRunnable.getAlpha();
                // Below alpha 104 the drawable fades at twice the fader's value; at fader alpha 52
                // it gets 104 and slides so that only 52/208, a quarter of its width, is still
                // inside the view.
                if (alpha < 104)
                {
                    thumbDrawable.setAlpha(alpha * 2);
                }

                int viewLeft = 0;
                switch (side)
                {
                
                case OVERLAY_FLOATING:
                case 2:
                	viewLeft = viewWidth -  thumbWidth * alpha / 208;
                    break;

                case 1:
                    viewLeft = -thumbWidth + (thumbWidth * alpha) / 208;
                    break;
                }
                thumbDrawable.setBounds(viewLeft, 0, viewLeft +  thumbWidth,  thumbHeight);
                
            }
            
            canvas.translate(0, viewTop);
            thumbDrawable.draw(canvas);
            
            canvas.translate(0, -viewTop);
            if (state == STATE_EXITING)
            {
                // At alpha 0 the state returns to NONE. Until then the thumb strip is invalidated
                // again, which drives the next fade frame.
                if (alpha == 0)
                {
                    setState(STATE_NONE);
                } else
                {
                    int left = viewWidth -  thumbWidth;
                    int top = viewTop + scrollView.getScrollY();
                    int bottom = viewTop +  thumbHeight + scrollView.getScrollY();
                    scrollView.invalidate(left, top, viewWidth, bottom);
                }
            }
            
            
            
        }
    }

    void layoutThumb(int width, int height, int w, int h)
    {
        if (thumbDrawable != null)
        {
            switch (side)
            {
            default:
            	thumbDrawable.setBounds(width -  thumbWidth, 0, width,  thumbHeight);
                break;

            case 1:
                thumbDrawable.setBounds(0, 0,  thumbWidth,  thumbHeight);
                break;
            }
        }
    }
    

    /**
     * Despite its parameter names, lastVisibleItem is read as a scroll offset in pixels. With
     * content 4000, view 1000 and offset 1500, the thumb top is 1500/3000*1000 = 500, clamped so
     * the thumb stays inside the view.
     */
    public void onScroll(int firstVisibleItem, int lastVisibleItem)
    {
        // Reset on every scroll callback; scrollToFraction clears it, so during a drag a thumb
        // move scrolls the content only after a scroll callback has set it again.
        scrollFollowsThumb = true;
        isScrollable = false;
        if (scrollView != null)
        {
            int viewHeight = scrollView.getHeight();
            if (viewHeight > 0 && contentHeight / viewHeight >= scrollRatioThreshold)
            {
                isScrollable = true;
            }
            if (alwaysVisible)
            {
                isScrollable = true;
            }
            if (!isScrollable)
            {
                if (state != STATE_NONE)
                {
                    setState(STATE_NONE);//无状态
                }
            } else
            if (contentHeight > viewHeight)
            {
            	// While the fast thumb is shown, the view's normal vertical scroll bar is turned
            	// off.
            	scrollView.setVerticalScrollBarEnabled(false);
                if (contentHeight > 0 && state != STATE_DRAGGING)
                {
                    thumbTop = (int)(((float)lastVisibleItem / (float)(contentHeight - viewHeight)) * (float)viewHeight);
                    if (thumbTop >= viewHeight -  thumbHeight)
                    {
                        thumbTop = viewHeight -  thumbHeight;
                    }
                }
                if (state != STATE_DRAGGING)
                {
                    setState(STATE_VISIBLE);
                    // Each scroll pushes the thumb back to VISIBLE (which removes any pending
                    // fade) and posts a new fade 1.5 s later.
                    if (!alwaysVisible)
                    {
                        handler.postDelayed(fadeRunnable, 1500L);
                    }
                }
            }
        }
    }

    /**
     * 按比例滚动到指定位置
     * @param ratio
     */
    void scrollToFraction(float ratio)
    {
        // Turns a 0..1 fraction into an offset within the hidden part of the content. With content
        // 4000, view 1000 and ratio 0.5, the offset is 1500, and it is never above 3000.
        scrollFollowsThumb = false;
        if (scrollView != null)
        {
            int viewHeight = scrollView.getHeight();
            int invisibleHeight = contentHeight - viewHeight;
            if (invisibleHeight > 0)
            {
                scrollOffset = (int)(invisibleHeight * ratio);
                if (scrollOffset > invisibleHeight)
                {
                    scrollOffset = invisibleHeight;
                }
            } else
            {
                // When the content is no taller than the view, the ratio is applied to the whole
                // content height instead.
                scrollOffset = (int)(contentHeight * ratio);
            }

            int currentX = scrollView.getScrollX();
            int currentY = scrollView.getScrollY();

            int deltaY = scrollOffset - currentY;
            int maxScrollY = getMaxScrollOffset();
            // The change from the current scrollY and the target offset go to the view together
            // with the limit from getMaxScrollOffset; the old and new scroll positions are then
            // reported through notifyScrollChanged.
            scrollView.performOverScroll(
            		0
                     ,deltaY
                     ,0
                     ,scrollOffset
                     ,0
                     ,maxScrollY
                     ,0
                     ,0
                     ,true
            );
            int newX = scrollView.getScrollX();
            int newY = scrollView.getScrollY();    
            scrollView.notifyScrollChanged(newX, newY, currentX, currentY);
        }
    }

    public void updateContentHeight()
    {
        if (scrollView != null)
        {
        	
            // The first child is the scrolled content; with no view or child the height is 0,
            // which keeps onScroll from showing the thumb.
            View child = scrollView.getChildAt(0);
            if(child != null)
            {
            	contentHeight = child.getHeight();
            	return;
            }
        }
        contentHeight = 0;
    }

    private int getMaxScrollOffset()
    {
        int totalItemCount;
        if (scrollView != null && (totalItemCount = scrollView.getChildCount()) > 0)
        {
        	View lastChild = scrollView.getChildAt(0);
        	int lastChildHeight = lastChild.getHeight();
        	int height = scrollView.getHeight();
        	int paddingBottom = scrollView.getPaddingBottom();
        	int paddingTop = scrollView.getPaddingTop();
        	// The child height minus the view's inner height, never below 0; a child of 4000 in a
        	// 1000 px view with 20 px top and bottom padding gives 3040.
        	return Math.max(0, lastChildHeight - (height - paddingBottom - paddingTop));
        }
        return 0;
    }
    
	private void cancelTouchEvent() 
	{
		// Builds an ACTION_CANCEL event at time 0 and position 0,0, hands it to the scroll view's
		// onTouchEvent, then recycles it.
		MotionEvent t = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		scrollView.onTouchEvent(t);
		t.recycle();
	}

	void cancelDragStart() 
	{
		scrollView.removeCallbacks(dragStartRunnable);
		isDragPending = false;
	}

	void scheduleDragStart() 
	{
		isDragPending = true;
		scrollView.postDelayed(dragStartRunnable, 180);
	}

	void startDragging() 
	{
		setState(STATE_DRAGGING);
		cancelTouchEvent();
	}

	boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		switch (ev.getActionMasked()) 
		{
		case MotionEvent.ACTION_DOWN:
			// Any state above NONE counts as shown. This method always returns false, so it only
			// arms the delayed drag and never takes the gesture.
			if (state > 0) 
			{
				if (isPointOnThumb(ev.getX(), ev.getY())) 
				{
					touchStartY = ev.getY();
					scheduleDragStart();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			cancelDragStart();
			break;

		default:
			break;
		}
		return false;
	}

	boolean onTouchEvent(MotionEvent me) 
	{
		if (state == STATE_NONE) 
		{
			return false;
		}

		if (scrollView == null) {
			return false;
		}

		final int action = me.getAction();
		boolean handled = false;
		if (action == MotionEvent.ACTION_DOWN) 
		{
			if (isPointOnThumb(me.getX(), me.getY())) 
			{
				touchStartY = me.getY();
				scheduleDragStart();
			}
		} 
		else if (action == MotionEvent.ACTION_UP) 
		{
			// Lifting before the 180 ms delay counts as a tap on the thumb: the drag starts at
			// once and the thumb jumps using the same offset and clamping as dragStartRunnable.
			if (isDragPending) 
			{
				startDragging();

				int availableScrollBarHeight = scrollView.getHeight();
				int top = ((int) me.getY() - thumbHeight) + 30;
				if (top < 0) 
				{
					top = 0;
				} 
				else if (top + thumbHeight > availableScrollBarHeight) 
				{
					top = availableScrollBarHeight - thumbHeight;
				}
				thumbTop = top;
				scrollToFraction((float) thumbTop / (availableScrollBarHeight - thumbHeight));
				cancelDragStart();
			}

			// A finished drag goes back to VISIBLE and posts a fade after 1 s, sooner than the 1.5
			// s used after scrolling.
			if (state == STATE_DRAGGING) 
			{
				scrollView.requestDisallowInterceptTouchEvent(false);
				setState(STATE_VISIBLE);
				
				Handler handler = this.handler;
				handler.removeCallbacks(fadeRunnable);
				if (!alwaysVisible) 
				{
					handler.postDelayed(fadeRunnable, 1000);
				}
				scrollView.invalidate();

				handled = true;
			}
		} 
		else if (action == MotionEvent.ACTION_MOVE) 
		{
			// Moving past touchSlop before the delay ends starts the drag early, stops the parent
			// from intercepting the gesture and removes the pending runnable.
			if (isDragPending && Math.abs(me.getY() - touchStartY) > touchSlop) 
			{
				setState(STATE_DRAGGING);

				scrollView.requestDisallowInterceptTouchEvent(true);
				cancelTouchEvent();

				cancelDragStart();
			}

			if (state == STATE_DRAGGING) 
			{
				int availableScrollBarHeight = scrollView.getHeight();
				int top = ((int) me.getY() - thumbHeight) + 30;
				if (top < 0) 
				{
					top = 0;
				} 
				else if (top + thumbHeight > availableScrollBarHeight) 
				{
					top = availableScrollBarHeight - thumbHeight;
				}
				// 位移小于阈值时不更新位置
				if (Math.abs(thumbTop - top) >= fastScrollMinPixels) 
				{
					thumbTop = top;
					if (scrollFollowsThumb) 
					{
						scrollToFraction((float) thumbTop / (availableScrollBarHeight - thumbHeight));
					}
				}
				handled = true;
			}
		} 
		else if (action == MotionEvent.ACTION_CANCEL) 
		{
			cancelDragStart();
		}
		return handled;
	}

	/**
	 * A hit needs X inside the thumb-width strip on the chosen edge and Y between thumbTop and
	 * thumbTop + thumbHeight, both ends included.
	 */
	boolean isPointOnThumb(float x, float y) 
	{
		boolean isRight = false;
		switch (side) 
		{
		default:
			isRight = (x > (scrollView.getWidth() - thumbWidth));
			break;
		case 0x001:
			isRight = (x < thumbWidth);
			break;
		}
		boolean matches;

		if (!isRight
				|| !((y >= thumbTop) && (y <= thumbTop + thumbHeight))) 
		{
			matches = false;
		} 
		else 
		{
			matches = true;
		}
		return matches;
	}
	
}
