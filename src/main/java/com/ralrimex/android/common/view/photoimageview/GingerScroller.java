/*
 * Implements ScrollerCompat on top of OverScroller, which can fling past its bounds. Each method
 * forwards to the wrapped scroller, and computeScrollOffset may run one extra computation first
 * when a finish is pending.
 */
package com.ralrimex.android.common.view.photoimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerScroller extends ScrollerCompat {

    protected final OverScroller scroller;
    private boolean finishPending = false;

    public GingerScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /**
     * Returns true while the fling is still animating. Callers poll it each frame and then read
     * getCurrX and getCurrY.
     */
    @Override
    public boolean computeScrollOffset() {
        // Flush a pending finish with an extra computation before the real one.
        if (finishPending) {
            scroller.computeScrollOffset();
            finishPending = false;
        }
        
        return scroller.computeScrollOffset();
    }
    
    /**
     * overX and overY are how far the fling may overshoot the min and max bounds.
     */
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX,
            int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinish(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
