/*
 * Draws a two-state switch as a track drawable with a thumb drawable that slides horizontally
 * inside it, and reports checked-state changes to one optional listener. The checked flag drives
 * the drawables' state_checked and snaps thumbPosition to 0 or the scroll range. Touches on the
 * thumb drag thumbPosition directly, and on release a fling or the halfway rule picks a target.
 * Releases and clicks both go through animateToChecked, whose animator writes thumbPosition
 * through THUMB_POSITION and, when it ends, calls setChecked with the side the thumb landed on.
 * onMeasure must run before layout and drawing, since it sets the sizes that the scroll range and
 * track bounds are built from.
 */
package com.ralrimex.android.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Checkable;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class CommonSwitch extends View implements Checkable {
    /**
     * Interface definition for a callback to be invoked when the checked state
     * changed.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CommonSwitch switchView, boolean isChecked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    // Is the Switch checked ?
    private boolean checked;
    /**
     * True while the listener is being called, so a setChecked made from inside the listener
     * updates the state without calling the listener again.
     */
    private boolean broadcasting;

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    // Drawable to use for thumb and track
    private Drawable thumbDrawable;
    private Drawable trackDrawable;

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The final position decides the state; setChecked then snaps thumbPosition exactly
            // onto 0 or the range and notifies the listener if the state changed.
            boolean newCheckState = isThumbPastMiddle();
            setChecked(newCheckState);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_DOWN = 1;
    private static final int TOUCH_STATE_DRAG = 2;

    /**
     * One of the TOUCH_STATE_ values: NONE until a down lands on the thumb, DOWN until movement
     * passes touchSlop, then DRAG until up or cancel.
     */
    private int dragState;

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;
    private int touchSlop;
    private float touchX;
    private float touchY;

    private int switchWidth;
    private int switchHeight;
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;

    /**
     * Thumb offset in pixels from its unchecked, leftmost place, kept between 0 and
     * getThumbScrollRange(); a float so drags and animation frames move it smoothly.
     */
    private float thumbPosition;
    private int thumbWidth; // Width of the thumb

    /**
     * Track width read once in the constructor; onMeasure uses the larger of this and the current
     * intrinsic width.
     */
    private int trackIntrinsicWidth;

    private ObjectAnimator positionAnimator;

    private static final Property<CommonSwitch, Float> THUMB_POSITION =
            new Property<CommonSwitch, Float>(Float.class, "thumbPosition") {
        @Override
        public Float get(CommonSwitch object) {
            return object.thumbPosition;
        }

        @Override
        public void set(CommonSwitch object, Float value) {
            // Each animation frame writes the position here and invalidates, so onDraw redraws the
            // thumb at the new offset.
            object.thumbPosition = value;
            object.invalidate();
        }
    };

    /**
     * Construct a new Switch, inheriting the default style from defStyle
     *
     * @param context The application environment
     * @param attrs   A collection of attributes
     */
    public CommonSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundDrawable(null);

        Resources res = getResources();
        thumbDrawable = res.getDrawable(R.drawable.widget_switch_thumb);
        trackDrawable = res.getDrawable(R.drawable.widget_switch_track_selector);
        trackIntrinsicWidth = trackDrawable.getIntrinsicWidth();

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // checked still holds its default false here, so no listener fires; the call only puts the
        // thumb at 0 and requests a redraw.
        setChecked(isChecked());
    }

    public CommonSwitch(Context context) {
        this(context, null);
    }

    public CommonSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeResources.getInternalResourceId("attr", "switchStyle"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();

            // Avoid infinite recursions if setChecked() is called from a
            // listener
            if (broadcasting) {
                return;
            }

            broadcasting = true;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, this.checked);
            }

            broadcasting = false;
        }

        // Called even if the button state doesn't change: cancels unfinished
        // drag
        positionThumb(isChecked());

        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The switch takes the size of its track
        int switchWidth = Math.max(trackIntrinsicWidth, trackDrawable.getIntrinsicWidth());
        int switchHeight = trackDrawable.getIntrinsicHeight();

        int widthSize, heightSize;

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // In EXACTLY mode a smaller size is raised to the track size; in AT_MOST and UNSPECIFIED
        // the track size is used as is, even above an AT_MOST limit. E.g. a 120x40 track with an
        // EXACTLY width of 100 measures 120 wide.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Ensure we are at least wide enough to fit the track
            if (widthSize < switchWidth) {
                widthSize = switchWidth;
            }
        } else {
            widthSize = switchWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Ensure we are at least tall enough to fit the track
            if (heightSize < switchHeight) {
                heightSize = switchHeight;
            }
        } else {
            heightSize = switchHeight;
        }

        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;
        // thumbWidth is read only here, so hitThumb, onDraw and getThumbScrollRange see 0 until
        // the first measure.
        thumbWidth = thumbDrawable.getIntrinsicWidth();
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the tracker so handleUpEvent can read the release velocity.
        velocityTracker.addMovement(event);

        final int actionMasked = event.getActionMasked();
        switch (actionMasked) {
        case MotionEvent.ACTION_DOWN: {
            final float x = event.getX();
            final float y = event.getY();

            if (!isEnabled()) {
                break;
            }

            // Only a down on the thumb starts drag tracking; other downs leave dragState unchanged
            // and go to the default click handling.
            if (hitThumb(x, y)) {
                dragState = TOUCH_STATE_DOWN;
                touchX = x;
                touchY = y;
            }

            break;
        }

        case MotionEvent.ACTION_MOVE: {
            switch (dragState) {
            default:
            case TOUCH_STATE_NONE: {
                return super.onTouchEvent(event);
            }

            case TOUCH_STATE_DOWN: {
                final float x = event.getX();
                final float y = event.getY();
                final float dx = x - touchX;
                final float dy = y - touchY;
                // Movement past touchSlop on either axis turns the press into a drag; the parent
                // is told not to intercept so a scrolling container cannot take the gesture, and
                // the start point resets so the thumb does not jump by the slop distance.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragState = TOUCH_STATE_DRAG;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = x;
                    touchY = y;
                    return true;
                }
                break;
            }

            case TOUCH_STATE_DRAG: {
                final float x = event.getX();
                final float dx = x - touchX;
                // Only horizontal movement counts, clamped to [0, range]; e.g. position 40, dx 20,
                // range 52 gives 52. Because touchX only advances when the position changes, a
                // finger that overshoots an end must come back past where the thumb stopped before
                // it moves again.
                float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
                if (newPos != thumbPosition) {
                    thumbPosition = newPos;
                    touchX = x;
                    invalidate();
                }
                return true;
            }
            }
            break;

        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // A finished drag is settled by handleUpEvent and consumed, so the default handling
            // never sees this up and no click follows; a plain tap falls through to super, which
            // can end in performClick.
            if (dragState == TOUCH_STATE_DRAG) {
                handleUpEvent(event);
                return true;
            }
            dragState = TOUCH_STATE_NONE;
            velocityTracker.clear();
            break;
        }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A click starts the animation toward the opposite state; checked only changes, and the
        // listener only fires, when that animation ends.
        animateToChecked(!isChecked());
        return super.performClick();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout snaps the thumb to the end matching checked, which also drops any in-progress
        // drag offset.
        positionThumb(isChecked());

        switchLeft = getPaddingLeft();
        // The track sits at the left padding and is centred vertically in the area inside top and
        // bottom padding. E.g. height 60, top padding 10, bottom 0, track height 30:
        // (60+10-0)/2-15 = 20, so the track spans 20 to 50.
        switchTop = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2 - switchHeight / 2;
        switchRight = switchLeft + switchWidth;
        switchBottom = switchTop + switchHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int left = switchLeft;
        int top = switchTop;
        int right = switchRight;
        int bottom = switchBottom;
        trackDrawable.setBounds(left, top, right, bottom);
        trackDrawable.draw(canvas);

        canvas.save();

        trackDrawable.getPadding(paddingRect);
        int switchInnerLeft = left + paddingRect.left;
        int switchInnerTop = top;
        int switchInnerRight = right - paddingRect.right;
        int switchInnerBottom = bottom;
        // Clipping to the track minus its horizontal padding keeps the thumb from drawing over the
        // track's edges.
        canvas.clipRect(switchInnerLeft, switchInnerTop, switchInnerRight, switchInnerBottom);

        thumbDrawable.getPadding(paddingRect);
        // Rounds to the nearest pixel, e.g. 25.6 becomes 26.
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb bounds are widened by the thumb's own padding on each side, so its visible
        // part starts thumbPos pixels in from the inner left edge.
        int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        int thumbTop = switchInnerTop;
        int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;
        int thumbBottom = switchInnerBottom;
        thumbDrawable.setBounds(thumbLeft, thumbTop, thumbRight, thumbBottom);
        thumbDrawable.draw(canvas);

        canvas.restore();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which is merged in only while checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();
        // The drawables are assigned partway through the constructor, so a state change before
        // that finds them null.
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        thumbDrawable.jumpToCurrentState();
        trackDrawable.jumpToCurrentState();
    }

    private final Rect paddingRect = new Rect();

    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(paddingRect);
        // The hit area covers the whole track height plus touchSlop above and below; horizontally
        // it runs from touchSlop left of the thumb to its padded right edge, since the slop taken
        // off thumbLeft is added back on the right. All bounds are exclusive.
        final int thumbTop = switchTop - touchSlop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
        final int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    private void cancelEvent(MotionEvent event) {
        // A cancel copy goes to the default handling so its pressed state is cleared without a
        // click; the copy is recycled afterwards.
        event = MotionEvent.obtain(event);
        event.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(event);
        event.recycle();
    }

    private void handleUpEvent(MotionEvent ev) {
        dragState = TOUCH_STATE_NONE;
        // Captured before cancelEvent runs; when false the thumb animates back to the current
        // checked side.
        boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        // Commit the change if the event is up and not canceled and the switch
        // has not been disabled during the drag
        cancelEvent(ev);
        if (commitChange) {
            // Velocity is in pixels per second. Above minFlingVelocity the fling direction
            // decides, rightward meaning checked; slower releases go to whichever half the thumb
            // is in.
            velocityTracker.computeCurrentVelocity(1000);
            final float xvel = velocityTracker.getXVelocity();
            if (Math.abs(xvel) > minFlingVelocity) {
                boolean newState;
                newState = xvel > 0;
                animateToChecked(newState);
            } else {
                animateToChecked(isThumbPastMiddle());
            }
        } else {
            animateToChecked(isChecked());
        }
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);
        // E.g. switchWidth 100, thumbWidth 40 and track padding 4 on each side give a range of 52.
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;

    }

    private void animateToChecked(boolean newCheckState) {
        // While an animation runs, further requests are dropped, so a click during one does not
        // reverse it.
        if (positionAnimator != null && positionAnimator.isRunning()) {
            return;
        }
        float startPos = thumbPosition;
        float endPos = newCheckState ? getThumbScrollRange() : 0;
        // Animates from wherever the thumb is now, possibly mid-track after a drag, over 300 ms;
        // the shared animatorListener commits the state at the end.
        positionAnimator = ObjectAnimator.ofFloat(this, THUMB_POSITION, new float[] { startPos, endPos });
        positionAnimator.setDuration(300L);
        positionAnimator.addListener(animatorListener);
        positionAnimator.start();
    }

    private boolean isThumbPastMiddle() {
        // Integer division halves the range, so a range of 53 gives 26 and a thumb at 26.0 counts
        // as checked.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    private void positionThumb(boolean checked) {
        thumbPosition = checked ? getThumbScrollRange() : 0;
    }
}
