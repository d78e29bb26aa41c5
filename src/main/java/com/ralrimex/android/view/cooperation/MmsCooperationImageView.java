/*
 * A WebView that opens a CooperationPopupMenu when tapped. onTouchEvent records the down position
 * and marks the gesture as moved once the pointer leaves the touch slop. On a single-pointer up
 * without movement, it hands the bean to the menu and shows it, then lets the WebView handle the
 * event too. A click listener also shows the menu, with the resource title, but sets no bean
 * itself.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.cooperation.CooperationBean;

public class MmsCooperationImageView extends WebView {
    CooperationBean cooperationBean;
    private int cooperationType;
    private CooperationPopupMenu popupMenu;
    private String title;
    /**
     * Position of the last ACTION_DOWN, in view coordinates, used to measure movement.
     */
    private float downX;
    private float downY;
    /**
     * Set once movement goes past the touch slop, and cleared only by the next ACTION_DOWN.
     */
    private boolean moved;

    {
        // Runs after the WebView constructor and before initialize(), so the bean gets type 4.
        this.cooperationType = 4;
    }

    public MmsCooperationImageView(final Context context) {
        this(context, null);
    }

    public MmsCooperationImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MmsCooperationImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initialize();
    }

    private void initialize() {
        this.popupMenu = new CooperationPopupMenu(this.mContext);
        (this.cooperationBean = new CooperationBean()).setType(this.cooperationType);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Sets no bean, so the menu uses whichever bean was set on it last.
                MmsCooperationImageView.this.popupMenu.setAnchorView(MmsCooperationImageView.this);
                String title = MmsCooperationImageView.this.title;
                if (title == null) {
                    title = MmsCooperationImageView.this.mContext.getResources().getString(R.string.image_cooperation_title);
                }
                MmsCooperationImageView.this.popupMenu.showWithTitle(title);
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Opens the menu on a single-finger tap (ACTION_UP without movement beyond the touch slop),
        // using this view's bean and a blank title fallback.
        final int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        // A new press resets the start point and the moved flag.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.moved = false;
        } else if (Math.abs(motionEvent.getX() - this.downX) > touchSlop || Math.abs(motionEvent.getY() - this.downY) > touchSlop) {
            // Checked on every later event, including ACTION_UP. Example: with a slop of 24 px and
            // a down at (100, 100), a move to (130, 105) gives dx 30 > 24, so this gesture no
            // longer counts as a tap.
            this.moved = true;
        }
        if (1 == motionEvent.getPointerCount() && MotionEvent.ACTION_UP == motionEvent.getAction() && !this.moved) {
            this.popupMenu.setCooperationBean(this.cooperationBean);
            this.popupMenu.setAnchorView(this);
            String title = this.title;
            if (title == null) {
                // A single space replaces a missing title here, unlike the click listener, which
                // uses the string resource.
                title = " ";
            }
            this.popupMenu.showWithTitle(title);
        }
        // The event always reaches the WebView as well, so its own touch handling keeps running,
        // and its result is returned.
        return super.onTouchEvent(motionEvent);
    }
}
