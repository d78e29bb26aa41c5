package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrimex.android.common.R;

import java.text.NumberFormat;

/**
 * @Description: Dialog that has a ProgressBar.<br/>
 * 				1.you can call showProgressDialog to show Progress Dialog<br/>
 * 				2.layout id:progress_dialog, or alert_dialog_progress for the horizontal style<br/>
 */
public class ProgressDialog extends AlertDialog {
	
	private ProgressBar progressBar;
	private TextView messageView;
	
    /**
     * Values set before onCreate are kept in these fields and replayed onto the bar there.
     */
    private int progress;
    private int secondaryProgress;
    private int max;
    
    private int incrementSecondaryBy;
    private int incrementBy;
    
    private Drawable progressDrawable;
    
    private Drawable indeterminateDrawable;
    
    private CharSequence message;
    
    private boolean indeterminate;
    
    private boolean started;
    
    private Context context;
    
    /**
     * 1 selects the horizontal style. It is read in onCreate, so it must be set before the dialog
     * is first shown.
     */
    private int style = 0;
    
    private Handler mViewUpdateHandler;
    private String mProgressNumberFormat;
    private TextView numberView;
    private NumberFormat percentFormat;
    private TextView percentView;
    
	public ProgressDialog(Context context) {
		super(context);
		this.context = context;
		this.initFormat();
	}
	
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.initFormat();
	}
	
	 private void initFormat() {
		    // Width specifiers pad with spaces: progress 3 of max 17 gives "3/17", while 3 of max
		    // 7 gives "3/ 7".
		    mProgressNumberFormat = "%1d/%2d";
		    // Uses the current locale's percent format with no fraction digits, so 0.256 shows as
		    // 26%.
		    percentFormat = NumberFormat.getPercentInstance();
		    percentFormat.setMaximumFractionDigits(0);
	 }
	
	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message) {
		return showProgressDialog(context, title, message, false);
	}

	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate) {
		return showProgressDialog(context, title, message, indeterminate, false, null);
	}

	/**
	 * Creates and shows the dialog at once. The shorter overloads default to determinate and not
	 * cancelable.
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (this.style == 1) {//horizontal style
			// A Handler created here binds to the thread running onCreate. updateProgress
			// coalesces posts of message 0.
			this.mViewUpdateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					int progress = ProgressDialog.this.progressBar.getProgress();
					int max = ProgressDialog.this.progressBar.getMax();
					if (mProgressNumberFormat != null) {
						String format = mProgressNumberFormat;
						numberView.setText(String.format(format, progress, max));
					} else {
						numberView.setText("");
					}
					if (percentFormat != null) {
						// For example, 30 of 120 gives 0.25, shown as 25%. A max of 0 gives NaN or
						// infinity rather than an exception.
						double percent = (double) progress / (double) max;
						SpannableString tmp = new SpannableString(percentFormat.format(percent));
						tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						percentView.setText(tmp);
					} else {
						percentView.setText("");
					}
				}
			};
			View view = inflater.inflate(R.layout.alert_dialog_progress, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			numberView = (TextView) view.findViewById(R.id.progress_number);
			percentView = (TextView) view.findViewById(R.id.progress_percent);
			setCustomTitle(view);
		} else {
			View view = inflater.inflate(R.layout.progress_dialog, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			messageView = (TextView) view.findViewById(R.id.message);
			setCustomTitle(view);
		}
		//set data 
		if (max > 0) {
			this.setMax(max);
		}
		if (progress > 0) {
			progressBar.setProgress(progress);
		}
		if (secondaryProgress > 0) {
			this.setSecondaryProgress(secondaryProgress);
		}
		// Increments made before creation add up and are applied once; two calls with 5 apply 10.
		if (incrementBy > 0) {
			this.incrementProgress(incrementBy);
		}
		if (incrementSecondaryBy > 0) {
			this.incrementSecondaryProgress(incrementSecondaryBy);
		}
		if (progressDrawable != null) {
			this.setProgressDrawable(progressDrawable);
		}
		if (indeterminateDrawable != null) {
			this.setIndeterminateDrawable(indeterminateDrawable);
		}
		if (this.message != null) {
			this.setMessage(this.message);
		}
		// Always replayed, including false.
		this.setIndeterminate(this.indeterminate);
		// Fills the number and percent views for the horizontal style.
		this.updateProgress();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

	/**
	 * Set the current progress.
	 * 
	 * @param progress
	 *            the progress value
	 */
	public void setProgress(int progress) {
		// Unlike the other setters, this checks started rather than the bar. Outside onStart to
		// onStop only the stored value changes.
		if (started) {
			progressBar.setProgress(progress);
			updateProgress();
		} else {
			this.progress = progress;
		}
	}

	/**
	 * Set the current secondary progress.
	 * 
	 * @param secondaryProgress
	 *            the secondary progress
	 */
	public void setSecondaryProgress(int secondaryProgress) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(secondaryProgress);
			updateProgress();
		} else {
			this.secondaryProgress = secondaryProgress;
		}
	}
	
	/**
	 * @param max
	 *            The upper range of this progress bar
	 * 
	 */
	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			updateProgress();
		} else {
			this.max = max;
		}
	}

	/**
	 * Increment the current progress.
	 * 
	 * @param diff
	 *            the amount to increment
	 */
	public void incrementProgress(int diff) {
		if (progressBar != null) {
			progressBar.incrementProgressBy(diff);
			updateProgress();
		} else {
			this.incrementBy += diff;
		}
	}

	/**
	 * Increment the current secondary progress.
	 * 
	 * @param diff
	 *            the amount to increment
	 */
	public void incrementSecondaryProgress(int diff) {
		if (progressBar != null) {
			progressBar.incrementSecondaryProgressBy(diff);
			updateProgress();
		} else {
			incrementSecondaryBy += diff;
		}
	}

	/**
	 * Set the drawable used to draw the progress bar in determinate mode.
	 * 
	 * @param d
	 *            The progress bar drawable
	 */
	public void setProgressDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setProgressDrawable(d);
		} else {
			progressDrawable = d;
		}
	}

	/**
	 * Set the drawable used to draw the progress bar in indeterminate mode.
	 * 
	 * @param d
	 *            The progress bar drawable
	 */
	public void setIndeterminateDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setIndeterminateDrawable(d);
		} else {
			indeterminateDrawable = d;
		}
	}

	/**
	 * Change the indeterminate mode for this progress dialog. If the progress
	 * dialog is in indeterminate mode, the progress is ignored and the dialog
	 * shows an infinite animation instead.
	 * 
	 * @param indeterminate
	 *            true to enable indeterminate mode, false otherwise
	 * 
	 * @see #setProgressStyle(int)
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		} else {
			this.indeterminate = indeterminate;
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		// The horizontal style shows the message through the alert controller. The spinner style
		// uses its own message view.
		if (progressBar != null) {
			//if horizontal
			if (this.style == 1) {
				super.setMessage(message);
			} else {
				messageView.setText(message); //progress_dialog
			}
		} else {
			this.message = message;
		}
	}
	/** 1 selects the horizontal style, anything else the spinner style. */
	public void setProgressStyle(int style) {
		this.style = style;
	}
	private void updateProgress() {
		if (this.style == 1) {
            // At most one update is pending; further requests made before it runs are dropped.
            if ((mViewUpdateHandler != null) && (!mViewUpdateHandler.hasMessages(0))) {
                mViewUpdateHandler.sendEmptyMessage(0);
            }
        }
	}
}
