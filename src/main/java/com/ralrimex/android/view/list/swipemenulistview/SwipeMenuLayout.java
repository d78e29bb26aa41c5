/*
 * Wraps one content view with left, right and bottom menus, and slides the content sideways to
 * reveal a side menu. The caller feeds events to handleTouchEvent: the down records x, a move
 * drags the content through moveContent, and the up opens a side menu if the drag passed half its
 * width, otherwise it closes. The open and close methods set state, start an OverScroller, and
 * computeScroll keeps calling moveContent until that scroller finishes. Opening may animate the
 * bottom menu in, closing animates it out, and the swipe listener is told. Both scrollers are
 * created in onAttachedToWindow, so opening or closing needs the view attached first.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.ralrimex.android.utils.LogUtils;

public class SwipeMenuLayout extends FrameLayout {

	/**
	 * 0 means closed, 1 means the right menu is open, and 2 means the left menu is open.
	 */
	private int state;
	private OnSwipeListener swipeListener;
	private View contentView;
	/**
	 * While true, showBottomMenu returns at once without animating.
	 */
	private boolean animating;

	private SwipeRightMenuView rightMenu;
	private SwipeLeftMenuView leftMenu;
	private SwipeBottomMenuView bottomMenu;

	private OverScroller closeScroller;
	private OverScroller openScroller;
	/**
	 * downX is the x of the last ACTION_DOWN. closeStartOffset is the content's displacement when
	 * a close began, and computeScroll uses it to turn close-scroller progress into a position.
	 */
	private int downX, closeStartOffset;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		closeScroller = new OverScroller(getContext());
		openScroller = new OverScroller(getContext());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public boolean handleTouchEvent(MotionEvent event) {
		int x = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Example with a right menu 200 wide: down at 300 and up at 150 drags 150, which
			// exceeds 100, so the right menu opens from the closed state. Up at 250 drags only 50
			// and closes. While a menu is open, any release closes and returns false.
			if (downX - event.getX() > rightMenu.getWidth() / 2
					&& state == 0) {
				openRightMenu();
			} else if (event.getX() - downX > leftMenu.getWidth() / 2
					&& state == 0) {
				openLeftMenu();
			} else {
				closeMenu();
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive x means dragging left. With the right menu open and 200 wide, dragging 30
			// px right gives -30 + 200 = 170, moving the content toward closed.
			x = (int) (downX - event.getX());
			if (state == 1) {
				x += rightMenu.getWidth();
			} else if (state == 2) {
				x -= leftMenu.getWidth();
			}
			LogUtils.debug("scroll", "move dis =" + x);
			moveContent(x);

			break;
		}
		return true;
	}

	public boolean isRightMenuOpen() {
		return state == 1;
	}

	public boolean isLeftMenuOpen() {
		return state == 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void moveContent(int x) {
		// x is clamped to the range from minus the left width to the right width. The content
		// shifts left by x, the right menu follows the content's right edge, and the left menu
		// ends at -x. For example, x = 200 with a 200-wide right menu puts the content at -200 and
		// the menu in the last 200 px.
		if (x > rightMenu.getWidth()) {
			x = rightMenu.getWidth();
		} else if (x < -leftMenu.getWidth()) {
			x = -leftMenu.getWidth();
		}
		contentView.layout(-x, contentView.getTop(),
				contentView.getWidth() - x, getMeasuredHeight());
		rightMenu.layout(contentView.getWidth() - x, rightMenu.getTop(),
				contentView.getWidth() + rightMenu.getWidth() - x,
				rightMenu.getBottom());
		leftMenu.layout(-leftMenu.getWidth() - x, leftMenu.getTop(), -x,
				leftMenu.getBottom());

	}

	@Override
	public void computeScroll() {
		// In state 2 the open scroller's x is negated so the content moves right. In state 0 the
		// close scroller drives the content instead.
		if (state == 1) {
			if (openScroller.computeScrollOffset()) {
				moveContent(openScroller.getCurrX());
				postInvalidate();
			}
		} else if (state == 2) {
			if (openScroller.computeScrollOffset()) {
				moveContent(-openScroller.getCurrX());
				postInvalidate();
			}
		} else {
			if (closeScroller.computeScrollOffset()) {
				// The close scroller runs from 0 to closeStartOffset. With the content at -200, an
				// offset of 200 and a current x of 50, the content moves to -150. With the content
				// at +120 and a current x of 50, x becomes -70.
				moveContent(contentView.getLeft() < 0 ? closeStartOffset
						- closeScroller.getCurrX() : closeScroller.getCurrX()
						- closeStartOffset);
				postInvalidate();
			}
		}
	}

	public void closeMenu() {
		state = 0;
		// The scroll distance equals the current displacement over 350 ms. When the content is
		// already at 0, no scroll starts.
		if (contentView.getLeft() < 0) {
			// right menu is open
			closeStartOffset = -contentView.getLeft();
			closeScroller.startScroll(0, 0, -contentView.getLeft(), 0, 350);
		} else if (contentView.getLeft() > 0) {
			closeStartOffset = contentView.getLeft();
			closeScroller.startScroll(0, 0, contentView.getLeft(), 0, 350);
		}
		// Every close hides the bottom menu and notifies the listener, even if no menu was open.
		hideBottomMenu(bottomMenu);
		if (swipeListener != null) {
			swipeListener.onSwipeOpenCloseListener(this);
		}
		postInvalidate();
		// Clearing the flag lets the next open animate the bottom menu again.
		animating = false;

	}

	public void openRightMenu() {
		state = 1;
		// Starts from the current offset and travels the menu's width. For a content left of -50
		// and a 200-wide menu, the scroll goes from 50 to 250, and moveContent clamps it to 200.
		openScroller.startScroll(-contentView.getLeft(), 0, rightMenu.getWidth(), 0,
				350);
		// The bottom menu is shown only when it has items and one of their views is visible. The
		// listener is notified only when the bottom menu has items.
		if (bottomMenu.getMenu() != null) {
			if (bottomMenu.getMenu().getMenuItems().size() > 0) {
				if (bottomMenu.hasVisibleItem()) {
					showBottomMenu(bottomMenu);
				}
				if (swipeListener != null) {
					swipeListener.onSwipeOpenCloseListener(this);
				}
			}
		}
		postInvalidate();
	}

	public void openLeftMenu() {
		state = 2;
		// Starts from the left menu's right edge, and computeScroll negates the scroller's x to
		// move the content right.
		openScroller.startScroll(leftMenu.getRight(), 0, leftMenu.getWidth(), 0, 350);
		if (bottomMenu.getMenu() != null) {
			if (bottomMenu.getMenu().getMenuItems().size() > 0) {
				if (bottomMenu.hasVisibleItem()) {
					showBottomMenu(bottomMenu);
				}
				if (swipeListener != null) {
					swipeListener.onSwipeOpenCloseListener(this);
				}
			}
		}
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Side menus are measured with unspecified width, so they take their natural width, and
		// with exactly the content's height. The bottom menu gets the full layout width.
		rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(),
						MeasureSpec.EXACTLY));
		leftMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(),
						MeasureSpec.EXACTLY));
		bottomMenu.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(),
						MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// At rest the content fills the width, the right menu sits just past it, the left menu
		// sits just before 0, and the bottom menu sits directly below the content.
		contentView.layout(0, 0, getMeasuredWidth(),
				contentView.getMeasuredHeight());
		rightMenu
				.layout(getMeasuredWidth(), 0, contentView.getMeasuredWidth()
						+ rightMenu.getMeasuredWidth(),
						contentView.getMeasuredHeight());
		leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0,
				contentView.getMeasuredHeight());
		bottomMenu.layout(0, contentView.getMeasuredHeight(),
				getMeasuredWidth(), contentView.getMeasuredHeight()+bottomMenu.getMeasuredHeight());
	}

	protected SwipeMenuLayout() {
		super(null);
	}

	/**
	 * Called on every close, and on an open when the bottom menu has items.
	 */
	public interface OnSwipeListener {
		void onSwipeOpenCloseListener(SwipeMenuLayout layout);
	}

	// show bottom menu view
	public void showBottomMenu(final SwipeBottomMenuView menuView) {
		if (animating) {
			return;
		}
		// A GONE bottom menu is not animated in.
		if (bottomMenu.getVisibility() == GONE) {
			animating = false;
			
		} else {
			MarginLayoutParams layoutParams = (menuView.getLayoutParams() instanceof MarginLayoutParams ? (MarginLayoutParams) menuView
					.getLayoutParams() : null);
			// The top margin grows linearly from 0 to the bottom menu's height over 250 ms. The
			// update listener reapplies the params on each frame.
			ValueAnimator animator = ValueAnimator.ofInt(0, bottomMenu.getHeight());
			animator.setDuration(250);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int margin = (Integer) animation.getAnimatedValue();
					layoutParams.topMargin = margin;
					menuView.setLayoutParams(layoutParams);
				}
			});
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					contentView.setBackgroundDrawable(null);
					// animating stays true until closeMenu or the end of the hide animation clears
					// it, so repeated opens do not replay this.
					animating = true;

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			// Fades in over the second half: it starts after 125 ms and lasts 125 ms, and the menu
			// is made visible when the fade starts.
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setStartOffset(250 / 2);
			alpha.setDuration(250 / 2);
			alpha.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					menuView.setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			TranslateAnimation translate = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			translate.setDuration(250);
			translate.setInterpolator(new AccelerateDecelerateInterpolator());
			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			// The margin animation and the fade start together.
			animator.start();
			menuView.startAnimation(alpha);
		}
	}

	private void hideBottomMenu(final SwipeBottomMenuView menuView) {
		if (bottomMenu.getVisibility() == GONE) {
			// A GONE bottom menu only resets state to 0.
			state = 0;
		} else {
			final MarginLayoutParams layoutParams = (MarginLayoutParams) menuView
					.getLayoutParams();
			// The margin shrinks from its current top margin to 0 during the last 125 ms of the
			// 250 ms.
			ValueAnimator animator = ValueAnimator.ofInt(layoutParams.topMargin, 0);
			animator.setStartDelay(250 / 2);
			animator.setDuration(250 / 2);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int margin = (Integer) animation.getAnimatedValue();
					layoutParams.topMargin = margin;
					menuView.setLayoutParams(layoutParams);
				}
			});
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					menuView.setBackgroundDrawable(null);
					menuView.setAlpha(1);
					// Restores alpha to 1 and clears animating once the margin reaches 0.
					animating = false;

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(250);
			// fillAfter keeps the menu transparent after the 250 ms fade ends.
			alphaAnimation.setFillAfter(true);
			TranslateAnimation translate = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1);
			translate.setDuration(250);
			translate.setInterpolator(new AccelerateDecelerateInterpolator());
			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					menuView.clearAnimation();
					menuView.setVisibility(GONE);
				}
			});
			animator.start();
			menuView.startAnimation(alphaAnimation);
		}
	}
}
