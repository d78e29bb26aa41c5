/*
 * Draws a vertical strip of 27 index labels (A to Z, then #) and turns touches on it into letter
 * selections. A touch's Y position is mapped to a label index. Each time the index changes, the
 * label is highlighted, a floating popup shows it large, and the listener is told. The popup is a
 * TextView added to the window manager when the view is built, and it stays attached until
 * dismissThumb removes it. After the finger lifts, a handler hides it one second later, and a new
 * touch cancels that pending hide.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrimex.headlines.R;

public class LetterIndexerView extends View{
	private static final String[] letters = {
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
		"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
		"U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint();
	private boolean touching = false;
    /**
     * Index of the highlighted label, or -1 when none is.
     */
    private int currentIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private Drawable background;
	
	private TextView letterThumb;
	private WindowManager windowManager;
	
	private HideThumbTask hideTask;
	private Handler handler;
	
	private int textSize;

	public LetterIndexerView(Context context) {
		super(context);
		init();
	}
	
	public LetterIndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LetterIndexerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		handler = new Handler();
		textSize = getResources().getDimensionPixelSize(R.dimen.letter_scroll_bar_text_size);
		hideTask = new HideThumbTask();
		background = getResources().getDrawable(R.drawable.people_letter_indexer_bg);
		
		letterThumb = new TextView(mContext);
		letterThumb.getPaint().setTextSize(getResources().getDimensionPixelSize(R.dimen.letter_thumb_text_size));
		letterThumb.setTextColor(Color.WHITE);
		letterThumb.setBackgroundResource(R.drawable.people_letter_pop_toast_bg);
		letterThumb.setGravity(Gravity.CENTER);
		letterThumb.setVisibility(View.INVISIBLE);
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so the popup window never takes input away from the
		// window beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width,
				height, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.setTitle(mContext.getClass().getSimpleName() + "/LetterThumb");
		windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(letterThumb, lp);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
        int height = getHeight();
        int width = getWidth();
        // Integer slot height. With a height of 540 px each of the 27 labels gets 20 px, and label
        // i has its baseline at 20·(i+1), so A sits at 20 and # at 540. A height of 550 leaves the
        // last 10 px blank.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == currentIndex) {
				paint.setColor(0xFF3399FF);
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting clears the highlight color and fake bold so they don't carry into the next
			// label; the other settings are applied again on each pass.
			paint.reset();
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = currentIndex;
		// Maps the touch to a slot by its share of the full height: y = 100 on a 540 px view gives
		// (int)(100/540·27) = 5, label F. A touch slightly above the top, such as y = -10,
		// truncates toward zero and still selects A, while y at or past the bottom yields 27 or
		// more and is rejected below.
		final int selected = (int)(y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			handler.removeCallbacks(hideTask);
			// Acting only when the index changes means the listener fires once per new label, not
			// on every move event.
			if (oldIndex != selected && selected > -1 && selected < letters.length) {
				invalidate();
				showLetter(letters[selected]);
				currentIndex = selected;
			}
			break;
		case MotionEvent.ACTION_MOVE:
            if (oldIndex != selected && selected > -1 && selected < letters.length) {
                invalidate();
                showLetter(letters[selected]);
                currentIndex = selected;
            }
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			currentIndex = -1;
			// Lifting or cancelling clears the highlight but leaves the popup up until the delayed
			// hide runs.
			invalidate();
			scheduleHide();
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			currentIndex = -1;
			invalidate();
			scheduleHide();
			break;
		}
		// Always consuming the event keeps the following move and up events coming to this view.
		return true;
	}
	
	private void showLetter(String letter) {
		if (letterThumb != null) {
			letterThumb.setVisibility(View.VISIBLE);
			letterThumb.setText(letter);
		}
		
		if (listener != null) {
			listener.onTouchingLetterChanged(letter);
		}
	}

	private void scheduleHide() {
		// Removing first keeps at most one hide pending, so the one-second timer restarts from
		// each release.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, 1000);
	}
	
	private class HideThumbTask implements Runnable {
        public void run () {
        	if (letterThumb != null) {
        		letterThumb.setVisibility(GONE);
        	}
        }
	}
	
	/**
	 * After this the popup references are null, so showLetter and the hide task skip it and later
	 * touches show no popup; the strip itself keeps working.
	 */
	public void dismissThumb() {
		if (windowManager != null && letterThumb != null) {
			windowManager.removeView(letterThumb);
		}
		
		windowManager = null;
		letterThumb = null;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
	
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
