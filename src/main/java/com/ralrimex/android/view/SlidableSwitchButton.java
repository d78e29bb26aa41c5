/*
 * Draws a two-state switch as a thumb bitmap placed horizontally inside the frame's padding, and
 * sets its state from where a touch is released. Touches store the thumb offset under the finger.
 * On release, the half the thumb is in decides the new state, which starts a timed slide and
 * notifies the OnSwitchListener. onDraw either moves a running slide on at 200 px per second,
 * redrawing until an end is reached, or puts the thumb at the end for the current state. The child
 * with id switch_btn gives the thumb's size.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralrimex.android.common.R;

public class SlidableSwitchButton extends FrameLayout implements View.OnTouchListener {

    public interface OnSwitchListener {
        boolean onSwitchChanged(SlidableSwitchButton switchButton, boolean isChecked);
    }

    private ImageButton switchButton;
    private Paint paint;
    /**
     * Checked places the thumb at offset 0 (left); unchecked places it at the right end.
     */
    private boolean checked = false;
    /**
     * Ranges from 0 to the track width: this view's width minus both paddings and the thumb width.
     */
    private int thumbOffset = 0;
    private Bitmap bitmap;
    private OnSwitchListener switchListener;
    /**
     * -1 means no slide is running; otherwise it is the time of the last slide frame. Starting at
     * 0, the first draw sees a very large elapsed time and clamps the thumb straight to its end.
     */
    private long animStartTime = 0;

    private boolean animate = true;

    public SlidableSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // switchButton is still null here, so this has no effect; the bitmap is first loaded in
        // onDraw.
        updateBitmap();
    }

    public SlidableSwitchButton(Context context) {
        super(context);
        updateBitmap();
    }

    private void initViews() {
        paint = new Paint();
        switchButton = (ImageButton) findViewById(R.id.switch_btn);
        switchButton.setOnClickListener(null);
    }

    @Override
    protected void onFinishInflate() {
        // Finds the child views before the superclass call.
        initViews();
        super.onFinishInflate();
    }

    /**
     * Changes state without a slide or a listener call. The next draw places the thumb at the new
     * end.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    /**
     * Reports a state to the listener without changing the switch; the listener's result is not
     * used.
     */
    public void notifySwitchChanged(boolean checked) {
        if (switchListener != null) {
            switchListener.onSwitchChanged(this, checked);
        }
    }

    /**
     * Does nothing if the state is unchanged, so ACTION_CANCEL, which passes the current state,
     * neither slides nor notifies. Exceptions from the listener are caught and printed.
     */
    private void changeState(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (animate) {
                startAnimation();
            }
            try {
                if (switchListener != null) {
                    switchListener.onSwitchChanged(this, checked);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            int switchWidth = switchButton.getWidth();
            int width = this.getWidth() - mPaddingLeft - mPaddingRight - switchWidth;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running slide while the finger is down.
                animStartTime = -1;
                setPressed(true);
                updateThumb(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateThumb(event);
                break;
            case MotionEvent.ACTION_UP:
                updateThumb(event);
                // For example, with a track width of 100, a release at offset 30 gives checked,
                // while one at 50 gives unchecked.
                changeState(thumbOffset < (width / 2));
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                changeState(checked);
                setPressed(false);
                break;
            }
            // Consumes every event while enabled; when disabled, events are left for others to
            // handle.
            return true;
        }

        return false;
    }

    private void startAnimation() {
        animStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    private void updateThumb(MotionEvent event) {
        int switchWidth = switchButton.getWidth();
        int width = this.getWidth() - mPaddingLeft - mPaddingRight - switchWidth;
        // Centres the thumb under the finger. For example, x 80, left padding 10 and thumb width
        // 40 give 50, which is then clamped to the track.
        int newThumbOffset = (int) event.getX() - mPaddingLeft - switchWidth / 2;
        if (newThumbOffset < 0) {
            newThumbOffset = 0;
        }
        if (newThumbOffset > width) {
            newThumbOffset = width;
        }

        thumbOffset = newThumbOffset;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Decoded on each draw so the bitmap matches the current state.
        updateBitmap();

        int height = switchButton.getHeight();
        int switchWidth = switchButton.getWidth();

        // Before layout the thumb has no size, and nothing is drawn.
        if (switchWidth == 0 || height == 0) {
            return;
        }

        int width = this.getWidth() - mPaddingLeft - mPaddingRight - switchWidth;

        if (animStartTime != -1) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            long dt = now - animStartTime;
            // 200 px per second in whole pixels; for example, a 16 ms frame gives 16*200/1000 = 3
            // px.
            long dp = dt * 200 / 1000;
            thumbOffset = (int) (thumbOffset + (checked ? -dp : dp));
            animStartTime = now;
            if (thumbOffset < 0) {
                thumbOffset = 0;
            }
            if (thumbOffset > width) {
                thumbOffset = width;
            }
            // 当值为0或width时，停止滑动
            if (thumbOffset == 0 || thumbOffset == width) {
                animStartTime = -1;
            } else {
                // 反复调用绘制来达到滑动效果
                postInvalidate();
            }
        } else {
            thumbOffset = width;
            thumbOffset = checked ? 0 : width;
        }

        // Moves the canvas to the thumb's left edge and draws there, then restores the saved count
        // so the translation does not reach later drawing.
        int left = mPaddingLeft + thumbOffset;
        int sc = canvas.getSaveCount();
        canvas.save();
        canvas.translate(left, 0);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
    }

    private void updateBitmap() {
        if (switchButton != null) {
            if (checked) {
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.common_background_switch_btn_on);
            } else {
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.common_background_switch_btn_off);
            }
        }
    }

    /**
     * Lets this serve as another view's touch listener: events go through the same handling and
     * are reported as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchEvent(event);
        return true;
    }

    /**
     * Returns the checked state of this switch.
     * 
     * @return true if the switch is checked, false otherwise
     */
    public boolean isChecked() {
        return checked;
    }

}
