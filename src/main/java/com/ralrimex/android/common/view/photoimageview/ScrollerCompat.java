package com.ralrimex.android.common.view.photoimageview;

/**
 * The fling scroller the photo view drives; GingerScroller and IcsScroller implement it.
 */
public abstract class ScrollerCompat {

	public abstract boolean computeScrollOffset();

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY, int overX, int overY);

	public abstract void forceFinish(boolean finished);

	public abstract boolean isFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
