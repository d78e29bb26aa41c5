/*
 * A PopupWindow that can slide and fade a ListView in and out, and that handles menu and volume
 * keys while it is shown. showPopup first closes any current showing at once. It then sets the
 * content and size, starts the show animation when useAnimation is on, and places the window at
 * fixed coordinates. dismiss() plays the hide animation, whose end listener does the real
 * dismissal, or closes the window at once when animation is off. The two AnimatorSets are built
 * lazily and reused until the height or slide direction changes, which animationPrepared tracks.
 * setListView must be called before any animated show or hide, since the animators and their
 * listeners act on that list.
 */
package com.ralrimex.android.view.cooperation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrimex.android.utils.LogUtils;

public class AnimatedPopupWindow extends PopupWindow {
    /**
     * Duration in milliseconds for both animator sets. initWindow sets it to 300, and it is read
     * only when the animators are rebuilt.
     */
    long animationDuration = 0;
    protected Context context;
    private AnimatorSet hideAnimator;
    private ListView listView;
    /**
     * Uptime in milliseconds of the last released, uncanceled volume key, as recorded by the key
     * listener.
     */
    private long lastVolumeKeyTime;
    /**
     * When true, releasing the menu key closes the popup through the animated dismiss().
     */
    private boolean menuDismissEnabled;
    private AnimatorSet showAnimator;
    private boolean slideFromTop;
    /**
     * False whenever the cached animators no longer match the current height or slide direction;
     * prepareAnimators rebuilds them only while this is false.
     */
    private boolean animationPrepared;
    private boolean useAnimation;

    public AnimatedPopupWindow(final Context context) {
        this(context, null);
    }

    public void setMenuDismissEnabled(final boolean menuDismissEnabled) {
        this.menuDismissEnabled = menuDismissEnabled;
    }

    public AnimatedPopupWindow(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedPopupWindow(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Defaults are slide from top, no animation and menu key ignored; initWindow then sets the
        // window flags and the 300 ms duration.
        super(context, attrs, defStyleAttr);
        this.animationPrepared = false;
        this.slideFromTop = true;
        this.useAnimation = false;
        this.menuDismissEnabled = false;
        this.lastVolumeKeyTime = 0L;
        this.context = context;
        this.initWindow();
    }

    public final void setListView(final ListView listView) {
        this.listView = listView;
    }

    public final boolean getUseAnimation() {
        return this.useAnimation;
    }

    public final void setUseAnimation(final boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public final void setSlideFromTop(final boolean slideFromTop) {
        // Only a real change drops the cached animators, so repeated calls with the same value
        // keep them.
        if (this.slideFromTop != slideFromTop) {
            this.slideFromTop = slideFromTop;
            this.animationPrepared = false;
        }
    }

    /**
     * Builds the show and hide sets against listView, using the height at call time; each set runs
     * a translationY tween and an alpha tween together. Example: with height 400 sliding from top,
     * show moves translationY from -400 to 0 and alpha from 0 to 1 over 300 ms, and hide moves it
     * from 0 to -400 and alpha from 1 to 0; sliding from below uses +400 instead. Old sets are
     * canceled before being dropped, so a running one stops instead of continuing on the list.
     */
    private void prepareAnimators() {
        if (this.useAnimation && !this.animationPrepared) {
            if (this.showAnimator != null) {
                this.showAnimator.cancel();
                this.showAnimator = null;
            }
            if (this.hideAnimator != null) {
                this.hideAnimator.cancel();
                this.hideAnimator = null;
            }
            this.showAnimator = new AnimatorSet();
            this.hideAnimator = new AnimatorSet();
            if (this.slideFromTop) {
                final ObjectAnimator showTranslation = ObjectAnimator.ofFloat(this.listView, "translationY", new float[] { (float)(-this.getHeight()), 0.0f });
                final ObjectAnimator showAlpha = ObjectAnimator.ofFloat(this.listView, "alpha", new float[] { 0.0f, 1.0f });
                this.showAnimator.play(showTranslation).with(showAlpha);
                final ObjectAnimator hideTranslation = ObjectAnimator.ofFloat(this.listView, "translationY", new float[] { 0.0f, (float)(-this.getHeight()) });
                final ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(this.listView, "alpha", new float[] { 1.0f, 0.0f });
                this.hideAnimator.play(hideTranslation).with(hideAlpha);
            } else {
                final ObjectAnimator showTranslation = ObjectAnimator.ofFloat(this.listView, "translationY", new float[] { (float)this.getHeight(), 0.0f });
                final ObjectAnimator showAlpha = ObjectAnimator.ofFloat(this.listView, "alpha", new float[] { 0.0f, 1.0f });
                this.showAnimator.play(showTranslation).with(showAlpha);
                final ObjectAnimator hideTranslation = ObjectAnimator.ofFloat(this.listView, "translationY", new float[] { 0.0f, (float)this.getHeight() });
                final ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(this.listView, "alpha", new float[] { 1.0f, 0.0f });
                this.hideAnimator.play(hideTranslation).with(hideAlpha);
            }
            this.showAnimator.setDuration(this.animationDuration);
            this.hideAnimator.setDuration(this.animationDuration);
            // The hide listener finishes the work of dismiss(): the window is only closed for real
            // when the hide set ends.
            this.hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(final Animator animator) {
                    LogUtils.debug("AnimatedPopupWindow", "Hide Animation Canceled");
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    // When the context is a finishing Activity, this only logs and does not
                    // dismiss.
                    if (AnimatedPopupWindow.this.context instanceof Activity
                            && ((Activity)AnimatedPopupWindow.this.context).isFinishing()) {
                        LogUtils.debug("AnimatedPopupWindow",
                                "onAnimationEnd(), Activity was finished, not do dismiss again!");
                    } else {
                        // Closes through super.dismiss rather than this.dismiss, so the hide
                        // animation is not started again; if the window already closed, for
                        // example via directDismiss, it only logs.
                        if (AnimatedPopupWindow.this.isShowing()) {
                            AnimatedPopupWindow.this.dismissPopupWindow();
                            return;
                        }
                        LogUtils.debug("AnimatedPopupWindow", "Hide Animation End, PopupWindow had dismissed!");
                    }
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    // The list is disabled during the hide so rows can't be clicked while fading
                    // out; only the show listener enables it again.
                    AnimatedPopupWindow.this.listView.setEnabled(false);
                    LogUtils.debug("AnimatedPopupWindow", "Hide Animation start!");
                }
            });
            // The list stays disabled while sliding in and is enabled again whether the show ends
            // or is canceled.
            this.showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(final Animator animator) {
                    LogUtils.debug("AnimatedPopupWindow", "Show Animation Canceled");
                    AnimatedPopupWindow.this.listView.setEnabled(true);
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    LogUtils.debug("AnimatedPopupWindow", "Show Animation End!");
                    AnimatedPopupWindow.this.listView.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    LogUtils.debug("AnimatedPopupWindow", "Show Animation start!");
                    AnimatedPopupWindow.this.listView.setEnabled(false);
                }
            });
            this.animationPrepared = true;
        }
    }

    private void initWindow() {
        // A transparent background and disabled clipping let the window sit at any offset,
        // including past the screen edge.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setClippingEnabled(false);
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        // Focusable, so the popup takes key events, which the listener attached in showPopup
        // relies on.
        this.setFocusable(true);
        this.animationDuration = 300L;
        this.animationPrepared = false;
    }

    /**
     * Returns false without showing when contentView is null, after any current showing has
     * already been closed; x and y go straight to showAtLocation against the anchor view's window.
     */
    public boolean showPopup(final View view, final View contentView, final int x, final int y, final int width, final int height) {
        if (this.isShowing()) {
            // A current showing is closed at once, without animation, before the new content goes
            // in.
            this.dismissPopupWindow();
        }
        // Canceling a pending hide keeps its end listener from closing the window shown below. The
        // cancel runs while the window is closed, so that listener sees isShowing false and only
        // logs.
        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
        }
        if (contentView == null) {
            return false;
        }
        this.setContentView(contentView);
        // The slide distance comes from the height, so a new height forces the animators to be
        // rebuilt; the check runs before setHeight, while getHeight still returns the old value.
        if (height != this.getHeight()) {
            this.animationPrepared = false;
        }
        this.setWidth(width);
        this.setHeight(height);
        // Without animation the content is enabled directly, since no show listener will do it.
        if (this.useAnimation)
            this.playAnimators(false);
        else
            contentView.setEnabled(true);
        // Gravity 0 means the x and y offsets are taken as window coordinates.
        this.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        // Attached after every show, replacing the content view's previous key listener.
        this.attachKeyListener(view);
        return true;
    }

    // Handles the menu key and routes volume keys to the suggested stream while the popup has focus.
    private void attachKeyListener(final View view) {
        // contentView is non-null here, because showPopup returns before this call when it is
        // null.
        final View contentView = this.getContentView();
        if (view != null) {
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
                    boolean handled;
                    // A menu key release, when enabled, goes through the animated dismiss() and is
                    // consumed even if the popup has already closed.
                    if (AnimatedPopupWindow.this.menuDismissEnabled && keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                        if (AnimatedPopupWindow.this.isShowing()) {
                            AnimatedPopupWindow.this.dismiss();
                        }
                        handled = true;
                    } else {
                        handled = false;
                        // Volume keys are always consumed, even when no AudioManager is available,
                        // so no other key handler acts on them.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            final AudioManager audioManager = (AudioManager)AnimatedPopupWindow.this.context
                                    .getSystemService(Context.AUDIO_SERVICE);
                            handled = true;
                            if (audioManager != null) {
                                // A press steps the suggested stream one unit up or down with flag
                                // value 17; a release, unless canceled, adjusts by zero with
                                // FLAG_REMOVE_SOUND_AND_VIBRATE and stamps lastVolumeKeyTime.
                                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                    int direction;
                                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                        direction = 1;
                                    } else {
                                        direction = -1;
                                    }
                                    audioManager.adjustSuggestedStreamVolume(direction, AudioManager.USE_DEFAULT_STREAM_TYPE, 17);
                                    handled = true;
                                } else {
                                    handled = true;
                                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                        handled = true;
                                        if (!keyEvent.isCanceled()) {
                                            audioManager.adjustSuggestedStreamVolume(0, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                                            AnimatedPopupWindow.this.lastVolumeKeyTime = SystemClock.uptimeMillis();
                                            handled = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!handled && AnimatedPopupWindow.this.lastVolumeKeyTime > SystemClock.uptimeMillis()) {
                        final AudioManager audioManager = (AudioManager)AnimatedPopupWindow.this.context
                                .getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            audioManager.adjustSuggestedStreamVolume(0, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }
                    }
                    // Keys other than the handled menu and volume keys return false, leaving them
                    // to default handling.
                    return handled;
                }
            });
        }
    }

    /**
     * With animation the window stays showing until the hide set ends; without it the window
     * closes right away.
     */
    private void dismissAnimated() {
        if (this.useAnimation)
            this.playAnimators(true);
        else
            super.dismiss();
    }

    /**
     * Rebuilds the animators if needed, then starts the requested set unless it is already
     * running, so a second dismiss() during a hide does not restart it.
     */
    private void playAnimators(final boolean hide) {
        this.prepareAnimators();
        if (hide) {
            if (!this.hideAnimator.isStarted()) {
                this.hideAnimator.start();
            }
        } else if (!this.showAnimator.isStarted()) {
            this.showAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        this.dismissAnimated();
        LogUtils.debug("AnimatedPopupWindow", "to hide menu finished");
    }

    /**
     * Closes the window before canceling the sets. The hide set's end listener, run by the cancel,
     * then finds the window closed and does not dismiss again, and the show set's cancel listener
     * enables the list again.
     */
    public final void directDismiss() {
        super.dismiss();
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
        }
        LogUtils.debug("AnimatedPopupWindow", "directDismiss()");
    }

    /**
     * Used by the hide listener and showPopup to close the window without going through the
     * animated dismiss().
     */
    private void dismissPopupWindow() {
        super.dismiss();
    }

}
