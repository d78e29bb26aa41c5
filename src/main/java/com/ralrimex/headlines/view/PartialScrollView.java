/*
 * Stacks a fixed-height header and a content panel that overlaps the header's bottom edge. A
 * vertical drag slides the content up over the header until only minVisibleHeight of it remains,
 * and on release the content animates either to that end or back to rest. Touch interception
 * decides when a gesture becomes a drag, dragContent moves the content, and settleScroll hands the
 * release to FlingScroller. All three share scrollOffset, which onLayout also applies, while the
 * drag and the animation shift the content view directly with offsetTopAndBottom. No drag starts
 * until an adapter reporting ready for pull is set.
 */
package com.ralrimex.headlines.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ralrimex.android.view.DisplayUtils;
import com.ralrimex.headlines.util.ViewStyleUtils;

public class PartialScrollView extends ViewGroup {
    /**
     * Divisor factor in computeFlingDuration, together with the screen dpi and the friction.
     */
    static  float physicalCoefficient = 7.8739995E06F;
    /**
     * Set on an accepted down event when it lands inside the content child; a drag is taken over
     * only when this is true.
     */
    boolean touchStartedInChild;
    boolean dragging;

    float lastX;
    float lastY;

    float downX;

    float downY;

    /**
     * Vertical shift of the content from its rest position in pixels: 0 at rest, negative when
     * moved up, bounded below by -getMaxPullUp() and above by getMaxPullDown().
     */
    int scrollOffset;

    int touchSlop;
    int maxFlingVelocity;

    /**
     * Pointer recorded on the down event; move handling during interception reads coordinates for
     * this pointer only.
     */
    int activePointerId;

    VelocityTracker velocityTracker;

    FlingScroller scroller;

    IPartialScrollViewAdapter adapter;
    
    /**
     * Exact height given to the header when measured, 155 dp by default; a new value applies from
     * the next measure pass.
     */
    private int headerHeight;
    private int minVisibleHeight;
    
    private FrameLayout headerContainer;
    private FrameLayout contentContainer;
    
    /**
     * Pixels by which the content's top rises above the header's bottom; the default 50 is used as
     * raw pixels, not converted from dp.
     */
    private int overlapHeight = 50;

    public PartialScrollView(Context context) {
        super(context);
        init();
    }

    public void setAdapter(IPartialScrollViewAdapter adapter) {
    	this.adapter = adapter;
    }
    public void setOverlapHeight(int height) {
    	overlapHeight = height;
    }
    public void setHeaderHeight(int height) {
    	headerHeight = height;
    }
    /**
     * Children are added header first, content second, and onMeasure and onLayout fetch them by
     * those indices.
     */
    protected void init() {
    	headerHeight = ViewStyleUtils.dpToPx(getContext(), 155);
    	minVisibleHeight = ViewStyleUtils.dpToPx(getContext(), 44);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        dragging = false;
        touchSlop = vc
                .getScaledTouchSlop();

        maxFlingVelocity = vc
                .getScaledMaximumFlingVelocity();
        
        headerContainer = new FrameLayout(getContext());
        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        addView(headerContainer);
        addView(contentContainer);
    }

    /**
     * A position past the end is clamped to the child count, so with two headers a position of 5
     * appends as the third.
     */
    public void addHeaderView(View header, int position) {
    	if (headerContainer != null) {
    		if (headerContainer.getChildCount() < position) {
        		position = headerContainer.getChildCount();
        	}
    		headerContainer.addView(header, position);
    	}
    	
    }
    
    public void addContentView(View content) {
    	if (contentContainer != null) {
    		contentContainer.addView(content);
    	}
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	boolean intercept = false;
        Log.i("OnInterceptTouchEventTest", "MyLayout -- onInterceptTouchEvent --- event.getAction() = " + event.getAction());
        // Any multi-finger event is left to the children.
        if (event.getPointerCount() > 1) {
            return false;
        }

        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_CANCEL
            || action == MotionEvent.ACTION_UP) {
            dragging = false;
        } else {

            // Once a drag has begun, every later event of the gesture is intercepted.
            if (action != MotionEvent.ACTION_DOWN && dragging) {
                intercept = dragging;
            } else {
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        final int pointerId = activePointerId;
                        if (pointerId != -1) {
                            final int pointerIndex = event
                                    .findPointerIndex(pointerId);

                            if (pointerIndex != -1) {
                                final float y = event.getY(pointerIndex);
                                final float x = event.getX(pointerIndex);
                                final float dy = y - lastY;
                                final float dx = x - lastX;

                                // A drag is claimed only for a gesture that began in the content
                                // and moved farther than the touch slop, more vertically than
                                // horizontally: with slop 16, dy = -30 and dx = 10 qualifies.
                                // Upward motion also needs the content top still below
                                // minVisibleHeight, that is, room left to rise. Downward motion
                                // only needs the adapter to be ready.
                                if (touchStartedInChild
                                    && Math.abs(dy) > touchSlop
                                    && Math.abs(dy) > Math.abs(dx)) {
                                	if (dy < 0) {
                                        if (contentContainer != null) {
                                            dragging = contentContainer.getTop() > minVisibleHeight;
                                        }
                                    } else {
                                        dragging = isReadyForPull();
                                    }
                                    if (dragging) {
                                        // Resetting the last point here makes the first drag step
                                        // start from the intercept position, so the slop distance
                                        // is not applied as a jump.
                                        lastY = y;
                                        lastX = x;
                                        break;
                                    }
                                }

                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (isReadyForPull()) {
                            dragging = false;
                            activePointerId = event
                                    .getPointerId(0);
                            downX = (lastX = event.getX());
                            downY = (lastY = event.getY());
                            touchStartedInChild = isPointInView(getTargetChild(), (int) downX, (int) downY);
                        }
                }
                // On a down event dragging is false, so the down goes to the children and the
                // decision waits for the moves.
                intercept = dragging;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily here and released on up or cancel, so it collects one
        // gesture at a time.
        obtainVelocityTracker();
        Log.i("OnInterceptTouchEventTest", "MyLayout -- onTouchEvent --- event.getAction() = " + event.getAction());

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            if (isReadyForPull()) {
                lastY = (downY = event.getY());
                lastX = (downX = event.getX());
                activePointerId = event.getPointerId(0);
                velocityTracker.addMovement(event);
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            dragging = false;
            // settleScroll must run before lastY is reset and the tracker recycled, because it
            // compares lastY with downY and reads the tracker's velocity.
            settleScroll();
            lastX = getX();
            lastY = getY();

            touchStartedInChild = false;
            recycleVelocityTracker();
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            final float y = event.getY();
            final float x = event.getX();
            velocityTracker.addMovement(event);

            if (dragging) {
                dragContent(x, y);
                lastY = y;
                lastX = x;
                return true;
            }
            break;
        }
        }

        return false;
    }

    /**
     * The header is measured at exactly headerHeight. The content is measured at exactly the
     * screen height minus the header height minus 35 dp, regardless of the height this view is
     * offered: on a 1920 px screen at density 3, 1920 - 465 - 105 = 1350 px. The view itself takes
     * the offered width and height, and the children are skipped unless both exist.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 1) {
        	final View header = getChildAt(0);
        	final View content = getChildAt(1);
        	header.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                    		headerHeight, MeasureSpec.EXACTLY));
        	
        	final int MARGIN = ViewStyleUtils.dpToPx(getContext(), 35);
        	//重新计算了content的高度
        	content.measure(
        			widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                    		DisplayUtils.getScreenHeight(getContext()) - headerHeight  - MARGIN,
                    		MeasureSpec.EXACTLY));
        	
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Places the header at the top and the content starting overlapHeight above the header's
     * bottom, shifted by scrollOffset: a 465 px header with overlap 50 and offset -100 puts the
     * content top at 315. Applying scrollOffset here keeps the dragged position through a
     * relayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 1) {
        	
        	final View header = getChildAt(0);
        	final View content = getChildAt(1);
        	
        	final int headerWidth = header.getMeasuredWidth();
        	final int headerHeight = header.getMeasuredHeight();
        	header.layout(l, t, r, t + headerHeight);
        	
        	final int top = headerHeight  - overlapHeight;
        	content.layout(l, top + scrollOffset, r, top + scrollOffset + content.getMeasuredHeight());
        	        	
        	
         }
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The scroller is created on first use; start cancels any animation frame still queued.
     */
    private void startFling(int offset, long velocity, int direction) {
        if (this.scroller == null) {
        	this.scroller = new FlingScroller();
        }

        this.scroller.start(offset, velocity, direction);
    }

    boolean isReadyForPull() {
        return adapter != null ? adapter.isReadyForPull() : false;
    }

    /**
     * Rest is also the lowest position, so downward drags only undo an upward shift; a subclass
     * may override this to allow more.
     */
    protected int getMaxPullDown() {
    	return 0;
    }
    /**
     * The farthest upward shift. With a 465 px header, overlap 50 and minVisibleHeight 132 it is
     * 283, which brings the content top from 415 to 132, exactly minVisibleHeight.
     */
    protected int getMaxPullUp() {
    	return headerContainer.getHeight() - (overlapHeight + minVisibleHeight);
    }
    /**
     * The last child is normally the content container; the container is used directly when there
     * are no children.
     */
    View getTargetChild() {
        int s = getChildCount();
        View child;
        if (s > 0) {
            child = getChildAt(s - 1);
        } else {
            child = contentContainer;
        }
        return child;
    }

    /**
     * Stops any running animation so the finger and the scroller don't move the content at once,
     * then clamps the step to the allowed range. With scrollOffset -250, maximum pull-up 283 and a
     * step of -50, the limit is -283, so the step shrinks to -33 and the offset lands on -283. A
     * downward step at offset 0 is refused because the limit is 0.
     */
    void dragContent(float x, float y) {
        if (scroller != null) {
            scroller.stop();
        }
        View child = getTargetChild();
        if (child != null) {
            int diff = (int) (y - lastY + .5f);
            // 是否允许拉动
            boolean allow = false;
            if (diff > 0) {
                int pull = getMaxPullDown();
                if (scrollOffset < pull) {
                	allow = true;
                    diff = Math.min(diff, pull - scrollOffset);
                    scrollOffset += diff;
                }
            } else {
                int pull = -getMaxPullUp();
                if (scrollOffset > pull) {
                	allow = true;
                    diff = Math.max(diff, pull - scrollOffset);
                    scrollOffset += diff;
                }
            }
            if (allow) child.offsetTopAndBottom(diff);
        }
    }

    /**
     * Direction is 1 when the finger ended below where it went down and 2 otherwise, including no
     * movement. The velocity is in pixels per second, and its sign is carried over to the value
     * handed to the scroller.
     */
    void settleScroll() {
        View child = getTargetChild();
        if (child != null) {
            int direction = 0;

            // 滑动初速
                direction = lastY > downY ? 1/*down -- pull*/ : 2/*up--dismiss*/;
                velocityTracker.computeCurrentVelocity(1000);
                //获取对应点（触点）的y轴速度
                final float velocity = velocityTracker.getYVelocity();
                final long duration =  computeFlingDuration(velocity, 0.1f) * (int) Math.signum(velocity);
                startFling(scrollOffset, duration, direction);
        }
    }
    
    /**
     * Scales the velocity by 100, truncates it, squares it, divides by dpi times
     * physicalCoefficient times friction, then rounds. For 2000 px/s at 480 dpi with friction 0.1
     * this is 4e10 divided by about 3.78e8, roughly 106. The sign of the velocity is lost in the
     * squaring.
     */
    final long computeFlingDuration(float velocity, float friction) {
 	   int PPI = getContext().getResources().getDisplayMetrics().densityDpi;
 	   return Math.round(((long) Math.pow((long)(((int) (100f * (velocity + .005f))))
 	 			   , 2f) / (PPI * physicalCoefficient * friction/*Deceleration Factor减速因数*/))+ .5f);
    }
    /**
     * Half-open bounds in the parent's coordinates: a point on the child's bottom or right edge
     * counts as outside.
     */
    private static boolean isPointInView(View child, int xInParent, int yInParent) {
        return child != null && yInParent >= child.getTop() && yInParent < child.getBottom() && xInParent >= child.getLeft() && xInParent < child.getRight();
    }
    /**
     * A frame-by-frame animation posted on this view. The first run records the start time. Each
     * later run turns the elapsed time into a fraction of a fixed 250 ms, then moves the content
     * by the difference between where it should be and where scrollOffset already is.
     */
    class FlingScroller  implements Runnable {
        private int startOffset;

        private long duration;

        private long startTimeMillis = -1;
        private long lastFrameTime = -1;

        private int direction;

        /**
         * With a factor of 0.5 the decelerate curve 1 - (1 - t)^(2·0.5) reduces to t, so the
         * motion is linear in time.
         */
        TimeInterpolator interpolator = new DecelerateInterpolator(.5f);

        public void stop() {
            removeCallbacks(this);

        }
        /**
         * Clearing startTimeMillis makes the next run a first frame that restarts the timing.
         */
        public void start(int offset, long duration, int direction) {
            stop();
            startOffset = offset;
            startTimeMillis = -1;
            this.duration = duration;
            this.direction = direction;
            post(this);
        }

        public void run() {
            if (startTimeMillis == -1) {
                startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                // A panel already at rest has nothing to animate, so no further frames are
                // scheduled.
                if (scrollOffset == 0) {
                    return;
                }
                scheduleNextFrame();
            } else {
                long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                long elapsed = currentTimeMillis - startTimeMillis;

                // Normalized to 0..1000 across 250 ms: 125 ms elapsed gives 500, half way; the
                // clamps keep the fraction between 0 and 1.
                elapsed = Math.min((elapsed * 1000) / 250, 1000);
                elapsed = Math.max(elapsed, 0);
                float out = interpolator.getInterpolation(elapsed / 1000f);

                // Heads for the fully raised end. From a start of -100 toward -283, half way gives
                // (int)(0.5·-183 - 0.5) = -92, so the offset moves to -192. Frames continue while
                // the offset is still above the end, and the final frame lands exactly on -283.
                if (isFlinging()) {
                    int endOffset = -getMaxPullUp();
                    int offset1 = (int) (out * (endOffset - startOffset) + Math.signum(startOffset) * .5f);
                    Log.d("EndScroller", "run "+ " offset1 = " + offset1);
                    offset1 = Math.max(endOffset - startOffset, offset1);
                    int dY = scrollOffset - startOffset;
                    Log.d("EndScroller", "  "+ (endOffset - startOffset) + " run "+ " offset2 = " + offset1 + "  offsetAlready =" +  dY);
                    int offsetDelta = offset1 - dY;

                    scrollOffset += offsetDelta;
                    View child = getTargetChild();
                    if (child != null) {
                        child.offsetTopAndBottom(offsetDelta);
                    }

                    if (scrollOffset > endOffset) {
                        scheduleNextFrame();
                    }

                } else {
                	 // Otherwise the panel returns to rest. offset1 is how much of the start
                	 // offset should be undone by now, and dY is how much already has been. From
                	 // -100 half way, offset1 is -50 and dY is 0, so the offset becomes -50 and
                	 // the content moves down 50. The clamp to 0 stops it from crossing rest, and
                	 // frames end once it reaches 0.
                	 final int offset1 = (int) (out * startOffset + Math.signum(startOffset) * .5f);
                     final int dY = startOffset - scrollOffset;
                     int offset2;
                     if (startOffset > 0) {
                    	 offset2 = Math.min(offset1, startOffset);  	 
                     } else {
                    	 offset2 = Math.max(offset1, startOffset);
                     }
                     final int offsetDelta = offset2 - dY;

                     scrollOffset -= offsetDelta;
                     if (startOffset > 0) {
                    	 scrollOffset =  scrollOffset > 0 ? scrollOffset : 0;
                     } else {
                    	 scrollOffset =  scrollOffset < 0 ? scrollOffset : 0;
                     }
                     View child = getTargetChild();
                     if (child != null) {
                         child.offsetTopAndBottom(-offsetDelta);
                     }

                     if (scrollOffset != 0) {
                         scheduleNextFrame();
                     }

                }
            }

        }

        /**
         * Only an upward release past a quarter of the range flings to the end: with a range of
         * 283 the threshold is 70 after integer division, so a start of -100 flings and -60
         * springs back.
         */
        boolean isFlinging() {
            return direction == 2/*up--dismiss*/ && Math.abs(startOffset) > getMaxPullUp() / 4;
        }

        /**
         * Uses the next animation frame on API 16 and above, otherwise a 16 ms delay from the
         * integer 1000/60.
         */
        void scheduleNextFrame() {
            if (Build.VERSION.SDK_INT >= 16) {
                postOnAnimation(this);
            } else {
                postDelayed(this, 1000 / 60);
            }
        }

    }

    /**
     * Consulted on each down event and before a downward drag; a null adapter or a false answer
     * keeps the view from taking the gesture.
     */
    public static interface IPartialScrollViewAdapter {
        public boolean isReadyForPull();
    }
}
