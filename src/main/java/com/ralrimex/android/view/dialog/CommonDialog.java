/*
 * Builds a dialog from the common three-button layout. Message, icon, text style, custom view and
 * button settings are kept in fields until onCreate. onCreate inflates the layout, applies those
 * fields to its message view and custom panel, and installs the layout as the controller's custom
 * title before AlertDialog.onCreate installs the content. Button texts come from the setButtonMode
 * presets or, in mode 7, from the ButtonCallback's resource ids. With no callback, onCreate sets
 * the buttons; setCallback sets them at once instead. Because of that, setButtonMode must precede
 * setCallback for its texts to reach the buttons.
 */
package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * Description: Common dialog with a message, an optional custom view and up to three buttons.
 */
public class CommonDialog extends AlertDialog {
	 
     /** Button mode whose button texts are supplied by the {@link ButtonCallback}. */
     private static final int BUTTON_MODE = 7;
     
     //Message of this Dialog 
     private CharSequence message;
     //custom view if content custom.
     private View customView;
     
     /**
      * Size of the custom view inside the custom panel; both default to MATCH_PARENT and are
      * replaced by setCustomView.
      */
     private int customWidth = ViewGroup.LayoutParams.MATCH_PARENT;
     private int customHeight = ViewGroup.LayoutParams.MATCH_PARENT;
     
     /**
      * Set only by setCustomView; the custom panel's padding is changed only when this is true.
      */
     private boolean hasCustomPadding = false;
     private int paddingLeft;
     private int paddingTop;
     private int paddingRight;
     private int paddingBottom;
     
     //Res Id of message
     private int messageResId;
     //Icon drawable 
     private Drawable icon;
     /**
      * Used only when icon is null; a value of 0 or below means no icon.
      */
     private int iconResId;
     //text size of message
     private float textSize;
     //text color of message
     private int textColor;
     //top panel
     private View contentView;
     /**
      * Found in the inflated layout during onCreate; messageView stays null before then, which
      * setMessage checks.
      */
     private TextView messageView;
     
     private ViewGroup customPanel;
     
     //Context of this Dialog
     private Context context;
     
     //Button Name 
     private CharSequence positiveText;
     private OnClickListener positiveListener;
     private CharSequence negativeText;
     private OnClickListener negativeListener;
     private CharSequence neutralText;
     private OnClickListener neutralListener;
     
	 /**
	  * Last value passed to setButtonMode; setCallback reads it to decide whether the callback
	  * supplies the texts.
	  */
	 private int buttonMode;
	 
	 private ButtonCallback callback;
	 
	 /**
	  * The default methods do nothing, return no ids and a count of 0, so an unmodified callback
	  * leaves the preset texts in place.
	  */
	 public static class ButtonCallback {
		 public ButtonCallback() {}
		 public void onPositiveClick(View button) {}
		public void onNegativeClick(View button) {}
		public void onNeutralClick(View button) {}
		/*
		 * @return string resource ids of the custom button texts
		 */
		public int[] getCustomButtonIds() {
			return null;
		}
		/*
		 * @return number of custom buttons to take from getCustomButtonIds()
		 */
		public int getButtonMode() {
			return 0;
		}
	 }
	 
	 public CommonDialog(Context context) {
		super(context);
		this.context = context;
	 }
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_3_buttons,  null);
		messageView = (TextView)contentView.findViewById(R.id.commondialog_message);
		customPanel = (ViewGroup) contentView.findViewById(R.id.commondialog_custom);
		// A size of 0 or below and a color of 0 keep the layout's own values.
		if (textSize > 0) {
            this.messageView.setTextSize(this.textSize);
        }
        if (textColor != 0) {
            this.messageView.setTextColor(this.textColor);
        }
        // Text takes precedence over messageResId. The view is hidden only when there is no text,
        // no id and no icon, because the icon is drawn inside this same view.
        if (message != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(message);
        } else if (messageResId > 0) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(messageResId);
        } else if (icon == null && iconResId <= 0) {
            this.messageView.setVisibility(View.GONE);
        }
        // The icon is placed at the left of the message view, so an icon alone keeps the view
        // visible; a Drawable takes precedence over iconResId.
        if (icon != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else if (iconResId > 0) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setCompoundDrawablesWithIntrinsicBounds(
            		context.getResources().getDrawable(iconResId),
            		null, null, null);
        }
        if (customView != null) {
            this.customPanel.removeAllViews();
            this.customPanel.addView(this.customView, new ViewGroup.LayoutParams(customWidth, customHeight));
            if (this.hasCustomPadding) {
                this.customPanel.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
            }
        }
        // -1, -2 and -3 are DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
        // With a callback, setCallback has already set them.
        if (callback == null) {
            setButton(-1, positiveText, positiveListener);
            setButton(-2, negativeText, negativeListener);
            setButton(-3, neutralText, neutralListener);
        }
        // Must come before super.onCreate, which calls installContent.
        setCustomTitle(this.contentView);
		super.onCreate(savedInstanceState);
	 }
	 
	 /**
	  * Only stores the values for onCreate; calling it after onCreate leaves the panel already
	  * shown unchanged.
	  */
	 public void setCustomView(View customView, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int customWidth, int customHeight) {
		  this.customView = customView;
		  this.hasCustomPadding = true;
		  this.paddingLeft = paddingLeft;
		  this.paddingTop = paddingTop;
		  this.paddingRight = paddingRight;
		  this.paddingBottom = paddingBottom;
		  this.customWidth = customWidth;
		  this.customHeight = customHeight;
	 }
	 
	 @Override
	 public void setMessage(CharSequence message) {
		 this.message = message;
		 // Clearing messageResId makes this text the one onCreate shows. After onCreate the view
		 // is updated at once and hidden when neither text nor icon remains.
		 messageResId = 0;
		 if (messageView != null) {
			messageView.setText(message);
			if ((message == null) && (icon == null) && (iconResId <= 0)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
			}
		 }
	 }
	 
	/**
	 * Button modes:
	 * 1: yes / no
	 * 2: yes / no / cancel
	 * 3: ok
	 * 4: ok / cancel
	 * 5: abort / retry / ignore
	 * 6: retry / cancel
	 */
	public final void setButtonMode(int buttonMode) {
		// Only assigns texts. Buttons a mode does not name keep earlier texts; for example, mode 3
		// after mode 2 leaves the no and cancel texts beside ok. Values outside 1 to 6, 7
		// included, change no text but are still stored.
		switch (buttonMode) {
		case 1:
			positiveText = this.context.getResources().getString(R.string.button_yes_text);
			negativeText = this.context.getResources().getString(R.string.button_no_text);
			break;
		case 2:
			positiveText = this.context.getResources().getString(R.string.button_yes_text);
			negativeText = this.context.getResources().getString(R.string.button_no_text);
			neutralText = this.context.getResources().getString(R.string.button_cancel_text);
			break;
		case 3:
			positiveText = this.context.getResources().getString(R.string.button_ok_text);
			break;
		case 4:
			positiveText = this.context.getResources().getString(R.string.button_ok_text);
			negativeText = this.context.getResources().getString(R.string.button_cancel_text);
			break;
		case 5:
			positiveText = this.context.getResources().getString(R.string.button_abort_text);
			negativeText = this.context.getResources().getString(R.string.button_retry_text);
			neutralText = this.context.getResources().getString(R.string.button_ignore_text);
			break;
		case 6:
			positiveText = this.context.getResources().getString(R.string.button_retry_text);
			negativeText = this.context.getResources().getString(R.string.button_cancel_text);
			break;
		}
		this.buttonMode = buttonMode;
	}
	/**
	 * Sets the callback that receives button clicks; a null callback leaves the buttons unchanged.
	 */
	public final void setCallback(final ButtonCallback callback2) {
		callback = callback2;
		if (callback != null) {
			  
			  // Each listener ignores its arguments and passes the callback the Button that
			  // getButton returns at click time.
			  positiveListener = new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback2.onPositiveClick(getButton(BUTTON_POSITIVE));
				}
			  };
				  
			  negativeListener = new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback2.onNegativeClick(getButton(BUTTON_NEGATIVE));
				}
			 };
				   
		     neutralListener = new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback2.onNeutralClick(getButton(BUTTON_NEUTRAL));
				}
			 };
			//in the custom button mode the button texts come from the callback
			if (buttonMode == BUTTON_MODE) {
				int buttonCount = this.callback.getButtonMode();
				int[]btnids = this.callback.getCustomButtonIds();
				// Example: a count of 3 with two ids is clamped to 2, so the positive and negative
				// texts come from the ids and the neutral text stays as it was. Ids of 0 or below
				// are skipped.
				if (btnids != null && btnids.length > 0 && buttonCount > 0) {
					  if (buttonCount > btnids.length) {
						 buttonCount = btnids.length;
					  }
					  if (btnids[0] > 0) {
						  this.positiveText = this.context.getResources().getString(btnids[0]);
					  }
					  if (buttonCount > 1 && (btnids[1] > 0)) {
						  this.negativeText = this.context.getResources().getString(btnids[1]);
					  }
					  if (buttonCount > 2 && (btnids[2] > 0)) {
						  this.neutralText = this.context.getResources().getString(btnids[2]);
					  }
				}
			}
			this.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			this.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			this.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
		}
	}
}
